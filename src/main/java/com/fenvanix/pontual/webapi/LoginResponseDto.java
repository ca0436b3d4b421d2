/*
 * Login reply carrying a token string and a list of RelogioDto, filled by a single-use builder.
 */
package com.fenvanix.pontual.webapi;

import java.util.List;

public class LoginResponseDto {

    private String token;
    private List<RelogioDto> relogios;

    public String getToken() {
        return token;
    }

    public List<RelogioDto> getRelogios() {
        return relogios;
    }

    public static Builder create() {
        return new Builder();
    }

    public static class Builder extends AbstractDtoBuilder<LoginResponseDto> {

        public Builder() {
            super(new LoginResponseDto());
        }

        public Builder token(String token) {
            dto.token = token;
            return this;
        }

        /**
         * Keeps the caller's list reference; null is accepted and left for readers of getRelogios
         * to handle.
         */
        public Builder relogios(List<RelogioDto> relogios) {
            dto.relogios = relogios;
            return this;
        }
    }
}
