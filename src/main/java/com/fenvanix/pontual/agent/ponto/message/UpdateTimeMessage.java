/*
 * Carries "updateTime" with date, hour and minute as three strings. equals and hashCode compare
 * only those three values, so two instances built from the same strings count as the same message,
 * DEFAULT included.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

import java.util.Objects;

/**
 * Date and time of the open relogio; equal by value, since only changes are sent.
 */
public class UpdateTimeMessage extends WebSocketMessage<UpdateTimeMessage, WebSocketMessageHandler> {
  public static final WebSocketMessageType<UpdateTimeMessage> TYPE = new WebSocketMessageType<UpdateTimeMessage>("updateTime", UpdateTimeMessage.class);

  /**
   * Sent while no relogio is open.
   */
  public static final UpdateTimeMessage DEFAULT = new UpdateTimeMessage("", "--", "--");

  private String data;
  private String hora;
  private String minuto;

  public UpdateTimeMessage() {
  }

  public UpdateTimeMessage(String data, String hora, String minuto) {
    this.data = data;
    this.hora = hora;
    this.minuto = minuto;
  }

  public String getData() {
    return data;
  }

  public String getHora() {
    return hora;
  }

  public String getMinuto() {
    return minuto;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof UpdateTimeMessage)) {
      return false;
    }
    UpdateTimeMessage other = (UpdateTimeMessage) obj;
    // Objects.equals lets any field be null: two null fields match, but null and non-null do not.
    // For example, a message with hora "08" and minuto "05" equals another with the same data,
    // hora "08" and minuto "05", but not one with minuto "06".
    return Objects.equals(data, other.data) && Objects.equals(hora, other.hora) && Objects.equals(minuto, other.minuto);
  }

  @Override
  public int hashCode() {
    // Built from the same three fields as equals, so equal messages always give equal hashes.
    return Objects.hash(data, hora, minuto);
  }

  @Override
  public void dispatch(WebSocketClient client, WebSocketMessageHandler handler) {

  }

  @Override
  public WebSocketMessageType<UpdateTimeMessage> getType() {
    return TYPE;
  }
}
