/*
 * Plain holder of three nullable Integer ids and the biometric track. No constructor or setter
 * here assigns them, so a new instance has all four fields null.
 */
package com.fenvanix.pontual.agent.ponto.model;

/**
 * Pessoa com a trilha biométrica usada na identificação.
 */
public class Pessoa {

  private Integer idDatabase;
  private Integer idEntidadeDesktop;
  private Integer idPessoa;
  private String trilhaBiometrica;

  public Pessoa() {
  }

  public Integer getIdDatabase() {
    return idDatabase;
  }

  public Integer getIdEntidadeDesktop() {
    return idEntidadeDesktop;
  }

  public Integer getIdPessoa() {
    return idPessoa;
  }

  public String getTrilhaBiometrica() {
    return trilhaBiometrica;
  }

}
