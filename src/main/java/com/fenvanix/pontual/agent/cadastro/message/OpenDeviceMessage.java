/*
 * Request to open the biometric device chosen by codigo, carrying the three values
 * DeviceConfiguration takes, in the same order: nivelSeguranca, quantidadeMaximaDigitais and
 * qualidadeImagem; dispatch gives it with its client to OpenDeviceMessageHandler.onOpenDevice.
 */
package com.fenvanix.pontual.agent.cadastro.message;

import com.fenvanix.pontual.agent.websocket.WebSocketClient;
import com.fenvanix.pontual.agent.websocket.WebSocketMessage;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageHandler;
import com.fenvanix.pontual.agent.websocket.WebSocketMessageType;

/**
 * Asks to open the biometric device of the given codigo, with its configuration.
 */
public class OpenDeviceMessage extends WebSocketMessage<OpenDeviceMessage, OpenDeviceMessage.OpenDeviceMessageHandler> {
    public static final WebSocketMessageType<OpenDeviceMessage> TYPE = new WebSocketMessageType<OpenDeviceMessage>("openDevice", OpenDeviceMessage.class);

    /**
     * Device selector; nothing in this class maps or checks it, and as an Integer it may be null.
     */
    private Integer codigo;
    private Integer nivelSeguranca;
    /**
     * Matches DeviceConfiguration's quantidadeMaximaDigitais; if passed there, getMaxFingerCount
     * unboxes it to int, so a null would throw NullPointerException.
     */
    private Integer quantidadeMaximaDigitais;
    private Integer qualidadeImagem;

    public OpenDeviceMessage() {
    }

    public Integer getCodigo() {
        return codigo;
    }

    public Integer getNivelSeguranca() {
        return nivelSeguranca;
    }

    public Integer getQuantidadeMaximaDigitais() {
        return quantidadeMaximaDigitais;
    }

    public Integer getQualidadeImagem() {
        return qualidadeImagem;
    }

    @Override
    public void dispatch(WebSocketClient client, OpenDeviceMessageHandler handler) {
        handler.onOpenDevice(client, this);
    }

    @Override
    public WebSocketMessageType<OpenDeviceMessage> getType() {
        return TYPE;
    }

    /**
     * Handler typed by the second generic parameter, letting dispatch call onOpenDevice without a
     * cast.
     */
    public interface OpenDeviceMessageHandler extends WebSocketMessageHandler {
        void onOpenDevice(WebSocketClient client, OpenDeviceMessage message);
    }
}
