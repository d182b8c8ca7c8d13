package rom;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.util.StringUtils;
import app.resources.StringIds;
import app.diag.util.DigestUtil;
import app.diag.util.RomErrorNotifier;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles ROM update checks and ROM info posting
 */

public class RomUpdateChecker {

    /**
     * The tag used for all logging operations
     */
    public static final String LOG_TAG = StringUtils.appendSimpleName(RomUpdateChecker.class, StringUtils.newBuilder("DGM_SDK_"));

    /**
     * Cached state of the ROM info post, reset after each successful post
     */
    public static Boolean romInfoPostedCache = null;

    /**
     * Saves the build fingerprint in shared preferences
     *
     * @param context
     *      The application context
     */
    public static void saveBuildFingerprint(Context context) {
        // commit() writes synchronously, so the fingerprint is stored before the caller goes on to
        // save the posted properties.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        String keyPostedBuildFingerprint = context.getString(StringIds.dgm_sdk_key_posted_build_fingerprint);
        editor.putString(keyPostedBuildFingerprint, Build.FINGERPRINT);
        editor.commit();

        // Read back the saved build fingerprint
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The value read back is discarded, so this call does not change what was stored.
        prefs.getString(context.getString(StringIds.dgm_sdk_key_posted_build_fingerprint), null);
    }

    /**
     * Parses the build infos from a JSONObject body
     *
     * @param jsonObject
     *      The JSONObject containing build info
     *
     * @return the build infos in a RomInfo object
     *
     * @throws JSONException in case of exception parsing item
     */
    public static RomInfo parseBuildInfo(JSONObject jsonObject) throws JSONException {

        // Every key below is required. A missing key makes getString or getLong throw a
        // JSONException, which reaches the caller unchanged, so a partial RomInfo is never built.
        try {

            String manufacturer = jsonObject.getString("Build_MANUFACTURER");
            String model = jsonObject.getString("Build_MODEL");

            String buildFingerprint = jsonObject.getString("Build_FINGERPRINT");
            String buildVersionIncremental = jsonObject.getString("Build_VERSION_INCREMENTAL");
            // This is compared later against Build.TIME, so the server must send milliseconds
            // since the epoch. getLong also accepts a numeric string.
            long buildTime = jsonObject.getLong("Build_TIME");
            String buildVersionSdk = jsonObject.getString("Build_VERSION_SDK_INT");
            String buildVersionRelease = jsonObject.getString("Build_VERSION_RELEASE");
            // Only the exact string "1" counts as valid; "true", "01" or an empty value all give
            // false.
            boolean valid = jsonObject.getString("valid").equals("1");

            RomInfo romInfo = new RomInfo(
                manufacturer,
                model,
                buildFingerprint,
                buildVersionIncremental,
                buildTime,
                buildVersionSdk,
                buildVersionRelease,
                valid);
            return romInfo;
        } catch (JSONException e) {
            throw e;
        }
    }

    /**
     * The list of build property names that we must retrieve
     */
    public static class BuildPropertyList {
        /**
         * The list order is the order of entries in the posted build_prop_info array. Each name
         * costs one getprop process per call.
         */
        public static final ArrayList<String> ROM_BUILD_PROPERTY_NAMES = new ArrayList<>(
            Arrays.asList(
                "ro.def.software.version",
                "ro.build.description",
                "ro.lge.swversion_short",
                "ro.build.baseband_version",
                "ro.product.version"));
    }


    /**
     * Gets some build property value of this phone using getprop
     *
     * @param context
     *      The application context
     * @param buildPropertyName
     *      The property name
     *
     * @return The specified build property value
     */
    public static String getBuildProperty(Context context, String buildPropertyName) {
        try {
            // The name is joined into the command unquoted, so it must be a single token without
            // spaces.
            String executeCmd = "getprop " + buildPropertyName;

            Process process = Runtime.getRuntime().exec(executeCmd);
            InputStream stdout = process.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(stdout));

            //return first line
            String result = reader.readLine();
            // Only the first line is kept. readLine returns null when getprop prints nothing.
            return result;
        } catch (Throwable e) {
            // Any failure, including a failed exec or an Error, gives null instead of propagating.
            String tag = LOG_TAG;
            String str = "getBuildInfoProperty(...) : Exception getting build_property [" + buildPropertyName + "] = " + e;
            return null;
        }
    }

    /**
     * Gets current build properties of this phone and saves them in json format
     *
     * @param context
     *      The application context
     *
     * @return JSON array of build properties fetched in series of key : value,
     *
     */
    public static JSONArray getBuildPropertiesJson(Context context) {
        JSONArray jsonArray = new JSONArray();

        try {
            for (String buildPropertyName : BuildPropertyList.ROM_BUILD_PROPERTY_NAMES) {
                JSONObject item = new JSONObject();
                item.put("name", buildPropertyName);
                // When getBuildProperty returns null, org.json drops the key, so the item then
                // holds only "name".
                item.put("value", getBuildProperty(context, buildPropertyName));

                jsonArray.put(item);
            }
        } catch (JSONException e) {
            String tag = LOG_TAG;
            String str = "getCurrentBuildProperties() : An error occurred while creating JSONArray of build property value = " + e;
        }

        // If a JSONException was caught, the array holds only the items built before it.
        return jsonArray;
    }

    /**
     * Gets the ro.product.brand1 property of this rom
     *
     * @param context
     *      The application context
     *
     * @return Brand
     */ 
    public static String getProductBrand(Context context) {
        try {
            // This uses the same mechanism as getBuildProperty with a fixed property name, and
            // also returns null on any failure.
            String executeCmd = "getprop ro.product.brand1";

            Process process = Runtime.getRuntime().exec(executeCmd);
            InputStream stdout = process.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(stdout));

            //return first line
            return reader.readLine();
        } catch (Throwable e) {
            String tag = LOG_TAG;
            String str = "getProductBrand1() : getting brand1 exception = " + e;
            return null;
        }
    }

    /**
     * Checks for new Rom
     *
     * @param context
     *      The application context
     *
     * @return a RomResult object containing operation result
     */

    public static RomResult checkNewRom(Context context) {
        // Must not be called on the main thread. The task is posted to the main looper, and
        // waitForResult would block that looper, so the task would never run. Frame index 2 counts
        // from getStackTrace itself, so wrapping this method changes which name ends up in the
        // tag.
        String tagMethod = Thread.currentThread().getStackTrace()[2].getMethodName() + "(...)";

        // Create a handler associated with UI thread
        Handler handler = new Handler(context.getMainLooper());

        // Create an object that is able to wait for the asynchronous result and return it
        ResultWaiter resultWaiter = new ResultWaiter(tagMethod, null) {
            @Override
            public void onSuccess(RomInfo newRomInfo) {

                // A null RomInfo means the server had nothing newer; it is not an error.
                if (newRomInfo != null) {
                    // A new rom is available
                    this.result = new RomResult(true, "new_rom_found", newRomInfo);
                } else {
                    // Current rom is the latest version
                    this.result = new RomResult(true, "no_new_rom_found", null);
                }
            }

            @Override
            public void onFailure(String message) {
                this.result = new RomResult(false, message, null);
            }
        };

        // Start the checking from the UI Thread
        handler.post(new RomSyncTask(context, resultWaiter));

        // Wait for operation completion
        RomResult result = resultWaiter.waitForResult();

        // This is null if the waiting thread was interrupted before a callback set the result.
        return result;
    }

    /**
     * Sends build and install information to the server
     *
     * @param context
     *      The application context
     *
     * @return a RomResult object containing operation result
     */

    public static RomResult postRomInfo(Context context) {
        // Must not be called on the main thread, because the posted task needs the main looper
        // that waitForResult would block.
        String tagMethod = Thread.currentThread().getStackTrace()[2].getMethodName() + "(...)";

        // Create a handler associated with UI thread
        Handler handler = new Handler(context.getMainLooper());

        // Create an object that is able to wait for the asynchronous result and return it
        ResultWaiter resultWaiter = new ResultWaiter(tagMethod, null) {
            @Override
            public void onSuccess(RomInfo info) {
                this.result = new RomResult(true, "rom_orange_posted", info);
            }

            @Override
            public void onFailure(String message) {
                this.result = new RomResult(false, message, null);
            }
        };

        // Start the posting from the UI Thread
        handler.post(new RomFetchTask(context, resultWaiter));

        // Wait for operation completion
        RomResult result = resultWaiter.waitForResult();

        // This is null if the waiting thread was interrupted before a callback set the result.
        return result;
    }

    /**
     * Checks whether a system app with the carrier package prefix is installed on the rom
     *
     * @param context
     *      The application context
     *
     * @return true if such a system app is installed, false otherwise 
     */
    public static boolean isCarrierSystemAppInstalled(Context context) {
        final PackageManager pm = context.getPackageManager();

        List<ApplicationInfo> applicationInfoList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : applicationInfoList) {

            // Non-system packages are ignored even when their name matches.
            final boolean isSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            // Locale.ENGLISH keeps the lowercase mapping independent of the device locale, which
            // could otherwise map letters such as 'I' differently.
            final boolean isCarrierSystemApp = isSystemApp && applicationInfo.packageName.toLowerCase(Locale.ENGLISH).startsWith("com.orange.");
            if (isCarrierSystemApp) {
                // The loop stops at the first match; an empty list returns false.
                return true;
            }
        }

        return false;
    }

    /**
     * Bridges an asynchronous callback to a blocking caller. One thread calls waitForResult, and
     * the task thread calls notifySuccess or notifyFailure. Subclasses must set result inside
     * onSuccess or onFailure. Those run before the synchronized notify, so the value is visible
     * once wait returns.
     */
    public static abstract class ResultWaiter implements RomManager.RomCallback {
        public Object lock = new Object();

        public String tag = null;
        /**
         * Stays null until a callback runs.
         */
        public RomResult result = null;

        private boolean done = false;

        public ResultWaiter(String tag, RomFetchTask romFetchTask) {
            this.tag = tag;
        }

        public abstract void onSuccess(RomInfo info);

        public abstract void onFailure(String message);

        public RomResult waitForResult() {
            synchronized (lock) {
                try {
                    // Wait for operation completion
                    while (!done) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    String tag = LOG_TAG;
                    String str = this.tag + " - getResult() : InterruptedException while waiting result : " + e;
                }
            }
            // An interrupt ends the wait early, and whatever result holds is returned, possibly
            // null.
            return this.result;
        }

        public void notifyFailure(String message) {
            String tag = LOG_TAG;

            // Call implemented method to parse and get result object
            onFailure(message);
            String tag1 = LOG_TAG;

            // Notify user of operation completion
            synchronized (lock) {
                // notify wakes a single waiting thread, so each instance serves one waitForResult
                // call.
                done = true;
                lock.notify();
            }
        }

        public void notifySuccess(RomInfo info) {
            String tag = LOG_TAG;
            if (info != null) {
                info.toString();
            }

            // Call implemented method to parse and get result object
            onSuccess(info);
            String tag1 = LOG_TAG;

            // Notify user of operation completion
            synchronized (lock) {
                done = true;
                lock.notify();
            }
        }
    }

    /**
     * Posts device and build details as a form-encoded body and reports only through listener. The
     * listener must be a ResultWaiter or null, because it is cast before each callback.
     */
    public static class PostInfoTask extends AsyncTask<String, Void, Object> {
        public Context context;
        public RomManager.RomCallback listener;

        public PostInfoTask(Context context, RomManager.RomCallback listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public Object doInBackground(String... params) {

            // Gathering build and product information
            JSONArray jsonBuildPropArray = RomUpdateChecker.getBuildPropertiesJson(context);

            HttpURLConnection connection = null;

            StringBuilder buildProperties = null;

            String tagMethod = Thread.currentThread().getStackTrace()[2].getMethodName();

            try {
                buildProperties = new StringBuilder();

                String deviceID = "";
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Before Android O the id comes from getDeviceId. From O on it comes from getImei,
                // and any exception there counts as no id.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    deviceID = tm.getDeviceId();
                } else {
                    try {
                        deviceID = tm.getImei();
                    } catch (Exception e1) {
                        String msg = e1.getMessage();
                        deviceID = "";
                    }
                }
                // Both a null and an empty id fall back to ANDROID_ID, so the IMEI field may carry
                // the Android ID instead.
                if (deviceID == null || deviceID.length() == 0) {
                    // No device id available: fall back to android_id
                    deviceID = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                }

                // The first pair has no leading '&' and every later pair starts with one. Every
                // value passes through URLEncoder, so the body is plain ASCII.
                buildProperties.append("IMEI=").append(URLEncoder.encode(deviceID, "UTF-8"));
                buildProperties.append("&Build_VERSION_RELEASE=").append(URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"));
                buildProperties.append("&Build_VERSION_INCREMENTAL=");

                try {
                    buildProperties.append("&Build_VERSION_SDK=").append(URLEncoder.encode(String.valueOf(Build.VERSION.SDK), "UTF-8"));
                } catch (Exception e) {
                    buildProperties.append("&Build_VERSION_SDK=").append(URLEncoder.encode("<EXCEPTION>", "UTF-8"));
                }

                buildProperties.append("&Build_VERSION_SDK_INT=").append(URLEncoder.encode(String.valueOf(Build.VERSION.SDK_INT), "UTF-8"));
                buildProperties.append("&Build_VERSION_CODENAME=").append(URLEncoder.encode(Build.VERSION.CODENAME, "UTF-8"));

                buildProperties.append("&Build_BOARD=").append(URLEncoder.encode(Build.BOARD, "UTF-8"));
                buildProperties.append("&Build_BOOTLOADER=").append(URLEncoder.encode(Build.BOOTLOADER, "UTF-8"));
                buildProperties.append("&Build_BRAND=").append(URLEncoder.encode(Build.BRAND, "UTF-8"));
                buildProperties.append("&Build_DEVICE=").append(URLEncoder.encode(Build.DEVICE, "UTF-8"));
                buildProperties.append("&Build_DISPLAY=").append(URLEncoder.encode(Build.DISPLAY, "UTF-8"));
                buildProperties.append("&Build_FINGERPRINT=").append(URLEncoder.encode(Build.FINGERPRINT, "UTF-8"));

                buildProperties.append("&Build_HARDWARE=").append(URLEncoder.encode(Build.HARDWARE, "UTF-8"));
                buildProperties.append("&Build_HOST=").append(URLEncoder.encode(Build.HOST, "UTF-8"));
                buildProperties.append("&Build_MANUFACTURER=").append(URLEncoder.encode(Build.MANUFACTURER, "UTF-8"));
                buildProperties.append("&Build_MODEL=").append(URLEncoder.encode(Build.MODEL, "UTF-8"));
                buildProperties.append("&Build_PRODUCT=").append(URLEncoder.encode(Build.PRODUCT, "UTF-8"));

                try {
                    // URLEncoder.encode throws on a null value, and getRadioVersion returns null
                    // when the radio version is unknown. The catch then sends "<EXCEPTION>"
                    // instead of aborting the post.
                    buildProperties.append("&Build_RADIO=").append(URLEncoder.encode(Build.getRadioVersion(), "UTF-8"));
                } catch (Exception e) {
                    buildProperties.append("&Build_RADIO=").append(URLEncoder.encode("<EXCEPTION>", "UTF-8"));
                }

                try {
                    buildProperties.append("&Build_SERIAL=").append(URLEncoder.encode(Build.SERIAL, "UTF-8"));
                } catch (Exception e) {
                    buildProperties.append("&Build_SERIAL=").append(URLEncoder.encode("<EXCEPTION>", "UTF-8"));
                }

                buildProperties.append("&Build_TAGS=").append(URLEncoder.encode(Build.TAGS, "UTF-8"));
                buildProperties.append("&Build_TIME=").append(URLEncoder.encode(String.valueOf(Build.TIME), "UTF-8"));
                buildProperties.append("&Build_TYPE=").append(URLEncoder.encode(Build.TYPE, "UTF-8"));
                buildProperties.append("&Build_UNKNOWN=").append(URLEncoder.encode("unknown", "UTF-8"));
                buildProperties.append("&Build_USER=").append(URLEncoder.encode(Build.USER, "UTF-8"));

                try {
                    // System.getProperty may return null. The catch then sends "UNKNOWN" for this
                    // field.
                    buildProperties.append("&os_version=").append(URLEncoder.encode(System.getProperty("os.version"), "UTF-8"));
                } catch (Exception e) {
                    buildProperties.append("&os_version=").append(URLEncoder.encode("UNKNOWN", "UTF-8"));
                }

                try {
                    buildProperties.append("&os_arch=").append(URLEncoder.encode(System.getProperty("os.arch"), "UTF-8"));
                } catch (Exception e) {
                    buildProperties.append("&os_arch=").append(URLEncoder.encode("UNKNOWN", "UTF-8"));
                }

                buildProperties.append("&Build_getRadioVersion=").append(URLEncoder.encode(Build.getRadioVersion() != null ? Build.getRadioVersion() : "<EXCEPTION>", "UTF-8"));

                // The whole property array travels as JSON text inside one encoded form value.
                buildProperties.append("&build_prop_info=").append(URLEncoder.encode(jsonBuildPropArray.toString(), "UTF-8"));


                // Diagnostic key computed from device id + model + manufacturer + build time
                String currentDeviceInfo = deviceID + Build.MODEL + Build.MANUFACTURER + Build.TIME;
                // The parts are concatenated with no separators and Build.TIME is in decimal. For
                // example, id "abc", model "M1", manufacturer "Maker" and TIME 1500000000000 give
                // "abcM1Maker1500000000000" before hashing.
                String diagnosticKey = DigestUtil.md5(currentDeviceInfo);
                buildProperties.append("&Build_DIAG=").append(URLEncoder.encode(diagnosticKey, "UTF-8"));

                URL url = new URL(RomServerConfig.getInstance(context).serverUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                // Connect and read each give up after 5000 ms. A timeout surfaces as an
                // IOException and is reported as "request_exception".
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setDoOutput(true);

                // Build the data to post
                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                // The writer uses the default charset, which does not matter because the
                // URL-encoded body is ASCII.
                wr.write(buildProperties.toString());
                wr.flush();

                // Get the server response
                int responseCode = connection.getResponseCode();
                // Only 200 is success. Any other status, including other 2xx codes, is reported as
                // "request_error (code)", for example "request_error (500)".
                if (responseCode == 200) {
                    // The fingerprint and the property JSON are saved only after a 200, so the
                    // stored values always describe the last accepted post.
                    String tag = LOG_TAG;

                    // Save the fingerprint of the rom for which we posted the information
                    saveBuildFingerprint(context);

                    Context appContext = context;

                    // Get shared preferences and save the posted build property data in it
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
                    String keyPostedBuildProperties = appContext.getString(StringIds.dgm_sdk_key_posted_build_properties);
                    editor.putString(keyPostedBuildProperties, jsonBuildPropArray.toString());
                    editor.commit();

                    // Make sure that next post check will make another checking, do not use any cached value
                    romInfoPostedCache = null;

                    // The listener is notified only after both preference commits, so a woken
                    // waiter can read the stored values.
                    if (listener != null) {
                        RomInfo info = new RomInfo(true);

                        // Return success to caller
                        ((ResultWaiter) listener).notifySuccess(info);
                    }
                } else {
                    String tag1 = LOG_TAG;
                    String error_message = "request_error (" + responseCode + ")";

                    // Report the error
                    RomErrorNotifier.sendRomApiError(context, error_message, tagMethod);
                    if (listener != null) {
                        ((ResultWaiter) listener).notifyFailure(error_message);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                String tag = LOG_TAG;
                String str = "postRomCarrierInfoAsync(...) : UnsupportedEncodingException = " + e;
                String error_message = "rom_build_info_problem (" + e + ")";

                // Report the error
                RomErrorNotifier.sendRomApiError(context, error_message, tagMethod);
                if (listener != null) {
                    ((ResultWaiter) listener).notifyFailure(error_message);
                }
            } catch (IOException e) {
                String tag = LOG_TAG;
                String str = "postRomCarrierInfoAsync(...) : IOException = " + e;
                String error_message = "request_exception (" + e + ")";

                // Report the error
                RomErrorNotifier.sendRomApiError(context, error_message, tagMethod);
                if (listener != null) {
                    ((ResultWaiter) listener).notifyFailure(error_message);
                }
            } finally {
                // disconnect runs on every path, including after a listener was already notified.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Results travel only through listener; the AsyncTask result is always null.
            return null;
        }
    }


    /**
     * Sends manufacturer, model and build time. It reports a RomInfo when the server build is
     * newer and null otherwise. The listener must be a ResultWaiter or null.
     */
    public static class NewVersionFetchTask extends AsyncTask<String, Void, Object> {
        public Context context;
        public RomManager.RomCallback listener;

        public NewVersionFetchTask(Context context, RomManager.RomCallback listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public Object doInBackground(String... params) {
            StringBuilder buildProperties = null;
            HttpURLConnection connection = null;

            String tagMethod = Thread.currentThread().getStackTrace()[2].getMethodName();
            /**
             * Build the request for the server to check for a new update for current
             * rom.
             */
            try {
                // Building the body has its own try, so an encoding failure is reported before any
                // connection is opened.
                buildProperties = new StringBuilder();

                buildProperties.append("Build_MANUFACTURER=").append(URLEncoder.encode(Build.MANUFACTURER, "UTF-8"));
                buildProperties.append("&Build_MODEL=").append(URLEncoder.encode(Build.MODEL, "UTF-8"));
                buildProperties.append("&Build_TIME=").append(URLEncoder.encode(String.valueOf(Build.TIME), "UTF-8"));

            } catch (UnsupportedEncodingException e) {
                String tag = LOG_TAG;
                String str = "getRomCarrierNewVersionAsync(...) : UnsupportedEncodingException = " + e;
                String error_message = "rom_build_info_problem (" + e + ")";

                // Report the error
                RomErrorNotifier.sendRomApiError(context, error_message, tagMethod);

                if (listener != null) {
                    ((ResultWaiter) listener).notifyFailure(error_message);
                }

                // Returning here reports the failure once and sends no request.
                return null;
            }

            try {

                URL url = new URL(RomServerConfig.getInstance(context).serverUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setDoOutput(true);

                // Build the data to post
                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                wr.write(buildProperties.toString());
                wr.flush();

                // Get the server response
                int responseCode = connection.getResponseCode();
                if (responseCode == 200) {
                    // The body is read only for status 200.
                    InputStream stream = new BufferedInputStream(connection.getInputStream());

                    // Get the full response body
                    String response = DigestUtil.readStream(stream);
                    String tag = LOG_TAG;
                    // A null or empty body counts as success with no new rom, the same outcome as
                    // an older server build.
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            // Parse the response to a JSONObject
                            JSONObject jsonObject = new JSONObject(response);

                            // Parse build infos and transform into a RomInfo object
                            RomInfo newInfo = parseBuildInfo(jsonObject);

                            // Compare build time of current rom with build time of rom that is available
                            // on the server to be able to know whether a new rom is available
                            if (newInfo.buildTime > Build.TIME) {
                                // The comparison is strict. Server TIME 1700000000000 against
                                // local 1690000000000 reports a new rom, while equal values report
                                // null.
                                if (listener != null) {
                                    // Return the new rom info to caller
                                    ((ResultWaiter) listener).notifySuccess(newInfo);
                                }
                            } else {
                                // No new rom available, return null to caller using success callback
                                if (listener != null) {
                                    // Return success to caller but null results
                                    ((ResultWaiter) listener).notifySuccess(null);
                                }
                            }
                        } catch (JSONException e) {
                            String tag1 = LOG_TAG;
                            String str = "getRomCarrierNewVersionAsync(...) : JSONException = " + e;
                            // Malformed JSON or a key missing in parseBuildInfo ends here as a
                            // failure, not as "no new rom".
                            String error_message = "json_error_exception (" + e + ")";

                            // Report the error
                            RomErrorNotifier.sendRomApiError(context, error_message, tagMethod);

                            if (listener != null) {
                                ((ResultWaiter) listener).notifyFailure(error_message);
                            }
                        }
                    } else {
                        // No data returned by server
                        // Consider this to be a success but return null result

                        if (listener != null) {
                            // Return success to caller but null result
                            ((ResultWaiter) listener).notifySuccess(null);
                        }
                    }
                } else {
                    String tag2 = LOG_TAG;
                    String error_message = "request_error (" + responseCode + ")";

                    // Report the error
                    RomErrorNotifier.sendRomApiError(context, error_message, tagMethod);

                    if (listener != null) {
                        ((ResultWaiter) listener).notifyFailure(error_message);
                    }
                }
            } catch (IOException e) {
                String tag = LOG_TAG;
                String str = "getRomCarrierNewVersionAsync(...) : IOException = " + e;
                String error_message = "request_exception (" + e + ")";

                // Report the error
                RomErrorNotifier.sendRomApiError(context, error_message, tagMethod);

                if (listener != null) {
                    ((ResultWaiter) listener).notifyFailure(error_message);
                }
            } finally {
                // disconnect runs on every path after the connection was opened.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return null;
        }
    }

}
