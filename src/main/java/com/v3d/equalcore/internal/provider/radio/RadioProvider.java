package com.v3d.equalcore.internal.provider.radio;

import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.telephony.gsm.GsmCellLocation;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.settings.DataFlag;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.part.EQRadioEventKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPartExtended;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.KpiConverter;
import com.v3d.equalcore.internal.provider.KpiStartPolicy;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.provider.CellSourceProvider;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.provider.radio.kpi.RadioEventListener;
import com.v3d.equalcore.internal.provider.radio.kpi.RadioKpiCollector;
import com.v3d.equalcore.internal.provider.radio.kpi.RadioReceiver;
import com.v3d.equalcore.internal.database.cube.SdkCubeDatabase;
import com.v3d.equalcore.internal.utils.DeviceUtils;
import com.v3d.equalcore.internal.utils.OptionalValue;
import com.v3d.equalcore.internal.utils.telephony.TelephonyProxy;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manage Radio Collection
 *
 */
public class RadioProvider extends BaseKpiProvider<DataFlag> implements KpiConverter, KpiStartPolicy, RadioEventListener {

    /**
     * Component name
     */
    private final static String TAG = "V3D-EQ-RADIO";

    /**
     * Permission list
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[]
            {android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.READ_PHONE_STATE };

    /**
     * Defines a collector per SIM slot
     */
    public HashMap<Integer, RadioKpiCollector> listenersBySlot;

    /**
     * Internal Broadcast receiver
     */
    public RadioReceiver receiver;

    /**
     * True when the receiver
     * is registered; false otherwise.
     */
    public AtomicBoolean receiverRegistered;

    /**
     * Manage Sim cards
     */
    public SimInfoManager simManager;

    /**
     * Passed unchanged to every RadioKpiCollector that startSlotListener creates, together with
     * eventSink, kpiSink, timer and radioMonitor.
     */
    public TelephonyProxy scheduler;

    public LocalBroadcastManager eventSink;

    public ProviderService kpiSink;

    /**
     * Looper handed to the collectors
     */
    public Looper looper2;

    public SdkCubeDatabase timer;

    public CellSourceProvider radioMonitor;

    /**
     * Config
     */
    public RadioConfig config2;




    /**
     * Create a collector for a slot
     * @param slotIndex : index of the SIM slot
     * @param simIdentifier : {@link SimIdentifier}
     */
    private void startSlotListener(int slotIndex, SimIdentifier simIdentifier) {
        // Create Listener for Slot
        RadioKpiCollector organizer = new RadioKpiCollector(getContext(), scheduler, simIdentifier, receiver, this, eventSink, kpiSink, looper2, radioMonitor, timer, config2);
        // Keyed by slot index. getListenerForSlot finds collectors by this key, and stop() stops
        // and clears every entry.
        listenersBySlot.put(slotIndex, organizer);
        // Launch Listener
        organizer.startCollecting();
        // Start component listener
        registerReceiver();
        //noinspection deprecation
        GsmCellLocation.requestLocationUpdate();
    }

    /**
     * register system receivers
     */
    private void registerReceiver() {
        // Registers receivers
        if (receiverRegistered.compareAndSet(false, true)) {
            // Create filter
            IntentFilter filterR = new IntentFilter();
            filterR.addAction("com.sec.android.LTE_CA_PARAMETER");
            filterR.addAction("com.sec.android.LTE_WIDEBAND_INFO");
            filterR.addAction("com.lge.systemui.ACTION_Italy_CAT_6_CA_INDICATOR");
            // This is a case-sensitive prefix test on the manufacturer name. Other devices never
            // receive SERVICE_STATE here.
            if (Build.MANUFACTURER.startsWith("Sony")) {
                filterR.addAction("android.intent.action.SERVICE_STATE");
            }
            getContext().registerReceiver(receiver, filterR);
        }
    }

    /**
     * Unregister MainReceiver
     */
    private void unregisterReceiver() {
        try {
            // The flag is cleared in the same step, so a second stop() does not try to unregister
            // again. Android raises IllegalArgumentException for a receiver it does not hold, and
            // that exception is ignored.
            if (receiver != null && receiverRegistered.compareAndSet(true, false)) {
                getContext().unregisterReceiver(receiver);
            }
        } catch (IllegalArgumentException e1) {
        }
    }

    /**
     * Start a radio event collection on the active SIM
     * @param kpiEQKpiInterface kpi to collect
     * @return true if the collection was started, false otherwise
     */
    @Override
    public boolean isActiveFor(EQKpiInterface kpiEQKpiInterface) {
        if(!running.get()){
          EQLog.d(TAG, "Try to start Collect on radio when provider is off");
          return false;
    }

    // A part of another type, a null part, or the absence of an active SIM returns false without
    // touching any collector.
    if(kpiEQKpiInterface!=null && kpiEQKpiInterface instanceof EQRadioEventKpiPart &&
            simManager.getActiveSim().getValue()!=null){
        SimIdentifier slot = simManager.getActiveSim().getValue();
        // This starts the radio event collection on the active SIM's slot.
        return isStoppable(slot.getSlotIndex(), kpiEQKpiInterface);
    }
    return false;
}

    /**
     * Ask to start a collect on the Sim of the given slot index
     * @param slot index of the SIM slot
     * @param kpiClass kpi to collect
     * @return true if the collection was started, false otherwise
     */
    @Override
    public boolean isStoppable(int slot, EQKpiInterface kpiClass) {
        if(!running.get()){
            EQLog.d(TAG, "Try to start Collect on radio when provider is off");
            return false;
        }
        // The result is empty for a negative slot or a slot above the map size. With 2 collectors,
        // slot 3 is empty, while slot 2 passes the test and holds whatever the map returns for key
        // 2.
        OptionalValue<RadioKpiCollector> listenerO = getListenerForSlot(slot, listenersBySlot);
        RadioKpiCollector listener = listenerO.getValue();
        // The cast is unchecked. Direct callers must pass an EQRadioEventKpiPart; isActiveFor
        // already checks the type.
        return listener!=null && listener.startRadioEventCollection((EQRadioEventKpiPart) kpiClass);
    }

    /**
     * Process a change on permission granted
     */
    @Override
    public void onStart() {
        // This is called when permissions change. The provider starts if it holds both
        // REQUIRED_PERMISSIONS and is stopped, and stops otherwise.
        EQLog.i(TAG, "alertPermissionsChange()");
        if (permissionChecker.areAllGroupsGranted(new String[][]{REQUIRED_PERMISSIONS})) {
            if(!running.get()){
                start();
            }
        } else {
            stop();
        }
    }

    /**
     * List all mandatory permission
     * @return String[] of permission
     */
    @Override
    public String[] getRequiredPermissions() {
        return REQUIRED_PERMISSIONS;
    }

    /**
     * Subscribe to all available data events
     * @return HashSet Event list
     */
    @Override
    public HashSet<EQKpiEvents> getSubscribedEvents() {
        // A new set is built on each call, so callers may modify it.
        HashSet<EQKpiEvents> result = new HashSet<EQKpiEvents>();
        result.add(EQKpiEvents.RADIO_NETSTAT_CHANGED);
            result.add(EQKpiEvents.RADIO_BEARER_CHANGED);
            result.add(EQKpiEvents.RADIO_DATA_STATE_CHANGED);
            result.add(EQKpiEvents.RADIO_RSSI_CHANGED);
        result.add(EQKpiEvents.VOICE_CALL_STATE_CHANGED);
        result.add(EQKpiEvents.RADIO_LOCATION_CHANGED);
        result.add(EQKpiEvents.RADIO_UPDATED);
        return result;
    }

    /**
     * List KPI Image linked to the RadioProvider
     * @return {@link List} Kpi image
     */
    @Override
    @SuppressWarnings("unchecked")
    public ArrayList<Class<? extends EQKpiInterface>> getKpiClasses() {
        // The capacity matches the three part classes added below.
        ArrayList<Class<? extends EQKpiInterface>> additionnalKpis = new ArrayList<Class<? extends EQKpiInterface>>(3);
        //Kpi part generated by RadioProvider
        additionnalKpis.add(EQRadioKpiPart.class);
        additionnalKpis.add(EQRadioKpiPartExtended.class);
        additionnalKpis.add(EQRadioEventKpiPart.class);
        return additionnalKpis;
    }


    @Override
    public boolean checkPreconditions() {
        // Devices without mobile connectivity fail this precondition.
        return DeviceUtils.hasMobileConnectivity(context);
    }

    /**
     * Start the radio service : create a collector per SIM slot.
     */
    @Override
    public void start() {
        // Check if already Running
        if (running.get()) {
            EQLog.w(TAG, "Radio service is already running");
        }
        // Check Permission
        else if (isAvailable()) {
            if (isEnabledByConfig()) {
                List<SimIdentifier> lst = simManager.getSimIdentifiers();
                // With no SIM the loop is skipped, but running is still set. The provider then
                // counts as started with no collectors, and every slot lookup comes back empty.
                if(!lst.isEmpty()){
                    for(SimIdentifier simIdentifier : lst){
                        startSlotListener(simIdentifier.getSlotIndex(), simIdentifier);
                    }
                }
                running.set(true);
            } else {
                EQLog.i(TAG, "Service disabled");
            }
        } else {
            EQLog.w(TAG, "Miss the ACCESS_COARSE_LOCATION and/or READ_PHONE_STATE permission to listen the radio information");
        }
    }

    /**
     * Stop the radio service : stop the collectors.
     */
    @Override
    public void stop() {
        EQLog.v(TAG, "stopProvider()");
        // Cleared before the collectors stop, so KPI calls that arrive during shutdown return
        // early instead of reaching a collector being stopped.
        running.set(false);
        try {
            for(Integer key : listenersBySlot.keySet()){
                RadioKpiCollector organizer = listenersBySlot.get(key);
                if(organizer!=null){
                    organizer.stopCollecting();
                }
            }
            // The map is emptied only after each collector is stopped. A later start() then builds
            // fresh collectors.
            listenersBySlot.clear();
            // unregisters all
            unregisterReceiver();
        } catch (Exception e) {
        }
    }

    /**
     * Stop a radio event collection on the active SIM
     * @param kpiEQKpiInterface kpi being collected
     * @return true if the collection was stopped, false otherwise
     */
    @Override
    public boolean isInactiveFor(EQKpiInterface kpiEQKpiInterface) {
        if(!running.get()){
              EQLog.d(TAG, "Try to stop Collect on radio when provider is off");
              return false;
        }
        // Same guards as isActiveFor, but this stops the radio event collection on the active
        // SIM's slot.
        if(kpiEQKpiInterface!=null && kpiEQKpiInterface instanceof EQRadioEventKpiPart &&
                simManager.getActiveSim().getValue()!=null){
            SimIdentifier slot = simManager.getActiveSim().getValue();
            return isStartable(slot.getSlotIndex(), kpiEQKpiInterface);
        }
        return false;
    }

    /**
     * Ask to stop a collect on the Sim of the given slot index
     * @param slot index of the SIM slot
     * @param kpiClass : kpi past by the app
     * @return result of the test
     */
    @Override
    public boolean isStartable(int slot, EQKpiInterface kpiClass) {
        if(!running.get()){
              EQLog.d(TAG, "Try to stop Collect on radio when provider is off");
              return false;
        }

        OptionalValue<RadioKpiCollector> listenerO = getListenerForSlot(slot, listenersBySlot);
        RadioKpiCollector listener = listenerO.getValue();
        // The cast is unchecked, as in isStoppable. Only isInactiveFor guarantees an
        // EQRadioEventKpiPart.
        return listener!=null && listener.stopRadioEventCollection((EQRadioEventKpiPart) kpiClass);
    }

    @Override
    public EQKpiInterface processKpi(EQKpiInterface kpi) {
        if(!running.get()){
            EQLog.d(TAG, "Try to fill EQRadioKpiPart when provider is off");
            return kpi;
        }
        // The kpi is returned unchanged when the provider is off, when it is not an
        // EQRadioKpiPart, or when there is no active SIM.
        if(kpi instanceof EQRadioKpiPart &&
                simManager.getActiveSim().getValue()!=null){
            SimIdentifier slot = simManager.getActiveSim().getValue();
            return convertKpi(slot.getSlotIndex(), kpi);
        }
        return kpi;
    }

    /**
     * Ask the collector of the slot to fill the kpi part.
     * @param slot index of the SIM slot
     * @param kpi object to fill
     * @return kpi object injected
     */
    @Override
    public EQKpiInterface convertKpi(int slot, EQKpiInterface kpi) {
        if(!running.get()){
              EQLog.d(TAG, "Try to fill EQRadioKpiPart when provider is off");
              return kpi;
        }
        // This cast requires an EQRadioKpiPart; processKpi checks the type before calling.
        EQRadioKpiPart kpiPart = (EQRadioKpiPart) kpi;
        OptionalValue<RadioKpiCollector> listenerO = getListenerForSlot(slot, listenersBySlot);
        RadioKpiCollector listener = listenerO.getValue();
        if(listener!=null){
            return copyKpi(kpiPart, listener.collectRadioKpi(kpiPart, "FILL", System.currentTimeMillis()));
        }
        // Without a collector for the slot, copyFrom is null, so the part comes back exactly as
        // passed.
        return copyKpi(kpiPart, null);
    }

    /**
     * Return current RadioListener
     * @param slot index of the SIM slot
     * @param listenersBySlot collectors by slot
     * @return RadioListener if any
     */
    private OptionalValue<RadioKpiCollector> getListenerForSlot(int slot, HashMap<Integer, RadioKpiCollector> listenersBySlot) {
        // Slots are bounded by the map size, not by the keys present. This treats slot indexes as
        // roughly 0..size.
        if(listenersBySlot.size()<slot || slot < 0){
            return new OptionalValue<RadioKpiCollector>();
        }
        else{
            return new OptionalValue<RadioKpiCollector>(listenersBySlot.get(slot));
        }
    }

    /**
     * Both callbacks come from the collectors and are forwarded unchanged to the provider's event
     * dispatch.
     */
    @Override
    public void onKpiEvent(EQKpiEvents eventID, EQKpiEventInterface eventValue, long timestamp) {
        dispatchEvent(eventID, eventValue, timestamp);
    }

    @Override
    public void onKpiEventSnapshot(EQKpiEvents eventID, EQKpiEventInterface eventValue, long timestamp, EQSnapshotKpi kpiSnapshot) {
        dispatchEvent(eventID, eventValue, timestamp, kpiSnapshot);
    }

    /**
     * @param copyTo : kpi to fill
     * @param copyFrom : kpi to copy
     * @return kpi filled
     */
    private EQRadioKpiPart copyKpi(EQRadioKpiPart copyTo, EQRadioKpiPart copyFrom) {
        // A null source leaves every field of copyTo untouched.
        if(copyFrom!=null){
            copyTo.setTechnology(copyFrom.getTechnology());
            copyTo.setMcc(copyFrom.getProtoMcc());
            copyTo.setMnc(copyFrom.getProtoMnc());
            copyTo.setBand(copyFrom.getProtoBand());
            copyTo.setCid(copyFrom.getProtoCid());
            copyTo.setDataState(copyFrom.getProtoDataState());
            copyTo.setLac(copyFrom.getProtoLac());
            copyTo.setNetState(copyFrom.getProtoNetState());
            copyTo.setRadioKpiPartExtended(copyFrom.getProtoRadioKpiPartExtended());
            copyTo.setRadioOperatorName(copyFrom.getOperatorName());
            copyTo.setRssiDbm(copyFrom.getProtoRssiDbm());
            copyTo.setTelephonyNetworkType(copyFrom.getTelephonyNetworkType());
            copyTo.setTimestamp(copyFrom.getTimestamp());
        }
        return copyTo;
    }

    protected RadioProvider() {
        // No field is set here. start(), stop() and the KPI calls read listenersBySlot, simManager
        // and receiverRegistered, so these must be assigned first.
        super(null, null, null, null, null, null, null, 0);
    }

}
