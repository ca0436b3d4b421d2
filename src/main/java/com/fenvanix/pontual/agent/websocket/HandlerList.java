package com.fenvanix.pontual.agent.websocket;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Armazena informações dos Handlers de um tipo de mensagem
 */
class HandlerList<T extends WebSocketMessage<T, H>, H extends WebSocketMessageHandler> {

	private static final Logger LOGGER = LoggerFactory.getLogger(HandlerList.class);
	
	private final WebSocketMessageType<T> type;
	private final Set<H> handlers;

	public HandlerList(WebSocketMessageType<T> type) {
		Objects.requireNonNull(type, "type não pode ser nulo");
		this.type = type;
		// A concurrent set lets handlers be added or removed while a message is being dispatched.
		// Adding the same handler twice keeps a single entry.
		handlers = Collections.newSetFromMap(new ConcurrentHashMap<H, Boolean>());
	}
	
	/**
	 * Adiciona um novo tratador para este tipo de mensagem
	 * 
	 * @param handler
	 *            Um tratador para este tipo de mensagem
	 * @return Um objeto usado para remover este handler
	 */
	public HandlerRegistration addHandler(H handler) {
		handlers.add(handler);
		return new HandlerRegistration() {
			@Override
			public void removeHandler() {
				// This removes the handler even if it was registered through another registration.
				handlers.remove(handler);
			}
		};

	}

	public void handlerMessage(WebSocketClient client, T message) {
		for (H handler : handlers) {
			try {
				message.dispatch(client, handler);
			} catch (Exception e) {
				LOGGER.error("Erro ao tratar mensagem do tipo " + type.getIdentifier(), e);
			}
		}
	}
}
