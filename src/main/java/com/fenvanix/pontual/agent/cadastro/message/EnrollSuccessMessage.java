/*
 * Message holding the result of an enrollment: the new trilha biometrica and the captured image in
 * Base64, the same two strings EnrollResult holds; the fields are set only by the two-argument
 * constructor.
 */
package com.fenvanix.pontual.agent.cadastro.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Fingerprint enrolled: the new trilha biometrica and the captured image in Base64.
 */
public class EnrollSuccessMessage extends WebSocketMessage<EnrollSuccessMessage, WebSocketMessageHandler> {
    public static final WebSocketMessageType<EnrollSuccessMessage> TYPE = new WebSocketMessageType<EnrollSuccessMessage>("enrollSuccess", EnrollSuccessMessage.class);

    private String trilhaBiometrica;
    private String imagem;

    public EnrollSuccessMessage() {
    }

    /**
     * Takes the values as given; no check is made, so nulls pass through.
     */
    public EnrollSuccessMessage(String trilhaBiometrica, String imagem) {
        this.trilhaBiometrica = trilhaBiometrica;
        this.imagem = imagem;
    }

    public String getTrilhaBiometrica() {
        return trilhaBiometrica;
    }

    public String getImagem() {
        return imagem;
    }

    /**
     * Empty, so dispatching this message calls nothing on the handler.
     */
    @Override
    public void dispatch(WebSocketClient client, WebSocketMessageHandler handler) {
    }

    @Override
    public WebSocketMessageType<EnrollSuccessMessage> getType() {
        return TYPE;
    }
}
