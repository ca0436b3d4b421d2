/*
 * Runs the time-clock ("ponto") side of the agent: it reacts to WebSocket client messages and to
 * biometric device callbacks, and keeps the clock state they share. setUp builds the services and
 * registers this object for each message type and as the device handler. A connecting client
 * either gets the open clock's state or is led through login, then clock selection (relogio sync,
 * then funcionario sync), then openRelogio, which broadcasts state and starts the background
 * syncs. After that, employees are identified by card number or fingerprint, and MarcacaoMessage
 * records a punch. All handlers share the token and currentRelogio fields, and a non-null
 * currentRelogio means a clock is open.
 */
package com.fenvanix.pontual.agent.ponto;

import com.fenvanix.pontual.agent.Constants;
import com.fenvanix.pontual.agent.OutdatedException;
import com.fenvanix.pontual.agent.PontualAgent;
import com.fenvanix.pontual.agent.PontualException;
import com.fenvanix.pontual.agent.Protocol;
import com.fenvanix.pontual.agent.ProtocolType;
import com.fenvanix.pontual.agent.biometrics.DeviceConfiguration;
import com.fenvanix.pontual.agent.biometrics.DeviceHandler;
import com.fenvanix.pontual.agent.biometrics.DeviceManager;
import com.fenvanix.pontual.agent.biometrics.PontualDeviceException;
import com.fenvanix.pontual.agent.ponto.message.CancelamentoMarcacaoMessage;
import com.fenvanix.pontual.agent.ponto.message.ForceSyncronizationMessage;
import com.fenvanix.pontual.agent.ponto.message.FuncionarioIdentifiedMessage;
import com.fenvanix.pontual.agent.ponto.message.FuncionarioNotIdentifiedMessage;
import com.fenvanix.pontual.agent.ponto.message.FuncionarioSemPermissaoMessage;
import com.fenvanix.pontual.agent.ponto.message.LoginMessage;
import com.fenvanix.pontual.agent.ponto.message.LogoutMessage;
import com.fenvanix.pontual.agent.ponto.message.MarcacaoMessage;
import com.fenvanix.pontual.agent.ponto.message.MarcacaoSuccessMessage;
import com.fenvanix.pontual.agent.ponto.message.OpenDeviceMessage;
import com.fenvanix.pontual.agent.ponto.message.OpenLoginMessage;
import com.fenvanix.pontual.agent.ponto.message.OpenRelogioMessage;
import com.fenvanix.pontual.agent.ponto.message.OpenRelogioSelectionMessage;
import com.fenvanix.pontual.agent.ponto.message.RelogioSemFuncionariosMessage;
import com.fenvanix.pontual.agent.ponto.message.RelogioSemFuncoesMessage;
import com.fenvanix.pontual.agent.ponto.message.SearchFuncionarioMessage;
import com.fenvanix.pontual.agent.ponto.message.SelectRelogioMessage;
import com.fenvanix.pontual.agent.ponto.message.UpdateAvailableMessage;
import com.fenvanix.pontual.agent.ponto.message.UpdateNowMessage;
import com.fenvanix.pontual.agent.ponto.message.UpdateRelogioMessage;
import com.fenvanix.pontual.agent.ponto.model.Pessoa;
import com.fenvanix.pontual.agent.ponto.repository.PontualDatabaseException;
import com.fenvanix.pontual.agent.sound.SoundAction;
import com.fenvanix.pontual.agent.sound.SoundPlayer;
import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketServer;
import com.fenvanix.pontual.agent.websocket.message.DeviceErrorMessage;
import com.fenvanix.pontual.agent.websocket.message.ErrorMessage;
import com.fenvanix.pontual.agent.websocket.message.InfoMessage;
import com.fenvanix.pontual.agent.websocket.message.SuccessMessage;
import com.fenvanix.pontual.webapi.FuncaoDto;
import com.fenvanix.pontual.webapi.FuncionarioDto;
import com.fenvanix.pontual.webapi.LoginRequestDto;
import com.fenvanix.pontual.webapi.LoginResponseDto;
import com.fenvanix.pontual.webapi.MarcacaoDto;
import com.fenvanix.pontual.webapi.RelogioDto;
import com.fenvanix.pontual.webapi.RestricaoFuncionario;
import com.fenvanix.pontual.webapi.TipoRelogio;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each message-handler interface, and DeviceHandler, points back to this one instance, so every
 * callback reads and writes the same currentRelogio and token.
 */
public class PontoProtocol extends Protocol implements LoginMessage.LoginMessageHandler, SelectRelogioMessage.SelectRelogioMessageHandler, MarcacaoMessage.MarcacaoMessageHandler, ForceSyncronizationMessage.SyncMarcacoesMessageHandler,
    SearchFuncionarioMessage.SearchFuncionarioMessageHandler, LogoutMessage.LogoutMessageHandler, OpenDeviceMessage.OpenDeviceMessageHandler, UpdateNowMessage.UpdateNowMessageMessageHandler, DeviceHandler, CancelamentoMarcacaoMessage.CancelamentoMarcacaoMessageHandler,
    FuncionarioSemPermissaoMessage.FuncionarioSemPermissaoMessageHandler {

  private static final Logger LOGGER = LoggerFactory.getLogger(PontoProtocol.class);

  /**
   * Created in setUp and shared with FuncionarioService; it supplies the time-update message and
   * formats or compares punch times for the current relogio.
   */
  private TimeKeeper timeKeeper;

  private RelogioService relogioService;
  private FuncionarioService funcionarioService;
  private MarcacaoService marcacaoService;

  private InformacoesMaquinaService informacoesMaquinaService;

  private SoundPlayer soundPlayer;

  /**
   * Set by onLogin, or from the saved LoginInfo when a client connects. onSelectRelogio saves it
   * in LoginInfo, and closeRelogio clears it.
   */
  private String token;
  /**
   * Null means no clock is open; isOpen, isBiometrico and isCartaoPontoBiometrico all derive from
   * it. openRelogio and onRelogioSyncronized replace it.
   */
  private RelogioDto currentRelogio;

  @Override
  public void setUp() {
    // The local database and configuration come up first, because the TimeKeeper and the services
    // below are built after them.
    LocalDatabase.getInstance().initialize();
    ConfigurationSevice.getInstance().initialize();
    this.timeKeeper = new TimeKeeper(this);
    this.timeKeeper.start();

    // informacoesMaquinaService must exist before relogioService, which receives it in its
    // constructor.
    this.informacoesMaquinaService = new InformacoesMaquinaService(this);
    this.relogioService = new RelogioService(this, informacoesMaquinaService);
    this.funcionarioService = new FuncionarioService(this, timeKeeper);
    this.marcacaoService = new MarcacaoService(this);
    this.soundPlayer = new SoundPlayer();

    // Each registerHandler result goes to the inherited addHandler, so the base Protocol keeps
    // every registration this protocol made.
    addHandler(WebSocketServer.getInstance().registerHandler(LoginMessage.TYPE, this));
    addHandler(WebSocketServer.getInstance().registerHandler(LogoutMessage.TYPE, this));
    addHandler(WebSocketServer.getInstance().registerHandler(SelectRelogioMessage.TYPE, this));
    addHandler(WebSocketServer.getInstance().registerHandler(SearchFuncionarioMessage.TYPE, this));
    addHandler(WebSocketServer.getInstance().registerHandler(MarcacaoMessage.TYPE, this));
    addHandler(WebSocketServer.getInstance().registerHandler(CancelamentoMarcacaoMessage.TYPE, this));
    addHandler(WebSocketServer.getInstance().registerHandler(FuncionarioSemPermissaoMessage.TYPE, this));
    addHandler(WebSocketServer.getInstance().registerHandler(ForceSyncronizationMessage.TYPE, this));
    addHandler(WebSocketServer.getInstance().registerHandler(OpenDeviceMessage.TYPE, this));
    addHandler(WebSocketServer.getInstance().registerHandler(UpdateNowMessage.TYPE, this));

    // Registering as device handler routes identify and error events from DeviceManager to the
    // onDevice* methods below.
    DeviceManager.getInstance().addHandler(this);
  }

  @Override
  public void tearDown() {
    // closeRelogio runs before the TimeKeeper and database shut down, so the device and background
    // syncs are stopped while their dependencies are still alive.
    super.tearDown();
    if (isOpen()) {
      closeRelogio();
    }
    timeKeeper.shutdown();
    DeviceManager.getInstance().removeHandler(this);
    LocalDatabase.getInstance().shutdown();
  }

  @Override
  public void onConnect(WebSocketClient client) {
    try {
      if (isOpen()) {
        client.send(new OpenRelogioMessage(currentRelogio));
        client.send(marcacaoService.getUpdateMarcacoesMessage());
        client.send(timeKeeper.getUpdateTimeMessage());

        // Broadcast goes to every client, not just the one connecting.
        if (!currentRelogio.hasFuncaoEnabled()) {
          onRelogioSemFuncao();
        }
        if (isBiometrico()) {
          // Reopens the device if it was closed meanwhile, for example by onDeviceError.
          if (!DeviceManager.getInstance().hasDeviceOpen()) {
            openDispositivo();
          }
        }
      } else {
        LoginInfo loginInfo = Configurations.LOGIN_INFO.get();
        if (loginInfo.isAutoLoginEnabled() || (Configurations.AUTO_OPEN_AFTER_UPDATE.get() && loginInfo.hasToken())) {
          token = loginInfo.getToken();
          openRelogio(loginInfo.getIdDatabase(), loginInfo.getIdEntidade(), loginInfo.getIdRelogio());
        } else {
          client.send(new OpenLoginMessage());
        }
        // Cleared after either branch, so only the first connect after an update restart can use
        // the flag.
        Configurations.AUTO_OPEN_AFTER_UPDATE.set(Boolean.FALSE);
      }
    } catch (PontualException ex) {
      handlerException(ex);
    }
  }

  public void onRelogioSemFuncao() {
    WebSocketServer.getInstance().broadcast(new RelogioSemFuncoesMessage());
  }

  @Override
  public void onLogin(WebSocketClient client, LoginMessage message) {
    try {
      WebSocketServer.getInstance().broadcast(new InfoMessage("Efetuando Login"));
      LoginResponseDto responseDto = PontualFly.getInstance().login(
          LoginRequestDto.create(Constants.getVersion())
              .usuario(message.getUsuario())
              .senha(message.getSenha())
              .build()
      );
      token = responseDto.getToken();
      WebSocketServer.getInstance().broadcast(new OpenRelogioSelectionMessage(responseDto.getRelogios()));
    } catch (PontualException ex) {
      handlerException(ex);
    }
  }

  @Override
  public void onLogout(WebSocketClient client, LogoutMessage message) {
    LoginInfo loginInfo = Configurations.LOGIN_INFO.get();
    loginInfo.setAutoLoginEnabled(false);
    Configurations.LOGIN_INFO.set(loginInfo);
    closeRelogio();
    WebSocketServer.getInstance().broadcast(new OpenLoginMessage());
  }

  @Override
  public void onSelectRelogio(WebSocketClient client, SelectRelogioMessage message) {
    try {
      WebSocketServer.getInstance().broadcast(new InfoMessage("Iniciando relógio"));

      RelogioDto relogio = relogioService.syncRelogio(message.getRelogio());
      // A null last-update timestamp for this relogio is taken as the first access; it only adds
      // the slow-sync notice.
      boolean primeiroAcesso = Configurations.ULTIMA_ATUALIZACAO_FUNCIONARIOS.get(relogio) == null;

      if (primeiroAcesso) {
        WebSocketServer.getInstance().broadcast(new InfoMessage("Sincronizando funcionários, isto pode levar alguns minutos"));
      }
      if (!relogio.hasFuncaoEnabled()) {
        onRelogioSemFuncao();
        return;
      }
      funcionarioService.syncFuncionarios(relogio, false);
      if (!funcionarioService.containsFuncionarios(relogio)) {
        // Sent to the requesting client only, unlike the broadcasts elsewhere in this method.
        client.send(new RelogioSemFuncionariosMessage());
        return;
      }

      LoginInfo loginInfo = new LoginInfo(message.isAutoOpenEnabled(), token, relogio);
      Configurations.LOGIN_INFO.set(loginInfo);

      openRelogio(relogio.getIdDatabase(), relogio.getIdEntidade(), relogio.getIdRelogio());
    } catch (PontualException ex) {
      handlerException(ex);
    }
  }

  /**
   * RelogioSemFuncaoException and OutdatedException are turned into their own client flows. Any
   * other PontualException is logged and broadcast as an ErrorMessage.
   */
  private void handlerException(PontualException ex) {
    if (ex instanceof RelogioSemFuncaoException) {
      onRelogioSemFuncao();
    } else if (ex instanceof OutdatedException) {
      onOutdated(true);
    } else {
      LOGGER.error(ex.getMessage(), ex);
      WebSocketServer.getInstance().broadcast(new ErrorMessage(ex.getMessage()));
    }
  }

  @Override
  public void onSearchFuncionario(WebSocketClient client, SearchFuncionarioMessage message) {
    try {
      List<FuncionarioDto> funcionarios = funcionarioService.getByRelogioAndNumeroCartaoPonto(currentRelogio, message.getNumeroCartaoPonto());
      if (funcionarios.isEmpty()) {
        client.send(new FuncionarioNotIdentifiedMessage(false, false));
        if (currentRelogio.isAcessivel()) {
          soundPlayer.addPlayList(SoundAction.FALHA_IDENTIFICACAO);
        }
        return;
      }

      // Any of the three conditions sends the funcionarios straight to the client as identified
      // without biometrics.
      if (!isCartaoPontoBiometrico() || funcionarioService.containsFuncionarioListaBranca(funcionarios) || funcionarios.size() != 1) {
        client.send(new FuncionarioIdentifiedMessage(funcionarios, this.getDataHoraUltimaMarcacao(), false));
        if (currentRelogio.isAcessivel()) {
          playMatriculaEncontrada(currentRelogio, funcionarios, false);
        }
        return;
      }

      // openDispositivo has already reported its failure through onDeviceError, so the method only
      // stops here.
      if (!this.openDispositivo()) {
        return;
      }

      List<Pessoa> pessoas = funcionarioService.getPessoaByRelogioAndFuncionarios(currentRelogio, funcionarios);
      if (!pessoas.isEmpty()) {
        if (currentRelogio.isAcessivel()) {
          soundPlayer.addPlayList(SoundAction.CARTAO_VALIDO_INSIRA_DIGITAL);
        }
        WebSocketServer.getInstance().broadcast(new InfoMessage(
            "Cartão ponto identificado. Insira a digital no leitor biométrico para confirmação da marcação.", false)
        );
        // The device is narrowed to the pessoas of this one card, synced, and then asked for a
        // single identification. The result arrives later in onDeviceIdentify or
        // onDeviceNotIdentify.
        DeviceManager.getInstance().setPessoas(pessoas);
        DeviceManager.getInstance().syncPessoasDevice();
        DeviceManager.getInstance().singleIdentify();
      } else {
        // The card matched a funcionario but no Pessoa was returned for it, so the second flag is
        // set.
        client.send(new FuncionarioNotIdentifiedMessage(false, true));
        if (currentRelogio.isAcessivel()) {
          soundPlayer.addPlayList(SoundAction.MATRICULA_NAO_ENCONTRADA);
        }
      }
    } catch (PontualException ex) {
      // Errors here go only to the requesting client and skip handlerException, so
      // RelogioSemFuncaoException and OutdatedException get no special handling.
      if (currentRelogio.isAcessivel()) {
        soundPlayer.addPlayList(SoundAction.FALHA_IDENTIFICACAO);
      }
      LOGGER.error(ex.getMessage(), ex);
      client.send(new ErrorMessage(ex.getMessage()));
    }
  }

  /**
   * Picks the spoken result. With more than one funcionario, or no restriction set, or
   * SEM_RESTRICAO, the success sound plays. For a single funcionario, the sem-permissão sound
   * plays when it is on the list under EXCETO_FUNCIONARIOS_LISTA, or off the list under
   * APENAS_FUNCIONARIOS_LISTA. The biometrico flag only chooses between the digital and matrícula
   * success sounds.
   */
  private void playMatriculaEncontrada(RelogioDto currentRelogio, List<FuncionarioDto> funcionarios, boolean biometrico) {
    if (funcionarios.size() > 1 || currentRelogio.getRestricaoFuncionario() == null || RestricaoFuncionario.SEM_RESTRICAO.equals(currentRelogio.getRestricaoFuncionario())) {
      soundPlayer.addPlayList(biometrico ? SoundAction.DIGITAL_IDENTIFICADA : SoundAction.MATRICULA_ENCONTRADA);
    } else {
      FuncionarioDto funcionario = funcionarios.get(0);
      if (funcionario.isListaRestricao() && RestricaoFuncionario.EXCETO_FUNCIONARIOS_LISTA.equals(currentRelogio.getRestricaoFuncionario())) {
        soundPlayer.addPlayList(SoundAction.MATRICULA_SEM_PERMISSAO);
      } else if (!funcionario.isListaRestricao() && RestricaoFuncionario.APENAS_FUNCIONARIOS_LISTA.equals(currentRelogio.getRestricaoFuncionario())) {
        soundPlayer.addPlayList(SoundAction.MATRICULA_SEM_PERMISSAO);
      } else {
        soundPlayer.addPlayList(biometrico ? SoundAction.DIGITAL_IDENTIFICADA : SoundAction.MATRICULA_ENCONTRADA);
      }
    }
  }

  /**
   * Loads the relogio by its ids and assigns currentRelogio only if the load succeeds. It then
   * broadcasts the relogio, marcações and time to every client, starts the funcionario, marcação
   * and relogio syncs, and forces one machine-info sync.
   */
  private void openRelogio(Integer idDatabase, Integer idEntidade, Integer idRelogio) {
    try {
      this.currentRelogio = relogioService.get(idDatabase, idEntidade, idRelogio);

      LOGGER.debug("Abrindo relógio {} - {}", currentRelogio.getIdRelogio(), currentRelogio.getDescricao());

      WebSocketServer.getInstance().broadcast(new OpenRelogioMessage(currentRelogio));
      WebSocketServer.getInstance().broadcast(marcacaoService.getUpdateMarcacoesMessage());
      WebSocketServer.getInstance().broadcast(timeKeeper.getUpdateTimeMessage());

      funcionarioService.startSync();
      marcacaoService.startSync();
      informacoesMaquinaService.forceSyncronization();
      relogioService.startSync();
      // Only BIOMETRICO clocks open the device here; card-plus-biometric clocks open it per card
      // search.
      if (isBiometrico()) {
        openDispositivo();
      }
    } catch (PontualException ex) {
      handlerException(ex);
    }
  }

  private void closeRelogio() {
    // The device is closed while currentRelogio is still set, because isBiometrico reads that
    // field and would return false once it is nulled.
    if (isOpen()) {
      LOGGER.debug("Fechando relógio {} - {}", currentRelogio.getIdRelogio(), currentRelogio.getDescricao());
      if (isBiometrico()) {
        closeDispositivo();
      }
      this.currentRelogio = null;
      // Clearing the token means reopening needs a new login or the token saved in LoginInfo.
      this.token = null;

      funcionarioService.stopSync();
      marcacaoService.stopSync();
      relogioService.stopSync();
    }
  }

  /**
   * Requires a non-null currentRelogio, whose settings build the DeviceConfiguration and pick the
   * device type. Only BIOMETRICO loads every pessoa and starts continuous identification. A
   * database failure is wrapped as a device error, so both failures close the device through
   * onDeviceError and return false.
   */
  private boolean openDispositivo() {
    try {
      DeviceManager deviceManager = DeviceManager.getInstance();

      DeviceConfiguration deviceConfiguration = new DeviceConfiguration(
          currentRelogio.getNivelSegurancaDispositivo(),
          currentRelogio.getQuantidadeMaximaTrilhasDispositivo(),
          currentRelogio.getQualidadeImagemDispositivo()
      );

      deviceManager.openDevice(currentRelogio.getTipoDispositivo(), deviceConfiguration);
      if (isBiometrico()) {
        loadPessoas();
        deviceManager.startIdentifying();
      }
      return true;
    } catch (PontualDeviceException ex) {
      this.onDeviceError(ex.getMessage(), ex);
    } catch (PontualDatabaseException ex) {
      this.onDeviceError(ex.getMessage(), new PontualDeviceException(ex));
    }

    return false;
  }

  private void closeDispositivo() {
    // Identification is stopped before the device is closed, the same order onDeviceError uses.
    DeviceManager.getInstance().stopIdentifying();
    DeviceManager.getInstance().closeDevice();
  }

  @Override
  public void onMarcacao(WebSocketClient client, MarcacaoMessage message) {
    try {
      if (!isOpen()) {
        throw new PontualException("Nenhum relógio está aberto");
      }
      FuncionarioDto funcionario = message.getFuncionario();
      // The local copy keeps one relogio for the whole punch even if onRelogioSyncronized replaces
      // the field meanwhile.
      RelogioDto relogio = currentRelogio;
      FuncaoDto funcao = message.getFuncao();

      if (relogio.isFuncionarioBloqueado(funcionario)) {
        if (relogio.isAcessivel()) {
          soundPlayer.addPlayList(SoundAction.MATRICULA_SEM_PERMISSAO);
        }
        // This exception lands in the catch below, so a blocked funcionario queues both the
        // sem-permissão and the falha-registro sounds.
        throw new PontualException(
            "A matrícula de funcionário informada não tem permissão para efetuar marcações neste relógio. "
            + "Somente matrículas autorizadas pelo administrador da entidade ou do relógio podem registrar marcações. Tente novamente em outro relógio."
        );
      }
      validateFuncionario(relogio, funcionario);

      MarcacaoDto marcacao = marcacaoService.makeMarcacao(funcionario, relogio, funcao, message.isBiometrica(), message.isAutomatica(), PontualFly.getInstance().isOffline());

      client.send(new MarcacaoSuccessMessage(funcionario, funcao));
      if (relogio.isAcessivel()) {
        soundPlayer.addPlayList(SoundAction.MARCACAO_REALIZADA);
      }
      String dataHora = getTimeKeeper().formatDateTime(marcacao.getDataHora(), relogio);
      LOGGER.debug(String.format("Notificação da marcação realizada %s da matrícula %s com o cartão ponto %s da entidade %s para a função %s enviada com sucesso", dataHora, marcacao.getIdFuncionario(), marcacao.getNumeroCartaoPonto(), marcacao.getIdEntidadeDesktop(), funcao.getIdFuncao()));
    } catch (PontualException ex) {
      LOGGER.error(ex.getMessage(), ex);
      // currentRelogio is null-checked because the "no clock open" exception also lands here.
      if (currentRelogio != null && currentRelogio.isAcessivel()) {
        soundPlayer.addPlayList(SoundAction.FALHA_REGISTRO);
      }
      client.send(new ErrorMessage(ex.getMessage()));
    }
  }

  /**
   * Looks the funcionario up by id in the local data. If the stored card number differs from the
   * one sent, it throws; for example, id 10 sent with card 123 but stored with card 456 fails. An
   * id that is not found passes.
   */
  private void validateFuncionario(RelogioDto relogio, FuncionarioDto funcionario) throws PontualException {
    FuncionarioDto found = funcionarioService.getByRelogioAndId(relogio, funcionario.getIdFuncionario());
    if (found != null && !found.getNumeroCartaoPonto().equals(funcionario.getNumeroCartaoPonto())) {
      throw new PontualException("O código da cartão ponto informado não corresponde com o código dessa matrícula, tente novamente!");
    }
  }

  @Override
  public void onForceSyncronization(WebSocketClient client, ForceSyncronizationMessage message) {
    WebSocketServer.getInstance().broadcast(new InfoMessage("Sincronizando dados..."));
    try {
      marcacaoService.forceSyncronization();
      funcionarioService.forceSyncronization();
      relogioService.forceSyncronization();
      informacoesMaquinaService.forceSyncronization();

      WebSocketServer.getInstance().broadcast(new SuccessMessage("Dados sincronizados com sucesso"));
    } catch (PontualException ex) {
      handlerException(ex);
    }
  }

  @Override
  public void onDeviceError(String message, PontualDeviceException cause) {
    // Close failures are only logged, so the DeviceErrorMessage is still broadcast when the device
    // cannot be stopped cleanly.
    try {
      DeviceManager.getInstance().stopIdentifying();
      DeviceManager.getInstance().closeDevice();
    } catch (Exception ex) {
      LOGGER.warn(ex.getMessage(), ex);
    }
    LOGGER.warn(message, cause);
    WebSocketServer.getInstance().broadcast(new DeviceErrorMessage(message));
  }

  @Override
  public void onDeviceIdentifing() {
    WebSocketServer.getInstance().broadcast(new InfoMessage("Identificando..."));
  }

  @Override
  public void onDeviceIdentify(Pessoa pessoa) {
    try {
      LOGGER.info("Pessoa identificada {}", pessoa.getIdPessoa());
      List<FuncionarioDto> funcionarios = funcionarioService.getByRelogioAndPessoa(currentRelogio, pessoa);
      if (currentRelogio.isAcessivel()) {
        playMatriculaEncontrada(currentRelogio, funcionarios, true);
      }
      WebSocketServer.getInstance().broadcast(new FuncionarioIdentifiedMessage(funcionarios, this.getDataHoraUltimaMarcacao(), true));
      if (isCartaoPontoBiometrico()) {
        closeDispositivo();
      }
    } catch (PontualException ex) {
      if (currentRelogio.isAcessivel()) {
        soundPlayer.addPlayList(SoundAction.FALHA_IDENTIFICACAO);
      }
      handlerException(ex);
    }
  }

  @Override
  public void onDeviceNotIdentify() {
    WebSocketServer.getInstance().broadcast(new FuncionarioNotIdentifiedMessage(true, false));
    if (currentRelogio.isAcessivel()) {
      soundPlayer.addPlayList(SoundAction.DIGITAL_NAO_ENCONTRADA);
    }
    if (isCartaoPontoBiometrico()) {
      closeDispositivo();
    }
  }

  @Override
  public void onOpenDevice(WebSocketClient client, OpenDeviceMessage message) {
    if (isBiometrico()) {
      openDispositivo();
    }
  }

  /**
   * Reloads the device's pessoas after a funcionario sync so new or changed fingerprints are
   * matched; failures are only logged.
   */
  public void onFuncionarioSyncronized() {
    if (isBiometrico()) {
      try {
        loadPessoas();
      } catch (PontualException ex) {
        LOGGER.error("Falha ao recarregar os funcionarios", ex);
      }
    }
  }

  /**
   * Requires an open relogio and reloads it by the same ids. The update is broadcast before the
   * funcao check, so clients see the new data even when RelogioSemFuncaoException is then thrown
   * to the caller. A database failure is logged and keeps the old relogio.
   */
  public void onRelogioSyncronized() throws RelogioSemFuncaoException {
    try {
      this.currentRelogio = relogioService.get(currentRelogio.getIdDatabase(), currentRelogio.getIdEntidade(), currentRelogio.getIdRelogio());
      WebSocketServer.getInstance().broadcast(new UpdateRelogioMessage(currentRelogio));
      WebSocketServer.getInstance().broadcast(marcacaoService.getUpdateMarcacoesMessage());

      if (!currentRelogio.hasFuncaoEnabled()) {
        throw new RelogioSemFuncaoException();
      }
    } catch (PontualDatabaseException ex) {
      LOGGER.error("Falha ao carregar relogio do banco de dados", ex);
    }
  }

  public void onOutdated(boolean fromUserInteraction) {
    LOGGER.info("O PontualAgent está desatualizado");
    // With no client connected the agent shuts down at once; otherwise clients are told an update
    // exists, with the flag saying whether a user action caused the check.
    if (!WebSocketServer.getInstance().hasConnectedClients()) {
      PontualAgent.getInstance().shutdown();
    } else {
      WebSocketServer.getInstance().broadcast(new UpdateAvailableMessage(fromUserInteraction));
    }
  }

  @Override
  public void onCancelaMarcacao(WebSocketClient client, CancelamentoMarcacaoMessage message) {
    long utcTime = getTimeKeeper().getUtcTime(currentRelogio);
    String dataHora = getTimeKeeper().formatDateTime(utcTime, currentRelogio);
    FuncionarioDto funcionario = message.getFuncionario();
    
    LOGGER.info(String.format("Marcação %s da matrícula %s com o cartão ponto %s da entidade %s para a função %s cancelada", dataHora, funcionario.getIdFuncionario(), funcionario.getNumeroCartaoPonto(), funcionario.getIdEntidadeDesktop(), message.getFuncao().getIdFuncao()));
    if (currentRelogio.isAcessivel()) {
      soundPlayer.addPlayList(SoundAction.MARCACAO_CANCELADA);
    }
  }

  @Override
  public void onUpdateNow(WebSocketClient client, UpdateNowMessage message) {
    // The flag is set only when a clock is open, so the first onConnect after restart reopens it
    // from the saved LoginInfo.
    if (isOpen()) {
      Configurations.AUTO_OPEN_AFTER_UPDATE.set(Boolean.TRUE);
    }
    PontualAgent.getInstance().shutdown();
  }

  private void loadPessoas() throws PontualDatabaseException, PontualDeviceException {
    // Replaces the device's list with every pessoa of the current relogio.
    List<Pessoa> pessoas = funcionarioService.getPessoasByRelogio(currentRelogio);
    DeviceManager.getInstance().setPessoas(pessoas);
  }

  /**
   * Returns the formatted time of the latest marcação only when one exists and
   * TimeKeeper.isAfterNow is true for it; otherwise null.
   */
  private String getDataHoraUltimaMarcacao() throws PontualDatabaseException {
    MarcacaoDto latestMarcacao = marcacaoService.getLatestMarcacao(currentRelogio);
    if (latestMarcacao != null && timeKeeper.isAfterNow(latestMarcacao.getDataHora(), currentRelogio)) {
      return timeKeeper.formatDateTime(latestMarcacao.getDataHora(), currentRelogio);
    }
    return null;
  }

  public String getToken() {
    return token;
  }

  public boolean isOpen() {
    return currentRelogio != null;
  }

  /**
   * Null-safe, so it is false whenever no clock is open.
   */
  private boolean isBiometrico() {
    return currentRelogio != null && currentRelogio.getTipo() == TipoRelogio.BIOMETRICO;
  }

  private boolean isCartaoPontoBiometrico() {
    return currentRelogio != null && currentRelogio.getTipo() == TipoRelogio.CARTAO_PONTO_BIOMETRICO;
  }

  public RelogioDto getCurrentRelogio() {
    return currentRelogio;
  }

  public TimeKeeper getTimeKeeper() {
    return timeKeeper;
  }

  @Override
  public ProtocolType getType() {
    return ProtocolType.PONTO;
  }

  @Override
  public void onAlertaFuncionarioSemPermissao(WebSocketClient client, FuncionarioSemPermissaoMessage message) {
    if (!currentRelogio.isAcessivel()) {
      return;
    }
    
    SoundAction sound = SoundAction.MATRICULA_SEM_PERMISSAO;
    if(message.isCancelado()) {
      sound = SoundAction.MARCACAO_CANCELADA;
    } else if(message.isFalhaRegistro()) {
      sound = SoundAction.FALHA_REGISTRO;
    }
    soundPlayer.addPlayList(sound);
  }
  
  
}
