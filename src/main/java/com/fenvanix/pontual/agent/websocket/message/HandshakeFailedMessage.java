/*
 * Carries "handshakeFailed" with the reason text given to the one-argument constructor. It is
 * typed with the base handler and has an empty dispatch, so it is built and sent rather than
 * routed.
 */
package com.fenvanix.pontual.agent.websocket.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Answer to a refused handshake, with the reason; the socket is closed right after it.
 */
public class HandshakeFailedMessage extends WebSocketMessage<HandshakeFailedMessage, WebSocketMessageHandler> {

  public static final WebSocketMessageType<HandshakeFailedMessage> TYPE = new WebSocketMessageType<HandshakeFailedMessage>("handshakeFailed", HandshakeFailedMessage.class);

  private String message;

  public HandshakeFailedMessage() {
  }

  /**
   * The reason is stored as given; nothing here checks it for null or empty.
   */
  public HandshakeFailedMessage(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  @Override
  public void dispatch(WebSocketClient cli, WebSocketMessageHandler handler) {

  }

  @Override
  public WebSocketMessageType<HandshakeFailedMessage> getType() {
    return TYPE;
  }
}
