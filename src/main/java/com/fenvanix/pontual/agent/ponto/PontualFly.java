/*
 * Keeps one shared JAX-RS client that posts JSON request objects to the remote server's REST
 * endpoints and returns the parsed reply or a typed exception. The constructor builds an Apache
 * HTTP client with a TLS socket factory and an optional proxy taken from Constants. It wraps that
 * client as the RESTEasy engine, with three pooled connections and a Gson body handler. Each
 * public operation passes its own path, under the API URL plus "/rest", to request. That method
 * also records whether the last call reached the server, which isOffline exposes.
 */
package com.fenvanix.pontual.agent.ponto;

import com.fenvanix.pontual.agent.Constants;
import com.fenvanix.pontual.agent.LoginException;
import com.fenvanix.pontual.agent.OutdatedException;
import com.fenvanix.pontual.agent.PontualException;
import com.fenvanix.pontual.webapi.ErrorDto;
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
import com.fenvanix.pontual.webapi.RelogioRequestDto;
import com.fenvanix.pontual.webapi.RelogioResponseDto;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContexts;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.jboss.resteasy.client.jaxrs.ResteasyClientBuilder;
import org.jboss.resteasy.client.jaxrs.engines.ApacheHttpClient4Engine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PontualFly {
    private static final Logger LOGGER = LoggerFactory.getLogger(PontualFly.class);
    /**
     * Created eagerly when the class initializes, so a TLS setup failure from the constructor
     * surfaces on the first use of PontualFly.
     */
    private static final PontualFly INSTANCE = new PontualFly();
    private final Client client;
    /**
     * Written by request on every call: false as soon as any HTTP reply arrives, even one with an
     * error status, and true only when the call itself throws ProcessingException.
     */
    private boolean offline;

    private PontualFly() {
        ResteasyClientBuilder builder = new ResteasyClientBuilder();
        if (Constants.isTest() || Constants.isDevelopment()) {
            builder.disableTrustManager().hostnameVerification(ResteasyClientBuilder.HostnameVerificationPolicy.ANY);
        }
        
        // The socket factory fixes the TLS protocol list for every connection the engine opens.
        SSLConnectionSocketFactory factory = this.getSslConnectionSocketFactory();
        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create().setSSLSocketFactory(factory);
        // The proxy and its credentials must be set on the builder before build(), since the built
        // client no longer reads the builder.
        this.configureProxy(httpClientBuilder);
        ApacheHttpClient4Engine httpClientEngine = new ApacheHttpClient4Engine(httpClientBuilder.build());
        // The pool size of three caps how many requests can hold a connection at the same time;
        // the Gson handler writes the request DTOs and reads the response DTOs.
        this.client = builder.connectionPoolSize(3).httpEngine(httpClientEngine).register(GsonMessageBodyHandler.class).build();
    }

    private SSLConnectionSocketFactory getSslConnectionSocketFactory() {
        try {
            SSLContext sslContext = SSLContexts.custom().useTLS().build();
            // Protocols are offered from TLSv1.2 down to TLSv1, and passing null for the cipher
            // suites leaves the socket's default suites in place.
            return new SSLConnectionSocketFactory(sslContext, new String[]{"TLSv1.2", "TLSv1.1", "TLSv1"}, null, SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // The checked exceptions are rethrown unchecked so the private constructor, which runs
            // from the static initializer, needs no throws clause.
            throw new UnsupportedOperationException("Falha ao configurar o TLS", e);
        }
    }

    public static PontualFly getInstance() {
        return INSTANCE;
    }

    public LoginResponseDto login(LoginRequestDto requestDto) throws PontualException {
        return this.request(requestDto, LoginResponseDto.class, "login");
    }

    public RelogioResponseDto relogio(RelogioRequestDto requestDto) throws PontualException {
        return this.request(requestDto, RelogioResponseDto.class, "relogio");
    }

    public InformacoesMaquinaResponseDto informacoesMaquina(InformacoesMaquinaRequestDto requestDto) throws PontualException {
        return this.request(requestDto, InformacoesMaquinaResponseDto.class, "informacoesMaquina");
    }

    public FuncionarioResponseDto funcionarios(FuncionarioRequestDto requestDto) throws PontualException {
        return this.request(requestDto, FuncionarioResponseDto.class, "funcionarios");
    }

    public HoraResponseDto hora(HoraRequestDto requestDto) throws PontualException {
        return this.request(requestDto, HoraResponseDto.class, "hora");
    }

    public GravaMarcacaoResponseDto gravaMarcacoes(GravaMarcacaoRequestDto requestDto) throws PontualException {
        return this.request(requestDto, GravaMarcacaoResponseDto.class, "gravaMarcacao");
    }

    public boolean isOffline() {
        return offline;
    }

    /**
     * Every operation goes through here. For example, a reply with status 401 and an ErrorDto of
     * type LOGIN sets offline to false and throws a LoginException carrying the server's message.
     * A 200 reply is read as responseDto. readEntity runs inside the try as well, so a body that
     * cannot be read also marks the client offline.
     */
    private <T> T request(Object requestDto, Class<T> responseDto, String path) throws PontualException {
        try {
            WebTarget target = this.getWebTarget().path(path);
            Response response = target.request()
                    .accept("application/json")
                    .post(Entity.entity(requestDto, "application/json"));

            // Reset before the status check so that an error reply still counts as reaching the
            // server.
            offline = false;
            if (response.getStatus() != Response.Status.OK.getStatusCode()) {
                ErrorDto errorDto = response.readEntity(ErrorDto.class);
                // translateException only builds the exception; it is thrown here, and because it
                // is not a ProcessingException it passes the catch below unchanged.
                throw this.translateException(errorDto);
            }

            return response.readEntity(responseDto);
        } catch (ProcessingException ex) {
            offline = true;
            throw new PontualException("Falha na comunicação com o servidor remoto", ex);
        }
    }

    private PontualException translateException(ErrorDto error) {
        // Only the LOGIN and OUTDATED error types get their own subclasses; every other type
        // becomes a plain PontualException with the server's message.
        switch (error.getType()) {
            case LOGIN:
                return new LoginException(error.getMessage());
            case OUTDATED:
                return new OutdatedException(error.getMessage());
            default:
                return new PontualException(error.getMessage());
        }
    }

    private WebTarget getWebTarget() {
        // The API URL is read from Constants on every request rather than fixed when the client is
        // built.
        return client.target(Constants.getApiUrl() + "/rest");
    }

    private void configureProxy(HttpClientBuilder builder) {
        String proxy = Constants.getProxyUrl();
        if (proxy == null || proxy.isEmpty()) {
            return;
        }
        try {
            URL url = new URL(proxy);
            builder.setProxy(new HttpHost(url.getHost(), url.getPort(), url.getProtocol()));
            String userInfo = url.getUserInfo();
            if (userInfo == null || userInfo.isEmpty()) {
                return;
            }

            // The limit of 2 keeps a password that contains colons whole; user info without any
            // colon yields one element, and then the proxy stays set but without credentials.
            String[] auth = userInfo.split(":", 2);
            if (auth.length == 2) {
                String user = auth[0];
                String pass = auth[1];
                BasicCredentialsProvider credentialsProvider = new BasicCredentialsProvider();
                credentialsProvider.setCredentials(new AuthScope(url.getHost(), url.getPort()),
                        new UsernamePasswordCredentials(user, pass));
                builder.setDefaultCredentialsProvider(credentialsProvider);
            } else {
                LOGGER.error("Não foi possível configurar a autenticação do proxy");
            }
        } catch (MalformedURLException e) {
            // A malformed proxy URL fails before setProxy, so the client is built with a direct
            // connection.
            LOGGER.error("Não foi possível configurar o proxy", e);
        }
    }
}
