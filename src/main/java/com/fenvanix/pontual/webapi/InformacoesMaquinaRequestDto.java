/*
 * Authenticated request wrapping an InformacoesMaquinaDto together with database and entity ids.
 * Its builder is reachable only through the static create(token, versao), which sets the inherited
 * fields on a new instance before wrapping it.
 */
package com.fenvanix.pontual.webapi;

public class InformacoesMaquinaRequestDto extends AbstractAuthenticatedRequestDto {

    private Integer idDatabase;
    private Integer idEntidade;
    private InformacoesMaquinaDto informacoes;

    public Integer getIdDatabase() {
        return idDatabase;
    }

    public Integer getIdEntidade() {
        return idEntidade;
    }

    public InformacoesMaquinaDto getInformacoes() {
        return informacoes;
    }

    public static final class Builder extends AbstractDtoBuilder<InformacoesMaquinaRequestDto> {

        private Builder(InformacoesMaquinaRequestDto dto) {
            super(dto);
        }

        public static Builder create(String token, Versao versao) {
            InformacoesMaquinaRequestDto dto = new InformacoesMaquinaRequestDto();
            dto.token = token;
            dto.versao = versao;
            return new Builder(dto);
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
         * The nested object is stored by reference, so later edits made on it through
         * InformacoesMaquinaDto.Builder.from show here too.
         */
        public Builder informacoes(InformacoesMaquinaDto informacoes) {
            dto.informacoes = informacoes;
            return this;
        }

        /**
         * Replaces the version set in create(); there is no token setter, so the token is fixed at
         * creation.
         */
        public Builder versao(Versao versao) {
            dto.versao = versao;
            return this;
        }
    }
}
