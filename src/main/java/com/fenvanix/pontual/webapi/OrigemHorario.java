package com.fenvanix.pontual.webapi;

/**
 * Origem da hora das marcações: a hora da máquina ou a hora do servidor.
 */
public enum OrigemHorario {

    /**
     * Values are identified by their codes, not by ordinal, so reordering the constants does not
     * change what a code means.
     */
    LOCAL(1),
    FENVANIX(2);

    private final Integer codigo;

    OrigemHorario(Integer codigo) {
        this.codigo = codigo;
    }

    public Integer getCodigo() {
        return codigo;
    }

    /**
     * A null code gives null, but an unknown code throws instead of falling back to a default.
     */
    public static OrigemHorario fromCodigo(Integer codigo) {
        if (codigo == null) {
            return null;
        }
        for (OrigemHorario value : values()) {
            if (value.getCodigo().equals(codigo)) {
                return value;
            }
        }
        throw new IllegalArgumentException("O código " + codigo + " não pertence a nenhum valor de OrigemHorario");
    }
}
