/*
 * Pairs one Grizzly socket with its server. send and sendAndDisconnect pass this client and the
 * message to the server, which does the actual sending.
 */
package com.fenvanix.pontual.agent.websocket;

import org.glassfish.grizzly.websockets.WebSocket;

/**
 * Cliente conectado ao websocket
 */
public class WebSocketClient {

	private final WebSocketServer server;
	private final WebSocket webSocket;

	/**
	 * Package-private, so only code in this package, such as WebSocketHandler on connect, creates
	 * clients.
	 */
	WebSocketClient(WebSocketServer server, WebSocket webSocket) {
		this.server = server;
		this.webSocket = webSocket;
	}

	public WebSocket getWebSocket() {
		return webSocket;
	}

	public void send(WebSocketMessage<?, ?> message) {
		server.send(this, message);
	}

	public void sendAndDisconnect(WebSocketMessage<?, ?> message) {
		server.sendAndDisconnect(this, message);
	}
}
