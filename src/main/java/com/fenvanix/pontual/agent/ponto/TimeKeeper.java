/*
 * Tracks the offset between this machine's clock and the server's, and gives each clock its
 * current time. start schedules two tasks on the agent's scheduler. checkTime runs every 30
 * seconds, asks the server for its UTC time, and keeps the difference in memory and under a
 * configuration key. sendUpdateTimeMessage runs every second and broadcasts the date, hour and
 * minute of the open clock to WebSocket clients whenever they change. getUtcTime uses either
 * machine time or server-corrected time, depending on the clock's OrigemHorario, and formatting
 * uses the clock's own time zone.
 */
package com.fenvanix.pontual.agent.ponto;

import com.fenvanix.pontual.agent.Constants;
import com.fenvanix.pontual.agent.OutdatedException;
import com.fenvanix.pontual.agent.PontualAgent;
import com.fenvanix.pontual.agent.PontualException;
import com.fenvanix.pontual.agent.ponto.message.UpdateTimeMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketServer;
import com.fenvanix.pontual.webapi.HoraRequestDto;
import com.fenvanix.pontual.webapi.HoraResponseDto;
import com.fenvanix.pontual.webapi.OrigemHorario;
import com.fenvanix.pontual.webapi.RelogioDto;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeKeeper {
    private static final Logger LOGGER = LoggerFactory.getLogger(TimeKeeper.class);
    private static final DateTimeFormatter DATA_HORA_FORMATTER = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm");
    private static final DateTimeFormatter DATA_FORMATTER = DateTimeFormat.forPattern("EEE, dd/MM/yyyy");
    private static final DateTimeFormatter HORA_FORMATTER = DateTimeFormat.forPattern("HH");
    private static final DateTimeFormatter MINUTO_FORMATTER = DateTimeFormat.forPattern("mm");
    /**
     * Saving the offset lets a restart use the last known value until the first check succeeds; it
     * defaults to zero.
     */
    public static final ConfigurationKey<Long> TIME_DIFF = new ConfigurationKey<>("time.keeper.timediff", Long.class, 0L);
    /**
     * Local minus server time in milliseconds. If the machine reads 10:00:05 while the server
     * reads 10:00:00, it holds 5000, and getUtcTime subtracts it to get server time.
     */
    private long timeDiff;
    private ScheduledFuture<?> syncTimeSchedule;
    private ScheduledFuture<?> updateTimeSchedule;
    private UpdateTimeMessage lastUpdateTimeMessage;
    private final PontoProtocol pontoProtocol;

    public TimeKeeper(PontoProtocol pontoProtocol) {
        this.pontoProtocol = pontoProtocol;
    }

    public void start() {
        // A second start is ignored while running; shutdown clears this field, so start can
        // schedule again afterwards.
        if (syncTimeSchedule == null) {
            LOGGER.info("Iniciando gerenciador de tempo");
            // Loaded before the tasks are scheduled so server-origin clocks use the stored offset
            // until checkTime finishes.
            timeDiff = TIME_DIFF.get();
            syncTimeSchedule = PontualAgent.getInstance().getScheduler().scheduleAtFixedRate(new Runnable() {
                public void run() {
                    checkTime();
                }
            }, 0, 30, TimeUnit.SECONDS);

            updateTimeSchedule = PontualAgent.getInstance().getScheduler().scheduleAtFixedRate(new Runnable() {
                public void run() {
                    sendUpdateTimeMessage();
                }
            }, 1, 1, TimeUnit.SECONDS);
        }
    }

    public void shutdown() {
        LOGGER.info("Finalizando gerenciador de tempo");
        if (syncTimeSchedule != null) {
            syncTimeSchedule.cancel(true);
            syncTimeSchedule = null;
        }
        if (updateTimeSchedule != null) {
            updateTimeSchedule.cancel(true);
            updateTimeSchedule = null;
        }
    }

    /**
     * Only clocks whose origin is LOCAL use machine time as it is; every other origin gets the
     * server-corrected time.
     */
    public long getUtcTime(RelogioDto relogio) {
        if (relogio.getOrigemHorario() == OrigemHorario.LOCAL) {
            //Hora da máquina
            return DateTime.now(DateTimeZone.UTC).getMillis();
        }
        //Hora do servidor
        return DateTime.now(DateTimeZone.UTC).minus(this.timeDiff).getMillis();
    }

    public boolean isAfterNow(long time, RelogioDto relogio) {
        return time > this.getUtcTime(relogio);
    }

    public String formatDateTime(long time, RelogioDto relogio) {
        // The clock's fusoHorario must be a zone ID Joda-Time recognizes, since forID throws
        // IllegalArgumentException for unknown IDs.
        DateTime dateTime = new DateTime(time, DateTimeZone.forID(relogio.getFusoHorario()));
        return DATA_HORA_FORMATTER.print(dateTime);
    }

    /**
     * With no open clock the fixed default message is returned, so callers always receive a
     * message.
     */
    public UpdateTimeMessage getUpdateTimeMessage() {
        if (!pontoProtocol.isOpen()) {
            return UpdateTimeMessage.DEFAULT;
        }

        RelogioDto relogio = pontoProtocol.getCurrentRelogio();
        long utcTime = this.getUtcTime(relogio);

        // For example, 13:05 UTC in a zone at UTC-03:00 gives hour "10" and minute "05"; the date
        // uses the day-name pattern.
        DateTime now = new DateTime(utcTime, DateTimeZone.forID(relogio.getFusoHorario()));
        return new UpdateTimeMessage(
                DATA_FORMATTER.print(now),
                HORA_FORMATTER.print(now),
                MINUTO_FORMATTER.print(now));
    }

    private void sendUpdateTimeMessage() {
        if (!pontoProtocol.isOpen()) {
            return;
        }

        try {
            UpdateTimeMessage message = this.getUpdateTimeMessage();
            // Because the message changes at most once a minute, most ticks send nothing.
            // lastUpdateTimeMessage is updated only after a successful broadcast, so a failed send
            // is tried again on the next tick.
            if (!message.equals(lastUpdateTimeMessage)) {
                WebSocketServer.getInstance().broadcast(message);
                lastUpdateTimeMessage = message;
            }
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
        }
    }

    private void checkTime() {
        try {
            long startTime = System.currentTimeMillis();
            HoraResponseDto horaResponse = PontualFly.getInstance().hora(HoraRequestDto.create(Constants.getVersion()).build());
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            if (duration > 1000) {
                LOGGER.warn("A requisição da hora no servidor levou {}ms, isso pode afetar o calculo da hora", duration);
            }

            // The whole round trip is counted in the offset, because the server's stamp is
            // compared with the time the reply arrived; this is why a request slower than one
            // second is logged above.
            timeDiff = endTime - horaResponse.getHoraUtcServidor();

            LOGGER.debug("Diferença de hora do servidor: {}ms", timeDiff);
            // Saved after every successful check so that start can restore it later.
            TIME_DIFF.set(timeDiff);
        } catch (OutdatedException ex) {
            // When the server reports the agent as outdated, the protocol is told and the previous
            // offset stays in use.
            pontoProtocol.onOutdated(false);
        } catch (PontualException ex) {
            LOGGER.warn("Falha ao verificar a hora no servidor", ex);
        }
    }
}
