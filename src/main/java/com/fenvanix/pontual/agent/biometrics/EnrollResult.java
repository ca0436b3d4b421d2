package com.fenvanix.pontual.agent.biometrics;

/**
 * Resultado do registro de uma digital: a nova trilha biométrica e a imagem capturada em Base64.
 */
public class EnrollResult {
  /**
   * The trilha is DedoList.format output that already includes the new finger. The imagem is the
   * capture in Base64.
   */
  private final String trilhaBiometrica;
  private final String imagem;

  public EnrollResult(String trilhaBiometrica, String imagem) {
    this.trilhaBiometrica = trilhaBiometrica;
    this.imagem = imagem;
  }

  public String getTrilhaBiometrica() {
    return trilhaBiometrica;
  }

  public String getImagem() {
    return imagem;
  }
}
