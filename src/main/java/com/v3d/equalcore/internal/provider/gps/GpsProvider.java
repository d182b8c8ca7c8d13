package com.v3d.equalcore.internal.provider.gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQLocationStatus;
import com.v3d.equalcore.internal.configuration.model.settings.LimitSettings;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQGpsLocationChanged;
import com.v3d.equalcore.internal.provider.impl.classifier.EQPrediction;
import com.v3d.equalcore.internal.provider.impl.classifier.IndoorOutdoorClassifier;
import com.v3d.equalcore.internal.provider.impl.classifier.exception.EQMalformedAssetsException;
import com.v3d.equalcore.internal.utils.WeakReferenceHandler;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Provider used to capture GPS and localisation.
 *
 */
public class GpsProvider extends BaseKpiProvider<LimitSettings> {

    //-----------------------------------------------------------------------------------------//
    //                                        Constants
    //-----------------------------------------------------------------------------------------//

    /**
     * Limit to consider a location is too old or not (2min).
     */
    private static final long LOCATION_AGE_LIMIT = 120 * 1000;

    /**
     * Required permissions
     */
    public static final String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    //-----------------------------------------------------------------------------------------//
    //                                        Attributes
    //-----------------------------------------------------------------------------------------//
    /**
     * Systems LocationManager
     */
    public LocationManager locationManager;
    public GpsStatusListener gpsStatusListener = null;
    public LocationUpdateListener fineListener = null;
    public LocationUpdateListener coarseListener = null;
    /**
     * WeakHashMap of the KPI parts to fill when the location changes
     */
    public final WeakHashMap<EQGpsKpiPart, Void> gpsKpiParts = new WeakHashMap<>();

    /**
     * Last retrieved location.
     */
    public Location lastLocation;
    public EQPrediction lastPrediction;
    public Iterable<GpsSatellite> satellites;

    /**
     * Handler use for location message.
     */
    public final WeakReferenceHandler<GpsProvider> handler;

    /**
     * Constructor
     *
     * @param context       Context to use
     * @param settings        Thresholds
     * @param engineController View of the complete engine
     * @param looper          Looper to use
     */
    public GpsProvider(Context context, LimitSettings settings, EngineController engineController, PermissionContext permissionChecker, ProviderService provider, Looper looper, ProviderService.ProviderEventListener listener) {
        super(context, settings, engineController, permissionChecker, provider, looper, listener, 1);
        handler = new GpsHandler(this, looper);
    }

    @Override
    public boolean isEnabledByConfig() {
        return false;
    }

    @Override
    public boolean checkPreconditions() {
        // Check if the phone has GPS capabilities
        PackageManager packageManager = getContext().getPackageManager();
        // FEATURE_LOCATION covers any location source, not only GPS hardware.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION);
    }

    @Override
    public boolean isAvailable() {
        // All necessary permission granted
        return checkPreconditions() &&
                permissionChecker.isAnyGroupGranted(locationPermissions);
    }

    @Override
    public boolean isActiveFor(EQKpiInterface kpiPart) {
        // For a GPS part this always returns true, because startCollecting always returns true.
        // Any other KPI type returns false.
        return kpiPart instanceof EQGpsKpiPart && startCollecting((EQGpsKpiPart) kpiPart);
    }

    @Override
    public boolean isInactiveFor(EQKpiInterface kpiPart) {
        return kpiPart instanceof EQGpsKpiPart && stopCollecting((EQGpsKpiPart) kpiPart);
    }

    @Override
    public EQKpiInterface processKpi(EQKpiInterface snapshotEQKpi) {
        if (!(snapshotEQKpi instanceof EQGpsKpiPart)) {
            // Only an EQGpsKpiPart can be filled; any other type is rejected.
            throw new UnsupportedOperationException();
        }
        return fillGpsKpi((EQGpsKpiPart) snapshotEQKpi);
    }

    @Override
    public HashSet<EQKpiEvents> getSubscribedEvents() {
        HashSet<EQKpiEvents> subscribedCallback = new HashSet<>(2);

        subscribedCallback.add(EQKpiEvents.GPS_LOCATION_CHANGED);

        return subscribedCallback;
    }

    @Override
    public ArrayList<Class<? extends EQKpiInterface>> getKpiClasses() {
        ArrayList<Class<? extends EQKpiInterface>> kpiClasses = new ArrayList<>(1);

        kpiClasses.add(EQGpsKpiPart.class);

        return kpiClasses;
    }

    @Override
    public void onStart() {
        EQLog.i("V3D-EQ-GPS", "alertPermissionsChange()");
        // One granted location group is enough to start. With none granted, stop() removes the
        // listeners and dispatches a disabled status.
        if (permissionChecker.isAnyGroupGranted(locationPermissions)) {
            if (!running.get()) {
                start();
            }
        } else {
            stop();
        }
    }

    @Override
    public void start() {
        EQLog.v("V3D-EQ-GPS", "Start provider");
        // Check if the phone has GPS capabilities
        if (isAvailable()) {
            // Get the location manager
            locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

            // Store the listener to remove it later
            gpsStatusListener = new GpsStatusListener();

            // Initialise the indoor/outdoor asset
            try {
                int resource = getContext().getResources().getIdentifier("indoor_outdoor", "raw", getContext().getPackageName());
                if (resource != 0) {
                    // A malformed asset is logged, and GPS still runs without indoor/outdoor
                    // predictions.
                    IndoorOutdoorClassifier.getInstance().load(getContext(), resource);
                } else {
                    EQLog.w("V3D-EQ-GPS", "Can't init the indoor/outdoor asset");
                }
            } catch (EQMalformedAssetsException e) {
                EQLog.w("V3D-EQ-GPS", "Can't init the indoor/outdoor asset (" + e + ")");
            }

        } else {
            // Do not make anything
            EQLog.i("V3D-EQ-GPS", "Missing permissions or phone capabilities");
        }
    }

    @Override
    public void stop() {
        // stopGps must run before the listeners and locationManager are cleared, because it
        // unregisters those listeners from that manager.
        EQLog.v("V3D-EQ-GPS", "Stop provider");
        // Stop the GPS
        stopGps();

        // Send a disabled event
        dispatchEvent(EQKpiEvents.GPS_LOCATION_CHANGED, new EQGpsLocationChanged(EQLocationStatus.DISABLE_BY_SERVER), System.currentTimeMillis());

        // Clear out listener and location manager
        fineListener = null;
        coarseListener = null;
        locationManager = null;

        EQLog.v("V3D-EQ-GPS", "Provider stopped");
    }

    @Override
    public void onTagsAdded(ArrayList<String> tags) {
        EQLog.i("V3D-EQ-GPS", "Register a callback start the GPS");
        // Safe to call repeatedly, because startGps returns early while running.
        startGps();
    }

    @Override
    public void onTagsRemoved(ArrayList<String> tags) {
        EQLog.i("V3D-EQ-GPS", "Unregister the callback (Nb callbacks=" + tags.size() + ")");

        // GPS keeps running while any tag or any tracked KPI part remains.
        if (tags.size() == 0 && gpsKpiParts.size() == 0) {
            stopGps();
        }
    }

    /**
     * Stop tracking the given KPI part; the GPS is stopped when no part is left.
     *
     * @return true if the part was tracked
     */
    private boolean stopCollecting(EQGpsKpiPart kpiPart) {
        // Uses the same lock as startCollecting and updateGpsKpiParts. GPS stops only when the
        // last part leaves. Returns false for a part that was not tracked.
        synchronized (gpsKpiParts) {
            boolean removed = gpsKpiParts.keySet().remove(kpiPart);
            EQLog.w("V3D-EQ-GPS", "mGpsKpiParts size : " + gpsKpiParts.size());
            if (gpsKpiParts.size() == 0) {
                updateGpsKpiParts();
                stopGps();
            }
            return removed;
        }
    }

    /**
     * Begin the GPS, depending on the configured mode.
     * <ul>
     * <li>If mode 1, then use a high accuracy provider and a low power provider</li>
     * <li>Otherwise, only use a low power provider</li>
     * </ul>
     */
    private void startGps() {
        EQLog.v("V3D-EQ-GPS", "Start GPS");
        if (running.get()) {
            EQLog.v("V3D-EQ-GPS", "GPS is already running");
        } else {
            // Check if the permissions has been given
            if (!permissionChecker.isAnyGroupGranted(locationPermissions)) {
                // No permission, do not bother to continue
                EQLog.v("V3D-EQ-GPS", "No permission for using GPS");
                return;
            }


            running.set(false);
            boolean gpsEnable = false;
            String bestProvider = null;
            EQLocationStatus status = getLocationStatus(getConfig(), context, false);
            EQLog.i("V3D-EQ-GPS", "status: " + status);
            // Listeners are registered only for BOTH, GPS_ONLY and NETWORK_ONLY. Any other status
            // is dispatched unchanged, and waiting parts receive that status alone.
            if (status != EQLocationStatus.BOTH && status != EQLocationStatus.GPS_ONLY && status != EQLocationStatus.NETWORK_ONLY) {
                dispatchEvent(EQKpiEvents.GPS_LOCATION_CHANGED, new EQGpsLocationChanged(status), System.currentTimeMillis());
                // Update KPI part waiting
                updateGpsKpiParts();
            } else {
                String fineProvider = null;
                boolean bRegistered = false;
                // Mode 1 adds a high-accuracy listener on top of the low-power one. Every other
                // mode uses only the low-power listener.
                if (getConfig().getMode() == 1) {
                    EQLog.i("V3D-EQ-GPS", "Gps will be started in FULL mode");
                    fineListener = new LocationUpdateListener();
                    fineProvider = getBestProvider(createHighAccuracyCriteria());
                    bRegistered = requestUpdates(fineProvider, fineListener);
                } else {
                    if (getConfig().getMode() == 0) {
                        EQLog.i("V3D-EQ-GPS", "Gps will be started in LOW mode");
                    }
                }
                // Try to get the best provider
                coarseListener = new LocationUpdateListener();
                bestProvider = getBestProvider(createLowPowerCriteria());
                boolean bnon_precise = requestUpdates(bestProvider, coarseListener);


                // GPS counts as started if at least one of the two registrations succeeded.
                // running is set only then, so a later call can try again after a failed start.
                gpsEnable = bRegistered || bnon_precise;

                if (gpsEnable) {
                    EQLog.i("V3D-EQ-GPS", "GPS started");
                    running.set(true);

                    // The coarse fix is handled first, then the fine one. Both pass through
                    // chooseBetterLocation, so the fine fix replaces the coarse one only when it
                    // is more accurate or newer.
                    Location lastKnownLocation = getLastKnownLocation(bestProvider);
                    handleLocation(lastKnownLocation);
                    if (fineProvider != null) {
                        //fine provider
                        lastKnownLocation = getLastKnownLocation(fineProvider);
                        handleLocation(lastKnownLocation);
                        // The status listener is attached only when a fine provider exists.
                        // Satellites, and therefore indoor/outdoor predictions, are available only
                        // in that case.
                        addStatusListener(gpsStatusListener);
                    }
                } else {
                    EQLog.i("V3D-EQ-GPS", "GPS not started, disabled by the OS");
                    status = EQLocationStatus.DISABLE_BY_OS;
                    dispatchEvent(EQKpiEvents.GPS_LOCATION_CHANGED, new EQGpsLocationChanged(status), System.currentTimeMillis());
                    // Update KPI part waiting
                    updateGpsKpiParts();
                }
            }
        }
    }

    /**
     * The part is added before startGps so that the first fill in startGps already reaches it.
     * This fill carries either the status or the last known location.
     */
    private boolean startCollecting(EQGpsKpiPart kpiPart) {
        EQLog.d("V3D-EQ-GPS", "start collecting GPS KPI");
        synchronized (gpsKpiParts) {
            gpsKpiParts.put(kpiPart, null);
        }
        if (!running.get()) {
            startGps();
        }
        return true;
    }

    private void updateGpsKpiParts() {
        synchronized (gpsKpiParts) {
            // The garbage collector can release keys at any time once nothing else references the
            // part, so null keys are skipped.
            for (Map.Entry<EQGpsKpiPart, Void> entry : gpsKpiParts.entrySet()) {
                if (entry.getKey() != null) {
                    fillGpsKpi(entry.getKey());
                }
            }
        }
    }

    // ---------------------------------//
    // START/STOP GPS
    // ---------------------------------//

    /**
     * Stop the GPS
     */
    private void stopGps() {
        EQLog.v("V3D-EQ-GPS", "Stop GPS");
        // Listeners are removed only when at least one location permission group is granted.
        // running is reset in either case.
        if (permissionChecker.isAnyGroupGranted(locationPermissions)) {
            if (fineListener != null) {
                locationManager.removeUpdates(fineListener);
                locationManager.removeGpsStatusListener(gpsStatusListener);
                satellites = null;
                EQLog.v("V3D-EQ-GPS", "Stop fine listener");
            } else {
                EQLog.i("V3D-EQ-GPS", "No fine listener to stop");
            }
            if (coarseListener != null) {
                locationManager.removeUpdates(coarseListener);
                EQLog.v("V3D-EQ-GPS", "Stop coarse listener");
            } else {
                EQLog.i("V3D-EQ-GPS", "No coarse listener to stop");
            }
        } else {
            EQLog.v("V3D-EQ-GPS", "No permission for using GPS");
        }

        running.set(false);
    }

    /**
     * Returns the best provider for the given criteria. Start the LocationManager if it's needed
     * @param criteria the criteria to match
     * @return the name of the best provider
     */
    private String getBestProvider(Criteria criteria) {
        if (locationManager == null) {
            start();
        }
        // With enabledOnly set to false, the best match can be a provider that is currently
        // disabled.
        return locationManager.getBestProvider(criteria, false);
    }

    /**
     * Get the last know location for the given provider. It assume that the provider
     * is already initialised.
     *
     * @param provider the provider name
     * @return the location or null
     */
    private Location getLastKnownLocation(String provider) {
        // Returns null when no fix is cached or the permission was withdrawn.
        Location location;
        try {
            // Get the last location
            location = locationManager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            location = null;
        }
        return location;
    }

    /**
     * Register status gps listener
     * @param listener the listener to register
     * @return true if the listener has been successfully added
     */
    private boolean addStatusListener(GpsStatus.Listener listener) {
        boolean toReturn;
        try {
            // Register the listener to handle status
            toReturn = locationManager.addGpsStatusListener(listener);
        } catch (SecurityException e) {
            // Permission has been taken away
            toReturn = false;
        }
        return toReturn;
    }

    /**
     * Create a new criteria for looking for a high accuracy provider.
     *
     * @return the Criteria object
     */
    private Criteria createHighAccuracyCriteria() {
        // Create a criteria for best accuracy
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(true);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        return criteria;
    }

    /**
     * Create a new criteria for looking for a low power provider.
     *
     * @return the Criteria object
     */
    private Criteria createLowPowerCriteria() {
        // Create a low cost criteria
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * Convert the new location to an event and
     * dispatch the event
     *
     * @param location the received location
     */
    private void handleLocation(Location location) {
        if (location != null) {
            EQLog.v("V3D-EQ-GPS", "onLocationChanged (" + location.getProvider() + ", " + location.getLatitude()
                    + ", " + location.getLongitude() + ", " + location.getAccuracy() + ", " + location.getTime() + ")");

            // Remove the old location
            lastLocation = chooseBetterLocation(lastLocation, location);
            // chooseBetterLocation keeps the previous fix when the new one is worse, so a non-null
            // result does not mean the new location was accepted. The result is null only when
            // there was no previous fix and the new one is older than 120,000 ms.
            if (lastLocation != null) {

                // If we are going to dispatch, then check first if the computation of
                // indoor/outdoor is available
                if (satellites != null) {
                    // A prediction needs satellite data, so it updates only while the GPS status
                    // listener is attached. Otherwise lastPrediction keeps its previous value.
                    EQPrediction prediction = IndoorOutdoorClassifier.getInstance().predict(satellites, lastLocation);
                    EQLog.i("V3D-EQ-GPS", "Prediction: " + prediction.getLabel() + " " + prediction.getProbability());
                    lastPrediction = prediction;
                }
                // Dispatch the location
                EQGpsLocationChanged gpsLocationChange = new EQGpsLocationChanged();

                // The dispatched event carries a freshly filled part, so subscribers see the same
                // values as the waiting KPI parts.
                fillGpsKpi(gpsLocationChange.getGpsKpiPart());
                dispatchEvent(EQKpiEvents.GPS_LOCATION_CHANGED, gpsLocationChange, System.currentTimeMillis());

                // Update all KPI part waiting
                updateGpsKpiParts();
            } else {
                EQLog.w("V3D-EQ-GPS", "Receive an old location.");
            }
        } else {
            EQLog.d("V3D-EQ-GPS", "Receive an empty location.");
        }
    }

    /**
     * Returns the age of the location
     *
     * @param location the location to check
     * @return the age in millisecond
     */
    public static long getLocationAge(Location location) {
        // Uses elapsed realtime, which device clock changes do not affect. Example: a difference
        // of 150,000,000,000 ns gives 150,000 ms.
        long locationAgeNS = SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos();
        // Integer division truncates, so 999,999 ns becomes 0 ms.
        return locationAgeNS / 1000000;
    }

    /**
     * Fill the Kpi to build an GPS_Location_Changed_KPI.
     * If the location is disabled then only the status is filled.
     *
     * @param gpsKpi the KPI to fill
     */
    private EQGpsKpiPart fillGpsKpi(EQGpsKpiPart gpsKpi) {
        EQLocationStatus status = getLocationStatus(getConfig(), context, false);
        // When location is disabled, only the status is written and the other fields keep their
        // earlier values.
        if (status != EQLocationStatus.BOTH && status != EQLocationStatus.GPS_ONLY && status != EQLocationStatus.NETWORK_ONLY) {
            // The location are disabled
            gpsKpi.setStatus(status);
        } else if (lastLocation != null) {
            long currentTime = System.currentTimeMillis();
            EQLog.i("V3D-EQ-GPS", "current time:" + currentTime);
            EQLog.i("V3D-EQ-GPS", "last time:" + lastLocation.getTime());
            // This age comes from wall-clock getTime, so changes to the device clock affect it,
            // unlike getLocationAge. At 120,000 ms or more nothing is written to the part, not
            // even the status.
            long locationAgeMS = currentTime - lastLocation.getTime();
            if (locationAgeMS < LOCATION_AGE_LIMIT) {
                EQLog.v("V3D-EQ-GPS", locationAgeMS + " < " + LOCATION_AGE_LIMIT);
                gpsKpi.setStatus(status);
                gpsKpi.setAccuracy((double) lastLocation.getAccuracy());
                gpsKpi.setAltitude(lastLocation.getAltitude());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    gpsKpi.setAltitudeAccuracy((double) lastLocation.getVerticalAccuracyMeters());
                }
                gpsKpi.setLatitude(lastLocation.getLatitude());
                gpsKpi.setLongitude(lastLocation.getLongitude());
                gpsKpi.setProvider(lastLocation.getProvider());
                gpsKpi.setSpeed(lastLocation.getSpeed());
                // Counts the decimal digits of the timestamp. For example, 1,700,000,000,000 ms
                // gives log10 ≈ 12.23, which is 13 digits, so it is kept. A 14-digit value is
                // stored as null. A time of 0 gives log10 = -Infinity, which casts to
                // Integer.MIN_VALUE, so it is kept.
                int i = (int) Math.log10(lastLocation.getTime()) + 1;
                if (i > 13) {
                    gpsKpi.setTime(null);
                    EQLog.w("V3D-EQ-GPS", "In location position for GPS provider, we have a wrong format date :" + lastLocation.getTime());
                } else {
                    gpsKpi.setTime(lastLocation.getTime());
                }
                // A zero probability is treated as no prediction, and both fields are cleared.
                if (lastPrediction != null && lastPrediction.getProbability() != 0) {
                    // Truncates to two decimals instead of rounding: a probability of 0.876
                    // becomes 87.6, then 87, then 0.87.
                    float location_confidence = (float) (int) (100 * lastPrediction.getProbability()) / 100;
                    String loc_ind = lastPrediction.getLabel().name();

                    gpsKpi.setDetailedLocation(lastPrediction.getLabelCode());
                    gpsKpi.setLocationConfidence(location_confidence);
                    EQLog.i("V3D-EQ-GPS", "LOC_IND: " + loc_ind + ", " + location_confidence);
                } else {
                    gpsKpi.setDetailedLocation(null);
                    gpsKpi.setLocationConfidence(null);
                }
            }
        }
        return gpsKpi;
    }


    /**
     * If there is no previous location, it returns the new location, or null if the new
     * location is older than {@link GpsProvider#LOCATION_AGE_LIMIT}.
     * If the new location is null, it returns the previous one.
     * If the new location is newer by more than {@link GpsProvider#LOCATION_AGE_LIMIT}, it is returned.
     * In the other case it compares the accuracy, the age and the provider of the two locations.
     *
     * @param location1 the previous location
     * @param location2 the new location
     * @return The best location or null
     */
    public static Location chooseBetterLocation(Location location1, Location location2) {
        // When location1 is null, location2 must not be null because its age is read. It is
        // rejected if it is more than 120,000 ms old by elapsed realtime.
        if (location1 == null) {
            // There is no old location, just to check the age of l2
            if (getLocationAge(location2) > LOCATION_AGE_LIMIT) {
                // The new location is too old
                return null;
            }
            return location2;
        }

        if (location2 == null) {
            return location1;
        } else {
            // Check the difference of time.
            // This wite in mSecond.
            long timeDelta = location2.getTime() - location1.getTime();
            // Compares wall-clock times. A fix more than 120,000 ms newer replaces the old one
            // regardless of accuracy.
            boolean isSignificantlyNewer = timeDelta > LOCATION_AGE_LIMIT;
            boolean isNewer = timeDelta > 0;
            if (isSignificantlyNewer) {
                // If it's been more than 2 minutes since the current location, use the new location
                // because the user has likely moved
                return location2;
            }
            // If age is not greater than 2 minutes
            // consider the time asmwell.

            // Check whether the new location fix is more or less accurate
            int accuracyDelta = (int) (location2.getAccuracy() - location1.getAccuracy());
            // Accuracy is a radius in meters, so larger means worse. The int cast truncates toward
            // zero, so a difference of 0.7 m counts as equal. Example: 15.0 m against 250.0 m
            // gives 235, which is significantly less accurate.
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > 200;
            // Check if provider are the same
            boolean isFromSameProvider = isSameProvider(location2.getProvider(), location1.getProvider());
            // Determine location quality using a combination of timeliness and accuracy
            if (isMoreAccurate) {
                return location2;
            } else if (isNewer && !isLessAccurate) {
                return location2;
            } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                return location2;
            }
        }
        return location1;
    }

    /**
     * Check if both provider are the same
     *
     * @param provider1 id 1
     * @param provider2 id 2
     * @return true id both are the same
     */
    public static boolean isSameProvider(String provider1, String provider2) {
        // Two null provider names count as the same provider.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * Request updates for the given provider
     *
     * @param providerId the provider name
     * @param listener the listener to notify
     * @return true if the updates started
     */
    private boolean requestUpdates(String providerId, LocationListener listener) {
        EQLog.v("V3D-EQ-GPS", "start on criteria (" + providerId + ")");
        boolean toReturn;
        try {

            LocationProvider bestLocationProvider = null;
            // A null or empty provider name registers nothing and returns false.
            if (!TextUtils.isEmpty(providerId)) {
                bestLocationProvider = locationManager.getProvider(providerId);
            }

            // The update interval is 100 ms and the distance threshold is 1 m.
            if (bestLocationProvider != null) {
                // Attach a listener to the provider
                locationManager.requestLocationUpdates(bestLocationProvider.getName(), 100, 1, listener);

                EQLog.i("V3D-EQ-GPS", "Started for this criteria (" + providerId + ")");

                toReturn = true;
            } else {
                EQLog.i("V3D-EQ-GPS", "Not started for this criteria");
                toReturn = false;
            }
        } catch (SecurityException e) {
            // The permission has been taken away
            toReturn = false;
        }
        return toReturn;
    }

    /**
     * Message Handler. Will dispatch the event {@link EQKpiEvents#GPS_LOCATION_CHANGED}
     */
    public static class GpsHandler extends WeakReferenceHandler<GpsProvider> {

        /**
         * Constructor
         *
         * @param ref the provider
         * @param looper     the looper
         */
        public GpsHandler(GpsProvider ref, Looper looper) {
            super(ref, looper);
        }

        @Override
        public void onMessageReceived(GpsProvider reference, Message msg) {
            // 10: location changed
            if (msg.what == 10) {
                EQLog.i("V3D-EQ-GPS", "Event Location changed");
                reference.handleLocation((Location) msg.obj);
            }
        }
    }

    @Override
    public String[] getRequiredPermissions() {
        return locationPermissions;
    }

    /**
     * Location listener
     */
    public class LocationUpdateListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // Posting through the handler makes handleLocation always run on the provider's
            // looper.
            handler.sendMessage(handler.obtainMessage(10, location));
        }

        @Override
        public void onProviderDisabled(String s) {
            handler.sendMessage(handler.obtainMessage(20, s));
        }

        @Override
        public void onProviderEnabled(String s) {
            handler.sendMessage(handler.obtainMessage(30, s));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Message send is just the status
            handler.sendMessage(handler.obtainMessage(40, status, -1, provider));
        }
    }

    public class GpsStatusListener implements GpsStatus.Listener {

        @Override
        public void onGpsStatusChanged(int event) {
            EQLog.i("V3D-EQ-GPS", "Gps status changed to " + event);
            switch (event) {
                case GpsStatus.GPS_EVENT_STARTED:
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    // A stopped engine gives no current satellite data, so it is cleared rather
                    // than fed to the classifier.
                    satellites = null;
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    // stop() sets locationManager to null, and a status callback after that leaves
                    // satellites unchanged.
                    if (locationManager != null) {
                        GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                        satellites = gpsStatus.getSatellites();
                    }
                    break;
            }
        }
    }

}
