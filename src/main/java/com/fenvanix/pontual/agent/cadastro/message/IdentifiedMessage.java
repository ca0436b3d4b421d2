/*
 * Message naming the Pessoa matched by a fingerprint, the kind of object AbstractDevice.identify
 * returns on a match; the whole Pessoa is carried, not just an identifier.
 */
package com.fenvanix.pontual.agent.cadastro.message;

import com.fenvanix.pontual.agent.ponto.model.Pessoa;
import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Pessoa identified by the fingerprint.
 */
public class IdentifiedMessage extends WebSocketMessage<IdentifiedMessage, WebSocketMessageHandler> {
    public static final WebSocketMessageType<IdentifiedMessage> TYPE = new WebSocketMessageType<IdentifiedMessage>("identified", IdentifiedMessage.class);

    private Pessoa pessoa;

    public IdentifiedMessage() {
    }

    /**
     * Stores the reference as given; a null Pessoa is accepted.
     */
    public IdentifiedMessage(Pessoa pessoa) {
        this.pessoa = pessoa;
    }

    public Pessoa getPessoa() {
        return pessoa;
    }

    /**
     * Empty, so no handler runs for this type.
     */
    @Override
    public void dispatch(WebSocketClient client, WebSocketMessageHandler handler) {
    }

    @Override
    public WebSocketMessageType<IdentifiedMessage> getType() {
        return TYPE;
    }
}
