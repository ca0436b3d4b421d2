/*
 * A websocket message typed funcionarioSemPermissao whose two flags, cancelado and falhaRegistro,
 * tell which alert to sound. dispatch forwards it to onAlertaFuncionarioSemPermissao of the nested
 * handler, together with the sending client.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Sound alert of a funcionario without permission, of a cancelled marcacao or of a failed one.
 */
public class FuncionarioSemPermissaoMessage extends WebSocketMessage<FuncionarioSemPermissaoMessage, FuncionarioSemPermissaoMessage.FuncionarioSemPermissaoMessageHandler> {
  public static final WebSocketMessageType<FuncionarioSemPermissaoMessage> TYPE = new WebSocketMessageType<FuncionarioSemPermissaoMessage>("funcionarioSemPermissao", FuncionarioSemPermissaoMessage.class);

  /**
   * When both flags are false, neither the cancelled case nor the failed case applies.
   */
  private boolean cancelado;
  private boolean falhaRegistro;

  /**
   * This is the only constructor and there are no setters, so an instance built here keeps both
   * flags false.
   */
  public FuncionarioSemPermissaoMessage() {
  }

  public boolean isCancelado() {
    return cancelado;
  }

  public boolean isFalhaRegistro() {
    return falhaRegistro;
  }

  @Override
  public void dispatch(WebSocketClient client, FuncionarioSemPermissaoMessageHandler handler) {
    handler.onAlertaFuncionarioSemPermissao(client, this);
  }

  @Override
  public WebSocketMessageType<FuncionarioSemPermissaoMessage> getType() {
    return TYPE;
  }

  /**
   * Its single method receives the client the alert came from along with the message.
   */
  public interface FuncionarioSemPermissaoMessageHandler extends WebSocketMessageHandler {
    void onAlertaFuncionarioSemPermissao(WebSocketClient client, FuncionarioSemPermissaoMessage message);
  }
}
