/*
 * A websocket message typed forceSyncronization that carries no data. dispatch hands it to
 * onForceSyncronization of the nested SyncMarcacoesMessageHandler, together with the client it
 * came from.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Immediate sync of the marcacoes, funcionarios, relogio and machine report.
 */
public class ForceSyncronizationMessage extends WebSocketMessage<ForceSyncronizationMessage, ForceSyncronizationMessage.SyncMarcacoesMessageHandler> {
  public static final WebSocketMessageType<ForceSyncronizationMessage> TYPE = new WebSocketMessageType<ForceSyncronizationMessage>("forceSyncronization", ForceSyncronizationMessage.class);

  public ForceSyncronizationMessage() {
  }

  /**
   * With no payload, the handler acts on the request alone.
   */
  @Override
  public void dispatch(WebSocketClient client, SyncMarcacoesMessageHandler handler) {
    handler.onForceSyncronization(client, this);
  }

  @Override
  public WebSocketMessageType<ForceSyncronizationMessage> getType() {
    return TYPE;
  }

  /**
   * Its single method receives the client the message came from along with the message itself.
   */
  public interface SyncMarcacoesMessageHandler extends WebSocketMessageHandler {
    void onForceSyncronization(WebSocketClient client, ForceSyncronizationMessage message);
  }
}
