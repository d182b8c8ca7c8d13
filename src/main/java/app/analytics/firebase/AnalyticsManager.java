/*
 * Wraps Firebase Analytics behind a lazily created singleton that checks every named event, screen
 * or property against an excluded-tags list read from the settings config. getInstance builds the
 * instance with the collection flag from the settings. The constructor applies that flag to
 * Firebase and registers the object on the main-thread bus. Most log methods follow one pattern:
 * check exclusion, create a Bundle if none was passed, add ITEM_NAME and send. setAnalyticsEnabled
 * can switch collection later and announces enabling on the bus.
 */
package app.analytics.firebase;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import app.analytics.AbstractAnalytics;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AnalyticsStartEvent;
import app.compass.marker.AnalyticsListener;
import app.settings.SettingsConfigManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.model.config.Config;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsManager extends AbstractAnalytics implements AnalyticsListener {

    /**
     * getInstance assigns this on its first call; reading the field directly before then gives
     * null.
     */
    public static AnalyticsManager instance;

    /**
     * Attached to view events by logViewItem only when non-null and non-empty.
     */
    public String userUid;

    /**
     * Holds the last value passed to Firebase's collection switch, from either the constructor or
     * setAnalyticsEnabled.
     */
    public boolean enabled;

    public FirebaseAnalytics firebaseAnalytics;

    public AnalyticsManager(boolean analyticsEnabled) {
        // The application context must already be set before the first getInstance call, or this
        // line fails.
        firebaseAnalytics = FirebaseAnalytics.getInstance(EvdaLorApp.appContext);
        enabled = analyticsEnabled;
        firebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
        // Registration makes this object receive bus events from the moment it is constructed.
        MainThreadBus.getInstance().register(this);
    }

    /**
     * @return instance of AnalyticsManager
     */
    public static synchronized AnalyticsManager getInstance() {
        // Being synchronized, concurrent first calls still build a single instance; the collection
        // flag is read from settings only at that moment, so later changes must go through
        // setAnalyticsEnabled.
        if (instance == null) {
            instance = new AnalyticsManager(SettingsConfigManager.getInstance().isAllowProgramCollect());
        }
        return instance;
    }

    public void setDiagnosticMobile(boolean hasDiagnosticMobile) {
        // The property is reported as the strings "oui" or "non", not as a boolean, and it can
        // still be dropped by the exclusion check in setUserProperty.
        setUserProperty("diag_mobile_activated", hasDiagnosticMobile ? "oui" : "non");
    }

    /**
     * Activate or deactivate the analytics.
     * @param enabled flag
     */
    public void setAnalyticsEnabled(boolean enabled) {
        this.enabled = enabled;
        firebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
        // Only switching on posts AnalyticsStartEvent; switching off posts nothing, and enabling
        // when already enabled posts another event.
        if (enabled) {
            MainThreadBus.getInstance().post(new AnalyticsStartEvent());
        }
    }

    /**
     * Update a user property.
     *
     * Verify if the property is not in exclusion list.
     *
     * @param propertyName name
     * @param value value
     */
    public void setUserProperty(String propertyName, Object value) {
        if (!isExcluded(propertyName)) {
            // String.valueOf turns a null value into the text "null" rather than clearing the
            // property.
            firebaseAnalytics.setUserProperty(propertyName, String.valueOf(value));
        }
    }


    /**
     * Use to log technical event. the tracking must not trace as user screen
     * but just a technical issue.
     *
     * @param errorName type of error
     * @param params optional param to trace
     */
    public void logTechnicalEvent(String errorName, Bundle params) {
        if (isExcluded(errorName)) {
            return; // exclusion
        }

        // A caller-supplied Bundle is modified in place, because ITEM_NAME is added to it.
        if (params == null) {
            params = new Bundle();
        }
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, errorName);

        // Every technical event shares the single event name "technical"; the error name travels
        // only as ITEM_NAME, so reports must filter on that parameter.
        firebaseAnalytics.logEvent("technical", params);
    }


    /**
     * Logs an event under its own name, unless excluded.
     */
    public void logEvent(String eventName, Bundle params) {
        if (!isExcluded(eventName)) {
            // Unlike the other log methods, params are passed through untouched and may be null.
            firebaseAnalytics.logEvent(eventName, params);
        }
    }

    /**
     * Log a button action when clicking
     * @param buttonName name of the button clicked
     */
    public void logSelectContent(String buttonName, Bundle params) {
        if (isExcluded(buttonName)) {
            return; // exclusion
        }
        if (params == null) {
            params = new Bundle();
        }
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, buttonName);
        // Clicks go out as the standard SELECT_CONTENT event, with the button name carried in
        // ITEM_NAME.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    /**
     * Logs the version codes of a list of known apps.
     */
    public void logInstalledApps() {
        // Packages that are not installed yield an empty bundle, so only installed apps appear as
        // keys; this event is never checked against the exclusion list.
        Bundle params = new Bundle();

        params.putAll(buildVersionBundle("com.orange.wifiorange", "verscode_evdalor"));
        params.putAll(buildVersionBundle("com.orange.orangecash.fr", "verscode_orangecash"));
        params.putAll(buildVersionBundle("com.orange.orangeetmoi", "verscode_orangeetmoi"));
        params.putAll(buildVersionBundle("com.orange.mysosh", "verscode_mysosh"));
        params.putAll(buildVersionBundle("com.orange.mylivebox.fr", "verscode_malivebox"));
        params.putAll(buildVersionBundle("com.orange.mail.fr", "verscode_mail"));
        params.putAll(buildVersionBundle("com.orange.owtv", "verscode_tvorange"));
        params.putAll(buildVersionBundle("fr.orange.cineday", "verscode_cineday"));
        params.putAll(buildVersionBundle("com.orange.vvm", "verscode_messvocvisuel"));
        params.putAll(buildVersionBundle("com.orange.livephoneapplication", "verscode_liveboxphone"));
        params.putAll(buildVersionBundle("com.orange.obl", "verscode_businesslounge"));
        params.putAll(buildVersionBundle("com.orange.fr.cloudorange", "verscode_orangecloud"));
        params.putAll(buildVersionBundle("com.orangebank.android", "verscode_obank"));

        firebaseAnalytics.logEvent("apps_installed", params);
    }

    /**
     * Trace an activity
     * @param activity activity
     * @param screenName name of the trace
     * @param params optional params
     */
    public void logViewItem(Activity activity, String screenName, Bundle params) {
        if (isExcluded(screenName)) {
            return;
        }

        // The screen is set on Firebase before the view event is logged, so the event is
        // attributed to this screen name.
        firebaseAnalytics.setCurrentScreen(activity, screenName, null);

        if (params == null) {
            params = new Bundle();
        }

        params.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);

        if (userUid != null && !userUid.isEmpty()) {
            params.putString("or_uid", userUid);
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    /**
     * Build a version bundle for a known app version trace.
     *
     * @param packageName name of the package to get the version
     * @param versionKey bundle key
     * @return a bundle to add in param.
     */
    public final Bundle buildVersionBundle(final String packageName, final String versionKey) {
        final Bundle params = new Bundle();
        try {
            // A package that is not installed throws NameNotFoundException, which is caught so the
            // returned bundle stays empty.
            final int versionNumberCode = EvdaLorApp.appContext.getApplicationContext().getPackageManager().getPackageInfo(packageName, PackageManager
                .GET_META_DATA).versionCode;
            params.putInt(versionKey, versionNumberCode);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.getMessage();
        }
        return params;
    }

    public final boolean isExcluded(String name) {
        // Starts empty so that a missing config, missing other-params or a linkage error all mean
        // nothing is excluded.
        List<String> listIgnore = new ArrayList<>();

        try {
            Config config = SettingsConfigManager.getInstance().getConfig();
            if (config != null && config.getOtherParams() != null) {
                listIgnore = SettingsConfigManager.getInstance().getConfig().getOtherParams().getAzmeExcludedTags();
            }
        } catch (IncompatibleClassChangeError err) {
            // An IncompatibleClassChangeError while reading the config is swallowed and the empty
            // default list is kept.
            Log.getStackTraceString(err);
        }
        for (String s : listIgnore != null && !listIgnore.isEmpty() ? listIgnore : new ArrayList<String>()) {
            // Matching is by substring of the tag, not equality: a tag "home_screen" excludes the
            // names "home" and "screen" as well as "home_screen" itself.
            if (s.contains(name)) {
                return true;
            }
        }
        return false;
    }

    // Does nothing.
    public static void initialize() {
    }
}
