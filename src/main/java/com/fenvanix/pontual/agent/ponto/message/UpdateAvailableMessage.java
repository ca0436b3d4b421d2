/*
 * Carries "updateAvailable" with one flag, fromUserInteraction, set by the one-argument
 * constructor. It is typed with the base handler and its dispatch calls nothing, so it is built
 * and sent rather than routed to a handler.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * The agent is outdated and an update is available.
 */
public class UpdateAvailableMessage extends WebSocketMessage<UpdateAvailableMessage, WebSocketMessageHandler> {
  public static final WebSocketMessageType<UpdateAvailableMessage> TYPE = new WebSocketMessageType<UpdateAvailableMessage>("updateAvailable", UpdateAvailableMessage.class);

  private boolean fromUserInteraction;

  /**
   * Leaves fromUserInteraction false, the default for a boolean field.
   */
  public UpdateAvailableMessage() {
  }

  /**
   * Sets the flag; none of the methods shown changes it after construction.
   */
  public UpdateAvailableMessage(boolean fromUserInteraction) {
    this.fromUserInteraction = fromUserInteraction;
  }

  public boolean isFromUserInteraction() {
    return fromUserInteraction;
  }

  @Override
  public void dispatch(WebSocketClient client, WebSocketMessageHandler handler) {

  }

  @Override
  public WebSocketMessageType<UpdateAvailableMessage> getType() {
    return TYPE;
  }
}
