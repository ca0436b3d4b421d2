// A stand-in for the fingerprint readers (Nitgen, Suprema, Secugen, Multilaser): a folder is the reader
// and a file named "dedo" in it is the finger resting on it.
package com.fenvanix.pontual.stubs;

import com.fenvanix.pontual.agent.Constants;
import com.fenvanix.pontual.agent.biometrics.CaptureFailedException;
import com.fenvanix.pontual.agent.biometrics.OpenDeviceException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StubFingerprintReader {
  private static final long CAPTURE_TIMEOUT = 3000;
  private static final long CAPTURE_INTERVAL = 50;

  private final Path dedo;

  private StubFingerprintReader(Path folder) {
    this.dedo = folder.resolve("dedo");
  }

  /**
   * Opens the reader folder: system property pontual.stub.leitor, by default the agent home's "leitor".
   */
  public static StubFingerprintReader open() throws OpenDeviceException {
    String value = System.getProperty("pontual.stub.leitor");
    Path folder = value != null && !value.isEmpty() ? Paths.get(value) : Paths.get(Constants.getHome(), "leitor");
    if (!Files.isDirectory(folder)) {
      throw new OpenDeviceException("Leitor biométrico não encontrado", new NoSuchFileException(folder.toString()));
    }
    return new StubFingerprintReader(folder);
  }

  public boolean isFingerPresent() {
    return Files.exists(dedo);
  }

  /**
   * Waits for the finger, takes the file's bytes as the image and removes it (the finger lifted).
   */
  public byte[] capture() throws CaptureFailedException {
    long limit = System.currentTimeMillis() + CAPTURE_TIMEOUT;
    while (!Files.exists(dedo)) {
      if (System.currentTimeMillis() > limit) {
        throw new CaptureFailedException("Nenhuma digital capturada, tente novamente");
      }
      try {
        Thread.sleep(CAPTURE_INTERVAL);
      } catch (InterruptedException ex) {
        Thread.currentThread().interrupt();
        throw new CaptureFailedException("Captura interrompida");
      }
    }
    try {
      byte[] imagem = Files.readAllBytes(dedo);
      Files.delete(dedo);
      return imagem;
    } catch (IOException ex) {
      throw new CaptureFailedException("Falha ao capturar a digital: " + ex.getMessage());
    }
  }

  public byte[] createTemplate(byte[] imagem) {
    try {
      return MessageDigest.getInstance("SHA-256").digest(imagem);
    } catch (NoSuchAlgorithmException ex) {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * Only byte-identical templates match, so only the same image file matches; real reader SDKs
   * instead score how similar two prints are against a threshold.
   */
  public boolean matches(byte[] template, byte[] other) {
    return MessageDigest.isEqual(template, other);
  }
}
