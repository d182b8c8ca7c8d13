package com.v3d.equalcore.internal.scenario.voice;

import static org.junit.Assert.*;


import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQVoiceKpi;
import com.v3d.equalcore.internal.scenario.ScenarioRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        AtomicReference<EQKpiInterface> result = new AtomicReference<>();
        ScenarioRig.run(ScenarioRig.ssmStep("<voicetest><useractivity>true</useractivity><phonenumber>0600000001</phonenumber><timeout>10</timeout></voicetest>"), result);
        ScenarioRig.waitFor(() -> result.get() != null);
        EQVoiceKpi kpi = (EQVoiceKpi) result.get();
        assertEquals(6, kpi.getVoiceKpiPart().getEndId());
        assertEquals("SLM Voice service must be enabled", kpi.getVoiceKpiPart().getTerminaisonCode());
    }
}
