/*
 * Fieldless response; its builder only yields an empty instance, usable once.
 */
package com.fenvanix.pontual.webapi;

public class GravaMarcacaoResponseDto {

    public static Builder create() {
        return new Builder();
    }

    public static class Builder extends AbstractDtoBuilder<GravaMarcacaoResponseDto> {

        public Builder() {
            super(new GravaMarcacaoResponseDto());
        }
    }
}
