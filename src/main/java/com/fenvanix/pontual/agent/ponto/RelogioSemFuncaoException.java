/*
 * Signals, with a fixed message, that the relogio has no enabled funcao.
 */
package com.fenvanix.pontual.agent.ponto;

import com.fenvanix.pontual.agent.PontualException;

public class RelogioSemFuncaoException extends PontualException {

    public RelogioSemFuncaoException() {
        super("O relógio não possui funções ativadas");
    }
}
