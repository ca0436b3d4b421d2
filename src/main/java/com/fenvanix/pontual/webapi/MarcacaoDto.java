/*
 * Carries one marcacao record as a getter-only value whose fields are filled only through the
 * nested Builder obtained from create(). Each Builder setter writes straight into the single
 * instance it handed to AbstractDtoBuilder and returns the same builder. Calls can therefore be
 * chained in any order, and a repeated call overwrites the earlier value. Fields left unset stay
 * null, except the three boolean flags, which read as false.
 */
package com.fenvanix.pontual.webapi;

public class MarcacaoDto {

    private Integer idDatabase;

    private Integer idEntidadeDesktop;

    private Integer idFuncionario;

    /**
     * Kept apart from fusoHorario and never combined with it here. Unlike RelogioDto, the zone
     * getter in this class applies no default, so an unset zone reads back as null.
     */
    private Long dataHora;

    private String fusoHorario;

    private Integer idRelogio;

    private Integer idRelogioDesktop;

    private Integer idFuncao;

    private String funcionalidade;

    private String classificacao;

    private String numeroCartaoPonto;

    /**
     * The three flags are primitives, so a builder that never sets them yields false rather than
     * null.
     */
    private boolean automatica;

    private boolean offline;

    private boolean biometrica;

    public Integer getIdDatabase() {
        return idDatabase;
    }

    public Integer getIdEntidadeDesktop() {
        return idEntidadeDesktop;
    }

    public Integer getIdFuncionario() {
        return idFuncionario;
    }

    public Long getDataHora() {
        return dataHora;
    }

    public String getFusoHorario() {
        return fusoHorario;
    }

    public Integer getIdRelogio() {
        return idRelogio;
    }

    public Integer getIdRelogioDesktop() {
        return idRelogioDesktop;
    }

    public Integer getIdFuncao() {
        return idFuncao;
    }

    public String getFuncionalidade() {
        return funcionalidade;
    }

    public String getClassificacao() {
        return classificacao;
    }

    public String getNumeroCartaoPonto() {
        return numeroCartaoPonto;
    }

    public boolean isAutomatica() {
        return automatica;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isBiometrica() {
        return biometrica;
    }

    /**
     * Each call returns a new Builder over a new empty instance, so separate builders never share
     * state.
     */
    public static Builder create() {
        return new Builder();
    }

    /**
     * Mutates the fresh instance through the inherited dto field. The setters reach the private
     * fields directly, so this nested class is the only code that fills them.
     */
    public static class Builder extends AbstractDtoBuilder<MarcacaoDto> {

        public Builder() {
            super(new MarcacaoDto());
        }

        public Builder idDatabase(Integer idDatabase) {
            dto.idDatabase = idDatabase;
            return this;
        }

        public Builder idEntidadeDesktop(Integer idEntidadeDesktop) {
            dto.idEntidadeDesktop = idEntidadeDesktop;
            return this;
        }

        public Builder idFuncionario(Integer idFuncionario) {
            dto.idFuncionario = idFuncionario;
            return this;
        }

        public Builder dataHora(Long dataHora) {
            dto.dataHora = dataHora;
            return this;
        }

        public Builder fusoHorario(String fusoHorario) {
            dto.fusoHorario = fusoHorario;
            return this;
        }

        public Builder idRelogio(Integer idRelogio) {
            dto.idRelogio = idRelogio;
            return this;
        }

        public Builder idRelogioDesktop(Integer idRelogioDesktop) {
            dto.idRelogioDesktop = idRelogioDesktop;
            return this;
        }

        public Builder idFuncao(Integer idFuncao) {
            dto.idFuncao = idFuncao;
            return this;
        }

        public Builder funcionalidade(String funcionalidade) {
            dto.funcionalidade = funcionalidade;
            return this;
        }

        public Builder classificacao(String classificacao) {
            dto.classificacao = classificacao;
            return this;
        }

        public Builder numeroCartaoPonto(String numeroCartaoPonto) {
            dto.numeroCartaoPonto = numeroCartaoPonto;
            return this;
        }

        public Builder automatica(boolean automatica) {
            dto.automatica = automatica;
            return this;
        }

        public Builder offline(boolean offline) {
            dto.offline = offline;
            return this;
        }

        public Builder biometrica(boolean biometrica) {
            dto.biometrica = biometrica;
            return this;
        }

    }

}
