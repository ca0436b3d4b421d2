package com.fenvanix.pontual.agent.ponto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvanix.pontual.webapi.RelogioDto;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

public class ConfigurationSeviceTest {

    private final RelogioDto relogio = RelogioDto.create().idDatabase(1).idEntidade(2).idRelogio(3).build();
    private final RelogioDto outroRelogio = RelogioDto.create().idDatabase(1).idEntidade(2).idRelogio(4).build();

    @Before
    public void setUp() throws Exception {
        System.setProperty("pontual.agent.home", Files.createTempDirectory("pontual-config").toString());
        ConfigurationSevice.getInstance().initialize();
    }

    @Test
    public void settingsAreReadBackAfterInitializingAgain() {
        Configurations.LOGIN_INFO.set(new LoginInfo(true, "token-1", relogio));
        Configurations.ULTIMA_ATUALIZACAO_FUNCIONARIOS.set(relogio, 1234567890123L);

        ConfigurationSevice.getInstance().initialize();

        LoginInfo loginInfo = Configurations.LOGIN_INFO.get();
        assertTrue(loginInfo.isAutoLoginEnabled());
        assertEquals("token-1", loginInfo.getToken());
        assertEquals(Integer.valueOf(3), loginInfo.getIdRelogio());
        assertEquals(Long.valueOf(1234567890123L), Configurations.ULTIMA_ATUALIZACAO_FUNCIONARIOS.get(relogio));
    }

    @Test
    public void unsetSettingsGiveTheDefaultOrNullPerRelogio() {
        Configurations.ULTIMA_ATUALIZACAO_FUNCIONARIOS.set(relogio, 10L);

        assertNull(Configurations.ULTIMA_ATUALIZACAO_FUNCIONARIOS.get(outroRelogio));
        assertNull(Configurations.ULTIMA_ATUALIZACAO_COMPLETA_FUNCIONARIOS.get(relogio));
        assertFalse(Configurations.AUTO_OPEN_AFTER_UPDATE.get());
        assertFalse(Configurations.LOGIN_INFO.get().isAutoLoginEnabled());
        assertFalse(Configurations.LOGIN_INFO.get().hasToken());
    }
}
