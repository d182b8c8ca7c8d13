package com.v3d.equalcore.internal.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.MultiSimKpiPart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/** Job "radio/SIM snapshots": ProviderService answers SIM parts from the telephony state. */
@RunWith(RobolectricTestRunner.class)
public class RadioSimProvidersTest {

    @Test
    public void simPartsComeFromTheActiveSubscription() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("20801");
        shadowOf(tm).setNetworkOperatorName("Orange F");
        shadowOf(tm).setDataEnabled(true);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(7, tm);
        SubscriptionManager sm = (SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(sm).setActiveSubscriptionInfoList(java.util.Collections.singletonList(SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(0)
                .setMcc("208").setMnc("01").setCarrierName("Orange F").setDisplayName("Orange F").buildSubscriptionInfo()));

        ProviderService service = Providers.service();
        MultiSimKpiPart all = service.fillKpi(new MultiSimKpiPart());
        assertEquals(1, all.getSimKpiParts().size());
        EQSimKpiPart sim = all.getSimKpiParts().get(0);
        assertEquals(208, sim.getMcc());
        assertEquals(1, sim.getMnc());
        assertEquals(Integer.valueOf(0), sim.getSlotNumber());
        assertTrue(String.valueOf(sim.getOperatorLabel()), String.valueOf(sim.getOperatorLabel()).contains("Orange"));
    }
}
