/*
 * A websocket message typed login that carries a usuario and senha. dispatch passes it to onLogin
 * of the nested handler together with the sending client.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Login of the user with usuario and senha.
 */
public class LoginMessage extends WebSocketMessage<LoginMessage, LoginMessage.LoginMessageHandler> {
  public static final WebSocketMessageType<LoginMessage> TYPE = new WebSocketMessageType<LoginMessage>("login", LoginMessage.class);

  private String usuario;
  private String senha;

  /**
   * There are no setters or filling constructor, so an instance built here has null credentials.
   */
  public LoginMessage() {
  }

  public String getUsuario() {
    return usuario;
  }

  public String getSenha() {
    return senha;
  }

  @Override
  public void dispatch(WebSocketClient client, LoginMessageHandler handler) {
    handler.onLogin(client, this);
  }

  @Override
  public WebSocketMessageType<LoginMessage> getType() {
    return TYPE;
  }

  /**
   * The single callback that receives each login message.
   */
  public interface LoginMessageHandler extends WebSocketMessageHandler {
    void onLogin(WebSocketClient client, LoginMessage message);
  }
}
