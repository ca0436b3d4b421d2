/*
 * Request to remove one finger from a trilha biometrica; it carries the trilha and the finger
 * code, the two arguments AbstractDevice.remove takes, and dispatch passes it with its client to
 * RemoveFingerMessageHandler.onRemoveFinger.
 */
package com.fenvanix.pontual.agent.cadastro.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Asks to remove a finger from the trilha biometrica.
 */
public class RemoveFingerMessage extends WebSocketMessage<RemoveFingerMessage, RemoveFingerMessage.RemoveFingerMessageHandler> {
    public static final WebSocketMessageType<RemoveFingerMessage> TYPE = new WebSocketMessageType<RemoveFingerMessage>("removeFinger", RemoveFingerMessage.class);

    private String trilhaBiometrica;
    /**
     * Integer, so it may be null; AbstractDevice.remove throws PontualDeviceException when the
     * code is not registered in the trilha.
     */
    private Integer codigoDedo;

    public RemoveFingerMessage() {
    }

    public String getTrilhaBiometrica() {
        return trilhaBiometrica;
    }

    public Integer getCodigoDedo() {
        return codigoDedo;
    }

    @Override
    public void dispatch(WebSocketClient client, RemoveFingerMessageHandler handler) {
        handler.onRemoveFinger(client, this);
    }

    @Override
    public WebSocketMessageType<RemoveFingerMessage> getType() {
        return TYPE;
    }

    /**
     * Handler typed by the second generic parameter so dispatch needs no cast.
     */
    public interface RemoveFingerMessageHandler extends WebSocketMessageHandler {
        void onRemoveFinger(WebSocketClient client, RemoveFingerMessage message);
    }
}
