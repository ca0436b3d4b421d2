/*
 * A websocket message typed cancelamentoMarcacao that carries the funcionario and funcao of a
 * marcacao the client dropped. dispatch hands it to onCancelaMarcacao of a handler implementing
 * the nested interface, together with the client it came from.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;
import com.fenvanix.pontual.webapi.FuncaoDto;
import com.fenvanix.pontual.webapi.FuncionarioDto;

/**
 * Marcacao cancelled by the funcionario before being made.
 */
public class CancelamentoMarcacaoMessage extends WebSocketMessage<CancelamentoMarcacaoMessage, CancelamentoMarcacaoMessage.CancelamentoMarcacaoMessageHandler> {
  /**
   * Pairs the name cancelamentoMarcacao with this class; getType returns this same constant for
   * every instance.
   */
  public static final WebSocketMessageType<CancelamentoMarcacaoMessage> TYPE = new WebSocketMessageType<CancelamentoMarcacaoMessage>("cancelamentoMarcacao", CancelamentoMarcacaoMessage.class);

  private FuncionarioDto funcionario;
  private FuncaoDto funcao;

  /**
   * There are no setters or filling constructor, so an instance built here keeps both fields null.
   */
  public CancelamentoMarcacaoMessage() {
  }

  public FuncionarioDto getFuncionario() {
    return funcionario;
  }

  public FuncaoDto getFuncao() {
    return funcao;
  }

  @Override
  public void dispatch(WebSocketClient client, CancelamentoMarcacaoMessageHandler handler) {
    handler.onCancelaMarcacao(client, this);
  }

  @Override
  public WebSocketMessageType<CancelamentoMarcacaoMessage> getType() {
    return TYPE;
  }

  /**
   * The single callback for this message, given the sending client and the message.
   */
  public interface CancelamentoMarcacaoMessageHandler extends WebSocketMessageHandler {
    void onCancelaMarcacao(WebSocketClient client, CancelamentoMarcacaoMessage message);
  }
}
