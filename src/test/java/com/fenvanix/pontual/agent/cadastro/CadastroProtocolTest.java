package com.fenvanix.pontual.agent.cadastro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvanix.pontual.agent.AgentFixture;
import com.fenvanix.pontual.agent.PontualAgent;
import com.fenvanix.pontual.agent.WsTestClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * O protocolo de cadastro pelo websocket real, sobre o leitor substituto (a pasta leitor do home).
 */
public class CadastroProtocolTest {
    /**
     * Shared temporary home of the agent, whose leitor folder acts as the reader.
     */
    private static Path home;
    private WsTestClient client;

    @BeforeClass
    public static void inicia() throws Exception {
        // Nothing answers on port 9, so no API data is involved in these tests.
        home = AgentFixture.start("http://localhost:9/pontual-ponto");
        // The folder must exist before any openDevice, or the device is not found.
        Files.createDirectories(home.resolve("leitor"));
    }

    @AfterClass
    public static void finaliza() {
        AgentFixture.stop();
    }

    @Before
    public void conecta() throws Exception {
        // A new cadastro handshake per test, since the teardown disconnects and the protocol is
        // cleared.
        client = WsTestClient.handshake("cadastro");
    }

    /** A desconexão finaliza o cadastro e fecha o dispositivo antes do próximo teste. */
    @After
    public void desconecta() throws Exception {
        // Polls the private protocol field every 20 ms for up to 5 seconds before deleting the
        // leftover finger file, so the next test starts with no protocol open and an empty reader.
        client.close();
        Field protocol = PontualAgent.class.getDeclaredField("protocol");
        protocol.setAccessible(true);
        long fim = System.currentTimeMillis() + 5000;
        while (protocol.get(PontualAgent.getInstance()) != null && System.currentTimeMillis() < fim) {
            Thread.sleep(20);
        }
        Files.deleteIfExists(home.resolve("leitor/dedo"));
    }

    @Test
    public void abreCadaDispositivo() throws Exception {
        // Device codes 1 to 5 each open with a deviceOpened reply.
        for (int codigo = 1; codigo <= 5; codigo++) {
            abre(codigo, 2);
        }
        assertFalse(client.has("error"));
    }

    @Test
    public void semLeitorInformaErro() throws Exception {
        // Points the reader to a folder that does not exist. The finally clears the property so
        // later tests use the leitor folder again.
        System.setProperty("pontual.stub.leitor", home.resolve("sem-leitor").toString());
        try {
            client.send("openDevice", "{\"codigo\":1,\"nivelSeguranca\":5,\"quantidadeMaximaDigitais\":2,\"qualidadeImagem\":50}");
            assertEquals("Leitor biométrico não encontrado", client.await("error").get("message").getAsString());
            // has does not consume, so this checks that no deviceOpened arrived at all.
            assertFalse(client.has("deviceOpened"));
        } finally {
            System.clearProperty("pontual.stub.leitor");
        }
    }

    @Test
    public void registraDoisDedosERecusaAlemDoMaximo() throws Exception {
        // Device 3 with a limit of two fingers.
        abre(3, 2);
        // A null trilha starts a new one: Gson writes it as the JSON literal null.
        JsonObject primeiro = registra(null, 1, "polegar");
        // The reply image is the Base64 of the captured file bytes.
        assertEquals(Base64.getEncoder().encodeToString("polegar".getBytes(StandardCharsets.UTF_8)), primeiro.get("imagem").getAsString());
        // The second enroll passes back the trilha returned by the first, so both fingers
        // accumulate.
        String trilha = registra(primeiro.get("trilhaBiometrica").getAsString(), 2, "indicador").get("trilhaBiometrica").getAsString();
        assertEquals(trilha(dedo(1, "polegar"), dedo(2, "indicador")), trilha);

        poeDedo("medio");
        // A third distinct finger over the limit of two is answered with enrollError instead of
        // enrollSuccess.
        client.send("enroll", enroll(trilha, 3, false));
        assertTrue(client.await("enrollError").get("message").getAsString().startsWith("O número máximo de digitais para esta pessoa foi atingido."));
    }

    @Test
    public void verificaODedoDaTrilha() throws Exception {
        abre(4, 2);
        poeDedo("polegar");
        // With verificacao true, the captured finger is compared with finger 1 of the given
        // trilha. Both outcomes reply enrollVerifySuccess, and only matches changes: true for the
        // same image, false for another.
        client.send("enroll", enroll(trilha(dedo(1, "polegar")), 1, true));
        assertTrue(client.await("enrollVerifySuccess").get("matches").getAsBoolean());

        poeDedo("indicador");
        client.send("enroll", enroll(trilha(dedo(1, "polegar")), 1, true));
        assertFalse(client.await("enrollVerifySuccess").get("matches").getAsBoolean());
    }

    @Test
    public void listaERemoveDedosERemoverNaoRegistradoEErroDoDispositivo() throws Exception {
        // Device 5 with a limit of three; the trilha holds fingers 1 and 6.
        abre(5, 3);
        String trilha = trilha(dedo(1, "polegar"), dedo(6, "indicador"));
        client.send("fingersRegistered", "{\"trilhaBiometrica\":" + new Gson().toJson(trilha) + "}");
        // The reply lists the registered codes in trilha order.
        assertArrayEquals(new int[] {1, 6}, new Gson().fromJson(client.await("fingersRegisteredResult").get("fingers"), int[].class));

        client.send("removeFinger", "{\"trilhaBiometrica\":" + new Gson().toJson(trilha) + ",\"codigoDedo\":1}");
        assertEquals(trilha(dedo(6, "indicador")), client.await("fingerRemoved").get("trilhaBiometrica").getAsString());

        // The request reuses the original trilha, which still has 1 and 6, so code 2 is absent.
        client.send("removeFinger", "{\"trilhaBiometrica\":" + new Gson().toJson(trilha) + ",\"codigoDedo\":2}");
        assertEquals("O dedo informado não está registrado para esta pessoa", client.await("deviceError").get("message").getAsString());
        // O erro fecha o dispositivo.
        client.send("fingersRegistered", "{\"trilhaBiometrica\":" + new Gson().toJson(trilha) + "}");
        assertEquals("Nenhum dispositivo iniciado", client.await("deviceError").get("message").getAsString());
    }

    @Test
    public void identificaApenasAPessoaInformada() throws Exception {
        abre(1, 2);
        // Identification is limited to this one person, id 7, registered with the ana image under
        // finger 2.
        String pessoa = "{\"pessoa\":{\"idPessoa\":7,\"trilhaBiometrica\":" + new Gson().toJson(trilha(dedo(2, "ana"))) + "}}";
        poeDedo("ana");
        client.send("identify", pessoa);
        assertEquals(7, client.await("identified").getAsJsonObject("pessoa").get("idPessoa").getAsInt());

        poeDedo("bruno");
        client.send("identify", pessoa);
        // A different finger gives notIdentified, not another person.
        client.await("notIdentified");
    }

    private void abre(int codigo, int quantidadeMaximaDigitais) throws Exception {
        client.send("openDevice", "{\"codigo\":" + codigo + ",\"nivelSeguranca\":5,\"quantidadeMaximaDigitais\":" + quantidadeMaximaDigitais
                + ",\"qualidadeImagem\":50}");
        // Every open is confirmed before the test goes on.
        client.await("deviceOpened");
    }

    private JsonObject registra(String trilha, int codigoDedo, String imagem) throws Exception {
        poeDedo(imagem);
        client.send("enroll", enroll(trilha, codigoDedo, false));
        // Places the finger first, because enroll captures whatever is in the reader.
        return client.await("enrollSuccess");
    }

    private static String enroll(String trilha, int codigoDedo, boolean verificacao) {
        // The trilha is written through Gson so it becomes a JSON string (or null) inside the
        // request.
        return "{\"trilhaBiometrica\":" + new Gson().toJson(trilha) + ",\"codigoDedo\":" + codigoDedo + ",\"verificacao\":" + verificacao + "}";
    }

    /** Põe o dedo no leitor: o arquivo aparece inteiro, como a imagem de uma captura. */
    private static void poeDedo(String imagem) throws Exception {
        // The temporary file sits in the home beside leitor, not inside it, so the reader never
        // sees it. Being on the same file store lets ATOMIC_MOVE succeed.
        Path tmp = Files.write(home.resolve("dedo.tmp"), imagem.getBytes(StandardCharsets.UTF_8));
        Files.move(tmp, home.resolve("leitor/dedo"), StandardCopyOption.ATOMIC_MOVE);
    }

    /** Um dedo da trilha (json do DedoList) cuja imagem é o texto informado. */
    private static String dedo(int codigo, String imagem) throws Exception {
        byte[] template = MessageDigest.getInstance("SHA-256").digest(imagem.getBytes(StandardCharsets.UTF_8));
        return "{\"codigo\":" + codigo + ",\"trilhas\":[\"" + Base64.getEncoder().encodeToString(template) + "\"]}";
    }

    private static String trilha(String... dedos) {
        // Joins finger objects into a JSON array, so trilha() with no arguments gives "[]".
        return "[" + String.join(",", dedos) + "]";
    }
}
