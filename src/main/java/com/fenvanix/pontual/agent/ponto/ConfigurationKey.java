/*
 * Names one typed setting and reads or writes it through the shared ConfigurationSevice singleton,
 * which stores it as JSON. A key holds one global value plus per-relogio copies stored under a
 * longer name. Only the global get falls back to the default.
 */
package com.fenvanix.pontual.agent.ponto;

import com.fenvanix.pontual.webapi.RelogioDto;

/**
 * Chave de uma configuração; as por relógio são guardadas à parte para cada relógio.
 */
public class ConfigurationKey<T> {

    private final String name;
    private final Class<T> type;
    private final T defaultValue;

    public ConfigurationKey(String name, Class<T> type, T defaultValue) {
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
    }

    public T get() {
        T value = ConfigurationSevice.getInstance().get(name, type);
        return value != null ? value : defaultValue;
    }

    public void set(T value) {
        ConfigurationSevice.getInstance().set(name, value);
    }

    /**
     * Unlike get(), this returns null when the relogio has no stored value and never the default.
     */
    public T get(RelogioDto relogio) {
        return ConfigurationSevice.getInstance().get(getName(relogio), type);
    }

    public void set(RelogioDto relogio, T value) {
        ConfigurationSevice.getInstance().set(getName(relogio), value);
    }

    /**
     * Example: name login.info with database 1, entidade 2 and relogio 3 gives login.info.1.2.3.
     */
    private String getName(RelogioDto relogio) {
        return name + "." + relogio.getIdDatabase() + "." + relogio.getIdEntidade() + "." + relogio.getIdRelogio();
    }

}
