/*
 * Request to enroll a fingerprint for one finger of a trilha biometrica, or to verify it when
 * verificacao is true; dispatch hands the whole message to an EnrollMessageHandler, which gets
 * both the client and the message.
 */
package com.fenvanix.pontual.agent.cadastro.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Asks to enroll a fingerprint for the given finger or, with verificacao, to verify it.
 */
public class EnrollMessage extends WebSocketMessage<EnrollMessage, EnrollMessage.EnrollMessageHandler> {
    public static final WebSocketMessageType<EnrollMessage> TYPE = new WebSocketMessageType<EnrollMessage>("enroll", EnrollMessage.class);

    private String trilhaBiometrica;
    private Integer codigoDedo;
    /**
     * Primitive boolean, so when it is never set it stays false and the request means enrollment.
     */
    private boolean verificacao;

    public EnrollMessage() {
    }

    public String getTrilhaBiometrica() {
        return trilhaBiometrica;
    }

    public Integer getCodigoDedo() {
        return codigoDedo;
    }

    public boolean isVerificacao() {
        return verificacao;
    }

    /**
     * Unlike the messages with an empty dispatch, this one reaches a handler: onEnroll receives
     * the client along with this message.
     */
    @Override
    public void dispatch(WebSocketClient client, EnrollMessageHandler handler) {
        handler.onEnroll(client, this);
    }

    @Override
    public WebSocketMessageType<EnrollMessage> getType() {
        return TYPE;
    }

    /**
     * Handler typed by the second generic parameter, so dispatch can call onEnroll without a cast.
     */
    public interface EnrollMessageHandler extends WebSocketMessageHandler {
        void onEnroll(WebSocketClient client, EnrollMessage message);
    }
}
