package com.v3d.equalcore.external.bootstrap.foreground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.v3d.equalcore.external.bootstrap.SdkHostApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = SdkHostApp.class)
public class EQForegroundServiceTest {

    /** The app gives a notification, so once data reporting is on the engine runs the SDK in the foreground. */
    @Test
    public void optInStartsTheForegroundServiceWithTheAppNotification() throws Exception {
        SdkHostApp app = ((SdkHostApp) RuntimeEnvironment.getApplication()).awaitConnected();
        app.getCoreClient().enable(true);
        Intent started = null;
        for (int i = 0; i < 3000 && started == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            for (Intent in; (in = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
                if (EQForegroundService.class.getName().equals(in.getComponent().getClassName())) started = in;
            }
        }
        assertNotNull(started);
        EQForegroundService service = Robolectric.buildService(EQForegroundService.class, started).create().startCommand(0, 1).get();
        assertEquals(546897532, Shadows.shadowOf(service).getLastForegroundNotificationId());
        assertEquals(app.getString(com.orange.wifiorange.R.string.v3d_notification_title),
                Shadows.shadowOf(service.getSystemService(android.app.NotificationManager.class)).getNotification(546897532)
                        .extras.getString(android.app.Notification.EXTRA_TITLE));
    }
}
