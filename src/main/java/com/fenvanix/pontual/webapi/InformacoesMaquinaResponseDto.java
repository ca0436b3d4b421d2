/*
 * Response with no fields of its own, obtained only through the builder that create returns.
 */
package com.fenvanix.pontual.webapi;

public class InformacoesMaquinaResponseDto {

    public static Builder create() {
        return new Builder();
    }

    public static class Builder extends AbstractDtoBuilder<InformacoesMaquinaResponseDto> {

        public Builder() {
            super(new InformacoesMaquinaResponseDto());
        }
    }
}
