package com.v3d.equalcore.internal.provider.impl.applications.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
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
import org.robolectric.shadows.ShadowLooper;

import host.NetworkStatsService;

import java.util.ArrayList;

/** Job "per-app data volume": what NetworkStatsManager counted per app since the last snapshot becomes volume buckets and EVENT_APP_VOLUME. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationVolumeProviderTest {

    @Test
    public void volumeMovedSinceStartReachesTheStatisticsService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        int uid = app.getApplicationInfo().uid;
        NetworkStatsService.set(ConnectivityManager.TYPE_MOBILE, uid, 1000, 100);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), pkg, AppOpsManager.MODE_ALLOWED);
        DatabaseManager.initialize(app); // as CoreKernel does: the volume cube lives in the SDK database, opened in the background
        for (int i = 0; ; i++) {
            ShadowLooper.idleMainLooper();
            try { DatabaseManager.getInstance().getSdkDatabase().getCube(ApplicationVolumeCube.class); break; }
            catch (NotInitializedException e) { if (i == 600) throw e; Thread.sleep(100); }
        }
        ProviderService service = Providers.service(new ReportSettings(true, true, false, 30));
        Providers.Recorder recorder = new Providers.Recorder(EQKpiEvents.EVENT_APP_VOLUME);
        service.registerListener(recorder);
        long t0 = System.currentTimeMillis();
        service.start();
        service.getStoredRecords("18_APP-STATS-VOL-PROVIDER", t0, t0); // waits for the start snapshot (the baseline)
        NetworkStatsService.set(ConnectivityManager.TYPE_MOBILE, uid, 5000, 600);
        ArrayList<ApplicationVolumeBucketRecord> buckets = service.getStoredRecords("18_APP-STATS-VOL-PROVIDER", t0 - 7_200_000, t0 + 7_200_000);
        ShadowLooper.idleMainLooper();
        long down = 0, up = 0;
        for (ApplicationVolumeBucketRecord b : buckets) if (pkg.equals(b.getPackageName())) { down += b.getDownloadedBytes(); up += b.getUploadedBytes(); }
        assertEquals(4000, down); // only what moved after start: the counters at start are the baseline
        assertEquals(500, up);
        assertTrue(recorder.types.contains(EQKpiEvents.EVENT_APP_VOLUME));
    }
}
