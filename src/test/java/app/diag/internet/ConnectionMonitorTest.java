package app.diag.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.orange.evdalor.EvdaLorApp;

import app.diag.model.Problem;
import app.diag.model.ProblemRegistry;
import app.diagnostics.LocationTracker;
import app.resources.SdkConfig;
import app.settings.SettingsConfigManager;

import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AppForegroundEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConnectionMonitorTest {

    /** With diagnostics accepted, coming to foreground starts the monitors, which see an emergency-only network. */
    @Test
    public void foregroundStartsMonitorsThatSeeTheNetworkState() {
        shadowOf(EvdaLorApp.application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        TelephonyManager tm = EvdaLorApp.appContext.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator(SdkConfig.getInstance(EvdaLorApp.appContext).operatorMccMnc);
        ServiceState emergency = new ServiceState();
        emergency.setState(ServiceState.STATE_EMERGENCY_ONLY);
        shadowOf(tm).setServiceState(emergency);
        LocationTracker.getInstance();
        ConnectionMonitor monitor = ConnectionMonitor.getInstance(EvdaLorApp.appContext);

        MainThreadBus.getInstance().post(new AppForegroundEvent());
        ShadowLooper.idleMainLooper();
        assertFalse(monitor.telephonyActive); // diagnostics not accepted by the user

        SettingsConfigManager.getInstance().setDiagmobileAuthorized(true);
        MainThreadBus.getInstance().post(new AppForegroundEvent());
        ShadowLooper.idleMainLooper();
        assertTrue(monitor.telephonyActive && monitor.internetActive);
        ProblemRegistry registry = ProblemRegistry.getInstance(EvdaLorApp.appContext);
        Problem p = registry.problems.get("TEL_NO_NETWORK_EMERGENCY");
        assertFalse(p.visible); // shown only if it lasts 5 s
        assertEquals("_T_12", p.getCode());
    }
}
