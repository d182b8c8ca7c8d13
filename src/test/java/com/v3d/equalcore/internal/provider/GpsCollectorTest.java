package com.v3d.equalcore.internal.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.settings.LimitSettings;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQSmsKpi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Job "GPS tagging": a finished KPI waits for a fix accurate enough (config), then is handed on with its position. */
@RunWith(RobolectricTestRunner.class)
public class GpsCollectorTest {

    @Test
    public void kpiIsTaggedWithTheFirstAccurateFix() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = Providers.location(true);
        ProviderService service = Providers.service(new LimitSettings(true, 0));
        service.start();
        ShadowLooper.idleMainLooper();

        List<EQKpiBase> ready = new ArrayList<>();
        // as the voice collector and the scenario steps build it: 30 s search, better than 50 m
        GpsCollector collector = new GpsCollector(app, service, new GpsConfig(1, 30, 50, 0, 0, false), Looper.getMainLooper(), new GpsKpiListener() {
            public void onKpiError(EQKpiBase kpi, String error) { }
            public void onKpiReady(EQKpiBase kpi) { ready.add(kpi); }
            public void onKpisReady(ArrayList<EQKpiInterface> kpis) { }
        });
        EQSmsKpi kpi = new EQSmsKpi(EQServiceMode.SLM);
        collector.collectGps(kpi);
        ShadowLooper.idleMainLooper();

        fix(lm, 45.0, 5.0, 80f); // not accurate enough
        assertTrue(ready.isEmpty());
        fix(lm, 48.8566, 2.3522, 12f);
        assertEquals(1, ready.size());
        assertEquals(48.8566, ready.get(0).getGpsInfos().getLatitude(), 1e-6);
        assertEquals(12.0, ready.get(0).getGpsInfos().getAccuracy(), 1e-3);
    }

    private static void fix(LocationManager lm, double lat, double lon, float accuracy) {
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // past the provider's minimum update interval
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }
}
