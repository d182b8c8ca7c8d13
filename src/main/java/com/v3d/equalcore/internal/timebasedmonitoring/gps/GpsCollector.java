package com.v3d.equalcore.internal.timebasedmonitoring.gps;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQLocationStatus;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.KpiProviderListener;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQGpsLocationChanged;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Collects a GPS fix for the KPI waiting for it, with a timeout
 */

public class GpsCollector implements KpiProviderListener{

    // Configuration
    public final GpsConfig config;

    // KPI waiting for GPS
    public final List<AbstractMap.SimpleEntry<EQKpiBase, EQKpiEvents>> waitingKpis;

    // Check that GPS is not already running
    public AtomicBoolean running;

    // Listener to call when all waiting KPI is ready to send (with gps info or without if timeout reached)
    public final KpiBatchListener listener;

    // To schedule the timeout call
    public Timer timer;

    // Proxy used to register to GPS
    public final ProviderService provider;

    // Identifier of the gps collector
    public final String identifier;

    /**
     * Constructor
     * @param config : The gps configuration
     * @param monitorId : The identifier of this collector, used in debug logs
     * @param provider : The proxy used by GPS collector to register to GPS updates
     * @param listener : To notify when all KPI waiting for GPS are ready to send (good fix OR timeout)
     */
    public GpsCollector(GpsConfig config, String monitorId, ProviderService provider, KpiBatchListener listener){
        // Guarded by synchronizing on the list itself in collect() and flushWaitingKpis().
        this.waitingKpis = new ArrayList<>();
        this.running = new AtomicBoolean(false);
        this.config = config;
        this.identifier = monitorId;
        this.provider = provider;
        this.listener = listener;
    }

    /**
     * Only location changes are subscribed to, and only while a search is running.
     */
    @Override
    public HashSet<EQKpiEvents> getEvents() {

        HashSet<EQKpiEvents> listEvents = new HashSet<>();
        listEvents.add(EQKpiEvents.GPS_LOCATION_CHANGED);
        return listEvents;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Cached locations never end the search. Other event types are ignored.
     */
    @Override
    public void onEvent(EQKpiEvents eventType, long timestamp, boolean isFromCache, EQKpiEventInterface event, EQSnapshotKpi snapshot) {

        EQLog.i("V3D-EQ-GPS", "onEvent(" + eventType + " + from cache ?" + isFromCache +")");

        switch (eventType){

            case GPS_LOCATION_CHANGED:
                // GPS_LOCATION_CHANGED events are expected to carry an EQGpsLocationChanged.
                EQGpsLocationChanged locationChanged = (EQGpsLocationChanged) event;
                EQLog.i("V3D-EQ-GPS", "onEvent() GPS_LOCATION_CHANGED : " + locationChanged);

                // If the location info is a good fix (not from cache, and accuracy below the configured one or GPS disabled)
                if (isAccurateFix(isFromCache, locationChanged)) {

                    // Stop the collector
                    stopGpsCollect(locationChanged.getGpsKpiPart());

                }

                break;

            default:
        }
    }

    /**
     * Flush all waiting KPI and call the listener
     */
    private void flushWaitingKpis(EQGpsKpiPart gpsKpiPart) {

        EQLog.d("V3D-EQ-GPS", "Send all waiting KPI (" + gpsKpiPart + ")");

        // Get a copy of the KPI to send
        List<AbstractMap.SimpleEntry<EQKpiBase, EQKpiEvents>> waitingKpis;

        // Clear the original list
        synchronized (this.waitingKpis){
            waitingKpis = new ArrayList<>(this.waitingKpis);
            this.waitingKpis.clear();
        }

        // Add the GPS info to all KPI if location info is present
        if(gpsKpiPart!= null) {
            for (AbstractMap.SimpleEntry<EQKpiBase, EQKpiEvents> kpi : waitingKpis) {
                kpi.getKey().setGpsInfos(gpsKpiPart);
            }
        }

        // Send KPI
        listener.onKpisReady(waitingKpis);
    }

    /**
     * Check if a location is a good fix (not from cache, and accuracy below the configured one or GPS disabled)
     * @param isFromCache : True if it's the last known location
     * @param locationChanged : The location info
     * @return True if it's a good fix
     */
    public boolean isAccurateFix(boolean isFromCache, EQGpsLocationChanged locationChanged) {
        // The comparison is strict, so a fix whose accuracy equals the configured value is
        // rejected. A disabled GPS counts as a fix, which sends the KPIs at once instead of at the
        // timeout.
        return !isFromCache && (locationChanged.getGpsKpiPart().getAccuracy() < config.getAccuracy() ||
                locationChanged.isDisabled());
    }

    /**
     * Add the KPI to the waiting list and launch the collect
     */
    public void collect(GpsConfig config, ArrayList<EQKpiBase> waitingKpis, EQKpiEvents eventType) {

        // Add each KPI to the waiting list
        EQLog.v("V3D-EQ-GPS", "collectGps() for service : " + identifier);
        // KPIs are added even while a search is running. They join that search and are sent with
        // its result.
        synchronized (this.waitingKpis) {
            for (EQKpiBase kpi : waitingKpis) {
                this.waitingKpis.add(new AbstractMap.SimpleEntry<>(kpi, eventType));
                EQLog.v("V3D-EQ-GPS", "add the KPI to the waiting list (" + kpi + ")");
            }
        }

        // Start the GPS
        startGpsCollect(config);
    }

    /**
     * Check if the GPS configuration is enabled and launch the collect
     */
    public void startGpsCollect(GpsConfig gpsConfig) {

        EQLog.v("V3D-EQ-GPS", "startGpsCollect(" + gpsConfig + ")");

        // A running search is not restarted, so KPIs added now wait only for the time left on the
        // current timeout.
        if (running.get()) {
            EQLog.i("V3D-EQ-GPS", "GPS already running");
            return;
        }

        // Check if gps is enabled and search time is good
        if(gpsConfig != null &&
                gpsConfig.isEnabled() &&
                gpsConfig.getSearchTime() > 0) {

            EQLog.v("V3D-EQ-GPS", "Register a callback to the GPS during " + gpsConfig.getSearchTime() + " s");

            // Register a callback to the GPS
            provider.registerListener(this);

            // A cancelled Timer cannot schedule again, so a new one is created for each search.
            running.set(true);
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();

            // Create a timer to unregister this kpi event after a timeout
            scheduleTimeout(timer, gpsConfig);
        }

        // Can't start the GPS, fill the waiting KPI
        else {
            // A null config, a disabled config or a search time of zero or less sends the waiting
            // KPIs at once with DISABLE_BY_SERVER status.
            EQLog.w("V3D-EQ-GPS", "Can't start the GPS, configuration not found");
            stopGpsCollect(new EQGpsKpiPart(EQLocationStatus.DISABLE_BY_SERVER));
        }
    }

    /**
     * Create a timer to unregister this kpi event after a timeout
     */
    public void scheduleTimeout(Timer timer, GpsConfig gpsConfig) {
        // The task runs on the Timer's thread, so in that case the listener is called from that
        // thread. The search time is in seconds: 30 gives 30000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                EQLog.w("V3D-EQ-GPS", "Timeout reached for tbm gps collect");

                // On timeout the KPIs get whatever location the provider fills into an empty part.
                stopGpsCollect(provider.fillKpi(new EQGpsKpiPart()));
            }
        }, gpsConfig.getSearchTime() * 1000L);
    }

    /**
     * Stop the GPS activity and send KPI (with or without gps info)
     * @param gpsKpiPart Gps info part (or null if not available)
     */
    public void stopGpsCollect(EQGpsKpiPart gpsKpiPart)
    {
        // Reached from a good fix, from the timeout, or from an unusable config. The listener is
        // called even when no KPI is waiting.
        EQLog.i("V3D-EQ-GPS", "stopGpsCollect(" + gpsKpiPart + ")");

        // Stop timeout
        if(timer != null) {
            // Cancelling from inside the timer's own task is allowed; a task that is already
            // running finishes.
            timer.cancel();
        }
        running.set(false);

        // Unregister the callback
        provider.unregisterListener(this);

        flushWaitingKpis(gpsKpiPart);
    }

}
