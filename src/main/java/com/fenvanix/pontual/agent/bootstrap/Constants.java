package com.fenvanix.pontual.agent.bootstrap;

/**
 * Reads agent settings from JVM system properties, each with a fallback when the property is
 * absent.
 */
public final class Constants {

    private static final String PONTUAL_AGENT_ENVIRONMENT = "pontual.agent.environment";
    private static final String PONTUAL_AGENT_API_URL = "pontual.agent.api.url";
    private static final String PONTUAL_AGENT_PROXY_URL = "pontual.agent.proxy.url";
    private static final String PONTUAL_AGENT_HOME = "pontual.agent.home";

    public static String getEnvironment() {
        final String value = System.getProperty(PONTUAL_AGENT_ENVIRONMENT);
        // An empty property counts as unset, so "-Dpontual.agent.environment=" still yields
        // "development".
        return value != null && value.isEmpty() == false ? value : "development";
    }

    public static String getHome() {
        final String value = System.getProperty(PONTUAL_AGENT_HOME);
        return value != null && value.isEmpty() == false ? value : "./";
    }

    public static String getApiUrl() {
        // Unlike environment and home, an empty value here is returned as is; the default applies
        // only when the property is absent.
        // The API is addressed with the scheme given in the configured URL
        return System.getProperty(PONTUAL_AGENT_API_URL, "https://localhost/pontual-ponto");
    }

    public static String getProxyUrl() {
        // An empty string, never null, is returned when no proxy is configured.
        return System.getProperty(PONTUAL_AGENT_PROXY_URL, "");
    }

    private Constants() {
    }
}
