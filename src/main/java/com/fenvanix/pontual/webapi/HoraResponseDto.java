/*
 * Response with a single Long horaUtcServidor, which stays null until the builder sets it. build()
 * hands the instance over once, and a second call throws IllegalStateException.
 */
package com.fenvanix.pontual.webapi;

public class HoraResponseDto {

    private Long horaUtcServidor;

    public Long getHoraUtcServidor() {
        return horaUtcServidor;
    }

    public static Builder create() {
        return new Builder();
    }

    public static class Builder extends AbstractDtoBuilder<HoraResponseDto> {
        public Builder() {
            super(new HoraResponseDto());
        }

        public Builder horaUtcServidor(Long horaUtcServidor) {
            dto.horaUtcServidor = horaUtcServidor;
            return this;
        }
    }
}
