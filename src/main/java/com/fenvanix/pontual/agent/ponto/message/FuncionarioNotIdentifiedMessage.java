/*
 * A websocket message typed funcionarioNotIdentified whose two flags tell how identification
 * failed. Like the identified message, its dispatch is empty, so a received copy reaches no
 * handler.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Funcionario not identified: by fingerprint (biometrico) or, the card found, with no fingerprint registered (semDigitalCadastrada).
 */
public class FuncionarioNotIdentifiedMessage extends WebSocketMessage<FuncionarioNotIdentifiedMessage, WebSocketMessageHandler> {
  /**
   * Pairs the name funcionarioNotIdentified with this class; getType returns this same constant.
   */
  public static final WebSocketMessageType<FuncionarioNotIdentifiedMessage> TYPE = new WebSocketMessageType<FuncionarioNotIdentifiedMessage>("funcionarioNotIdentified", FuncionarioNotIdentifiedMessage.class);

  private boolean biometrico;
  private boolean semDigitalCadastrada;

  public FuncionarioNotIdentifiedMessage() {
  }

  /**
   * The two flags are independent booleans, and nothing here stops both from being true.
   */
  public FuncionarioNotIdentifiedMessage(boolean biometrico, boolean semDigitalCadastrada) {
    this.biometrico = biometrico;
    this.semDigitalCadastrada = semDigitalCadastrada;
  }

  public boolean isBiometrico() {
    return biometrico;
  }

  public boolean isSemDigitalCadastrada() {
    return semDigitalCadastrada;
  }

  /**
   * Empty, so the handler argument is never used.
   */
  @Override
  public void dispatch(WebSocketClient client, WebSocketMessageHandler handler) {

  }

  @Override
  public WebSocketMessageType<FuncionarioNotIdentifiedMessage> getType() {
    return TYPE;
  }
}
