/*
 * Bridges Grizzly socket events to the server. On connect it creates and stores a WebSocketClient
 * for the socket, passes each text message on with that client, and on close removes the client
 * and reports the disconnect.
 */
package com.fenvanix.pontual.agent.websocket;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.glassfish.grizzly.websockets.DataFrame;
import org.glassfish.grizzly.websockets.WebSocket;
import org.glassfish.grizzly.websockets.WebSocketApplication;

/**
 * Aplicação websocket do Grizzly: mantém um WebSocketClient por socket e repassa os eventos ao servidor
 */
public class WebSocketHandler extends WebSocketApplication {

	private final WebSocketServer server;
	/**
	 * A concurrent map, so callbacks for different sockets can update it at the same time.
	 */
	private final Map<WebSocket, WebSocketClient> clients = new ConcurrentHashMap<>();

	public WebSocketHandler(WebSocketServer server) {
		this.server = server;
	}

	@Override
	public void onConnect(WebSocket socket) {
		super.onConnect(socket);
		WebSocketClient client = new WebSocketClient(server, socket);
		// Stored before the server is told, so the client is already in the map when the server
		// reacts to the connection.
		clients.put(socket, client);
		server.handlerClientConnected(client);
	}

	@Override
	public void onMessage(WebSocket socket, String text) {
		server.handlerTextMessage(clients.get(socket), text);
	}

	@Override
	public void onClose(WebSocket socket, DataFrame frame) {
		super.onClose(socket, frame);
		WebSocketClient client = clients.remove(socket);
		// remove returns null for a socket with no entry, so a disconnect is reported at most once
		// for each stored client.
		if (client != null) {
			server.handlerClientDisconnected(client);
		}
	}

	@Override
	public Set<WebSocket> getWebSockets() {
		return super.getWebSockets();
	}
}
