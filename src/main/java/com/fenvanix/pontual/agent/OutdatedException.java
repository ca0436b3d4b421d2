package com.fenvanix.pontual.agent;

/**
 * Lançada quando o servidor remoto informa que a versão do PontualAgent está desatualizada
 */
public class OutdatedException extends PontualException {

  private static final long serialVersionUID = 1L;

  /**
   * Carries the version refusal text; as a PontualException, general handlers catch it too.
   */
  public OutdatedException(String message) {
    super(message);
  }
}
