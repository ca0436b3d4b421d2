/*
 * Exercises the agent's ponto websocket protocol end to end. All tests share one StubApi and one
 * agent home, each test opens its own WsTestClient, and fechaRelogio logs out so the next
 * connection starts at openLogin. Tests drive the agent with websocket messages and check three
 * outputs: the replies on the socket, the rows in the local marcação store read through
 * MarcacaoRepository, and the requests recorded in recebidos.jsonl beside the API's data file.
 * alteraDados edits that data file between steps to change what the API answers. reinicia restarts
 * the agent to show what survives a restart in configurations.json. Most tests reach an open
 * relógio through abre, which connects, logs in, selects and waits for the first sync.
 */
package com.fenvanix.pontual.agent.ponto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenvanix.pontual.agent.AgentFixture;
import com.fenvanix.pontual.agent.PontualAgent;
import com.fenvanix.pontual.agent.StubApi;
import com.fenvanix.pontual.agent.WsTestClient;
import com.fenvanix.pontual.agent.ponto.model.QMarcacao;
import com.fenvanix.pontual.agent.ponto.repository.MarcacaoRepository;
import com.fenvanix.pontual.webapi.MarcacaoDto;
import com.fenvanix.pontual.webapi.RelogioDesktopDto;
import com.fenvanix.pontual.webapi.RelogioDto;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * O protocolo ponto pelo websocket real, com o agente e a API substituta no mesmo processo.
 */
public class PontoProtocolTest {
    private static StubApi api;
    /**
     * Agent home returned by AgentFixture; configuracoes reads configurations.json from it.
     */
    private static Path home;
    /**
     * Null until a test connects, because JUnit builds a new instance for each test; tests that
     * close the socket themselves set it back to null.
     */
    private WsTestClient client;

    @BeforeClass
    public static void inicia() throws Exception {
        api = StubApi.start();
        home = AgentFixture.start(api.url);
    }

    @AfterClass
    public static void finaliza() {
        AgentFixture.stop();
        api.stop();
    }

    /** Cada teste começa sem relógio aberto: o próximo recebe openLogin ao conectar. */
    @After
    public void fechaRelogio() {
        // Skipped when the test never connected or left client null after closing its own socket.
        if (client != null) {
            client.send("logout", "{}");
            client.close();
        }
    }

    @Test
    public void conexaoSemLoginAbreLoginELoginAbreSelecaoDeRelogios() throws Exception {
        conecta();
        // A wrong password yields an error but the same socket still accepts the correct login
        // that follows.
        client.send("login", "{\"usuario\":\"admin\",\"senha\":\"errada\"}");
        assertEquals("Usuário ou senha inválidos", client.await("error").get("message").getAsString());

        client.send("login", "{\"usuario\":\"admin\",\"senha\":\"admin\"}");
        JsonArray relogios = client.await("openRelogionSelection").getAsJsonArray("relogios");
        // The count and the first description come from the relógios of the API's data file.
        assertEquals(5, relogios.size());
        assertEquals("Portaria - cartão ponto", relogios.get(0).getAsJsonObject().get("descricao").getAsString());
    }

    @Test
    public void loginComVersaoAbaixoDaMinimaAvisaAtualizacao() throws Exception {
        conecta();
        // The API compares the agent's version as a string against versaoMinima, so raising it
        // makes login answer as outdated; the finally block writes 01500-000 back so later tests
        // can log in.
        alteraDados(json -> json.addProperty("versaoMinima", "99999-999"));
        try {
            client.send("login", "{\"usuario\":\"admin\",\"senha\":\"admin\"}");
            assertTrue(client.await("updateAvailable").get("fromUserInteraction").getAsBoolean());
        } finally {
            alteraDados(json -> json.addProperty("versaoMinima", "01500-000"));
        }
    }

    @Test
    public void selecionarRelogioAbreRelogioComMarcacoesHoraEInformacoesDaMaquina() throws Exception {
        // Counted before the relógio opens, so recebido only looks at requests sent from here on.
        int antes = recebidos().size();
        JsonObject relogio = abre(1, 1, false);

        assertEquals("Portaria - cartão ponto", relogio.get("descricao").getAsString());
        assertEquals("Efetuando Login", client.await("info").get("message").getAsString());
        assertEquals("Iniciando relógio", client.await("info").get("message").getAsString());
        assertTrue(client.await("updateMarcacoes").has("quantidadeNaoSincronizadas"));
        JsonObject hora = client.await("updateTime");
        // data must be some text, a comma and a space, then digits shaped dd/dd/dddd; minuto must
        // be exactly two digits.
        assertTrue(hora.get("data").getAsString().matches(".+, \\d\\d/\\d\\d/\\d{4}"));
        assertTrue(hora.get("minuto").getAsString().matches("\\d\\d"));

        // O relatório da máquina sai ao abrir o relógio, antes de a busca seguinte ser atendida.
        busca("1001");
        // Searched only among requests after antes; throws AssertionError if none arrived.
        JsonObject informacoes = recebido("informacoesMaquina", antes).getAsJsonObject("informacoes");
        assertEquals(1, informacoes.get("idRelogio").getAsInt());
        assertFalse(informacoes.get("identificadorMaquina").getAsString().isEmpty());
        // totalMemoriaMaquina travels as a string and must parse to a positive long.
        assertTrue(Long.parseLong(informacoes.get("totalMemoriaMaquina").getAsString()) > 0);
    }

    @Test
    public void relogioSemFuncaoOuSemFuncionarioNaoAbre() throws Exception {
        conecta();
        login();
        // Selection without abre, because these relógios never reach openRelogio, which abre would
        // wait for.
        selecionaRelogio(2, 4, false);
        client.await("relogioSemFuncoes");
        // A API pode responder o relógio 4 sem a lista de funções.
        alteraDados(json -> json.getAsJsonArray("relogios").get(3).getAsJsonObject().remove("funcoes"));
        // The same selection after the edit, now answered with no funcoes field at all.
        selecionaRelogio(2, 4, false);
        client.await("relogioSemFuncoes");

        // Relógio 5 of database 1 is refused for lacking funcionários instead, and no relógio is
        // opened by any of the three attempts.
        selecionaRelogio(1, 5, false);
        client.await("relogioSemFuncionarios");
        assertFalse(client.has("openRelogio"));
    }

    @Test
    public void buscaPorCartaoIdentificaOuNao() throws Exception {
        abre(1, 1, false);
        JsonObject ana = busca("1001");
        assertEquals("Ana", ana.get("nome").getAsString());

        client.send("searchFuncionario", "{\"numeroCartaoPonto\":\"9999\"}");
        JsonObject naoIdentificado = client.await("funcionarioNotIdentified");
        assertFalse(naoIdentificado.get("biometrico").getAsBoolean());
        assertFalse(naoIdentificado.get("semDigitalCadastrada").getAsBoolean());
    }

    @Test
    public void marcacaoGravadaLocalmenteEEnviadaNaSincronizacao() throws Exception {
        JsonObject funcao = abre(1, 1, false).getAsJsonArray("funcoes").get(0).getAsJsonObject();
        JsonObject ana = busca("1001");
        // Counted after the search and before the marcação, so the first gravaMarcacao after it is
        // the one sent by the forced sync below.
        int antes = recebidos().size();

        marca(ana, funcao);
        JsonObject sucesso = client.await("marcacaoSuccess");
        assertEquals("Ana", sucesso.getAsJsonObject("funcionario").get("nome").getAsString());

        QMarcacao q = QMarcacao.marcacao;
        // Reads the local store directly, bypassing the websocket: exactly one row for relógio 1
        // and funcionário 1, carrying the card, desktop relógio, classification and time zone the
        // agent filled in.
        List<MarcacaoDto> gravadas = new MarcacaoRepository().get(q.idRelogio.eq(1), q.idFuncionario.eq(1));
        assertEquals(1, gravadas.size());
        MarcacaoDto marcacao = gravadas.get(0);
        assertEquals("1001", marcacao.getNumeroCartaoPonto());
        assertEquals(Integer.valueOf(101), marcacao.getIdRelogioDesktop());
        assertEquals("E", marcacao.getClassificacao());
        assertEquals("America/Sao_Paulo", marcacao.getFusoHorario());

        client.send("forceSyncronization", "{}");
        assertEquals("Dados sincronizados com sucesso", client.await("success").get("message").getAsString());
        // The body recorded for the sync; its first marcação must carry the same dataHora as the
        // local row.
        JsonObject enviada = recebido("gravaMarcacao", antes).getAsJsonArray("marcacoes").get(0).getAsJsonObject();
        assertEquals(marcacao.getDataHora().longValue(), enviada.get("dataHora").getAsLong());
        // After a successful send no marcação of relógio 1 remains unsynchronised; relogio1
        // rebuilds that relógio's key, with desktop entity 10, for the count query.
        assertEquals(Long.valueOf(0), new MarcacaoRepository().getCountMarcacoesNaoSincronizadas(relogio1()));

        // A new search for the same card now reports the time of the last marcação.
        assertNotNull(busca("1001").get("dataHoraUltimaMarcacao"));
    }

    @Test
    public void marcacaoRecusadaSemRelogioCartaoErradoOuSemPermissao() throws Exception {
        conecta();
        // Only idFuncao and idFuncionario are set, and this one função object is reused for all
        // three attempts.
        JsonObject funcao = new JsonObject();
        funcao.addProperty("idFuncao", 1);
        JsonObject qualquer = new JsonObject();
        qualquer.addProperty("idFuncionario", 1);
        // Sent right after the handshake, with no login and no relógio open.
        marca(qualquer, funcao);
        assertEquals("Nenhum relógio está aberto", client.await("error").get("message").getAsString());

        // The same socket goes on to log in and open relógio 1 after the first refusal.
        abreConectado(1, 1, false);
        JsonObject ana = busca("1001");
        // Ana's data with another card number, so the card in the marcação no longer matches the
        // funcionário.
        ana.addProperty("numeroCartaoPonto", "1002");
        marca(ana, funcao);
        assertTrue(client.await("error").get("message").getAsString().startsWith("O código da cartão ponto informado não corresponde"));

        // The funcionário behind card 1002 is found by the search but is refused the marcação for
        // lack of permission.
        marca(busca("1002"), funcao);
        assertTrue(client.await("error").get("message").getAsString().startsWith("A matrícula de funcionário informada não tem permissão"));
        assertFalse(client.has("marcacaoSuccess"));
    }

    @Test
    public void sincronizacaoForcadaTrazFuncionariosIncluidosEExcluidos() throws Exception {
        abre(1, 1, false);
        // funcionario builds a data-file row for relógio 1 with alteracao 2000, and the forced
        // sync must bring it in.
        alteraDados(json -> json.getAsJsonArray("funcionarios").add(funcionario(6, "Fabio", "1006", 2000, false)));
        sincroniza();
        assertEquals("Fabio", busca("1006").get("nome").getAsString());

        // The exclusion is a newer row for id 6 (alteracao 2001, excluido true) appended beside
        // the old one, together with Eva at 2002; a sync asking only for changes after 2000 sees
        // both.
        alteraDados(json -> {
            json.getAsJsonArray("funcionarios").add(funcionario(6, "Fabio", "1006", 2001, true));
            json.getAsJsonArray("funcionarios").add(funcionario(7, "Eva", "1007", 2002, false));
        });
        sincroniza();
        assertEquals("Eva", busca("1007").get("nome").getAsString());
        // Card 1006 identifies nobody once the excluded row has been synced.
        client.send("searchFuncionario", "{\"numeroCartaoPonto\":\"1006\"}");
        client.await("funcionarioNotIdentified");
    }

    @Test
    public void cancelamentoEAlertaSemPermissaoNaoInterrompemORelogio() throws Exception {
        // Synchronized because the appender can be called from agent threads while the test reads
        // the list.
        List<String> mensagens = Collections.synchronizedList(new ArrayList<>());
        // Keeps each event's rendered message; requiresLayout returns false so log4j attaches it
        // with no layout, and close has nothing to release.
        AppenderSkeleton appender = new AppenderSkeleton() {
            @Override
            protected void append(LoggingEvent event) {
                mensagens.add(event.getRenderedMessage());
            }

            @Override
            public void close() {
            }

            @Override
            public boolean requiresLayout() {
                return false;
            }
        };
        Logger.getLogger(PontoProtocol.class).addAppender(appender);
        try {
            JsonObject funcao = abre(1, 1, false).getAsJsonArray("funcoes").get(0).getAsJsonObject();
            JsonObject ana = busca("1001");
            client.send("cancelamentoMarcacao", "{\"funcionario\":" + ana + ",\"funcao\":" + funcao + "}");
            client.send("funcionarioSemPermissao", "{\"cancelado\":false,\"falhaRegistro\":true}");

            // A busca seguinte é atendida depois dos dois alertas.
            assertEquals("Ana", busca("1001").get("nome").getAsString());
            // Streaming a synchronized list needs a lock on the list itself; the log line must
            // name matrícula 1 and end in cancelada.
            synchronized (mensagens) {
                assertTrue(mensagens.stream().anyMatch(m -> m.matches("Marcação .+ da matrícula 1 .+ cancelada")));
            }
        } finally {
            // Removed in finally so later tests stop collecting messages from PontoProtocol even
            // when an assert fails.
            Logger.getLogger(PontoProtocol.class).removeAppender(appender);
        }
    }

    @Test
    public void logoutAbreLoginESemAberturaAutomaticaNaProximaConexao() throws Exception {
        // Opened with autoOpenEnabled true; after the logout, the restart must still come up at
        // the login screen.
        abre(1, 1, true);
        client.send("logout", "{}");
        client.await("openLogin");
        client.close();
        // Nulled so fechaRelogio skips this closed socket if reinicia or conecta throws.
        client = null;

        reinicia();
        conecta();
        // After the restart the handshake gives openLogin, with no openRelogio.
        assertFalse(client.has("openRelogio"));
    }

    @Test
    public void atualizarAgoraFinalizaOAgenteEReabreORelogioNoProximoInicio() throws Exception {
        abre(1, 1, false);
        // updateNow ends the agent: the socket is closed, and isRunning is then polled every 50 ms
        // with no time limit until it turns false.
        client.send("updateNow", "{}");
        client.awaitClosed();
        client = null;
        while (PontualAgent.getInstance().isRunning()) {
            Thread.sleep(50);
        }
        // The flag is already in configurations.json in the agent home once the agent has stopped.
        assertTrue(configuracoes().get("auto.open.after.update").getAsBoolean());

        reinicia();
        // No conecta here: after the restart openRelogio for relógio 1 arrives on the handshake
        // itself, without any login.
        client = WsTestClient.handshake("ponto");
        assertEquals(1, client.await("openRelogio").getAsJsonObject("relogio").get("idRelogio").getAsInt());
        client.await("updateRelogio");
        busca("1001");
        // Once the relógio has reopened and answered a search the flag is false again, so it
        // applies to a single start.
        assertFalse(configuracoes().get("auto.open.after.update").getAsBoolean());
    }

    private void conecta() throws Exception {
        client = WsTestClient.handshake("ponto");
        client.await("openLogin");
    }

    private void login() throws Exception {
        client.send("login", "{\"usuario\":\"admin\",\"senha\":\"admin\"}");
        client.await("openRelogionSelection");
    }

    /**
     * Sends the selection without waiting; callers await openRelogio or a refusal themselves.
     */
    private void selecionaRelogio(int idDatabase, int idRelogio, boolean autoOpen) {
        client.send("selectRelogio", "{\"relogio\":{\"idDatabase\":" + idDatabase + ",\"idEntidade\":1,\"idRelogio\":" + idRelogio
                + "},\"autoOpenEnabled\":" + autoOpen + "}");
    }

    private JsonObject abre(int idDatabase, int idRelogio, boolean autoOpen) throws Exception {
        conecta();
        return abreConectado(idDatabase, idRelogio, autoOpen);
    }

    /**
     * Faz login e abre o relógio; devolve o relógio aberto. Espera a primeira sincronização agendada
     * do relógio, que o reatribuiria se o teste o fechasse antes dela terminar.
     */
    private JsonObject abreConectado(int idDatabase, int idRelogio, boolean autoOpen) throws Exception {
        login();
        selecionaRelogio(idDatabase, idRelogio, autoOpen);
        JsonObject relogio = client.await("openRelogio").getAsJsonObject("relogio");
        client.await("updateRelogio");
        return relogio;
    }

    /** O primeiro funcionário identificado pelo cartão. */
    private JsonObject busca(String numeroCartaoPonto) throws Exception {
        client.send("searchFuncionario", "{\"numeroCartaoPonto\":\"" + numeroCartaoPonto + "\"}");
        // Only the first funcionário of the reply is returned.
        return client.await("funcionarioIdentified").getAsJsonArray("funcionarios").get(0).getAsJsonObject();
    }

    private void marca(JsonObject funcionario, JsonObject funcao) {
        // Every marcação from this helper is sent with biometrica and automatica false.
        client.send("marcacao", "{\"funcionario\":" + funcionario + ",\"funcao\":" + funcao + ",\"biometrica\":false,\"automatica\":false}");
    }

    private void sincroniza() throws Exception {
        client.send("forceSyncronization", "{}");
        client.await("success");
    }

    private static RelogioDto relogio1() {
        // Key of relógio 1 with one desktop entry of idEntidadeDesktop 10, the value the
        // funcionario rows use.
        return RelogioDto.create().idDatabase(1).idEntidade(1).idRelogio(1)
                .relogiosDesktop(Collections.singletonList(RelogioDesktopDto.create().idEntidadeDesktop(10).build())).build();
    }

    /**
     * A row in the data file's funcionarios format; alteracao decides which sync picks it up, and
     * excluido marks a removal.
     */
    private static JsonObject funcionario(int id, String nome, String cartao, long alteracao, boolean excluido) {
        JsonObject json = new JsonObject();
        json.addProperty("idDatabase", 1);
        json.addProperty("idEntidadeDesktop", 10);
        json.addProperty("idFuncionario", id);
        json.addProperty("idRelogio", 1);
        json.addProperty("idPessoa", id);
        json.addProperty("nome", nome);
        json.addProperty("numeroCartaoPonto", cartao);
        json.addProperty("bateCartao", true);
        json.addProperty("alteracao", alteracao);
        json.addProperty("excluido", excluido);
        return json;
    }

    /** Grava os dados da API substituta de uma vez, pois ela os relê a cada requisição. */
    private static void alteraDados(Consumer<JsonObject> alteracao) throws IOException {
        JsonObject json = JsonParser.parseString(Files.readString(api.dados)).getAsJsonObject();
        alteracao.accept(json);
        // The new content goes to api-data.novo beside the data file and replaces it with an
        // atomic move, so a request never reads a half-written file.
        Path novo = api.dados.resolveSibling("api-data.novo");
        Files.writeString(novo, json.toString());
        Files.move(novo, api.dados, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private static List<String> recebidos() throws IOException {
        Path recebidos = api.dados.resolveSibling("recebidos.jsonl");
        // A missing file counts as no recorded requests.
        return Files.exists(recebidos) ? Files.readAllLines(recebidos) : Collections.<String>emptyList();
    }

    /** A primeira requisição do caminho recebida pela API substituta depois das antes primeiras. */
    private static JsonObject recebido(String path, int antes) throws IOException {
        // antes must not exceed the current count, or subList throws; each line is parsed as an
        // object with a path and a request.
        List<String> linhas = recebidos();
        for (String linha : linhas.subList(antes, linhas.size())) {
            JsonObject json = JsonParser.parseString(linha).getAsJsonObject();
            if (path.equals(json.get("path").getAsString())) {
                return json.getAsJsonObject("request");
            }
        }
        throw new AssertionError(path + " não recebido");
    }

    private static JsonObject configuracoes() throws IOException {
        return JsonParser.parseString(Files.readString(home.resolve("configurations.json"))).getAsJsonObject();
    }

    /**
     * Restarts the agent with the same home path, so configurations.json and the local store carry
     * over to the next start.
     */
    private static void reinicia() throws Exception {
        AgentFixture.stop();
        Thread.sleep(2500);
        PontualAgent.getInstance().initialize();
    }
}
