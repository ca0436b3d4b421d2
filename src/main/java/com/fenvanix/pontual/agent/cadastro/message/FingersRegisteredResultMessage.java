/*
 * Message listing the codes of registered fingers as an int array, the same shape
 * AbstractDevice.getRegisteredFingers returns.
 */
package com.fenvanix.pontual.agent.cadastro.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Codes of the fingers registered in the trilha biometrica.
 */
public class FingersRegisteredResultMessage extends WebSocketMessage<FingersRegisteredResultMessage, WebSocketMessageHandler> {
    public static final WebSocketMessageType<FingersRegisteredResultMessage> TYPE = new WebSocketMessageType<FingersRegisteredResultMessage>("fingersRegisteredResult", FingersRegisteredResultMessage.class);

    /**
     * Stays null when built with the no-argument constructor; an empty array and a null array are
     * distinct values here.
     */
    private int[] fingers;

    public FingersRegisteredResultMessage() {
    }

    /**
     * Keeps the array reference itself, so later changes to the caller's array show in this
     * message.
     */
    public FingersRegisteredResultMessage(int[] fingers) {
        this.fingers = fingers;
    }

    public int[] getFingers() {
        return fingers;
    }

    /**
     * Does nothing; no handler is called for this type.
     */
    @Override
    public void dispatch(WebSocketClient client, WebSocketMessageHandler handler) {
    }

    @Override
    public WebSocketMessageType<FingersRegisteredResultMessage> getType() {
        return TYPE;
    }
}
