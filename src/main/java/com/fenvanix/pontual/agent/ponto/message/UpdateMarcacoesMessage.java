/*
 * Carries "updateMarcacoes" with a list of marcacoes and a count of the ones not yet synchronized,
 * both given to the two-argument constructor. It has no handler interface and dispatch calls
 * nothing, so it is built and sent rather than routed.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;
import com.fenvanix.pontual.webapi.MarcacaoDto;

import java.util.List;

/**
 * Latest marcacoes of the open relogio (empty when it doesn't show them) and how many are not synchronized yet.
 */
public class UpdateMarcacoesMessage extends WebSocketMessage<UpdateMarcacoesMessage, WebSocketMessageHandler> {
  public static final WebSocketMessageType<UpdateMarcacoesMessage> TYPE = new WebSocketMessageType<UpdateMarcacoesMessage>("updateMarcacoes", UpdateMarcacoesMessage.class);

  private List<MarcacaoDto> marcacoes;
  /**
   * A Long rather than a long, so it can be null, as it is after the no-argument constructor.
   */
  private Long quantidadeNaoSincronizadas;

  public UpdateMarcacoesMessage() {
  }

  /**
   * Stores the list as passed, without a copy, so later changes to that list show through
   * getMarcacoes.
   */
  public UpdateMarcacoesMessage(List<MarcacaoDto> marcacoes, Long quantidadeNaoSincronizadas) {
    this.marcacoes = marcacoes;
    this.quantidadeNaoSincronizadas = quantidadeNaoSincronizadas;
  }

  public List<MarcacaoDto> getMarcacoes() {
    return marcacoes;
  }

  public Long getQuantidadeNaoSincronizadas() {
    return quantidadeNaoSincronizadas;
  }

  @Override
  public void dispatch(WebSocketClient client, WebSocketMessageHandler handler) {

  }

  @Override
  public WebSocketMessageType<UpdateMarcacoesMessage> getType() {
    return TYPE;
  }
}
