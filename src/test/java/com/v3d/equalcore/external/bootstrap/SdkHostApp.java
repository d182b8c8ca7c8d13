package com.v3d.equalcore.external.bootstrap;

import android.content.ComponentName;
import android.content.Intent;

import com.orange.evdalor.EvdaLorApp;
import com.v3d.equalcore.inpc.server.EQualOneService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app, with Android's service manager played by the test: before the app binds, each bind
 * Intent of the SDK client is routed to the binder of a real {@link EQualOneService}.
 */
public class SdkHostApp extends EvdaLorApp {

    static final String[] ACTIONS = {"CORE_API", "AGENT_INFORMATION_MANAGER", "AGENT_SETTINGS_MANAGER",
            "DEBUG_MANAGER", "USER_PREFERENCES_MANAGER", "MESSAGE_MANAGER", "RESULT_MANAGER", "SURVEY_MANAGER",
            "TICKET_MANAGER", "ONCLICK_MANAGER", "PERMISSION_MANAGER", "USER_INTERFACE_DATA_MANAGER",
            "ALERTING_MANAGER", "DEVICE_INFORMATION_MANAGER", "AGREEMENT_MANAGER"};

    /** SDK back end for the next app start (the licence prefs' server URL), or null for the configured one. */
    public static String server;

    @Override
    public void onCreate() {
        // Android's runtime always has a default crash handler, which the SDK's crash reporter
        // hands crashes on to; here it prints them (the SDK's threads may outlive the test).
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        }
        // Android grants these normal (install-time) permissions of the manifest at install.
        Shadows.shadowOf(this).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.WAKE_LOCK,
                android.Manifest.permission.FOREGROUND_SERVICE);
        // A fresh host for each test: the previous test's client, service and kernel singletons go.
        com.v3d.equalcore.connection.manager.ConnectionManager.instance = null;
        com.v3d.equalcore.inpc.server.ProxyBinder.resetInstance();
        com.v3d.equalcore.internal.TestKernel.reset();
        EQualOneService service = Robolectric.buildService(EQualOneService.class).create().get();
        ComponentName cn = new ComponentName(this, EQualOneService.class);
        for (String action : ACTIONS) {
            Intent intent = new Intent(this, EQualOneService.class).setAction(action);
            Shadows.shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, cn, service.onBind(intent));
        }
        if (server != null) getSharedPreferences("com.v3d.eqcore.LICENSE", 0).edit().putString("server", server).commit();
        super.onCreate();
    }

    /** Runs the main looper (and lets the SDK's threads work) until the SDK is connected, 5 s at most. */
    public SdkHostApp awaitConnected() throws InterruptedException {
        for (int i = 0; i < 3000 && !isConnected; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        return this;
    }
}
