/*
 * Record of several Integer ids, the nome, nomeCargo and numeroCartaoPonto strings, three boolean
 * flags, and the trilhaBiometrica and dataHoraUltimaMarcacao strings. Builder sets every field
 * except dataHoraUltimaMarcacao, which can only be filled through its setter on the built object.
 * That makes it the class's single mutable field. The builder is single-use: build() releases its
 * reference, so setters called afterwards throw NullPointerException and a second build() throws
 * IllegalStateException.
 */
package com.fenvanix.pontual.webapi;

public class FuncionarioDto {

    private Integer idDatabase;
    private Integer idEntidadeDesktop;
    private Integer idFuncionario;
    private Integer idRelogio;
    private Integer idPessoa;
    private String nome;
    private String nomeCargo;
    private String numeroCartaoPonto;
    /**
     * The three flags are primitives and default to false when the builder leaves them unset.
     */
    private boolean bateCartao;
    private boolean listaBranca;
    private boolean listaRestricao;
    /**
     * Held as a String; this class neither parses nor checks its content.
     */
    private String trilhaBiometrica;
    /**
     * Kept as free text, unlike the Long fields in the other DTOs here; no format is enforced, and
     * the builder has no method for it.
     */
    private String dataHoraUltimaMarcacao;

    public Integer getIdDatabase() {
        return idDatabase;
    }

    public Integer getIdEntidadeDesktop() {
        return idEntidadeDesktop;
    }

    public Integer getIdFuncionario() {
        return idFuncionario;
    }

    public Integer getIdPessoa() {
        return idPessoa;
    }

    public Integer getIdRelogio() {
        return idRelogio;
    }

    public String getNome() {
        return nome;
    }

    public String getNumeroCartaoPonto() {
        return numeroCartaoPonto;
    }

    public String getNomeCargo() {
        return nomeCargo;
    }

    public boolean isBateCartao() {
        return bateCartao;
    }

    public boolean isListaBranca() {
        return listaBranca;
    }

    public boolean isListaRestricao() {
        return listaRestricao;
    }

    public String getTrilhaBiometrica() {
        return trilhaBiometrica;
    }

    public String getDataHoraUltimaMarcacao() {
        return dataHoraUltimaMarcacao;
    }

    /**
     * The only setter: it lets a caller fill this field on an instance already built, since
     * Builder offers no way to set it.
     */
    public void setDataHoraUltimaMarcacao(String dataHoraUltimaMarcacao) {
        this.dataHoraUltimaMarcacao = dataHoraUltimaMarcacao;
    }

    /**
     * Returns a fresh builder, so one builder yields exactly one instance.
     */
    public static Builder create() {
        return new Builder();
    }

    public static class Builder extends AbstractDtoBuilder<FuncionarioDto> {

        public Builder() {
            super(new FuncionarioDto());
        }

        /**
         * Setters return this for chaining and accept null for every boxed field.
         */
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

        public Builder idRelogio(Integer idRelogio) {
            dto.idRelogio = idRelogio;
            return this;
        }

        public Builder idPessoa(Integer idPessoa) {
            dto.idPessoa = idPessoa;
            return this;
        }

        public Builder nome(String nome) {
            dto.nome = nome;
            return this;
        }

        public Builder numeroCartaoPonto(String numeroCartaoPonto) {
            dto.numeroCartaoPonto = numeroCartaoPonto;
            return this;
        }

        public Builder nomeCargo(String nomeCargo) {
            dto.nomeCargo = nomeCargo;
            return this;
        }

        public Builder bateCartao(boolean bateCartao) {
            dto.bateCartao = bateCartao;
            return this;
        }

        public Builder listaBranca(boolean listaBranca) {
            dto.listaBranca = listaBranca;
            return this;
        }

        public Builder listaRestricao(boolean listaRestricao) {
            dto.listaRestricao = listaRestricao;
            return this;
        }

        public Builder trilhaBiometrica(String trilhaBiometrica) {
            dto.trilhaBiometrica = trilhaBiometrica;
            return this;
        }
    }
}
