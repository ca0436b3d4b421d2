package com.fenvanix.pontual.agent.biometrics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jboss.resteasy.util.Base64;

/**
 * Dedo registrado de uma pessoa e as trilhas capturadas dele.
 */
public class DedoInfo {
  private int codigo;
  /**
   * getTrilhas returns this live list, so changes made by callers change the dedo.
   */
  private final List<byte[]> trilhas = new ArrayList<>();

  public int getCodigo() {
    return codigo;
  }

  public void setCodigo(int codigo) {
    this.codigo = codigo;
  }

  public List<byte[]> getTrilhas() {
    return trilhas;
  }

  public void addTrilha(byte[] trilha) {
    trilhas.add(trilha);
  }

  /**
   * @param trilha Trilha em Base64, como DedoList.format escreve
   * @throws IOException Lança caso a trilha não seja um Base64 válido
   */
  public void addTrilha(String trilha) throws IOException {
    // Decoding happens here, so the list holds raw bytes whichever addTrilha is used.
    trilhas.add(Base64.decode(trilha));
  }

  /**
   * Substitui as trilhas do dedo pela trilha informada
   * @param trilha Nova trilha
   */
  public void setTrilha(byte[] trilha) {
    // Clear, then add: exactly one trilha remains and earlier captures are dropped.
    trilhas.clear();
    trilhas.add(trilha);
  }
}
