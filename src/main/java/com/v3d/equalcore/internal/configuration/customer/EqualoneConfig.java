/*
 * Reads the app's raw resource equalone_config as UTF-8 JSON once, in the constructor, and copies
 * each key into a public final field, with a per-key default when a key is absent. The constructor
 * opens the resource, parses it, and checks that anonymous, folder, dataCollect and baseUrl are
 * present before it reads any field. When the resource does not exist, it logs an error and reads
 * from an empty JSON object instead. Getters return the stored fields as they are, except
 * getCertificatePin, which validates the pin on each call.
 */
package com.v3d.equalcore.internal.configuration.customer;

import android.content.Context;
import android.os.Build;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.exception.EQFunctionalException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This object converts the JSON config file to simple fields
 */
public class EqualoneConfig {

    /**
     * Built from the required baseUrl key; the constructor cannot finish without a value that URL
     * accepts.
     */
    public final URL baseUrl;
    public final String folder;
    public final boolean anonymous;
    public final boolean dataCollect;
    public final boolean reportCrash;
    public final boolean httpEncryption;
    /**
     * Holds the raw string without any check; getCertificatePin applies the format check when it
     * is read.
     */
    public final String certificatePin;
    public final boolean batteryProtection;
    public final boolean persistDataInIdleMode;
    public final boolean bestUserTechno;
    public final boolean kpiCompression;
    /**
     * Derived from the integer multiapp key and the running API level rather than read as a name;
     * see resolveClusterIdProvider.
     */
    public final ClusterIdProvider clusterIdProvider;
    /**
     * Holds only the non-empty entries of the nonAnonymizedFields array; it is an empty list,
     * never null, when the key is absent.
     */
    public final List<String> nonAnonymizedFields;
    public final String broadcastReceiverClassName;
    /**
     * -1 when the key is absent.
     */
    public final int configurationVersion;

    public final boolean userInterfaceCube;

    public final boolean alertingCube;

    public final boolean foregroundNotification;

    /**
     * null when the gateways key is absent or is not an array, but an empty list when the array
     * exists and every entry is empty, so callers can tell the two cases apart.
     */
    public final List<String> gateways;


    /**
     * Construct config from provided file or property file
     *
     * @param context Context
     */
    public EqualoneConfig(Context context) {
        // null when the raw resource does not exist, which selects the empty-object branch below.
        final InputStream inputStream = openConfigStream(context);
        JSONObject jsConfig;

        if (inputStream != null) {
            jsConfig = parseJson(inputStream);
            // Checked before any field is read, so a file that lacks a core key fails at once with
            // IllegalStateException instead of quietly taking defaults.
            requireKeys(jsConfig, Prop.ANONYMOUS, Prop.FOLDER, Prop.DATA_COLLECT, Prop.BASE_URL);
        }
        else {
            // No config file
            EQLog.e("DefaultConfig", "Missing default config file");
            // With an empty object, every opt call below falls back to its default.
            jsConfig = new JSONObject();
        }

        try {
            // A value that URL rejects is rethrown as IllegalArgumentException naming the config
            // file.
            baseUrl = new URL(jsConfig.optString(Prop.BASE_URL, null));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Malformed URL provided in file " + EQUALONE_CONFIG_FILE);
        }

        folder = jsConfig.optString(Prop.FOLDER, null);
        anonymous = jsConfig.optBoolean(Prop.ANONYMOUS, false);
        dataCollect = jsConfig.optBoolean(Prop.DATA_COLLECT, false);
        // batteryProtection, reportCrash, alertingCube and userInterfaceCube default to true when
        // absent; the other booleans default to false.
        batteryProtection = jsConfig.optBoolean(Prop.BATTERY_PROTECTION, true);
        persistDataInIdleMode = jsConfig.optBoolean(Prop.PERSIST_DATA_IN_IDLE_MODE, false);
        reportCrash = jsConfig.optBoolean(Prop.REPORT_CRASH, true);
        httpEncryption = jsConfig.optBoolean(Prop.HTTP_ENCRYPTION, false);
        kpiCompression = jsConfig.optBoolean(Prop.KPI_COMPRESSION, false);
        bestUserTechno = jsConfig.optBoolean(Prop.BEST_USER_TECHNO, false);


        // optString without a fallback yields an empty string for a missing key, and an empty
        // string fails the pin pattern, so getCertificatePin then throws.
        certificatePin = jsConfig.optString(Prop.CERTIFICATE_PINNING);

        //Set default ClusterIdProvider
        ClusterIdProvider defaultProvider = ClusterIdProvider.DISABLED;
        // A missing or non-numeric value reads as 0, which resolves to DISABLED.
        int multiAppCode = jsConfig.optInt(Prop.MULTI_APP, 0);
        clusterIdProvider = resolveClusterIdProvider(multiAppCode, Build.VERSION.SDK_INT);

        // add non anonymized fields
        nonAnonymizedFields = new ArrayList<>();
        final JSONArray nonAnonymizedFieldsArray = jsConfig.optJSONArray(Prop.NON_ANONYMIZED_FIELDS);
        if (nonAnonymizedFieldsArray != null) {
            for (int i = 0; i < nonAnonymizedFieldsArray.length(); i++) {
                // Each array slot is read as a string and empty strings are skipped, so ["imsi",
                // ""] yields a one-element list.
                final String field = nonAnonymizedFieldsArray.optString(i);
                if ((field != null) && (!field.isEmpty())) {
                    nonAnonymizedFields.add(field);
                }
            }
        }

        // Falls back to a fixed receiver class name when the key is absent.
        broadcastReceiverClassName = jsConfig.optString(Prop.BROADCAST_RECEIVER, "com.v3d.equalone.app.receiver.SDKBroadcastReceiver");
        configurationVersion = jsConfig.optInt(Prop.CONFIGURATION_VERSION, -1);
        alertingCube = jsConfig.optBoolean(Prop.ALERTING_CUBE, true);
        userInterfaceCube = jsConfig.optBoolean(Prop.USER_INTERFACE_CUBE, true);
        foregroundNotification = jsConfig.optBoolean(Prop.FOREGROUND_NOTIFICATION,false);

        final JSONArray gatewayArray = jsConfig.optJSONArray(Prop.KPI_GATEWAYS);
        if (gatewayArray != null) {
            final ArrayList<String> gateways = new ArrayList<>();
            for (int i = 0; i < gatewayArray.length(); i++) {
                final String field = gatewayArray.optString(i);
                if ((field != null) && (!field.isEmpty())) {
                    gateways.add(field);
                }
            }
            this.gateways = gateways;
        } else {
            this.gateways = null;
        }

    }

    /**
     * Throws IllegalStateException on the first key, in argument order, that the object lacks;
     * keys after it are not checked. The constructor calls it only when the file exists.
     */
    public void requireKeys(JSONObject config, String... keys) {

        for (String key : keys) {
            if (!config.has(key)) {
                throw new IllegalStateException("Missing value: " + key + " in file :" + EQUALONE_CONFIG_FILE);
            }
        }

    }

    public URL getBaseUrl() {
        return baseUrl;
    }

    /**
     * Returns the certification pinning
     *
     * @return String, the certification pinning
     * @throws EQFunctionalException , with error code 17002 if the pin is null or is not a valid "sha1/" pin
     */
    public String getCertificatePin() throws EQFunctionalException {
        // Requires the prefix sha1/ followed by base64 text in whole four-character groups,
        // optionally ending with a padded group of two or three characters; sha1/AAAA passes,
        // while sha1/AAA fails because an unpadded three-character tail is not allowed.
        if (certificatePin == null || !certificatePin.matches("^sha1\\/(?:[A-Za-z0-9+\\/]{4})*(?:[A-Za-z0-9+\\/]{2}=|[A-Za-z0-9+\\/]{3}=)?$")) {
            throw new EQFunctionalException(17002, "The certificate pin is null or not valid: " + certificatePin);
        }

        return certificatePin;
    }

    public ClusterIdProvider getClusterIdProvider() {
        return clusterIdProvider;
    }

    public int getConfigurationVersion() {
        return configurationVersion;
    }

    public Boolean getDataCollect() {
        return dataCollect;
    }

    public String getFolder() {
        return folder;
    }

    public List<String> getGateways() {
        return gateways;
    }

    public String getBroadcastReceiverClassName() {
        return broadcastReceiverClassName;
    }

    /**
     * Returns the anonymous
     * @return the anonymous
     */
    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isBatteryProtection() {
        return batteryProtection;
    }

    public boolean isBestUserTechno() {
        return bestUserTechno;
    }

    public boolean isForegroundNotification(){ return foregroundNotification;}

    public boolean isHttpEncryption() {
        return httpEncryption;
    }

    public boolean isKpiCompression() {
        return kpiCompression;
    }

    public boolean isPersistDataInIdleMode() {
        return persistDataInIdleMode;
    }

    public boolean isReportCrash() {
        return reportCrash;
    }

    public boolean isUserInterfaceCube() {
        return userInterfaceCube;
    }

    public boolean isAlertingCube() {
        return alertingCube;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes what later callers see.
     */
    public List<String> getNonAnonymizedFields() {
        return nonAnonymizedFields;
    }

    public JSONObject parseJson(InputStream pInput) throws IllegalStateException {
        StringBuilder sb = new StringBuilder();
        String line;
        BufferedReader br;
        JSONObject result;

        try {
            // Lines are appended without their line breaks; valid JSON never depends on them, so
            // the parsed object is the same.
            br = new BufferedReader(new InputStreamReader(pInput, EQ_CONFIG_ENCODING));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            // Read the content of JSON file
            String fileConfiguration = sb.toString();

            // Decode the JSON
            result = new JSONObject(fileConfiguration);

        } catch (UnsupportedEncodingException ex) {
            // An unsupported charset gives an empty object rather than an error; the constructor's
            // requireKeys then rejects it because the required keys are absent.
            EQLog.w("DefaultConfig", "Cannot read " + EQUALONE_CONFIG_FILE + "(" + ex + ")");
            result = new JSONObject();
        } catch (JSONException | IOException ex) {
            // Read failures and invalid JSON both surface as IllegalStateException carrying only
            // the cause's message.
            throw new IllegalStateException("Mal-formatted JSON " + ex.getMessage());
        }

        return result;
    }

    public InputStream openConfigStream(Context context) {
        // Looks the name up as a raw resource in the app's own package; getIdentifier returns 0
        // when none exists, which maps to null here.
        int resID = context.getResources().getIdentifier(EQUALONE_CONFIG_FILE, "raw", context.getPackageName());

        // Equalone config file not found
        if (resID <= 0) {
            return null;
        }

        return context.getResources().openRawResource(resID);
    }

    /**
     * Maps the multiapp code to a ClusterIdProvider ordinal: codes 0 to 3 select DISABLED, USER,
     * IMEI and SSAID, and any code outside that range stays DISABLED. Code 2 becomes SSAID from
     * API level Q upward, so code 2 gives IMEI on API 28 and SSAID on API 29.
     */
    public ClusterIdProvider resolveClusterIdProvider(int multiAppCode, int sdkVersion) {

        ClusterIdProvider clusterIdProvider = ClusterIdProvider.DISABLED;

        //Multi-App Hashing is triggered only when there is a valid value in config
        if (multiAppCode >= 0 && multiAppCode < ClusterIdProvider.values().length) {
            clusterIdProvider = ClusterIdProvider.IMEI;

            //For android 10+, use SSAID to generate the cluster id
            if (multiAppCode == 2 && sdkVersion >= Build.VERSION_CODES.Q) {
                clusterIdProvider = ClusterIdProvider.SSAID;
            } else {
                clusterIdProvider = ClusterIdProvider.values()[multiAppCode];
            }
        }
        return clusterIdProvider;
    }

    /**
     * Config file.
     */
    private static final String EQUALONE_CONFIG_FILE = "equalone_config";


    /**
     * Encoding charset when reading the config file.
     */
    private static final String EQ_CONFIG_ENCODING = "UTF-8";


    /**
     * List of configuration
     */
    private interface Prop {

        /**
         * Key for the certificatePin.
         */
        String CERTIFICATE_PINNING = "certificatePinning";

        /**
         * Key for the cluster id provider.
         */
        String MULTI_APP = "multiapp";

        /**
         * Key for the anonymous.
         */
        String ANONYMOUS = "anonymous";

        /**
         * Key for battery protection.
         */
        String BATTERY_PROTECTION = "batteryProtection";

        /**
         * Key for best user techno activation.
         */
        String BEST_USER_TECHNO = "bestUserTechno";

        /**
         * Key for KPI Compression
         */
        String KPI_COMPRESSION = "kpiCompression";

        /**
         * Key for the data collect.
         */
        String DATA_COLLECT = "dataCollect";

        /**
         * Key for crash reporting.
         */
        String REPORT_CRASH = "reportCrash";

        /**
         * Key for HTTP encryption.
         */
        String HTTP_ENCRYPTION = "httpEncryption";

        /**
         * Key for the base url.
         */
        String BASE_URL = "baseUrl";

        /**
         * Key for persist in Idle mode
         */
        String PERSIST_DATA_IN_IDLE_MODE = "persistDataInIdleMode";


        /**
         * Key for the folder value.
         */
        String FOLDER = "folder";

        /**
         * Key for the non-anonymized fields.
         */
        String NON_ANONYMIZED_FIELDS = "nonAnonymizedFields";

        String BROADCAST_RECEIVER = "broadcastReceiverClassName";

        /**
         * Key for the configuration version key.
         */
        String CONFIGURATION_VERSION = "configurationVersion";

        String ALERTING_CUBE = "alertingCube";

        String USER_INTERFACE_CUBE = "userInterfaceCube";

        /**
         * Key for the foreground notification.
         */
        String FOREGROUND_NOTIFICATION = "foregroundNotification";

        /**
         * Key for the gateways array that is read into the gateways field.
         */
        String KPI_GATEWAYS = "gateways";
    }
}
