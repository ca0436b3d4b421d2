package com.fenvanix.pontual.agent;

import com.fenvanix.pontual.agent.cadastro.CadastroProtocol;
import com.fenvanix.pontual.agent.ponto.PontoProtocol;

/**
 * Tipos de protocolo que um cliente pode solicitar no handshake
 */
public enum ProtocolType {

  /**
   * Each newInstance call builds a fresh protocol, so no instance is ever shared between calls.
   */
  PONTO("ponto") {
    @Override
    public Protocol newInstance() {
      return new PontoProtocol();
    }
  },
  CADASTRO("cadastro") {
    @Override
    public Protocol newInstance() {
      return new CadastroProtocol();
    }
  };

  private final String value;

  ProtocolType(String value) {
    this.value = value;
  }

  /**
   * Cria uma nova instância do protocolo
   *
   * @return Protocol
   */
  public abstract Protocol newInstance();

  /**
   * @param value Valor informado pelo cliente
   * @return O tipo de protocolo ou null quando o valor é desconhecido
   */
  public static ProtocolType fromValue(String value) {
    // The match is exact and case-sensitive. A null or unknown value matches no constant and gives
    // null, so callers must check for it.
    for (ProtocolType type : values()) {
      if (type.value.equals(value)) {
        return type;
      }
    }
    return null;
  }
}
