/*
 * Maps each employee restriction to the integer code used on the wire, and back again through
 * fromCodigo.
 */
package com.fenvanix.pontual.webapi;

/**
 * Restrição dos funcionários que podem registrar marcações no relógio.
 */
public enum RestricaoFuncionario {

    SEM_RESTRICAO(1),
    EXCETO_FUNCIONARIOS_LISTA(2),
    APENAS_FUNCIONARIOS_LISTA(3);

    private final Integer codigo;

    RestricaoFuncionario(Integer codigo) {
        this.codigo = codigo;
    }

    public Integer getCodigo() {
        return codigo;
    }

    /**
     * Scans the three values in order. A null code gives null, and a code with no match, such as
     * 4, throws IllegalArgumentException instead of returning null.
     */
    public static RestricaoFuncionario fromCodigo(Integer codigo) {
        if (codigo == null) {
            return null;
        }
        for (RestricaoFuncionario value : values()) {
            if (value.getCodigo().equals(codigo)) {
                return value;
            }
        }
        throw new IllegalArgumentException("O código " + codigo + " não pertence a nenhum valor de RestricaoFuncionario");
    }
}
