/*
 * Builds a request carrying the idDatabase, idEntidade and idRelogio of one relogio, plus the
 * token and versao held by AbstractAuthenticatedRequestDto.
 */
package com.fenvanix.pontual.webapi;

public class RelogioRequestDto extends AbstractAuthenticatedRequestDto {

    /**
     * Protected rather than private, so subclasses can set them directly.
     */
    protected Integer idDatabase;
    protected Integer idEntidade;
    protected Integer idRelogio;

    public Integer getIdDatabase() {
        return idDatabase;
    }

    public Integer getIdEntidade() {
        return idEntidade;
    }

    public Integer getIdRelogio() {
        return idRelogio;
    }

    /**
     * Starts a builder with token and versao already set, so callers only add the ids. Calling
     * token or versao again on the builder replaces them.
     */
    public static Builder create(String token, Versao versao) {
        return new Builder().token(token).versao(versao);
    }

    public static class Builder extends AbstractDtoBuilder<RelogioRequestDto> {

        public Builder() {
            super(new RelogioRequestDto());
        }

        public Builder idDatabase(Integer idDatabase) {
            dto.idDatabase = idDatabase;
            return this;
        }

        public Builder idEntidade(Integer idEntidade) {
            dto.idEntidade = idEntidade;
            return this;
        }

        public Builder idRelogio(Integer idRelogio) {
            dto.idRelogio = idRelogio;
            return this;
        }

        public Builder token(String token) {
            dto.token = token;
            return this;
        }

        public Builder versao(Versao versao) {
            dto.versao = versao;
            return this;
        }

    }

}
