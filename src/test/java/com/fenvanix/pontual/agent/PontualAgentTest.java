/*
 * Starts one agent for the whole class, then drives it over real HTTP, HTTPS and websocket
 * connections. It reads the agent's private protocol field by reflection to see which protocol is
 * open and when it closes. The tests share that single agent, so the ones that open a protocol
 * wait for it to close before they return.
 */
package com.fenvanix.pontual.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.LoggerFactory;

/**
 * Início do agent, handshake e desconexão pelo websocket real.
 */
public class PontualAgentTest {

    /**
     * Temporary home returned by AgentFixture; tests read the installed keystore from it.
     */
    private static Path home;

    @BeforeClass
    public static void iniciar() throws Exception {
        // Nenhuma API responde nesta porta: o protocolo ponto só registra a falha ao consultar a hora.
        home = AgentFixture.start("http://localhost:9/pontual-ponto");
    }

    @AfterClass
    public static void finalizar() {
        AgentFixture.stop();
    }

    @Test
    public void inicioInstalaCertificadoEAtendeHttpWsEWss() throws Exception {
        // initialize is expected to have written the keystore under cert in the home.
        File keystoreFile = new File(home.toFile(), "cert/keystore.jks");
        assertTrue(keystoreFile.isFile());
        HttpResponse<String> response = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create("http://localhost:8585/")).build(), HttpResponse.BodyHandlers.ofString());
        // Plain HTTP on 8585 answers with the product name and version.
        assertEquals("PontualAgent 01500-000", response.body());

        // O wss confia apenas no certificado instalado.
        KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = Files.newInputStream(keystoreFile.toPath())) {
            keystore.load(in, "KEYSTORE_PASSWORD".toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keystore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers and a null SecureRandom select the defaults: the client presents no
        // certificate, and trust comes only from the loaded keystore.
        sslContext.init(null, trust.getTrustManagers(), null);
        response = HttpClient.newBuilder().sslContext(sslContext).build().send(
                HttpRequest.newBuilder(URI.create("https://localhost:8685/")).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals("PontualAgent 01500-000", response.body());
    }

    @Test
    public void semConstantsPropertiesAVersaoEAPadrao() throws Exception {
        // Only the code locations of Constants and slf4j are given to the new loader.
        URL[] classpath = {Constants.class.getProtectionDomain().getCodeSource().getLocation(),
                LoggerFactory.class.getProtectionDomain().getCodeSource().getLocation()};
        // The platform parent cannot see the application classpath, so Constants is loaded again
        // here instead of being taken from the class already loaded. Overriding getResource hides
        // constants.properties from that copy.
        try (URLClassLoader semConstants = new URLClassLoader(classpath, ClassLoader.getPlatformClassLoader()) {
            @Override
            public URL getResource(String name) {
                return "constants.properties".equals(name) ? null : super.getResource(name);
            }
        }) {
            // Passing true runs the static initializer of the fresh copy, which is where the
            // missing properties file is met.
            Class<?> constants = Class.forName(Constants.class.getName(), true, semConstants);
            // The method is static, so it is invoked with a null target; the expected result is
            // the default version.
            assertEquals("01500-000", String.valueOf(constants.getMethod("getVersion").invoke(null)));
        }
    }

    @Test
    public void handshakeInvalidoRecusadoEFechado() throws Exception {
        WsTestClient client = WsTestClient.connect();
        // "relogio" is not an accepted protocol type, so the handshake fails and the agent closes
        // the socket.
        client.send("handshake", "{\"protocolType\":\"relogio\"}");
        assertEquals("Tipo de cliente inválido", client.await("handshakeFailed").get("message").getAsString());
        client.awaitClosed();
    }

    @Test
    public void umClientePorProtocoloEOutroProtocoloRecusado() throws Exception {
        // While a ponto protocol is open, a second ponto client and a cadastro client are both
        // refused, each with its own message.
        WsTestClient ponto = WsTestClient.handshake("ponto");
        ponto.await("openLogin");
        WsTestClient segundo = WsTestClient.connect();
        segundo.send("handshake", "{\"protocolType\":\"ponto\"}");
        assertEquals("Já existe um relógio de marcações aberto", segundo.await("handshakeFailed").get("message").getAsString());
        segundo.awaitClosed();

        WsTestClient cadastro = WsTestClient.connect();
        cadastro.send("handshake", "{\"protocolType\":\"cadastro\"}");
        assertTrue(cadastro.await("handshakeFailed").get("message").getAsString()
                .contains("é necessário finalizar o relógio de marcações"));
        cadastro.awaitClosed();
        ponto.close();
        // Closing the ponto client does not clear the protocol at once, so the wait allows 7
        // seconds, above the 5-second delay.
        aguardarProtocolo(null, 7000);
    }

    /**
     * Cadastro is cleared within 500 ms of disconnecting. For ponto: close at 0 s, reconnect at 3
     * s, still the same instance at 6 s. Close again and it is still present 4 s later, then gone
     * within 2 more seconds, since 5 s had passed since the last close.
     */
    @Test
    public void desconexaoFinalizaCadastroJaEPontoApos5Segundos() throws Exception {
        WsTestClient cadastro = WsTestClient.handshake("cadastro");
        assertEquals(ProtocolType.CADASTRO, protocolo().getType());
        cadastro.close();
        aguardarProtocolo(null, 500);

        WsTestClient ponto = WsTestClient.handshake("ponto");
        Protocol aberto = protocolo();
        ponto.close();
        Thread.sleep(3000);
        ponto = WsTestClient.handshake("ponto");
        Thread.sleep(3000);
        assertSame(aberto, protocolo());
        ponto.close();
        Thread.sleep(4000);
        assertSame(aberto, protocolo());
        aguardarProtocolo(null, 2000);
    }

    /**
     * Reads the agent singleton's private protocol field; null means no protocol is open.
     */
    private static Protocol protocolo() throws Exception {
        Field field = PontualAgent.class.getDeclaredField("protocol");
        field.setAccessible(true);
        return (Protocol) field.get(PontualAgent.getInstance());
    }

    /**
     * Polls every 50 ms until the field holds exactly the expected instance or the limit passes,
     * then asserts by identity, so a timeout fails with both values shown.
     */
    private static void aguardarProtocolo(Protocol esperado, long limite) throws Exception {
        long fim = System.currentTimeMillis() + limite;
        while (protocolo() != esperado && System.currentTimeMillis() < fim) {
            Thread.sleep(50);
        }
        assertSame(esperado, protocolo());
    }
}
