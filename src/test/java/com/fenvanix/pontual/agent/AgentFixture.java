/*
 * Starts the agent singleton for tests against a new temporary home and a given API URL. Later,
 * stop shuts the same singleton down.
 */
package com.fenvanix.pontual.agent;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Inicia o PontualAgent dos testes com um home temporário.
 */
public final class AgentFixture {

    private AgentFixture() {
    }

    public static Path start(String apiUrl) throws Exception {
        Path home = Files.createTempDirectory("pontual-home");
        System.setProperty("pontual.agent.home", home.toString());
        System.setProperty("pontual.agent.api.url", apiUrl);
        System.setProperty("pontual.agent.environment", "test");
        // The three system properties are set first, so they are already in place when initialize
        // runs.
        PontualAgent.getInstance().initialize();
        return home;
    }

    public static void stop() {
        PontualAgent.getInstance().shutdown();
    }
}
