package com.fenvanix.pontual.agent;

/**
 * Lançada quando o servidor remoto recusa o login ou o token
 */
public class LoginException extends PontualException {

  private static final long serialVersionUID = 1L;

  /**
   * Carries the refusal text as the exception message.
   */
  public LoginException(String message) {
    super(message);
  }
}
