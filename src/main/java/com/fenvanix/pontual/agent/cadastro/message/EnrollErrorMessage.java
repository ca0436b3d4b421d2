/*
 * Carries an error text about a failed fingerprint capture or enrollment; the text is set only
 * through the one-argument constructor and read through getMessage.
 */
package com.fenvanix.pontual.agent.cadastro.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Failure to capture or enroll a fingerprint.
 */
public class EnrollErrorMessage extends WebSocketMessage<EnrollErrorMessage, WebSocketMessageHandler> {
    public static final WebSocketMessageType<EnrollErrorMessage> TYPE = new WebSocketMessageType<EnrollErrorMessage>("enrollError", EnrollErrorMessage.class);

    private String message;

    /**
     * Leaves message null; there is no setter, so only the other constructor fills it.
     */
    public EnrollErrorMessage() {
    }

    public EnrollErrorMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Does nothing, so the handler given is never called for this type.
     */
    @Override
    public void dispatch(WebSocketClient client, WebSocketMessageHandler handler) {
    }

    @Override
    public WebSocketMessageType<EnrollErrorMessage> getType() {
        return TYPE;
    }
}
