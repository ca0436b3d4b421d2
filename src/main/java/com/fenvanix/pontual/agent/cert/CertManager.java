package com.fenvanix.pontual.agent.cert;

import com.fenvanix.pontual.agent.Constants;
import com.fenvanix.pontual.agent.PontualException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instala o certificado usado pelo websocket seguro (wss)
 */
public class CertManager {

  private static final Logger LOGGER = LoggerFactory.getLogger(CertManager.class);

  private static final CertManager INSTANCE = new CertManager();

  private CertManager() {
  }

  public static CertManager getInstance() {
    return INSTANCE;
  }

  /**
   * Copia o keystore autoassinado de localhost para home/cert/keystore.jks quando ele não existe
   *
   * @throws PontualException Lança caso não seja possível instalar o certificado
   */
  public void install() throws PontualException {
    // The keystore is copied only when absent, so an existing file is never overwritten, even by a
    // newer bundled one.
    File keystoreFile = new File(Constants.getHome(), "cert/keystore.jks");
    if (keystoreFile.exists()) {
      return;
    }
    LOGGER.info("Instalando certificado em " + keystoreFile.getAbsolutePath());
    // getResourceAsStream returns null rather than throwing when the classpath resource is
    // missing, hence the explicit check.
    try (InputStream keystore = CertManager.class.getResourceAsStream("/cert/keystore.jks")) {
      if (keystore == null) {
        throw new PontualException("Certificado não encontrado");
      }
      // Creating the directories is a no-op when home/cert already exists.
      Files.createDirectories(keystoreFile.getParentFile().toPath());
      // Without copy options, Files.copy fails with FileAlreadyExistsException, an IOException, if
      // the target appears after the exists check.
      Files.copy(keystore, keystoreFile.toPath());
    } catch (IOException ex) {
      throw new PontualException("Falha ao instalar o certificado", ex);
    }
  }
}
