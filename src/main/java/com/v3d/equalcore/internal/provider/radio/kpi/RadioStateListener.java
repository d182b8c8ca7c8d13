/*
 * Caches the latest telephony callbacks for one SIM slot and turns each into a collector refresh.
 * Each callback except onCallStateChanged stamps System.currentTimeMillis() into a time field and
 * caches what it reported. It then calls listenerHandler.postEvent with that same timestamp and a
 * short event name such as RSSI or DATA, which asks the collector to fill a new kpi part on the
 * calling thread. A call-state change also goes straight to the provider as
 * VOICE_CALL_STATE_CHANGED before its refresh, and caches nothing. The getters return the cached
 * values, and each time field stays 0 until its callback first fires.
 */
package com.v3d.equalcore.internal.provider.radio.kpi;

import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.events.EQVoiceCallStateChanged;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;

import java.util.List;

/**
 * Listener to track system information
 * 
 */
public class RadioStateListener extends PhoneStateListener {

    /**
     * component Name
     */
    public static String TAG = "V3D-EQ-RADIO";

    /**
     * SignalStrengtht
     */
    public SignalStrength signalStrength;
    /**
     * Millis of the last onSignalStrengthsChanged, 0 before it.
     */
    public long signalStrengthTime;

    /**
     * ServiceState
     */
    public ServiceState serviceState;
    /**
     * Set only in onServiceStateChanged, so it stays 0 while serviceState still holds the value
     * passed to the constructor.
     */
    public long serviceStateTime;

    /**
     * CellInfo
     */
    public long cellInfoTime;

    /**
     * CellLocationt
     */
    public CellLocation cellLocation;
    public long cellLocationTime;

    /**
     * DataConnection
     */
    public int dataState;
    /**
     * Gets the same timestamp as dataConnectionTime in each data callback.
     */
    public long dataTimestamp;
    /**
     * Raw network type int from the platform callback, stored without conversion.
     */
    public int dataNetworkType;
    public long dataConnectionTime;

    /**
     * Main provider
     */
    public final RadioEventListener provider;

    /**
     * Handler to provider
     */
    public final RadioEventHandler listenerHandler;

    /**
     * SimSlot listened to
     */
    public final SimIdentifier simIdentifier;

    /**
     * <b>Constructor</b>
     *
     * @param listenerHandler handler receiving the events
     * @param provider the event callback
     * @param simIdentifier the listened sim
     * @param serviceState the initial service state
     */
    public RadioStateListener(
            RadioEventHandler listenerHandler,
            RadioEventListener provider,
            SimIdentifier simIdentifier, ServiceState serviceState) {
        this.listenerHandler = listenerHandler;
        this.provider = provider;
        this.simIdentifier = simIdentifier;
        // Seeds the cache so getServiceState has a value before the first onServiceStateChanged.
        this.serviceState = serviceState;
    }



    /**
     * Only the time of a cell info change is kept; the list itself is logged and dropped.
     */
    public long getCellInfoTime() {
        return cellInfoTime;
    }

    public CellLocation getCellLocation() {
        return cellLocation;
    }

    public long getCellLocationTime() {
        return cellLocationTime;
    }

    public int getDataState() {
        return dataState;
    }

    public long getDataConnectionTime() {
        return dataConnectionTime;
    }

    public int getDataNetworkType() {
        return dataNetworkType;
    }

    public long getDataTimestamp() {
        return dataTimestamp;
    }

    public ServiceState getServiceState() {
        return serviceState;
    }

    public long getServiceStateTime() {
        return serviceStateTime;
    }

    public SignalStrength getSignalStrength() {
        return signalStrength;
    }

    public long getSignalStrengthTime() {
        return signalStrengthTime;
    }

    /**
     * Triggers when catching call starting/stopping states, depending on the telephone that receives
     * or makes the call.
     * @param state - new calling state of the user
     * @param arg1 - incoming phone number
     */
    @Override
    public void onCallStateChanged(int state, String arg1){
        EQLog.d(TAG ,"onCallStateChanged("+state+"), on sim slot " + simIdentifier.getSlotIndex());
        // One timestamp is shared by the call event and the refresh, so both carry the same time.
        long timestamp = System.currentTimeMillis();
        // The incoming number arg1 is neither logged nor passed on; only the state and slot reach
        // the provider.
        provider.onKpiEvent(EQKpiEvents.VOICE_CALL_STATE_CHANGED, new EQVoiceCallStateChanged(state, simIdentifier), timestamp);
        listenerHandler.postEvent("CALL", timestamp);

    }

    @Override
    public void onCellInfoChanged(List<CellInfo> cellInfo) {
        EQLog.d(TAG, "onCellInfoChanged(" + cellInfo + "), on sim slot " + simIdentifier.getSlotIndex());
        long timestamp = System.currentTimeMillis();
        cellInfoTime = timestamp;
        listenerHandler.postEvent("CELLINFO", timestamp);
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        EQLog.d(TAG, "onCellLocationChanged(" + location + "), on sim slot " + simIdentifier.getSlotIndex());
        long timestamp = System.currentTimeMillis();
        cellLocationTime = timestamp;
        // Kept by reference and exposed through getCellLocation.
        cellLocation = location;
        listenerHandler.postEvent("LOCATION", timestamp);
    }

    @Override
    public void onDataConnectionStateChanged(int state, int networkType) {
        // Triggers when a modification has been detected on the data connection state
        EQLog.d(TAG, "onDataConnectionStateChanged("+state+" + "+networkType+"), on sim slot " + simIdentifier.getSlotIndex());
        long timestamp = System.currentTimeMillis();
        // update current data connection
        this.dataConnectionTime = timestamp;
        // All four fields are written before postEvent, so the collector it calls synchronously
        // sees the whole new data state.
        this.dataState = state;
        this.dataTimestamp = timestamp;
        this.dataNetworkType = networkType;
        listenerHandler.postEvent("DATA", timestamp);
    }

    @Override
    public void onServiceStateChanged(ServiceState state) {
        EQLog.d(TAG, "onServiceStateChanged("+state+"), on sim slot " + simIdentifier.getSlotIndex());
        long timestamp = System.currentTimeMillis();
        serviceStateTime = timestamp;
        // Replaces the constructor's initial value; the previous state is not kept.
        serviceState = state;

        // Service-state changes refresh under the event name NETSTAT.
        listenerHandler.postEvent("NETSTAT", timestamp);
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // Triggers when signal strength changed
        EQLog.d(TAG, "onSignalStrengthsChanged(%s), on sim slot " + simIdentifier.getSlotIndex());
        long timestamp = System.currentTimeMillis();
        this.signalStrengthTime = timestamp;
        // Stored before postEvent, which calls the collector on this same thread, so
        // getSignalStrength read during that call returns the new value.
        this.signalStrength = signalStrength;
        listenerHandler.postEvent("RSSI", timestamp);
    }


}
