/*
 * Carries a "marcacao" request that names the funcionario and funcao and holds two flags,
 * biometrica and automatica. dispatch routes it, with the sending client, to onMarcacao of a
 * MarcacaoMessageHandler. That handler reads the values through the getters.
 */
package com.fenvanix.pontual.agent.ponto.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;
import com.fenvanix.pontual.webapi.FuncaoDto;
import com.fenvanix.pontual.webapi.FuncionarioDto;

/**
 * Marcacao of the funcionario in the chosen funcao.
 */
public class MarcacaoMessage extends WebSocketMessage<MarcacaoMessage, MarcacaoMessage.MarcacaoMessageHandler> {
  public static final WebSocketMessageType<MarcacaoMessage> TYPE = new WebSocketMessageType<MarcacaoMessage>("marcacao", MarcacaoMessage.class);

  /**
   * No constructor or setter here assigns these four fields. A new instance holds null for the two
   * objects and false for both flags until something outside these methods fills them.
   */
  private FuncionarioDto funcionario;
  private FuncaoDto funcao;
  private boolean biometrica;
  private boolean automatica;

  public MarcacaoMessage() {
  }

  public FuncionarioDto getFuncionario() {
    return funcionario;
  }

  public FuncaoDto getFuncao() {
    return funcao;
  }

  public boolean isBiometrica() {
    return biometrica;
  }

  public boolean isAutomatica() {
    return automatica;
  }

  @Override
  public void dispatch(WebSocketClient client, MarcacaoMessageHandler handler) {
    handler.onMarcacao(client, this);
  }

  @Override
  public WebSocketMessageType<MarcacaoMessage> getType() {
    return TYPE;
  }

  public interface MarcacaoMessageHandler extends WebSocketMessageHandler {
    void onMarcacao(WebSocketClient client, MarcacaoMessage message);
  }
}
