/*
 * Carries "relogioSemFuncionarios", a notice with no fields that the open relogio has no
 * funcionario. Its dispatch calls nothing and it has no handler interface, so the type identifier
 * alone carries the notice.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * The relogio has no funcionario.
 */
public class RelogioSemFuncionariosMessage extends WebSocketMessage<RelogioSemFuncionariosMessage, WebSocketMessageHandler> {
  /**
   * Shared type object that getType returns for every instance.
   */
  public static final WebSocketMessageType<RelogioSemFuncionariosMessage> TYPE = new WebSocketMessageType<RelogioSemFuncionariosMessage>("relogioSemFuncionarios", RelogioSemFuncionariosMessage.class);

  public RelogioSemFuncionariosMessage() {
  }

  @Override
  public void dispatch(WebSocketClient client, WebSocketMessageHandler handler) {

  }

  @Override
  public WebSocketMessageType<RelogioSemFuncionariosMessage> getType() {
    return TYPE;
  }
}
