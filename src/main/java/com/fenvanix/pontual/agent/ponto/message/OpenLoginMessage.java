/*
 * Carries "openLogin", a message with no fields and no handler interface of its own. dispatch does
 * nothing, so its meaning lies entirely in the type identifier it is sent with.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Opens the login.
 */
public class OpenLoginMessage extends WebSocketMessage<OpenLoginMessage, WebSocketMessageHandler> {
  /**
   * getType returns this one instance for every message.
   */
  public static final WebSocketMessageType<OpenLoginMessage> TYPE = new WebSocketMessageType<OpenLoginMessage>("openLogin", OpenLoginMessage.class);

  public OpenLoginMessage() {
  }

  @Override
  public void dispatch(WebSocketClient client, WebSocketMessageHandler handler) {

  }

  @Override
  public WebSocketMessageType<OpenLoginMessage> getType() {
    return TYPE;
  }
}
