/*
 * Fieldless message telling that a captured fingerprint matched no Pessoa, the case where
 * AbstractDevice.identify returns null.
 */
package com.fenvanix.pontual.agent.cadastro.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Fingerprint not identified.
 */
public class NotIdentifiedMessage extends WebSocketMessage<NotIdentifiedMessage, WebSocketMessageHandler> {
    /**
     * Pairs the name notIdentified with this class; every getType call returns this one instance.
     */
    public static final WebSocketMessageType<NotIdentifiedMessage> TYPE = new WebSocketMessageType<NotIdentifiedMessage>("notIdentified", NotIdentifiedMessage.class);

    public NotIdentifiedMessage() {
    }

    /**
     * Empty, so a dispatch calls nothing on the handler.
     */
    @Override
    public void dispatch(WebSocketClient client, WebSocketMessageHandler handler) {
    }

    @Override
    public WebSocketMessageType<NotIdentifiedMessage> getType() {
        return TYPE;
    }
}
