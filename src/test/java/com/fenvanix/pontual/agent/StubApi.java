package com.fenvanix.pontual.agent;

import com.fenvanix.pontual.stubs.StubApiServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.glassfish.grizzly.http.server.HttpServer;

/**
 * API substituta dos testes, sobre uma cópia de stubs/api-data.json e numa porta livre.
 */
public final class StubApi {

    /** Cópia dos dados, que a API relê a cada requisição. */
    public final Path dados;
    public final String url;
    private final HttpServer server;

    private StubApi(Path dados, int port) throws IOException {
        this.dados = dados;
        // Base URL ending in /pontual-ponto, the form used for the agent's API URL in these tests.
        this.url = "http://localhost:" + port + "/pontual-ponto";
        this.server = StubApiServer.start(port, dados.toFile());
    }

    public static StubApi start() throws IOException {
        // A new temporary directory per instance lets a test edit its data copy without touching
        // stubs/api-data.json, which is read relative to the working directory.
        Path dados = Files.createTempDirectory("stub-api").resolve("api-data.json");
        Files.copy(Paths.get("stubs/api-data.json"), dados);
        return new StubApi(dados, freePort());
    }

    public static int freePort() throws IOException {
        // Port 0 lets the operating system choose a free port. The socket is closed before
        // returning, so the stub server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public void stop() {
        // shutdownNow stops the Grizzly server without waiting for requests in progress.
        server.shutdownNow();
    }
}
