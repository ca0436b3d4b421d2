package com.fenvanix.pontual.agent.websocket;

/**
 * Identificador de um tipo de mensagem e a classe usada para decodificá-la
 */
public class WebSocketMessageType<T extends WebSocketMessage<T, ?>> {

	private final String identifier;
	private final Class<T> typeClass;

	/**
	 * Each message class holds one such instance as TYPE, which pairs the identifier with that
	 * class.
	 */
	public WebSocketMessageType(String identifier, Class<T> typeClass) {
		this.identifier = identifier;
		this.typeClass = typeClass;
	}

	public String getIdentifier() {
		return identifier;
	}

	public Class<T> getTypeClass() {
		return typeClass;
	}
}
