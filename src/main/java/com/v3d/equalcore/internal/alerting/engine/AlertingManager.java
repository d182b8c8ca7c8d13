/*
 * Keeps the user's alerts in memory: volume, battery, no-coverage and outgoing-call-duration
 * alerts. Changes are saved through alertStore, and each alert's completion is recomputed when new
 * data arrives. start() registers with the KPI provider, the alerting cubes and the data
 * observable, loads every alert from the store and broadcasts the alert with the highest
 * completion; stop() undoes each registration and clears memory. Data enters through onEvent,
 * update and the cube callbacks, and each path ends in refreshAlerts on the matching list. Create
 * and remove requests go through a type index to per-type upsert and remove methods, which keep
 * each typed list and the combined alerts list in step.
 */
package com.v3d.equalcore.internal.alerting.engine;

import android.content.Context;
import android.os.Bundle;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.alerting.alert.EQAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQApplicationVolumeAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQBatteryAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQCellularVolumeAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQNoCoverageAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQOutgoingCallDurationAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQRoamingVolumeAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQWiFiVolumeAlert;
import com.v3d.equalcore.external.manager.result.data.EQData;
import com.v3d.equalcore.external.manager.result.data.light.EQApplicationVolumeDataLight;
import com.v3d.equalcore.external.manager.result.data.light.EQCoverageDataLight;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.alerting.cube.volume.AppsVolumeAlertingCube;
import com.v3d.equalcore.internal.alerting.engine.alert.ApplicationVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.BaseAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.BatteryAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.CellularVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.NoCoverageAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.OutgoingCallDurationAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.RoamingVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.WifiVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.callbacks.AlertLifecycle;
import com.v3d.equalcore.internal.alerting.engine.callbacks.ResultListener;
import com.v3d.equalcore.internal.alerting.engine.database.AlertingDatabase;
import com.v3d.equalcore.internal.alerting.engine.registry.AlertEngineRegistry;
import com.v3d.equalcore.internal.api.AlertManager;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.rule.ActiveOnlyRule;
import com.v3d.equalcore.internal.cube.exception.NotInitializedException;
import com.v3d.equalcore.internal.alerting.database.AlertingCubeDatabase;
import com.v3d.equalcore.internal.alerting.battery.BatteryAlertCube;
import com.v3d.equalcore.internal.alerting.voice.VoiceAlertCube;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.KpiProviderListener;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.tasks.AbstractManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Observable;
import java.util.Observer;

/**
 * The same instance is the public alert API and the listener for KPI events, cube results and
 * observed data, so every callback reads and changes the same shared lists.
 */
public class AlertingManager extends AbstractManager<ActiveOnlyRule> implements AlertManager, AlertLifecycle, ResultListener, KpiProviderListener, Observer {

    /**
     * Used both as the manager name returned by getName and getIdentifier and as the tag for every
     * log line here.
     */
    private static final String ALERTING = "ALERTING";
    public final AlertingCubeDatabase cubeManager;
    public final AlertingDatabase alertStore;
    public final ProviderService eventRegistry;
    public final BroadcastSender broadcaster;
    /**
     * Only its billing period is read, as the input passed to each alert's computeValue in
     * refreshAlerts.
     */
    public final PrivacySettingsManager billingInfo;
    public final AlertEngineRegistry dataObservable;

    /**
     * One scheduler per SIM slot, built in the constructor with its slot index, which it later
     * reports as getRuleId; no code here adds or removes entries after construction.
     */
    public final List<AlertScheduler> slots = new ArrayList<>();
    /**
     * Holds application, cellular, roaming and WiFi volume alerts together; the typed getters and
     * lookups filter it with instanceof. start() replaces this list object, so a reference to the
     * earlier list no longer sees changes.
     */
    public ArrayList<BaseAlert> volumeAlerts = new ArrayList<>();
    public ArrayList<BatteryAlert> batteryAlerts = new ArrayList<>();
    public ArrayList<NoCoverageAlert> noCoverageAlerts = new ArrayList<>();
    public ArrayList<OutgoingCallDurationAlert> outgoingCallAlerts = new ArrayList<>();
    // All alerts
    public ArrayList<BaseAlert> alerts = new ArrayList<>();
    // Last no coverage duration per SIM slot
    public List<Long> noCoverageDurations = new ArrayList<>();

    public AlertingManager(Context context,
                           ActiveOnlyRule manager,
                           AlertingCubeDatabase cubeManager,
                           ProviderService eventRegistry,
                           PrivacySettingsManager billingInfo,
                           AlertingDatabase alertStore,
                           ManagerRegistry managerRegistry,
                           BroadcastSender broadcaster,
                           AlertEngineRegistry dataObservable) {
        super(context, manager);
        this.cubeManager = cubeManager;
        this.alertStore = alertStore;
        this.eventRegistry = eventRegistry;
        this.broadcaster = broadcaster;
        this.billingInfo = billingInfo;
        this.dataObservable = dataObservable;
        // With a slot count of zero no scheduler exists and noCoverageDurations stays empty, so
        // coverage events match no scheduler.
        int countSim = managerRegistry.getDeviceInformationManager().getDeviceInformation().getSimSlotCount();
        for (int i = 0; i < countSim; ++i) {
            slots.add(new AlertScheduler(i, this));
            // Each slot starts at -1, the same value written whenever that slot's scheduler is
            // stopped.
            noCoverageDurations.add(-1L);
        }
    }

    @Override
    public String getName() {
        return ALERTING;
    }

    @Override
    public String getIdentifier() {
        return getName();
    }

    /**
     * An id of -1 marks an alert that has not been stored yet. Insert appends it to volumeAlerts
     * and alerts. Update swaps in the given object at the first application volume alert with the
     * same id.
     * False is returned when the store call fails or no id matches.
     */
    private boolean upsertApplicationVolumeAlert(ApplicationVolumeAlert alert) {
        if (alert.getId() == -1) {
            if (alertStore.insertApplicationVolumeAlert(alert)) {
                this.volumeAlerts.add(alert);
                this.alerts.add(alert);
                return true;
            }
        } else if (alertStore.updateApplicationVolumeAlert(alert)) {
            ListIterator<BaseAlert> alerts = volumeAlerts.listIterator();
            while (alerts.hasNext()) {
                BaseAlert a = alerts.next();
                if (a instanceof ApplicationVolumeAlert && a.getId() == alert.getId()) {
                    alerts.set(alert);
                    // The combined list holds the old object for this alert, so it is swapped too;
                    // without this, alerts would keep returning the stale instance.
                    replaceInAlerts(alert);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches on exact runtime class and id, so an alert of another type that shares the id is
     * left alone; when nothing matches the list is unchanged.
     */
    private void replaceInAlerts(BaseAlert alert) {
        ListIterator<BaseAlert> it = this.alerts.listIterator();
        while (it.hasNext()) {
            BaseAlert a = it.next();
            if (a.getClass() == alert.getClass() && a.getId() == alert.getId()) {
                it.set(alert);
                return;
            }
        }
    }

    @Override
    public void start() {
        // Listeners are registered before the stored alerts are loaded, so callbacks during
        // loading see the lists as they were before start().
        eventRegistry.registerListener(this);
        registerCubesListener();
        // Load all volume alerts from the database
        volumeAlerts = new ArrayList<BaseAlert>() {{
            addAll(alertStore.getApplicationVolumeAlerts());
            addAll(alertStore.getCellularVolumeAlerts());
            addAll(alertStore.getRoamingVolumeAlerts());
            addAll(alertStore.getWirelessVolumeAlerts());
        }};
        // The lists returned by the store become the manager's own lists; later upserts and
        // removals add to and remove from these same objects.
        batteryAlerts = alertStore.getBatteryAlerts();
        noCoverageAlerts = alertStore.getNoCoverageAlerts();
        outgoingCallAlerts = alertStore.getOutgoingCallDurationAlerts();
        // alerts is not emptied here; only stop() clears it, so start() has to follow stop() or a
        // fresh manager, or every alert would be listed twice.
        alerts.addAll(volumeAlerts);
        alerts.addAll(batteryAlerts);
        alerts.addAll(noCoverageAlerts);
        alerts.addAll(outgoingCallAlerts);
        if (!alerts.isEmpty()) {
            // refreshAlerts recomputes every loaded alert, which may broadcast completed alerts.
            // It already ends with its own closest-alert broadcast before the lines below look up
            // the closest alert once more.
            refreshAlerts(alerts);
            BaseAlert alert = startInternal();
            if (alert != null) {
                notifyClosestAlert(alert);
            }
        }

        // Observe data observable
        dataObservable.addObserver(this);
    }

    @Override
    public void stop(EQKpiEvents eventId) {
        eventRegistry.unregisterListener(this);
        unregisterCubesListener();
        this.volumeAlerts.clear();
        this.batteryAlerts.clear();
        this.noCoverageAlerts.clear();
        this.outgoingCallAlerts.clear();
        // Lists are cleared in place, so the objects returned by getBatteryAlerts,
        // getNoCoverageAlerts, getOutgoingCallDurationAlerts and getAlerts become empty as well.
        this.alerts.clear();

        // Stop the scheduler of every slot
        resetSlots();

        // Stop observing data observable
        dataObservable.deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Forward new data to the battery and voice cubes while they have alerts
        if (observable instanceof AlertEngineRegistry) {
            // Only EQData coming from the registry is handled; any other observable or payload
            // type is ignored.
            if (data instanceof EQData) {
                EQData eqData = (EQData) data;
                EQLog.v(ALERTING, new StringBuilder("notifyAlertingCubes(").append(eqData.getClass()).append(")").toString());
                // Both cube calls share one try, so a NotInitializedException from the battery
                // cube also skips the voice cube for that data item.
                try {
                    // A cube gets data only while alerts of its type exist; with no battery
                    // alerts, battery data is not forwarded at all.
                    if (!batteryAlerts.isEmpty()) {
                        cubeManager.getCube(BatteryAlertCube.class).onDataReceived(eqData);
                    }

                    if (!outgoingCallAlerts.isEmpty()) {
                        cubeManager.getCube(VoiceAlertCube.class).onDataReceived(eqData);
                    }
                } catch (NotInitializedException e) {
                    EQLog.w(ALERTING, e.getMessage());
                }
            }
        }
    }

    @Override
    public void refreshAlerts() {
        // This overload only starts the cubes; it computes no completion, unlike
        // refreshAlerts(List).
        this.cubeManager.startCubes();
    }

    private void registerCubesListener() {
        // One try covers all three cubes: if the battery cube is not initialized, the voice and
        // application volume cubes are not registered either. unregisterCubesListener follows the
        // same pattern.
        try {
            EQLog.v(ALERTING, "registerCubesListener()");
            // Register listener to all alerting cubes
            cubeManager.getCube(BatteryAlertCube.class).addListener(this);
            cubeManager.getCube(VoiceAlertCube.class).addListener(this);
            cubeManager.getCube(AppsVolumeAlertingCube.class).addListener(this);
        } catch (NotInitializedException e) {
            EQLog.w(ALERTING, e.toString());
        }
    }

    /**
     * Used by stop() and by removeNoCoverageAlert once no no-coverage alert is left.
     */
    private void resetSlots() {
        for (AlertScheduler slot : slots) {
            slot.stop();
            storeNoCoverageDuration(slot.getRuleId(), -1L);
        }
    }

    private void unregisterCubesListener() {
        try {
            EQLog.v(ALERTING, "unregisterCubesListener()");
            cubeManager.getCube(BatteryAlertCube.class).removeListener();
            cubeManager.getCube(VoiceAlertCube.class).removeListener();
            cubeManager.getCube(AppsVolumeAlertingCube.class).removeListener();
        } catch (NotInitializedException e) {
            EQLog.w(ALERTING, e.toString());
        }
    }

    /**
     * The alert travels as a parcelable under EXTRA_ALERT with action ACTION_CLOSEST_ALERT;
     * sendCompletedAlert uses the same extra key with another action.
     */
    private void notifyClosestAlert(BaseAlert alert) {
        EQLog.i(ALERTING, new StringBuilder("Alert is closest ID: ").append(alert.getId()).append(" + service: ").append(alert.getService()).toString());
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_ALERT", alert);
        broadcaster.sendBroadcastWithExtras(mContext, "ACTION_CLOSEST_ALERT", bundle);
    }

    /**
     * Scans the combined list for the highest completion. Strict greater-than keeps the first
     * alert on ties, so completions 0.2, 0.9, 0.9 select the second alert. The result is null only
     * when alerts is empty.
     */
    private BaseAlert startInternal() {
        BaseAlert closestAlert = null;
        for (BaseAlert alert : alerts) {
            if (closestAlert == null || alert.getCompletion() > closestAlert.getCompletion()) {
                closestAlert = alert;
            }
        }
        // return closest alert
        return closestAlert;
    }

    @Override
    public ArrayList<? extends EQApplicationVolumeAlert> getApplicationVolumeAlerts() {
        ArrayList<ApplicationVolumeAlert> applicationVolumeAlerts = new ArrayList<>();
        for (BaseAlert alert : volumeAlerts) {
            if (alert instanceof ApplicationVolumeAlert) {
                applicationVolumeAlerts.add((ApplicationVolumeAlert) alert);
            }
        }

        // Refresh completion values
        refreshAlerts(applicationVolumeAlerts);

        // Return application volume alerts
        return applicationVolumeAlerts;
    }

    @Override
    public ArrayList<? extends EQCellularVolumeAlert> getCellularVolumeAlerts() {
        // Same pattern as getApplicationVolumeAlerts: filter volumeAlerts by type, refresh, then
        // return the new list.
        ArrayList<CellularVolumeAlert> cellularVolumeAlerts = new ArrayList<>();
        for (BaseAlert alert : volumeAlerts) {
            if (alert instanceof CellularVolumeAlert) {
                cellularVolumeAlerts.add((CellularVolumeAlert) alert);
            }
        }

        // Refresh completion values
        refreshAlerts(cellularVolumeAlerts);

        // Return cellularVolumeAlerts
        return cellularVolumeAlerts;
    }

    @Override
    public ArrayList<? extends EQRoamingVolumeAlert> getRoamingVolumeAlerts() {
        ArrayList<RoamingVolumeAlert> roamingVolumeAlerts = new ArrayList<>();
        for (BaseAlert alert : volumeAlerts) {
            if (alert instanceof RoamingVolumeAlert) {
                roamingVolumeAlerts.add((RoamingVolumeAlert) alert);
            }
        }

        // Refresh completion values
        refreshAlerts(roamingVolumeAlerts);

        // Return roamingVolumeAlerts
        return roamingVolumeAlerts;
    }

    @Override
    public ArrayList<? extends EQBatteryAlert> getBatteryAlerts() {
        // Unlike the volume getters, this returns the live internal list, so a caller that changes
        // it changes the manager's state.
        this.refreshAlerts(batteryAlerts);
        return batteryAlerts;
    }

    @Override
    public ArrayList<? extends EQNoCoverageAlert> getNoCoverageAlerts() {
        // Copies each SIM slot's last duration into alerts whose SIM rule value equals that slot.
        // For example, durations [-1, 4500] give 4500 to an alert with rule value 1 and -1 to one
        // with rule value 0. Alerts with a null rule value keep their previous duration.
        for (int slot = 0; slot < this.noCoverageDurations.size(); ++slot) {
            for (NoCoverageAlert alert : this.noCoverageAlerts) {
                Integer ruleId = alert.getSimRule().getValue();
                if (ruleId != null && ruleId == slot) {
                    alert.setNoCoverageDuration(this.noCoverageDurations.get(slot));
                }
            }
        }
        this.refreshAlerts(noCoverageAlerts);
        return noCoverageAlerts;
    }

    @Override
    public ArrayList<? extends EQOutgoingCallDurationAlert> getOutgoingCallDurationAlerts() {
        this.refreshAlerts(outgoingCallAlerts);
        return outgoingCallAlerts;
    }

    @Override
    public ArrayList<? extends EQWiFiVolumeAlert> getWifiVolumeAlerts() {
        ArrayList<WifiVolumeAlert> wifiVolumeAlerts = new ArrayList<>();
        for (BaseAlert alert : volumeAlerts) {
            if (alert instanceof WifiVolumeAlert) {
                wifiVolumeAlerts.add((WifiVolumeAlert) alert);
            }
        }

        // Refresh completion values
        this.refreshAlerts(wifiVolumeAlerts);

        // Return wifiVolumeAlerts
        return wifiVolumeAlerts;
    }

    @Override
    public EQApplicationVolumeAlert getApplicationVolumeAlert(long identifier) {
        // The first match wins and null is returned when no alert has the id; the volume lookups
        // search only volumeAlerts.
        for (BaseAlert alert : volumeAlerts) {
            if (alert instanceof EQApplicationVolumeAlert && alert.getId() == identifier) {
                return (EQApplicationVolumeAlert) alert;
            }
        }
        return null;
    }

    @Override
    public EQCellularVolumeAlert getCellularVolumeAlert(long identifier) {
        for (BaseAlert alert : volumeAlerts) {
            if (alert instanceof EQCellularVolumeAlert && alert.getId() == identifier) {
                return (EQCellularVolumeAlert) alert;
            }
        }
        return null;
    }

    @Override
    public EQRoamingVolumeAlert getRoamingVolumeAlert(long identifier) {
        for (BaseAlert alert : volumeAlerts) {
            if (alert instanceof EQRoamingVolumeAlert && alert.getId() == identifier) {
                return (EQRoamingVolumeAlert) alert;
            }
        }
        return null;
    }

    @Override
    public EQBatteryAlert getBatteryAlert(long identifier) {
        // The battery, no-coverage and outgoing-call lookups search their own typed lists, so no
        // type check is needed.
        for (BatteryAlert alert : batteryAlerts) {
            if (alert.getId() == identifier) {
                return alert;
            }
        }
        return null;
    }

    @Override
    public EQNoCoverageAlert getNoCoverageAlert(long identifier) {
        for (NoCoverageAlert alert : noCoverageAlerts) {
            if (alert.getId() == identifier) {
                return alert;
            }
        }
        return null;
    }

    @Override
    public EQOutgoingCallDurationAlert getOutgoingCallDurationAlert(long identifier) {
        for (OutgoingCallDurationAlert alert : outgoingCallAlerts) {
            if (alert.getId() == identifier) {
                return alert;
            }
        }
        return null;
    }

    @Override
    public EQWiFiVolumeAlert getWifiVolumeAlert(long id) {
        for (BaseAlert alert : volumeAlerts) {
            if (alert instanceof EQWiFiVolumeAlert && alert.getId() == id) {
                return (EQWiFiVolumeAlert) alert;
            }
        }
        return null;
    }

    @Override
    public List<BaseAlert> getAlerts() {
        return this.alerts;
    }

    @Override
    public void createOrUpdateAlert(EQAlert alert) {
        // The object must be a BaseAlert subclass or the cast throws ClassCastException. The
        // boolean from the upsert is dropped, so callers get no signal when saving fails.
        applyAlert((BaseAlert) alert);
    }

    @Override
    public void removeAlert(EQAlert alert) {
        tryRemoveAlert((BaseAlert) alert);
    }

    @Override
    public EQNoCoverageAlert prepareNoCoverageAlert() {
        // These factories only construct objects; nothing is saved or listed until the object is
        // passed to createOrUpdateAlert.
        return new NoCoverageAlert();
    }

    @Override
    public EQOutgoingCallDurationAlert prepareOutgoingCallDurationAlert() {
        return new OutgoingCallDurationAlert();
    }

    @Override
    public EQBatteryAlert prepareBatteryAlert() {
        return new BatteryAlert();
    }

    @Override
    public EQCellularVolumeAlert prepareCellularVolumeAlert() {
        return new CellularVolumeAlert();
    }

    @Override
    public EQRoamingVolumeAlert prepareRoamingVolumeAlert() {
        return new RoamingVolumeAlert();
    }

    @Override
    public EQApplicationVolumeAlert prepareApplicationVolumeAlert() {
        return new ApplicationVolumeAlert();
    }

    @Override
    public EQWiFiVolumeAlert prepareWifiVolumeAlert() {
        return new WifiVolumeAlert();
    }

    @Override
    public boolean deleteAlert(long identifier) {
        try {
            // Calls deleteBefore on the voice alert cube. The result is true whenever the cube is
            // initialized; otherwise the exception message is logged and false returned.
            cubeManager.getCube(VoiceAlertCube.class).deleteBefore(identifier);
            return true;
        } catch (NotInitializedException e) {
            EQLog.w(ALERTING, e.getMessage());
        }
        return false;
    }

    @Override
    public boolean isAlertActive(long identifier) {
        try {
            // Calls deleteBefore on the application volume cube and returns true unless that cube
            // is not initialized.
            cubeManager.getCube(AppsVolumeAlertingCube.class).deleteBefore(identifier);
            return true;
        } catch (NotInitializedException e) {
            EQLog.w(ALERTING, e.getMessage());
        }
        return false;
    }

    @Override
    public boolean removeAlertById(long identifier) {
        try {
            // Calls deleteBefore on the battery cube and returns true unless that cube is not
            // initialized.
            cubeManager.getCube(BatteryAlertCube.class).deleteBefore(identifier);
            return true;
        } catch (NotInitializedException e) {
            EQLog.w(ALERTING, e.getMessage());
        }
        return false;
    }

    @Override
    public void onNewVolumeData() {
        EQLog.d(ALERTING, "onNewVolumeData()");
        // Cube callback: recomputes every volume alert, which ends with a closest-alert broadcast.
        this.refreshAlerts(volumeAlerts);
    }

    @Override
    public void onNewBatteryData() {
        EQLog.d(ALERTING, "onNewBatteryData()");
        this.refreshAlerts(batteryAlerts);
    }

    @Override
    public void onNewVoiceData() {
        EQLog.d(ALERTING, "onNewVoiceData()");
        this.refreshAlerts(outgoingCallAlerts);
    }

    public <T extends BaseAlert> void refreshAlerts(List<T> alerts) {
        for (T alert : alerts) {
            // Update completion value
            double alertCompletion = alert.computeValue(this.billingInfo.getBillingPeriod());
            boolean update = true;
            // The check uses exact double equality. When the value is unchanged nothing is
            // updated, so a completed alert is not broadcast again while its value stays the same.
            if (alert.getCompletion() == alertCompletion) {
                update = false;
            }

            if (update) {
                alert.setCompletion(alertCompletion);
                //If completion value = 100% and alert not yet completed send broadcast
                if (alertCompletion >= 1 && alert.canShowNotification()) {
                    sendCompletedAlert(alert);
                    alert.setEnabled(false);
                } else if (alertCompletion < 1) {
                    alert.setEnabled(true);
                }

            }

        }
        // The closest alert is taken over the combined list, not just the refreshed list, so every
        // refresh broadcasts the overall closest alert; nothing is sent when no alert exists.
        BaseAlert closest = startInternal();
        if (closest != null) {
            notifyClosestAlert(closest);
        }
    }

    private boolean removeApplicationVolumeAlert(ApplicationVolumeAlert alert) {
        // An id of -1 marks an alert never saved, so there is nothing to delete and false is
        // returned without touching the store.
        if (alert.getId() != -1) {
            if (alertStore.deleteApplicationVolumeAlert(alert)) {
                Iterator<BaseAlert> alerts = volumeAlerts.iterator();
                BaseAlert a;
                while (alerts.hasNext()) {
                    a = alerts.next();
                    if (a instanceof ApplicationVolumeAlert && a.getId() == alert.getId()) {
                        // List.remove(Object) drops the matched object from the combined list
                        // first. The iterator walks volumeAlerts, a different list, so the
                        // iteration is not disturbed. False is returned when the store deletes but
                        // no in-memory alert has the id.
                        this.alerts.remove(a);
                        alerts.remove();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Public so it can be reached outside refreshAlerts; it broadcasts without changing the
     * alert's enabled state.
     */
    public void sendCompletedAlert(BaseAlert alert) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_ALERT", alert);

        broadcaster.sendBroadcastWithExtras(mContext, "ACTION_COMPLETED_ALERT", bundle);
    }

    @Override
    public void onResult(int slot, long value) {
        // Records the duration for the slot first, so a later getNoCoverageAlerts call hands the
        // same value to alerts bound to that slot.
        storeNoCoverageDuration(slot, value);
        EQLog.d(ALERTING, "noCoverageDurationTime(" + value + ")");
        for (NoCoverageAlert alert : noCoverageAlerts) {
            Integer ruleId = alert.getSimRule().getValue();
            if (ruleId != null && slot == ruleId) {
                alert.setNoCoverageDuration(value);
            }
        }
        // Recomputes every no-coverage alert, not only those bound to the reporting slot.
        this.refreshAlerts(noCoverageAlerts);
    }

    private void storeNoCoverageDuration(int slot, long duration) {
        // One entry per SIM slot: replace the stored value instead of inserting another one
        if (slot < noCoverageDurations.size()) {
            noCoverageDurations.set(slot, duration);
        } else {
            noCoverageDurations.add(slot, duration);
        }
    }

    @Override
    public HashSet<EQKpiEvents> getEvents() {
        // The manager subscribes to exactly these two event kinds; onEvent then branches on the
        // event object's type rather than on the id.
        return new HashSet<EQKpiEvents>() {{
            add(EQKpiEvents.EVENT_APP_VOLUME);
            add(EQKpiEvents.RADIO_NETSTAT_CHANGED);
        }};
    }

    @Override
    public void onEvent(EQKpiEvents id, long timestamp, boolean isCache, EQKpiEventInterface event, EQSnapshotKpi snapshot) {
        try {
            // Volume data is passed to the application volume cube only while volume alerts exist.
            if (event instanceof EQApplicationVolumeDataLight && !volumeAlerts.isEmpty()) {
                EQLog.i(ALERTING, "onEvent(ID: " + id + " + cache: " + isCache + ", KPI: " + event);
                cubeManager.getCube(AppsVolumeAlertingCube.class).onVolumeData((EQData) event);
            }
            // Coverage changes drive the schedulers only while no-coverage alerts exist; otherwise
            // they are ignored.
            if (event instanceof EQCoverageDataLight && !noCoverageAlerts.isEmpty()) {
                EQLog.i(ALERTING, "onEvent(ID: " + id + " + cache: " + isCache + ", KPI: " + event);
                updateSlotsForCoverage((EQCoverageDataLight) event);
            }
        } catch (NotInitializedException e) {
            EQLog.w(ALERTING, e.getMessage());
        }
    }

    private void updateSlotsForCoverage(EQCoverageDataLight event) {
        EQCoverageDataLight coverageKpi = event;
        // The event's SIM slot index selects the scheduler whose rule id matches; a slot with no
        // scheduler matches nothing.
        int slot = coverageKpi.getSimIdentifier().getSlotIndex();

        switch (coverageKpi.getCurrentNetworkStatus()) {
            // Each of these statuses counts as lost coverage and starts the slot's scheduler; any
            // other status stops it and resets that slot's duration to -1.
            case NO_SERVICE:
            case DENIED:
            case EMERGENCY_ONLY:
            case SEARCHING:
            case AIRPLANE:
                for (AlertScheduler scheduler : slots) {
                    if (slot == scheduler.getRuleId()) {
                        scheduler.start();
                    }
                }
                break;
            default:
                for (AlertScheduler scheduler : slots) {
                    if (slot == scheduler.getRuleId()) {
                        scheduler.stop();
                        storeNoCoverageDuration(scheduler.getRuleId(), -1L);
                    }
                }
                break;
        }
    }

    private boolean removeCellularVolumeAlert(CellularVolumeAlert alert) {
        // Same rules as removeApplicationVolumeAlert: only saved alerts are deleted, memory
        // changes only after the store succeeds, and the match needs the same type and id.
        if (alert.getId() != -1) {
            if (alertStore.deleteCellularVolumeAlert(alert)) {
                Iterator<BaseAlert> alerts = volumeAlerts.iterator();
                BaseAlert a;
                while (alerts.hasNext()) {
                    a = alerts.next();
                    if (a instanceof CellularVolumeAlert && a.getId() == alert.getId()) {
                        this.alerts.remove(a);
                        alerts.remove();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean removeNoCoverageAlert(NoCoverageAlert alert) {
        // Same deletion rules as the volume removals, but it searches the typed noCoverageAlerts
        // list directly.
        if (alert.getId() != -1) {
            if (alertStore.deleteNoCoverageAlert(alert)) {
                Iterator<NoCoverageAlert> alerts = noCoverageAlerts.iterator();
                NoCoverageAlert a;
                while (alerts.hasNext()) {
                    a = alerts.next();
                    if (a.getId() == alert.getId()) {
                        this.alerts.remove(a);
                        alerts.remove();
                        return true;
                    }
                }
            }
        }
        // Reached only when nothing was removed. If no no-coverage alerts remain, every scheduler
        // stops and every slot's duration goes back to -1.
        if (noCoverageAlerts.isEmpty()) {
            resetSlots();
        }
        return false;
    }

    private boolean removeOutgoingCallAlert(OutgoingCallDurationAlert alert) {
        // Same deletion rules, searching the outgoing-call list; the combined list loses the
        // matched object too.
        if (alert.getId() != -1) {
            if (alertStore.deleteOutgoingCallDurationAlert(alert)) {
                Iterator<OutgoingCallDurationAlert> alerts = outgoingCallAlerts.iterator();
                OutgoingCallDurationAlert a;
                while (alerts.hasNext()) {
                    a = alerts.next();
                    if (a.getId() == alert.getId()) {
                        this.alerts.remove(a);
                        alerts.remove();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean removeRoamingVolumeAlert(RoamingVolumeAlert alert) {
        // Same deletion rules, matching a RoamingVolumeAlert with the same id inside volumeAlerts.
        if (alert.getId() != -1) {
            if (alertStore.deleteRoamingVolumeAlert(alert)) {
                Iterator<BaseAlert> alerts = volumeAlerts.iterator();
                BaseAlert a;
                while (alerts.hasNext()) {
                    a = alerts.next();
                    if (a instanceof RoamingVolumeAlert && a.getId() == alert.getId()) {
                        this.alerts.remove(a);
                        alerts.remove();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean removeWifiVolumeAlert(WifiVolumeAlert alert) {
        // Same deletion rules, matching a WifiVolumeAlert with the same id inside volumeAlerts.
        if (alert.getId() != -1) {
            if (alertStore.deleteWirelessVolumeAlert(alert)) {
                Iterator<BaseAlert> alerts = volumeAlerts.iterator();
                BaseAlert a;
                while (alerts.hasNext()) {
                    a = alerts.next();
                    if (a instanceof WifiVolumeAlert && a.getId() == alert.getId()) {
                        this.alerts.remove(a);
                        alerts.remove();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean removeBatteryAlert(BatteryAlert alert) {
        // Same deletion rules, searching the battery list directly.
        if (alert.getId() != -1) {
            if (alertStore.deleteBatteryAlert(alert)) {
                Iterator<BatteryAlert> alerts = batteryAlerts.iterator();
                BatteryAlert a;
                while (alerts.hasNext()) {
                    a = alerts.next();
                    if (a.getId() == alert.getId()) {
                        this.alerts.remove(a);
                        alerts.remove();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean upsertCellularVolumeAlert(CellularVolumeAlert alert) {
        // Follows the rules of upsertApplicationVolumeAlert, matching on CellularVolumeAlert and
        // id. When the store update succeeds but no in-memory alert has the id, false is returned
        // and memory stays unchanged.
        if (alert.getId() == -1) {
            if (alertStore.insertCellularVolumeAlert(alert)) {
                this.volumeAlerts.add(alert);
                this.alerts.add(alert);
                return true;
            }
        } else if (alertStore.updateCellularVolumeAlert(alert)) {
            ListIterator<BaseAlert> alerts = volumeAlerts.listIterator();
            BaseAlert a;
            while (alerts.hasNext()) {
                a = alerts.next();
                if (a instanceof CellularVolumeAlert && a.getId() == alert.getId()) {
                    alerts.set(alert);
                    replaceInAlerts(alert);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean upsertWifiVolumeAlert(WifiVolumeAlert alert) {
        // Same insert and update rules, matching on WifiVolumeAlert and id inside volumeAlerts.
        if (alert.getId() == -1) {
            if (alertStore.insertWirelessVolumeAlert(alert)) {
                this.volumeAlerts.add(alert);
                this.alerts.add(alert);
                return true;
            }
        } else if (alertStore.updateWirelessVolumeAlert(alert)) {
            ListIterator<BaseAlert> alerts = volumeAlerts.listIterator();
            BaseAlert a;
            while (alerts.hasNext()) {
                a = alerts.next();
                if (a instanceof WifiVolumeAlert && a.getId() == alert.getId()) {
                    alerts.set(alert);
                    replaceInAlerts(alert);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean upsertOutgoingCallAlert(OutgoingCallDurationAlert alert) {
        // The outgoing-call, no-coverage and battery upserts search their own typed lists, so they
        // compare ids only; inserts also append to the combined list.
        if (alert.getId() == -1) {
            if (alertStore.insertOutgoingCallDurationAlert(alert)) {
                this.outgoingCallAlerts.add(alert);
                this.alerts.add(alert);
                return true;
            }
        } else if (alertStore.updateOutgoingCallDurationAlert(alert)) {
            ListIterator<OutgoingCallDurationAlert> alerts =
                    outgoingCallAlerts.listIterator();
            while (alerts.hasNext()) {
                if (alerts.next().getId() == alert.getId()) {
                    alerts.set(alert);
                    replaceInAlerts(alert);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean upsertNoCoverageAlert(NoCoverageAlert alert) {
        if (alert.getId() == -1) {
            if (alertStore.insertNoCoverageAlert(alert)) {
                this.noCoverageAlerts.add(alert);
                this.alerts.add(alert);
                return true;
            }
        } else if (alertStore.updateNoCoverageAlert(alert)) {
            ListIterator<NoCoverageAlert> alerts = noCoverageAlerts.listIterator();
            while (alerts.hasNext()) {
                if (alerts.next().getId() == alert.getId()) {
                    alerts.set(alert);
                    replaceInAlerts(alert);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean upsertBatteryAlert(BatteryAlert alert) {
        if (alert.getId() == -1) {
            if (alertStore.insertBatteryAlert(alert)) {
                this.batteryAlerts.add(alert);
                this.alerts.add(alert);
                return true;
            }
        } else if (alertStore.updateBatteryAlert(alert)) {
            ListIterator<BatteryAlert> alerts = batteryAlerts.listIterator();
            while (alerts.hasNext()) {
                if (alerts.next().getId() == alert.getId()) {
                    alerts.set(alert);
                    replaceInAlerts(alert);
                    return true;
                }
            }
        }
        return false;
    }

    private void applyAlert(BaseAlert alert) {
        // Only delegates to dispatchAlert; the upsert result is not passed back.
        dispatchAlert(alert);
    }

    private void dispatchAlert(BaseAlert alert) {
        // The index from AlertTypeIndex chooses both the branch and the cast, so each index must
        // match the alert's real class. An index outside 0 to 6 leaves the alert untouched.
        switch (AlertTypeIndex.getRuleTypeIndex(alert)) {
            case 0:
                upsertCellularVolumeAlert((CellularVolumeAlert) alert);
                break;
            case 1:
                upsertWifiVolumeAlert((WifiVolumeAlert) alert);
                break;
            case 2:
                upsertRoamingVolumeAlert((RoamingVolumeAlert) alert);
                break;
            case 3:
                upsertApplicationVolumeAlert((ApplicationVolumeAlert) alert);
                break;
            case 4:
                upsertNoCoverageAlert((NoCoverageAlert) alert);
                break;
            case 5:
                upsertOutgoingCallAlert((OutgoingCallDurationAlert) alert);
                break;
            case 6:
                upsertBatteryAlert((BatteryAlert) alert);
                break;
            default:
                break;
        }
    }

    /**
     * Removes the given alert from the store and from the in-memory lists.
     */
    public boolean tryRemoveAlert(BaseAlert alert) {
        // Uses the same index-to-type mapping as dispatchAlert; an unknown index returns false
        // without touching the store.
        switch (AlertTypeIndex.getRuleTypeIndex(alert)) {
            case 0:
                return removeCellularVolumeAlert((CellularVolumeAlert) alert);
            case 1:
                return removeWifiVolumeAlert((WifiVolumeAlert) alert);
            case 2:
                return removeRoamingVolumeAlert((RoamingVolumeAlert) alert);
            case 3:
                return removeApplicationVolumeAlert((ApplicationVolumeAlert) alert);
            case 4:
                return removeNoCoverageAlert((NoCoverageAlert) alert);
            case 5:
                return removeOutgoingCallAlert((OutgoingCallDurationAlert) alert);
            case 6:
                return removeBatteryAlert((BatteryAlert) alert);
            default:
                return false;
        }
    }

    private boolean upsertRoamingVolumeAlert(RoamingVolumeAlert alert) {
        // Roaming alerts follow the same insert and update rules, and new ones are added to
        // volumeAlerts and to the combined list.
        if (alert.getId() == -1) {
            if (alertStore.insertRoamingVolumeAlert(alert)) {
                this.volumeAlerts.add(alert);
                this.alerts.add(alert);
                return true;
            }
        } else if (alertStore.updateRoamingVolumeAlert(alert)) {
            ListIterator<BaseAlert> alerts = volumeAlerts.listIterator();
            BaseAlert a;
            while (alerts.hasNext()) {
                a = alerts.next();
                if (a instanceof RoamingVolumeAlert && a.getId() == alert.getId()) {
                    alerts.set(alert);
                    replaceInAlerts(alert);
                    return true;
                }
            }
        }
        return false;
    }
}
