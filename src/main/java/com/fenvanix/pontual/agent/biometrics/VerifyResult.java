package com.fenvanix.pontual.agent.biometrics;

/**
 * Resultado da verificação de uma digital e a imagem capturada em Base64.
 */
public class VerifyResult {
  /**
   * Also false when the finger is not registered in the trilha. The imagem is the capture in
   * Base64.
   */
  private final boolean matches;
  private final String imagem;

  public VerifyResult(boolean matches, String imagem) {
    this.matches = matches;
    this.imagem = imagem;
  }

  public boolean getMatches() {
    return matches;
  }

  public String getImagem() {
    return imagem;
  }
}
