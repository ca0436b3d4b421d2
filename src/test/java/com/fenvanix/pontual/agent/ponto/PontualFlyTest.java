/*
 * Calls PontualFly, the agent's client for the remote API, directly against StubApi without
 * starting the agent. startStub sets the system property pontual.agent.api.url to StubApi once for
 * the whole class. One test points that property at an unused port to force a connection failure
 * and puts it back in finally. The tests check how an error answer becomes a PontualException and
 * how a failure raises the offline flag while the next answer clears it.
 */
package com.fenvanix.pontual.agent.ponto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvanix.pontual.agent.Constants;
import com.fenvanix.pontual.agent.PontualException;
import com.fenvanix.pontual.agent.StubApi;
import com.fenvanix.pontual.webapi.HoraRequestDto;
import com.fenvanix.pontual.webapi.LoginRequestDto;
import com.fenvanix.pontual.webapi.RelogioRequestDto;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PontualFlyTest {
    private static StubApi api;

    @BeforeClass
    public static void startStub() throws IOException {
        api = StubApi.start();
        System.setProperty("pontual.agent.api.url", api.url);
    }

    @AfterClass
    public static void stopStub() {
        api.stop();
    }

    @Test
    public void relogioDesconhecidoLancaPontualExceptionComAMensagemDoServidor() throws PontualException {
        // idRelogio 99 is absent from the data file, so the API answers with an error whose
        // message must reach the exception unchanged.
        try {
            PontualFly.getInstance().relogio(RelogioRequestDto.create(login(), Constants.getVersion())
                    .idDatabase(1).idEntidade(1).idRelogio(99).build());
            fail();
        } catch (PontualException ex) {
            // assertSame rules out any subclass of PontualException.
            assertSame(PontualException.class, ex.getClass());
            assertEquals("Relógio não encontrado", ex.getMessage());
        }
    }

    @Test
    public void semServidorFicaOfflineAteUmaNovaResposta() throws Exception {
        // A free port with nothing listening makes the hora call fail to connect.
        System.setProperty("pontual.agent.api.url", "http://localhost:" + StubApi.freePort() + "/pontual-ponto");
        try {
            PontualFly.getInstance().hora(HoraRequestDto.create(Constants.getVersion()).build());
            fail();
        } catch (PontualException ex) {
            assertEquals("Falha na comunicação com o servidor remoto", ex.getMessage());
            assertTrue(PontualFly.getInstance().isOffline());
        } finally {
            System.setProperty("pontual.agent.api.url", api.url);
        }

        // With the address restored, one successful answer clears the offline flag.
        PontualFly.getInstance().hora(HoraRequestDto.create(Constants.getVersion()).build());
        assertFalse(PontualFly.getInstance().isOffline());
    }

    private String login() throws PontualException {
        // Logs in as admin and keeps only the token, which the relogio request needs.
        return PontualFly.getInstance().login(
                LoginRequestDto.create(Constants.getVersion()).usuario("admin").senha("admin").build()).getToken();
    }
}
