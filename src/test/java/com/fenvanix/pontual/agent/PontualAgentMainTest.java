/*
 * Runs the agent as a separate JVM through its main class and checks that the process exits in two
 * cases: when it is asked to terminate, and when the agent finishes itself. It also checks that
 * shutdown logged both the time manager and the websocket server being finalized.
 */
package com.fenvanix.pontual.agent;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * O processo do agent, iniciado pelo main: termina no SIGTERM e quando o agent se finaliza.
 */
public class PontualAgentMainTest {

    @Test
    public void sigtermFinalizaProtocoloServidorEProcesso() throws Exception {
        Path saida = Files.createTempFile("agent", ".log");
        Process process = iniciar(saida);
        // Waiting for openLogin confirms the ponto protocol is fully open before the process is
        // asked to stop.
        WsTestClient.handshake("ponto").await("openLogin");
        // Process.destroy asks for normal termination, unlike destroyForcibly, so the shutdown
        // path that writes the expected log lines gets to run.
        process.destroy();
        assertTrue("o processo deveria terminar", process.waitFor(20, TimeUnit.SECONDS));
        String log = new String(Files.readAllBytes(saida));
        assertTrue(log, log.contains("Finalizando gerenciador de tempo"));
        assertTrue(log, log.contains("Finalizando servidor de websocket"));
    }

    @Test
    public void processoTerminaQuandoAgentSeFinaliza() throws Exception {
        Process process = iniciar(Files.createTempFile("agent", ".log"));
        WsTestClient ponto = WsTestClient.handshake("ponto");
        ponto.await("openLogin");
        // The test expects updateNow to make the agent finish on its own. Success is only that the
        // process exits within 20 seconds.
        ponto.send("updateNow", "{}");
        assertTrue("o processo deveria terminar", process.waitFor(20, TimeUnit.SECONDS));
    }

    /**
     * Launches the same JVM with the test classpath, a temporary home, and an API URL on port 9
     * where nothing answers. Output and errors go to one file, and the method returns once the
     * HTTP port responds.
     */
    private static Process iniciar(Path saida) throws Exception {
        Path home = Files.createTempDirectory("pontual-home");
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Dpontual.agent.home=" + home, "-Dpontual.agent.api.url=http://localhost:9/pontual-ponto",
                "-Dpontual.agent.environment=test", PontualAgentMain.class.getName())
                .redirectErrorStream(true).redirectOutput(saida.toFile()).start();
        HttpClient http = HttpClient.newHttpClient();
        // Polls up to 100 times with 200 ms pauses, about 20 seconds in all. An IOException means
        // the port is not listening yet, and any response at all counts as started.
        for (int tentativa = 0; tentativa < 100; tentativa++) {
            try {
                http.send(HttpRequest.newBuilder(URI.create("http://localhost:8585/")).build(), HttpResponse.BodyHandlers.ofString());
                return process;
            } catch (java.io.IOException ex) {
                Thread.sleep(200);
            }
        }
        // The child process is killed before failing, so a hung agent does not outlive the test,
        // and its log goes into the error message.
        process.destroyForcibly();
        throw new AssertionError("o agent não iniciou: " + new String(Files.readAllBytes(saida)));
    }
}
