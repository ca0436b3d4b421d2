/*
 * Carries the "handshakeSuccess" reply, which has no fields. It has no handler interface and its
 * dispatch calls nothing, so only its type identifier carries meaning when it is sent.
 */
package com.fenvanix.pontual.agent.websocket.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Answer to an accepted handshake.
 */
public class HandshakeSuccessMessage extends WebSocketMessage<HandshakeSuccessMessage, WebSocketMessageHandler> {

  /**
   * Shared type object; getType returns it for every instance.
   */
  public static final WebSocketMessageType<HandshakeSuccessMessage> TYPE = new WebSocketMessageType<HandshakeSuccessMessage>("handshakeSuccess", HandshakeSuccessMessage.class);

  public HandshakeSuccessMessage() {
  }

  @Override
  public void dispatch(WebSocketClient cli, WebSocketMessageHandler handler) {

  }

  @Override
  public WebSocketMessageType<HandshakeSuccessMessage> getType() {
    return TYPE;
  }
}
