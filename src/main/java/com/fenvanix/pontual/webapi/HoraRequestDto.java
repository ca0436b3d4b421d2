/*
 * Unauthenticated request holding only the inherited version; unlike the authenticated requests,
 * it extends the base without a token.
 */
package com.fenvanix.pontual.webapi;

public class HoraRequestDto extends AbstractRequestDto {

    public static Builder create(Versao versao) {
        return new Builder().versao(versao);
    }

    public static class Builder extends AbstractDtoBuilder<HoraRequestDto> {
        public Builder() {
            super(new HoraRequestDto());
        }

        public Builder versao(Versao versao) {
            dto.versao = versao;
            return this;
        }
    }
}
