package com.fenvanix.pontual.agent.ponto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvanix.pontual.agent.Constants;
import com.fenvanix.pontual.agent.LoginException;
import com.fenvanix.pontual.agent.OutdatedException;
import com.fenvanix.pontual.agent.PontualException;
import com.fenvanix.pontual.stubs.StubApiServer;
import com.fenvanix.pontual.webapi.FuncionarioRequestDto;
import com.fenvanix.pontual.webapi.FuncionarioResponseDto;
import com.fenvanix.pontual.webapi.GravaMarcacaoRequestDto;
import com.fenvanix.pontual.webapi.HoraRequestDto;
import com.fenvanix.pontual.webapi.InformacoesMaquinaDto;
import com.fenvanix.pontual.webapi.InformacoesMaquinaRequestDto;
import com.fenvanix.pontual.webapi.LoginRequestDto;
import com.fenvanix.pontual.webapi.LoginResponseDto;
import com.fenvanix.pontual.webapi.MarcacaoDto;
import com.fenvanix.pontual.webapi.RelogioDto;
import com.fenvanix.pontual.webapi.RelogioRequestDto;
import com.fenvanix.pontual.webapi.TipoRelogio;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;

import org.glassfish.grizzly.http.server.HttpServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PontualFlyTest {
    private static Path dados;
    private static HttpServer server;
    private static String apiUrl;

    @BeforeClass
    public static void startStub() throws IOException {
        dados = Files.createTempDirectory("stub-api").resolve("api-data.json");
        int port = freePort();
        server = StubApiServer.start(port, dados.toFile());
        apiUrl = "http://localhost:" + port + "/pontual-ponto";
        System.setProperty("pontual.agent.api.url", apiUrl);
    }

    @AfterClass
    public static void stopStub() {
        server.shutdownNow();
    }

    @Before
    public void copyData() throws IOException {
        Files.copy(Paths.get("stubs/api-data.json"), dados, StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void loginDevolveTokenERelogios() throws PontualException {
        LoginResponseDto response = PontualFly.getInstance().login(
                LoginRequestDto.create(Constants.getVersion()).usuario("admin").senha("admin").build());

        assertNotNull(response.getToken());
        assertEquals(5, response.getRelogios().size());
        RelogioDto relogio = response.getRelogios().get(0);
        assertEquals(TipoRelogio.CARTAO_PONTO, relogio.getTipo());
        assertTrue(relogio.hasFuncaoEnabled());
        assertFalse(PontualFly.getInstance().isOffline());
    }

    @Test
    public void loginComSenhaErradaLancaLoginExceptionComAMensagemDoServidor() throws PontualException {
        try {
            PontualFly.getInstance().login(LoginRequestDto.create(Constants.getVersion()).usuario("admin").senha("errada").build());
            fail();
        } catch (LoginException ex) {
            assertEquals("Usuário ou senha inválidos", ex.getMessage());
        }
    }

    @Test
    public void versaoAbaixoDaMinimaLancaOutdatedException() throws Exception {
        editData(new Edit() {
            public void apply(JsonObject data) {
                data.addProperty("versaoMinima", "01600-000");
            }
        });
        try {
            PontualFly.getInstance().hora(HoraRequestDto.create(Constants.getVersion()).build());
            fail();
        } catch (OutdatedException ex) {
            assertTrue(ex.getMessage().contains("01600-000"));
        }
    }

    @Test
    public void relogioDevolveFuncoesERelogiosDesktop() throws PontualException {
        RelogioDto relogio = PontualFly.getInstance().relogio(RelogioRequestDto.create(login(), Constants.getVersion())
                .idDatabase(1).idEntidade(1).idRelogio(3).build()).getRelogio();

        assertEquals(TipoRelogio.CARTAO_PONTO_BIOMETRICO, relogio.getTipo());
        assertEquals(2, relogio.getFuncoes().size());
        assertEquals(Integer.valueOf(103), relogio.getRelogioDesktop(10).getIdRelogioDesktop());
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
    public void funcionariosCompletoIncrementalEComExcluido() throws Exception {
        String token = login();

        FuncionarioResponseDto completo = funcionarios(token, null);
        assertEquals(2, completo.getFuncionarios().size());
        assertEquals("Daniel", completo.getFuncionariosExcluidos().get(0).getNome());
        assertEquals(Long.valueOf(1003), completo.getUltimaAtualizacao());

        FuncionarioResponseDto incremental = funcionarios(token, completo.getUltimaAtualizacao());
        assertTrue(incremental.getFuncionarios().isEmpty());
        assertTrue(incremental.getFuncionariosExcluidos().isEmpty());
        assertEquals(Long.valueOf(1003), incremental.getUltimaAtualizacao());

        editData(new Edit() {
            public void apply(JsonObject data) {
                JsonObject bruno = data.getAsJsonArray("funcionarios").get(1).getAsJsonObject();
                bruno.addProperty("excluido", true);
                bruno.addProperty("alteracao", 2000);
            }
        });
        FuncionarioResponseDto excluido = funcionarios(token, incremental.getUltimaAtualizacao());
        assertTrue(excluido.getFuncionarios().isEmpty());
        assertEquals(1, excluido.getFuncionariosExcluidos().size());
        assertEquals("Bruno", excluido.getFuncionariosExcluidos().get(0).getNome());
        assertEquals(Long.valueOf(2000), excluido.getUltimaAtualizacao());
    }

    @Test
    public void horaDevolveAHoraUtcDoServidor() throws PontualException {
        long antes = System.currentTimeMillis();
        long hora = PontualFly.getInstance().hora(HoraRequestDto.create(Constants.getVersion()).build()).getHoraUtcServidor();

        assertTrue(hora >= antes && hora <= System.currentTimeMillis());
    }

    @Test
    public void marcacoesEInformacoesDaMaquinaChegamAoServidor() throws Exception {
        Path recebidos = dados.resolveSibling("recebidos.jsonl");
        Files.deleteIfExists(recebidos);
        String token = login();
        MarcacaoDto marcacao = MarcacaoDto.create().idDatabase(1).idEntidadeDesktop(10).idFuncionario(1).idRelogio(1)
                .idFuncao(1).numeroCartaoPonto("1001").dataHora(1700000000000L).build();

        assertNotNull(PontualFly.getInstance().gravaMarcacoes(GravaMarcacaoRequestDto.create(token, Constants.getVersion())
                .idDatabase(1).idEntidade(1).marcacoes(Collections.singletonList(marcacao)).build()));
        assertNotNull(PontualFly.getInstance().informacoesMaquina(InformacoesMaquinaRequestDto.Builder.create(token, Constants.getVersion())
                .idDatabase(1).idEntidade(1)
                .informacoes(InformacoesMaquinaDto.Builder.create().idRelogio(1).sistemaOperacional("Linux").build())
                .build()));

        List<String> linhas = Files.readAllLines(recebidos);
        assertEquals(2, linhas.size());
        JsonObject gravada = JsonParser.parseString(linhas.get(0)).getAsJsonObject();
        assertEquals("gravaMarcacao", gravada.get("path").getAsString());
        JsonElement recebida = gravada.getAsJsonObject("request").getAsJsonArray("marcacoes").get(0);
        assertEquals("1001", recebida.getAsJsonObject().get("numeroCartaoPonto").getAsString());
        JsonObject informacoes = JsonParser.parseString(linhas.get(1)).getAsJsonObject();
        assertEquals("informacoesMaquina", informacoes.get("path").getAsString());
        assertEquals("Linux", informacoes.getAsJsonObject("request").getAsJsonObject("informacoes").get("sistemaOperacional").getAsString());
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

    private FuncionarioResponseDto funcionarios(String token, Long ultimaAtualizacao) throws PontualException {
        return PontualFly.getInstance().funcionarios(FuncionarioRequestDto.create(token, Constants.getVersion())
                .idDatabase(1).idEntidade(1).idRelogio(1).ultimaAtualizacao(ultimaAtualizacao).build());
    }

    private interface Edit {
        void apply(JsonObject data);
    }

    private static void editData(Edit edit) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dados)).getAsJsonObject();
        edit.apply(data);
        Files.writeString(dados, data.toString());
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
