/*
 * Decides whether the SDK runs normally, in safe mode or in limited mode, using crash counts and
 * flags stored in the KILL_PROTECTION preferences file. init sets up V3DACRA crash reporting and
 * creates the single shared instance once; getInstance then returns it, or throws if init was
 * never called. getState drives the logic: updateState first moves between states from the crash
 * counts, then the stored flags are mapped to a SafeModeState. Entering and exiting safe mode both
 * call safeModeCleaner.resetCrashes, and each records a timestamp in seconds.
 */
package com.v3d.equalcore.internal.utils.safemode;

import android.content.Context;
import android.content.SharedPreferences;

import com.v3d.acra.V3DACRA;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;

import java.net.URL;
import java.nio.charset.Charset;

public class SafeModeManager implements SafeModeKeys
{
    public static SafeModeManager instance;
    public final CrashCounter crashCounter;
    public final SafeModeCleaner safeModeCleaner;
    public final SharedPreferences preferences;
    public final BroadcastSender serverNotifier;
    public Context context;

    public SafeModeManager(Context context, SharedPreferences preferences, CrashCounter crashCounter, SafeModeCleaner safeModeCleaner, BroadcastSender serverNotifier)
    {
        this.context = context;
        this.preferences = preferences;
        this.crashCounter = crashCounter;
        this.safeModeCleaner = safeModeCleaner;
        this.serverNotifier = serverNotifier;
    }

    public SafeModeManager(Context context, EqualoneConfig equalOneConfig)
    {
        // The recent window counts crashes since midnight seven days ago and the older window
        // since midnight two days ago.
        this(context, context.getSharedPreferences("com.v3d.eqcore.KILL_PROTECTION_SHARED_PREF", Context.MODE_PRIVATE),
                new CrashCounter(7, 2),
                new SafeModeCleaner(context),
                new BroadcastSender(equalOneConfig));
        // A stored version different from 905010016, including none at all on a first run, resets
        // all stored safe-mode state.
        checkPreferencesUpToDate(905010016);
    }

    public static void init(Context context, EqualoneConfig equalOneConfig)
    {
        // Later calls do nothing once an instance exists, so any different configuration they pass
        // is ignored.
        if (instance == null)
        {
            URL baseUrl = equalOneConfig.getBaseUrl();
            String crashUrl = null;

            // A crash upload URL is built only when the base host contains "localhost"; otherwise
            // null is passed to V3DACRA.
            if(baseUrl.getHost().contains("localhost"))
            {
                crashUrl = baseUrl.toString() + "/hockeyapp/sdk";
            }

            V3DACRA.init(context.getApplicationContext(),
                    crashUrl, equalOneConfig.isReportCrash(), new String(SafeModeKeys.CRASH_REPORTER_KEY, Charset.forName("UTF-8")),
                    7,
                    "com.v3d.equalone.ACTION_SDK_STOP_UNEXPECTEDLY",
                    "com.v3d.equalcore",
                    905010016,
                    "9.5.1.1");

            instance = new SafeModeManager(context, equalOneConfig);
        }
    }

    public static synchronized SafeModeManager getInstance()
    {
        if (instance == null)
        {
            throw new IllegalStateException("SafeMode must be initialized");
        }
        return instance;
    }

    private boolean isDataCleared()
    {
        return preferences.getBoolean("com.v3d.eqcore.SAFE_MODE_STATE_DATA_CLEARED", false);
    }

    private boolean isInSafeMode()
    {
        return preferences.getBoolean("com.v3d.eqcore.SAFE_MODE_STATE_SAFE_MODE", false);
    }

    private void resetPreferences()
    {
        EQLog.i("V3D-SAFE-MODE", "reset()");

        // The version is read before the clear so that it can be written back; every other key,
        // including both flags and both dates, is dropped.
        int version = preferences.getInt("com.v3d.eqcore.SAFE_MODE_CURRENT_VERSION", -1);

        SharedPreferences.Editor editor = preferences.edit();

        editor.clear().apply();
        editor.putInt("com.v3d.eqcore.SAFE_MODE_CURRENT_VERSION", version).apply();

        safeModeCleaner.resetCrashes();
    }

    private void saveEnterSafeModeDate()
    {
        // Stores seconds rather than milliseconds, rounded, e.g. 12,345,678 ms is stored as
        // 12,346.
        preferences.edit().putLong("com.v3d.eqcore.ENTER_SAFE_MODE_DATE", Math.round(System.currentTimeMillis() / 1000.0)).apply();
    }

    private void saveExitSafeModeDate()
    {
        preferences.edit().putLong("com.v3d.eqcore.EXIT_SAFE_MODE_DATE", Math.round(System.currentTimeMillis() / 1000.0)).apply();
    }

    private void setDataCleared(boolean value)
    {
        preferences.edit().putBoolean("com.v3d.eqcore.SAFE_MODE_STATE_DATA_CLEARED", value).apply();
    }

    public void checkPreferencesUpToDate(int version)
    {
        EQLog.i("V3D-SAFE-MODE", "checkPreferencesUpToDate(" + version + ")");

        SharedPreferences.Editor editor = preferences.edit();

        // The editor is taken before any reset, and the version is written afterwards, so the
        // stored version always ends up equal to the argument.
        if (preferences.getInt("com.v3d.eqcore.SAFE_MODE_CURRENT_VERSION", -1) != version)
        {
            resetPreferences();
        }
        editor.putInt("com.v3d.eqcore.SAFE_MODE_CURRENT_VERSION", version);
        editor.apply();
    }

    public void clearData()
    {
        EQLog.v("V3D-SAFE-MODE", "clearData()");

        safeModeCleaner.clearAll();

        // After the wipe the safe-mode flag is cleared and the exit date is saved.
        exitSafeMode();
    }

    public void deactivateSafeMode()
    {
        if (isInSafeMode())
        {
            EQLog.i("V3D-SAFE-MODE", "deactivateSafeMode()");

            exitSafeMode();
        }
    }

    private void exitSafeMode()
    {
        safeModeCleaner.resetCrashes();

        preferences.edit().putBoolean("com.v3d.eqcore.SAFE_MODE_STATE_SAFE_MODE", false).apply();

        saveExitSafeModeDate();
    }

    private void enterSafeMode()
    {
        safeModeCleaner.resetCrashes();

        preferences.edit().putBoolean("com.v3d.eqcore.SAFE_MODE_STATE_SAFE_MODE", true).apply();

        saveEnterSafeModeDate();

        serverNotifier.sendBroadcast(context, "com.v3d.equalone.ACTION_SDK_STOP_UNEXPECTEDLY");
    }

    public Long getEnterSafeModeDate()
    {
        long date = preferences.getLong("com.v3d.eqcore.ENTER_SAFE_MODE_DATE", -1);

        // -1 marks a date never saved and is returned as null.
        return date > -1 ? date : null;
    }

    public Long getExitSafeModeDate()
    {
        long date = preferences.getLong("com.v3d.eqcore.EXIT_SAFE_MODE_DATE", -1);

        return date > -1 ? date : null;
    }

    // Enters safe mode after too many crashes, and clears data once if crashes continue in safe mode
    private void updateState()
    {
        // Seven or more recent crashes switch safe mode on once; while the flag stays set, further
        // crashes do not trigger it again.
        if ((crashCounter.countRecentCrashes() >= 7) && !isInSafeMode())
        {
            EQLog.i("V3D-SAFE-MODE", "updateState::enableSafeMode()");

            enterSafeMode();
        }

        if ((crashCounter.countOlderCrashes() >= 2) && isInSafeMode() && !isDataCleared())
        {
            EQLog.i("V3D-SAFE-MODE", "updateState::clearData()");

            // clearData also leaves safe mode, so the result is the safe-mode flag false and
            // DATA_CLEARED true. DATA_CLEARED stays true until the preferences are reset, so this
            // wipe runs at most once.
            clearData();

            setDataCleared(true);
        }
    }

    public SafeModeState getState()
    {
        updateState();

        SafeModeState ret = SafeModeState.DISABLED;

        EQLog.i("V3D-SAFE-MODE", "is safe mode = " + isInSafeMode() + ", is data cleared = " + isDataCleared() +
                ", crash count = " + crashCounter.countRecentCrashes());

        // LIMITED_MODE needs an earlier wipe, safe mode active again and at least two older
        // crashes. For example, after a wipe, seven new recent crashes re-enter safe mode, and two
        // crashes in the older window then give LIMITED_MODE. Safe mode alone gives SAFE_MODE;
        // otherwise the state is DISABLED.
        if (isDataCleared() && isInSafeMode() && crashCounter.countOlderCrashes() >= 2)
        {
            ret = SafeModeState.LIMITED_MODE;
        }
        else if (isInSafeMode())
        {
            ret = SafeModeState.SAFE_MODE;
        }

        return ret;
    }
}
