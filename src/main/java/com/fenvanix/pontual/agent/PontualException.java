/*
 * Base checked exception of the agent; each constructor only passes its message, its cause or both
 * on to Exception and adds no state.
 */
package com.fenvanix.pontual.agent;

/**
 * Exceção base do PontualAgent
 */
public class PontualException extends Exception {

  private static final long serialVersionUID = 1L;

  public PontualException(String message) {
    super(message);
  }

  public PontualException(String message, Throwable cause) {
    super(message, cause);
  }

  public PontualException(Throwable cause) {
    super(cause);
  }
}
