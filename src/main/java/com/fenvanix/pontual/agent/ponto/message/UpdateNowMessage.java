/*
 * Carries the "updateNow" request, which has no fields. dispatch passes it, with the sending
 * client, to onUpdateNow of an UpdateNowMessageMessageHandler, the interface a receiver implements
 * to act on it.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Update now: the agent shuts down to be updated.
 */
public class UpdateNowMessage extends WebSocketMessage<UpdateNowMessage, UpdateNowMessage.UpdateNowMessageMessageHandler> {
  public static final WebSocketMessageType<UpdateNowMessage> TYPE = new WebSocketMessageType<UpdateNowMessage>("updateNow", UpdateNowMessage.class);

  public UpdateNowMessage() {
  }

  @Override
  public void dispatch(WebSocketClient client, UpdateNowMessageMessageHandler handler) {
    handler.onUpdateNow(client, this);
  }

  @Override
  public WebSocketMessageType<UpdateNowMessage> getType() {
    return TYPE;
  }

  /**
   * Extends the marker interface so it fits the H type argument of WebSocketMessage. Its one
   * method receives both the client and the message.
   */
  public interface UpdateNowMessageMessageHandler extends WebSocketMessageHandler {
    void onUpdateNow(WebSocketClient client, UpdateNowMessage message);
  }
}
