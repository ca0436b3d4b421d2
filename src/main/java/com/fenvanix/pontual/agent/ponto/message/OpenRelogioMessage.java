/*
 * Carries "openRelogio" with the relogio to open. It is typed with the base handler and its
 * dispatch calls nothing, so it is built through the one-argument constructor and sent rather than
 * routed to a handler.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;
import com.fenvanix.pontual.webapi.RelogioDto;

/**
 * Opens the given relogio.
 */
public class OpenRelogioMessage extends WebSocketMessage<OpenRelogioMessage, WebSocketMessageHandler> {
  public static final WebSocketMessageType<OpenRelogioMessage> TYPE = new WebSocketMessageType<OpenRelogioMessage>("openRelogio", OpenRelogioMessage.class);

  private RelogioDto relogio;

  /**
   * Leaves relogio null, so getRelogio then returns null.
   */
  public OpenRelogioMessage() {
  }

  public OpenRelogioMessage(RelogioDto relogio) {
    this.relogio = relogio;
  }

  /**
   * Returns the object given to the constructor, not a copy.
   */
  public RelogioDto getRelogio() {
    return relogio;
  }

  @Override
  public void dispatch(WebSocketClient client, WebSocketMessageHandler handler) {

  }

  @Override
  public WebSocketMessageType<OpenRelogioMessage> getType() {
    return TYPE;
  }
}
