package com.v3d.equalcore.internal.provider.impl.applications.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.INetworkStatsService;
import android.net.NetworkTemplate;
import android.os.Process;

import com.v3d.equalcore.internal.configuration.model.settings.ReportSettings;
import com.v3d.equalcore.internal.cube.exception.NotInitializedException;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.ApplicationVolumeCube;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.Providers;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.bucket.ApplicationVolumeBucketRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/** Job "per-app data volume": what NetworkStatsManager counted per app since the last snapshot becomes volume buckets and EVENT_APP_VOLUME. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ApplicationVolumeProviderTest.Counters.class, ApplicationVolumeProviderTest.Stats.class})
public class ApplicationVolumeProviderTest {

    /** Robolectric keeps no per-app traffic: mobile counters (rx, tx) of one uid, as the system totals them since boot. */
    @Implements(NetworkStatsManager.class)
    public static class Counters {
        static int uid;
        static long rx, tx;

        static NetworkStats.Bucket bucket(int u, int type) {
            NetworkStats.Bucket b = new NetworkStats.Bucket();
            ReflectionHelpers.setField(b, "mUid", u);
            ReflectionHelpers.setField(b, "mRxBytes", type == 0 ? rx : 0L);
            ReflectionHelpers.setField(b, "mTxBytes", type == 0 ? tx : 0L);
            return b;
        }

        @Implementation protected void __constructor__(Context c, INetworkStatsService svc) { }

        @Implementation protected NetworkStats.Bucket querySummaryForDevice(int type, String subscriber, long start, long end) {
            return bucket(-1, type);
        }

        @Implementation protected NetworkStats querySummary(int type, String subscriber, long start, long end) {
            NetworkStats s = ReflectionHelpers.callConstructor(NetworkStats.class);
            ((Stats) Shadow.extract(s)).left.add(bucket(uid, type));
            return s;
        }
    }

    @Implements(NetworkStats.class)
    public static class Stats {
        final List<NetworkStats.Bucket> left = new ArrayList<>();
        @Implementation protected void __constructor__(Context c, NetworkTemplate t, int f, long s, long e, INetworkStatsService svc) { }
        @Implementation protected boolean hasNextBucket() { return !left.isEmpty(); }
        @Implementation protected boolean getNextBucket(NetworkStats.Bucket b) {
            NetworkStats.Bucket n = left.remove(0);
            for (String f : new String[]{"mUid", "mRxBytes", "mTxBytes"}) ReflectionHelpers.setField(b, f, ReflectionHelpers.getField(n, f));
            return true;
        }
        @Implementation protected void close() { }
    }

    @Test
    public void volumeMovedSinceStartReachesTheStatisticsService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        Counters.uid = app.getApplicationInfo().uid;
        Counters.rx = 1000;
        Counters.tx = 100;
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService(Context.NETWORK_STATS_SERVICE, // no "netstats" service in Robolectric
                ReflectionHelpers.callConstructor(NetworkStatsManager.class, ClassParameter.from(Context.class, app), ClassParameter.from(INetworkStatsService.class, null)));
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), pkg, AppOpsManager.MODE_ALLOWED);
        DatabaseManager.initialize(app); // as CoreKernel does: the volume cube lives in the SDK database, opened in the background
        for (int i = 0; ; i++) {
            ShadowLooper.idleMainLooper();
            try { DatabaseManager.getInstance().getSdkDatabase().getCube(ApplicationVolumeCube.class); break; }
            catch (NotInitializedException e) { if (i == 50) throw e; Thread.sleep(100); }
        }
        ProviderService service = Providers.service(new ReportSettings(true, true, false, 30));
        Providers.Recorder recorder = new Providers.Recorder(EQKpiEvents.EVENT_APP_VOLUME);
        service.registerListener(recorder);
        long t0 = System.currentTimeMillis();
        service.start();
        service.getStoredRecords("18_APP-STATS-VOL-PROVIDER", t0, t0); // waits for the start snapshot (the baseline)
        Counters.rx = 5000;
        Counters.tx = 600;
        ArrayList<ApplicationVolumeBucketRecord> buckets = service.getStoredRecords("18_APP-STATS-VOL-PROVIDER", t0 - 7_200_000, t0 + 7_200_000);
        ShadowLooper.idleMainLooper();
        long down = 0, up = 0;
        for (ApplicationVolumeBucketRecord b : buckets) if (pkg.equals(b.getPackageName())) { down += b.getDownloadedBytes(); up += b.getUploadedBytes(); }
        assertEquals(4000, down); // only what moved after start: the counters at start are the baseline
        assertEquals(500, up);
        assertTrue(recorder.types.contains(EQKpiEvents.EVENT_APP_VOLUME));
    }
}
