package com.fenvanix.pontual.agent.websocket;

/**
 * Recebe os eventos de conexão e desconexão dos clientes
 */
public interface WebSocketServerHandler {

	void onClientConnected(WebSocketClient client);

	void onClientDisconnected(WebSocketClient client);
}
