package com.fenvanix.pontual.agent.biometrics;

import com.fenvanix.pontual.agent.ponto.model.Pessoa;
import com.fenvanix.pontual.stubs.StubFingerprintReader;
import com.fenvanix.pontual.webapi.TipoDispositivo;

import java.util.List;

import org.jboss.resteasy.util.Base64;

/**
 * Dispositivo biométrico: captura, verificação, registro e identificação de digitais sobre a
 * trilha biométrica (json do DedoList) das pessoas.
 */
public abstract class AbstractDevice {
  private final DeviceConfiguration configuration;
  private final StubFingerprintReader reader;
  /**
   * Set through setPessoas. If identify runs before it is set, the loop throws
   * NullPointerException.
   */
  private List<Pessoa> pessoas;

  protected AbstractDevice(DeviceConfiguration configuration, StubFingerprintReader reader) {
    this.configuration = configuration;
    this.reader = reader;
  }

  /**
   * @return Modelo do dispositivo
   */
  public abstract TipoDispositivo getType();

  /**
   * Fecha o dispositivo
   */
  public void close() {
    // The stand-in reader holds nothing open.
  }

  public boolean isFingerPresent() {
    return reader.isFingerPresent();
  }

  /**
   * @param pessoas Pessoas identificadas pelo dispositivo
   */
  public void setPessoas(List<Pessoa> pessoas) {
    this.pessoas = pessoas;
  }

  /**
   * Captura uma digital e a procura nas trilhas das pessoas
   * @return Pessoa da digital ou null quando nenhuma é encontrada
   * @throws PontualDeviceException Lança caso a captura falhe
   */
  public Pessoa identify() throws PontualDeviceException {
    // The capture comes before the search, so a capture failure ends the call before any pessoa is
    // examined.
    byte[] template = reader.createTemplate(reader.capture());
    // Returns the first pessoa with any matching trilha. When a finger is registered twice, list
    // order decides.
    for (Pessoa pessoa : pessoas) {
      // Every identify call parses each pessoa's trilha biométrica again.
      for (DedoInfo dedo : new DedoList(pessoa.getTrilhaBiometrica())) {
        if (matches(dedo, template)) {
          return pessoa;
        }
      }
    }
    return null;
  }

  /**
   * Captura uma digital e a compara com as trilhas do dedo informado
   * @param trilhaBiometrica Trilha biométrica da pessoa
   * @param codigoDedo Código do dedo
   * @return VerifyResult
   * @throws PontualDeviceException Lança caso a captura falhe
   */
  public VerifyResult verify(String trilhaBiometrica, Integer codigoDedo) throws PontualDeviceException {
    // The capture always happens, even for an unregistered finger, so an image is returned with
    // matches false.
    byte[] imagem = reader.capture();
    DedoInfo dedo = new DedoList(trilhaBiometrica).getByCodigo(codigoDedo);
    // Short-circuit: when the dedo is missing, no template is built and the result is false.
    boolean matches = dedo != null && matches(dedo, reader.createTemplate(imagem));
    return new VerifyResult(matches, Base64.encodeBytes(imagem));
  }

  /**
   * Captura uma digital e a registra para o dedo informado
   * @param trilhaBiometrica Trilha biométrica da pessoa
   * @param codigoDedo Código do dedo
   * @return EnrollResult com a nova trilha
   * @throws PontualDeviceException Lança caso a captura falhe ou o máximo de digitais seja atingido
   */
  public EnrollResult enroll(String trilhaBiometrica, Integer codigoDedo) throws PontualDeviceException {
    byte[] imagem = reader.capture();
    // The configuration is passed so add can apply the maximum finger count.
    DedoList dedos = new DedoList(trilhaBiometrica).add(codigoDedo, reader.createTemplate(imagem), configuration);
    return new EnrollResult(dedos.format(), Base64.encodeBytes(imagem));
  }

  /**
   * @param trilhaBiometrica Trilha biométrica da pessoa
   * @param codigoDedo Código do dedo a remover
   * @return Nova trilha biométrica sem o dedo
   * @throws PontualDeviceException Lança caso o dedo não esteja registrado na trilha
   */
  public String remove(String trilhaBiometrica, Integer codigoDedo) throws PontualDeviceException {
    DedoList dedos = new DedoList(trilhaBiometrica);
    // Checked first so that removing an unregistered finger is reported as an error.
    if (dedos.getByCodigo(codigoDedo) == null) {
      throw new PontualDeviceException("O dedo informado não está registrado para esta pessoa");
    }
    return dedos.removeByCodigo(codigoDedo).format();
  }

  /**
   * @param trilhaBiometrica Trilha biométrica da pessoa
   * @return Códigos dos dedos registrados
   */
  public int[] getRegisteredFingers(String trilhaBiometrica) {
    return new DedoList(trilhaBiometrica).getCodigosRegistrados();
  }

  /**
   * Returns true on the first stored trilha that matches, and false when the dedo has no trilhas.
   */
  private boolean matches(DedoInfo dedo, byte[] template) {
    for (byte[] trilha : dedo.getTrilhas()) {
      if (reader.matches(trilha, template)) {
        return true;
      }
    }
    return false;
  }
}
