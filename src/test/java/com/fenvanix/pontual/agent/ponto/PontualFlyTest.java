package com.fenvanix.pontual.agent.ponto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvanix.pontual.agent.Constants;
import com.fenvanix.pontual.agent.PontualException;
import com.fenvanix.pontual.stubs.StubApiServer;
import com.fenvanix.pontual.webapi.HoraRequestDto;
import com.fenvanix.pontual.webapi.LoginRequestDto;
import com.fenvanix.pontual.webapi.RelogioRequestDto;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.glassfish.grizzly.http.server.HttpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PontualFlyTest {
    private static HttpServer server;
    private static String apiUrl;

    @BeforeClass
    public static void startStub() throws IOException {
        Path dados = Files.createTempDirectory("stub-api").resolve("api-data.json");
        Files.copy(Paths.get("stubs/api-data.json"), dados);
        int port = freePort();
        server = StubApiServer.start(port, dados.toFile());
        apiUrl = "http://localhost:" + port + "/pontual-ponto";
        System.setProperty("pontual.agent.api.url", apiUrl);
    }

    @AfterClass
    public static void stopStub() {
        server.shutdownNow();
    }

    @Test
    public void relogioDesconhecidoLancaPontualExceptionComAMensagemDoServidor() throws PontualException {
        try {
            PontualFly.getInstance().relogio(RelogioRequestDto.create(login(), Constants.getVersion())
                    .idDatabase(1).idEntidade(1).idRelogio(99).build());
            fail();
        } catch (PontualException ex) {
            assertSame(PontualException.class, ex.getClass());
            assertEquals("Relógio não encontrado", ex.getMessage());
        }
    }

    @Test
    public void semServidorFicaOfflineAteUmaNovaResposta() throws Exception {
        System.setProperty("pontual.agent.api.url", "http://localhost:" + freePort() + "/pontual-ponto");
        try {
            PontualFly.getInstance().hora(HoraRequestDto.create(Constants.getVersion()).build());
            fail();
        } catch (PontualException ex) {
            assertEquals("Falha na comunicação com o servidor remoto", ex.getMessage());
            assertTrue(PontualFly.getInstance().isOffline());
        } finally {
            System.setProperty("pontual.agent.api.url", apiUrl);
        }

        PontualFly.getInstance().hora(HoraRequestDto.create(Constants.getVersion()).build());
        assertFalse(PontualFly.getInstance().isOffline());
    }

    private String login() throws PontualException {
        return PontualFly.getInstance().login(
                LoginRequestDto.create(Constants.getVersion()).usuario("admin").senha("admin").build()).getToken();
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
