/*
 * Request for the codes of the fingers registered in a trilha biometrica; it carries only the
 * trilha, and dispatch passes the message with its client to
 * FingersRegisteredMessageHandler.onFingersRegistred.
 */
package com.fenvanix.pontual.agent.cadastro.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Asks for the codes of the fingers registered in the trilha biometrica.
 */
public class FingersRegisteredMessage extends WebSocketMessage<FingersRegisteredMessage, FingersRegisteredMessage.FingersRegisteredMessageHandler> {
    public static final WebSocketMessageType<FingersRegisteredMessage> TYPE = new WebSocketMessageType<FingersRegisteredMessage>("fingersRegistered", FingersRegisteredMessage.class);

    /**
     * Nothing here checks this value, so a null or empty trilha goes on to the handler unchanged.
     */
    private String trilhaBiometrica;

    public FingersRegisteredMessage() {
    }

    public String getTrilhaBiometrica() {
        return trilhaBiometrica;
    }

    @Override
    public void dispatch(WebSocketClient client, FingersRegisteredMessageHandler handler) {
        handler.onFingersRegistred(client, this);
    }

    @Override
    public WebSocketMessageType<FingersRegisteredMessage> getType() {
        return TYPE;
    }

    /**
     * Handler typed by the second generic parameter, which lets dispatch call onFingersRegistred
     * directly; the method name is spelled as declared.
     */
    public interface FingersRegisteredMessageHandler extends WebSocketMessageHandler {
        void onFingersRegistred(WebSocketClient client, FingersRegisteredMessage message);
    }
}
