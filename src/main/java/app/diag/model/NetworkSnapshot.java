package app.diag.model;

import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

/**
 * Starts with sentinel values: -1 for unknown ints, empty strings, and null Booleans for "don't
 * know". The ProblemRegistry update methods overwrite fields piecemeal, so some fields can stay at
 * sentinels while others are current.
 */
public class NetworkSnapshot {

    // ServiceState
    public ServiceState serviceState = null;

    // Network operator name
    // It is updated with each operator state update
    public String networkOperatorName = "";

    // Last operator name
    // It is only updated with a non empty name
    public String lastOperatorName = "";

    // SIM state
    public int simState = -1;

    // SIM operator
    public String simOperator = "";

    // Airplane mode on
    public boolean airplaneModeOn = false;

    // Network operator
    public String networkOperator = "";

    // Network roaming
    public boolean roaming = false;

    // Active network type
    public int activeNetworkType = -1;

    // Data state
    public int dataState = TelephonyManager.DATA_UNKNOWN;

    // Network type
    public int networkType = -1;

    // Mobile data enabled (null for "don't know")
    public Boolean mobileDataEnabled = null;

    // Data roaming enabled (null for "don't know")
    public Boolean dataRoamingEnabled = null;

    // Preferred APN matches (null for "don't know")
    public Boolean preferApnMatch = null;

    // WiFi connected
    public boolean wifiConnected = false;

    // MMS APN matches (null for "don't know")
    public Boolean mmsApnMatch = null;

}
