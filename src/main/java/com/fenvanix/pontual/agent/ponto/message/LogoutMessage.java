/*
 * Carries the "logout" request, which has no fields. The type constant pairs that identifier with
 * this class, and dispatch hands the message, together with the sending client, to onLogout of a
 * LogoutMessageHandler. Only its type tells the receiver what to do.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Logout of the user: closes the relogio and turns auto-open off.
 */
public class LogoutMessage extends WebSocketMessage<LogoutMessage, LogoutMessage.LogoutMessageHandler> {
  /**
   * Single shared type object; getType returns this same instance for every message.
   */
  public static final WebSocketMessageType<LogoutMessage> TYPE = new WebSocketMessageType<LogoutMessage>("logout", LogoutMessage.class);

  public LogoutMessage() {
  }

  @Override
  public void dispatch(WebSocketClient client, LogoutMessageHandler handler) {
    handler.onLogout(client, this);
  }

  @Override
  public WebSocketMessageType<LogoutMessage> getType() {
    return TYPE;
  }

  public interface LogoutMessageHandler extends WebSocketMessageHandler {
    void onLogout(WebSocketClient client, LogoutMessage message);
  }
}
