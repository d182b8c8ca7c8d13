package com.v3d.equalcore.internal.scenario.voice;

import static com.v3d.equalcore.internal.scenario.ScenarioRig.app;
import static org.junit.Assert.*;

import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.merger.full.ChainedScenarioMerger;
import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQVoiceKpi;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.ScenarioRig;
import com.v3d.equalcore.internal.scenario.StepListener;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** Scheduled voice step behind the unlicensed kernel: without the server's SLM voice service no call is placed, a refusal KPI is given. */
@RunWith(RobolectricTestRunner.class)
public class VoiceStepExecutorTest {

    @After
    public void tearDown() {
        ScenarioRig.release(null);
    }

    @Test
    public void voiceStepWithoutSlmVoiceServiceIsRefused() throws Exception {
        ManagerRegistry registry = ScenarioRig.kernel();
        ServerConfiguration config = ScenarioRig.config("<chainedtests><ssm><enable>true</enable><chainedtest><label>SSM</label><iteration>1</iteration><steps>"
                + "<voicetest><useractivity>true</useractivity><phonenumber>0600000001</phonenumber><timeout>10</timeout></voicetest></steps></chainedtest></ssm></chainedtests>");
        PrivacySettingsManager privacy = ScenarioRig.privacy();
        ProviderFilter filter = new ProviderFilter(-1);
        StepConfig step = new ChainedScenarioMerger(new EqualoneConfig(app), config, privacy, filter).buildChainedScenarios(config, privacy, filter).get(0).getSteps().get(0);
        AtomicReference<EQKpiInterface> result = new AtomicReference<>();
        step.getStepExecutor(app, new KpiTerminationChecker(), new PermissionContext(app), new KpiAnonymousFilter(false, Collections.emptyList()),
                registry, registry.getProviderManager(), Looper.getMainLooper()).start(EQServiceMode.SSM, new StepListener() {
            public void onResult(EQKpiInterface kpi, long d) { result.set(kpi); }
            public void onConfig(int o, StepConfig c) { }
            public boolean onError(int o, String e) { return false; }
            public void onKpiReport(int c, int b, EQKpiInterface d) { }
            public void onStepReady() { }
        }, 1, 1);
        long end = System.currentTimeMillis() + 15000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        EQVoiceKpi kpi = (EQVoiceKpi) result.get();
        assertEquals(6, kpi.getVoiceKpiPart().getEndId());
        assertEquals("SLM Voice service must be enabled", kpi.getVoiceKpiPart().getTerminaisonCode());
    }
}
