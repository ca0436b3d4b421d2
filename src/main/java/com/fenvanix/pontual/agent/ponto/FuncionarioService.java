/*
 * Keeps the local employee store for the clock currently open in PontoProtocol in step with the
 * remote API, and answers employee lookups from that store through FuncionarioRepository.
 * startSync puts a periodic sync on the agent's shared scheduler and stopSync cancels it, while
 * forceSyncronization runs one immediately on the caller's thread. Both paths go through
 * syncFuncionario, which is synchronized and does nothing when no clock is open. Each sync asks
 * only for changes since the stored timestamp, unless a forced run is allowed a complete download.
 * It notifies PontoProtocol when any employee was added or removed.
 */
package com.fenvanix.pontual.agent.ponto;

import com.fenvanix.pontual.agent.Constants;
import com.fenvanix.pontual.agent.OutdatedException;
import com.fenvanix.pontual.agent.PontualAgent;
import com.fenvanix.pontual.agent.PontualException;
import com.fenvanix.pontual.agent.ponto.model.Pessoa;
import com.fenvanix.pontual.agent.ponto.repository.FuncionarioRepository;
import com.fenvanix.pontual.agent.ponto.repository.PontualDatabaseException;
import com.fenvanix.pontual.webapi.FuncionarioDto;
import com.fenvanix.pontual.webapi.FuncionarioRequestDto;
import com.fenvanix.pontual.webapi.FuncionarioResponseDto;
import com.fenvanix.pontual.webapi.MarcacaoDto;
import com.fenvanix.pontual.webapi.RelogioDto;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FuncionarioService {

    private static final Logger LOGGER = LoggerFactory.getLogger(FuncionarioService.class);

    private final FuncionarioRepository funcionarioRepository;
    /**
     * Handle of the current periodic sync task, or null when none is scheduled. startSync replaces
     * it and stopSync clears it.
     */
    private ScheduledFuture<?> syncFuncionarioSchedule;
    private final TimeKeeper timeKeeper;
    private final PontoProtocol pontoProtocol;

    public FuncionarioService(PontoProtocol pontoProtocol, TimeKeeper timeKeeper) {
        this.timeKeeper = timeKeeper;
        this.funcionarioRepository = new FuncionarioRepository();
        this.pontoProtocol = pontoProtocol;
    }

    public List<Pessoa> getPessoasByRelogio(RelogioDto relogio) throws PontualDatabaseException {
        return funcionarioRepository.getPessoasByRelogio(relogio);
    }

    public List<Pessoa> getPessoaByRelogioAndFuncionarios(RelogioDto relogio, List<FuncionarioDto> funcionarios) throws PontualDatabaseException {
        return funcionarioRepository.getPessoaByRelogioAndFuncionarios(relogio, funcionarios);
    }

    public boolean containsFuncionarios(RelogioDto relogio) throws PontualDatabaseException {
        return funcionarioRepository.containsFuncionarios(relogio);
    }

    public FuncionarioDto getByRelogioAndId(RelogioDto relogio, Integer id) throws PontualDatabaseException {
        return funcionarioRepository.getByRelogioAndId(relogio, id);
    }

    /**
     * Unlike the plain lookups, this one and getByRelogioAndPessoa fill in each employee's last
     * punch time before returning.
     */
    public List<FuncionarioDto> getByRelogioAndNumeroCartaoPonto(RelogioDto relogio, String numeroCartaoPonto) throws PontualDatabaseException {
        final List<FuncionarioDto> funcionarios = funcionarioRepository.getByRelogioAndNumeroCartaoPonto(relogio, numeroCartaoPonto);
        populateDataHoraUltimaMarcacao(relogio, funcionarios);
        return funcionarios;
    }

    public List<FuncionarioDto> getByRelogioAndPessoa(RelogioDto relogio, Pessoa pessoa) throws PontualDatabaseException {
        final List<FuncionarioDto> funcionarios = funcionarioRepository.getByRelogioAndPessoa(relogio, pessoa);
        populateDataHoraUltimaMarcacao(relogio, funcionarios);
        return funcionarios;
    }

    /**
     * The DTOs are changed in place, with one getUltimaMarcacao query per employee and the time
     * formatted by TimeKeeper for this clock. An employee with no punch keeps whatever value it
     * already had.
     */
    private void populateDataHoraUltimaMarcacao(RelogioDto relogio, List<FuncionarioDto> funcionarios) throws PontualDatabaseException {
        for (FuncionarioDto funcionario : funcionarios) {
            final MarcacaoDto marcacao = funcionarioRepository.getUltimaMarcacao(relogio, funcionario);
            if (marcacao != null) {
                funcionario.setDataHoraUltimaMarcacao(timeKeeper.formatDateTime(marcacao.getDataHora(), relogio));
            }
        }
    }

    /**
     * Any previous task is cancelled, interrupting it if it is running, so calling this twice
     * leaves a single periodic task. The first run starts at once, and later runs follow every 30
     * minutes.
     */
    public void startSync() {
        LOGGER.debug("Agendando sincronização de funcionários");
        if (syncFuncionarioSchedule != null) {
            syncFuncionarioSchedule.cancel(true);
            syncFuncionarioSchedule = null;
        }

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Failures are caught inside the task because an exception escaping a fixed-rate
                // task stops all of its later runs. An outdated-agent error is passed to
                // PontoProtocol instead of being logged.
                try {
                    syncFuncionario(false);
                } catch (OutdatedException ex) {
                    pontoProtocol.onOutdated(false);
                } catch (PontualException ex) {
                    LOGGER.error(ex.getMessage(), ex);
                }
            }
        };

        syncFuncionarioSchedule = PontualAgent.getInstance().getScheduler()
                .scheduleAtFixedRate(runnable, 0, 30, TimeUnit.MINUTES);
    }

    public void stopSync() {
        LOGGER.debug("Cancelando agendamento de sincronização de funcionários");
        if (syncFuncionarioSchedule != null) {
            syncFuncionarioSchedule.cancel(true);
            syncFuncionarioSchedule = null;
        }
    }

    /**
     * Runs on the caller's thread and lets sync failures propagate to the caller.
     */
    public void forceSyncronization() throws PontualException {
        LOGGER.debug("Forçando sincronização das funcionários");
        syncFuncionario(true);
    }

    /**
     * The stored timestamp normally makes the request incremental. It is dropped only when the run
     * is forced and canPerformCompleteUpdate allows it, so a forced run within a day of the last
     * complete sync stays incremental. Returned employees are stored, and the excluded ones are
     * passed to desabilitaBateCartao.
     */
    public void syncFuncionarios(RelogioDto relogio, boolean forced) throws PontualException {
        Long ultimaAtualizacao = Configurations.ULTIMA_ATUALIZACAO_FUNCIONARIOS.get(relogio);
        // A null timestamp requests the complete list of funcionarios
        if (forced && canPerformCompleteUpdate(relogio)) {
            LOGGER.info("Fazendo sincronização completa de funcionários por solicitação do usuário");
            ultimaAtualizacao = null;
        }

        final FuncionarioResponseDto responseDto = PontualFly.getInstance()
                .funcionarios(FuncionarioRequestDto.create(pontoProtocol.getToken(), Constants.getVersion())
                        .idDatabase(relogio.getIdDatabase())
                        .idEntidade(relogio.getIdEntidade())
                        .idRelogio(relogio.getIdRelogio())
                        .ultimaAtualizacao(ultimaAtualizacao)
                        .build());

        final List<FuncionarioDto> funcionarios = responseDto.getFuncionarios();
        funcionarioRepository.putAll(funcionarios);

        final List<FuncionarioDto> funcionariosExcluidos = responseDto.getFuncionariosExcluidos();
        funcionarioRepository.desabilitaBateCartao(funcionariosExcluidos);

        // A complete request that returns no employees stores neither timestamp, so the next run
        // asks for the complete list again. The time of a complete sync is recorded only when that
        // request returned employees.
        if (!funcionarios.isEmpty() || ultimaAtualizacao != null) {
            Configurations.ULTIMA_ATUALIZACAO_FUNCIONARIOS.set(relogio, responseDto.getUltimaAtualizacao());
            if (ultimaAtualizacao == null) {
                Configurations.ULTIMA_ATUALIZACAO_COMPLETA_FUNCIONARIOS.set(relogio, DateTime.now().getMillis());
            }
        }

        LOGGER.debug("{} funcionario(s) sincronizado(s)", funcionarios.size());
        // Only additions or exclusions trigger the notification; an empty response leaves
        // PontoProtocol untouched.
        if (!funcionarios.isEmpty() || !funcionariosExcluidos.isEmpty()) {
            pontoProtocol.onFuncionarioSyncronized();
        }
    }

    /**
     * A complete download is allowed when none was ever recorded or the last one is more than one
     * day old. For example, one recorded at 10:00 permits the next only after 10:00 the following
     * day.
     */
    private boolean canPerformCompleteUpdate(RelogioDto relogio) {
        final Long ultimaAtualizacaoCompleta = Configurations.ULTIMA_ATUALIZACAO_COMPLETA_FUNCIONARIOS.get(relogio);
        return ultimaAtualizacaoCompleta == null
                || new DateTime(ultimaAtualizacaoCompleta).plusDays(1).isBefore(DateTime.now());
    }

    /**
     * Being synchronized keeps a scheduled run and a forced run from overlapping. The current
     * clock is read again on each run.
     */
    private synchronized void syncFuncionario(boolean forced) throws PontualException {
        LOGGER.debug("Iniciando a sincronização dos funcionarios");
        if (!pontoProtocol.isOpen()) {
            LOGGER.debug("Nenhum relogio aberto, abortando sincronização");
            return;
        }

        final RelogioDto relogio = pontoProtocol.getCurrentRelogio();
        syncFuncionarios(relogio, forced);
    }

    /**
     * Stops at the first whitelisted employee, and an empty list gives false.
     */
    public boolean containsFuncionarioListaBranca(List<FuncionarioDto> funcionarios) {
        for (FuncionarioDto funcionarioDto : funcionarios) {
            if (funcionarioDto.isListaBranca()) {
                return true;
            }
        }
        return false;
    }

}
