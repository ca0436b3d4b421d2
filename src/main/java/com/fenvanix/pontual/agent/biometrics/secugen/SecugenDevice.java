package com.fenvanix.pontual.agent.biometrics.secugen;

import com.fenvanix.pontual.agent.biometrics.AbstractDevice;
import com.fenvanix.pontual.agent.biometrics.DeviceConfiguration;
import com.fenvanix.pontual.agent.biometrics.OpenDeviceException;
import com.fenvanix.pontual.stubs.StubFingerprintReader;
import com.fenvanix.pontual.webapi.TipoDispositivo;

/**
 * Dispositivo Secugen.
 */
public class SecugenDevice extends AbstractDevice {

  /**
   * The reader opens during construction, and any failure surfaces as OpenDeviceException before
   * an instance exists.
   */
  public SecugenDevice(DeviceConfiguration configuration) throws OpenDeviceException {
    // The Secugen SDK and reader can't be had here, so this device runs over the stand-in reader.
    super(configuration, StubFingerprintReader.open());
  }

  @Override
  public TipoDispositivo getType() {
    return TipoDispositivo.SECUGEN;
  }
}
