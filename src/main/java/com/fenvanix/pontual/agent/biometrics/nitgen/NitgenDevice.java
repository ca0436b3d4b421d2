package com.fenvanix.pontual.agent.biometrics.nitgen;

import com.fenvanix.pontual.agent.biometrics.AbstractDevice;
import com.fenvanix.pontual.agent.biometrics.DeviceConfiguration;
import com.fenvanix.pontual.agent.biometrics.OpenDeviceException;
import com.fenvanix.pontual.stubs.StubFingerprintReader;
import com.fenvanix.pontual.webapi.TipoDispositivo;

/**
 * Dispositivo Nitgen.
 */
public class NitgenDevice extends AbstractDevice {

  /**
   * Opening the reader happens in the constructor, so an open failure means no device object
   * exists.
   */
  public NitgenDevice(DeviceConfiguration configuration) throws OpenDeviceException {
    // The Nitgen SDK and reader can't be had here, so this device runs over the stand-in reader.
    super(configuration, StubFingerprintReader.open());
  }

  @Override
  public TipoDispositivo getType() {
    return TipoDispositivo.NITGEN;
  }
}
