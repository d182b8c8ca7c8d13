package e.a.e.h.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionUtilsTest {

    @Test
    public void fairUseLinkFallsBackToStoreWithoutAccountApp() {
        Application app = RuntimeEnvironment.getApplication();
        String storeUrl = "https://play.google.com/store/apps/details?id=BUDGET_ACCOUNT_APP_ID";
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store";
        storeApp.activityInfo.name = "store.Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)), storeApp);
        shadowOf(app).checkActivities(true);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectionUtils.openAppDeeplink(home, true);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(storeUrl, store.getDataString());
    }
}
