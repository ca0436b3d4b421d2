/*
 * Carries a text notice for the websocket client under the type key "info", plus a flag saying
 * whether the notice closes by itself. The flag starts true, so only the two-argument constructor
 * can turn it off. On receipt, dispatch takes no action for this type.
 */
package com.fenvanix.pontual.agent.websocket.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Notice shown to the user; autoClose false keeps it on screen until the next one.
 */
public class InfoMessage extends WebSocketMessage<InfoMessage, WebSocketMessageHandler> {

  /**
   * A single type instance shared by every InfoMessage; getType returns it, which ties each notice
   * to the "info" key.
   */
  public static final WebSocketMessageType<InfoMessage> TYPE = new WebSocketMessageType<InfoMessage>("info", InfoMessage.class);

  private String message;

  /**
   * Stays true for the no-argument and one-argument constructors.
   */
  private boolean autoClose = true;

  public InfoMessage() {
  }

  public InfoMessage(String message) {
    this.message = message;
  }

  public InfoMessage(String message, boolean autoClose) {
    this.message = message;
    this.autoClose = autoClose;
  }

  public String getMessage() {
    return message;
  }

  public boolean isAutoClose() {
    return autoClose;
  }

  @Override
  public void dispatch(WebSocketClient cli, WebSocketMessageHandler handler) {

  }

  @Override
  public WebSocketMessageType<InfoMessage> getType() {
    return TYPE;
  }
}
