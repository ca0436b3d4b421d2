package com.fenvanix.pontual.agent.ponto.repository;

import com.fenvanix.pontual.agent.PontualException;

/**
 * Falha de acesso ao banco de dados local.
 */
public class PontualDatabaseException extends PontualException {

    private static final long serialVersionUID = 1L;

    /**
     * The cause is always passed on, so the underlying database error stays in the chain.
     */
    public PontualDatabaseException(String message, Throwable cause) {
        super(message, cause);
    }

}
