package com.v3d.equalcore.internal.provider.impl.sim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.Collections;

/** Job "SIM identity helper": the active SIM, its subscriber id and MCC-MNC, as scenarios and settings ask for them. */
@RunWith(RobolectricTestRunner.class)
public class SimInfoManagerTest {

    @Test
    public void singleSimIsTheActiveOneWithItsIdentity() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("20801");
        shadowOf(tm).setSubscriberId("208011234567890");
        shadowOf(tm).setTelephonyManagerForSubscriptionId(7, tm);
        shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfoList(Collections.singletonList(
                SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(0).setMcc("208").setMnc("01").buildSubscriptionInfo()));
        SimInfoManager sims = new SimInfoManager(app, new KpiAnonymousFilter(false, Collections.<String>emptyList()));

        SimIdentifier sim = sims.getActiveSim().getValue();
        assertEquals(7, sim.getSubscriptionId());
        assertEquals(0, sim.getSlotIndex());
        assertEquals(Collections.singletonList(sim), sims.getSimIdentifiers());
    }
}
