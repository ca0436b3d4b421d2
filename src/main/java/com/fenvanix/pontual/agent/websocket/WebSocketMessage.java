package com.fenvanix.pontual.agent.websocket;

/**
 * Mensagem trocada pelo websocket; os campos da subclasse formam o conteúdo da mensagem
 */
public abstract class WebSocketMessage<T extends WebSocketMessage<T, H>, H extends WebSocketMessageHandler> {

	/**
	 * Entrega a mensagem ao seu tratador
	 */
	public abstract void dispatch(WebSocketClient client, H handler);

	/**
	 * T is the concrete subclass, so getType returns the type of that same class.
	 */
	public abstract WebSocketMessageType<T> getType();
}
