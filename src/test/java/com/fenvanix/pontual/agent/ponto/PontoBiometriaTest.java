/*
 * Drives biometric relógios end to end over the agent's ponto websocket. The class starts StubApi
 * and AgentFixture once and creates a leitor folder under the agent home. Each test logs in as
 * admin before it runs and logs out after. A finger is simulated by dropping a file named dedo
 * into that folder. The tests then read the websocket replies: identification, marcação success
 * and the fingerprint prompt. One test also counts live threads whose class is nested in
 * DeviceManager. All tests share one agent and one leitor folder, so desconecta leaves each
 * session at the login screen for the next.
 */
package com.fenvanix.pontual.agent.ponto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvanix.pontual.agent.AgentFixture;
import com.fenvanix.pontual.agent.StubApi;
import com.fenvanix.pontual.agent.WsTestClient;
import com.fenvanix.pontual.agent.biometrics.DeviceManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Relógios biométricos pelo websocket real, com a API substituta e o leitor substituto.
 */
public class PontoBiometriaTest {
    /**
     * Matched in full by busca; if the agent's wording differs at all, busca keeps reading info
     * messages and never returns.
     */
    private static final String INSIRA_DIGITAL = "Cartão ponto identificado. Insira a digital no leitor biométrico para confirmação da marcação.";

    /**
     * Folder created under the agent home in inicia; poeDedo moves files into it, and its parent
     * (the home itself) holds the temporary file.
     */
    private static Path leitor;
    private static StubApi api;
    private WsTestClient client;

    @BeforeClass
    public static void inicia() throws Exception {
        api = StubApi.start();
        Path home = AgentFixture.start(api.url);
        leitor = Files.createDirectories(home.resolve("leitor"));
    }

    @AfterClass
    public static void finaliza() {
        AgentFixture.stop();
        api.stop();
    }

    @Before
    public void conecta() throws Exception {
        // Every test starts from the relógio selection screen: the handshake yields openLogin, and
        // the admin login yields openRelogionSelection.
        client = WsTestClient.handshake("ponto");
        client.await("openLogin");
        client.send("login", "{\"usuario\":\"admin\",\"senha\":\"admin\"}");
        client.await("openRelogionSelection");
    }

    /** O logout fecha o relógio e o dispositivo; o próximo teste entra de novo. */
    @After
    public void desconecta() throws Exception {
        client.send("logout", "{}");
        client.await("openLogin");
        client.close();
    }

    @Test
    public void relogioBiometricoIdentificaPelaDigitalEMarca() throws Exception {
        // Relógio 2 identifies from the finger alone, with no card search; its first função is
        // reused for the marcação below.
        JsonObject relogio = abre(2);

        poeDedo("digital-ana");
        JsonObject identificado = client.await("funcionarioIdentified");
        assertTrue(identificado.get("biometrico").getAsBoolean());
        JsonArray funcionarios = identificado.getAsJsonArray("funcionarios");
        assertEquals(1, funcionarios.size());
        assertEquals("Ana", funcionarios.get(0).getAsJsonObject().get("nome").getAsString());

        JsonObject funcao = relogio.getAsJsonArray("funcoes").get(0).getAsJsonObject();
        // The identified funcionário object is sent back exactly as received, with biometrica true
        // because it came from the reader.
        client.send("marcacao", "{\"funcionario\":" + funcionarios.get(0) + ",\"funcao\":" + funcao + ",\"biometrica\":true,\"automatica\":false}");
        assertEquals("Ana", client.await("marcacaoSuccess").getAsJsonObject("funcionario").get("nome").getAsString());

        // A sample that matches nobody must give funcionarioNotIdentified flagged biometric and
        // raise no deviceError.
        poeDedo("digital-desconhecida");
        assertTrue(client.await("funcionarioNotIdentified").get("biometrico").getAsBoolean());
        assertFalse(client.has("deviceError"));
    }

    @Test
    public void cartaoPontoBiometricoPedeADigitalDoCartao() throws Exception {
        // Relógio 3 asks for a card first and then for the card holder's finger.
        abre(3);

        // Card 3001 belongs to Ana, so her own sample confirms it.
        busca("3001", "digital-ana");
        JsonObject identificado = client.await("funcionarioIdentified");
        assertTrue(identificado.get("biometrico").getAsBoolean());
        assertEquals("Ana", identificado.getAsJsonArray("funcionarios").get(0).getAsJsonObject().get("nome").getAsString());

        // A digital de Carlos, funcionário de outro relógio, não confirma o cartão de Ana.
        busca("3001", "digital-carlos");
        JsonObject naoIdentificado = client.await("funcionarioNotIdentified");
        assertTrue(naoIdentificado.get("biometrico").getAsBoolean());
        assertFalse(client.has("funcionarioIdentified"));
    }

    @Test
    public void relogioReabertoLogoAposIdentificarFicaComUmaThreadDeIdentificacao() throws Exception {
        abre(2);
        poeDedo("digital-ana");
        client.await("funcionarioIdentified");
        // O logout espera a pausa da identificação; o relógio é reaberto logo em seguida.
        client.send("logout", "{}");
        client.send("login", "{\"usuario\":\"admin\",\"senha\":\"admin\"}");
        // This openLogin is the one caused by the logout; the login sent right after it is not
        // awaited, so selectRelogio follows it on the same socket.
        client.await("openLogin");
        abre(2);
        // Polls every 100 ms for up to 5 s, since the thread of the closed relógio may still be
        // ending; the loop stops once the count is 1 or less, and the assert then fails on both 0
        // and more than 1.
        long limite = System.currentTimeMillis() + 5000;
        while (threadsDeIdentificacao() > 1 && System.currentTimeMillis() < limite) {
            Thread.sleep(100);
        }
        assertEquals(1, threadsDeIdentificacao());
    }

    /**
     * Counts live threads (Thread.getAllStackTraces lists them) whose class is declared inside
     * DeviceManager, nested or anonymous; a thread whose class is plain Thread has no enclosing
     * class and is not counted.
     */
    private static long threadsDeIdentificacao() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getClass().getEnclosingClass() == DeviceManager.class).count();
    }

    private JsonObject abre(int idRelogio) throws Exception {
        // The relógio key is fixed to idDatabase 1 and idEntidade 1; only idRelogio varies, and
        // autoOpenEnabled is always sent as false.
        client.send("selectRelogio", "{\"relogio\":{\"idDatabase\":1,\"idEntidade\":1,\"idRelogio\":" + idRelogio + "},\"autoOpenEnabled\":false}");
        return client.await("openRelogio").getAsJsonObject("relogio");
    }

    /**
     * Busca pelo cartão com o dedo já no leitor e espera o pedido da digital. A captura ocupa a thread do
     * websocket, então o pedido pode chegar só depois dela.
     */
    private void busca(String numeroCartaoPonto, String imagem) throws Exception {
        // The finger goes on before the search, so the capture that follows the card finds it at
        // once.
        poeDedo(imagem);
        client.send("searchFuncionario", "{\"numeroCartaoPonto\":\"" + numeroCartaoPonto + "\"}");
        // Reads info messages one by one and drops them until the fingerprint prompt arrives; the
        // loop body is empty and all the work happens in the condition.
        while (!INSIRA_DIGITAL.equals(client.await("info").get("message").getAsString())) {
            // Mensagens anteriores do login e da abertura do relógio.
        }
    }

    private static void poeDedo(String imagem) throws Exception {
        // The text is first written to dedo.tmp in the agent home, beside leitor, then moved onto
        // leitor/dedo with ATOMIC_MOVE, so the folder only ever shows a complete file; both paths
        // sit on the same file system, which an atomic move needs.
        Path tmp = Files.write(leitor.resolveSibling("dedo.tmp"), imagem.getBytes(StandardCharsets.UTF_8));
        Files.move(tmp, leitor.resolve("dedo"), StandardCopyOption.ATOMIC_MOVE);
    }
}
