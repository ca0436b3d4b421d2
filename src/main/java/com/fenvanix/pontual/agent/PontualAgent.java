package com.fenvanix.pontual.agent;

import com.fenvanix.pontual.agent.cert.CertManager;
import com.fenvanix.pontual.agent.commons.UpdateUtils;
import com.fenvanix.pontual.agent.ponto.PontoProtocol;
import com.fenvanix.pontual.agent.update.BootstrapUpdate;
import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketServer;
import com.fenvanix.pontual.agent.websocket.WebSocketServerHandler;
import com.fenvanix.pontual.agent.websocket.message.HandshakeFailedMessage;
import com.fenvanix.pontual.agent.websocket.message.HandshakeMessage;
import com.fenvanix.pontual.agent.websocket.message.HandshakeSuccessMessage;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PontualAgent
 *
 */
public class PontualAgent implements WebSocketServerHandler, HandshakeMessage.HandshakeMessageHandler {

  private static final Logger LOGGER = LoggerFactory.getLogger(PontualAgent.class);

  /**
   * Eagerly created singleton; all protocol and client state lives in this one instance.
   */
  private static final PontualAgent INSTANCE = new PontualAgent();

  private ScheduledExecutorService scheduler;

  /**
   * Concurrent set because WebSocket callbacks may touch it from several threads; the code keeps
   * it at zero or one client.
   */
  private final Set<WebSocketClient> clients = Collections.newSetFromMap(new ConcurrentHashMap<>());

  private boolean running;

  private Protocol protocol;

  private PontualAgent() {
  }

  /**
   * Retorna a instancia do PontualAgent
   *
   * @return PontualAgent
   */
  public static PontualAgent getInstance() {
    return INSTANCE;
  }

  /**
   * Inicializa o PontualAgent
   *
   * @throws PontualException Lança caso ocorra um error na inicialização
   */
  public synchronized void initialize() throws PontualException {
    // Repeated calls after a successful start do nothing.
    if (!running) {
      LOGGER.info("PontualAgent " + Constants.getVersion());
      LOGGER.info("Home:        " + Constants.getHome());
      LOGGER.info("Environment: " + Constants.getEnvironment());
      LOGGER.info("Api URL:     " + Constants.getApiUrl());

      // Certificates are installed before the server starts, and if this throws, running stays
      // false so a later retry is possible.
      CertManager.getInstance().install();

      this.running = true;
      // The scheduler exists only while running; getScheduler returns null before the first
      // initialize.
      this.scheduler = Executors.newScheduledThreadPool(10);

      WebSocketServer.getInstance().registerServerHandler(this);
      WebSocketServer.getInstance().registerHandler(HandshakeMessage.TYPE, this);
      WebSocketServer.getInstance().start();
    }
  }

  /**
   * Finaliza o PontualAgent
   */
  public synchronized void shutdown() {
    if (running) {
      LOGGER.info("Finalizando PontualAgent");

      // Cleared first so isRunning reports false while teardown is still in progress.
      running = false;

      // Cancels pending delayed cleanups, so the protocol is torn down here rather than by a
      // scheduled task.
      scheduler.shutdownNow();

      if (protocol != null) {
        protocol.tearDown();
        protocol = null;
      }

      WebSocketServer.getInstance().shutdown();
    }
  }

  /**
   * WebSocketServerHandler.onClientConnected
   * <p>
   * Quando um cliente é conectado aguarda-se a definição do tipo para que procedimento sejá realizado.
   *
   * @param client Cliente que teve a conexão estabelecida.
   * @see com.fenvanix.pontual.agent.websocket.WebSocketServerHandler#onClientConnected(WebSocketClient)
   */
  @Override
  public void onClientConnected(WebSocketClient client) {
    LOGGER.debug("Cliente conectado");
  }

  /**
   * WebSocketServerHandler.onClientDisconnected
   * <p>
   * Remove o cliente da lista de clientes conectados. Caso a lista fique vazia, o protocolo é encerrado; exceto para o
   * protocolo de cadastro, aguarda-se 5 segundos antes de verificar novamente e encerrar o protocolo.
   *
   * @param client Cliente que teve a conexão finalizada.
   * @see com.fenvanix.pontual.agent.websocket.WebSocketServerHandler#onClientDisconnected(WebSocketClient)
   */
  @Override
  public synchronized void onClientDisconnected(WebSocketClient client) {
    LOGGER.debug("Cliente desconectado");
    this.clients.remove(client);
    performCloseCleanUp(true);
  }

  /**
   * Realiza o teardown caso não exista mais clientes conectados.
   *
   * @param wait - Verdadeiro indica que, exceto para o protocolo de cadastro, a verificação é reagendada para 5 segundos depois.
   */
  private synchronized void performCloseCleanUp(boolean wait) {
    // Runs only once the last client has left; if a client reconnects within the delay, the
    // delayed check finds the set non-empty and keeps the protocol.
    if (clients.isEmpty() && protocol != null) {
      // The 5-second grace applies to every protocol except CADASTRO, which is torn down at once.
      if (wait && protocol.getType() != ProtocolType.CADASTRO) {
        scheduler.schedule(new Runnable() {
          @Override
          public void run() {
            // Passing false makes the delayed check final instead of rescheduling itself forever.
            performCloseCleanUp(false);
          }
        }, 5, TimeUnit.SECONDS);
      } else {
        protocol.tearDown();
        protocol = null;
      }
    }
  }

  /**
   * WebSocketServerHandler.onHandshake
   * <p>
   * Verifica se o cliente enviou a mensagem HandshakeMessage com um tipo de cliente inválido, caso ocorra ele realiza o disconnect
   * do cliente utilizando o client.sendAndDisconnect com HandshakeFailedMessage.
   * <p>
   * Se o protocolo atual for diferente do solicitado e a lista de clientes conectados encontrar-se vazia, o protocolo é parado e
   * iniciado um novo; caso existam clientes conectados, o cliente é desconectado.
   * <p>
   * Por fim verifica-se se a lista de clientes esta vazia caso esteja envia-se a mensagem HandshakeSuccessMessage e o procedimento
   * onConnect é executado.
   *
   * @param client  Cliente que realizou o envio da mensagem Handshake
   * @param message Mensagem Handshake recebida.
   */
  @Override
  public synchronized void onHandshake(WebSocketClient client, HandshakeMessage message) {
    // Valida o tipo de cliente.
    ProtocolType protocolType = ProtocolType.fromValue(message.getProtocolType());
    // An unknown protocol type is rejected before any protocol state is touched.
    if (protocolType == null) {
      client.sendAndDisconnect(new HandshakeFailedMessage("Tipo de cliente inválido"));
      return;
    }

    // Caso o protocolo esteja diferente do tipo solicitado pelo cliente, para o protocolo
    // atual e inicia o novo protocolo.
    if (protocol != null && protocolType != protocol.getType()) {
      // A different protocol can replace the active one only when nobody is using it.
      if (!clients.isEmpty()) {
        // Não pode parar o protocolo atual, pois existe clients conectados a ele.
        sendProtocolTypeError(protocolType, client);
        return;
      } else {
        protocol.tearDown();
        protocol = null;
      }
    }

    // Nenhum protocolo ativo, cria um novo.
    if (protocol == null) {
      protocol = protocolType.newInstance();
      protocol.setUp();
    }

    // Já existe um cliente conectado ao protocolo.
    if (!clients.isEmpty()) {
      // Only one client at a time may use the protocol; a second handshake of the same type is
      // refused.
      sendAlreadyConnectedError(protocolType, client);
      return;
    }
    // Se o cliente for permitido realizar a conexão, send a resposta.
    clients.add(client);
    // The client is registered before onConnect so a disconnect during onConnect finds it in the
    // set.
    client.send(new HandshakeSuccessMessage());

    // Executa a conclusão no protocolo.
    protocol.onConnect(client);
  }

  /**
   * Checa se existe atualização para o PontualAgent
   * <p>
   * As atualizações somente são realizadas para o protocolo ponto.
   */
  private void checkUpdate() {
    // Assumes an active protocol; calling this with none would throw NullPointerException.
    if (!ProtocolType.PONTO.equals(protocol.getType())) {
      return;
    }
    if (BootstrapUpdate.getInstance().update()) {
      try {
        LOGGER.info("Reiniciando serviço pontual-agent-bootstrap");
        ((PontoProtocol) protocol).onOutdated(false);
        UpdateUtils.callRestartService();
      } catch (Exception e) {
        LOGGER.warn("Falha ao reiniciar o agent", e);
      }
    }

  }

  /**
   * Envia Handshake failed em casso de um tipo de protocolo invalido
   *
   * @param protocolType Tipo de prótocolo solicitado pelo cliente
   * @param client       Cliente que realizou o envio do Handshake
   */
  private void sendProtocolTypeError(ProtocolType protocolType, WebSocketClient client) {
    if (protocolType == ProtocolType.PONTO) {
      client.sendAndDisconnect(new HandshakeFailedMessage(
        "Para que seja possível utilizar o relógio para registro de marcações é necessário finalizar o \"Cadastro de Identificação Biométrica\""));
    } else {
      client.sendAndDisconnect(new HandshakeFailedMessage(
        "Para que seja possível utilizar o \"Cadastro de Identificação Biométrica\" é necessário finalizar o relógio de marcações"));
    }
  }

  /**
   * Envia Handshake failed em casso de um tipo de protocolo já aberto
   *
   * @param protocolType Tipo de prótocolo solicitado pelo cliente
   * @param client       Cliente que realizou o envio do Handshake
   */
  private void sendAlreadyConnectedError(ProtocolType protocolType, WebSocketClient client) {
    if (protocolType == ProtocolType.PONTO) {
      client.sendAndDisconnect(new HandshakeFailedMessage("Já existe um relógio de marcações aberto"));
    } else {
      client.sendAndDisconnect(new HandshakeFailedMessage("Já existe um \"Cadastro de Identificação Biométrica\" aberto"));
    }
  }

  /**
   * Retorna o scheduler em execução
   *
   * @return ScheduledExecutorService
   */
  public ScheduledExecutorService getScheduler() {
    return scheduler;
  }

  /**
   * @return Returns the running.
   */
  public boolean isRunning() {
    return running;
  }

  public String getVersion() {
    return Constants.getVersion().toString();
  }
}
