/*
 * Records each marcacao locally, then sends the unsynchronized ones to the remote API every minute
 * or on demand. After each change it broadcasts the latest marcacoes and the pending count to
 * websocket clients. Storing comes first, so a marcacao survives when the API is unreachable.
 * startSync and stopSync manage the single scheduled task, and PontoProtocol tells which relogio
 * is open.
 */
package com.fenvanix.pontual.agent.ponto;

import com.fenvanix.pontual.agent.Constants;
import com.fenvanix.pontual.agent.OutdatedException;
import com.fenvanix.pontual.agent.PontualAgent;
import com.fenvanix.pontual.agent.PontualException;
import com.fenvanix.pontual.agent.ponto.message.UpdateMarcacoesMessage;
import com.fenvanix.pontual.agent.ponto.repository.MarcacaoRepository;
import com.fenvanix.pontual.agent.ponto.repository.PontualDatabaseException;
import com.fenvanix.pontual.agent.websocket.WebSocketServer;
import com.fenvanix.pontual.webapi.FuncaoDto;
import com.fenvanix.pontual.webapi.FuncionarioDto;
import com.fenvanix.pontual.webapi.GravaMarcacaoRequestDto;
import com.fenvanix.pontual.webapi.MarcacaoDto;
import com.fenvanix.pontual.webapi.RelogioDesktopDto;
import com.fenvanix.pontual.webapi.RelogioDto;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers marcacoes in the local repository and sends them to the remote API.
 */
public class MarcacaoService {

    private static final Logger LOGGER = LoggerFactory.getLogger(MarcacaoService.class);

    private final MarcacaoRepository marcacaoRepository;
    /**
     * Holds the one repeating sync task, or null when none is scheduled.
     */
    private ScheduledFuture<?> syncMarcacaoSchedule;
    private final PontoProtocol pontoProtocol;

    public MarcacaoService(PontoProtocol pontoProtocol) {
        this.marcacaoRepository = new MarcacaoRepository();
        this.pontoProtocol = pontoProtocol;
    }

    /**
     * Throws before anything is stored when the relogio has no RelogioDesktop for the
     * funcionario's entidade desktop.
     */
    public MarcacaoDto makeMarcacao(FuncionarioDto funcionario, RelogioDto relogio, FuncaoDto funcao, boolean biometrica, boolean automatica, boolean offline) throws PontualException {
        RelogioDesktopDto relogioDesktop = relogio.getRelogioDesktop(funcionario.getIdEntidadeDesktop());
        if (relogioDesktop == null) {
            throw new PontualException("O relógio não está vinculado à entidade do funcionário");
        }

        // The time is the time keeper's UTC time for this relogio, with the relogio's time zone
        // stored beside it. The funcionalidade comes from the matched RelogioDesktop.
        MarcacaoDto marcacao = MarcacaoDto.create()
                .idDatabase(relogio.getIdDatabase())
                .idEntidadeDesktop(funcionario.getIdEntidadeDesktop())
                .idFuncionario(funcionario.getIdFuncionario())
                .dataHora(pontoProtocol.getTimeKeeper().getUtcTime(relogio))
                .fusoHorario(relogio.getFusoHorario())
                .idRelogio(relogio.getIdRelogio())
                .idRelogioDesktop(relogioDesktop.getIdRelogioDesktop())
                .idFuncao(funcao.getIdFuncao())
                .funcionalidade(relogioDesktop.getFuncionalidade())
                .classificacao(funcao.getClassificacao())
                .numeroCartaoPonto(funcionario.getNumeroCartaoPonto())
                .automatica(automatica)
                .offline(offline)
                .biometrica(biometrica)
                .build();
        // The marcacao is stored as pending before the broadcast, so the count clients receive
        // already includes it. Only a later sync sends it to the API.
        marcacaoRepository.put(marcacao);

        WebSocketServer.getInstance().broadcast(getUpdateMarcacoesMessage());
        return marcacao;
    }

    public MarcacaoDto getLatestMarcacao(RelogioDto relogio) throws PontualDatabaseException {
        return marcacaoRepository.getLastestMarcacao(relogio);
    }

    /**
     * With no relogio open the message is empty; the latest marcacoes go only to a relogio that
     * shows them.
     */
    public UpdateMarcacoesMessage getUpdateMarcacoesMessage() throws PontualDatabaseException {
        if (!pontoProtocol.isOpen()) {
            return new UpdateMarcacoesMessage();
        }

        RelogioDto relogio = pontoProtocol.getCurrentRelogio();
        List<MarcacaoDto> marcacoes = relogio.isMostraUltimasMarcacoes()
                ? marcacaoRepository.getLastestMarcacoes(relogio)
                : Collections.<MarcacaoDto>emptyList();
        // The pending count is sent even when the marcacao list is hidden.
        return new UpdateMarcacoesMessage(marcacoes, marcacaoRepository.getCountMarcacoesNaoSincronizadas(relogio));
    }

    public void startSync() {
        LOGGER.debug("Agendando sincronização de marcações");
        // The earlier task is cancelled first so only one schedule runs; cancel(true) may
        // interrupt a run that is in progress.
        if (syncMarcacaoSchedule != null) {
            syncMarcacaoSchedule.cancel(true);
            syncMarcacaoSchedule = null;
        }

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    syncMarcacoes();
                } catch (OutdatedException ex) {
                    // An outdated agent is reported to the protocol with false. Other exceptions
                    // escape run(), and a fixed-rate task that throws is not run again.
                    pontoProtocol.onOutdated(false);
                } catch (PontualException ex) {
                    // The marcacoes stay unsynchronized and are sent again on the next run.
                    LOGGER.error(ex.getMessage(), ex);
                }
            }
        };

        // The first run starts at once, then one follows every minute; the executor never overlaps
        // runs of the same task.
        syncMarcacaoSchedule = PontualAgent.getInstance().getScheduler()
                .scheduleAtFixedRate(runnable, 0, 1, TimeUnit.MINUTES);
    }

    public void stopSync() {
        LOGGER.debug("Cancelando agendamento de sincronização de marcações");
        if (syncMarcacaoSchedule != null) {
            syncMarcacaoSchedule.cancel(true);
            syncMarcacaoSchedule = null;
        }
    }

    /**
     * Runs on the caller's thread, and any failure, including OutdatedException, reaches the
     * caller.
     */
    public void forceSyncronization() throws PontualException {
        LOGGER.debug("Forçando sincronização das marcações");
        syncMarcacoes();
    }

    /**
     * Synchronized so the scheduled run and a forced run never send the same marcacoes twice.
     */
    private synchronized void syncMarcacoes() throws PontualException {
        LOGGER.debug("Iniciando a sincronização das marcações");
        if (!pontoProtocol.isOpen()) {
            LOGGER.debug("Nenhum relogio aberto, abortando sincronização");
            return;
        }

        // Only the open relogio's pending marcacoes are sent, all in one request.
        final RelogioDto relogio = pontoProtocol.getCurrentRelogio();
        final List<MarcacaoDto> marcacoes = marcacaoRepository.getMarcacoesNaoSincronizadas(relogio);
        if (marcacoes.isEmpty()) {
            return;
        }

        PontualFly.getInstance().gravaMarcacoes(GravaMarcacaoRequestDto.create(pontoProtocol.getToken(), Constants.getVersion())
                .idDatabase(relogio.getIdDatabase())
                .idEntidade(relogio.getIdEntidade())
                .marcacoes(marcacoes)
                .build());
        // Marcacoes are marked only after the request returns. If gravaMarcacoes throws, none are
        // marked and the whole batch goes again next time.
        marcacaoRepository.markAsSync(marcacoes);
        // Pruning happens only after a batch is sent, not on runs with nothing pending.
        marcacaoRepository.removeMarcacoesAntigas(relogio);

        LOGGER.debug("{} marcação(ões) sincronizada(s)", marcacoes.size());
        WebSocketServer.getInstance().broadcast(getUpdateMarcacoesMessage());
    }
}
