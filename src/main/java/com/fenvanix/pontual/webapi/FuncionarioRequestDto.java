/*
 * Authenticated request carrying database, entity and relogio ids plus a Long ultimaAtualizacao.
 * create(token, versao) fills the inherited fields first; the caller then chains the ids and calls
 * build() once.
 */
package com.fenvanix.pontual.webapi;

public class FuncionarioRequestDto extends AbstractAuthenticatedRequestDto {

    private Integer idDatabase;
    private Integer idEntidade;
    private Integer idRelogio;
    /**
     * Boxed Long: it stays null when the builder never sets it, which is distinct from zero.
     */
    private Long ultimaAtualizacao;

    public Integer getIdDatabase() {
        return idDatabase;
    }

    public Integer getIdEntidade() {
        return idEntidade;
    }

    public Integer getIdRelogio() {
        return idRelogio;
    }

    public Long getUltimaAtualizacao() {
        return ultimaAtualizacao;
    }

    public static Builder create(String token, Versao versao) {
        return new Builder().token(token).versao(versao);
    }

    public static class Builder extends AbstractDtoBuilder<FuncionarioRequestDto> {

        public Builder() {
            super(new FuncionarioRequestDto());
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

        public Builder ultimaAtualizacao(Long ultimaAtualizacao) {
            dto.ultimaAtualizacao = ultimaAtualizacao;
            return this;
        }

        /**
         * Writes the protected inherited field directly; this is allowed because the builder is in
         * the same package.
         */
        public Builder token(String token) {
            dto.token = token;
            return this;
        }

        /**
         * Calling it after create() replaces the version given there.
         */
        public Builder versao(Versao versao) {
            dto.versao = versao;
            return this;
        }
    }
}
