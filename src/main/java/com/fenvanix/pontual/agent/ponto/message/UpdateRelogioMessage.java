/*
 * Carries "updateRelogio" with the relogio given to the one-argument constructor. It is typed with
 * the base handler and has an empty dispatch, so it is built and sent rather than routed to a
 * handler.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;
import com.fenvanix.pontual.webapi.RelogioDto;

/**
 * The open relogio as updated by its sync.
 */
public class UpdateRelogioMessage extends WebSocketMessage<UpdateRelogioMessage, WebSocketMessageHandler> {
  public static final WebSocketMessageType<UpdateRelogioMessage> TYPE = new WebSocketMessageType<UpdateRelogioMessage>("updateRelogio", UpdateRelogioMessage.class);

  private RelogioDto relogio;

  /**
   * Leaves relogio null, so getRelogio returns null.
   */
  public UpdateRelogioMessage() {
  }

  public UpdateRelogioMessage(RelogioDto relogio) {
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
  public WebSocketMessageType<UpdateRelogioMessage> getType() {
    return TYPE;
  }
}
