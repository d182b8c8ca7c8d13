package com.orange.evdalor.speedtest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.speedtest.model.test.TestResultHistory;
import com.orange.labs.speedtestcore.model.test.TestResult;
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.speedtest.SpeedTestManager;
import app.speedtest.history.storage.TestHistoryStore;
import app.speedtest.history.ui.HistoryFragment;
import speedtest.format.SpeedTestFormats;

/** A3: the history screen lists the stored tests by bearer tab; selecting one and deleting it
 * removes it from the stored history. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void wifiTabListsWifiTestsAndDeletesTheSelectedOne() {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.finalizeAppBootstrap();
        TestResultHistory history = new TestResultHistory();
        int[] types = {4, 8, 4};
        for (int i = 0; i < 3; i++) {
            TestResult r = TestResult.createTestResult(SpeedTestManager.getInstance().config);
            r.type = types[i];
            r.date = System.currentTimeMillis() - i * 60_000L;
            r.mDownloadRate = 2500;
            history.addTestResult(r);
        }
        TestHistoryStore.save(app, history);

        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class, HistoryActivity.createIntent(app, 1)).setup().get();
        ShadowLooper.idleMainLooper();
        HistoryFragment wifi = (HistoryFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_wifi");
        ListView list = wifi.listView;
        assertEquals(2, list.getAdapter().getCount());
        TestResult first = wifi.results.get(0);
        TextView down = list.getAdapter().getView(0, null, list).findViewById(R.id.txt_down);
        assertEquals(SpeedTestFormats.formatRateHtml(app, 2500).toString(), down.getText().toString());

        // long press selects, the action mode's delete asks, yes deletes
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        wifi.actionMode.getMenu().performIdentifierAction(R.id.item_delete, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.st_confirm_deletion_onetest), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, list.getAdapter().getCount());
        TestHistoryStore.cache = null;
        List<TestResult> stored = TestHistoryStore.load(app).getHistory();
        assertEquals(2, stored.size());
        assertFalse(stored.contains(first));
    }
}
