/*
 * Checked exception for the biometric device; as a subclass of PontualException, a catch of
 * PontualException also takes it, and its three constructors mirror the parent's.
 */
package com.fenvanix.pontual.agent.biometrics;

import com.fenvanix.pontual.agent.PontualException;

/**
 * Exceção do dispositivo biométrico
 */
public class PontualDeviceException extends PontualException {

  private static final long serialVersionUID = 1L;

  public PontualDeviceException(String message) {
    super(message);
  }

  public PontualDeviceException(String message, Throwable cause) {
    super(message, cause);
  }

  public PontualDeviceException(Throwable cause) {
    super(cause);
  }
}
