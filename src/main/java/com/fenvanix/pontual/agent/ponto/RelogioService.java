/*
 * Keeps the locally stored copy of the current clock (relogio) in step with the server.
 * syncRelogio(RelogioDto) asks PontualFly for the clock using the protocol's token and the agent
 * version, then stores the reply in RelogioRepository. The private no-argument variant syncs only
 * while pontoProtocol reports an open clock, and tells the protocol when it has finished.
 * startSync runs that sync, followed by the machine-information sync, every 30 minutes on the
 * agent's shared scheduler, and stopSync cancels it.
 */
package com.fenvanix.pontual.agent.ponto;

import com.fenvanix.pontual.agent.Constants;
import com.fenvanix.pontual.agent.OutdatedException;
import com.fenvanix.pontual.agent.PontualAgent;
import com.fenvanix.pontual.agent.PontualException;
import com.fenvanix.pontual.agent.ponto.repository.PontualDatabaseException;
import com.fenvanix.pontual.agent.ponto.repository.RelogioRepository;
import com.fenvanix.pontual.webapi.RelogioDto;
import com.fenvanix.pontual.webapi.RelogioRequestDto;
import com.fenvanix.pontual.webapi.RelogioResponseDto;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RelogioService {
    private static final Logger LOGGER = LoggerFactory.getLogger(RelogioService.class);
    private final RelogioRepository relogioRepository = new RelogioRepository();
    private final InformacoesMaquinaService informacoesMaquinaService;
    private ScheduledFuture<?> syncRelogioSchedule;
    private final PontoProtocol pontoProtocol;

    public RelogioService(PontoProtocol pontoProtocol,
                          InformacoesMaquinaService informacoesMaquinaService) {
        this.informacoesMaquinaService = informacoesMaquinaService;
        this.pontoProtocol = pontoProtocol;
    }

    /**
     * Reads only the local repository; no request is sent to the server.
     */
    public RelogioDto get(Integer idDatabase, Integer idEntidade, Integer idRelogio) throws PontualDatabaseException {
        return relogioRepository.get(idDatabase, idEntidade, idRelogio);
    }

    public RelogioDto syncRelogio(RelogioDto relogio) throws PontualException {
        RelogioResponseDto responseDto = PontualFly.getInstance().relogio(
                RelogioRequestDto.create(pontoProtocol.getToken(), Constants.getVersion())
                        .idDatabase(relogio.getIdDatabase())
                        .idEntidade(relogio.getIdEntidade())
                        .idRelogio(relogio.getIdRelogio())
                        .build());

        // Stored before returning so that later calls to get see the server's version of the
        // clock.
        relogioRepository.put(responseDto.getRelogio());
        return responseDto.getRelogio();
    }

    public void startSync() {
        LOGGER.debug("Agendando sincronização de relógio");
        // Cancelling any earlier schedule keeps repeated startSync calls from leaving two periodic
        // syncs running.
        if (syncRelogioSchedule != null) {
            syncRelogioSchedule.cancel(true);
            syncRelogioSchedule = null;
        }

        // If syncRelogio throws, syncInformacoesMaquina is skipped for that run. The
        // clock-without-function and outdated cases are passed to pontoProtocol, and any other
        // PontualException is only logged, so the schedule continues.
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    syncRelogio();
                    syncInformacoesMaquina();
                } catch (RelogioSemFuncaoException ex) {
                    pontoProtocol.onRelogioSemFuncao();
                } catch (OutdatedException ex) {
                    pontoProtocol.onOutdated(false);
                } catch (PontualException ex) {
                    LOGGER.error(ex.getMessage(), ex);
                }
            }
        };
        // The initial delay of zero runs the first sync at once; later runs start every 30
        // minutes.
        syncRelogioSchedule = PontualAgent.getInstance().getScheduler().scheduleAtFixedRate(
                runnable, 0, 30, TimeUnit.MINUTES);
    }

    public void stopSync() {
        LOGGER.debug("Cancelando agendamento de sincronização de relógio");
        if (syncRelogioSchedule != null) {
            syncRelogioSchedule.cancel(true);
            syncRelogioSchedule = null;
        }
    }

    /**
     * Syncs only the clock, not the machine information, and unlike the scheduled task it lets
     * every PontualException reach the caller.
     */
    public void forceSyncronization() throws PontualException {
        LOGGER.debug("Forçando sincronização das funcionários");
        this.syncRelogio();
    }

    /**
     * Synchronized, so a forced sync and a scheduled one on the same service run one after the
     * other; onRelogioSyncronized is called only when the sync returns without an exception.
     */
    private synchronized void syncRelogio() throws PontualException {
        LOGGER.debug("Iniciando a sincronização das relógio");

        if (!pontoProtocol.isOpen()) {
            LOGGER.debug("Nenhum relogio aberto, abortando sincronização");
            return;
        }

        this.syncRelogio(pontoProtocol.getCurrentRelogio());
        pontoProtocol.onRelogioSyncronized();
    }

    private synchronized void syncInformacoesMaquina() {
        informacoesMaquinaService.syncInformacoesMaquina();
    }
}
