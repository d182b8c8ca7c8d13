package app.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.speedtest.ui.TestResultActivity;
import com.orange.evdalor.speedtest.ui.TestRunningActivity;
import com.orange.labs.speedtestcore.model.test.TestResult;
import com.google.gson.JsonParser;
import com.orange.wifiorange.R;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import app.profile.init.EventCenter;
import app.speedtest.history.storage.TestHistoryStore;
import e.a.e.h.event.model.AppForegroundEvent;
import settings.prefs.SettingsStore;
import speedtest.format.SpeedTestFormats;
import standin.SpeedTestServer;
import standin.StandInServers;

/** The full test (ping, DL, UL) as the running screen starts it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Category(StandInServers.class)
public class SpeedTestManagerTest {

    final long rate = SpeedTestServer.bytesPerSecond;

    @After
    public void stop() {
        SpeedTestServer.bytesPerSecond = rate;
    }

    /** Opens the running screen (Wi-Fi test) with the profile config's servers, at the given
     * address when one is given, and 1 s stages. */
    static TestRunningActivity startTest(String servers) throws Exception {
        StandInServers.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ((EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();
        // the profile (which names the servers) is fetched as the app comes to the foreground
        EventCenter.instance.onForeground(new AppForegroundEvent());
        for (long end = System.currentTimeMillis() + 60000; EventCenter.instance.lastUpdate == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        SharedPreferences p = SettingsStore.getInstance(RuntimeEnvironment.getApplication()).preferences;
        String config = JsonParser.parseString(new String(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.init_default)
                .readAllBytes())).getAsJsonObject().get("base_config").toString().replaceAll("\"timeout\": *1[05]", "\"timeout\":1");
        if (servers != null) config = config.replaceAll("http://127.0.0.1:809[01]", servers);
        p.edit().putString("config", config).commit();
        return Robolectric.buildActivity(TestRunningActivity.class,
                TestRunningActivity.createIntent(RuntimeEnvironment.getApplication(), false, null, 4)).setup().get();
    }

    AlertDialog awaitDialog() throws InterruptedException {
        AlertDialog dialog = null;
        for (long end = System.currentTimeMillis() + 60000; dialog == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        return dialog;
    }

    @Test
    public void fullTestShowsPingDownloadUploadOnResultScreenAndStoresIt() throws Exception {
        // the servers' link carries 2 MB/s each way
        SpeedTestServer.bytesPerSecond = 2_000_000;
        TestRunningActivity running = startTest(null);
        Intent next = null;
        for (long end = System.currentTimeMillis() + 60000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            next = shadowOf(running).getNextStartedActivity();
        }
        assertEquals(TestResultActivity.class.getName(), next.getComponent().getClassName());
        TestResult r = TestHistoryStore.load(RuntimeEnvironment.getApplication()).getHistory().get(0);
        assertTrue("ping " + r.mPing, r.mPing > 0 && r.mPing < 1000);
        // 2 MB/s is 16000 kbit/s
        assertTrue("dl " + r.mDownloadRate, r.mDownloadRate > 6000 && r.mDownloadRate < 20000);
        assertTrue("ul " + r.mUploadRate, r.mUploadRate > 6000 && r.mUploadRate < 20000);
        assertTrue(r.mTestCorrect);

        TestResultActivity result = Robolectric.buildActivity(TestResultActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(r.mPing + " ms", ((TextView) result.findViewById(R.id.value_response)).getText().toString());
        assertEquals(SpeedTestFormats.formatRateHtml(result, r.mDownloadRate).toString(),
                ((TextView) result.findViewById(R.id.value_download)).getText().toString());
        assertEquals(SpeedTestFormats.formatRateHtml(result, r.mUploadRate).toString(),
                ((TextView) result.findViewById(R.id.value_upload)).getText().toString());

        // the result menu's delete, once confirmed, takes the test out of the history
        shadowOf(result).clickMenuItem(R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(result.isFinishing());
        TestHistoryStore.cache = null;
        assertFalse(TestHistoryStore.load(result).getHistory().contains(r));
    }

    @Test
    public void unreachableServerEndsAtPingWithFailureDialog() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        TestRunningActivity running = startTest("http://127.0.0.1:" + port);
        AlertDialog dialog = awaitDialog();
        assertEquals(running.getString(R.string.st_running_generic_failtest), shadowOf(dialog).getMessage().toString());
        assertEquals(210, SpeedTestManager.currentResult.mStatusId);
        assertFalse(SpeedTestManager.currentResult.mTestCorrect);
        assertEquals(0f, SpeedTestManager.currentResult.mDownloadRate, 0f);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(running.isFinishing());
        assertNull(shadowOf(running).getNextStartedActivity());
    }

    @Test
    public void bearerChangeDuringTestEndsWithHandoverDialog() throws Exception {
        TestRunningActivity running = startTest(null);
        // the phone moves to 4G while the test runs (as seen by the app context the manager keeps)
        shadowOf(SpeedTestManager.getInstance().config.context.getSystemService(TelephonyManager.class)).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        AlertDialog dialog = awaitDialog();
        assertEquals(running.getString(R.string.st_running_handover_bearer_failtest), shadowOf(dialog).getMessage().toString());
        assertTrue(SpeedTestManager.currentResult.handover);
        assertFalse(SpeedTestManager.currentResult.mTestCorrect);
        assertNull(shadowOf(running).getNextStartedActivity());
    }

    /** An upload result that arrives once the running screen is detached is dropped without a crash. */
    @Test
    public void uploadResultAfterScreenIsDetachedIsIgnored() throws Exception {
        SpeedTestServer.bytesPerSecond = 2_000_000;
        TestRunningActivity running = startTest(null);
        Fragment screen = running.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        running.getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
        for (long end = System.currentTimeMillis() + 60000; SpeedTestManager.currentResult.mUploadRate == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(SpeedTestManager.currentResult.mUploadRate > 0);
    }
}
