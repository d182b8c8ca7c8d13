package app.home.status;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.model.connectivity.MRNetworkInfo;
import com.orange.evdalor.common.otto.event.MicroSpeedTestResultEvent;
import com.orange.labs.mrusagequality.model.Quality;
import com.orange.monreseau.home.ui.HomeActivity;
import com.orange.monreseau.usages.ui.UsagesQualityListActivity;
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Date;

import app.speedtest2.SpeedTestResult;
import e.a.e.h.event.MainThreadBus;

/** The home pager shows the Wi-Fi network, then the internet quality, whose bottom button opens the usages. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityFragmentTest {

    @Test
    public void homeShowsWifiNameAndInternetQualityAndOpensUsageQuality() {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setSSID("Livebox-1234");
        shadowOf(info).setRssi(-50);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected);
        app.finalizeAppBootstrap();
        // a micro test just measured this Wi-Fi as good, so the quality page does not run another
        SpeedTestResult result = SpeedTestResult.getInstance();
        result.state = MicroSpeedTestResultEvent.State.TEST_FINISH;
        result.quality = Quality.GOOD;
        result.date = new Date();
        result.networkType = MRNetworkInfo.ActiveNetworkType.WIFI;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        ShadowLooper.idleMainLooper();
        assertEquals("Livebox-1234", ((TextView) home.findViewById(R.id.home_pager_connectivity_bloc_tv2)).getText().toString());

        home.pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        MainThreadBus.getInstance().post(new MicroSpeedTestResultEvent(MicroSpeedTestResultEvent.State.TEST_FINISH));
        ShadowLooper.idleMainLooper();
        ImageView icon = home.findViewById(R.id.home_pager_network_quality_iv_quality_internet);
        assertEquals(app.getString(R.string.usages_activity_usage_quality_title_good), icon.getContentDescription());

        // the bottom bloc of the quality page opens the usage-quality list
        home.alternativeNetworkBloc.button.performClick();
        assertEquals(UsagesQualityListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
