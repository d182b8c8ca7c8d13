/*
 * Receives speed-test engine callbacks and writes the outcome into the SpeedTestResult passed to
 * its constructor. Each outcome is announced with a MicroSpeedTestResultEvent on MainThreadBus.
 * onResult treats a zero rate together with zero bytes as a failure and hands it to markFailed.
 * Otherwise it records rate, bytes, time, network type and computed quality, posts the event, and
 * adds the bytes to a running total in preferences. onError also goes through markFailed, onFinish
 * posts TEST_FINISH again, and the start and progress callbacks do nothing.
 */
package app.speedtest2;

import android.content.SharedPreferences;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.otto.event.MicroSpeedTestResultEvent;

import app.speedtest.callback.SpeedTestCallback;
import speedtest.format.SpeedTestFormats;
import settings.prefs.SettingsStore;
import app.resource.ids.UsageRepository;
import e.a.e.h.event.MainThreadBus;
import app.network.NetworkUtils;
import app.selrifen.ConnectionMonitor;
import app.connectivity.NetworkStateMonitor;
import app.settings.SettingsConfigManager;
import app.usage.UsageManager;

import java.util.Date;

public class MicroSpeedTestCallback implements SpeedTestCallback {

    public final SpeedTestResult result;

    public MicroSpeedTestCallback(SpeedTestResult result) {
        this.result = result;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int rate, int bytesUsedForTest) {
    }

    @Override
    public void onResult(int downloadRate, int bytesUsed, int pingResult) {

        int failedMST = 0;

        // Only both values being zero counts as failure; markFailed posts its own event, and the
        // early return also skips the byte total.
        if (downloadRate == failedMST && bytesUsed == failedMST) {
            result.markFailed(2);
            return;
        }

        // When fairUsed is set and no network is available, the measured rate is replaced by 128.
        if (ConnectionMonitor.getInstance().fairUsed) {
            if (!NetworkUtils.isNetworkAvailable(EvdaLorApp.appContext)) {
                result.downloadRate = 128;
            } else {
                result.downloadRate = downloadRate;
            }
        } else {
            result.downloadRate = downloadRate;
        }
        result.bytesUsed = bytesUsed;
        result.state = MicroSpeedTestResultEvent.State.TEST_FINISH;
        result.date = new Date();
        result.networkType = NetworkStateMonitor.getInstance().networkInfo.getActiveNetworkType();
        // the message is built but not logged
        StringBuilder message = new StringBuilder("endMicroSpeedTest (success) : ");
        message.append(SpeedTestFormats.formatRateHtml(EvdaLorApp.appContext, downloadRate)).toString();

        // Quality is computed from result.downloadRate, the possibly replaced value, against the
        // good and medium criteria of the current internet usage, with 0L passed for the other two
        // arguments.
        result.quality = UsageRepository.getInstance(EvdaLorApp.appContext)
                .computeQuality(UsageManager.getInstance().getInternetUsage().mNetworkWeather.mGoodCriterias,
                        UsageManager.getInstance().getInternetUsage().mNetworkWeather.mMediumCriterias, 0L,
                        result.downloadRate, 0L);

        MainThreadBus.getInstance().post(new MicroSpeedTestResultEvent(result.state));
        // makes sure the settings are initialised
        SettingsConfigManager.getInstance();
        long bytesUsedByTest = result.bytesUsed;
        // Read-modify-write of the running total: 5000 stored plus 1200 from this test stores
        // 6200.
        long totalBytesUsed = SettingsStore.getInstance(EvdaLorApp.appContext).preferences
                .getLong("nb_total_bytes_used_by_mst", 0L) + bytesUsedByTest;
        SharedPreferences.Editor editor = SettingsStore.getInstance(EvdaLorApp.appContext).preferences.edit();
        editor.putLong("nb_total_bytes_used_by_mst", totalBytesUsed);
        editor.apply();
    }

    @Override
    public void onError(int error) {
        result.markFailed(error);
    }

    @Override
    public void onFinish() {
        // Runs after onResult as well, so listeners can receive TEST_FINISH twice for one test.
        result.state = MicroSpeedTestResultEvent.State.TEST_FINISH;
        MainThreadBus.getInstance()
                .post(new MicroSpeedTestResultEvent(result.state));
    }
}
