package com.v3d.equalcore.internal.scenario.sms;

import static com.v3d.equalcore.internal.scenario.ScenarioRig.app;
import static com.v3d.equalcore.internal.scenario.ScenarioRig.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.telephony.SmsManager;

import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQSmsKpi;
import com.v3d.equalcore.internal.kpi.part.EQSmsKpiPart;
import com.v3d.equalcore.internal.scenario.ScenarioRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Scheduled SMS step: Robolectric's SmsManager shadow stands in for the radio, the test reports each part's sent status as the radio does. */
@RunWith(RobolectricTestRunner.class)
public class SmsStepExecutorTest {
    private final AtomicReference<EQKpiInterface> result = new AtomicReference<>();

    @After
    public void tearDown() {
        ScenarioRig.release(null);
    }

    private void start() throws Exception {
        ScenarioRig.run(ScenarioRig.ssmStep("<smstest><useractivity>true</useractivity><phonenumber>0600000001</phonenumber><content>bonjour</content><timeout>10</timeout></smstest>"), result);
    }

    /** Sends the SMS through the step and has the radio report the given status for its single part. */
    private EQSmsKpiPart send(int status) throws Exception {
        shadowOf(app).grantPermissions(SmsStepExecutor.requiredPermissions);
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        Object before = sms.getLastSentMultipartTextMessageParams();
        start();
        waitFor(() -> sms.getLastSentMultipartTextMessageParams() != before);
        ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
        assertEquals("0600000001", sent.getDestinationAddress());
        assertEquals(List.of("bonjour"), sent.getParts());
        app.sendOrderedBroadcast(shadowOf(sent.getSentIntents().get(0)).getSavedIntent(), null, null, null, status, null, null);
        waitFor(() -> result.get() != null);
        return ((EQSmsKpi) result.get()).getSmsKpiPart();
    }

    @Test
    public void sentSmsGivesCompletedKpi() throws Exception {
        EQSmsKpiPart part = send(Activity.RESULT_OK);
        assertEquals(Integer.valueOf(1), part.getEndId());
        assertEquals("0600000001", part.getPhoneNumber());
    }

    @Test
    public void radioFailureAndMissingPermissionFailTheStep() throws Exception {
        EQSmsKpiPart part = send(SmsManager.RESULT_ERROR_RADIO_OFF);
        assertEquals(Integer.valueOf(2), part.getEndId());
        assertEquals("RESULT_ERROR_RADIO_OFF", part.getTerminaisonCode());
        result.set(null);
        ScenarioRig.release(null);
        shadowOf(app).denyPermissions(SmsStepExecutor.requiredPermissions);
        start();
        waitFor(() -> result.get() != null);
        assertEquals(Integer.valueOf(5), ((EQSmsKpi) result.get()).getSmsKpiPart().getEndId());
        assertEquals("denied permission", ((EQSmsKpi) result.get()).getSmsKpiPart().getTerminaisonCode());
    }

    @Test
    public void earlierFailedPartFailsTheWholeSms() throws Exception {
        shadowOf(app).grantPermissions(SmsStepExecutor.requiredPermissions);
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        Object before = sms.getLastSentMultipartTextMessageParams();
        ScenarioRig.run(ScenarioRig.ssmStep("<smstest><useractivity>true</useractivity><phonenumber>0600000001</phonenumber><content>"
                + "bonjour ".repeat(30) + "</content><timeout>10</timeout></smstest>"), result);
        waitFor(() -> sms.getLastSentMultipartTextMessageParams() != before);
        List<PendingIntent> sent = sms.getLastSentMultipartTextMessageParams().getSentIntents();
        assertEquals(2, sent.size());
        app.sendOrderedBroadcast(shadowOf(sent.get(0)).getSavedIntent(), null, null, null, SmsManager.RESULT_ERROR_RADIO_OFF, null, null);
        ShadowLooper.idleMainLooper();
        app.sendOrderedBroadcast(shadowOf(sent.get(1)).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
        waitFor(() -> result.get() != null);
        EQSmsKpiPart part = ((EQSmsKpi) result.get()).getSmsKpiPart();
        assertEquals(Integer.valueOf(2), part.getEndId());
        assertEquals("RESULT_ERROR_RADIO_OFF", part.getTerminaisonCode());
    }
}
