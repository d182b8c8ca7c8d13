/*
 * Collects coverage samples of signal strength for each SIM slot and for Wi-Fi, while the config
 * enables it and location permissions are granted. start registers two listeners on the provider
 * service. Radio events are routed by slot index to a SimCoverageDetector, and Wi-Fi RSSI events
 * go to the single WifiCoverageTracker. When a detector accepts a change, its finished coverage
 * copy is handed to startGpsCollection and a new coverage period begins. stop clears the slot map
 * and unregisters both listeners, and the running flag keeps start from registering twice.
 */
package com.v3d.equalcore.internal.provider.coverage;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.ticket.EQPermissionsGroup;
import com.v3d.equalcore.internal.configuration.model.provider.CoverageSettings;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.KpiProviderListener;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.ProviderService.ProviderEventListener;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.events.EQRadioNetstatChanged;
import com.v3d.equalcore.internal.provider.events.EQRadioRssiChanged;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class SlmCoverageProvider extends BaseKpiProvider<CoverageSettings> {

    private static final String TAG = "V3D-EQ-COVERAGE-SLM";

    /**
     * Coverage RSSI filtered data structure for each SIM
     */
    public HashMap<Integer, SimCoverageDetector> coverageTrackers = new HashMap<>();
    public final SimInfoManager simInfoManager;

    /**
     * Both listeners are kept so that stop can unregister the exact instances that start
     * registered.
     */
    public KpiProviderListener coverageListener;
    public KpiProviderListener wifiListener;

    public final ProviderService providerService;

    /**
     * Coverage RSSI filtered data structure for WIFI
     */
    public final WifiCoverageTracker wifiTracker;

    /**
     * Permission required by probe
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    public String[] getRequiredPermissions() {
        return REQUIRED_PERMISSIONS;
    }

    @Override
    public boolean isEnabledByConfig() {
        return this.getConfig().isEnabled();
    }

    @Override
    public void onStart() {
        EQLog.i("V3D-EQ-KPI-PROVIDER", "alertPermissionsChange()");

        // Reacts to permission changes: with the location group granted it starts unless already
        // running, otherwise it stops, which drops every slot detector.
        if (permissionChecker.areAllGroupsGranted(EQPermissionsGroup.PERMISSION_GROUP_LOCATION)) {
            if (!running.get()) {
                start();
            }
        } else {
            stop();
        }

    }

    public SlmCoverageProvider(Context context,
                               CoverageSettings config,
                               EngineController engineController,
                               PermissionContext permissionContext,
                               ProviderEventListener providerEventListener,
                               SimInfoManager simManager,
                               ProviderService provider,
                               Looper looper) {
        super(context, config, engineController, permissionContext, provider, looper, providerEventListener, 3);

        this.providerService = provider;

        // The Wi-Fi tracker is created once and stop never resets it, so its last Wi-Fi reference
        // and its start flag carry over across stop and start.
        wifiTracker = new WifiCoverageTracker(provider);
        simInfoManager = simManager;
    }

    @Override
    public void start() {

        EQLog.v(TAG, "Start SLM Coverage");

        // Without this guard a second start would register a second pair of listeners, and every
        // event would be processed twice.
        if (running.get()) {
            EQLog.w("V3D-EQ-KPI-PROVIDER", "Coverage service is already running");
            return;
        }

        if (isEnabledByConfig()) {
            EQLog.i(TAG, "Service is enabled");

            //Check the required permissions
            if (permissionChecker.areAllPermissionsGranted(REQUIRED_PERMISSIONS)) {
                /**
                 * RADIO LISTENER
                 */
                coverageListener = new KpiProviderListener() {

                    @Override
                    public void onEvent(EQKpiEvents eventId, long time, boolean isLazy, EQKpiEventInterface event, EQSnapshotKpi snapshot) {

                        if (eventId == EQKpiEvents.RADIO_NETSTAT_CHANGED
                                || eventId == EQKpiEvents.RADIO_RSSI_CHANGED) {

                            // Net type selects the sources: 0 means radio only, 1 means Wi-Fi
                            // only, and any other value enables both listeners' processing.
                            EQRadioKpiPart lRadio = snapshot.getRadioInfo();
                            EQLog.i(TAG, "Receive radio information : " + lRadio + " For event : EVENT_ON_RADIO_CHANGE");

                            // Net type parameters
                            if ((getConfig().getNetType() != 1)) {

                                // Check for SIM id
                                if (event instanceof EQRadioRssiChanged) {
                                    EQRadioRssiChanged radioEvent = (EQRadioRssiChanged) event;
                                    // The lookup is by slot index. A slot missing from the map,
                                    // for example after stop cleared it, gives null, which
                                    // processRadio ignores.
                                    SimCoverageDetector tracker = coverageTrackers.get(radioEvent.getSimIdentifier().getSlotIndex());
                                    processRadio(tracker, lRadio);
                                }

                                if (event instanceof EQRadioNetstatChanged) {
                                    // Netstat events take the same path as RSSI events, so a
                                    // change in coverage state can also close a sequence through
                                    // the acceptLost rule.
                                    EQRadioNetstatChanged networkStatByService = (EQRadioNetstatChanged) event;
                                    SimCoverageDetector tracker = coverageTrackers.get(networkStatByService.getSimIdentifier().getSlotIndex());
                                    processRadio(tracker, lRadio);
                                }

                            }

                        }
                    }

                    @Override
                    public HashSet<EQKpiEvents> getEvents() {
                        HashSet<EQKpiEvents> lHashSet = new HashSet<>(2);
                        lHashSet.add(EQKpiEvents.RADIO_RSSI_CHANGED);
                        lHashSet.add(EQKpiEvents.RADIO_NETSTAT_CHANGED);
                        return lHashSet;
                    }

                    @Override
                    public String getIdentifier() {
                        return "COVERAGE";
                    }
                };

                providerService.registerListener(coverageListener);

                /**
                 * WIFI LISTENER
                 */
                wifiListener = new KpiProviderListener() {

                    @Override
                    public void onEvent(EQKpiEvents eventId, long time, boolean isLazy, EQKpiEventInterface event, EQSnapshotKpi snapshot) {

                        if (eventId == EQKpiEvents.WIFI_RSSI_CHANGED) {

                            EQWiFiKpiPart wifiInfo = snapshot.getWiFiInfo();
                            EQLog.i(TAG, "Receive wifi information: " + wifiInfo + " For event : EVENT_ON_WIFI_CHANGE");

                            // Net type parameters
                            if ((getConfig().getNetType() != 0)) {

                                // Example: max -30, min -90, offset 5, previous -70, new -64. The
                                // value is within range and the offset 6 is at least 5, so true is
                                // returned if both samples are under coverage and within the time
                                // limit.
                                if (wifiTracker.detectChange(wifiInfo, getConfig().getRssiThresholdMax(),
                                        getConfig().getRssiThresholdMin(), getConfig().getOffsetMin(), getConfig().getTimeLimit(),
                                        getConfig().isAcceptLost())) {
                                    // finish must run before startOrRestart, because
                                    // startOrRestart replaces the tracker's coverage object that
                                    // finish clones. The current time in milliseconds serves as
                                    // both the session id and the scenario id of the copy.
                                    startGpsCollection(wifiTracker.finish(System.currentTimeMillis()));
                                    wifiTracker.startOrRestart();
                                }
                            }

                        }
                    }

                    @Override
                    public HashSet<EQKpiEvents> getEvents() {
                        // WIFI_STATUS_CHANGED is subscribed, but onEvent acts only on
                        // WIFI_RSSI_CHANGED, so status events pass through without effect.
                        HashSet<EQKpiEvents> lHashSet = new HashSet<>(2);
                        lHashSet.add(EQKpiEvents.WIFI_RSSI_CHANGED);
                        lHashSet.add(EQKpiEvents.WIFI_STATUS_CHANGED);
                        return lHashSet;
                    }


                    @Override
                    public String getIdentifier() {
                        return "COVERAGE";
                    }
                };

                providerService.registerListener(wifiListener);

                //We restart the coverage detectors for the restart case
                for (int i = 0; i < coverageTrackers.size(); i++) {
                    // Restarts the slot detectors left in the map. stop clears the map, so after a
                    // stop this loop finds nothing to restart.
                    coverageTrackers.get(i).start();
                }
                wifiTracker.start();

                // The flag is set before the slot detectors are created, so a concurrent start
                // check already sees the provider as running.
                running.set(true);

                // Init a coverage detector for each slot
                for (SimIdentifier simIdentifier : simInfoManager.getSimIdentifiers()) {
                    // A detector is created for each slot reported by the SIM manager, and put
                    // replaces any detector already held for that slot. A new detector's coverage
                    // is only recorded with the collector once its first accepted change calls
                    // startOrRestart.
                    coverageTrackers.put(simIdentifier.getSlotIndex(), new SimCoverageDetector(simIdentifier, providerService));
                }

            } else {
                EQLog.i(TAG, "Miss ACCESS_COARSE_LOCATION and/or ACCESS_FINE_LOCATION permission to run properly");
            }
        } else {
            EQLog.i(TAG, "Service is disabled");
        }

    }

    private void processRadio(SimCoverageDetector tracker, EQRadioKpiPart kpi) {
        // The config thresholds are read again on each event, so a config change takes effect at
        // the next radio sample. An accepted change is finished, sent out and restarted in the
        // same order as for Wi-Fi.
        if (tracker != null && tracker.detectChange(kpi, getConfig().getRssiThresholdMax(), getConfig().getRssiThresholdMin(),
                getConfig().getOffsetMin(), getConfig().getTimeLimit(), getConfig().isAcceptLost())) {
            startGpsCollection(tracker.finish(System.currentTimeMillis()));
            tracker.startOrRestart();
        }
    }

    @Override
    public void stop() {
        EQLog.v(TAG, "stopProvider()");

        // The flag is cleared first so that onStart and start see the provider as stopped.
        running.set(false);

        // Dropping the detectors discards each slot's reference radio sample and its open
        // coverage. start rebuilds them from the SIM manager.
        coverageTrackers.clear();

        // Remove radio listener
        if (coverageListener != null) {
            providerService.unregisterListener(coverageListener);
            // Nulling the field makes a repeated stop skip unregistering.
            coverageListener = null;
        }

        // Remove Wifi Rssi listener
        if (wifiListener != null) {
            providerService.unregisterListener(wifiListener);
            wifiListener = null;
        }

    }

    /**
     * This provider produces no KPI on request. Its output goes only through startGpsCollection.
     */
    @Override
    public EQKpiInterface processKpi(EQKpiInterface kpi) {
        return null;
    }

    @Override
    public boolean isActiveFor(EQKpiInterface kpi) {
        // Always false, so this provider never claims any KPI as active or inactive, and its
        // coverage output reaches the rest of the engine only through startGpsCollection.
        return false;
    }

    @Override
    public boolean isInactiveFor(EQKpiInterface kpi) {
        return false;
    }

    @Override
    public ArrayList<Class<? extends EQKpiInterface>> getKpiClasses() {
        return null;
    }

}
