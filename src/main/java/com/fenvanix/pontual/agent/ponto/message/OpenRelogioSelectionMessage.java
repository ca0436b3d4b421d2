/*
 * Carries a list of RelogioDto objects as a WebSocket message, and reports the shared static TYPE
 * constant as its message type for every instance.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;
import com.fenvanix.pontual.webapi.RelogioDto;

import java.util.List;

public class OpenRelogioSelectionMessage extends WebSocketMessage<OpenRelogioSelectionMessage, WebSocketMessageHandler> {
  public static final WebSocketMessageType<OpenRelogioSelectionMessage> TYPE = new WebSocketMessageType<OpenRelogioSelectionMessage>("openRelogionSelection", OpenRelogioSelectionMessage.class);

  private List<RelogioDto> relogios;

  /**
   * Leaves relogios null, so getRelogios returns null for an instance built this way, since
   * nothing in this class sets the field later.
   */
  public OpenRelogioSelectionMessage() {
  }

  /**
   * Keeps the caller's list reference rather than a copy, so later changes to that list show
   * through getRelogios.
   */
  public OpenRelogioSelectionMessage(List<RelogioDto> relogios) {
    this.relogios = relogios;
  }

  public List<RelogioDto> getRelogios() {
    return relogios;
  }

  @Override
  public void dispatch(WebSocketClient cli, WebSocketMessageHandler handler) {

  }

  @Override
  public WebSocketMessageType<OpenRelogioSelectionMessage> getType() {
    return TYPE;
  }
}
