/*
 * Read-only record of an idDatabase and idFuncao pair, descricao, classificacao, imagem, an ordem
 * and an ativada flag. The class has no setters: Builder writes the private fields directly, and
 * create() returns a fresh builder whose build() hands the instance over once. A second build()
 * then throws IllegalStateException, and any setter throws NullPointerException because the base
 * has dropped its reference.
 */
package com.fenvanix.pontual.webapi;

public class FuncaoDto {

    /**
     * Integer, not int: a field never passed to the builder stays null.
     */
    private Integer idDatabase;

    private Integer idFuncao;
    private String descricao;
    private String classificacao;
    private String imagem;
    private Integer ordem;
    /**
     * A primitive boolean, so an unset flag reads false, while the unset Integer fields stay null.
     */
    private boolean ativada;

    public Integer getIdDatabase() {
        return idDatabase;
    }

    public Integer getIdFuncao() {
        return idFuncao;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getClassificacao() {
        return classificacao;
    }

    public String getImagem() {
        return imagem;
    }

    public Integer getOrdem() {
        return ordem;
    }

    public boolean isAtivada() {
        return ativada;
    }

    public static Builder create() {
        return new Builder();
    }

    public static class Builder extends AbstractDtoBuilder<FuncaoDto> {

        public Builder() {
            super(new FuncaoDto());
        }

        public Builder idDatabase(Integer idDatabase) {
            dto.idDatabase = idDatabase;
            return this;
        }

        public Builder idFuncao(Integer idFuncao) {
            dto.idFuncao = idFuncao;
            return this;
        }

        public Builder descricao(String descricao) {
            dto.descricao = descricao;
            return this;
        }

        public Builder classificacao(String classificacao) {
            dto.classificacao = classificacao;
            return this;
        }

        public Builder imagem(String imagem) {
            dto.imagem = imagem;
            return this;
        }

        public Builder ordem(Integer ordem) {
            dto.ordem = ordem;
            return this;
        }

        public Builder ativada(boolean ativada) {
            dto.ativada = ativada;
            return this;
        }
    }
}
