/*
 * Unauthenticated login request made of usuario and senha plus the inherited version.
 * create(versao) seeds the version, and the caller chains the two strings before one build().
 */
package com.fenvanix.pontual.webapi;

public class LoginRequestDto extends AbstractRequestDto {

    private String usuario;
    private String senha;

    public String getUsuario() {
        return usuario;
    }

    public String getSenha() {
        return senha;
    }

    public static Builder create(Versao versao) {
        return new Builder().versao(versao);
    }

    public static class Builder extends AbstractDtoBuilder<LoginRequestDto> {

        public Builder() {
            super(new LoginRequestDto());
        }

        public Builder versao(Versao versao) {
            dto.versao = versao;
            return this;
        }

        public Builder usuario(String usuario) {
            dto.usuario = usuario;
            return this;
        }

        /**
         * Stored exactly as given; this class applies no hashing or checks.
         */
        public Builder senha(String senha) {
            dto.senha = senha;
            return this;
        }
    }
}
