package com.fenvanix.pontual.agent.biometrics.suprema;

import com.fenvanix.pontual.agent.biometrics.AbstractDevice;
import com.fenvanix.pontual.agent.biometrics.DeviceConfiguration;
import com.fenvanix.pontual.agent.biometrics.OpenDeviceException;
import com.fenvanix.pontual.stubs.StubFingerprintReader;
import com.fenvanix.pontual.webapi.TipoDispositivo;

/**
 * Dispositivo Suprema.
 */
public class SupremaDevice extends AbstractDevice {

  /**
   * The constructor opens the reader, so an OpenDeviceException here means no device was created.
   */
  public SupremaDevice(DeviceConfiguration configuration) throws OpenDeviceException {
    // The Suprema SDK and reader can't be had here, so this device runs over the stand-in reader.
    super(configuration, StubFingerprintReader.open());
  }

  @Override
  public TipoDispositivo getType() {
    return TipoDispositivo.SUPREMA;
  }
}
