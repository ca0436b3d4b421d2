/*
 * Fieldless message telling that the biometric device was opened; it only names its type, since
 * dispatch does nothing and takes the plain WebSocketMessageHandler.
 */
package com.fenvanix.pontual.agent.cadastro.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Tells that the biometric device was opened.
 */
public class DeviceOpenedMessage extends WebSocketMessage<DeviceOpenedMessage, WebSocketMessageHandler> {
    /**
     * Pairs the name deviceOpened with this class; every getType call returns this one shared
     * instance.
     */
    public static final WebSocketMessageType<DeviceOpenedMessage> TYPE = new WebSocketMessageType<DeviceOpenedMessage>("deviceOpened", DeviceOpenedMessage.class);

    public DeviceOpenedMessage() {
    }

    @Override
    public void dispatch(WebSocketClient client, WebSocketMessageHandler handler) {
    }

    @Override
    public WebSocketMessageType<DeviceOpenedMessage> getType() {
        return TYPE;
    }
}
