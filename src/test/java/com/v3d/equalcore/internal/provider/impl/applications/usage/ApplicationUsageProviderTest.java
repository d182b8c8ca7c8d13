package com.v3d.equalcore.internal.provider.impl.applications.usage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Process;

import com.v3d.equalcore.internal.configuration.model.settings.ScanSettings;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.Providers;
import com.v3d.equalcore.internal.provider.impl.applications.usage.bucket.ApplicationUsageBucket;
import com.v3d.equalcore.internal.provider.impl.applications.usage.bucket.session.UsageBucketBuilder;
import com.v3d.equalcore.internal.provider.impl.applications.usage.event.UsageEvent;
import com.v3d.equalcore.internal.provider.impl.applications.volume.source.application.loader.model.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Collections;

/** Job "per-app usage time": foreground/background events of UsageStatsManager become usage buckets for the statistics service. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationUsageProviderTest {

    @Test
    public void foregroundSessionBecomesAUsageBucket() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), pkg, AppOpsManager.MODE_ALLOWED);
        ProviderService service = Providers.service(new ScanSettings(true, false, -1, 60));
        Providers.Recorder recorder = new Providers.Recorder(EQKpiEvents.EVENT_APP_USAGE);
        service.registerListener(recorder);
        service.start();
        long t0 = System.currentTimeMillis();
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(pkg, t0 + 100, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usage).addEvent(pkg, t0 + 400, UsageEvents.Event.MOVE_TO_BACKGROUND);
        Thread.sleep(500); // the events are in the past when the provider reads them (wall clock)
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);

        ArrayList<ApplicationUsageBucket> buckets = service.getStoredRecords("19_APP-STATS-USAGE-PROVIDER", t0, t0 + 120_000);
        assertEquals(1, buckets.size());
        ApplicationUsageBucket b = buckets.get(0);
        assertEquals(pkg, b.getPackageName());
        assertEquals(1, b.getLaunches());
        assertEquals(300, b.getUseDuration());
        assertArrayEquals(new int[]{1, 0, 0, 0, 0, 0}, b.getDurationHistogram());
        assertTrue(recorder.types.contains(EQKpiEvents.EVENT_APP_USAGE));
    }

    @Test
    public void sessionStartedAfterASimSwitchIsChargedToTheNewSubscriber() {
        ApplicationInfo info = new ApplicationInfo(1, "com.example", "Example", "1");
        UsageEvent before = new UsageEvent(1_000, 2, info, null, 0, null, "sim-a", 1);
        UsageEvent start = new UsageEvent(20_000, 1, info, null, 0, null, "sim-b", 2);
        ArrayList<ApplicationUsageBucket> buckets = new UsageBucketBuilder().buildBuckets(10_000, 60_000, before, new ArrayList<>(Collections.singletonList(start)));
        assertEquals(1, buckets.size());
        assertEquals("sim-b", buckets.get(0).getSubscriberId());
    }
}
