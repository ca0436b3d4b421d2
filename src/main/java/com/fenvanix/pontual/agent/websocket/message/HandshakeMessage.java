/*
 * Carries "handshake" with the requested protocol type. dispatch passes it, with the sending
 * client, to onHandshake of a HandshakeMessageHandler, which reads the choice through
 * getProtocolType.
 */
package com.fenvanix.pontual.agent.websocket.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * The client's first message: the protocol it wants to use (ponto or cadastro).
 */
public class HandshakeMessage extends WebSocketMessage<HandshakeMessage, HandshakeMessage.HandshakeMessageHandler> {

  public static final WebSocketMessageType<HandshakeMessage> TYPE = new WebSocketMessageType<HandshakeMessage>("handshake", HandshakeMessage.class);

  /**
   * No constructor or setter assigns it, so a new instance holds null until something outside
   * these methods fills it. It is a free string, and nothing here checks it against the protocol
   * names.
   */
  private String protocolType;

  public HandshakeMessage() {
  }

  public String getProtocolType() {
    return protocolType;
  }

  @Override
  public void dispatch(WebSocketClient cli, HandshakeMessageHandler handler) {
    handler.onHandshake(cli, this);
  }

  @Override
  public WebSocketMessageType<HandshakeMessage> getType() {
    return TYPE;
  }

  public interface HandshakeMessageHandler extends WebSocketMessageHandler {

    void onHandshake(WebSocketClient client, HandshakeMessage message);
  }
}
