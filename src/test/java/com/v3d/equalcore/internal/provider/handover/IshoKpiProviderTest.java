package com.v3d.equalcore.internal.provider.handover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.provider.IshoSettings;
import com.v3d.equalcore.internal.configuration.model.settings.ClusterSettings;
import com.v3d.equalcore.internal.configuration.model.settings.ProfileConfig;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQIshoKpi;
import com.v3d.equalcore.internal.kpi.part.EQIshoKpiPart;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.Providers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Job "ISHO": a change of network generation on the SIM becomes an ISHO KPI in the results store. */
@RunWith(RobolectricTestRunner.class)
public class IshoKpiProviderTest {

    @After
    public void tearDown() { KernelApi.release(); }

    @Test
    public void generationChangesAreStoredAsIshos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ManagerRegistry registry = Providers.kernel();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(7, tm);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("20801");
        shadowOf(tm).setNetworkOperator("20801");
        shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        SubscriptionManager sm = (SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(sm).setActiveSubscriptionInfoList(Collections.singletonList(SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(0)
                .setMcc("208").setMnc("01").buildSubscriptionInfo()));
        registry.getResultsDao().setEnabled(EQServiceMode.SLM, EQService.ISHO);
        ProviderService service = Providers.service(new KpiAnonymousFilter(false, Collections.<String>emptyList()), registry,
                new ClusterSettings(), new ProfileConfig(), new IshoSettings(true, false, 0, null, new HashMap<>(), new GpsConfig()));
        Providers.Recorder recorder = new Providers.Recorder(EQKpiEvents.RADIO_BEARER_CHANGED);
        service.registerListener(recorder);
        service.start();
        ServiceState ss = new ServiceState();
        ss.setState(ServiceState.STATE_IN_SERVICE);
        shadowOf(tm).setServiceState(ss);
        settle(recorder, 0);

        shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        shadowOf(tm).setServiceState(new ServiceState(ss));
        settle(recorder, 1);
        shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setServiceState(new ServiceState(ss));
        settle(recorder, 2);

        List<EQIshoKpi> isho = new ArrayList<>();
        for (EQKpiInterface kpi : registry.getResultsDao().getUnsentKpis()) if (kpi instanceof EQIshoKpi) isho.add((EQIshoKpi) kpi);
        // the first change is paired with the state the provider started on (no bearer yet), the second with 3G
        assertEquals(recorder.types.toString(), 2, isho.size());
        EQIshoKpi up = isho.get(0).getRadioInfoEnd().getTechnology().getGeneration() == EQNetworkGeneration.NORM_4G ? isho.get(0) : isho.get(1);
        assertEquals(EQNetworkGeneration.NORM_3G, up.getRadioInfoStart().getTechnology().getGeneration());
        assertEquals(EQIshoKpiPart.EQIshoChangeType.DATA, up.getIshoKpiPart().getChangeType());
    }

    /** The radio library works on its own thread: wait (bounded) until the listener has the expected bearer changes. */
    private static void settle(Providers.Recorder recorder, int bearerChanges) throws InterruptedException {
        for (int i = 0; i < 1200 && (i < 6 || recorder.types.size() < bearerChanges); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
