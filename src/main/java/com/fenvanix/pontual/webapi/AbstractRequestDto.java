/*
 * Holds the Versao value; subclass builders write this protected field directly.
 */
package com.fenvanix.pontual.webapi;

public abstract class AbstractRequestDto {

    protected Versao versao;

    public Versao getVersao() {
        return versao;
    }
}
