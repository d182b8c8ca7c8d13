package com.v3d.equalcore.internal.provider.application;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.TrafficStats;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.cell.CellLocation2;
import com.v3d.equalcore.internal.configuration.model.settings.CellSettings;
import com.v3d.equalcore.internal.configuration.model.settings.ClusterSettings;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQApplicationKpi;
import com.v3d.equalcore.internal.kpi.part.EQApplicationKpiPart;
import com.v3d.equalcore.internal.provider.Providers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.concurrent.TimeUnit;

/** Job "application KPI": a monitored application's traffic session becomes an application KPI in the results store. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ApplicationKpiProviderTest.UidCounters.class)
public class ApplicationKpiProviderTest {

    /** The kernel's per-UID traffic counters (Robolectric has none). */
    @Implements(TrafficStats.class)
    public static class UidCounters {
        static long rx, tx;
        @Implementation protected static long getUidRxBytes(int uid) { return rx; }
        @Implementation protected static long getUidTxBytes(int uid) { return tx; }
    }

    @After
    public void tearDown() { KernelApi.release(); }

    @Test
    public void trafficSessionOfAMonitoredAppIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ManagerRegistry registry = Providers.kernel();
        registry.getResultsDao().setEnabled(EQServiceMode.SLM, EQService.APPLICATION);
        ArrayList<CellLocation2> apps = new ArrayList<>(Collections.singletonList(new CellLocation2(Pattern.quote(app.getPackageName()), 0, 0)));
        Providers.service(new KpiAnonymousFilter(false, Collections.<String>emptyList()), registry,
                new ClusterSettings(), new CellSettings(true, 10, 0, apps, new GpsConfig())).start();
        UidCounters.rx = 1000;
        UidCounters.tx = 100;
        ShadowLooper.idleMainLooper(); // first reading
        UidCounters.rx = 1000 + 40_000;
        UidCounters.tx = 100 + 10_000;
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // traffic: the session opens
        UidCounters.rx += 60_000;
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // no traffic: the session ends

        List<EQApplicationKpiPart> stored = new ArrayList<>();
        for (EQKpiInterface kpi : registry.getResultsDao().getUnsentKpis())
            if (kpi instanceof EQApplicationKpi) stored.add(((EQApplicationKpi) kpi).getApplicationKpiPart());
        assertEquals(1, stored.size());
        EQApplicationKpiPart part = stored.get(0);
        assertEquals(app.getPackageName(), part.getAppPackage());
        assertEquals(Long.valueOf(100_000), part.getVolDo());
        assertEquals(Long.valueOf(10_000), part.getVolUp());
        assertEquals(Integer.valueOf(1), part.getTerminaisonId());
        assertEquals(Float.valueOf(40f), part.getDoTh()); // 100 kB in 20 s
    }
}
