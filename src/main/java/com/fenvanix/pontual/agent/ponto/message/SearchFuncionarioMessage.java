/*
 * Carries a "searchFuncionario" request with the card number to look for among the open relogio's
 * funcionarios. dispatch passes it, with the sending client, to onSearchFuncionario of a
 * SearchFuncionarioMessageHandler. That handler reads the number through getNumeroCartaoPonto.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Search of the open relogio's funcionarios by card.
 */
public class SearchFuncionarioMessage extends WebSocketMessage<SearchFuncionarioMessage, SearchFuncionarioMessage.SearchFuncionarioMessageHandler> {
  public static final WebSocketMessageType<SearchFuncionarioMessage> TYPE = new WebSocketMessageType<SearchFuncionarioMessage>("searchFuncionario", SearchFuncionarioMessage.class);

  /**
   * Held as a String, so the number is kept exactly as written, leading zeros included. No
   * constructor or setter assigns it, so a new instance holds null.
   */
  private String numeroCartaoPonto;

  public SearchFuncionarioMessage() {
  }

  public String getNumeroCartaoPonto() {
    return numeroCartaoPonto;
  }

  @Override
  public void dispatch(WebSocketClient client, SearchFuncionarioMessageHandler handler) {
    handler.onSearchFuncionario(client, this);
  }

  @Override
  public WebSocketMessageType<SearchFuncionarioMessage> getType() {
    return TYPE;
  }

  public interface SearchFuncionarioMessageHandler extends WebSocketMessageHandler {
    void onSearchFuncionario(WebSocketClient client, SearchFuncionarioMessage message);
  }
}
