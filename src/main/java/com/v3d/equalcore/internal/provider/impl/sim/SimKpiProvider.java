/*
 * Keeps one SimSlotMonitor per active SIM slot and serves their SIM KPI parts on request. onStart
 * checks the location and phone permission groups and then either starts or stops monitoring.
 * start builds one SimInfoProvider for the current SIMs and stores a started monitor per SIM in
 * slotProviders, keyed by slot index; stop stops all of them and empties the map. The map is
 * locked on itself in start, stop, getSimKpiPart and getProviderFor. KPI requests are answered by
 * copying a monitor's part for the active SIM, a given slot, or all slots. onSimUpdated, the
 * listener handed to each monitor, posts a SIM_INFORMATION_CHANGED boot KPI.
 */
package com.v3d.equalcore.internal.provider.impl.sim;

import android.os.Build;
import android.os.Bundle;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.ticket.EQPermissionsGroup;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.api.cache.PreferenceStore;
import com.v3d.equalcore.internal.configuration.model.settings.SmsFlag;
import com.v3d.equalcore.internal.enums.EQBootFlag;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.MultiSimKpiPart;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.Envelope;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.KpiConverter;
import com.v3d.equalcore.internal.provider.KpiStartPolicy;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimInfoProvider;
import com.v3d.equalcore.internal.provider.impl.sim.telephony.SimTelephonyInfo;
import com.v3d.equalcore.internal.provider.impl.sim.factory.SimProviderFactory;
import com.v3d.equalcore.internal.reflect.ReflectorRegistry;
import com.v3d.equalcore.internal.utils.OptionalValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SimKpiProvider extends BaseKpiProvider<SmsFlag> implements KpiConverter, KpiStartPolicy, SimSlotMonitor.SimChangeListener {

    /**
     * Permissions needed to read the SIM information
     */
    public static final String[] requiredPermissions = {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_PHONE_STATE"
    };

    /**
     * Manage all Sim slot providers
     */
    public HashMap<Integer, SimSlotMonitor> slotProviders;

    /**
     * Supplies the SIM006 overload from the agent settings and the managers used to build the boot
     * KPI.
     */
    public ManagerRegistry configManager;

    /**
     * Backing store wrapped per SIM in a SimPreferenceStore, whose keys end with the subscription
     * id.
     */
    public PreferenceStore preferences;

    /**
     * Filter handed to each SimProviderFactory built in start.
     */
    public KpiAnonymousFilter anonymousFilter;

    /**
     * Source of the active SIM list, the default subscription and the active-SIM choice; it is
     * also handed to each monitor.
     */
    public SimInfoManager simInfoManager;

    /**
     * Starts or stops the SIM monitoring depending on the granted permissions.
     */
    @Override
    public void onStart() {

        EQLog.i("ACME-EQ-KPI-PROVIDER", "alertPermissionsChange()");

        final String[] telephonyPermissions;
        // On API 28 and later the PHONE group is checked; on earlier releases the CALL_LOG_OLD
        // group is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            telephonyPermissions = EQPermissionsGroup.PERMISSION_GROUP_PHONE;
        } else {
            telephonyPermissions = EQPermissionsGroup.PERMISSION_GROUP_CALL_LOG_OLD;
        }
        // Both the location group and the telephony group must be granted; if either is missing,
        // all monitors are stopped, so a revoked permission takes effect here.
        if (permissionChecker.areAllGroupsGranted(EQPermissionsGroup.PERMISSION_GROUP_LOCATION)
                && permissionChecker.areAllGroupsGranted(telephonyPermissions)) {

            // The running flag keeps a repeated onStart from calling start again while monitoring
            // is on.
            if (!running.get()) start();

        } else {
            //Permission revoked -> stop all
            stop();
        }

    }

    /**
     * Per-KPI start and stop decisions are not supported here; both methods throw
     * UnsupportedOperationException.
     */
    @Override
    public boolean isStartable(int kpiId, EQKpiInterface pKpi) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isStoppable(int kpiId, EQKpiInterface pKpi) {
        throw new UnsupportedOperationException();
    }

    /**
     * Lists the two part types that processKpi accepts, built as an anonymous ArrayList with an
     * instance initializer.
     */
    @Override
    public ArrayList<Class<? extends EQKpiInterface>> getKpiClasses() {
        return new ArrayList<Class<? extends EQKpiInterface>>() {
            {
                add(EQSimKpiPart.class);
                add(MultiSimKpiPart.class);
            }
        };
    }

    @Override
    public void start() {

        // start is public, so it checks requiredPermissions itself instead of relying on onStart.
        if (permissionChecker.areAllGroupsGranted(requiredPermissions)) {

            if (getConfig().isEnabled()) {

                List<SimIdentifier> activeSimIds = simInfoManager.getSimIdentifiers();

                // With no active SIM, no monitor is built, but running is still set to true below.
                if (!activeSimIds.isEmpty()) {

                    // The indicator id overloaded for SIM006 in the agent settings is passed on to
                    // every slot monitor.
                    final String operatorIndicatorId = configManager.getAgentSettingsManager().getOverloadedKpi("SIM006");
                    final Integer defaultSubId = simInfoManager.getDefaultSubscriptionId();

                    // A null default subscription id reaches the factory as Integer.MAX_VALUE,
                    // that is 2147483647.
                    SimProviderFactory repositoryManager = new SimProviderFactory(
                            defaultSubId != null ? defaultSubId : Integer.MAX_VALUE,
                            anonymousFilter,
                            new ReflectorRegistry());

                    // This start call builds one SimInfoProvider, and every SIM shares it.
                    final SimInfoProvider simInfoProvider = new SimInfoProvider(context,
                            repositoryManager.getProviders(),
                            permissionChecker);

                    // Holding the map lock keeps stop and the lookups from running while monitors
                    // are being added.
                    synchronized (slotProviders) {

                        for (SimIdentifier simId : activeSimIds) {

                            // The slot index becomes the map key, which is how
                            // getSimKpiPart(kpiId) and getProviderFor find the monitor later.
                            startSimKpi(simId.getSlotIndex(), simId, simInfoProvider, repositoryManager, operatorIndicatorId);
                        }
                    }
                }

                running.set(true);

            } else {

                EQLog.i("ACME-EQ-KPI-PROVIDER", "Service disabled");
            }
        } else {

            EQLog.w("ACME-EQ-KPI-PROVIDER", "Miss the ACCESS_COARSE_LOCATION and/or READ_PHONE_STATE permission to listen the radio information");
        }
    }

    /**
     * Builds, stores and starts the monitor for one SIM; the caller already holds the
     * slotProviders lock.
     */
    private void startSimKpi(int slotIndex, SimIdentifier simId, SimInfoProvider simInfoProvider,
                             SimProviderFactory repositoryManager, String operatorIndicatorId) {

        //Get SIM info using available APIs
        final SimTelephonyInfo simInfo = simInfoProvider.getTelephonyInfo(simId);

        // Without telephony info the SIM gets no monitor, so a lookup for its slot yields an empty
        // part.
        if (simInfo != null) {

            // Each monitor gets its own preference store keyed by the SIM's subscription id, and
            // this provider as its change listener.
            final SimSlotMonitor slotMonitor = new SimSlotMonitor(simInfo,
                    repositoryManager.getProviders(),
                    simInfoManager,
                    new SimPreferenceStore(simId, preferences),
                    this,
                    operatorIndicatorId);

            // The monitor is stored before it starts, so a later stop reaches it.
            slotProviders.put(slotIndex, slotMonitor);

            slotMonitor.start();
        }
    }

    /**
     * Stops each stored monitor and then empties the map under the lock; with an empty map it only
     * clears the running flag.
     */
    @Override
    public void stop() {

        synchronized (slotProviders) {

            for (Integer slotNumber : slotProviders.keySet()) {

                SimSlotMonitor slotMonitor = slotProviders.get(slotNumber);
                if (slotMonitor != null) {
                    slotMonitor.stop();
                }
            }

            // Clearing only after every monitor has stopped leaves the map empty for the next
            // start.
            slotProviders.clear();
        }

        running.set(false);
    }

    /**
     * Picks the active SIM through SimInfoManager (the only SIM, or the default-SIM lookup) and
     * returns its monitor's part; with no SIM or no monitor, a new empty part is returned.
     */
    public EQSimKpiPart getActiveSimKpiPart() {

        EQSimKpiPart kpi = new EQSimKpiPart();

        OptionalValue<SimIdentifier> activeSimResult = simInfoManager.getActiveSim();
        SimSlotMonitor slotProvider = getProviderFor(activeSimResult.getValue());
        if (slotProvider != null) kpi = slotProvider.getKpiPart();

        return kpi;
    }

    @Override
    public EQKpiInterface processKpi(EQKpiInterface part) {

        // Only the two types from getKpiClasses are handled; any other part throws
        // UnsupportedOperationException.
        if (part instanceof EQSimKpiPart) {

            //Return the Sim of the active SIM
            return copyKpiFields((EQSimKpiPart) part, getActiveSimKpiPart());

        } else if (part instanceof MultiSimKpiPart) {

            //Return the list of all Sim information
            return fillMultiSimKpi((MultiSimKpiPart) part);

        } else {

            throw new UnsupportedOperationException();
        }
    }

    /**
     * Activity checks are not supported either; both methods throw for every KPI.
     */
    @Override
    public boolean isActiveFor(EQKpiInterface kpi) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isInactiveFor(EQKpiInterface kpi) {
        throw new UnsupportedOperationException();
    }

    /**
     * This method is used in order to gather the SIM states for each SIM active on the device.
     */
    public MultiSimKpiPart fillMultiSimKpi(MultiSimKpiPart part) {

        // Collects one part per stored monitor in HashMap key order, which is not guaranteed to be
        // slot order.
        ArrayList<EQSimKpiPart> parts = new ArrayList<>();

        for (Integer slotNumber : slotProviders.keySet()) {

            SimSlotMonitor slotMonitor = slotProviders.get(slotNumber);
            if (slotMonitor != null) {

                parts.add(slotMonitor.getKpiPart());
            }
        }

        part.setSimKpiParts(parts);

        return part;
    }

    @Override
    public EQKpiInterface convertKpi(int kpiId, EQKpiInterface model) {

        // kpiId is read as a slot index, and a model that is not an EQSimKpiPart makes the cast
        // throw ClassCastException.
        return copyKpiFields((EQSimKpiPart) model, getSimKpiPart(kpiId));
    }

    /**
     * This method is used to gather the SIM state of the given slot index.
     */
    public EQSimKpiPart getSimKpiPart(int kpiId) {

        // Starting from an empty part means kpiId -1, or a slot with no monitor, yields an empty
        // part rather than null.
        EQSimKpiPart part = new EQSimKpiPart();

        //Set SIM information
        synchronized (slotProviders) {

            //Check id value
            if (kpiId >= 0) {

                SimSlotMonitor slotMonitor = slotProviders.get(kpiId);

                if (slotMonitor != null) {

                    //Set kpi part data
                    part = slotMonitor.getKpiPart();
                }
            }
        }

        return part;
    }

    /**
     * A null identifier yields null without taking the lock.
     */
    private SimSlotMonitor getProviderFor(SimIdentifier simId) {

        if (simId != null) {

            synchronized (this.slotProviders) {

                // Returns null unless a monitor is stored for the slot index.
                if (this.slotProviders.containsKey(simId.getSlotIndex())) {

                    return this.slotProviders.get(simId.getSlotIndex());
                }
            }
        }

        return null;
    }

    /**
     * Private method to copy fields from a kpi to the another one.
     *
     * @param destKpi Kpi destination
     * @param srcKpi  Kpi source
     * @return destKpi object
     */
    private EQSimKpiPart copyKpiFields(EQSimKpiPart destKpi, EQSimKpiPart srcKpi) {

        // Copies eleven fields and returns the destination either way, so a null source leaves it
        // untouched and callers can still return it directly.
        if (srcKpi != null) {

            destKpi.setSubscriptionId(srcKpi.getSubscriptionId());
            destKpi.setSlotNumber(srcKpi.getSlotNumber());
            destKpi.setUserPreferenceData(srcKpi.getProtoUserPreferenceData());
            destKpi.setUserPreferenceMessage(srcKpi.getProtoUserPreferenceMessage());
            destKpi.setUserPreferenceVoice(srcKpi.getProtoUserPreferenceVoice());
            destKpi.setImsi(srcKpi.getImsi());
            destKpi.setMcc(srcKpi.getProtoMcc());
            destKpi.setMnc(srcKpi.getProtoMnc());
            destKpi.setMsisdn(srcKpi.getProtoMsisdn());
            destKpi.setOperatorLabel(srcKpi.getOperatorLabel());
            destKpi.setStatus(srcKpi.getStatus());
        }

        return destKpi;
    }

    /**
     * The old and new values are not inspected: any reported change posts exactly one boot KPI.
     */
    @Override
    public void onSimUpdated(SimSubscriberInfo oldSimInfo, SimSubscriberInfo newSimInfo) {
        //Send the SIM_INFORMATION_CHANGED boot event
        final Bundle bootExtra = new Bundle();
        bootExtra.putSerializable("isResult", false);

        final KpiCollector kpiCollector = KpiCollector.getInstance();

        // The shared KpiCollector builds the boot KPI from the provider and user-metrics managers
        // of configManager.
        KpiEnvelopeDispatcher.postEnvelope((Envelope) new KpiEnvelope(kpiCollector.createBootKpi(EQBootFlag.SIM_INFORMATION_CHANGED,
                configManager.getProviderManager(),
                configManager.getUserMetricsManager())), configManager);
    }

    /**
     * Protected, so only subclasses or classes in this package can create an instance; every base
     * argument is null or 0.
     */
    protected SimKpiProvider() {
        super(null, null, null, null, null, null, null, 0);
    }
}
