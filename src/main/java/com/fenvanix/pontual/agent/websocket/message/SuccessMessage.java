/*
 * Carries a success text for the websocket client under the type key "success", with no other
 * state. Dispatch takes no action when one arrives, so the type is only sent.
 */
package com.fenvanix.pontual.agent.websocket.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Success notice shown to the user.
 */
public class SuccessMessage extends WebSocketMessage<SuccessMessage, WebSocketMessageHandler> {

  /**
   * A single type instance shared by every SuccessMessage and returned by getType.
   */
  public static final WebSocketMessageType<SuccessMessage> TYPE = new WebSocketMessageType<SuccessMessage>("success", SuccessMessage.class);

  private String message;

  public SuccessMessage() {
  }

  public SuccessMessage(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  @Override
  public void dispatch(WebSocketClient cli, WebSocketMessageHandler handler) {

  }

  @Override
  public WebSocketMessageType<SuccessMessage> getType() {
    return TYPE;
  }
}
