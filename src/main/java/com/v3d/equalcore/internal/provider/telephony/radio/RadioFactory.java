package com.v3d.equalcore.internal.provider.telephony.radio;

import android.telephony.CellLocation;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.radio.kpi.RadioReceiver;
import com.v3d.equalcore.internal.provider.radio.kpi.RadioStateListener;
import com.v3d.equalcore.internal.utils.telephony.TelephonyProxy;

/**
 * Reads the radio state of a SIM slot, from the phone state listener first and the telephony
 * service when the listener has not seen the value yet.
 */
public final class RadioFactory {

    /** Hidden TelephonyManager.NETWORK_TYPE_LTE_CA. */
    public static final int NETWORK_TYPE_LTE_CA = 19;

    private RadioFactory() {
    }

    /** Radio readings handed to a {@link RadioSession}. */
    public static class Settings {
        public int radioType;
        public ServiceState serviceState;
        public SignalStrength signalStrength;
        public CellLocation cellLocation;
        public int dataState = TelephonyManager.DATA_UNKNOWN;
        public String networkOperator;
        public EQSimKpiPart simPart;
    }

    /**
     * The TelephonyManager network type; LTE becomes LTE CA once the device sent a carrier
     * aggregation broadcast.
     */
    public static int getRadioType(TelephonyProxy telephony, RadioStateListener listener, RadioReceiver receiver, SimIdentifier sim) {
        int type = listener.getDataNetworkType();
        if (type == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            type = telephony.getNetworkType(sim).orElse(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        }
        return type == TelephonyManager.NETWORK_TYPE_LTE && receiver != null && receiver.actionReceived ? NETWORK_TYPE_LTE_CA : type;
    }

    public static Settings createRadioSettings(int radioType, TelephonyProxy telephony, RadioStateListener listener, SimIdentifier sim, EQSimKpiPart simPart) {
        Settings s = new Settings();
        s.radioType = radioType;
        s.simPart = simPart;
        s.serviceState = listener.getServiceState() != null ? listener.getServiceState() : telephony.getServiceState(sim).orElse(null);
        s.signalStrength = listener.getSignalStrength();
        s.cellLocation = listener.getCellLocation() != null ? listener.getCellLocation() : telephony.getCellLocation(sim).orElse(null);
        s.dataState = listener.getDataTimestamp() > 0 ? listener.getDataState() : telephony.getDataState(sim).orElse(TelephonyManager.DATA_UNKNOWN);
        s.networkOperator = telephony.getNetworkOperator(sim).orElse(null);
        return s;
    }
}
