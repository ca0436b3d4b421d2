package com.fenvanix.pontual.agent;

import com.fenvanix.pontual.agent.websocket.HandlerRegistration;
import com.fenvanix.pontual.agent.websocket.WebSocketClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Protocolo de comunicação com o cliente conectado ao PontualAgent
 */
public abstract class Protocol {

  /**
   * Filled by addHandler. After tearDown the list is empty, so a second tearDown removes nothing.
   */
  private final List<HandlerRegistration> registrations = new ArrayList<>();

  /**
   * Guarda o registro de um handler para que seja removido no tearDown
   *
   * @param registration Registro do handler
   */
  protected void addHandler(HandlerRegistration registration) {
    registrations.add(registration);
  }

  /**
   * Inicializa o protocolo
   */
  public abstract void setUp();

  /**
   * Finaliza o protocolo removendo todos os handlers registrados
   */
  public void tearDown() {
    // Removal happens before clearing; clearing first would leave every handler registered.
    for (HandlerRegistration registration : registrations) {
      registration.removeHandler();
    }
    registrations.clear();
  }

  /**
   * Executado quando o cliente conclui o handshake
   *
   * @param client Cliente conectado
   */
  public abstract void onConnect(WebSocketClient client);

  /**
   * Executado quando o cliente é desconectado
   *
   * @param client Cliente desconectado
   */
  public void onDisconnect(WebSocketClient client) {
  }

  public abstract ProtocolType getType();
}
