package com.fenvanix.pontual.agent.biometrics;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

import org.jboss.resteasy.util.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encapsulamento do conjunto de dedos com digitais registradas para uma pessoa.
 * 
 */
public class DedoList extends ArrayList<DedoInfo> {
  private static final Logger LOGGER = LoggerFactory.getLogger(DedoList.class);

  /**
   * Construtor
   */
  public DedoList() {
  }

  /**
   * Construtor
   * @param value Um json da trilha de dedos
   */
  public DedoList(String value) {
    parse(value);
  }

  /**
   * Carrega os códigos dos dedos registrado para digital
   * @return Array com os dedos
   */
  public int[] getCodigosRegistrados() {
    int[] codigos = new int[size()];
    for (int i = 0; i < size(); i++) {
      codigos[i] = get(i).getCodigo();
    }
    return codigos;
  }

  /**
   * Retorna o DedoInfo referete ao código do dedo
   * @param codigo Código do dedo
   * @return DedoInfo
   */
  public DedoInfo getByCodigo(Integer codigo) {
    if (codigo == null) {
      return null;
    }
    for (DedoInfo dedo : this) {
      // Compares int to Integer, which unboxes codigo, so the comparison is by value and not by
      // identity.
      if (dedo.getCodigo() == codigo) {
        return dedo;
      }
    }
    return null;
  }

  /**
   * Remove o DedoInfo para o código do dedo informado
   * @param codigo Código do dedo
   * @return DedoList
   */
  public DedoList removeByCodigo(Integer codigo) {
    Iterator<DedoInfo> iterator = iterator();
    while (iterator.hasNext()) {
      // A null codigo throws NullPointerException here, unlike getByCodigo, which returns null.
      if (codigo.equals(iterator.next().getCodigo())) {
        iterator.remove();
      }
    }
    return this;
  }

  /**
   * Adicioan um nova trilha referente ao dado informado
   * @param codigoDedo Código do Dedo
   * @param trilha Trilha capturada do dedo
   * @param configuration Configuração do device utilizado
   * @throws CaptureFailedException Lança caso não seja possível incluir a nova trilha
   * @return DedoList
   */
  public DedoList add(Integer codigoDedo, byte[] trilha, DeviceConfiguration configuration) throws CaptureFailedException {
    DedoInfo dedo = getByCodigo(codigoDedo);
    // Replacing the print of an existing finger never counts against the finger limit.
    if (dedo != null) {
      // Já existe as trilhas para o dedo, define a trilha informada.
      dedo.setTrilha(trilha);
    } else {
      // Não existe as trilhas para o dedo, verifica se é possível incluir uma nova digital e depois adiciona a trilha para o dedo.
      if (this.size() >= configuration.getMaxFingerCount()) {
        throw new CaptureFailedException(
            "O número máximo de digitais para esta pessoa foi atingido. Caso seja necessário capturar novas digitais para esta pessoa, aumente o máximo de digitais na 'Configurações de Biometria' para a entidade selecionada.");
      }
      dedo = new DedoInfo();
      dedo.setCodigo(codigoDedo);
      dedo.addTrilha(trilha);
      this.add(dedo);
    }
    return this;
  }
  
  private void parse(String value) {
    if (value == null || value.isEmpty()) {
      return;
    }
    // Uses the platform default charset for both encoding and decoding.
    try (JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(value.getBytes())))) {
      reader.beginArray();
      while (reader.hasNext()) {
        reader.beginObject();
        DedoInfo dedo = new DedoInfo();
        while (reader.hasNext()) {
          switch (reader.nextName()) {
          case "codDedo":
          // Both key names are accepted, so JSON written by format, which uses codigo and trilhas,
          // can be read back.
          case "codigo":
            dedo.setCodigo(reader.nextInt());
            break;
          case "trilhaBiometrica":
            dedo.addTrilha(reader.nextString());
            break;
          case "trilhas":
            reader.beginArray();
            while (reader.hasNext()) {
              dedo.addTrilha(reader.nextString());
            }
            reader.endArray();
            break;
          default:
            reader.skipValue();
            break;
          }
        }
        // Entries are added even without a code; a malformed document keeps the entries parsed
        // before the failure.
        add(dedo);
        reader.endObject();
      }
      reader.endArray();
    } catch (IllegalStateException | IOException ex) {
      LOGGER.warn("Falha ao efetuar o parse da trilha biometrica {}", value);
    }
  }

  /**
   * Formata o conjunto de dedos que fazem parte do campo trilhaBiometrica da pessoa em um json
   * 
   * @return json
   */
  public String format() {
    if (isEmpty()) {
      // An empty list is written as an empty string, which parse reads back as an empty list.
      return "";
    }
    try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
      // Flushed before toString; without that, buffered characters would be missing from the
      // output.
      JsonWriter writer = new JsonWriter(new OutputStreamWriter(outputStream));
      writer.beginArray();
      for (DedoInfo dedo : this) {
        writer.beginObject();
        writer.name("codigo").value(dedo.getCodigo());
        writer.name("trilhas");
        writer.beginArray();
        for (byte[] trilha : dedo.getTrilhas()) {
          writer.value(Base64.encodeBytes(trilha));
        }
        writer.endArray();
        writer.endObject();
      }
      writer.endArray();
      writer.flush();
      return outputStream.toString();
    } catch (IOException e) {
      LOGGER.warn("Falha ao efetuar o format da trilha biometrica", e);
      return "";
    }
  }
}
