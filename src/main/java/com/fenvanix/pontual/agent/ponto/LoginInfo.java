/*
 * Holds what is saved of the last login: the auto-login flag, the token and the relogio's
 * database, entidade and relogio ids, copied from a RelogioDto and stored through the LOGIN_INFO
 * setting.
 */
package com.fenvanix.pontual.agent.ponto;

import com.fenvanix.pontual.webapi.RelogioDto;

/**
 * Dados do último login, usados para reabrir o relógio sem novo login.
 */
public class LoginInfo {

    private boolean autoLoginEnabled;
    private String token;
    private Integer idDatabase;
    private Integer idEntidade;
    private Integer idRelogio;

    /**
     * The empty instance serves as LOGIN_INFO's default, with auto-login off and no token or ids.
     */
    public LoginInfo() {
    }

    public LoginInfo(boolean autoLoginEnabled, String token, RelogioDto relogio) {
        this.autoLoginEnabled = autoLoginEnabled;
        this.token = token;
        this.idDatabase = relogio.getIdDatabase();
        this.idEntidade = relogio.getIdEntidade();
        this.idRelogio = relogio.getIdRelogio();
    }

    public boolean isAutoLoginEnabled() {
        return autoLoginEnabled;
    }

    public void setAutoLoginEnabled(boolean autoLoginEnabled) {
        this.autoLoginEnabled = autoLoginEnabled;
    }

    public String getToken() {
        return token;
    }

    /**
     * An empty string counts as having no token.
     */
    public boolean hasToken() {
        return token != null && !token.isEmpty();
    }

    public Integer getIdDatabase() {
        return idDatabase;
    }

    public Integer getIdEntidade() {
        return idEntidade;
    }

    public Integer getIdRelogio() {
        return idRelogio;
    }

}
