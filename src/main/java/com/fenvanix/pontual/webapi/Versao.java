package com.fenvanix.pontual.webapi;

/**
 * Versão do PontualAgent, enviada em todas as requisições (ex.: 01500-000).
 */
public class Versao {

    private String versao;

    /**
     * Keeps the string exactly as given, with no format check.
     */
    public static Versao valueOf(String versao) {
        Versao value = new Versao();
        value.versao = versao;
        return value;
    }

    @Override
    public String toString() {
        // Returns null when valueOf was given null.
        return versao;
    }
}
