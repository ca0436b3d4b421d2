/*
 * Authenticated request carrying database and entity ids with a list of MarcacaoDto entries.
 * create(token, versao) seeds the inherited fields; the remaining values are chained before a
 * single build().
 */
package com.fenvanix.pontual.webapi;

import java.util.List;

public class GravaMarcacaoRequestDto extends AbstractAuthenticatedRequestDto {

    private Integer idDatabase;
    private Integer idEntidade;
    private List<MarcacaoDto> marcacoes;

    public Integer getIdDatabase() {
        return idDatabase;
    }

    public Integer getIdEntidade() {
        return idEntidade;
    }

    public List<MarcacaoDto> getMarcacoes() {
        return marcacoes;
    }

    public static Builder create(String token, Versao versao) {
        return new Builder().token(token).versao(versao);
    }

    public static class Builder extends AbstractDtoBuilder<GravaMarcacaoRequestDto> {

        public Builder() {
            super(new GravaMarcacaoRequestDto());
        }

        public Builder idDatabase(Integer idDatabase) {
            dto.idDatabase = idDatabase;
            return this;
        }

        public Builder idEntidade(Integer idEntidade) {
            dto.idEntidade = idEntidade;
            return this;
        }

        /**
         * Keeps the given list by reference; a null or empty list is accepted without checks.
         */
        public Builder marcacoes(List<MarcacaoDto> marcacoes) {
            dto.marcacoes = marcacoes;
            return this;
        }

        /**
         * If called after create(), it overwrites the token passed there.
         */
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
