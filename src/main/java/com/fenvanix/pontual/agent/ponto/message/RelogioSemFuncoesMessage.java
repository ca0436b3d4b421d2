/*
 * Carries "relogioSemFuncoes", a notice with no fields that no funcao of the open relogio is
 * enabled. It has no handler interface and an empty dispatch, so only its type identifier tells
 * the receiver what happened.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * The relogio has no funcao enabled.
 */
public class RelogioSemFuncoesMessage extends WebSocketMessage<RelogioSemFuncoesMessage, WebSocketMessageHandler> {
  /**
   * Shared type object; getType returns it for every instance.
   */
  public static final WebSocketMessageType<RelogioSemFuncoesMessage> TYPE = new WebSocketMessageType<RelogioSemFuncoesMessage>("relogioSemFuncoes", RelogioSemFuncoesMessage.class);

  public RelogioSemFuncoesMessage() {
  }

  @Override
  public void dispatch(WebSocketClient client, WebSocketMessageHandler handler) {

  }

  @Override
  public WebSocketMessageType<RelogioSemFuncoesMessage> getType() {
    return TYPE;
  }
}
