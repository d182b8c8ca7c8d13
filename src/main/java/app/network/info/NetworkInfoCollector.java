/*
 * Takes a snapshot of the device's network environment into an MRSystemCapture: the kind of active
 * network, the mobile technology with a 5G/NR check, the call and data state, the operator name,
 * device and SIM identifiers, MCC/MNC, the cell location and Wi-Fi details. capture drives every
 * step through one shared static instance whose context and system managers it sets on each call.
 * It then calls collectDeviceInfo and collectTelephonyInfo, which write into the same
 * systemCapture. The NR check reads the service state through reflective no-arg calls and matches
 * its text or numeric values against NrState and NrStatus. collectTelephonyInfo also starts a
 * looper thread whose PhoneSignalListener fills the bit error rate later, after capture has
 * returned.
 */
package app.network.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.orange.labs.mrnetworkcore.connectivity.MRSystemCapture;
import com.orange.labs.mrnetworkcore.model.WifiCapture;
import com.orange.labs.mrnetworkcore.tools.NrState;
import com.orange.labs.mrnetworkcore.tools.NrStatus;

import app.diag.ota.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;


/**
 * Its public fields hold the state of the latest capture call; the collect methods and the inner
 * listener read them instead of taking parameters.
 */
public final class NetworkInfoCollector {
    /**
     * capture overwrites this and the three manager fields on every call, so they always reflect
     * the most recent call.
     */
    public Context context = null;

    public TelephonyManager telephonyManager = null;

    public WifiManager wifiManager = null;

    public ConnectivityManager connectivityManager = null;

    public MRSystemCapture systemCapture = null;

    /**
     * Created lazily by capture and reused by later calls, so every call shares the same fields.
     */
    public static NetworkInfoCollector instance;

    /**
     * Collect the state of the environment of the device
     *
     * @param context  of the app owner
     *
     * @return MRSystemCapture containing the state of the system
     */
    public static MRSystemCapture capture(Context context) {
        // A null context keeps the context stored by an earlier call. The first call therefore
        // needs a non-null context, because info.context is dereferenced right after.
        if (context != null) {
            if (instance == null) instance = new NetworkInfoCollector();

            instance.context = context;
        }

        if (instance == null) instance = new NetworkInfoCollector();

        NetworkInfoCollector info = instance;

        // A new capture object on each call, so objects returned earlier are not reused by the
        // synchronous steps below.
        info.systemCapture = new MRSystemCapture();

        info.telephonyManager = (TelephonyManager)info.context.getSystemService(Context.TELEPHONY_SERVICE);
        // The Wi-Fi manager is taken from the application context, while the other two managers
        // come from the stored context.
        info.wifiManager = (WifiManager) info.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        info.connectivityManager = (ConnectivityManager)info.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Get the active network
        NetworkInfo networkInfo = info.connectivityManager.getActiveNetworkInfo();
        // With no active network, networkType becomes 6 and systemNetworkType -1, and the mobile
        // detection below is skipped.
        if (networkInfo == null) {
            info.systemCapture.networkType = 6;
            info.systemCapture.systemNetworkType = -1;
        }
        else if ("WIFI".equals(networkInfo.getTypeName())) {   // Check the network type
            info.systemCapture.networkType = 4;
        }
        else {

            // This ends true when the registration info or the service state reports CONNECTED, or
            // when the service-state text shows NR available with EN-DC. It then forces
            // systemNetworkType to 20.
            boolean is5G = false;

            TelephonyManager telephonyManager = info.telephonyManager;
            NrState connected = NrState.CONNECTED;

            // Both calls go through reflection and return plain Objects; only a null list is
            // checked before the loop.
            Object serviceState = DeviceUtils.invokeNoArgMethod(telephonyManager, "getServiceState");
            Object networkRegistrationInfoList = DeviceUtils.invokeNoArgMethod(serviceState, "getNetworkRegistrationInfoList");
            List<NrState> listTmp = new ArrayList<>();
            NrState registrationState = null;
            if (networkRegistrationInfoList != null) {
                // Each registration entry's toString text is matched against the NrState text
                // values in declaration order, and the first match wins. Entries with no match are
                // dropped.
                for (Object next : (List<?>) networkRegistrationInfoList) {
                    String t = String.valueOf(next);
                    NrState[] values = NrState.values();
                    int length = values.length;
                    int stateIndex = 0;
                    NrState nrState = null;
                    while (true) {
                        if (stateIndex < length) {
                            NrState treatmentState = values[stateIndex];
                            if (t.contains(treatmentState.getTextValue())) {
                                nrState = treatmentState;
                                break;
                            }
                            stateIndex++;
                        } else {
                            break;
                        }
                    }

                    if (nrState != null) {
                        listTmp.add(nrState);
                    }
                }

                // Keep the first detected state with the highest value
                Iterator<NrState> it = listTmp.iterator();
                if (it.hasNext()) {
                    NrState next = it.next();
                    if (it.hasNext()) {
                        int highestValue = next.value;
                        do {
                            NrState candidate = it.next();
                            int candidateValue = candidate.value;
                            // If the actual detected treatment state is higher than the previous one, this next becomes default
                            if (highestValue < candidateValue) {
                                next = candidate;
                                highestValue = candidateValue;
                            }
                        } while (it.hasNext());
                    }
                    // An empty match list leaves registrationState null, which counts as not
                    // connected below.
                    registrationState = next;
                }
            }

            // If the registration info does not report a connected state, look at the service state
            if (registrationState != connected) {
                // The service state is fetched again here instead of reusing serviceState.
                Object serviceState1 = DeviceUtils.invokeNoArgMethod(info.telephonyManager, "getServiceState");

                // Checks if a detected state exist with this defined value
                Integer nrState = (Integer) DeviceUtils.invokeNoArgMethod(serviceState1, "getNrState");
                // Looks up the NrState whose numeric value equals the reflective getNrState
                // result.
                NrState[] values = NrState.values();
                int length = values.length;
                NrState detectedState = null;
                int stateIndex = 0;
                while (true) {
                    if (stateIndex < length) {
                        NrState treatmentState = values[stateIndex];
                        // Matching is by numeric value, not by ordinal. A null or unmatched result
                        // leaves detectedState null.
                        if (nrState != null && treatmentState.value == nrState.intValue()) {
                            detectedState = treatmentState;
                            break;
                        }
                        stateIndex++;
                    } else {
                        break;
                    }
                }

                // Checks if a state exists with the value of the NR status
                Integer nrStatus = (Integer)DeviceUtils.invokeNoArgMethod(serviceState1, "getNrStatus");
                // getNrStatus is also matched against NrState values, not against NrStatus.
                NrState[] values1 = NrState.values();
                int length1 = values1.length;

                NrState statusState = null;
                int j = 0;
                while (true) {
                    if (j < length1) {
                        NrState state = values1[j];
                        if (nrStatus != null && state.value == nrStatus.intValue()) {
                            statusState = state;
                            break;
                        }
                        j++;
                    }
                    else
                        break;
                }

                // Set the value from the detected status
                Object[] values2 = NrStatus.values();

                NrStatus detectedStatus = null;

                int k = 0;
                while (true) {
                    if (k < values2.length) {
                        NrStatus nrStatus1 = (NrStatus) values2[k];
                        String t = String.valueOf(serviceState1);
                        String string;
                        switch (nrStatus1.ordinal()) {
                            case 0:
                                string = "nrStatus=NONE";
                                break;
                            case 1:
                                string = "nrStatus=RESTRICTED";
                                break;
                            case 2:
                                string = "nrStatus=NOT_RESTRICTED";
                                break;
                            case 3:
                                string = "nrStatus=CONNECTED";
                                break;

                            default:
                                throw new NoWhenBranchMatchedException();
                        }

                        if (t.contains(string)) {
                            detectedStatus = nrStatus1;
                            break;
                        }
                        k++;
                    }
                    else
                        break;
                }

                // Checks if something has found
                Integer statusValue = null;

                if (detectedStatus != null) {
                    // The value of the matched NrStatus is then mapped to the NrState with the
                    // same value to give textState.
                    statusValue = detectedStatus.value;
                }

                // State matching the value of the detected status
                NrState textState = null;
                for (NrState state : NrState.values()) {
                    if (statusValue != null && state.value == statusValue.intValue()) {
                        textState = state;
                        break;
                    }
                }

                // If non of these components have a value, check if a detected text exists
                if (detectedState == null) {
                    if (statusState != null) {
                        detectedState = statusState;
                    }
                    else if (textState == null) {
                        Object[] values3 = NrState.values();

                        String t = String.valueOf(serviceState1);
                        for (Object next4 : values3) {
                            if (t.contains(((NrState) next4).getTextValue())) {
                                detectedState = (NrState) next4;
                                break;
                            }
                        }
                    }
                    else detectedState = textState;
                }

                // If the detected state is not connected, look further
                if (detectedState != connected) {
                    // A third service-state read. Spaces are stripped before matching, so
                    // "isNrAvailable = true" also matches. All three flags must be present for
                    // is5G.
                    Object serviceState2 = DeviceUtils.invokeNoArgMethod(info.telephonyManager, "getServiceState");

                    // Check if the last NR parameter is restricted
                    String s = String.valueOf(serviceState2);
                    if (s.replace(" ", "").contains("isDcNrRestricted=false")) {

                        // Check if the most recent NR parameter is available.
                        if (s.replace(" ", "").contains("isNrAvailable=true")) {

                            // Check if the most recent NR setup with EN-DC is available.
                            if (s.replace(" ", "").contains("isEnDcAvailable=true")) {

                                is5G = true;
                            }
                        }
                    }
                } else is5G = true;
            } else is5G = true;

            // 0 equals NETWORK_TYPE_UNKNOWN, so without a telephony manager the switch below sets
            // networkType to 6.
            int systemNetworkType = 0;

            // If no available 5G network is detected, check a Legacy one
            if (is5G) {
                // 20 equals TelephonyManager.NETWORK_TYPE_NR, so the switch maps it to networkType
                // 10.
                systemNetworkType = 20;
            } else {
                if (info.telephonyManager != null) {
                    // checkSelfPermission returns 0 only when the permission is granted.
                    // getDataNetworkType is used on API 24+ with READ_PHONE_STATE, and
                    // getNetworkType is used otherwise.
                    if ((Build.VERSION.SDK_INT < 24) || androidx.core.content.ContextCompat.checkSelfPermission(info.context, "android.permission.READ_PHONE_STATE") != 0) {
                        systemNetworkType = info.telephonyManager.getNetworkType();
                    } else {
                        systemNetworkType = info.telephonyManager.getDataNetworkType();
                    }
                }

            }

            info.systemCapture.systemNetworkType = systemNetworkType;

            // Check the network used
            switch (systemNetworkType) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    info.systemCapture.networkType = 6;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    info.systemCapture.networkType = 1;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    info.systemCapture.networkType = 2;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    info.systemCapture.networkType = 3;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    info.systemCapture.networkType = 7;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    info.systemCapture.networkType = 8;
                    break;
                case TelephonyManager.NETWORK_TYPE_NR:
                    info.systemCapture.networkType = 10;
                    break;
                default:
                    info.systemCapture.networkType = 5;
                    break;
            }
        } // Mobile network detection

        // Get call and data state
        int callState = info.telephonyManager.getCallState();
        int dataState = info.telephonyManager.getDataState();

        // Get device state
        info.systemCapture.deviceState = 3;

        // Call state 0 (CALL_STATE_IDLE) gives 1 and any other gives 2. Data state 2
        // (DATA_CONNECTED) then overrides both with 3; for example, a ringing phone with data
        // connected ends as 3.
        if (callState == 0) {
            info.systemCapture.deviceState = 1;
        } else {
            info.systemCapture.deviceState = 2;
        }
        if (dataState == 2) {
            info.systemCapture.deviceState = 3;
        }

        // Read network info and parameters
        info.systemCapture.networkName = info.telephonyManager.getNetworkOperatorName();

        // Without the phone permissions these calls throw SecurityException. Each call is
        // guarded on its own, so an exception in collectDeviceInfo does not skip
        // collectTelephonyInfo.
        try {
            info.collectDeviceInfo();
        } catch (SecurityException e) {
            e.getLocalizedMessage();
        }

        try {
            info.collectTelephonyInfo();

        } catch (SecurityException e) {
            e.getLocalizedMessage();
        }

        // Get Wifi information
        WifiInfo wifiInfo = info.wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            // The address is stored as the decimal text of the raw int from getIpAddress, not in
            // dotted form.
            info.systemCapture.wifi.mIpAdress = "" + wifiInfo.getIpAddress();
            info.systemCapture.wifi.mSsid = wifiInfo.getSSID();
            info.systemCapture.wifi.mBssid = wifiInfo.getBSSID();
        }

        WifiCapture wifi = info.systemCapture.wifi;
        int wifiState = info.wifiManager.getWifiState();

        // A state outside the names array falls back to the array's last entry.
        if (0 <= wifiState && wifiState < WifiCapture.WIFI_STATE_NAMES.length) {
            wifi.mState = WifiCapture.WIFI_STATE_NAMES[wifiState];
        }
        else wifi.mState = WifiCapture.WIFI_STATE_NAMES[WifiCapture.WIFI_STATE_NAMES.length - 1];

        return info.systemCapture;
    }

    /**
     * Gets device information
     */
    public final void collectDeviceInfo() throws SecurityException {
        // Identifiers needing phone permissions can throw SecurityException here. The fields set
        // before the throw keep their values.
        this.systemCapture.device.mOsVersion = "" + Build.VERSION.SDK_INT;
        this.systemCapture.device.mHardwareVersion = Build.PRODUCT;
        String deviceId = this.telephonyManager.getDeviceId();
        this.systemCapture.device.mDeviceId = deviceId;
        this.systemCapture.device.mDeviceNumber = this.telephonyManager.getLine1Number();
        this.systemCapture.device.mSubscriberId = this.telephonyManager.getSubscriberId();

        // The first 8 characters of the device id are stored as the TAC; shorter or null ids leave
        // mTac untouched. getDeviceId is called a second time for this.
        if (deviceId != null && deviceId.length() >= 8) {
            this.systemCapture.device.mTac = this.telephonyManager.getDeviceId().substring(0, 8);
        }
    }

    /**
     * Gets telephony information
     */
    public final void collectTelephonyInfo() throws SecurityException {
        String networkOperator = this.telephonyManager.getNetworkOperator();
        String simOperator = this.telephonyManager.getSimOperator();

        // At least four characters are needed: the first three become the MCC and the rest the
        // MNC. For example, "20801" gives 208 and 1. Each part falls back to 0 on its own if
        // parsing fails, and a shorter or null string sets both to 0.
        if (networkOperator != null && networkOperator.length() > 3) {
            try {
                this.systemCapture.telephony.mCellMcc = Integer.parseInt(networkOperator.substring(0, 3));
            } catch (Exception e) {
                this.systemCapture.telephony.mCellMcc = 0;
            }

            try {
                this.systemCapture.telephony.mCellMnc = Integer.parseInt(networkOperator.substring(3));
            } catch (Exception e) {
                this.systemCapture.telephony.mCellMnc = 0;
            }
        }
        else {
            this.systemCapture.telephony.mCellMcc = 0;
            this.systemCapture.telephony.mCellMnc = 0;
        }

        // Same split for the SIM operator, filling the user MCC/MNC fields.
        if (simOperator != null && simOperator.length() > 3) {
            try {
                this.systemCapture.telephony.mUserMcc = Integer.parseInt(simOperator.substring(0, 3));
            } catch (Exception e) {
                this.systemCapture.telephony.mUserMcc = 0;
            }

            try {
                this.systemCapture.telephony.mUserMnc = Integer.parseInt(simOperator.substring(3));
            } catch (Exception e) {
                this.systemCapture.telephony.mUserMnc = 0;
            }
        }
        else {
            this.systemCapture.telephony.mUserMcc = 0;
            this.systemCapture.telephony.mUserMnc = 0;
        }

        CellLocation cellLocation = this.telephonyManager.getCellLocation();

        // Only GSM locations fill the cell id and LAC; other location types leave those fields
        // unchanged.
        if (cellLocation instanceof GsmCellLocation) {
            GsmCellLocation gsmCellLocation = (GsmCellLocation)cellLocation;
            this.systemCapture.telephony.mCellId = gsmCellLocation.getCid();
            this.systemCapture.telephony.mLac = gsmCellLocation.getLac();
        }

        // The listener is registered on a new thread that prepares its own Looper, so callbacks
        // are delivered there. Looper.loop blocks that thread until the listener quits it. Each
        // call starts another such thread.
        Runnable listenTask = new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                telephonyManager.listen(new PhoneSignalListener(), PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                Looper.loop();
            }
        };

        new Thread(listenTask).start();
    }

    /**
     * As an inner class, it reads the outer telephonyManager and systemCapture when each callback
     * runs, not when it is created. Its writes therefore go to whatever capture is current at that
     * moment.
     */
    public class PhoneSignalListener extends PhoneStateListener {
        public boolean hasSignal = false;
        public boolean hasServiceState = false;

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            // The operator name is read and discarded; only the flag set next affects behaviour.
            serviceState.getOperatorAlphaLong();
            this.hasServiceState = true;

            boolean stop = this.hasSignal && this.hasServiceState;

            // Once both callbacks have fired, the listener unregisters with LISTEN_NONE and quits
            // its looper, which lets the thread started in collectTelephonyInfo end. The main
            // looper is skipped because quitting it is not allowed.
            if (stop) {
                telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);

                if (Looper.myLooper() != Looper.getMainLooper()) {
                    Looper.myLooper().quit();
                }
            }

            super.onServiceStateChanged(serviceState);
        }


        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {

            // The GSM bit error rate is the only value this listener stores in the capture. It
            // arrives after capture has returned.
            int signal = signalStrength.getGsmBitErrorRate();
            systemCapture.telephony.mErrorRate = signal;

            hasSignal = true;

            boolean finished = this.hasSignal && this.hasServiceState;

            // Same stop rule as onServiceStateChanged, so whichever callback comes second ends the
            // listening.
            if (finished) {
                telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);

                if (Looper.myLooper() != Looper.getMainLooper()) {
                    Looper.myLooper().quit();
                }
            }

            super.onSignalStrengthsChanged(signalStrength);
        }
    }
}
