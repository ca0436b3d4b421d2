/*
 * Test websocket client that connects to the agent on port 8585 and sends messages as a
 * type-and-content JSON envelope. Every incoming message is parsed and stored. Tests then take
 * messages by type with await, which blocks until a match arrives, or peek with has. The received
 * list is guarded by the client's own monitor: onText adds to it and calls notifyAll, and await
 * waits on that monitor. Closing is tracked by a future completed on close or error.
 */
package com.fenvanix.pontual.agent;

import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;

/**
 * Cliente websocket dos testes: guarda as mensagens recebidas para que sejam consumidas por tipo.
 */
public class WsTestClient implements WebSocket.Listener {

    /**
     * Unconsumed messages in arrival order. They are read and changed only while holding this
     * object's monitor.
     */
    private final List<JsonObject> received = new ArrayList<>();
    /**
     * Completed by onClose or onError, so awaitClosed also returns when the connection fails.
     */
    private final CompletableFuture<Void> closed = new CompletableFuture<>();
    /**
     * Collects text fragments until the frame marked last arrives; it is used only from the
     * listener callbacks.
     */
    private final StringBuilder partial = new StringBuilder();
    private WebSocket webSocket;

    public static WsTestClient connect() throws Exception {
        WsTestClient client = new WsTestClient();
        // Blocks up to 10 seconds for the connection and passes this client as the listener.
        client.webSocket = HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create("ws://localhost:8585/pontual/ws"), client).get(10, TimeUnit.SECONDS);
        return client;
    }

    public static WsTestClient handshake(String protocolType) throws Exception {
        WsTestClient client = connect();
        // Returns only after handshakeSuccess, leaving later messages such as openLogin in the
        // buffer.
        client.send("handshake", "{\"protocolType\":\"" + protocolType + "\"}");
        client.await("handshakeSuccess");
        return client;
    }

    public void send(String type, String contentJson) {
        // contentJson is inserted as is, so it must already be valid JSON. join blocks until the
        // frame has been sent.
        webSocket.sendText("{\"type\":\"" + type + "\",\"content\":" + contentJson + "}", true).join();
    }

    /**
     * Conteúdo da próxima mensagem não consumida do tipo informado; falha após 10 segundos.
     */
    public synchronized JsonObject await(String type) throws InterruptedException {
        // Checks oldest first and removes only the first match. For example, with [openLogin,
        // handshakeSuccess] buffered, await("handshakeSuccess") returns the second message and
        // openLogin stays for later.
        long limite = System.currentTimeMillis() + 10000;
        while (true) {
            for (Iterator<JsonObject> it = received.iterator(); it.hasNext(); ) {
                JsonObject message = it.next();
                if (type.equals(message.get("type").getAsString())) {
                    it.remove();
                    return message.getAsJsonObject("content");
                }
            }
            long restante = limite - System.currentTimeMillis();
            // fail throws AssertionError, which ends the loop; the message lists what did arrive.
            if (restante <= 0) {
                fail("Mensagem " + type + " não recebida; recebidas: " + received);
            }
            // restante is always positive here, because wait(0) would wait with no limit. wait
            // releases the monitor, so onText can add messages and wake this thread.
            wait(restante);
        }
    }

    /**
     * Verdadeiro quando uma mensagem do tipo informado chegou e não foi consumida.
     */
    public synchronized boolean has(String type) {
        // Looks without removing, so a later await can still take the message.
        for (JsonObject message : received) {
            if (type.equals(message.get("type").getAsString())) {
                return true;
            }
        }
        return false;
    }

    public void awaitClosed() throws Exception {
        closed.get(10, TimeUnit.SECONDS);
    }

    public void close() {
        // Sends the close frame, then waits for the server's close. If that wait times out or
        // fails, the connection is aborted so the test does not hang.
        webSocket.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
        try {
            awaitClosed();
        } catch (Exception ex) {
            webSocket.abort();
        }
    }

    @Override
    public CompletionStage<?> onText(WebSocket socket, CharSequence data, boolean last) {
        partial.append(data);
        if (last) {
            // Parses only once the whole message has arrived, then clears the buffer for the next
            // one.
            JsonObject message = JsonParser.parseString(partial.toString()).getAsJsonObject();
            partial.setLength(0);
            // Only the add and notify are synchronized; parsing runs outside the monitor.
            synchronized (this) {
                received.add(message);
                notifyAll();
            }
        }
        // The Java WebSocket delivers the next frame only after request, so without this call no
        // further messages would arrive.
        socket.request(1);
        return null;
    }

    @Override
    public CompletionStage<?> onClose(WebSocket socket, int statusCode, String reason) {
        closed.complete(null);
        return null;
    }

    @Override
    public void onError(WebSocket socket, Throwable error) {
        closed.complete(null);
    }
}
