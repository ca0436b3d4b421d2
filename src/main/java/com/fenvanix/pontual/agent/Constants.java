package com.fenvanix.pontual.agent;

import com.fenvanix.pontual.webapi.Versao;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Constantes utilizadas na aplicação
 */
public final class Constants {

  private static final Logger LOGGER = LoggerFactory.getLogger(Constants.class);

  private static final String PONTUAL_AGENT_VERSION = "pontual.agent.version";
  private static final String PONTUAL_AGENT_ENVIRONMENT = "pontual.agent.environment";
  private static final String PONTUAL_AGENT_API_URL = "pontual.agent.api.url";
  private static final String PONTUAL_AGENT_PROXY_URL = "pontual.agent.proxy.url";
  private static final String PONTUAL_AGENT_HOME = "pontual.agent.home";
  private static final Properties CONSTANTS_PROPERTIES = new Properties();

  // Carregar constants properties.
  static {
    try {
      // If the resource is absent or unreadable, the properties stay empty and every lookup falls
      // back to its default instead of failing class loading.
      InputStream in = Constants.class.getResourceAsStream("/constants.properties");
      if (in != null) {
        CONSTANTS_PROPERTIES.load(in);
      }
    } catch (IOException ex) {
      LOGGER.error("Falha ao carregar arquivo de constants", ex);
    }
  }

  /**
   * Retorna a versão do pontual agent
   *
   * @return Versão
   */
  public static Versao getVersion() {
    // The fallback version applies whenever constants.properties lacks the key, including when
    // loading failed.
    return Versao.valueOf(CONSTANTS_PROPERTIES.getProperty(PONTUAL_AGENT_VERSION, "01500-000"));
  }

  /**
   * Retorna o ambiente de execução
   *
   * @return Ambiente como String
   */
  public static String getEnvironment() {
    String value = System.getProperty(PONTUAL_AGENT_ENVIRONMENT);
    // An unset or empty system property both count as missing, so the environment defaults to
    // development.
    return value != null && !value.isEmpty() ? value : "development";
  }

  /**
   * Retorna o home do sistema
   *
   * @return home como uma String
   */
  public static String getHome() {
    String value = System.getProperty(PONTUAL_AGENT_HOME);
    return value != null && !value.isEmpty() ? value : "./";
  }

  /**
   * Retorna a URL do serviço WebAPI do webponto
   *
   * @return URL do serviço como uma String
   */
  public static String getApiUrl() {
    String value = System.getProperty(PONTUAL_AGENT_API_URL);
    return value != null && !value.isEmpty() ? value : "http://localhost/pontual-ponto";
  }

  /**
   * Verdadeiro quando o ambiente é development
   *
   * @return boolean
   */
  public static boolean isDevelopment() {
    return "development".equals(getEnvironment());
  }

  /**
   * Verdadeiro quando o ambiente é test (test classes)
   *
   * @return boolean
   */
  public static boolean isTest() {
    return "test".equals(getEnvironment());
  }

  /**
   * Retorna a URL do proxy configurado caso exista
   *
   * @return URL do proxy como uma String
   */
  public static String getProxyUrl() {
    // Unlike the other getters, an unset proxy yields an empty string, and an empty value set
    // explicitly is returned as is.
    return System.getProperty(PONTUAL_AGENT_PROXY_URL, "");
  }

  /**
   * Holds only static accessors and must not be instantiated.
   */
  private Constants() {
  }

}
