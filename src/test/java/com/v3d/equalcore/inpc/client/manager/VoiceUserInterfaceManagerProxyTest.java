package com.v3d.equalcore.inpc.client.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.SubscriptionManager;

import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.bootstrap.SdkHostApp;
import com.v3d.equalcore.internal.voice.kpi.stats.VoiceCallIssuesStats;
import com.v3d.equalcore.internal.voice.kpi.stats.VoiceGeneralStats;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.cube.userinterface.UserInterfaceCube;
import com.v3d.equalcore.internal.database.dao.ResultManager;
import com.v3d.equalcore.internal.kpi.base.EQVoiceKpi;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.Collections;

/** Voice dashboard (instant data 1100): stored call results of the SIM feed its call counts, durations and issues. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkHostApp.class)
public class VoiceUserInterfaceManagerProxyTest {

    private static EQVoiceKpi call(long start, int direction, long speechMs, int endId) {
        EQVoiceKpi kpi = new EQVoiceKpi(EQServiceMode.SSM);
        kpi.setSessionId(start);
        EQSimKpiPart sim = new EQSimKpiPart();
        sim.setSubscriptionId(7);
        kpi.setSimInfos(sim);
        kpi.getVoiceKpiPart().setDirection(direction);
        kpi.getVoiceKpiPart().setConnectedTimeAgg(speechMs);
        kpi.getVoiceKpiPart().setEndId(endId);
        return kpi;
    }

    @Test
    public void callsOfTheSimAreCounted() throws Exception {
        SdkHostApp app = ((SdkHostApp) RuntimeEnvironment.getApplication()).awaitConnected();
        shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfoList(
                Collections.singletonList(SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(0).buildSubscriptionInfo()));
        UserInterfaceCube cubes = (UserInterfaceCube) KernelApi.getManagerByName("user_interface_data_manager");
        for (int i = 0; i < 3000 && cubes.batteryCube == null; i++) Thread.sleep(20);
        VoiceUserInterfaceManagerProxy voice = (VoiceUserInterfaceManagerProxy) ((InstantDataManagerProxy) app.getCoreClient().getManager(1100)).getVoiceManager();
        int[] changes = {0};
        voice.registerInstantDataListener(() -> changes[0]++);
        long now = System.currentTimeMillis();
        ResultManager results = (ResultManager) KernelApi.getManagerByName("results_manager");
        results.saveKpiResult(call(now, EQDirection.INCOMING.getKey(), 60000, 1));
        results.saveKpiResult(call(now, EQDirection.OUTGOING.getKey(), 30000, 1));
        EQVoiceKpi withoutSubscription = call(now, EQDirection.INCOMING.getKey(), 20000, 1);
        withoutSubscription.setSimInfos(new EQSimKpiPart());
        results.saveKpiResult(withoutSubscription);
        for (int i = 0; i < 3000 && changes[0] < 3; i++) { Thread.sleep(20); ShadowLooper.idleMainLooper(); }

        long dayAgo = now - 86400000L * 2;
        VoiceGeneralStats info = (VoiceGeneralStats) voice.getGeneralInformation(dayAgo, 0);
        assertEquals(1, info.incomingCallCount);
        assertEquals(1, info.outgoingCallCount);
        assertEquals(90000L, info.totalDurationMs);
        VoiceCallIssuesStats issues = (VoiceCallIssuesStats) voice.getCallIssues(dayAgo, 0);
        assertEquals(2, issues.connectedCount);
        // no slot resolves to no subscription id: the calls stored without one
        assertEquals(20000L, ((VoiceGeneralStats) voice.getGeneralInformation(dayAgo)).totalDurationMs);
    }
}
