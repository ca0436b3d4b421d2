/*
 * Describes one relogio and its settings, and layers derived reads over the raw fields. Several
 * getters substitute defaults when a field is null, and helper methods search the attached
 * RelogioDesktopDto and FuncaoDto lists. Values arrive only through the nested Builder, whose
 * setters store exactly what they are given, so a null passed to a setter still reads back as the
 * getter's default. The offset getter calls getFusoHorario, so both share the same fallback zone.
 */
package com.fenvanix.pontual.webapi;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class RelogioDto {

    private Integer idDatabase;

    private Integer idEntidade;

    private Integer idRelogio;

    private String descricao;

    private String nomeEntidade;

    private String fusoHorario;

    /**
     * Read through getFusoHorarioOffset, which derives a value from the zone only when this field
     * is null. A stored offset is returned as is, even if it disagrees with fusoHorario.
     */
    private Integer fusoHorarioOffset;

    private Integer tamanhoCartaoPonto;

    private Integer contagemRegressivaMarcacao;

    private Integer contagemRegressivaDigitalNaoEncontrada;

    private OrigemHorario origemHorario;

    private boolean mostraUltimasMarcacoes;

    private Integer quantidadeUltimasMarcacoes;

    private TipoRelogio tipo;

    private TipoDispositivo tipoDispositivo;

    private Integer nivelSegurancaDispositivo;

    private Integer quantidadeMaximaTrilhasDispositivo;

    private Integer qualidadeImagemDispositivo;

    private String cargaInicial;

    private RestricaoFuncionario restricaoFuncionario;

    private List<RelogioDesktopDto> relogiosDesktop;

    private List<FuncaoDto> funcoes;

    private Boolean acessivel;

    public Integer getIdDatabase() {
        return idDatabase;
    }

    public Integer getIdEntidade() {
        return idEntidade;
    }

    public Integer getIdRelogio() {
        return idRelogio;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getNomeEntidade() {
        return nomeEntidade;
    }

    public String getFusoHorario() {
        // Null and empty both fall back to the same zone ID, so callers never receive an empty
        // zone. A string of spaces is not empty and is returned unchanged.
        if (fusoHorario == null || fusoHorario.isEmpty()) {
            return "America/Sao_Paulo";
        }

        return fusoHorario;
    }

    @Deprecated
    public Integer getFusoHorarioOffset() {
        if (fusoHorarioOffset == null) {
            // Derived from the zone's raw offset in milliseconds, which excludes daylight saving.
            // For America/Sao_Paulo that is -10800000, and an ID that TimeZone does not recognise
            // resolves to GMT, giving 0.
            return TimeZone.getTimeZone(getFusoHorario()).getRawOffset();
        }
        return fusoHorarioOffset;
    }

    public Integer getTamanhoCartaoPonto() {
        return tamanhoCartaoPonto;
    }

    public Integer getContagemRegressivaMarcacao() {
        return contagemRegressivaMarcacao;
    }

    public Integer getContagemRegressivaDigitalNaoEncontrada() {
        return contagemRegressivaDigitalNaoEncontrada;
    }

    /**
     * Unlike the other defaults, this one is written back into the field, so the first read fixes
     * the value to FENVANIX for later reads too.
     */
    public OrigemHorario getOrigemHorario() {
        if (origemHorario == null) {
            origemHorario = OrigemHorario.FENVANIX;
        }

        return origemHorario;
    }

    public boolean isMostraUltimasMarcacoes() {
        return mostraUltimasMarcacoes;
    }

    public Integer getQuantidadeUltimasMarcacoes() {
        // An unset count reads as 10 but is not written back, so the field stays null for later
        // reads.
        if (quantidadeUltimasMarcacoes == null) {
            return 10;
        }

        return quantidadeUltimasMarcacoes;
    }

    public TipoRelogio getTipo() {
        return tipo;
    }

    public TipoDispositivo getTipoDispositivo() {
        return tipoDispositivo;
    }

    public Integer getNivelSegurancaDispositivo() {
        // Like the two device getters below, this returns a fixed default (0 here, 2 for the
        // others) without storing it.
        if (nivelSegurancaDispositivo == null) {
            return 0;
        }
        return nivelSegurancaDispositivo;
    }

    public Integer getQuantidadeMaximaTrilhasDispositivo() {
        if (quantidadeMaximaTrilhasDispositivo == null) {
            return 2;
        }
        return quantidadeMaximaTrilhasDispositivo;
    }

    public Integer getQualidadeImagemDispositivo() {
        if (qualidadeImagemDispositivo == null) {
            return 2;
        }
        return qualidadeImagemDispositivo;
    }

    public String getCargaInicial() {
        return cargaInicial;
    }

    public boolean isCargaInicial() {
        // Only the exact string S counts as true; null, lowercase s or any other value gives
        // false. Calling equals on the literal is what makes null safe here.
        return "S".equals(cargaInicial);
    }

    public RestricaoFuncionario getRestricaoFuncionario() {
        return restricaoFuncionario;
    }

    public List<RelogioDesktopDto> getRelogiosDesktop() {
        return relogiosDesktop;
    }

    public List<FuncaoDto> getFuncoes() {
        return funcoes;
    }

    /**
     * Scans in list order and returns the first element whose getIdEntidadeDesktop equals the
     * argument. A null argument, a missing list and no match all yield null, so callers cannot
     * tell those cases apart.
     */
    public RelogioDesktopDto getRelogioDesktop(Integer idEntidadeDesktop) {
        if (idEntidadeDesktop == null || this.relogiosDesktop == null) {
            return null;
        }

        for (RelogioDesktopDto relogioDesktop : this.relogiosDesktop) {
            if (idEntidadeDesktop.equals(relogioDesktop.getIdEntidadeDesktop())) {
                return relogioDesktop;
            }
        }

        return null;
    }

    public List<Integer> getIdsEntidadeDesktop() {
        // A missing list gives null rather than an empty list, while an empty list gives a new
        // empty list.
        if (this.relogiosDesktop == null) {
            return null;
        }

        // Adds one entry per element in the same order, keeping duplicates and null ids, so the
        // result lines up with the source list by index.
        List<Integer> result = new ArrayList<>();
        for (RelogioDesktopDto relogioDesktop : this.relogiosDesktop) {
            result.add(relogioDesktop.getIdEntidadeDesktop());
        }
        return result;
    }

    public boolean hasFuncaoEnabled() {
        // Returns true as soon as one FuncaoDto reports isAtivada. Null, empty or all-inactive
        // lists give false.
        if (this.funcoes == null || this.funcoes.isEmpty()) {
            return false;
        }

        for (FuncaoDto funcao : this.funcoes) {
            if (funcao.isAtivada()) {
                return true;
            }
        }

        return false;
    }

    public Boolean isAcessivel() {
        // Null maps to false, so the result is never null despite the boxed return type.
        return acessivel == null ? false : acessivel;
    }

    public static Builder create() {
        return new Builder();
    }

    /**
     * Dereferences funcionario, so funcionario must not be null. A listed funcionario is blocked
     * only under EXCETO_FUNCIONARIOS_LISTA, and an unlisted one only under
     * APENAS_FUNCIONARIOS_LISTA. For example, an unlisted funcionario on a relogio set to
     * EXCETO_FUNCIONARIOS_LISTA matches neither branch and is allowed, and a null restriction
     * never blocks anyone.
     */
    public boolean isFuncionarioBloqueado(FuncionarioDto funcionario) {
        return (funcionario.isListaRestricao() && getRestricaoFuncionario() == RestricaoFuncionario.EXCETO_FUNCIONARIOS_LISTA)
                || (!funcionario.isListaRestricao() && getRestricaoFuncionario() == RestricaoFuncionario.APENAS_FUNCIONARIOS_LISTA);
    }

    /**
     * Setters store values verbatim, nulls included, so defaults come from the getters above and
     * never from the builder. The lists are kept by reference.
     */
    public static class Builder extends AbstractDtoBuilder<RelogioDto> {

        public Builder() {
            super(new RelogioDto());
        }

        public Builder idDatabase(Integer idDatabase) {
            dto.idDatabase = idDatabase;
            return this;
        }

        public Builder idEntidade(Integer idEntidade) {
            dto.idEntidade = idEntidade;
            return this;
        }

        public Builder idRelogio(Integer idRelogio) {
            dto.idRelogio = idRelogio;
            return this;
        }

        public Builder descricao(String descricao) {
            dto.descricao = descricao;
            return this;
        }

        public Builder nomeEntidade(String nomeEntidade) {
            dto.nomeEntidade = nomeEntidade;
            return this;
        }

        public Builder fusoHorario(String fusoHorario) {
            dto.fusoHorario = fusoHorario;
            return this;
        }

        public Builder fusoHorarioOffset(Integer fusoHorarioOffset) {
            dto.fusoHorarioOffset = fusoHorarioOffset;
            return this;
        }

        public Builder tamanhoCartaoPonto(Integer tamanhoCartaoPonto) {
            dto.tamanhoCartaoPonto = tamanhoCartaoPonto;
            return this;
        }

        public Builder contagemRegressivaMarcacao(Integer contagemRegressivaMarcacao) {
            dto.contagemRegressivaMarcacao = contagemRegressivaMarcacao;
            return this;
        }

        public Builder contagemRegressivaDigitalNaoEncontrada(Integer contagemRegressivaDigitalNaoEncontrada) {
            dto.contagemRegressivaDigitalNaoEncontrada = contagemRegressivaDigitalNaoEncontrada;
            return this;
        }

        public Builder origemHorario(OrigemHorario origemHorario) {
            dto.origemHorario = origemHorario;
            return this;
        }

        public Builder mostraUltimasMarcacoes(boolean mostraUltimasMarcacoes) {
            dto.mostraUltimasMarcacoes = mostraUltimasMarcacoes;
            return this;
        }

        public Builder quantidadeUltimasMarcacoes(Integer quantidadeUltimasMarcacoes) {
            dto.quantidadeUltimasMarcacoes = quantidadeUltimasMarcacoes;
            return this;
        }

        public Builder tipo(TipoRelogio tipo) {
            dto.tipo = tipo;
            return this;
        }

        public Builder tipoDispositivo(TipoDispositivo tipoDispositivo) {
            dto.tipoDispositivo = tipoDispositivo;
            return this;
        }

        public Builder nivelSegurancaDispositivo(Integer nivelSegurancaDispositivo) {
            dto.nivelSegurancaDispositivo = nivelSegurancaDispositivo;
            return this;
        }

        public Builder quantidadeMaximaTrilhasDispositivo(Integer quantidadeMaximaTrilhasDispositivo) {
            dto.quantidadeMaximaTrilhasDispositivo = quantidadeMaximaTrilhasDispositivo;
            return this;
        }

        public Builder qualidadeImagemDispositivo(Integer qualidadeImagemDispositivo) {
            dto.qualidadeImagemDispositivo = qualidadeImagemDispositivo;
            return this;
        }

        public Builder cargaInicial(String cargaInicial) {
            dto.cargaInicial = cargaInicial;
            return this;
        }

        public Builder restricaoFuncionario(RestricaoFuncionario restricaoFuncionario) {
            dto.restricaoFuncionario = restricaoFuncionario;
            return this;
        }

        public Builder relogiosDesktop(List<RelogioDesktopDto> relogiosDesktop) {
            dto.relogiosDesktop = relogiosDesktop;
            return this;
        }

        public Builder funcoes(List<FuncaoDto> funcoes) {
            dto.funcoes = funcoes;
            return this;
        }

        public Builder acessivel(Boolean acessivel) {
            dto.acessivel = acessivel;
            return this;
        }

    }

}
