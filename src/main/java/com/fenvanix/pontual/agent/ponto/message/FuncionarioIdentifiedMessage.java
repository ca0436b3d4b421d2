/*
 * A websocket message typed funcionarioIdentified that carries the identified funcionarios, the
 * time of the last marcacao as a string, and whether identification was biometric. Its handler
 * type is the plain WebSocketMessageHandler and dispatch is empty, so a received copy calls
 * nothing.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;
import com.fenvanix.pontual.webapi.FuncionarioDto;

import java.util.List;

/**
 * Funcionarios identified by card or, when biometrico, by fingerprint.
 */
public class FuncionarioIdentifiedMessage extends WebSocketMessage<FuncionarioIdentifiedMessage, WebSocketMessageHandler> {
  public static final WebSocketMessageType<FuncionarioIdentifiedMessage> TYPE = new WebSocketMessageType<FuncionarioIdentifiedMessage>("funcionarioIdentified", FuncionarioIdentifiedMessage.class);

  /**
   * A list, so one identification can yield more than one funcionario.
   */
  private List<FuncionarioDto> funcionarios;
  /**
   * Kept as a string in whatever format the caller passes.
   */
  private String dataHoraUltimaMarcacao;
  private boolean biometrico;

  public FuncionarioIdentifiedMessage() {
  }

  /**
   * The fields are set only here, as there are no setters.
   */
  public FuncionarioIdentifiedMessage(List<FuncionarioDto> funcionarios, String dataHoraUltimaMarcacao, boolean biometrico) {
    this.funcionarios = funcionarios;
    this.dataHoraUltimaMarcacao = dataHoraUltimaMarcacao;
    this.biometrico = biometrico;
  }

  public List<FuncionarioDto> getFuncionarios() {
    return funcionarios;
  }

  public String getDataHoraUltimaMarcacao() {
    return dataHoraUltimaMarcacao;
  }

  public boolean isBiometrico() {
    return biometrico;
  }

  @Override
  public void dispatch(WebSocketClient client, WebSocketMessageHandler handler) {

  }

  @Override
  public WebSocketMessageType<FuncionarioIdentifiedMessage> getType() {
    return TYPE;
  }
}
