/*
 * Message carrying the trilha biometrica left after a finger is removed, the kind of string
 * AbstractDevice.remove returns from DedoList.format; it holds no finger code.
 */
package com.fenvanix.pontual.agent.cadastro.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Finger removed: the new trilha biometrica.
 */
public class FingerRemovedMessage extends WebSocketMessage<FingerRemovedMessage, WebSocketMessageHandler> {
    public static final WebSocketMessageType<FingerRemovedMessage> TYPE = new WebSocketMessageType<FingerRemovedMessage>("fingerRemoved", FingerRemovedMessage.class);

    private String trilhaBiometrica;

    public FingerRemovedMessage() {
    }

    /**
     * Stores the trilha as given; the no-argument constructor leaves it null and there is no
     * setter.
     */
    public FingerRemovedMessage(String trilhaBiometrica) {
        this.trilhaBiometrica = trilhaBiometrica;
    }

    public String getTrilhaBiometrica() {
        return trilhaBiometrica;
    }

    /**
     * Empty, so a dispatch reaches no handler method.
     */
    @Override
    public void dispatch(WebSocketClient client, WebSocketMessageHandler handler) {
    }

    @Override
    public WebSocketMessageType<FingerRemovedMessage> getType() {
        return TYPE;
    }
}
