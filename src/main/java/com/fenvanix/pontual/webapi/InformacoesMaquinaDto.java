/*
 * Snapshot of machine and JVM details: ids, identificadorMaquina, sistemaOperacional, nomeJvm and
 * versaoJvm, arquiteturaSistema, a Long dhSincronizacao and three memory totals held as strings.
 * Its Builder has a private constructor, so builders come only from create() or from(dto).
 * create() wraps a fresh instance. from(dto) wraps an existing one, so the setters edit that
 * object in place and build() returns the same reference.
 */
package com.fenvanix.pontual.webapi;

public class InformacoesMaquinaDto {

    /**
     * The Integer ids stay null if unset. InformacoesMaquinaRequestDto carries its own idDatabase
     * and idEntidade, and nothing here keeps the two pairs in step.
     */
    private Integer idDatabase;
    private Integer idEntidade;
    private Integer idRelogio;
    private String identificadorMaquina;
    private String sistemaOperacional;
    private String versaoJvm;
    private String nomeJvm;
    private String arquiteturaSistema;
    /**
     * This is a Long, while the memory figures below are Strings, so any unit or formatting is up
     * to whoever fills them.
     */
    private Long dhSincronizacao;
    private String totalMemoriaMaquina;
    private String totalMemoriaJvm;
    private String totalMemoriaUsadaJvm;

    public Integer getIdDatabase() {
        return idDatabase;
    }

    public Integer getIdEntidade() {
        return idEntidade;
    }

    public Integer getIdRelogio() {
        return idRelogio;
    }

    public String getIdentificadorMaquina() {
        return identificadorMaquina;
    }

    public String getSistemaOperacional() {
        return sistemaOperacional;
    }

    public String getVersaoJvm() {
        return versaoJvm;
    }

    public String getNomeJvm() {
        return nomeJvm;
    }

    public String getArquiteturaSistema() {
        return arquiteturaSistema;
    }

    public String getTotalMemoriaMaquina() {
        return totalMemoriaMaquina;
    }

    public String getTotalMemoriaJvm() {
        return totalMemoriaJvm;
    }

    public String getTotalMemoriaUsadaJvm() {
        return totalMemoriaUsadaJvm;
    }

    public Long getDhSincronizacao() {
        return dhSincronizacao;
    }

    public static final class Builder extends AbstractDtoBuilder<InformacoesMaquinaDto> {

        private Builder(InformacoesMaquinaDto dto) {
            super(dto);
        }

        /**
         * Starts from an empty instance with all fields null.
         */
        public static Builder create() {
            return new Builder(new InformacoesMaquinaDto());
        }

        /**
         * Wraps the given object without copying it. Every setter writes straight into that
         * instance, visible to anyone else holding it, and a null argument fails in the base
         * constructor with IllegalStateException.
         */
        public static Builder from(InformacoesMaquinaDto dto) {
            return new Builder(dto);
        }

        /**
         * Every setter returns this; after build(), any call throws NullPointerException because
         * the base has released its reference.
         */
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

        public Builder identificadorMaquina(String identificadorMaquina) {
            dto.identificadorMaquina = identificadorMaquina;
            return this;
        }

        public Builder sistemaOperacional(String sistemaOperacional) {
            dto.sistemaOperacional = sistemaOperacional;
            return this;
        }

        public Builder versaoJvm(String versaoJvm) {
            dto.versaoJvm = versaoJvm;
            return this;
        }

        public Builder nomeJvm(String nomeJvm) {
            dto.nomeJvm = nomeJvm;
            return this;
        }

        public Builder arquiteturaSistema(String arquiteturaSistema) {
            dto.arquiteturaSistema = arquiteturaSistema;
            return this;
        }

        public Builder dhSincronizacao(Long dhSincronizacao) {
            dto.dhSincronizacao = dhSincronizacao;
            return this;
        }

        public Builder totalMemoriaMaquina(String totalMemoriaMaquina) {
            dto.totalMemoriaMaquina = totalMemoriaMaquina;
            return this;
        }

        public Builder totalMemoriaJvm(String totalMemoriaJvm) {
            dto.totalMemoriaJvm = totalMemoriaJvm;
            return this;
        }

        public Builder totalMemoriaUsadaJvm(String totalMemoriaUsadaJvm) {
            dto.totalMemoriaUsadaJvm = totalMemoriaUsadaJvm;
            return this;
        }
    }
}
