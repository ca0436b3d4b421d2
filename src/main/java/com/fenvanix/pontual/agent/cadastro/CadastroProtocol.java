/*
 * Connects enrollment and identification requests that arrive over the websocket to the biometric
 * device held by the DeviceManager singleton. setUp subscribes this object to five message types
 * and to device events, and tearDown closes the device and undoes both subscriptions. Requests
 * that produce data for one caller (removing a finger, enrolling or verifying, listing registered
 * fingers) answer only that client. Device-opened notices, identification outcomes and device
 * errors are broadcast to every connected client. A PontualDeviceException that is not handled
 * more specifically ends in onDeviceError, which closes the device.
 */
package com.fenvanix.pontual.agent.cadastro;

import com.fenvanix.pontual.agent.Protocol;
import com.fenvanix.pontual.agent.ProtocolType;
import com.fenvanix.pontual.agent.biometrics.CaptureFailedException;
import com.fenvanix.pontual.agent.biometrics.DeviceConfiguration;
import com.fenvanix.pontual.agent.biometrics.DeviceHandler;
import com.fenvanix.pontual.agent.biometrics.DeviceManager;
import com.fenvanix.pontual.agent.biometrics.EnrollResult;
import com.fenvanix.pontual.agent.biometrics.OpenDeviceException;
import com.fenvanix.pontual.agent.biometrics.PontualDeviceException;
import com.fenvanix.pontual.agent.biometrics.VerifyResult;
import com.fenvanix.pontual.agent.cadastro.message.DeviceOpenedMessage;
import com.fenvanix.pontual.agent.cadastro.message.EnrollErrorMessage;
import com.fenvanix.pontual.agent.cadastro.message.EnrollMessage;
import com.fenvanix.pontual.agent.cadastro.message.EnrollSuccessMessage;
import com.fenvanix.pontual.agent.cadastro.message.EnrollVerifySuccessMessage;
import com.fenvanix.pontual.agent.cadastro.message.FingerRemovedMessage;
import com.fenvanix.pontual.agent.cadastro.message.FingersRegisteredMessage;
import com.fenvanix.pontual.agent.cadastro.message.FingersRegisteredResultMessage;
import com.fenvanix.pontual.agent.cadastro.message.IdentifiedMessage;
import com.fenvanix.pontual.agent.cadastro.message.IdentifyMessage;
import com.fenvanix.pontual.agent.cadastro.message.NotIdentifiedMessage;
import com.fenvanix.pontual.agent.cadastro.message.OpenDeviceMessage;
import com.fenvanix.pontual.agent.cadastro.message.RemoveFingerMessage;
import com.fenvanix.pontual.agent.ponto.model.Pessoa;
import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketServer;
import com.fenvanix.pontual.agent.websocket.message.DeviceErrorMessage;
import com.fenvanix.pontual.agent.websocket.message.ErrorMessage;
import com.fenvanix.pontual.webapi.TipoDispositivo;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CadastroProtocol extends Protocol
        implements RemoveFingerMessage.RemoveFingerMessageHandler,
        FingersRegisteredMessage.FingersRegisteredMessageHandler,
        IdentifyMessage.IdentifyMessageHandler,
        EnrollMessage.EnrollMessageHandler,
        OpenDeviceMessage.OpenDeviceMessageHandler,
        DeviceHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(CadastroProtocol.class);

    /**
     * All five message types are routed to this same object, and each registration result is
     * handed to the base class through addHandler. Adding this object as a DeviceManager listener
     * is what lets identification outcomes and device errors reach the clients.
     */
    @Override
    public void setUp() {
        addHandler(WebSocketServer.getInstance().registerHandler(IdentifyMessage.TYPE, this));
        addHandler(WebSocketServer.getInstance().registerHandler(EnrollMessage.TYPE, this));
        addHandler(WebSocketServer.getInstance().registerHandler(FingersRegisteredMessage.TYPE, this));
        addHandler(WebSocketServer.getInstance().registerHandler(RemoveFingerMessage.TYPE, this));
        addHandler(WebSocketServer.getInstance().registerHandler(OpenDeviceMessage.TYPE, this));

        DeviceManager.getInstance().addHandler(this);
    }

    /**
     * The base-class teardown runs first. Identification is then stopped and the device closed,
     * and only after that is this object removed as a device listener.
     */
    @Override
    public void tearDown() {
        super.tearDown();
        closeDispositivo();

        DeviceManager.getInstance().removeHandler(this);
    }

    /**
     * A failure to open is logged at info level with its cause and broadcast as a plain
     * ErrorMessage, without closing anything. Any other device exception goes through
     * onDeviceError. DeviceOpenedMessage is broadcast only when openDevice returns normally.
     */
    private void openDispositivo(TipoDispositivo tipoDispositivo, DeviceConfiguration deviceConfiguration) {
        try {
            DeviceManager.getInstance().openDevice(tipoDispositivo, deviceConfiguration);
            WebSocketServer.getInstance().broadcast(new DeviceOpenedMessage());
        } catch (OpenDeviceException ex) {
            LOGGER.info(ex.getMessage(), ex.getCause());
            WebSocketServer.getInstance().broadcast(new ErrorMessage(ex.getMessage()));
        } catch (PontualDeviceException ex) {
            onDeviceError(ex.getMessage(), ex);
        }
    }

    /**
     * Identification is stopped before the device is closed, and exceptions from either call are
     * not caught here.
     */
    private void closeDispositivo() {
        DeviceManager.getInstance().stopIdentifying();
        DeviceManager.getInstance().closeDevice();
    }

    /**
     * Closing has its own catch, so a second failure while closing is only logged and cannot stop
     * the original error from being logged and broadcast.
     */
    @Override
    public void onDeviceError(String message, PontualDeviceException cause) {
        try {
            DeviceManager.getInstance().closeDevice();
        } catch (Exception ex) {
            LOGGER.warn(ex.getMessage(), ex);
        }

        LOGGER.warn(message, cause);
        WebSocketServer.getInstance().broadcast(new DeviceErrorMessage(message));
    }

    @Override
    public void onDeviceIdentifing() {
        LOGGER.info("Identificando pessoa");
    }

    @Override
    public void onDeviceIdentify(Pessoa pessoa) {
        LOGGER.info("Pessoa identificada {}", pessoa.getIdPessoa());
        WebSocketServer.getInstance().broadcast(new IdentifiedMessage(pessoa));
    }

    @Override
    public void onDeviceNotIdentify() {
        LOGGER.info("Pessoa Não identificada {}");
        WebSocketServer.getInstance().broadcast(new NotIdentifiedMessage());
    }

    /**
     * The security level, maximum number of fingerprints and image quality from the message become
     * the device configuration, and the message's code selects the device type.
     */
    @Override
    public void onOpenDevice(WebSocketClient client, OpenDeviceMessage message) {
        final DeviceConfiguration deviceConfiguration = new DeviceConfiguration(
                message.getNivelSeguranca(), message.getQuantidadeMaximaDigitais(), message.getQualidadeImagem());
        openDispositivo(TipoDispositivo.fromCodigo(message.getCodigo()), deviceConfiguration);
    }

    /**
     * Before a single identification starts, the device's person list is replaced by an immutable
     * one-element list holding only this person, and that list is pushed to the device. No reply
     * is sent from here; this class reports outcomes only from onDeviceIdentify and
     * onDeviceNotIdentify, which broadcast to everyone.
     */
    @Override
    public void onIdentify(WebSocketClient client, IdentifyMessage message) {
        try {
            final Pessoa pessoa = message.getPessoa();
            DeviceManager.getInstance().setPessoas(Collections.singletonList(pessoa));
            DeviceManager.getInstance().syncPessoasDevice();
            DeviceManager.getInstance().singleIdentify();
        } catch (PontualDeviceException ex) {
            onDeviceError(ex.getMessage(), ex);
        }
    }

    /**
     * The string that remove returns for the given track and finger code is sent back only to the
     * requesting client.
     */
    @Override
    public void onRemoveFinger(WebSocketClient client, RemoveFingerMessage message) {
        try {
            final DeviceManager deviceManager = DeviceManager.getInstance();
            final String trilhaBiometrica = deviceManager.remove(message.getTrilhaBiometrica(), message.getCodigoDedo());
            client.send(new FingerRemovedMessage(trilhaBiometrica));
        } catch (PontualDeviceException ex) {
            onDeviceError(ex.getMessage(), ex);
        }
    }

    /**
     * The verification flag chooses between two paths. Verifying against the existing track
     * replies with the matches and captured image, while enrolling replies with the resulting
     * track and image.
     */
    @Override
    public void onEnroll(WebSocketClient client, EnrollMessage message) {
        try {
            final DeviceManager deviceManager = DeviceManager.getInstance();
            if (message.isVerificacao()) {
                final VerifyResult result = deviceManager.verify(message.getTrilhaBiometrica(), message.getCodigoDedo());
                client.send(new EnrollVerifySuccessMessage(result.getMatches(), result.getImagem()));
            } else {
                final EnrollResult enrollResult = deviceManager.enroll(message.getTrilhaBiometrica(), message.getCodigoDedo());
                client.send(new EnrollSuccessMessage(enrollResult.getTrilhaBiometrica(), enrollResult.getImagem()));
            }
        } catch (CaptureFailedException ex) {
            // A failed capture is answered only to this client and leaves the device open. This
            // catch comes before the general PontualDeviceException one, so only other device
            // exceptions close the device and broadcast.
            client.send(new EnrollErrorMessage(ex.getMessage()));
        } catch (PontualDeviceException ex) {
            onDeviceError(ex.getMessage(), ex);
        }
    }

    /**
     * The finger codes registered in the given track go back to the requesting client only.
     */
    @Override
    public void onFingersRegistred(WebSocketClient client, FingersRegisteredMessage message) {
        try {
            final DeviceManager deviceManager = DeviceManager.getInstance();
            final int[] fingers = deviceManager.getRegisteredFingers(message.getTrilhaBiometrica());
            client.send(new FingersRegisteredResultMessage(fingers));
        } catch (PontualDeviceException ex) {
            onDeviceError(ex.getMessage(), ex);
        }
    }

    /**
     * No per-client state is kept, so connecting and disconnecting need no action.
     */
    @Override
    public void onConnect(WebSocketClient client) {
    }

    @Override
    public void onDisconnect(WebSocketClient client) {
    }

    @Override
    public ProtocolType getType() {
        return ProtocolType.CADASTRO;
    }

}
