package com.fenvanix.pontual.agent.update;

import com.fenvanix.pontual.agent.Constants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Atualiza o pontual-agent-bootstrap com a versão baixada em home/update
 */
public class BootstrapUpdate {

  private static final Logger LOGGER = LoggerFactory.getLogger(BootstrapUpdate.class);

  private static final BootstrapUpdate INSTANCE = new BootstrapUpdate();

  private BootstrapUpdate() {
  }

  public static BootstrapUpdate getInstance() {
    return INSTANCE;
  }

  /**
   * Substitui o bootstrap instalado pelo que estiver em home/update
   *
   * @return Verdadeiro quando o bootstrap foi atualizado e o serviço precisa ser reiniciado
   */
  public boolean update() {
    File novo = new File(Constants.getHome(), "update/pontual-agent-bootstrap.jar");
    // With no downloaded jar there is nothing to replace, and false means no restart is needed.
    if (!novo.exists()) {
      return false;
    }
    try {
      // A move, unlike a copy, empties home/update, so the next call returns false.
      // REPLACE_EXISTING lets it overwrite the installed jar.
      Files.move(novo.toPath(), new File(Constants.getHome(), "pontual-agent-bootstrap.jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
      return true;
    } catch (IOException ex) {
      // A failed move is only logged, and the caller sees false.
      LOGGER.warn("Falha ao atualizar o pontual-agent-bootstrap", ex);
      return false;
    }
  }
}
