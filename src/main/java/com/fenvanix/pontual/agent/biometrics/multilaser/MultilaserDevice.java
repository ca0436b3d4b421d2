package com.fenvanix.pontual.agent.biometrics.multilaser;

import com.fenvanix.pontual.agent.biometrics.AbstractDevice;
import com.fenvanix.pontual.agent.biometrics.DeviceConfiguration;
import com.fenvanix.pontual.agent.biometrics.OpenDeviceException;
import com.fenvanix.pontual.stubs.StubFingerprintReader;
import com.fenvanix.pontual.webapi.TipoDispositivo;

/**
 * Dispositivo Multilaser.
 */
public class MultilaserDevice extends AbstractDevice {

  /**
   * The reader is opened during construction, so a failed open throws OpenDeviceException and
   * leaves no device.
   */
  public MultilaserDevice(DeviceConfiguration configuration) throws OpenDeviceException {
    // The Multilaser SDK and reader can't be had here, so this device runs over the stand-in reader.
    super(configuration, StubFingerprintReader.open());
  }

  @Override
  public TipoDispositivo getType() {
    return TipoDispositivo.MULTILASER;
  }
}
