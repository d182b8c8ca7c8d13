package app.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.orange.evdalor.common.model.connectivity.MRMobileInfo;
import com.orange.evdalor.common.model.connectivity.MRNetworkInfo;
import com.squareup.otto.Subscribe;

import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AppBackgroundEvent;
import e.a.e.h.event.model.AppForegroundEvent;
import e.a.e.h.event.model.NoConnectivityEvent;
import e.a.e.h.event.model.SimAbsentEvent;
import app.speedtest2.MapSpeedTestManager;
import settings.prefs.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateMonitorTest {
    private final List<Object> events = new ArrayList<>();

    public class Listener {
        @Subscribe public void on(SimAbsentEvent e) { events.add(e); }
        @Subscribe public void on(NoConnectivityEvent e) { events.add(e); }
    }

    /** Back in foreground with the SIM removed since last time: removal is reported once; airplane mode shows as no network. */
    @Test
    public void foregroundReportsSimRemovalAndAirplaneMode() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(tm).setNetworkOperatorName("Orange F");
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SettingsStore.getInstance(app).preferences.edit().putString("last_imsi", "208011234567890").commit();
        MapSpeedTestManager.getInstance(); // built at app start; the connectivity checker needs it
        NetworkStateMonitor monitor = NetworkStateMonitor.getInstance();
        MainThreadBus.getInstance().register(new Listener());

        MainThreadBus.getInstance().post(new AppForegroundEvent());
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof SimAbsentEvent);
        assertEquals("Orange F", monitor.networkInfo.getMRMobileInfo().getOperator());
        MainThreadBus.getInstance().post(new AppBackgroundEvent());
        MainThreadBus.getInstance().post(new AppForegroundEvent());
        assertEquals(1, events.size()); // not reported again

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        ShadowLooper.idleMainLooper();
        assertTrue(monitor.networkInfo.isAirPlaneMode());
        assertEquals(MRNetworkInfo.ActiveNetworkType.NONE, monitor.networkInfo.getActiveNetworkType());
        assertTrue(events.get(1) instanceof NoConnectivityEvent);
    }

    /** A SIM removed while the app runs is reported, though Android O+ reads no IMSI to store. */
    @Test
    public void simRemovedWhileRunningIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        SettingsStore.getInstance(app).preferences.edit().putString("last_imsi", "208011234567890").commit();
        MapSpeedTestManager.getInstance();
        NetworkStateMonitor.instance = null;
        NetworkStateMonitor monitor = NetworkStateMonitor.getInstance();
        MainThreadBus.getInstance().register(new Listener());
        monitor.register(); // the SIM is read while ready

        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        monitor.refreshSimInfo();
        MainThreadBus.getInstance().post(new AppBackgroundEvent());
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof SimAbsentEvent);
    }
}
