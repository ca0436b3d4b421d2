/*
 * Maps each clock type to its integer code, and back again through fromCodigo.
 */
package com.fenvanix.pontual.webapi;

/**
 * Tipo do relógio: somente cartão ponto, somente biometria, ou cartão ponto confirmado pela biometria.
 */
public enum TipoRelogio {

    CARTAO_PONTO(1),
    BIOMETRICO(2),
    CARTAO_PONTO_BIOMETRICO(3);

    private final Integer codigo;

    TipoRelogio(Integer codigo) {
        this.codigo = codigo;
    }

    public Integer getCodigo() {
        return codigo;
    }

    /**
     * A null code returns null. Codes 1 to 3 map to the constants in declaration order, and any
     * other code, such as 0, throws IllegalArgumentException.
     */
    public static TipoRelogio fromCodigo(Integer codigo) {
        if (codigo == null) {
            return null;
        }
        for (TipoRelogio value : values()) {
            if (value.getCodigo().equals(codigo)) {
                return value;
            }
        }
        throw new IllegalArgumentException("O código " + codigo + " não pertence a nenhum valor de TipoRelogio");
    }
}
