package com.fenvanix.pontual.agent.biometrics;

/**
 * Falha ao abrir o dispositivo biométrico
 */
public class OpenDeviceException extends PontualDeviceException {

  private static final long serialVersionUID = 1L;

  /**
   * The cause is kept so the origin of the open failure stays in the stack trace.
   */
  public OpenDeviceException(String message, Throwable cause) {
    super(message, cause);
  }
}
