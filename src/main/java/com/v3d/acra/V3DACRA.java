package com.v3d.acra;

import android.content.Context;
import android.util.Log;

import com.v3d.acra.g.ReportConfig;
import com.v3d.acra.g.ReportConfigBuilder;
import com.v3d.acra.j.LogInterface;
import com.v3d.acra.sender.ReportSender;

import java.util.Date;

@SuppressWarnings("unused")
public final class V3DACRA {
    /** Tag used for debug */
    public static final String LOG_TAG = CrashReporter.class.getSimpleName();

    /** Production base URL */
    public static final String BASE_URL = "https://in.appcenter.ms/logs?Api-Version=1.0.0";

    /** ACRA singleton */
    public static CrashReporter mACRA;

    /** ACRA SDK version name */
    public static final String SDK_VERSION_NAME = "Version Name";

    /** ACRA SDK version code */
    public static final String SDK_VERSION_CODE = "Version Code";

    /** SDK Id */
    public static final String SDK_PACKAGENAME = "Package";

    /** DQA ID (eQual Category) */
    public static final String DQA_ID = "DqaId";

    /** Portal URL key */
    public static final String PORTAL_URL = "Portal";

    /**
     * Initialize ACRA library. The library must only initialized once
     * @param context the application context
     * @param baseUrl AppCenter server URL base
     * @param enabled enabled flag of the report configuration
     * @param appName Application name
     * @param maxReportCount Maximum report count
     * @param category Default category
     * @param appId Application ID
     * @param versionCode Version code of the application
     * @param versionName Version name of the application
     */
    public static void init(Context context, String baseUrl, boolean enabled, String appName, int maxReportCount, String category, String appId, int versionCode, String versionName) {

        //If it has already been called, do nothing
        if (mACRA != null) {
            // A second call is ignored entirely, even with a different URL, category or report
            // count. The first configuration stays in force.
            CrashReporter.sLogger.info(LOG_TAG, "V3DACRA is already initialized");
            return;
        }
        // If no base URL has been specified, retrieve the default one.
        if (baseUrl == null) {
            // Only null falls back to the production endpoint. Any other string, including an
            // empty one, is used as given.
            baseUrl = BASE_URL;
        }

        // Configures the crash reporter
        ReportConfig config = new ReportConfigBuilder()
                .setUrl(baseUrl)
                .setEnabled(enabled)
                .setReportFields(SDK_REPORT_FIELDS)
                .setSenders(new Class[]{ReportSender.class})
                .setBroadcastAction("com.v3d.equalcore.CRASH_PROTECTION")
                .setMaxReports(maxReportCount)
                .setAppName(appName)
                .setDqaId(category)
                .build();

        // Initialize crash reporter
        mACRA = new CrashReporter(context, config, enabled);

        // Set additional info about crashes
        mACRA.getExceptionHandler().putCustomData(SDK_VERSION_CODE, String.valueOf(versionCode));
        // The version code above is stored as decimal text, so 42 becomes "42". The version name
        // and package are stored as passed.
        mACRA.getExceptionHandler().putCustomData(SDK_VERSION_NAME, versionName);
        mACRA.getExceptionHandler().putCustomData(SDK_PACKAGENAME, appId);
    }

    /**
     * Put custom data
     * @param key data key
     * @param value data value
     * @return the value returned by the collector, or null if not initialized
     */
    public static String putCustomData(String key, String value) {
        String keyPut = null;

        // Before init this returns null, which callers cannot tell apart from a null result given
        // by the collector.
        if (mACRA != null) {
            ExceptionHandler handler = mACRA.getExceptionHandler();
            if (handler != null) {
                keyPut = handler.putCustomData(key, value);
            }
        }

        return keyPut;
    }

    /**
     * Handle a caught exception
     * @param throwable exception thrown
     */
    public static void handleSilentException(Throwable throwable) {
        // Before init the throwable is dropped. Nothing is queued for a later init.
        if (mACRA != null) {
            mACRA.getExceptionHandler().handleSilentException(throwable);
        }
    }

    /**
     * Retrieve active crash information
     * @param fatal          true if crash is fatal
     * @param recurrenceTime Time of first crash
     * @param from           Beginning of time frame
     * @param to             End of time frame
     * @return number of crash corresponding to the parameters
     */
    public static int getCountCrashes(boolean fatal, int recurrenceTime, Date from, Date to) {
        // This gives 0 before init, which looks the same as having no matching crashes.
        return (mACRA != null ? mACRA.getStore().countCrashes(fatal, recurrenceTime, from, to) : 0);
    }

    /** List of custom fields */
    public static final ReportField[] SDK_REPORT_FIELDS = {
            ReportField.REPORT_ID,
            ReportField.APP_VERSION_CODE,
            ReportField.APP_VERSION_NAME,
            ReportField.PACKAGE_NAME,
            ReportField.PHONE_MODEL,
            ReportField.ANDROID_VERSION,
            ReportField.BUILD,
            ReportField.BRAND,
            ReportField.PRODUCT,
            ReportField.TOTAL_MEM_SIZE,
            ReportField.AVAILABLE_MEM_SIZE,
            ReportField.CUSTOM_DATA,
            ReportField.STACK_TRACE,
            ReportField.USER_CRASH_DATE,
            ReportField.DUMPSYS_MEMINFO,
            ReportField.IS_SILENT,
            ReportField.INSTALLATION_ID,
            ReportField.DEVICE_FEATURES,
            ReportField.ENVIRONMENT,
            ReportField.SETTINGS_SYSTEM,
            ReportField.SETTINGS_SECURE,
            ReportField.SETTINGS_GLOBAL,
            ReportField.THREAD_DETAILS,
            ReportField.SDK_STATE
    };

    /**
     * Clears the stored crashes.
     */
    public static void resetCrashes() {
        // Before init nothing is cleared, and the stored crashes remain in the store.
        if (mACRA != null) {
            mACRA.getStore().clear();
        }
    }

    /**
     * Enables the use of the specified tag for all ACRA 4 logs.
     *
     * @param tag The tag used during ACRA4 log display.
     */
    public static void enableLog(final String tag) {
        // This has effect only after init. Called earlier, it does nothing and the default logger
        // stays in place.
        if (mACRA != null) {
            // setLogger replaces the static logger, so every later CrashReporter log call goes
            // through this one.
            mACRA.setLogger(new LogInterface() {
                @Override
                public int error(String callerTag, String message) {
                    // The tag passed by each caller (callerTag) is ignored in all five methods. Every
                    // message uses the tag given to enableLog.
                    return Log.e(tag, message);
                }

                @Override
                public int warn(String callerTag, String message, Throwable throwable) {
                    return Log.w(tag, message, throwable);
                }

                @Override
                public int error(String callerTag, String message, Throwable throwable) {
                    return Log.e(tag, message, throwable);
                }

                @Override
                public int warn(String callerTag, String message) {
                    return Log.w(tag, message);
                }

                @Override
                public int info(String callerTag, String message) {
                    return Log.i(tag, message);
                }
            });
        }
    }

    /**
     *
     * @param state the new SDK state
     * @return the collector's result, or -1 if not initialized
     */
    public static int updateSdkState(int state) {
        // -1 means no reporter exists. Check for it before treating the result as a state.
        return mACRA != null ? mACRA.getExceptionHandler().updateSdkState(state): -1;
    }
}
