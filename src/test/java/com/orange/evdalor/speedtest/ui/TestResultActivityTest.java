package com.orange.evdalor.speedtest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.orange.evdalor.EvdaLorApp;
import com.orange.labs.speedtestcore.model.test.TestResult;
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.speedtest.SpeedTestManager;
import speedtest.format.SpeedTestFormats;

/** A5: the result screen's share offers the rates to each text app, and does nothing when there is none. */
@RunWith(RobolectricTestRunner.class)
public class TestResultActivityTest {

    @Test
    public void shareSendsTheRatesToTheChosenApp() throws Exception {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.finalizeAppBootstrap();
        TestResult r = TestResult.createTestResult(SpeedTestManager.getInstance().config);
        r.type = 8;
        r.mDownloadRate = 2500;
        r.mUploadRate = 800;
        TestResultActivity result = Robolectric.buildActivity(TestResultActivity.class,
                TestResultActivity.createIntent(app, r, false)).setup().get();
        ShadowLooper.idleMainLooper();
        // no app takes text: nothing is offered
        shadowOf(result).clickMenuItem(R.id.share);
        assertNull(shadowOf(result).getNextStartedActivity());

        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
        shadowOf(result).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(mail, send.getComponent());
        assertEquals(app.getString(R.string.st_result_share_message, "mobile 4G",
                SpeedTestFormats.formatRateHtml(app, 2500).toString(), SpeedTestFormats.formatRateHtml(app, 800).toString()),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
