package app.resources;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.orange.evdalor.EvdaLorApp;
import com.orange.monreseau.home.ui.HomeActivity;
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;

import app.diag.internet.ProblemResolver;
import app.sso.util.SsoUtils;

/** On Wi-Fi in airplane mode, the home's bottom bloc opens the airplane-mode settings under the DiagMobile overlay; "settings OK" reopens the resolution screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsOpenerTest {

    @Test
    public void airplaneModeOpensSettingsWithOverlayThenResolution() {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.finalizeAppBootstrap();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.home_alternative_network_deactivate_airplane_optionnal), home.alternativeNetworkBloc.description.getText().toString());

        home.alternativeNetworkBloc.button.performClick();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        String overlay = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.hasExtra("problem_id")) overlay = i.getComponent().getClassName() + " " + i.getStringExtra("problem_id");
        }
        assertEquals("app.diag.overlay.SimpleTextOverlay TEL_AIRPLANE_MODE_ON", overlay);

        // the settings are fixed: the resolution screen comes back
        ProblemResolver.getInstance(app);
        SsoUtils.broadcastResolutionOk(app, "TEL_AIRPLANE_MODE_ON");
        ShadowLooper.idleMainLooper();
        Intent resolution = shadowOf(app).getNextStartedActivity();
        assertEquals("DgmActivityGenericAutoResolution", resolution.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("TEL_AIRPLANE_MODE_ON", resolution.getStringExtra("problem_id"));
    }
}
