package com.fenvanix.pontual.agent;

/**
 * Inicia o PontualAgent e o mantém em execução até que seja finalizado
 */
public final class PontualAgentMain {

  private PontualAgentMain() {
  }

  public static void main(String[] args) throws Exception {
    final PontualAgent agent = PontualAgent.getInstance();
    // The hook runs agent.shutdown when the JVM exits, including on Ctrl+C.
    Runtime.getRuntime().addShutdownHook(new Thread() {
      @Override
      public void run() {
        agent.shutdown();
      }
    });
    agent.initialize();
    // Polls every 500 ms. System.exit also runs the hook, so shutdown is called then too.
    while (agent.isRunning()) {
      Thread.sleep(500);
    }
    System.exit(0);
  }
}
