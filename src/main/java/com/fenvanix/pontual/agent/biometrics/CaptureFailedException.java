package com.fenvanix.pontual.agent.biometrics;

/**
 * Falha na captura ou no registro de uma digital
 */
public class CaptureFailedException extends PontualDeviceException {

  private static final long serialVersionUID = 1L;

  /**
   * As a PontualDeviceException, it is caught by device-error handlers too.
   */
  public CaptureFailedException(String message) {
    super(message);
  }
}
