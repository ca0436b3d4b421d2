/*
 * Maps each device type to a fixed integer codigo and back.
 */
package com.fenvanix.pontual.webapi;

public enum  TipoDispositivo {

    NITGEN(1),
    SUPREMA(2),
    SECUGEN(3),
    MULTILASER(4),
    SUPREMAV2(5);

    private final Integer codigo;

    TipoDispositivo(Integer value) {
        this.codigo = value;
    }

    public Integer getCodigo() {
        return codigo;
    }

    /**
     * Null gives null instead of an exception, unlike the int overload.
     */
    public static TipoDispositivo fromCodigo(Integer codigo) {
        if (codigo == null) {
            return null;
        }

        return fromCodigo(codigo.intValue());
    }

    /**
     * Scans values in declaration order, so 3 gives SECUGEN, while an unknown code such as 9
     * throws IllegalArgumentException.
     */
    public static TipoDispositivo fromCodigo(int codigo) {
        for (TipoDispositivo value: values()) {
            if (value.getCodigo() == codigo) {
                return value;
            }
        }

        throw new IllegalArgumentException("O código " + codigo + " não pertence a nenhum dispositivo conhecido");
    }
}
