/*
 * Holds the identifiers and a funcionalidade string that tie a relogio to an idEntidadeDesktop, as
 * a getter-only value filled through the nested Builder. RelogioDto keeps a list of these and
 * searches it by getIdEntidadeDesktop, so that field works as the lookup key.
 */
package com.fenvanix.pontual.webapi;

public class RelogioDesktopDto {

    private Integer idDatabase;
    private Integer idRelogio;
    private Integer idEntidadeDesktop;
    private Integer idRelogioDesktop;
    private String funcionalidade;

    public Integer getIdDatabase() {
        return idDatabase;
    }

    public Integer getIdRelogio() {
        return idRelogio;
    }

    public Integer getIdEntidadeDesktop() {
        return idEntidadeDesktop;
    }

    public Integer getIdRelogioDesktop() {
        return idRelogioDesktop;
    }

    public String getFuncionalidade() {
        return funcionalidade;
    }

    public static Builder create() {
        return new Builder();
    }

    /**
     * Every setter writes into the one instance given to the base class and returns this. Chained
     * calls therefore build a single object, and later calls overwrite earlier ones.
     */
    public static class Builder extends AbstractDtoBuilder<RelogioDesktopDto> {

        public Builder() {
            super(new RelogioDesktopDto());
        }

        public Builder idDatabase(Integer idDatabase) {
            dto.idDatabase = idDatabase;
            return this;
        }

        public Builder idRelogio(Integer idRelogio) {
            dto.idRelogio = idRelogio;
            return this;
        }

        public Builder idEntidadeDesktop(Integer idEntidadeDesktop) {
            dto.idEntidadeDesktop = idEntidadeDesktop;
            return this;
        }

        public Builder idRelogioDesktop(Integer idRelogioDesktop) {
            dto.idRelogioDesktop = idRelogioDesktop;
            return this;
        }

        public Builder funcionalidade(String funcionalidade) {
            dto.funcionalidade = funcionalidade;
            return this;
        }
    }
}
