package com.fenvanix.pontual.agent.commons;

import java.io.IOException;

/**
 * Utilitários da atualização do PontualAgent
 */
public final class UpdateUtils {

  private UpdateUtils() {
  }

  /**
   * Solicita ao sistema operacional o reinício do serviço pontual-agent-bootstrap
   *
   * @throws IOException Lança caso o comando não possa ser executado
   */
  public static void callRestartService() throws IOException {
    // Any os.name without "windows" is treated as a systemd host.
    if (System.getProperty("os.name").toLowerCase().contains("windows")) {
      // With "&", net start runs even when net stop fails, and the process is started without
      // being waited on.
      new ProcessBuilder("cmd", "/c", "net stop pontual-agent-bootstrap & net start pontual-agent-bootstrap").start();
    } else {
      new ProcessBuilder("systemctl", "restart", "pontual-agent-bootstrap").start();
    }
  }
}
