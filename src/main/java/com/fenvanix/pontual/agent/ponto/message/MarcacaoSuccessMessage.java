/*
 * Carries "marcacaoSuccess", which reports which funcionario was marked in which funcao. Unlike
 * MarcacaoMessage it is typed with the base WebSocketMessageHandler and its dispatch calls
 * nothing. It is meant to be built with the two-argument constructor and sent, not routed to a
 * handler.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;
import com.fenvanix.pontual.webapi.FuncaoDto;
import com.fenvanix.pontual.webapi.FuncionarioDto;

/**
 * Marcacao of the funcionario in the funcao made.
 */
public class MarcacaoSuccessMessage extends WebSocketMessage<MarcacaoSuccessMessage, WebSocketMessageHandler> {
  public static final WebSocketMessageType<MarcacaoSuccessMessage> TYPE = new WebSocketMessageType<MarcacaoSuccessMessage>("marcacaoSuccess", MarcacaoSuccessMessage.class);

  private FuncionarioDto funcionario;
  private FuncaoDto funcao;

  /**
   * Leaves both fields null; the two-argument constructor below is the one that fills them.
   */
  public MarcacaoSuccessMessage() {
  }

  public MarcacaoSuccessMessage(FuncionarioDto funcionario, FuncaoDto funcao) {
    this.funcionario = funcionario;
    this.funcao = funcao;
  }

  public FuncionarioDto getFuncionario() {
    return funcionario;
  }

  public FuncaoDto getFuncao() {
    return funcao;
  }

  @Override
  public void dispatch(WebSocketClient client, WebSocketMessageHandler handler) {

  }

  @Override
  public WebSocketMessageType<MarcacaoSuccessMessage> getType() {
    return TYPE;
  }
}
