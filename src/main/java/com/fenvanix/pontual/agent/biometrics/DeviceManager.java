package com.fenvanix.pontual.agent.biometrics;

import com.fenvanix.pontual.agent.biometrics.multilaser.MultilaserDevice;
import com.fenvanix.pontual.agent.biometrics.nitgen.NitgenDevice;
import com.fenvanix.pontual.agent.biometrics.secugen.SecugenDevice;
import com.fenvanix.pontual.agent.biometrics.suprema.SupremaDevice;
import com.fenvanix.pontual.agent.biometrics.suprema.SupremaV2Device;
import com.fenvanix.pontual.agent.ponto.model.Pessoa;
import com.fenvanix.pontual.webapi.TipoDispositivo;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gerenciado de dispositivo biométricos.
 * 
 */
public class DeviceManager {
  /**
   * Pause in milliseconds between finger-presence checks in the identify loop.
   */
  private static final int VERIFY_FINGER_INTERVAL = 500;
  /**
   * Pause in milliseconds after an identification attempt, so a finger still resting on the reader
   * is not identified again at once.
   */
  private static final int IDENTIFY_EXHAUSTION = 2000;

  private static final Logger LOGGER = LoggerFactory.getLogger(DeviceManager.class);

  private static final DeviceManager INSTANCE = new DeviceManager();

  private AbstractDevice device;
  private boolean identifying;
  private volatile IdentifyThread identifyThread;
  /**
   * Concurrent set so handlers can be added or removed while events are being dispatched from the
   * identify thread.
   */
  private final Set<DeviceHandler> handlers = Collections.newSetFromMap(new ConcurrentHashMap<DeviceHandler, Boolean>());
  private List<Pessoa> pessoas;
  private boolean shouldUpdatePessoas;

  private DeviceManager() {
  }

  /**
   * Retorna a instância do gerenciador
   * @return DeviceManager
   */
  public static DeviceManager getInstance() {
    return INSTANCE;
  }

  /**
   * Abre o dispositivo e o mantem pronto para uso
   * @param tipoDispositivo Modelo de dispositivo utilizado
   * @param configuration Configuração utilizada pelo dispositivo
   * @throws PontualDeviceException Lança caso ocorro um error ao inicializar o dispositivo
   */
  public synchronized void openDevice(TipoDispositivo tipoDispositivo, DeviceConfiguration configuration) throws PontualDeviceException {
    LOGGER.info("Abrindo dispositivo {}", tipoDispositivo.name());
    // Reopening the same type keeps the existing device and ignores the new configuration.
    if (hasDeviceOpen()) {
      if (device.getType() == tipoDispositivo) {
        // Dispositivo já esta aberto e informado é do mesmo tipo não faz nada.
        LOGGER.warn("Dispositivo já está aberto");
        return;
      }
      // A different type closes the current device first, so at most one device is open.
      closeDevice();
    }
    if (tipoDispositivo == TipoDispositivo.NITGEN) {
      device = new NitgenDevice(configuration);
    } else if (tipoDispositivo == TipoDispositivo.SUPREMA) {
      device = new SupremaDevice(configuration);
    } else if (tipoDispositivo == TipoDispositivo.SUPREMAV2) {
      device = new SupremaV2Device(configuration);
    } else if (tipoDispositivo == TipoDispositivo.SECUGEN) {
      device = new SecugenDevice(configuration);
    } else if (tipoDispositivo == TipoDispositivo.MULTILASER) {
      device = new MultilaserDevice(configuration);
    } else {
      // On an unknown type the previous device has already been closed, so none remains open.
      throw new PontualDeviceException("Tipo de dispositivo desconhecido");
    }
  }

  /**
   * Fecha o dispositivo
   */
  public synchronized void closeDevice() {
    if (hasDeviceOpen()) {
      LOGGER.info("Fechando dispositivo {}", device.getType().name());
      device.close();
      device = null;
    }
  }

  /**
   * @param pessoas Pessoas que devem ser sincronizadas para ser identificadas no dispositivo
   * @throws PontualDeviceException Lança caso a sincronização falhe
   */
  public synchronized void setPessoas(List<Pessoa> pessoas) throws PontualDeviceException {
    // Only flags the list; the device receives it on the next identify cycle, which needs an open
    // device and the identify thread.
    this.pessoas = pessoas;
    this.shouldUpdatePessoas = true;
  }

  /**
   * @param trilhaBiometrica Trilha biométrica da pessoa
   * @return Carrega um array com os códigos referentes aos dedos registrado pela pessoa
   * @throws PontualDeviceException Lança caso ocorra um error na leitura da trilha biométrica
   */
  public int[] getRegisteredFingers(String trilhaBiometrica) throws PontualDeviceException {
    checkState();
    return device.getRegisteredFingers(trilhaBiometrica);
  }

  /**
   * Remove o dedo da trilha
   * @param trilhaBiometrica Trilha biométrica da pessoa
   * @param codigoDedo Código do dedo que deve ser removido
   * @return Nova trilha biométrica com o dedo removido
   * @throws PontualDeviceException Lança caso ocorra um error dedo não cadastrado para a pessoa
   */
  public String remove(String trilhaBiometrica, Integer codigoDedo) throws PontualDeviceException {
    checkState();
    return device.remove(trilhaBiometrica, codigoDedo);
  }

  /**
   * Efetua o registro de um dedo para uma pessoa
   * @param trilhaBiometrica Trilha biométrica da pessoa
   * @param codigoDedo Código do dedo que deve ser registrado
   * @return EnrollResult
   * @throws PontualDeviceException Lança caso ocorra um error ao tentar realizar o registro da digital
   */
  public EnrollResult enroll(String trilhaBiometrica, Integer codigoDedo) throws PontualDeviceException {
    checkState();
    return device.enroll(trilhaBiometrica, codigoDedo);
  }

  /**
   * Efetua a marcação utilizando informando um trilha biométrica e o código do dedo
   * @param trilhaBiometrica Trilha biométrica da pessoa
   * @param codigoDedo Código do dedo que deve ser verificado
   * @return VerifyResult
   * @throws PontualDeviceException Lança caso ocorra um erro ao tentar efetuar a marcação
   */
  public VerifyResult verify(String trilhaBiometrica, Integer codigoDedo) throws PontualDeviceException {
    checkState();
    return device.verify(trilhaBiometrica, codigoDedo);
  }

  /**
   * Efetua a identificação do dedo com as pessoas que foram enviadas ao dispositivo.
   */
  public void singleIdentify() {
    // Does not call checkState; with no device open, device.identify throws NullPointerException.
    try {
      long start = System.currentTimeMillis();
      Pessoa pessoa = device.identify();
      LOGGER.debug("Tempo de identificação: " + (System.currentTimeMillis() - start) + "ms");
      if (pessoa != null) {
        onIdentify(pessoa);
      } else {
        onNotIdentify();
      }
    } catch (CaptureFailedException ex) {
      // Exceção na captura pode gerar uma portatamento falso negativo quando o usuário remover o dedo do dispositivo, porque a captura serpa interrompida para a remoção ou ocorre o timetout da captura.
      onNotIdentify(); // O erro de captura é ignorado.
    } catch (PontualDeviceException ex) {
      // Qualquer outro eroro como erro ao verificar a imagem ou acessar a trilha biométrica são considerados fatal. 
      // Um falso negativo não solucionará nada.
      onError(ex.getMessage(), ex);
    }
  }

  /**
   * Inicia a thread de identificação
   */
  public synchronized void startIdentifying() {
    if (identifying) {
      return;
    }
    identifying = true;
    identifyThread = new IdentifyThread();
    identifyThread.start();
  }

  /**
   * Para a thread de identificação
   */
  public synchronized void stopIdentifying() {
    if (!identifying) {
      return;
    }
    identifying = false;
    // Only clears the flag and the thread; it exits after its current identify and sleep, and it is
    // never interrupted.
    identifyThread = null;
  }

  /**
   * Sincroniza as pessoas para o dispositivo
   * @throws PontualDeviceException Launa caso a sincronização falhe
   */
  public void syncPessoasDevice() throws PontualDeviceException {
    // Sends whatever list was last set, which is null if setPessoas was never called.
    device.setPessoas(pessoas);
  }

  @SuppressWarnings("squid:S2276")
  private synchronized void identify() {
    // The identify thread can outlive closeDevice, so a missing device just skips the cycle.
    if (device == null) {
      return;
    }
    try {
      // The flag is cleared only after a successful sync, so a failed sync is retried on the next
      // cycle.
      if (shouldUpdatePessoas) {
        syncPessoasDevice();
        shouldUpdatePessoas = false;
      }
      if (device.isFingerPresent()) {
        onIdentifing();
        singleIdentify();
        // Sleeps while holding the manager lock, so openDevice, closeDevice and stopIdentifying
        // wait up to 2 seconds.
        Thread.sleep(IDENTIFY_EXHAUSTION);
      }
    } catch (PontualDeviceException ex) {
      onError(ex.getMessage(), ex);
    } catch (InterruptedException e) {
      // Ignorado
    }
  }

  /**
   * Adiciona um handler para o gerenciador de dispositivo
   * @param handler Novo handler
   * @see com.fenvanix.pontual.agent.biometrics.DeviceHandler
   */
  public void addHandler(DeviceHandler handler) {
    handlers.add(handler);
  }

  /**
   * Remove um handler do gerenciador de dispositivo
   * @param handler Handler a ser removido
   * @see com.fenvanix.pontual.agent.biometrics.DeviceHandler
   */
  public void removeHandler(DeviceHandler handler) {
    handlers.remove(handler);
  }

  private void checkState() throws PontualDeviceException {
    if (!hasDeviceOpen()) {
      throw new PontualDeviceException("Nenhum dispositivo iniciado");
    }
  }

  private void onNotIdentify() {
    for (DeviceHandler handler : handlers) {
      handler.onDeviceNotIdentify();
    }
  }

  private void onIdentifing() {
    for (DeviceHandler handler : handlers) {
      handler.onDeviceIdentifing();
    }
  }

  private void onIdentify(Pessoa pessoa) {
    for (DeviceHandler handler : handlers) {
      handler.onDeviceIdentify(pessoa);
    }
  }

  private void onError(String message, PontualDeviceException cause) {
    for (DeviceHandler handler : handlers) {
      handler.onDeviceError(message, cause);
    }
  }

  /**
   * @return Verdadeiro caso um device esteja aberto
   */
  public boolean hasDeviceOpen() {
    return device != null;
  }

  private class IdentifyThread extends Thread {
    @Override
    public void run() {
      // Runs while it is the current identify thread, so a thread stopped and replaced by
      // startIdentifying during its sleep exits.
      while (identifyThread == this) {
        try {
          identify();
          Thread.sleep(VERIFY_FINGER_INTERVAL);
        } catch (InterruptedException e) {
          // Ignorado
        }
      }
    }
  }
}
