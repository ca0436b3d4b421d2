/*
 * Extends the versioned request base with a token that subclass builders write directly.
 */
package com.fenvanix.pontual.webapi;

public abstract class AbstractAuthenticatedRequestDto extends AbstractRequestDto {

    protected String token;

    public String getToken() {
        return token;
    }
}
