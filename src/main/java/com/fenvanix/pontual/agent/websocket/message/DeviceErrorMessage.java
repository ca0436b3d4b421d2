/*
 * Carries "deviceError" with the text given to the one-argument constructor. It is typed with the
 * base handler and its dispatch calls nothing, so it is built and sent rather than routed to a
 * handler.
 */
package com.fenvanix.pontual.agent.websocket.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Error of the biometric device.
 */
public class DeviceErrorMessage extends WebSocketMessage<DeviceErrorMessage, WebSocketMessageHandler> {

  public static final WebSocketMessageType<DeviceErrorMessage> TYPE = new WebSocketMessageType<DeviceErrorMessage>("deviceError", DeviceErrorMessage.class);

  private String message;

  /**
   * Leaves message null, so getMessage returns null.
   */
  public DeviceErrorMessage() {
  }

  public DeviceErrorMessage(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  @Override
  public void dispatch(WebSocketClient cli, WebSocketMessageHandler handler) {

  }

  @Override
  public WebSocketMessageType<DeviceErrorMessage> getType() {
    return TYPE;
  }
}
