/*
 * Keeps one shared registry of diagnostic problems keyed by problem id, plus a cached snapshot of
 * SIM, operator and connectivity state, and from them works out whether the telephony, messages
 * and internet test categories can run and whether a given problem is solved. Callers report the
 * current problem ids of a prefix with their post delays through setGenericProblems, which removes
 * and resolves ids no longer reported and then creates or advances the rest through
 * updateProblems. The three update*State methods refresh the snapshot that isProblemSolved, the
 * operator checks and isManualSelection read. The problems map is guarded by the shared lock in
 * setGenericProblems, hasProblemWithPrefix, getVisibleProblems and the key copy in
 * getTestCategoryState. ActionInfo calls forward to the source delegate, and observers are told of
 * changes through notifyChanged.
 */
package app.diag.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.orange.labs.diagmobile.sdk.model.DgmConstants$ClientType;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$DeviceType;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$InternetProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$MmsProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$ModelChangedType;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$TelephonyProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$TestCategoryId;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$TestCategoryState;

import app.resources.ActionInfo;
import app.resources.SdkConfig;
import app.resources.StringIds;
import app.diag.internet.ConnectionMonitor;
import app.diag.ota.CarrierApnHelper;
import app.diag.ota.DeviceUtils;
import app.diag.ota.HistoryDbHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ProblemRegistry extends Observable implements ActionInfo {
    public static final String TAG = "DGM_SDK_" + ProblemRegistry.class.getSimpleName();

    // Runtime problems (map problemId -> problem)
    public HashMap<String, Problem> problems;

    // Context
    public Context context;

    // Instance
    public static ProblemRegistry instance = null;

    // Lock
    public Lock lock = new ReentrantLock();

    // Delegate for the ActionInfo methods
    public ActionInfo source = null;

    // Cached values
    public Boolean internetTestOk;
    /**
     * True when the last internet check gave no result; visible TEL_ problems then also fail the
     * internet category.
     */
    public boolean internetNoResult = false;
    /**
     * setInternetTestInProgress forces this back to false whenever isNetworkOk fails, so it can
     * stay true only while the SIM operator is not flagged as different.
     */
    public boolean internetTestInProgress = false;

    // Last network state
    public NetworkSnapshot networkState;

    // Cached, sameOperator is true when SIM operator is equal to the configured operator
    public boolean sameOperator = false;
    /**
     * Cached result of isDataProblem; once true it is not recomputed until updateOperatorState
     * sees a SIM operator appear after being empty and clears both operator flags.
     */
    public boolean differentOperator = false;

    // Cached app string values
    public String ssid = null;
    /**
     * appPrefix and appVersion feed getUserAgent, which caches its first non-empty result, so they
     * must be set before that first call to take effect.
     */
    public String appPrefix = "";
    public String appVersion = "";
    public String userAgent = "";
    public String wassupCookie = "";
    public DgmConstants$DeviceType deviceType = null;

    // Cached device ID
    public String deviceId = "";


    /**
     * Starts with an empty problem map and a default snapshot, then stamps every row of the
     * history table with the current time in date_resol.
     */
    public ProblemRegistry(Context context) {
        this.context = context;
        problems = new HashMap<>();
        networkState = new NetworkSnapshot();

        // Set the current date as resolution date of all history entries
        SQLiteDatabase db = HistoryDbHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("date_resol", new Date().getTime());
        // A null where clause and null arguments make the update apply to every row of the table.
        db.update("history", values, null, null);
    }

    /**
     * Creates the shared instance on first use; each later call replaces the stored context with
     * the one passed in, so all methods then use the most recent caller's context.
     */
    public static ProblemRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new ProblemRegistry(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    /**
     * Returns an empty key when no delegate has been set.
     */
    @Override
    public String getKey() {
        if (source != null) return source.getKey();
        return "";
    }

    @Override
    public Boolean isResolvable() {
        if (source != null) return source.isResolvable();
        return false;
    }

    /**
     * For each id and delay: an unknown id gets a new Problem built with that delay, while an
     * existing hidden problem can only have its posting brought forward, and visible problems are
     * left unchanged. It takes no lock itself; setGenericProblems calls it while holding lock.
     */
    public final void updateProblems(HashMap<String, Long> problemDelays) {
        String key;
        long postDelay;
        Problem problem;

        for (Map.Entry<String, Long> entry : problemDelays.entrySet()) {
            key = entry.getKey();
            postDelay = entry.getValue();

            problem = problems.get(key);

            if (problem == null) {
                problem = new Problem(context, key, postDelay);

                problems.put(key, problem);
            } else {
                if (!problem.isVisible()) {
                    if (postDelay > 0) {
                        // Example: a hidden problem with postTime at now+10000 ms and a new delay
                        // of 3000 ms gives now+3000, which is earlier, so the timer is
                        // rescheduled; a delay of 20000 ms would leave it as it is.
                        long newPostTime = new Date().getTime() + postDelay;

                        if (newPostTime < problem.postTime) {
                            problem.postTime = newPostTime;

                            // The pending timer was scheduled for the later post time, so it is
                            // cancelled before a new one is created from the updated postTime.
                            problem.cancelPostTimer();

                            String.format("updatePostTimer() : %s, %s, %sms", problem.getCode(), problem.problemId, postDelay);

                            problem.createPostTimer();
                        }
                    } else {
                        // A delay of zero or less shows the problem at once: any pending timer is
                        // cancelled and visible is set directly.
                        problem.cancelPostTimer();

                        if (!problem.visible) {
                            problem.visible = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * problemDelays is the complete current set for the prefix. Example: with INTERNET_A and
     * INTERNET_B stored and prefix INTERNET_ called with {INTERNET_B: 0}, INTERNET_A is removed
     * and resolved and INTERNET_B becomes visible, while ids of other prefixes are kept.
     * Exceptions are caught, and the lock is released in finally.
     */
    public final void setGenericProblems(String prefix, HashMap<String, Long> problemDelays) {
        ArrayList<String> toRemove = new ArrayList<>();
        Problem problem;

        lock.lock();
        try {
            // Remove problems with this prefix which are no longer active
            for (Map.Entry<String, Problem> entry : problems.entrySet()) {
                String key = entry.getKey();

                if (key.startsWith(prefix)) {
                    if (!problemDelays.containsKey(key)) {
                        toRemove.add(key);
                    }
                }
            }

            // Removal happens in a second pass because removing from the HashMap while iterating
            // its entrySet would throw ConcurrentModificationException.
            for (String key : toRemove) {
                problem = problems.remove(key);

                if (problem != null) {
                    problem.resolve();
                }
            }

            // Every id in problemDelays is added or updated here, including ids that do not start
            // with prefix.
            updateProblems(problemDelays);
        } catch (Exception e) {
            String message = "setGenericProblems(...) exception : " + e;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Stores the client type's fullName under the preference key; commit writes synchronously
     * before returning.
     */
    public void saveClientType(DgmConstants$ClientType clientType) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        editor.putString(context.getString(StringIds.dgm_sdk_model_key_client_type), clientType.fullName);

        editor.commit();
    }

    /**
     * The empty prefix matches every id, so every stored problem is tested.
     */
    public boolean hasAnyProblem() {
        return hasProblemWithPrefix(new ArrayList<>(Collections.singletonList("")));
    }

    /**
     * Walks the prefixes in order and stops at the first problem for which isVisible() returns
     * false and whose id starts with the prefix. The lock is held for the whole scan, and an empty
     * prefix list gives false.
     */
    public final boolean hasProblemWithPrefix(ArrayList<String> prefixes) {
        Problem problem;
        boolean hasProblem = false;

        lock.lock();
        try {
            for (String prefix : prefixes) {
                for (Iterator<Problem> it = problems.values().iterator(); it.hasNext(); ) {
                    problem = it.next();

                    if (!problem.isVisible() && problem.problemId.startsWith(prefix)) {
                        hasProblem = true;

                        break;
                    }
                }

                // The inner break only leaves the problem loop, so this check ends the prefix loop
                // too.
                if (hasProblem) {
                    break;
                }
            }
        } finally {
            lock.unlock();
        }

        return hasProblem;
    }

    /**
     * Computed once and then cached while non-empty. On API 26 and later getImei is used and any
     * exception, such as a missing phone permission, counts as no IMEI; older versions use
     * getDeviceId. Without an IMEI the Android ID is used.
     */
    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";

            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            String imei = null;

            if (Build.VERSION.SDK_INT >= 26) {
                try {
                    imei = telephonyManager.getImei();
                } catch (Exception e) {
                    e.getMessage();
                    imei = "";
                }
            } else {
                imei = telephonyManager.getDeviceId();
            }

            // Fall back to the Android ID when no IMEI is available
            if (imei == null || imei.length() == 0) {
                imei = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID
                );
            }

            // If the Android ID is also null, deviceId stays empty and the lookup is repeated on
            // the next call.
            if (imei != null) {
                deviceId = imei;
            }
        }

        return deviceId;
    }

    @Override
    public String getMessage() {
        if (source != null) return source.getMessage();
        return "";
    }

    /**
     * Return true if network selection manual, false if auto, null if unknown
     */
    public Boolean isManualSelection() {
        // Stays null until a ServiceState has been stored by one of the update methods.
        Boolean manualSelection = null;

        ServiceState state = networkState.serviceState;

        if (state != null) {
            manualSelection = state.getIsManualSelection();
        }

        return manualSelection;
    }

    /**
     * Returns the most recent SSID seen: when Wi-Fi is not connected or no SSID is read, the
     * previously cached value, possibly null, is returned.
     */
    public String getWifiSsid() {
        String ret = null;
        Context context = this.context;

        if (DeviceUtils.isWifiConnected(context)) {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

            if (wifiManager != null) {
                WifiInfo conn = wifiManager.getConnectionInfo();

                if (conn != null) {
                    ret = conn.getSSID();

                    if (!TextUtils.isEmpty(ret)) {
                        // Surrounding quotes are stripped, so a quoted value such as "Lab" is
                        // returned as Lab.
                        if (ret.startsWith("\"") && ret.endsWith("\"")) {
                            ret = ret.substring(1, ret.length() - 1);
                        }
                    }
                }
            }
        }

        if (ret != null) {
            ssid = ret;
        }

        return ssid;
    }

    /**
     * True exactly when isDataProblem is false.
     */
    public boolean isNetworkOk() {
        boolean ok = true;

        ok = ! isDataProblem();

        return ok;
    }

    /**
     * True only when the SIM operator is non-empty and differs from the configured MCC/MNC.
     * Example: configured 20801 and SIM 20810 gives true, which is then cached; an empty SIM
     * operator gives false and is re-checked on the next call. A cached sameOperator from
     * isOperatorMatched short-circuits to false.
     */
    public boolean isDataProblem() {
        if (sameOperator) {
            return false;
        }

        if (!differentOperator) {
            String simOperator = networkState.simOperator;
            String operator = SdkConfig.getInstance(context).operatorMccMnc;

            differentOperator = (!TextUtils.isEmpty(simOperator) && !simOperator.equals(operator));
        }

        return differentOperator;
    }

    /**
     * Mirror of isDataProblem: true is cached, while false, for instance with no SIM operator yet,
     * is recomputed on each call.
     */
    public boolean isOperatorMatched() {
        if (!sameOperator) {
            String simOperator = networkState.simOperator;
            String operator = SdkConfig.getInstance(context).operatorMccMnc;

            sameOperator = (!TextUtils.isEmpty(simOperator) && simOperator.equals(operator));
        }

        return sameOperator;
    }

    /**
     * DISABLED when isNetworkOk fails, otherwise ENABLED_OK unless a visible, non-critical problem
     * with a matching prefix is found. TEL_ fails telephony, and fails internet when
     * internetNoResult is set; SMS_ and MMS_ fail messages; INTERNET_ fails internet. Which
     * problem is reported when several match depends on HashMap iteration order.
     */
    public CategoryStatus getTestCategoryState(DgmConstants$TestCategoryId categoryId) {
        CategoryStatus status = new CategoryStatus();
        status.state = DgmConstants$TestCategoryState.DISABLED;
        status.problem = null;

        String key;
        Problem problem;

        ArrayList<String> keys = null;

        if (isNetworkOk()) {
            status.state = DgmConstants$TestCategoryState.ENABLED_OK;

            // Create a copy of problems, to minimize lock time
            lock.lock();
            try {
                keys = new ArrayList<>(problems.keySet());
            } catch (Exception e) {
                String message = "getTestCategoryState(...) : exception = " + e;
            } finally {
                lock.unlock();
            }

            if (keys != null) {
                // Check problems (outside lock)
                boolean checkTelephony = (categoryId == DgmConstants$TestCategoryId.telephony);
                boolean checkMessages = (categoryId == DgmConstants$TestCategoryId.messages);
                boolean checkInternet = (categoryId == DgmConstants$TestCategoryId.internet);

                for (Iterator<String> keysIterator = keys.iterator(); keysIterator.hasNext(); ) {
                    key = keysIterator.next();

                    problem = problems.get(key);

                    if (problem != null) {
                        if (problem.isVisible() && !problem.critical) {
                            if (key.startsWith("TEL_")) {
                                // Telephony problems disable telephony and messages tests, and internet tests when flagged
                                if (checkTelephony || (checkInternet && internetNoResult)) {
                                    status.state = DgmConstants$TestCategoryState.ENABLED_FAILED;
                                    status.problem = problem;
                                    break;
                                } else if (checkMessages) {
                                    status.state = DgmConstants$TestCategoryState.ENABLED_FAILED;
                                    // For messages a TEL_ problem marks failure but the scan goes
                                    // on: the first TEL_ problem is kept unless an SMS_ or MMS_
                                    // problem is found, which replaces it and ends the scan.
                                    if (status.problem == null) status.problem = problem;
                                }
                            } else if (checkMessages && (
                                key.startsWith("SMS_") ||
                                    key.startsWith("MMS_")
                            )) {
                                status.state = DgmConstants$TestCategoryState.ENABLED_FAILED;
                                status.problem = problem;
                                break;
                            } else if (checkInternet && key.startsWith("INTERNET_")) {
                                // Internet problems disable only internet tests
                                status.state = DgmConstants$TestCategoryState.ENABLED_FAILED;
                                status.problem = problem;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return status;
    }

    /**
     * Return true if test category enabled (delegated to getTestCategoryState)
     */
    public boolean isCategoryEnabled(DgmConstants$TestCategoryId categoryId) {
        // Only ENABLED_OK counts; both DISABLED and ENABLED_FAILED give false.
        return (getTestCategoryState(categoryId).state == DgmConstants$TestCategoryState.ENABLED_OK);
    }

    /**
     * Return true if problem is solved
     */
    public boolean isProblemSolved(String problemId) {
        // TEL_ and MMS_ ids must match exactly, while INTERNET_ ids match by prefix, so suffixed
        // ids are covered. Ids are built from the prefix and the constant's string form, and any
        // id matched by no branch returns false.
        boolean rc = false;

        if (problemId.equals("TEL_" + DgmConstants$TelephonyProblem.AIRPLANE_MODE_ON)) {
            // Solved when the last snapshot reports airplane mode off.
            rc = ! networkState.airplaneModeOn;
        } else if (problemId.equals("TEL_" + DgmConstants$TelephonyProblem.NO_NETWORK_EMERGENCY)) {
            // Solved once the telephony category evaluates to ENABLED_OK.
            rc = isCategoryEnabled(DgmConstants$TestCategoryId.telephony);
        } else if (problemId.equals("MMS_" + DgmConstants$MmsProblem.MMS_APN_KO)) {
            // A null match, meaning unknown, counts as unsolved.
            rc = Boolean.TRUE.equals(networkState.mmsApnMatch);
        } else if (problemId.startsWith("INTERNET_" + DgmConstants$InternetProblem.DATA_DISABLED)) {
            rc = Boolean.TRUE.equals(networkState.mobileDataEnabled);
        } else if (problemId.startsWith("INTERNET_" + DgmConstants$InternetProblem.DATA_ROAMING_DISABLED)) {
            rc = Boolean.TRUE.equals(networkState.dataRoamingEnabled);
        } else if (problemId.startsWith("INTERNET_" + DgmConstants$InternetProblem.WIFI_AUTH) ||
                problemId.startsWith("INTERNET_" + DgmConstants$InternetProblem.WIFI_SECURE_REDIRECT) ||
                problemId.startsWith("INTERNET_" + DgmConstants$InternetProblem.WIFI_REDIRECT)
        ) {
            // Unsolved only while the internet category is not enabled and the active network is
            // Wi-Fi.
            rc = !(!isCategoryEnabled(DgmConstants$TestCategoryId.internet) && networkState.activeNetworkType == ConnectivityManager.TYPE_WIFI);
        } else if (problemId.startsWith("INTERNET_" + DgmConstants$InternetProblem.POOR_WIFI_CONNECTION)) {
            // Same rule as the Wi-Fi authentication and redirect group: with the internet category
            // not enabled and TYPE_WIFI active the result is false, and switching the active
            // network to mobile or getting ENABLED_OK makes it true.
            rc = !(!isCategoryEnabled(DgmConstants$TestCategoryId.internet) && networkState.activeNetworkType == ConnectivityManager.TYPE_WIFI);
        } else if (problemId.startsWith("INTERNET_" + DgmConstants$InternetProblem.NO_CONNECTION_ROAMING) ||
                problemId.startsWith("INTERNET_" + DgmConstants$InternetProblem.I16) ||
                problemId.startsWith("INTERNET_" + DgmConstants$InternetProblem.I17) ||
                problemId.startsWith("INTERNET_" + DgmConstants$InternetProblem.I18) ||
                problemId.startsWith("INTERNET_" + DgmConstants$InternetProblem.POOR_DATA_CONNECTION_ROAMING)
        ) {
            // These roaming-related problems are solved once the internet category evaluates to
            // ENABLED_OK.
            rc = isCategoryEnabled(DgmConstants$TestCategoryId.internet);
        } else if (problemId.startsWith("INTERNET_" + DgmConstants$InternetProblem.POOR_DATA_CONNECTION) ||
                problemId.startsWith("INTERNET_" + DgmConstants$InternetProblem.I10) ||
                problemId.startsWith("INTERNET_" + DgmConstants$InternetProblem.I11) ||
                problemId.startsWith("INTERNET_" + DgmConstants$InternetProblem.I14)
        ) {
            rc = isCategoryEnabled(DgmConstants$TestCategoryId.internet);
        } else if (problemId.startsWith("INTERNET_" + DgmConstants$InternetProblem.INTERNET_APN_KO)) {
            // Solved only when the preferred APN check is known to match; null counts as unsolved.
            rc = Boolean.TRUE.equals(networkState.preferApnMatch);
        } else if (problemId.startsWith("INTERNET_" + DgmConstants$InternetProblem.I13)) {
            // Unsolved while on Wi-Fi or while mobile data is connecting or disconnected.
            rc = !(
                networkState.activeNetworkType == ConnectivityManager.TYPE_WIFI ||
                networkState.dataState == TelephonyManager.DATA_CONNECTING ||
                networkState.dataState == TelephonyManager.DATA_DISCONNECTED
            );
        }

        // Ids not handled above are reported as unsolved.
        return rc;
    }

    /**
     * Stores the flag, then forces it to false when isNetworkOk fails, and broadcasts only if
     * asked to and the stored value actually changed. Example: current false and a call with
     * (true, true) while the SIM operator differs leaves false and sends nothing.
     */
    public void setInternetTestInProgress(boolean internetTestInProgress, boolean broadcast) {
        boolean oldInternetTestInProgress = this.internetTestInProgress;

        this.internetTestInProgress = internetTestInProgress;

        if (!isNetworkOk()) {
            this.internetTestInProgress = false;
        }

        if (broadcast && this.internetTestInProgress != oldInternetTestInProgress) {
            ConnectionMonitor connectionMonitor = ConnectionMonitor.getInstance(context);

            connectionMonitor.broadcastChange("InternetTestInProgress", DgmConstants$ModelChangedType.PROGRESS_CHANGED);
        }
    }

    /**
     * Observable.notifyObservers does nothing unless setChanged was called first; it clears the
     * changed flag after notifying.
     */
    public void notifyChanged() {
        setChanged();

        notifyObservers();
    }

    /**
     * Built once from appPrefix, the Android marker, then the UTF-8 URL-encoded version,
     * manufacturer, model and release joined by underscores; a model "Pixel 7" appears as Pixel+7.
     * The cached value ignores later changes to appPrefix or appVersion.
     */
    public String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            try {
                StringBuilder stringBuilder = new StringBuilder();

                stringBuilder
                    .append(appPrefix + "_Android_")
                    .append(URLEncoder.encode(appVersion, "UTF-8") + "_")
                    .append(URLEncoder.encode(Build.MANUFACTURER, "UTF-8") + "_")
                    .append(URLEncoder.encode(Build.MODEL, "UTF-8") + "_")
                    .append(URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"));

                userAgent = stringBuilder.toString();
            } catch (UnsupportedEncodingException e) {
                String message = "getUserAgent() : UnsupportedEncodingException = " + e;

                // Left empty so the next call tries to build it again.
                userAgent = "";
            }
        }

        return userAgent;
    }

    /**
     * Collects visible problems under the lock and calls saveHistory on each one, so every call
     * has that side effect.
     */
    public ArrayList<Problem> getVisibleProblems() {
        ArrayList<Problem> results = new ArrayList<>();

        Problem problem;

        lock.lock();
        try {
            for (Map.Entry<String, Problem> entry : problems.entrySet()) {
                problem = entry.getValue();

                if (problem.isVisible()) {
                    problem.saveHistory();
                    results.add(problem);
                }
            }
        } catch (Exception e) {
            String message = "getVisibleProblems() : exception = " + e;
        } finally {
            lock.unlock();
        }

        // Sorting happens after unlocking and uses Problem's natural ordering, which
        // Collections.sort requires.
        Collections.sort(results);

        return results;
    }

    /**
     * Update network status
     */
    public void updateNetworkState(
        TelephonyManager telephonyManager,
        ServiceState serviceState,
        ConnectivityManager connectivityManager
    ) {
        int dataState = telephonyManager.getDataState();
        // With no active network the type becomes -1, which equals no ConnectivityManager type, so
        // the Wi-Fi checks in isProblemSolved treat it as not Wi-Fi.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork != null) {
            networkState.activeNetworkType = activeNetwork.getType();
        } else {
            networkState.activeNetworkType = -1;
        }

        networkState.dataState = telephonyManager.getDataState();
        networkState.networkType = telephonyManager.getNetworkType();
        networkState.roaming = telephonyManager.isNetworkRoaming();
        // These helper results, where null means unknown, are what isProblemSolved reads for the
        // data, roaming and APN problems.
        networkState.mobileDataEnabled = DeviceUtils.isMobileDataEnabled(context);
        networkState.dataRoamingEnabled = DeviceUtils.isDataRoamingEnabled(context);
        networkState.preferApnMatch = CarrierApnHelper.isPreferApnMatch(context);
        networkState.wifiConnected = DeviceUtils.isWifiConnected(context);
        // Stored for isManualSelection.
        networkState.serviceState = serviceState;
    }

    /**
     * Update ready status of SIM
     */
    public void updateSimState(
        TelephonyManager telephonyManager,
        ServiceState serviceState
    ) {
        // Refreshes SIM readiness and airplane mode without touching the cached operator flags,
        // unlike updateOperatorState.
        networkState.airplaneModeOn = DeviceUtils.isAirplaneModeOn(context);
        networkState.simState = telephonyManager.getSimState();
        networkState.simOperator = telephonyManager.getSimOperator();
        networkState.serviceState = serviceState;
    }

    /**
     * Update operator status
     */
    public void updateOperatorState(
        TelephonyManager telephonyManager,
        ServiceState serviceState
    ) {
        // If a SIM operator appears, reset the cached operator flags

        if (TextUtils.isEmpty(networkState.simOperator) &&
            !TextUtils.isEmpty(telephonyManager.getSimOperator())) {
            // This test reads the old snapshot value, so it must run before simOperator is
            // overwritten below. Example: snapshot empty and telephony now reporting 20801 clears
            // both flags, so isDataProblem and isOperatorMatched recompute.
            sameOperator = false;
            differentOperator = false;
        }

        networkState.simState = telephonyManager.getSimState();
        networkState.simOperator = telephonyManager.getSimOperator();
        networkState.airplaneModeOn = DeviceUtils.isAirplaneModeOn(context);
        networkState.serviceState = serviceState;

        // Network operator name
        networkState.networkOperator = telephonyManager.getNetworkOperator();

        String name = telephonyManager.getNetworkOperatorName();

        networkState.networkOperatorName = name;

        if (!TextUtils.isEmpty(name)) {
            networkState.lastOperatorName = name;
        }
    }
}
