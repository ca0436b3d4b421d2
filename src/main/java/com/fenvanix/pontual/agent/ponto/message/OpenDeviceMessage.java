/*
 * Carries the "openDevice" request, which has no fields. dispatch passes it, with the sending
 * client, to onOpenDevice of an OpenDeviceMessageHandler, the interface a receiver implements to
 * act on it.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Opens the fingerprint reader of the open relogio.
 */
public class OpenDeviceMessage extends WebSocketMessage<OpenDeviceMessage, OpenDeviceMessage.OpenDeviceMessageHandler> {
  public static final WebSocketMessageType<OpenDeviceMessage> TYPE = new WebSocketMessageType<OpenDeviceMessage>("openDevice", OpenDeviceMessage.class);

  public OpenDeviceMessage() {
  }

  @Override
  public void dispatch(WebSocketClient client, OpenDeviceMessageHandler handler) {
    handler.onOpenDevice(client, this);
  }

  @Override
  public WebSocketMessageType<OpenDeviceMessage> getType() {
    return TYPE;
  }

  /**
   * Handler contract for this message only. It extends the marker interface so it can serve as the
   * H type argument of WebSocketMessage.
   */
  public interface OpenDeviceMessageHandler extends WebSocketMessageHandler {
    void onOpenDevice(WebSocketClient client, OpenDeviceMessage message);
  }
}
