package com.v3d.equalcore.internal.configuration.merger.full;

import static org.junit.Assert.*;

import android.content.Context;

import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.agentconfig.AgentConfigBuilder;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ProbeConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ScenarioConfig;
import com.v3d.equalcore.internal.configuration.server.BaseConfigLoader;
import com.v3d.equalcore.internal.configuration.server.FileConfigLoader;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.engine.EngineSnapshot;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;
import com.v3d.equalcore.internal.license2.License;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;
import com.v3d.equalcore.internal.utils.safemode.SafeModeState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FullConfigBuilderTest {

    @Test
    public void unlicensedServerConfigReachesOnlyUngatedManagers() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(BaseConfigLoader.getConfigFile(ctx))) {
            out.write(("<response><configuration><license><status>0</status></license>"
                    + "<spooler><interval>600</interval></spooler>"
                    + "<chainedtests><ssm><enable>true</enable><chainedtest><steps>"
                    + "<pingtest><url>http://127.0.0.1:9/</url><timeout>5</timeout></pingtest>"
                    + "</steps></chainedtest></ssm></chainedtests></configuration></response>").getBytes());
        }
        ServerConfiguration server = new FileConfigLoader(ctx).loadConfiguration();
        EqualoneConfig customer = new EqualoneConfig(ctx);
        PrivacySettingsManager privacy = new PrivacySettingsManager(ctx, null, new BroadcastSender(customer));
        privacy.settingsPrefs.setDataCollectEnabled(true);
        License license = new License("dqa", "cluster", new URL("http://127.0.0.1:1/"), "default", 1, false, "1");

        EngineSnapshot snap = new FullConfigBuilder(customer, server, privacy, new ProviderFilter(-1), license, SafeModeState.DISABLED).buildConfiguration();
        assertFalse(snap.active);
        ProbeConfig spooler = (ProbeConfig) snap.getConfigs().get("spooler_manager");
        assertTrue(spooler.isEnabled());
        assertEquals(600, spooler.getInterval());
        ScenarioConfig scenarios = (ScenarioConfig) snap.getConfigs().get("scenario_manager");
        assertTrue(scenarios.isEnabled());
        assertTrue(scenarios.getScenarios().isEmpty());

        snap = new FullConfigBuilder(customer, server, privacy, new ProviderFilter(-1), license, SafeModeState.SAFE_MODE).buildConfiguration();
        spooler = (ProbeConfig) snap.getConfigs().get("spooler_manager");
        assertFalse(spooler.isEnabled());
        assertEquals(900, spooler.getInterval());
        assertFalse(((ScenarioConfig) snap.getConfigs().get("scenario_manager")).isEnabled());
    }

    @Test
    public void fieldTestWithoutStepsIsSkipped() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(BaseConfigLoader.getConfigFile(ctx))) {
            out.write(("<response><configuration><license><status>0</status></license>"
                    + "<fieldtests><ocm><enabled>true</enabled>"
                    + "<fieldtest><label>ping</label><steps><pingtest><url>http://127.0.0.1:9/</url><timeout>5</timeout></pingtest></steps></fieldtest>"
                    + "<fieldtest><label>empty</label></fieldtest>"
                    + "</ocm></fieldtests></configuration></response>").getBytes());
        }
        ServerConfiguration server = new FileConfigLoader(ctx).loadConfiguration();
        EqualoneConfig customer = new EqualoneConfig(ctx);
        PrivacySettingsManager privacy = new PrivacySettingsManager(ctx, null, new BroadcastSender(customer));
        License license = new License("dqa", "cluster", new URL("http://127.0.0.1:1/"), "default", 1, false, "1");

        EngineSnapshot snap = new AgentConfigBuilder(customer, server, privacy, true, SafeModeState.DISABLED, license).getCoreManager();
        List<com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig> fieldScenarios =
                ((ScenarioConfig) snap.getConfigs().get("scenario_manager")).getFallbackScenarios();
        assertEquals(1, fieldScenarios.size());
        assertEquals("ping", fieldScenarios.get(0).getLabel());
    }
}
