package com.fenvanix.pontual.agent.biometrics;

/**
 * Configuração utilizada pelo dispositivo biométrico.
 */
public class DeviceConfiguration {
  private final Integer nivelSeguranca;
  private final Integer quantidadeMaximaDigitais;
  private final Integer qualidadeImagem;

  public DeviceConfiguration(Integer nivelSeguranca, Integer quantidadeMaximaDigitais, Integer qualidadeImagem) {
    this.nivelSeguranca = nivelSeguranca;
    this.quantidadeMaximaDigitais = quantidadeMaximaDigitais;
    this.qualidadeImagem = qualidadeImagem;
  }

  /**
   * @return Quantidade máxima de dedos registrados por pessoa
   */
  public int getMaxFingerCount() {
    // Unboxing throws NullPointerException when quantidadeMaximaDigitais was given as null.
    return quantidadeMaximaDigitais;
  }
}
