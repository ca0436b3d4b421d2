// Stand-in for the remote Pontual API (pontual-ponto/rest): serves the agent's six POSTs from a JSON data file.
package com.fenvanix.pontual.stubs;

import com.fenvanix.pontual.webapi.AbstractAuthenticatedRequestDto;
import com.fenvanix.pontual.webapi.AbstractRequestDto;
import com.fenvanix.pontual.webapi.ErrorDto;
import com.fenvanix.pontual.webapi.ErrorType;
import com.fenvanix.pontual.webapi.FuncionarioDto;
import com.fenvanix.pontual.webapi.FuncionarioRequestDto;
import com.fenvanix.pontual.webapi.FuncionarioResponseDto;
import com.fenvanix.pontual.webapi.GravaMarcacaoRequestDto;
import com.fenvanix.pontual.webapi.GravaMarcacaoResponseDto;
import com.fenvanix.pontual.webapi.HoraRequestDto;
import com.fenvanix.pontual.webapi.HoraResponseDto;
import com.fenvanix.pontual.webapi.InformacoesMaquinaRequestDto;
import com.fenvanix.pontual.webapi.InformacoesMaquinaResponseDto;
import com.fenvanix.pontual.webapi.LoginRequestDto;
import com.fenvanix.pontual.webapi.LoginResponseDto;
import com.fenvanix.pontual.webapi.MarcacaoDto;
import com.fenvanix.pontual.webapi.RelogioDto;
import com.fenvanix.pontual.webapi.RelogioRequestDto;
import com.fenvanix.pontual.webapi.RelogioResponseDto;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.glassfish.grizzly.http.server.HttpHandler;
import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.grizzly.http.server.NetworkListener;
import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;

public class StubApiServer extends HttpHandler {
    private static final String PREFIX = "/pontual-ponto/rest/";
    private final Gson gson = new Gson();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final File dataFile;

    private StubApiServer(File dataFile) {
        this.dataFile = dataFile;
    }

    public static HttpServer start(int port, File dataFile) throws IOException {
        HttpServer server = new HttpServer();
        server.addListener(new NetworkListener("stub-api", "localhost", port));
        server.getServerConfiguration().addHttpHandler(new StubApiServer(dataFile), PREFIX + "*");
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/api-data.json");
        start(port, dataFile);
        System.out.println("API stand-in em http://localhost:" + port + "/pontual-ponto (dados: " + dataFile.getAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    /** The data file's content; funcionarios carry the FuncionarioDto fields plus alteracao and excluido. */
    private static class Dados {
        String versaoMinima;
        List<JsonObject> usuarios;
        List<RelogioDto> relogios;
        List<JsonObject> funcionarios;
    }

    private static class ApiError extends Exception {
        final int status;
        final ErrorType type;

        ApiError(int status, ErrorType type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }
    }

    @Override
    public void service(Request request, Response response) throws Exception {
        String path = request.getRequestURI().substring(PREFIX.length());
        int status = 200;
        Object answer;
        try {
            JsonObject body = JsonParser.parseReader(new InputStreamReader(request.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
            Dados dados = gson.fromJson(Files.readString(dataFile.toPath()), Dados.class);
            answer = answer(path, body, dados);
        } catch (ApiError ex) {
            status = ex.status;
            answer = ErrorDto.create().type(ex.type).message(ex.getMessage()).build();
        } catch (Exception ex) {
            status = 500;
            answer = ErrorDto.createInternalError().message(String.valueOf(ex)).build();
        }
        System.out.println("[" + path + "] " + status);
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        response.setStatus(status);
        response.setContentType("application/json");
        response.setContentLength(bytes.length);
        try (OutputStream out = response.getOutputStream()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, JsonObject body, Dados dados) throws ApiError, IOException {
        switch (path) {
            case "login": {
                LoginRequestDto request = read(body, LoginRequestDto.class, dados);
                for (JsonObject usuario : dados.usuarios) {
                    if (usuario.get("usuario").getAsString().equals(request.getUsuario())
                            && usuario.get("senha").getAsString().equals(request.getSenha())) {
                        String token = UUID.randomUUID().toString();
                        tokens.add(token);
                        return LoginResponseDto.create().token(token).relogios(dados.relogios).build();
                    }
                }
                throw new ApiError(401, ErrorType.LOGIN, "Usuário ou senha inválidos");
            }
            case "relogio": {
                RelogioRequestDto request = read(body, RelogioRequestDto.class, dados);
                return RelogioResponseDto.create()
                        .relogio(relogio(dados, request.getIdDatabase(), request.getIdEntidade(), request.getIdRelogio()))
                        .build();
            }
            case "funcionarios":
                return funcionarios(read(body, FuncionarioRequestDto.class, dados), dados);
            case "hora":
                read(body, HoraRequestDto.class, dados);
                return HoraResponseDto.create().horaUtcServidor(System.currentTimeMillis()).build();
            case "gravaMarcacao": {
                GravaMarcacaoRequestDto request = read(body, GravaMarcacaoRequestDto.class, dados);
                for (MarcacaoDto marcacao : request.getMarcacoes()) {
                    System.out.println("Marcação recebida: " + gson.toJson(marcacao));
                }
                record(path, body);
                return GravaMarcacaoResponseDto.create().build();
            }
            case "informacoesMaquina": {
                InformacoesMaquinaRequestDto request = read(body, InformacoesMaquinaRequestDto.class, dados);
                System.out.println("Informações da máquina recebidas: " + gson.toJson(request.getInformacoes()));
                record(path, body);
                return InformacoesMaquinaResponseDto.create().build();
            }
            default:
                throw new ApiError(404, ErrorType.NOT_FOUND, "Serviço não encontrado: " + path);
        }
    }

    /** Parses the request, refusing an agent below versaoMinima and, on authenticated calls, a token not given here. */
    private <T extends AbstractRequestDto> T read(JsonObject body, Class<T> type, Dados dados) throws ApiError {
        T request = gson.fromJson(body, type);
        if (request.getVersao() == null || request.getVersao().toString().compareTo(dados.versaoMinima) < 0) {
            throw new ApiError(400, ErrorType.OUTDATED, "A versão do Pontual Agent está desatualizada, a versão mínima é " + dados.versaoMinima);
        }
        if (request instanceof AbstractAuthenticatedRequestDto
                && !tokens.contains(((AbstractAuthenticatedRequestDto) request).getToken())) {
            throw new ApiError(401, ErrorType.LOGIN, "Sessão inválida, efetue o login novamente");
        }
        return request;
    }

    private RelogioDto relogio(Dados dados, Integer idDatabase, Integer idEntidade, Integer idRelogio) throws ApiError {
        for (RelogioDto relogio : dados.relogios) {
            if (Objects.equals(relogio.getIdDatabase(), idDatabase) && Objects.equals(relogio.getIdEntidade(), idEntidade)
                    && Objects.equals(relogio.getIdRelogio(), idRelogio)) {
                return relogio;
            }
        }
        throw new ApiError(404, ErrorType.NOT_FOUND, "Relógio não encontrado");
    }

    private FuncionarioResponseDto funcionarios(FuncionarioRequestDto request, Dados dados) throws ApiError {
        RelogioDto relogio = relogio(dados, request.getIdDatabase(), request.getIdEntidade(), request.getIdRelogio());
        List<FuncionarioDto> funcionarios = new ArrayList<>();
        List<FuncionarioDto> excluidos = new ArrayList<>();
        Long ultimaAtualizacao = null;
        for (JsonObject funcionario : dados.funcionarios) {
            FuncionarioDto dto = gson.fromJson(funcionario, FuncionarioDto.class);
            if (!relogio.getIdDatabase().equals(dto.getIdDatabase()) || !relogio.getIdRelogio().equals(dto.getIdRelogio())) {
                continue;
            }
            long alteracao = funcionario.get("alteracao").getAsLong();
            if (ultimaAtualizacao == null || alteracao > ultimaAtualizacao) {
                ultimaAtualizacao = alteracao;
            }
            if (request.getUltimaAtualizacao() != null && alteracao <= request.getUltimaAtualizacao()) {
                continue;
            }
            boolean excluido = funcionario.has("excluido") && funcionario.get("excluido").getAsBoolean();
            (excluido ? excluidos : funcionarios).add(dto);
        }
        return FuncionarioResponseDto.create()
                .funcionarios(funcionarios)
                .funcionariosExcluidos(excluidos)
                .ultimaAtualizacao(ultimaAtualizacao)
                .build();
    }

    private void record(String path, JsonObject body) throws IOException {
        JsonObject line = new JsonObject();
        line.addProperty("path", path);
        line.add("request", body);
        File recebidos = new File(dataFile.getAbsoluteFile().getParentFile(), "recebidos.jsonl");
        synchronized (this) {
            Files.writeString(recebidos.toPath(), gson.toJson(line) + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
    }
}
