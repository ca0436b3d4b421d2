package com.fenvanix.pontual.agent.websocket;

/**
 * Marca os tratadores de mensagens recebidas pelo websocket
 */
public interface WebSocketMessageHandler {
}
