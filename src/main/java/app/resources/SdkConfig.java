/*
 * Loads the operator, SMS, APN, timer, test-interval and update-server settings from Android
 * resources and validates the formats it depends on. It exposes them as public fields on one
 * shared instance. getInstance creates that instance on the first call by running the constructor,
 * which reads every value in a fixed order and throws on the first value that fails its check.
 * Later calls only swap the stored context. The two URL helpers then join the stored update-server
 * parts into full addresses, choosing a public or private path segment.
 */
package app.resources;

import android.content.Context;
import android.text.TextUtils;

import app.diag.model.ProblemRegistry;
import rom.RomServerConfig;

/**
 * All settings are public mutable fields, so any holder of the instance can overwrite them, and
 * the URL helpers read whatever values are current at call time.
 */
public class SdkConfig {

    /**
     * Log tag for use and filter
     */
    public static final String logTag = "DGM_SDK_" + SdkConfig.class.getSimpleName();

    /**
     * Instance to enable access to singleton
     */
    public static SdkConfig instance;

    /**
     * Provide access to enclosing activity to get resources
     */
    public Context context;

    /*
     * Values for configuration
     */
    public String operatorMccMnc = "";
    /**
     * Must be non-empty: the constructor throws for both null and empty, unlike the APN strings
     * below, which accept an empty value.
     */
    public String smscNumber = "";
    /**
     * Checked the same way as smscNumber, so null or empty aborts construction.
     */
    public String smsPlatformNumber = "";
    public String apnInternetName = "";
    public String apnInternetUsername = "";
    public String apnInternetPassword = "";
    public String apnInternetFirst = "";
    public String apnInternetSecond = "";
    /**
     * Holds exactly three characters that parse as a non-negative number, while the MNC beside it
     * holds exactly two, so together they have the five characters required of operatorMccMnc.
     */
    public String apnInternetMcc = "";
    public String apnInternetMnc = "";
    public String apnInternetType = "";
    public String apnMmsName = "";
    public String apnMmsUsername = "";
    public String apnMmsPassword = "";
    public String apnMms = "";
    public String mmscFirst = "";
    public String mmscSecond = "";
    public String proxyFirst = "";
    public String proxySecond = "";
    /**
     * Kept as a string and only checked to parse as a non-negative long, with no length or range
     * limit, so "0" and "99999" both pass.
     */
    public String mmsPort = "";
    public String apnMmsMcc = "";
    public String apnMmsMnc = "";
    public String apnMmsType = "";
    /**
     * The unregister timers are rejected when negative, so after construction they hold zero or
     * more; -1 is only their starting value.
     */
    public int telephonyUnregisterTimer = -1;
    public int messagesUnregisterTimer = -1;
    public int internetUnregisterTimer = -1;
    public boolean forcePostWhenNotRegistered = false;
    public boolean statlogActivated = false;
    public boolean simpleSettingsOverlayActivated = false;
    /**
     * Test intervals, SMS delays and timeouts, and connecting-problem delays are copied from
     * resources with no check, so a negative resource value is stored as is.
     */
    public int romTestIntervalMinTime = -1;
    public int telephonyTestIntervalMinTime = -1;
    public int internetTestIntervalMinTime = -1;
    public int smsTestIntervalMinTime = -1;
    public int smsTestIntervalMinTimeAfterRealSend = -1;
    public int mmsTestIntervalMinTime = -1;
    public int smsReceptionOkDelayMax = -1;
    public int smsReceptionTimeout = -1;
    public int smsSendTimeout = -1;
    public int connectingProblemGeneralDelay = -1;
    public int connectingProblemDataDelay = -1;
    public int overlayDisplayDelay = 0;
    /**
     * The three update-server parts are joined by plain concatenation in the URL helpers, so the
     * base has to end with its own separator.
     */
    public String otaBaseUrl = "";
    public String otaConfigurationServerUrl = "";
    public String otaCapabilitiesServerUrl = "";

    /**
     * Creates the shared instance on first use. Later calls replace the stored context but read no
     * resource again, so the settings keep the values read through the first context. If the
     * constructor throws, instance stays null and the next call tries construction again.
     */
    public static SdkConfig getInstance(Context context) {

        if (instance == null) {
            instance = new SdkConfig(context);
        }
        else {
            instance.context = context;
        }
        return instance;
    }

    /**
     * Reads each setting through getResources() of the given context, in the order below. The
     * first invalid value throws and ends construction, so no later setting is read.
     */
    public SdkConfig(Context context) {

        this.context = context;

        // operator MCC-MNC
        String tmp = this.context.getResources().getString(StringIds.dgm_sdk_app_operator_mcc_mnc);
        // isNumeric rejects negatives and non-numbers before the length test: "12345" passes,
        // "1234" fails on length and "-1234" fails as non-numeric.
        if (!isNumeric(tmp)) {
            throw new NumberFormatException("\"" + tmp + "\" bad format. Operator MCC-MNC must be numeric and positive");
        }
        else if (tmp.length() != 5) {
            throw new NumberFormatException("\"" + tmp + "\" bad format. Operator MCC-MNC must have 5 digits");
        }
        // Stored only after both checks pass.
        this.operatorMccMnc = tmp;

        // SMSC
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_orange_smsc_number);
        // Null and empty are told apart only by exception type: NullPointerException for null,
        // plain RuntimeException for an empty string.
        if (tmp == null) {
            throw new NullPointerException("SMSC number cannot be null");
        }
        else if (TextUtils.isEmpty(tmp)) {
            throw new RuntimeException("SMSC number cannot be empty");
        }
        this.smscNumber = tmp;

        // SMS Platform
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_sms_platform_number);
        if (tmp == null) {
            throw new NullPointerException("SMS platform number cannot be null");
        }
        else if (TextUtils.isEmpty(tmp)) {
            throw new RuntimeException("SMSC number cannot be empty");
        }
        this.smsPlatformNumber = tmp;

        // apn Internet name
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_apn_internet_apn_name);
        // From here on the APN strings are only null-checked, so an empty string is accepted and
        // stored.
        if (tmp == null) {
            throw new NullPointerException("APN name cannot be null");
        }
        this.apnInternetName = tmp;

        // apn Internet username
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_apn_internet_apn_username);
        if (tmp == null) {
            throw new NullPointerException("APN username cannot be null");
        }
        this.apnInternetUsername = tmp;

        // apn password
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_apn_internet_apn_password);
        if (tmp == null) {
            throw new NullPointerException("APN password cannot be null");
        }
        this.apnInternetPassword = tmp;

        // apn Internet first
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_apn_internet_apn_first);
        if (tmp == null) {
            throw new NullPointerException("APN cannot be null");
        }
        this.apnInternetFirst = tmp;

        // apn Internet second
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_apn_internet_apn_second);
        if (tmp == null) {
            throw new NullPointerException("APN cannot be null");
        }
        this.apnInternetSecond = tmp;

        // apn Internet MCC
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_apn_internet_mcc);
        // Same two-step check as the operator code, with three digits. "012" parses to 12 and
        // still passes, because the length test counts characters, not the numeric value.
        if (!isNumeric(tmp)) {
            throw new NumberFormatException("\"" + tmp + "\" bad format. MCC must be numeric and positive");
        }
        else if (tmp.length() != 3) {
            throw new NumberFormatException("\"" + tmp + "\" bad format. MCC must have 3 digits");
        }
        this.apnInternetMcc = tmp;

        // apn Internet MNC
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_apn_internet_mnc);
        // Two characters are required, so "05" is accepted for the same reason as a leading-zero
        // MCC.
        if (!isNumeric(tmp)) {
            throw new NumberFormatException("\"" + tmp + "\" bad format. MNC must be numeric and positive");
        }
        else if (tmp.length() != 2) {
            throw new NumberFormatException("\"" + tmp + "\" bad format. MNC must have 2 digits");
        }
        this.apnInternetMnc = tmp;

        // apn Internet type
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_apn_internet_apn_type);
        if (tmp == null) {
            throw new NullPointerException("APN type cannot be null");
        }
        this.apnInternetType = tmp;

        // apn MMS name
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_apn_mms_apn_name);
        // The MMS APN strings follow the same rule as the Internet ones: null throws, empty is
        // kept.
        if (tmp == null) {
            throw new NullPointerException("APN name cannot be null");
        }
        this.apnMmsName = tmp;

        // apn MMS username
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_apn_mms_apn_username);
        if (tmp == null) {
            throw new NullPointerException("APN username cannot be null");
        }
        this.apnMmsUsername = tmp;

        // apn MMS password
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_apn_mms_apn_password);
        if (tmp == null) {
            throw new NullPointerException("APN password cannot be null");
        }
        this.apnMmsPassword = tmp;

        // apn MMS
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_apn_mms_apn);
        if (tmp == null) {
            throw new NullPointerException("APN cannot be null");
        }
        this.apnMms = tmp;

        // mmsc first
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_apn_mms_mmsc_first);
        if (tmp == null) {
            throw new NullPointerException("APN MMSC cannot be null");
        }
        this.mmscFirst = tmp;

        // mmsc second
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_apn_mms_mmsc_second);
        if (tmp == null) {
            throw new NullPointerException("APN MMSC cannot be null");
        }
        this.mmscSecond = tmp;

        // apn MMS proxy first
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_apn_mms_proxy_first);
        if (tmp == null) {
            throw new NullPointerException("APN proxy cannot be null");
        }
        this.proxyFirst = tmp;

        // apn MMS proxy second
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_apn_mms_proxy_second);
        if (tmp == null) {
            throw new NullPointerException("APN proxy cannot be null");
        }
        this.proxySecond = tmp;

        // apn MMS port
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_apn_mms_port);
        // Only the numeric check applies here, so any non-negative value of any length is
        // accepted.
        if (!isNumeric(tmp)) {
            throw new NumberFormatException("\""+tmp+"\" bad format. Port must be numeric and positive");
        }
        this.mmsPort = tmp;

        // apn MMS MCC
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_apn_mms_mcc);
        // Same three-digit rule as the Internet MCC.
        if (!isNumeric(tmp)) {
            throw new NumberFormatException("\""+tmp+"\" bad format. MCC must be numeric and positive");
        }
        else if (tmp.length() != 3) {
            throw new NumberFormatException("\""+tmp+"\" bad format. MCC must have 3 digits");
        }
        this.apnMmsMcc = tmp;

        // apn MMS MNC
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_apn_mms_mnc);
        if (!isNumeric(tmp)) {
            throw new NumberFormatException("\""+tmp+"\" bad format. MNC must be numeric and positive");
        }
        else if (tmp.length() != 2) {
            throw new NumberFormatException("\""+tmp+"\" bad format. MNC must have 2 digits");
        }
        this.apnMmsMnc = tmp;

        // apn MMS type
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_apn_mms_apn_type);
        if (tmp == null) {
            throw new NullPointerException("APN type cannot be null");
        }
        this.apnMmsType = tmp;

        // rom unregistration timer
        int tmpInt = this.context.getResources().getInteger(IntegerValues.dgm_sdk_rom_unregister_timer);
        if (tmpInt < 0) {
            throw new NumberFormatException("\"" + tmpInt + "\" bad format. Timer must be positive or zero");
        }
        // telephony unregistration timer
        tmpInt = this.context.getResources().getInteger(IntegerValues.dgm_sdk_telephony_unregister_timer);
        // Zero is accepted and only negative values throw. The exception is a
        // NumberFormatException even though the value is already an int.
        if (tmpInt < 0) {
            throw new NumberFormatException("\"" + tmpInt + "\" bad format. Timer must be positive or zero");
        }
        this.telephonyUnregisterTimer = tmpInt;
        // messages unregistration timer
        tmpInt = this.context.getResources().getInteger(IntegerValues.dgm_sdk_messages_unregister_timer);
        if (tmpInt < 0) {
            throw new NumberFormatException("\"" + tmpInt + "\" bad format. Timer must be positive or zero");
        }
        this.messagesUnregisterTimer = tmpInt;
        // internet unregistration timer
        tmpInt = this.context.getResources().getInteger(IntegerValues.dgm_sdk_internet_unregister_timer);
        if (tmpInt < 0) {
            throw new NumberFormatException("\"" + tmpInt + "\" bad format. Timer must be positive or zero");
        }
        this.internetUnregisterTimer = tmpInt;

        // rom server url
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_rom_server_url);
        // The ROM server URL is not kept in this class; it is passed to RomServerConfig's shared
        // instance, using this constructor's context. This runs after all string and timer checks,
        // so a failed check earlier leaves that URL unset.
        RomServerConfig.getInstance(context).setServerUrl(tmp);

        // Boolean flags are not validated; getBoolean returns the resource value directly.
        this.forcePostWhenNotRegistered = this.context.getResources().getBoolean(SdkBooleanResources.dgm_sdk_force_post_when_not_registered);
        this.statlogActivated = this.context.getResources().getBoolean(SdkBooleanResources.dgm_sdk_statlog_activated);
        this.simpleSettingsOverlayActivated = this.context.getResources().getBoolean(SdkBooleanResources.dgm_sdk_simple_settings_overlay_activated);
        // overlay delay
        tmpInt = this.context.getResources().getInteger(IntegerValues.dgm_sdk_overlay_display_delay);
        // Stored without a range check, so zero or a negative value passes through.
        this.overlayDisplayDelay = tmpInt;

        // ota server url
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_ota_base_url);
        // No null or format check is applied to the update-server parts.
        this.otaBaseUrl = tmp;
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_ota_configuration_server_url);
        this.otaConfigurationServerUrl = tmp;
        tmp = this.context.getResources().getString(StringIds.dgm_sdk_ota_capabilities_server_url);
        this.otaCapabilitiesServerUrl = tmp;

        // test interval values
        tmpInt = this.context.getResources().getInteger(IntegerValues.dgm_sdk_rom_test_interval_min_time);
        // Interval values are stored as read; nothing here enforces a minimum or a positive value.
        this.romTestIntervalMinTime = tmpInt;
        tmpInt = this.context.getResources().getInteger(IntegerValues.dgm_sdk_telephony_test_interval_min_time);
        this.telephonyTestIntervalMinTime = tmpInt;
        tmpInt = this.context.getResources().getInteger(IntegerValues.dgm_sdk_internet_test_interval_min_time);
        this.internetTestIntervalMinTime = tmpInt;
        tmpInt = this.context.getResources().getInteger(IntegerValues.dgm_sdk_sms_test_interval_min_time);
        this.smsTestIntervalMinTime = tmpInt;
        tmpInt = this.context.getResources().getInteger(IntegerValues.dgm_sdk_sms_test_interval_min_time_after_real_send);
        this.smsTestIntervalMinTimeAfterRealSend = tmpInt;
        tmpInt = this.context.getResources().getInteger(IntegerValues.dgm_sdk_mms_test_interval_min_time);
        this.mmsTestIntervalMinTime = tmpInt;

        // sms reception ok max delay
        tmpInt = this.context.getResources().getInteger(IntegerValues.dgm_sdk_sms_reception_ok_delay_max);
        // The SMS delay and timeout values are stored unchecked, in the same way as the intervals.
        this.smsReceptionOkDelayMax = tmpInt;
        // sms reception timeout
        tmpInt = this.context.getResources().getInteger(IntegerValues.dgm_sdk_sms_reception_timeout);
        this.smsReceptionTimeout = tmpInt;
        // sms send timeout
        tmpInt = this.context.getResources().getInteger(IntegerValues.dgm_sdk_sms_send_timeout);
        this.smsSendTimeout = tmpInt;

        // general delay to consider a connecting related problem
        tmpInt = this.context.getResources().getInteger(IntegerValues.dgm_sdk_connecting_related_problem_general_delay);
        // The two connecting-problem delays are also stored without validation.
        this.connectingProblemGeneralDelay = tmpInt;
        // delay to consider a data related problem
        tmpInt = this.context.getResources().getInteger(IntegerValues.dgm_sdk_connecting_related_problem_data_delay);
        this.connectingProblemDataDelay = tmpInt;
    }

    /**
     * Returns true only when the whole string parses as a long that is zero or positive. Any parse
     * failure, such as null, an empty string, spaces or a value beyond the long range, is caught
     * and gives false. For example, "42" gives true, "-3" gives false and "4a" gives false.
     */
    public static boolean isNumeric(String value) {
        try {
            return Long.parseLong(value) >= 0;
        }
        catch (Exception e) {
            String logMessage = "Exception while parsing \"" + value + "\" as a Long : " + e;
            return false;
        }
    }

    /**
     * Concatenates base, "public/" and the capabilities path with no separator handling, so base
     * "A/" and path "caps" give "A/public/caps".
     */
    public String getPublicCapabilitiesUrl() {
        return otaBaseUrl + "public/" + otaCapabilitiesServerUrl;
    }

    /**
     * A null registry throws NullPointerException when isResolvable is called.
     */
    public String getConfigurationUrl(ProblemRegistry problemRegistry) {

        // if private url
        if (problemRegistry.isResolvable() == true) {
            // Uses the private segment only when the registry reports it is resolvable; every
            // other case falls through to the public segment below.
            return otaBaseUrl + "private/" + otaConfigurationServerUrl;
        }
        // else public url
        else {
            return otaBaseUrl + "public/" + otaConfigurationServerUrl;
        }
    }
}
