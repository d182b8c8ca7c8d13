/*
 * Collects a GPS location, and optionally an activity, for queued KPIs and passes them to a
 * GpsKpiListener once a location is accepted or a search time runs out. collectGps and
 * collectGlobal queue a KPI in pendingKpis and post startGps or startGlobalGps to the handler.
 * These register a GpsListener, plus an ActivityListener when services and activity are enabled,
 * with the ProviderService and arm a Timer for the configured search time. An accepted location, a
 * completing activity event, or the timer each end in stopGps on the handler thread. stopGps
 * cancels the timer, fills every pending KPI through sendWaitingKpis and unregisters the
 * listeners.
 */
package com.v3d.equalcore.internal.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.eps.ServicesAvailability;
import com.v3d.equalcore.external.manager.result.enums.EQLocationStatus;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.provider.events.EQGlsActivityChange;
import com.v3d.equalcore.internal.provider.events.EQGpsLocationChanged;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.tracking.location.gps2.GpsProvider;

import com.v3d.equalcore.internal.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class GpsCollector {


    /**
     * KPIs waiting for a result; each flush writes the same location and activity into every entry
     * and clears the list only after a listener received them.
     */
    public final ArrayList<EQKpiBase> pendingKpis = new ArrayList<EQKpiBase>();
    public final Context context;
    public final ProviderService provider;
    /**
     * Null when built with the four-argument constructor until setListener is called; while null,
     * flushed KPIs stay queued.
     */
    public GpsKpiListener listener;
    public final GpsConfig config;
    /**
     * Replaced on every search start, and read by the timeout and activity paths to fetch the last
     * location seen.
     */
    public GpsListener gpsCallback;
    /**
     * Non-null only after a startGps with activity enabled; GpsListener uses its presence to
     * decide whether to wait for an activity before stopping.
     */
    public ActivityListener activityCallback;
    /**
     * Shared activity result, written by ActivityListener and evaluateBase; used for every KPI
     * whenever sendWaitingKpis gets no activity of its own.
     */
    public EQActivityKpiPart activityPart = new EQActivityKpiPart();
    public final boolean servicesAvailable;
    public final Handler handler;
    /**
     * One-shot timer for the current search; cancelled and replaced on each start, and null after
     * stopGps.
     */
    public Timer searchTimer;


    /**
     * Constructor
     * @param context : Context
     * @param provider : ProviderService
     * @param config : GpsConfig
     * @param handlerLooper : Looper to execute tasks
     * @param listener : GpsKpiListener
     */
    public GpsCollector(Context context, ProviderService provider, GpsConfig config, Looper handlerLooper, GpsKpiListener listener){
        // Delegates all field setup, then stores the listener so flushed KPIs can be delivered.
        this(context, provider, config, handlerLooper);
        this.listener = listener;
    }

    public GpsCollector(Context context, ProviderService provider, GpsConfig config, Looper handlerLooper) {
        this.context = context;
        this.config = config;

        // Evaluated once and final, so every later activity decision uses this value.
        this.servicesAvailable = ServicesAvailability.areServicesAvailable(context);
        this.provider = provider;

        EQLog.d("V3D-EQ-GPS", "Google Play services available = " + this.servicesAvailable);

        //Handler running on the given looper
        this.handler = new Handler(handlerLooper);

    }

    /**
     * Queues the kpi and starts a GPS search without activity tracking
     * @param kpiBase : EQKpiBase
     */
    public void collectGlobal(EQKpiBase kpiBase){
        EQLog.v("V3D-EQ-GPS", "collect gps on global settings");
        // A null KPI skips queueing and ends in IllegalArgumentException. The posted
        // startGlobalGps ignores config.isEnabled and registers no activity listener.
        if(kpiBase != null) {
            synchronized (this) {
                pendingKpis.add(kpiBase);
            }
            //Runs on the handler's thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startGlobalGps();
                }
            });
            return;
        }
        throw new IllegalArgumentException("Can't collect GPS part on a null KpiBase");
    }

    /**
     * Queues the kpi and starts a GPS search
     * @param kpiBase : EQKpiBase
     */
    public void collectGps(EQKpiBase kpiBase){
        EQLog.v("V3D-EQ-GPS", "collect gps: " + kpiBase);
        if(kpiBase != null) {
            // The KPI is queued at once under the collector's lock, but the search itself starts
            // later on the handler thread.
            synchronized (this) {
                pendingKpis.add(kpiBase);
            }
            //Runs on the handler's thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startGps();
                }
            });
            return;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Stops collecting for the kpi, sends it if its accuracy is reached, otherwise starts a new GPS search
     * @param kpiBase : EQKpiBase
     * @return always false
     */
    public boolean evaluateBase(EQKpiBase kpiBase) {
        EQLog.v("V3D-EQ-GPS", "stopCollectingGps()");

        // Stops the provider collection that startCollectingGps began on this KPI's own parts
        // before judging them.
        EQGpsKpiPart gpsPart = kpiBase.getGpsInfos();
        provider.stopCollecting(gpsPart);

        if(servicesAvailable && config.isActivityEnabled()) {
            provider.stopCollecting(kpiBase.getActivity());
        }

        // Example: with required accuracy 50, a part at 30 is sent; at 0 or 80 the KPI is queued
        // again with a new search. With GPS disabled, the else branch runs and startGps then
        // flushes without a location.
        if (config.isEnabled() && isAccuracyReached(gpsPart)) {
            // Prevents a second entry when the KPI is already queued from an earlier collect.
            if (!pendingKpis.contains(kpiBase)) {
                pendingKpis.add(kpiBase);
            }
            EQLog.d("V3D-EQ-GPS", "Gps Info valid : " + kpiBase);
            sendWaitingKpis(gpsPart, kpiBase.getActivity());
        } else {
            EQLog.d("V3D-EQ-GPS", "Gps accuracy not reached, try to allocate extra time : " + kpiBase);
            // Kept so a retry that ends without a new activity event still gives the KPI this
            // activity.
            activityPart = kpiBase.getActivity();
            collectGps(kpiBase);
        }
        return false;
    }

    /**
     * Stops collecting for the kpi and sends it with its own GPS information
     * @param kpiBase : EQKpiBase
     */
    public void reportGps(EQKpiBase kpiBase){
        EQLog.v("V3D-EQ-GPS", "stopCollectingGps()");
        provider.stopCollecting(kpiBase.getGpsInfos());

        if(servicesAvailable && config.isActivityEnabled()) {
            provider.stopCollecting(kpiBase.getActivity());
        }

        // No accuracy test here; when GPS is disabled nothing is added or sent.
        if (config.isEnabled()) {
            if (!pendingKpis.contains(kpiBase)) {
                pendingKpis.add(kpiBase);
            }
            EQLog.d("V3D-EQ-GPS", "Gps Info valid : " + kpiBase);
            sendWaitingKpis(kpiBase.getGpsInfos(), kpiBase.getActivity());
        }

    }

    /**
     * Listens for GPS locations (and activity when available) until the search time expires
     */
    public void startGps(){
        EQLog.v("V3D-EQ-GPS", "start GPS");
        // A search needs GPS enabled and a positive search time; otherwise pending KPIs are
        // flushed at once with a provider status instead of a location.
        if (config.isEnabled() && config.getSearchTime() > 0) {

            // Keeps a single location callback registered; the old listener's received flag and
            // stored location go with it.
            if (gpsCallback != null) {
                provider.unregisterListener(gpsCallback);
            }

            gpsCallback = new GpsListener(config);
            EQLog.v("V3D-EQ-GPS", "Register a callback to the GPS during " + config.getSearchTime() + " s");
            provider.registerListener(gpsCallback);

            //Register for activity if google play service enabled
            if(servicesAvailable && config.isActivityEnabled()) {

                //Remove callback if needed
                if (activityCallback != null) {
                    provider.unregisterListener(activityCallback);
                }

                //Gls callback
                activityCallback = new ActivityListener();
                EQLog.d("V3D-EQ-GPS", "register a callback to location activity Provider");
                provider.registerListener(activityCallback);
            }

            if (searchTimer != null) {
                searchTimer.cancel();
            }

            searchTimer = new Timer(new StringBuilder("TIMER_KpiProvider_StartGpsTimeout_").append(System.currentTimeMillis()).toString());

            // Seconds to milliseconds, e.g. 30 gives 30000; the long literal makes the product a
            // long.
            long delay = config.getSearchTime() * 1000L;

            final Runnable timeoutTask = new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            };

            // A non-positive delay skips the timer and posts the timeout straight to the handler.
            if (delay > 0) {
                searchTimer.schedule(new TimerTask() {
                    public void run() {
                        EQLog.d("V3D-EQ-GPS", "GPS Location's search time reached");
                        //Back on the handler's thread
                        handler.post(timeoutTask);
                    }
                }, delay);
            } else {
                EQLog.w("V3D-EQ-GPS", "No search time 'cause delay is negative");
                handler.post(timeoutTask);
            }
        } else {
            EQLog.w("V3D-EQ-GPS", "Can't start the GPS, configuration not valid");
            sendWaitingKpis(null, null);
        }

    }
    
	/**
	 * Same search as startGps without the enabled check or activity registration; a zero or
	 * negative search time ends it immediately with whatever location fetchGpsPart returns.
	 */
	private void startGlobalGps(){
        EQLog.v("V3D-EQ-GPS", "start GPS Global");

        if (gpsCallback != null) {
        	provider.unregisterListener(gpsCallback);
        }
        
        gpsCallback = new GpsListener(config);
        EQLog.v("V3D-EQ-GPS", "Register a callback to the GPS during " + config.getSearchTime() + " s");
        provider.registerListener(gpsCallback);

        if (searchTimer != null) {
            searchTimer.cancel();
        }

        searchTimer = new Timer(new StringBuilder("TIMER_KpiProvider_StartGpsTimeout_").append(System.currentTimeMillis()).toString());

        long delay = config.getSearchTime() * 1000L;

        final Runnable globalTimeout = new Runnable() {
            @Override
            public void run() {
                onGlobalTimeout();
            }
        };

        if (delay > 0) {
            searchTimer.schedule(new TimerTask() {
                public void run() {
                    EQLog.d("V3D-EQ-GPS", "GPS Location's search time reached");
                    //Back on the handler's thread
                    handler.post(globalTimeout);
                }
            }, delay);
        } else {
            EQLog.d("V3D-EQ-GPS", "No search time 'cause delay is negative");
            handler.post(globalTimeout);
        }

	}

    /**
     * Callback on timeout
     */
    private void onTimeout() {
        // Uses the last location event's part even if it failed the acceptance test, or a
        // provider-filled part if no event arrived.
        stopGps(GpsListener.fetchGpsPart(gpsCallback));
    }


    private void onGlobalTimeout() {
        stopGps(GpsListener.fetchGpsPart(gpsCallback));
    }

    /**
     * Stops the Gps from collecting data.
     * @param gpsInfos the last gps infos collected or null if it has not be retrieved
     */
    private void stopGps(EQGpsKpiPart gpsInfos) {
        EQLog.i("V3D-EQ-GPS", "Stop GPS collect");
        //Resetting updates
        if (gpsCallback != null) {
            GpsListener.updateReceived(gpsCallback, false);
        }

        if (activityCallback != null) {
            ActivityListener.updateReceived(activityCallback, false);
        }

        //Stop timeout locations searches after this
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        searchTimer = null;

        // Passes the shared activityPart, so a search with no activity event reuses the previous
        // value.
        sendWaitingKpis(gpsInfos, activityPart);

        if (gpsCallback != null) {
            provider.unregisterListener(gpsCallback);
        }

        if (activityCallback != null) {
            provider.unregisterListener(activityCallback);
        }
    }

    /**
     * Shares the collector's lock with the queueing in collectGps and collectGlobal, so KPIs
     * aren't added while the list is filled and cleared.
     */
    private synchronized void sendWaitingKpis(EQGpsKpiPart gpsKpiPart, EQActivityKpiPart activityInfo) {
        EQLog.d("V3D-EQ-GPS", "Send all waiting KPI");
        //We set the same gps location value and status
        for(EQKpiBase pendingKpi : pendingKpis) {

            //Set the status
            if(gpsKpiPart != null) {
                pendingKpi.setGpsInfos(gpsKpiPart);
            } else {
                EQGpsKpiPart gpsInfos = pendingKpi.getGpsInfos();
                if(gpsInfos != null) {
                    try {
                        //setStatus obtained for ServicesGpsProvider
                        BaseKpiProvider magicProvider = provider.getProviderFor(new EQGpsKpiPart());
                        if (magicProvider instanceof GpsProvider) {
                            gpsInfos.setStatus(magicProvider.getLocationStatus(config, this.context, true));
                        }

                        //setStatus obtained for GpsProvider
                        if (magicProvider instanceof com.v3d.equalcore.internal.provider.gps.GpsProvider) {
                            gpsInfos.setStatus(magicProvider.getLocationStatus(config, this.context, false));
                        }

                    } catch (EQFunctionalException e) {
                        // A functional error marks only this KPI's location as not available, and
                        // the loop continues with the rest.
                        EQLog.w("V3D-EQ-GPS", e.toString());
                        gpsInfos.setStatus(EQLocationStatus.NOT_AVAILABLE);
                    }
                } else {
                    EQLog.w("V3D-EQ-GPS", "can't set GPS status, GPS Information is null");
                }
            }

            //Set activity
            if (activityInfo == null) {
                pendingKpi.setActivity(activityPart);
            } else {
                pendingKpi.setActivity(activityInfo);
            }
        }

        // The listener gets a copy, so clearing pendingKpis below leaves the delivered list
        // intact.
        ArrayList<EQKpiBase> kpis = new ArrayList<EQKpiBase>(pendingKpis);

        EQLog.d("V3D-EQ-GPS", "Send KPI: "+kpis);

        //The list is only cleared once delivered to a listener
        if(listener != null) {
            // One KPI goes to onKpiReady, two or more to onKpisReady; an empty queue makes no
            // call.
            if (!kpis.isEmpty()) {
                if (kpis.size() == 1) {
                    listener.onKpiReady(kpis.get(0));
                } else {
                    listener.onKpisReady(new ArrayList<EQKpiInterface>(kpis));
                }
                pendingKpis.clear();
            }
        }

    }
    
    /**
     * @param gpsInfos GPS location we want to check.
     * @return <code>true</code> if no accuracy is required or the gps provides a value more accurate than the configuration.
     */
    private boolean isAccuracyReached(EQGpsKpiPart gpsInfos) {
        EQLog.v("V3D-EQ-GPS", "Gps accuracy : " + gpsInfos.getAccuracy());
        EQLog.v("V3D-EQ-GPS", " ; required : " + config.getAccuracy());
        // Example: required 0 passes anything; required 20 passes 15 but fails 25 and 0, since a
        // reported 0 never passes.
        return (config.getAccuracy() <= 0 || (gpsInfos.getAccuracy() < config.getAccuracy() && gpsInfos.getAccuracy() > 0));
    }

    /**
     * Listener for the GPS location events
     */
    public class GpsListener implements KpiProviderListener {

        /**
         * Set by the first accepted location; later events still overwrite gpsPart but cannot
         * trigger another stop.
         */
        public boolean received;
        public final GpsConfig config;
        //Gps information
        public EQGpsKpiPart gpsPart;

        public GpsListener(GpsConfig config) {
            EQLog.d("V3D-EQ-GPS", "Gps config : " + config);
            this.config = config;
            received = false;

        }

        public static EQGpsKpiPart fetchGpsPart(GpsListener gpsListener) {
            return gpsListener.loadGpsPart();
        }

        public static void updateReceived(GpsListener gpsListener, boolean pReceived) {
            gpsListener.setReceived(pReceived);
        }

        /**
         * Asks the provider only when no event has stored a part; afterwards the same part is
         * returned until an event replaces it.
         */
        private EQGpsKpiPart loadGpsPart() {
            if (gpsPart == null) { //  If this is the first time
                gpsPart = provider.fillKpi(new EQGpsKpiPart());
            }

            return gpsPart;
        }

        @Override
        public HashSet<EQKpiEvents> getEvents() {

            HashSet<EQKpiEvents> eqKpiEvents = new HashSet<EQKpiEvents>();

            // Adding events
            eqKpiEvents.add(EQKpiEvents.GPS_LOCATION_CHANGED);


            return eqKpiEvents;
        }

        @Override
        public void onEvent(EQKpiEvents event, long timeStamp, boolean isCached,
                EQKpiEventInterface eqKpiInterface, EQSnapshotKpi eqSnapshotKpi) {

            EQLog.i("V3D-EQ-GPS", "onEvent() = " + event + " + from cache : " + isCached);

            switch (event) {
            case GPS_LOCATION_CHANGED:

                // Only live events count, so a cached location can neither end the search nor
                // replace gpsPart.
                if(!isCached) {
                	final EQGpsLocationChanged gpsLocation = (EQGpsLocationChanged) eqKpiInterface;
                	
                    gpsPart = gpsLocation.getGpsKpiPart();
                
                	// Accepted when GPS is reported disabled, or when accuracy is strictly below
                	// the configured value and the fix is recent. Example: 10 against 20 passes at
                	// 60 s old and fails at 130 s. Only the first accepted event counts.
                	if((gpsLocation.isDisabled() || (gpsLocation.getGpsKpiPart().getAccuracy() < config.getAccuracy() && isRecent(gpsPart))) && !isReceived()){
                		
                		setReceived(true);

                        final Runnable gpsLocationReceived = new Runnable() {
                            @Override
                            public void run() {
                                applyLocation(gpsLocation);
                            }
                        };

                        // With an activity listener present, stopping needs both results, and
                        // whichever arrives second posts the stop.
                        if (activityCallback != null) {
                            if (activityCallback.isActivityReceived()) {
                                EQLog.d("V3D-EQ-GPS", "Received both GPS + Location Activity, stop gps collect");
                                handler.post(gpsLocationReceived);
                            } else {
                                EQLog.d("V3D-EQ-GPS", "Received GPS, wait for Activity to stop gps collect");
                            }
                        } else {
                            handler.post(gpsLocationReceived);
                        }
                	}
                }

                break;

            default:
                break;
            }


        }

        private void applyLocation(EQGpsLocationChanged gpsLocation) {
            stopGps(gpsLocation.getGpsKpiPart());
        }

        private boolean isRecent(EQGpsKpiPart gpsKpiPart) {
        	// 120000 ms is two minutes, measured from the part's time to the current wall clock.
        	boolean recent = ((System.currentTimeMillis() - gpsKpiPart.getTime()) < 120000L);
        	if(recent){
        		EQLog.i("V3D-EQ-GPS", "Gps value < 120000");
        	}
        	return recent;
        	
        }
        
        public boolean isReceived() {
            return received;
        }

        private void setReceived(boolean pReceived) {
            this.received = pReceived;
        }

        @Override
        public String getIdentifier() {
            return "GPS-COLLECT-MANAGER";
        }

    }

    public class ActivityListener implements KpiProviderListener {

        /**
         * Set by the first activity event of a search and cleared by stopGps.
         */
        public boolean activityReceived = false;

        @Override
        public HashSet<EQKpiEvents> getEvents() {
            HashSet<EQKpiEvents> eqKpiEvents = new HashSet<EQKpiEvents>();
            // Adding events
            eqKpiEvents.add(EQKpiEvents.GLS_ACTIVITY_CHANGE);
            return eqKpiEvents;
        }

        @Override
        public void onEvent(EQKpiEvents event, long timeStamp, boolean isCached,
                             EQKpiEventInterface eqKpiInterface, EQSnapshotKpi eqSnapshotKpi) {

            EQLog.v("V3D-EQ-GPS", "onActivityEvent()");

            switch (event) {

                case GLS_ACTIVITY_CHANGE:

                    // Only the first activity event of a search is stored in the collector's
                    // shared activityPart.
                    if (!isActivityReceived()) {
                        EQGlsActivityChange glsActivityChange = (EQGlsActivityChange) eqKpiInterface;

                        setReceived(true);
                        activityPart = glsActivityChange.getActivityKpiPart();

                        final Runnable stopGps = new Runnable() {
                            @Override
                            public void run() {
                                applyGpsPart();
                            }
                        };

                        //Stop gps if received both activity and location info
                        if (gpsCallback != null && gpsCallback.isReceived()) {
                            EQLog.d("V3D-EQ-GPS", "Received both GPS + Location Activity, stop gps collect");
                            handler.post(stopGps);
                        } else {
                            EQLog.d("V3D-EQ-GPS", "Received Location Activity, wait for Gps location to stop gps collect");
                        }
                    }

                    break;
                default:
                    break;
            }


        }

        /**
         * Sends the last location the GpsListener saw, or a provider-filled part if none arrived.
         */
        private void applyGpsPart() {

            //Get the last gps part collected
            stopGps(GpsListener.fetchGpsPart(gpsCallback));
        }

        @Override
        public String getIdentifier() {
            return "GPS-COLLECT-MANAGER";
        }

        public boolean isActivityReceived() {
            return activityReceived;
        }

        private void setReceived(boolean activityReceived) {
            this.activityReceived = activityReceived;
        }

        public ActivityListener(){
            activityReceived = false;
        }

        public static void updateReceived(ActivityListener activityListener, boolean received) {
            activityListener.setReceived(received);
        }
    }


    /**
     * Starts provider collection on the KPI's own parts; evaluateBase and reportGps stop them, so
     * the calls come in pairs.
     */
    public void startCollectingGps(EQKpiBase kpiBase){
        EQLog.v("V3D-EQ-GPS", "startCollectingGps()");

        //We register for Activity
        if(servicesAvailable && config.isActivityEnabled()) {
            provider.startCollecting(kpiBase.getActivity());
        }

        provider.startCollecting(kpiBase.getGpsInfos());

    }

    public void setListener(GpsKpiListener listener){
        this.listener = listener;
    }
}
