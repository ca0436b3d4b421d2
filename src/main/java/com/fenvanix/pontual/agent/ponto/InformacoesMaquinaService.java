/*
 * Gathers facts about this machine and the running JVM and posts them to the remote API, tagged
 * with the open relogio's ids, the token and the agent version. forceSyncronization passes a
 * failure to its caller, while syncInformacoesMaquina only logs it. When no relogio is open,
 * nothing is sent.
 */
package com.fenvanix.pontual.agent.ponto;

import com.fenvanix.pontual.agent.Constants;
import com.fenvanix.pontual.agent.PontualException;
import com.fenvanix.pontual.webapi.InformacoesMaquinaDto;
import com.fenvanix.pontual.webapi.InformacoesMaquinaRequestDto;
import com.fenvanix.pontual.webapi.RelogioDto;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports this machine and its JVM to the remote API for the open relogio.
 */
public class InformacoesMaquinaService {

    private static final Logger LOGGER = LoggerFactory.getLogger(InformacoesMaquinaService.class);

    private final PontoProtocol pontoProtocol;

    public InformacoesMaquinaService(PontoProtocol pontoProtocol) {
        this.pontoProtocol = pontoProtocol;
    }

    public void forceSyncronization() throws PontualException {
        LOGGER.debug("Forçando sincronização das informações da máquina");
        sendInformacoesMaquina();
    }

    /**
     * Only PontualException is caught and logged; runtime exceptions still escape to the caller.
     */
    public void syncInformacoesMaquina() {
        try {
            sendInformacoesMaquina();
        } catch (PontualException ex) {
            LOGGER.error("Falha ao sincronizar as informações da máquina", ex);
        }
    }

    private void sendInformacoesMaquina() throws PontualException {
        if (!pontoProtocol.isOpen()) {
            LOGGER.debug("Nenhum relogio aberto, abortando sincronização");
            return;
        }

        final RelogioDto relogio = pontoProtocol.getCurrentRelogio();
        final Runtime runtime = Runtime.getRuntime();
        // Cast to the com.sun.management interface because it exposes the machine's total memory.
        // On a JVM whose bean is not that type, the cast throws ClassCastException.
        final com.sun.management.OperatingSystemMXBean sistema =
                (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

        // Memory figures go as strings of bytes; JVM used memory is total minus free. For example,
        // 256 MB allocated with 64 MB free gives 192 MB. The sync time comes from the protocol's
        // time keeper for this relogio.
        InformacoesMaquinaDto informacoes = InformacoesMaquinaDto.Builder.create()
                .idDatabase(relogio.getIdDatabase())
                .idEntidade(relogio.getIdEntidade())
                .idRelogio(relogio.getIdRelogio())
                .identificadorMaquina(getIdentificadorMaquina())
                .sistemaOperacional(System.getProperty("os.name") + " " + System.getProperty("os.version"))
                .versaoJvm(System.getProperty("java.version"))
                .nomeJvm(System.getProperty("java.vm.name"))
                .arquiteturaSistema(System.getProperty("os.arch"))
                .totalMemoriaMaquina(String.valueOf(sistema.getTotalMemorySize()))
                .totalMemoriaJvm(String.valueOf(runtime.totalMemory()))
                .totalMemoriaUsadaJvm(String.valueOf(runtime.totalMemory() - runtime.freeMemory()))
                .dhSincronizacao(pontoProtocol.getTimeKeeper().getUtcTime(relogio))
                .build();

        PontualFly.getInstance().informacoesMaquina(InformacoesMaquinaRequestDto.Builder.create(pontoProtocol.getToken(), Constants.getVersion())
                .idDatabase(relogio.getIdDatabase())
                .idEntidade(relogio.getIdEntidade())
                .informacoes(informacoes)
                .build());
    }

    /**
     * Uses the local host name as the machine identifier. A lookup failure is wrapped in
     * PontualException, which aborts the send.
     */
    private String getIdentificadorMaquina() throws PontualException {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException ex) {
            throw new PontualException("Falha ao identificar a máquina", ex);
        }
    }
}
