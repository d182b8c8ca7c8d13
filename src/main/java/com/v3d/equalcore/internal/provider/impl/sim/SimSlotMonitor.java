/*
 * Keeps one SIM slot's KPI part in step with the SIM's current state. Each refresh reads a RawSim
 * through the collector and copies slot, subscription and default-preference data into kpiPart,
 * along with the SIM's status and identity fields. It then compares the resulting subscriber
 * identity with the one held in the preference store, saving it and notifying the listener when it
 * differs. start() runs one refresh and then subscribes to service-state changes, each of which
 * triggers another refresh; stop() removes that subscription, so both must be called on the same
 * monitor.
 */
package com.v3d.equalcore.internal.provider.impl.sim;

import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.RawSim;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.collector.SimInfoCollector;
import com.v3d.equalcore.internal.utils.OptionalValue;

public class SimSlotMonitor {

    public final SimTelephonyInfo telephony;
    public final SimInfoCollector<SimTelephonyInfo> simInfos;
    public final EQSimKpiPart kpiPart;
    public final SimChangeListener listener;
    public final SimPreferenceStore store;
    /**
     * When non-null, this value replaces the MSISDN read from the SIM on every refresh.
     */
    public final String msisdn;
    /**
     * Read once from telephony at construction; when null, the subscription, preference and slot
     * fields of kpiPart are never set.
     */
    public final SimIdentifier simId;
    public final SimInfoManager loader;
    /**
     * A single instance lives for the monitor's lifetime, so stop() unregisters exactly the
     * listener that start() registered.
     */
    public final PhoneStateListener phoneStateListener;

    public SimSlotMonitor(SimTelephonyInfo telephony, SimInfoCollector<SimTelephonyInfo> simInfos, SimInfoManager loader, SimPreferenceStore store, SimChangeListener listener, String msisdn) {
        // Supplies a fresh EQSimKpiPart; the other constructor lets callers pass their own.
        this(telephony, simInfos, loader, new EQSimKpiPart(), store, listener, msisdn);
    }

    public SimSlotMonitor(SimTelephonyInfo telephony,
                          SimInfoCollector<SimTelephonyInfo> simInfos,
                          SimInfoManager loader,
                          EQSimKpiPart kpiPart,
                          SimPreferenceStore store,
                          SimChangeListener listener,
                          String msisdn) {
        this.telephony = telephony;
        this.simInfos = simInfos;
        this.loader = loader;
        this.kpiPart = kpiPart;
        this.listener = listener;
        this.store = store;
        this.msisdn = msisdn;
        this.simId = telephony.getSimIdentifier();
        this.phoneStateListener = new PhoneStateListener() {
            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                refresh(SimSlotMonitor.this);
            }

        };
    }

    /**
     * Runs one state refresh on the given monitor; the service-state listener calls it on every
     * change.
     */
    public static void refresh(SimSlotMonitor monitor) {
        monitor.updateState();
    }

    public void updateSim(SimSubscriberInfo previousSim, SimSubscriberInfo currentSim) {
        // Persists and notifies only on a change, so repeated refreshes that load the same
        // subscriber produce no callback.
        if (!currentSim.equals(previousSim)) {
            store.saveSimInfo(currentSim);
            listener.onSimUpdated(previousSim, currentSim);
        }
    }

    private void updateState() {

        RawSim sim = simInfos.collect(telephony);

        // Info about SIM card hardware

        if (simId != null) {
            EQLog.i("SIM-SLOT-MONITORING", "Slot : " + simId.getSlotIndex() + ", " +
                                                "subscription ID : " + simId.getSubscriptionId() + " | " + sim);

            int subId = simId.getSubscriptionId();
            kpiPart.setSubscriptionId(subId);
            // Each preference is a Boolean that can be null below API 24 when the loader finds no
            // matching SIM.
            kpiPart.setUserPreferenceData(getDataPreference(subId));
            kpiPart.setUserPreferenceMessage(getSmsPreference(subId));
            kpiPart.setUserPreferenceVoice(getVoicePreference(subId));
            kpiPart.setSlotNumber(simId.getSlotIndex());
        }

        switch (sim.getStatus()) {
            case PUK_REQUIRE:
            case PIN_REQUIRE:
            case NETWORK_LOCKED:
            case READY:
            case UNKNOWN:
            case ABSENT:

                // MCC and MNC are parsed with Integer.valueOf, so a non-numeric string throws
                // NumberFormatException out of the refresh.
                kpiPart.setStatus(sim.getStatus());
                kpiPart.setOperatorLabel(sim.getOperatorLabel());
                kpiPart.setMcc(sim.getMcc() != null ? Integer.valueOf(sim.getMcc()) : null);
                kpiPart.setMnc(sim.getMnc() != null ? Integer.valueOf(sim.getMnc()) : null);
                kpiPart.setImsi(sim.getImsi());

                kpiPart.setMsisdn(msisdn == null ? sim.getMsisdn() : msisdn);
                // The subscriber identity is read back through kpiPart's proto getters, so the
                // stored comparison uses the same values the KPI carries.
                SimSubscriberInfo subscriberLoaded = new SimSubscriberInfo(
                        kpiPart.getProtoMcc(),
                        kpiPart.getProtoMnc(),
                        kpiPart.getProtoImsi(),
                        kpiPart.getProtoMsisdn()
                );

                updateSim(store.loadSimInfo(), subscriberLoaded);
                break;
            default:
                // Any other status clears every identity field, including the slot number that may
                // have been set above.
                kpiPart.setStatus(sim.getStatus());
                kpiPart.setOperatorLabel(null);
                kpiPart.setSlotNumber(null);
                kpiPart.setMcc(null);
                kpiPart.setMnc(null);
                kpiPart.setImsi(null);
                kpiPart.setMsisdn(null);
                break;
        }


    }

    public EQSimKpiPart getKpiPart() {
        return kpiPart;
    }

    public void start() {
        TelephonyManager tm;

        // Refreshing first fills kpiPart before any service-state callback can arrive.
        updateState();
        tm = telephony.getSubscriptionTelephonyManager();
        // Without a per-subscription manager nothing is registered; SimInfoProvider builds none
        // below API 25 or without a SimIdentifier.
        if (tm != null)
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);

    }

    public void stop() {
        TelephonyManager tm;

        tm = telephony.getSubscriptionTelephonyManager();
        if (tm != null)
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

    }

    /**
     * From API 24 this compares against the system default voice subscription. Earlier, it is true
     * only when the loader's found identifier is this monitor's simId object, and null when the
     * loader finds none.
     */
    private Boolean getVoicePreference(int subId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return subId == SubscriptionManager.getDefaultVoiceSubscriptionId();
        } else {
            OptionalValue optionalSim = loader.findSimWithSecondCarrier();

            return optionalSim.isPresent() ?
                    optionalSim.orElse(SimIdentifier.empty) == simId :
                    null;
        }

    }

    /**
     * Same scheme as getVoicePreference, using the system default SMS subscription or the result
     * of findSimWithFirstCarrier.
     */
    private Boolean getSmsPreference(int subId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return subId == SubscriptionManager.getDefaultSmsSubscriptionId();
        } else {
            OptionalValue optionalSim = loader.findSimWithFirstCarrier();

            return optionalSim.isPresent() ?
                    optionalSim.orElse(SimIdentifier.empty) == simId :
                    null;
        }
    }

    /**
     * Same scheme again for data, using the system default data subscription or the loader's
     * default SIM.
     */
    private Boolean getDataPreference(int subId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return subId == SubscriptionManager.getDefaultDataSubscriptionId();
        } else {
            OptionalValue optionalSim = loader.getDefaultSim();

            return optionalSim.isPresent() ? optionalSim.orElse(SimIdentifier.empty) == simId : null;
        }
    }


    /**
     * Called only after a changed subscriber has been saved to the store.
     */
    public interface SimChangeListener {
        void onSimUpdated(SimSubscriberInfo previousSim, SimSubscriberInfo currentSim);
    }

}
