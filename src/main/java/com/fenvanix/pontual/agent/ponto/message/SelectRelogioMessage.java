/*
 * Carries a "selectRelogio" request with the chosen relogio and the auto-open flag. dispatch
 * routes it, with the sending client, to onSelectRelogio of a SelectRelogioMessageHandler, which
 * reads both values through the getters.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;
import com.fenvanix.pontual.webapi.RelogioDto;

/**
 * Relogio chosen to be opened; autoOpenEnabled opens it with no login on the next connections.
 */
public class SelectRelogioMessage extends WebSocketMessage<SelectRelogioMessage, SelectRelogioMessage.SelectRelogioMessageHandler> {
  public static final WebSocketMessageType<SelectRelogioMessage> TYPE = new WebSocketMessageType<SelectRelogioMessage>("selectRelogio", SelectRelogioMessage.class);

  /**
   * No constructor or setter here sets either field. A new instance has a null relogio and
   * autoOpenEnabled false until something outside these methods fills them.
   */
  private RelogioDto relogio;
  private boolean autoOpenEnabled;

  public SelectRelogioMessage() {
  }

  public RelogioDto getRelogio() {
    return relogio;
  }

  public boolean isAutoOpenEnabled() {
    return autoOpenEnabled;
  }

  @Override
  public void dispatch(WebSocketClient client, SelectRelogioMessageHandler handler) {
    handler.onSelectRelogio(client, this);
  }

  @Override
  public WebSocketMessageType<SelectRelogioMessage> getType() {
    return TYPE;
  }

  /**
   * Contract a receiver implements to act on this message.
   */
  public interface SelectRelogioMessageHandler extends WebSocketMessageHandler {
    void onSelectRelogio(WebSocketClient client, SelectRelogioMessage message);
  }
}
