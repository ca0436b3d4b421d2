/*
 * Response pairing a Long ultimaAtualizacao with two FuncionarioDto lists, funcionarios and
 * funcionariosExcluidos, assembled by a single-use builder.
 */
package com.fenvanix.pontual.webapi;

import java.util.List;

public class FuncionarioResponseDto {

    private Long ultimaAtualizacao;
    private List<FuncionarioDto> funcionarios;
    /**
     * It has the same element type as funcionarios; the split into two lists is the only
     * distinction the class draws.
     */
    private List<FuncionarioDto> funcionariosExcluidos;

    public Long getUltimaAtualizacao() {
        return ultimaAtualizacao;
    }

    public List<FuncionarioDto> getFuncionarios() {
        return funcionarios;
    }

    public List<FuncionarioDto> getFuncionariosExcluidos() {
        return funcionariosExcluidos;
    }

    public static Builder create() {
        return new Builder();
    }

    public static class Builder extends AbstractDtoBuilder<FuncionarioResponseDto> {

        public Builder() {
            super(new FuncionarioResponseDto());
        }

        /**
         * Stores the caller's list reference as is, so later changes to that list show through the
         * built response.
         */
        public Builder funcionarios(List<FuncionarioDto> funcionarios) {
            dto.funcionarios = funcionarios;
            return this;
        }

        public Builder funcionariosExcluidos(List<FuncionarioDto> funcionariosExcluidos) {
            dto.funcionariosExcluidos = funcionariosExcluidos;
            return this;
        }

        public Builder ultimaAtualizacao(Long ultimaAtualizacao) {
            dto.ultimaAtualizacao = ultimaAtualizacao;
            return this;
        }
    }
}
