package com.fenvanix.pontual.agent.biometrics;

import com.fenvanix.pontual.agent.ponto.model.Pessoa;

/**
 * Recebe os eventos do gerenciador de dispositivo.
 */
public interface DeviceHandler {

  /**
   * Receives the text to show together with the device exception behind it.
   */
  void onDeviceError(String message, PontualDeviceException cause);

  void onDeviceIdentifing();

  void onDeviceIdentify(Pessoa pessoa);

  void onDeviceNotIdentify();
}
