/*
 * Message with the outcome of a verification: whether the capture matched and the image in Base64,
 * the two values VerifyResult holds, so matches may be false even though the type is named for
 * success.
 */
package com.fenvanix.pontual.agent.cadastro.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Result of a fingerprint verification and the captured image in Base64.
 */
public class EnrollVerifySuccessMessage extends WebSocketMessage<EnrollVerifySuccessMessage, WebSocketMessageHandler> {
    public static final WebSocketMessageType<EnrollVerifySuccessMessage> TYPE = new WebSocketMessageType<EnrollVerifySuccessMessage>("enrollVerifySuccess", EnrollVerifySuccessMessage.class);

    /**
     * Defaults to false, so an instance built with the no-argument constructor reports no match.
     */
    private boolean matches;
    private String imagem;

    public EnrollVerifySuccessMessage() {
    }

    public EnrollVerifySuccessMessage(boolean matches, String imagem) {
        this.matches = matches;
        this.imagem = imagem;
    }

    public boolean isMatches() {
        return matches;
    }

    public String getImagem() {
        return imagem;
    }

    /**
     * Does nothing; the handler is never called for this type.
     */
    @Override
    public void dispatch(WebSocketClient client, WebSocketMessageHandler handler) {
    }

    @Override
    public WebSocketMessageType<EnrollVerifySuccessMessage> getType() {
        return TYPE;
    }
}
