/*
 * Carries "error" with the text given to the one-argument constructor. Its dispatch calls nothing
 * and it has no handler interface, so it is built and sent, not routed to a handler.
 */
package com.fenvanix.pontual.agent.websocket.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Error shown to the user.
 */
public class ErrorMessage extends WebSocketMessage<ErrorMessage, WebSocketMessageHandler> {

  public static final WebSocketMessageType<ErrorMessage> TYPE = new WebSocketMessageType<ErrorMessage>("error", ErrorMessage.class);

  private String message;

  /**
   * Leaves message null, so getMessage returns null.
   */
  public ErrorMessage() {
  }

  public ErrorMessage(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  @Override
  public void dispatch(WebSocketClient cli, WebSocketMessageHandler handler) {

  }

  @Override
  public WebSocketMessageType<ErrorMessage> getType() {
    return TYPE;
  }
}
