/*
 * Tracks the device location and fills GPS KPI parts with the freshest accepted fix and an
 * indoor/outdoor prediction. Tracking begins in startGps, which runs when a KPI part registers or
 * tags are added. startGps fetches a last known location and posts an update request to the
 * handler on the provider looper; in high-accuracy mode it also posts registration of a GPS status
 * listener that supplies satellites. Each incoming location is posted to that handler, validated
 * and merged into lastLocation. The result is then dispatched as a GPS_LOCATION_CHANGED event and
 * copied into every registered part. The running flag stops duplicate starts and filters update
 * callbacks, while kpiParts and pendingTasks are each guarded by their own lock.
 */
package com.v3d.equalcore.internal.provider.tracking.location.gps2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.v3d.abstractgls.location.AbstractLocationServices;
import com.v3d.abstractgls.location.LocationParameters;
import com.v3d.android.library.logger.EQLog;
import com.v3d.eps.location.LocationServicesExtended;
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
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *This class request the GPS and update {@link EQGpsKpiPart}
 */
public class GpsProvider extends BaseKpiProvider<LimitSettings> implements AbstractLocationServices.LocationServicesCallback {

	/**
	 * The location permission for the location.
	 */
	public static final String[] LOCATION_PERMISSIONS = {
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION
	};

	/**
	 * Reference on location last processed for external query.
	 */
	public Location lastLocation;
	/**
	 * The associated location manager.
	 */
	public LocationManager locationManager;
	/**
	 * Reference on SVs info for the last processed location.
	 */
	public Iterable<GpsSatellite> satellites;

	/**
	 * The current prediction
	 */
	public EQPrediction prediction;

	/**
	 * Reference on list of current kpi.
	 */
	public final WeakHashMap<EQGpsKpiPart, Void> kpiParts = new WeakHashMap<>();

	/**
	 * Reference on list of planned tasks (need to unregister request in case of settings or permission changes).
	 */
	public final List<Runnable> pendingTasks = new ArrayList<>();

	/**
	 * Gps listener
	 */
	public final GpsStatusListener gpsListener;
	/**
	 * Access to location services
	 */
	public AbstractLocationServices locationServices;
	/**
	 * Handler on the provider looper
	 */
	public final Handler handler3;

	/**
	 * Ctor
	 *
	 * @param context   The current context
	 * @param engineController Engine controller of this provider
	 */
	public GpsProvider(Context context,
					   LimitSettings limitSettings, EngineController engineController,
					   PermissionContext permissionContext,
					   ProviderService.ProviderEventListener providerEventListener,
					   ProviderService service, Looper looper) {
		// Passing null makes the other constructor build a default LocationServicesExtended.
		this(context, limitSettings, engineController, permissionContext, providerEventListener, service, looper, null);
	}

	/**
	 * Ctor
	 *
	 * @param context   The current context
	 * @param engineController Engine controller of this provider
	 */
	public GpsProvider(Context context,
					   LimitSettings limitSettings, EngineController engineController,
					   PermissionContext permissionContext,
					   ProviderService.ProviderEventListener providerEventListener,
					   ProviderService service, Looper looper, LocationServicesExtended locationServicesp) {
		super(context, limitSettings, engineController, permissionContext, service, looper, providerEventListener, 1);

		this.gpsListener = new GpsStatusListener();

		try {

			// getIdentifier returns 0 when no raw resource has that name. In that case, or when
			// the asset is malformed, the classifier is not loaded and only a warning is logged,
			// so construction continues either way.
			int id = context.getResources().getIdentifier(
					"indoor_outdoor", "raw", context.getPackageName());
			if (id != 0) {
				IndoorOutdoorClassifier.getInstance().load(context, id);
			} else {
				EQLog.w("V3D-EQ-GPS", "Can't init the indoor/outdoor asset");
			}
		} catch (EQMalformedAssetsException e) {
			EQLog.w("V3D-EQ-GPS", "Can't init the indoor/outdoor asset (" + e + ")");
		}

        // A supplied instance is used as is. The default one is given this provider as its
        // callback, so its updates arrive in onLocationRetrieved.
        if (locationServicesp == null) {
			locationServices = new LocationServicesExtended(context, this);
		} else {
			locationServices = locationServicesp;
		}

		// Update requests, listener registration and location handling are all posted here, so
		// they run in posting order on the looper's thread.
		handler3 = new Handler(looper);
	}

	// ============================================================================================
	// GETTERS & SETTERS
	// ============================================================================================

	public static AtomicBoolean getRunningFlag(GpsProvider provider) {
		// These static accessors let the inner GpsStatusListener read and write provider state.
		return provider.running;
	}

	public static LocationManager getLocationManager(GpsProvider provider) {
		return provider.locationManager;
	}

	public static PermissionContext getPermissionChecker(GpsProvider provider) {
		return provider.permissionChecker;
	}

	public static Iterable<GpsSatellite> setSatellites(GpsProvider provider, Iterable<GpsSatellite> satellites) {
		provider.satellites = satellites;
		return satellites;
	}

	// ============================================================================================
	// FOR / FROM SUPER CLASS
	// ============================================================================================

	@Override
	public HashSet<EQKpiEvents> getSubscribedEvents() {

		HashSet<EQKpiEvents> events = new HashSet<>(2);
		events.add(EQKpiEvents.GPS_LOCATION_CHANGED);
		return events;
	}

	/**
	 * @return s List of all KPI managed by this provider
	 */
	@Override
	public ArrayList<Class<? extends EQKpiInterface>> getKpiClasses() {
		ArrayList<Class<? extends EQKpiInterface>> kpi = new ArrayList<>(1);
		kpi.add(EQGpsKpiPart.class);
		return kpi;
	}

	@Override
	public boolean checkPreconditions() {
		return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
	}

	@Override
	public boolean isAvailable() {

		// The location feature is checked first, and then whether either location permission is
		// granted.
		if(!checkPreconditions()){
			return false;
		}

		// Do we have the permission?
		return permissionChecker.isAnyGroupGranted(new String[][]{LOCATION_PERMISSIONS});
	}

	@Override
	public boolean isEnabledByConfig() {
		return true;
	}

	/**
	 * @return List of permissions used by this provider
	 */
	@Override
	public String[] getRequiredPermissions() {
		return LOCATION_PERMISSIONS;
	}

	@Override
	public void onStart() {
		EQLog.i("V3D-EQ-KPI-PROVIDER", "alertPermissionsChange()");

		// Called when permissions change. With a location permission it only acquires the manager
		// if not running. Without one it stops, which also reports a DISABLE_BY_SERVER status.
		if(permissionChecker.isAnyGroupGranted(new String[][]{LOCATION_PERMISSIONS})) {
			//Start if needed
			if (!running.get()) {
				start();
			}
		} else {
			//Disabled
			stop();
		}
	}

	// ============================================================================================
	// REGISTER / UNREGISTER
	// ============================================================================================

	/**
	 * Add the gps listener.
	 */
	private void registerGpsListener() {
		addStatusListener(gpsListener);
	}

	/**
	 * Remove the gps listener.
	 */
	private void unregisterGpsListener() {
		removeStatusListener(gpsListener);
	}

	/**
	 * Reset the location manager.
	 */
	private void clearLocationManager() {
		locationManager = null;
	}
	// ============================================================================================
	// START / STOP
	// ============================================================================================

	@Override
	public void start() {
		EQLog.v("V3D-EQ-GPS", "startProvider()");

		// Do we have the feature and the permission?
		if(isAvailable()) {
			// Only caches the LocationManager. Location requests begin in startGps, not here.
			locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
		}else{
			EQLog.i("V3D-EQ-GPS", "Missing permissions or phone capabilities");
		}
	}

	@Override
	public void stop() {
		EQLog.v("V3D-EQ-GPS", "stopProvider()");
		// The listener removal posted inside stopLocationUpdates comes before the clearing posted
		// below. Because the handler runs posts in order, the manager is still set when the
		// listener is removed.
		stopLocationUpdates();

		EQGpsLocationChanged toSend = new EQGpsLocationChanged(EQLocationStatus.DISABLE_BY_SERVER);
		dispatchEvent(EQKpiEvents.GPS_LOCATION_CHANGED, toSend, System.currentTimeMillis());
		handler3.post(new Runnable() {
			@Override
			public void run() {
				clearLocationManager();
			}
		});
		EQLog.v("V3D-EQ-KPI-PROVIDER", "Provider stopped");
	}

	// ============================================================================================
	// KPIs
	// ============================================================================================

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isActiveFor(EQKpiInterface kpi) {
		// addKpiPart always returns true, so the result is simply whether the KPI is a GPS part.
		return (kpi instanceof EQGpsKpiPart) && addKpiPart((EQGpsKpiPart)kpi);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isInactiveFor(EQKpiInterface kpi) {
		// True only when the part was actually registered.
		return (kpi instanceof EQGpsKpiPart) && removeKpiPart((EQGpsKpiPart)kpi);
	}

	/**
	 * Update the kpi with information need to update.
	 *
	 * @param kpi the kpi to update
	 * @return the kpi after its update
	 */
	@Override
	public EQKpiInterface processKpi(EQKpiInterface kpi) {
		if (!(kpi instanceof EQGpsKpiPart)) {
			throw new UnsupportedOperationException();
		}
		return fillKpiPart((EQGpsKpiPart) kpi);
	}

	private boolean addKpiPart(EQGpsKpiPart kpi) {

		if(kpi!=null){
			// A null part is still stored as a null key, which is why updateKpiParts skips null
			// keys.
			kpi.setStatus(getLocationStatus(getConfig(), context, true));
		}

		synchronized (kpiParts){
			kpiParts.put(kpi, null);
		}

		// Has no effect if tracking is already running.
		startGps();

		return true;
	}

	private boolean removeKpiPart(EQGpsKpiPart kpi) {

		synchronized (kpiParts) {

			boolean ok = kpiParts.keySet().remove(kpi);
			EQLog.i("V3D-EQ-GPS", "mGpsKpiParts size : " + kpiParts.size());

			// Updates stop when the last part is removed; this check and the stop both happen
			// under the kpiParts lock.
			if (kpiParts.size() == 0) {
				updateKpiParts();
				stopLocationUpdates();
			}

			return ok;
		}
	}

	/**
	 * Update the status a location in all kpi parts {@link GpsProvider#kpiParts}.
	 */
	private void updateKpiParts() {
		synchronized (kpiParts){
			for (Map.Entry<EQGpsKpiPart, Void> gpsKpiPart : kpiParts.entrySet()) {
				if (gpsKpiPart.getKey() != null) {
					fillKpiPart(gpsKpiPart.getKey());
				}
			}
		}
	}

	private EQGpsKpiPart fillKpiPart(EQGpsKpiPart kpi) {

		//Get location manager with status and fill the GPS kpi part
		final EQLocationStatus locationStatusManager = getLocationStatus(getConfig(), context, true);
		// Only these three statuses mean location is usable. Any other status is written into the
		// part with no position data.
		if (locationStatusManager == EQLocationStatus.GPS_ONLY
				|| locationStatusManager == EQLocationStatus.NETWORK_ONLY
				|| locationStatusManager == EQLocationStatus.BOTH) {
			if (lastLocation != null) {
				long timeDelta = com.v3d.equalcore.internal.provider.gps.GpsProvider.getLocationAge(lastLocation);

				EQLog.i("V3D-EQ-GPS", "timeDelta = " + timeDelta);
				// If there is no fix, or the fix age is 120000 or more, the part is left
				// untouched, status included.
				float timeThreshold = 120000.0F;
				EQLog.i("V3D-EQ-GPS", "timeThreshold = " + timeThreshold);

				if (timeDelta < timeThreshold ) {
					EQLog.v("V3D-EQ-GPS", timeDelta + " < " + timeThreshold);
					kpi.setStatus(locationStatusManager);
					kpi.setAccuracy((double) lastLocation.getAccuracy());
					kpi.setAltitude(lastLocation.getAltitude());
					// Vertical accuracy only exists from Android O (API 26).
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						kpi.setAltitudeAccuracy((double) lastLocation.getVerticalAccuracyMeters());
					}
					kpi.setLatitude(lastLocation.getLatitude());
					kpi.setLongitude(lastLocation.getLongitude());
					kpi.setProvider(lastLocation.getProvider());
					kpi.setSpeed(lastLocation.getSpeed());
					kpi.setTime(lastLocation.getTime());
					// A probability of exactly 0 counts as no prediction, so the detailed location
					// and confidence are cleared.
					if (prediction != null && prediction.getProbability() != 0.0) {
						// Truncates to two decimals. For example, 0.8765 * 100 = 87.65, cast to
						// int gives 87, and 87 / 100 gives 0.87.
						float probability = (float) ((int) (prediction.getProbability() * 100.0)) / 100;
						String label = prediction.getLabel().name();

						kpi.setDetailedLocation(prediction.getLabelCode());
						kpi.setLocationConfidence(probability);

						EQLog.i("V3D-EQ-GPS", "LOC_IND: " + label + ", " + probability);
					} else {
						kpi.setDetailedLocation(null);
						kpi.setLocationConfidence(null);
					}
				}
			}
		} else {
			kpi.setStatus(locationStatusManager);
		}

		return kpi;
	}

	// ============================================================================================
	// PROCESS DATA EVENTS
	// ============================================================================================

	@Override
	public void onTagsAdded(ArrayList<String> tags) {
		EQLog.i("V3D-EQ-GPS", "Register a callback start the GPS");
		startGps();
	}

	private void startGps() {
		EQLog.v("V3D-EQ-GPS", "Start GPS");

		// Already tracking, so nothing is requested a second time.
		if(running.get()) {
			EQLog.v("V3D-EQ-GPS","GPS is already running, or provider is stoppped");
			return;
		}
		running.set(false);
		// start may never have run, so the manager is fetched lazily.
		if (locationManager == null) {
			locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
		}

		EQLocationStatus locationStatusManager = getLocationStatus(getConfig(), context, true);
		EQLog.i("V3D-EQ-GPS", "status: " + locationStatusManager);
		// Location is off or unusable. The status alone is dispatched and pushed into the parts,
		// no updates are requested, and running stays false so a later call tries again.
		if ((locationStatusManager != EQLocationStatus.BOTH)
				&& (locationStatusManager != EQLocationStatus.GPS_ONLY)
				&& (locationStatusManager != EQLocationStatus.NETWORK_ONLY)) {
			EQGpsLocationChanged toSend = new EQGpsLocationChanged();
			toSend.getGpsKpiPart().setStatus(locationStatusManager);
			dispatchEvent(EQKpiEvents.GPS_LOCATION_CHANGED, toSend, System.currentTimeMillis());
			updateKpiParts();
			return;
		}

		// First, get the last known location
		requestLastLocation(new AbstractLocationServices.LocationServicesCallback() {
			@Override
			public void onLocationRetrieved(Location location) {
				postLocation(location);
			}
		});

		LocationParameters params;
		// PRIORITY_HIGH_ACCURACY
		if (getConfig().getMode() == 1) {
			EQLog.i("V3D-EQ-GPS", "Gps will be started with PRIORITY_HIGH_ACCURACY mode");
			params = createParameters(LocationParameters.Priority.HIGH_ACCURACY);
			handler3.post(new Runnable() {
				@Override
				public void run() {
					registerGpsListener();
				}
			});
		} else {
			// LOW POWER!
			params = createParameters(LocationParameters.Priority.BALANCED_POWER_ACCURACY);
			EQLog.i("V3D-EQ-GPS", "Gps will be started with PRIORITY_LOW_POWER mode");
		}

		try {
			// Request updates
			if (permissionChecker.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION) ||
					permissionChecker.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {

				final LocationParameters fParams = params;
				Runnable task = new Runnable() {
					@Override
					public void run() {
						requestUpdates(fParams);
					}
				};

				// The task is recorded and posted under the same lock that stopLocationUpdates
				// uses to remove it. A stop before the task runs therefore cancels the request.
				synchronized (pendingTasks) {
					pendingTasks.add(task);
					handler3.post(task);
				}

			}

		} catch (IllegalStateException e) {
			EQLog.w("V3D-EQ-GPS", "Can't request location updates (" + e + ")");
		} catch (SecurityException e) {
			EQLog.w("V3D-EQ-GPS", "Can't request location updates (" + e + ")");
		}

		// From here on, update callbacks are processed and further startGps calls return early,
		// until stopLocationUpdates clears the flag.
		running.set(true);
	}

	/**
	 * Request the location update for a parameters.
	 *
	 * @param params the params to use for request the location.
	 */
	private void requestUpdates(LocationParameters params) {
		EQLog.v("V3D-EQ-GPS", "requestLocationUpdates");
		locationServices.requestLocationUpdates(params);
	}

	/**
	 * Stop location updates.
	 */
	private void stopLocationUpdates() {
		EQLog.d("V3D-EQ-GPS", "stopLocationUpdates()");

		synchronized (pendingTasks) {
			for (Runnable task : pendingTasks) {
				// Removes request tasks that have not run yet. Otherwise a queued request could
				// register updates again after they were removed below.
				handler3.removeCallbacks(task);
			}
			pendingTasks.clear();
		}

		running.set(false);
		locationServices.removeLocationUpdates();
		// Unregistration is posted to the handler, the same thread where registration is posted,
		// so the two keep their order.
		handler3.post(new Runnable() {
			@Override
			public void run() {
				unregisterGpsListener();
			}
		});
	}

	@Override
	public void onTagsRemoved(ArrayList<String> tags) {
		EQLog.i("V3D-EQ-GPS", "Unregister the callback for the service (Nb callbacks= " + tags.size() + ")");
		// Updates stop only when no tags and no KPI parts remain.
		if(tags.size() == 0 && (kpiParts == null || kpiParts.size() == 0)) {
			stopLocationUpdates();
		}
	}

	// ============================================================================================
	// AbstractLocationServices.LocationServicesCallback
	// ============================================================================================

	@Override
	public void onLocationRetrieved(final Location location) {
		EQLog.v("V3D-EQ-GPS", "onLocationRetrieved : " + location);
		// Handled on the provider thread and ignored unless running, so fixes arriving after a
		// stop are dropped.
		handler3.post(new Runnable() {
			@Override
			public void run() {
				processIfRunning(location);
			}
		});
	}

	// ============================================================================================
	// UTILS
	// ============================================================================================

	/**
	 * Add listener on GPS status update to provider.
	 *
	 * @param listener the gps listener to add
	 */
	private boolean addStatusListener(GpsStatus.Listener listener) {
		try {
			if(locationManager!=null) {
				// Returns the manager's result. It returns false when there is no manager or the
				// call throws one of the caught exceptions.
				return locationManager.addGpsStatusListener(listener);
			}
		} catch (SecurityException | UnsupportedOperationException e) { // GpsStatus API refused from Android 12 targets
		}

		return false;
	}

	/**
	 * Remove listener on GPS status update to provider.
	 *
	 * @param listener the gps listener to remove
	 */
	private boolean removeStatusListener(GpsStatus.Listener listener) {
		try {
			if(locationManager!=null) {
				locationManager.removeGpsStatusListener(listener);
			}
		} catch (SecurityException | UnsupportedOperationException e) { // GpsStatus API refused from Android 12 targets
		}

		// Always false, whatever the removal did.
		return false;
	}

	// ============================================================================================
	// PRIVATE
	// ============================================================================================

	/**
	 * Create a parameter.
	 *
	 * @param priority the priority to use as priority in the parameter
	 * @return a new location parameter with priority.
	 */
	private LocationParameters createParameters(LocationParameters.Priority priority) {
		return new LocationParameters(priority, 2000L);
	}

	/**
	 * Request the last know location.
	 *
	 * @param locationServicesCallback the callback to call on result
	 */
	private void requestLastLocation(AbstractLocationServices.LocationServicesCallback locationServicesCallback) {
		// Request updates
		if (permissionChecker.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION) ||
				permissionChecker.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
			locationServices.getLastLocation(locationServicesCallback);
		} else {
			// Without permission the callback gets null, which isValidLocation then rejects.
			locationServicesCallback.onLocationRetrieved(null);
		}
	}

	/**
	 * Post a runnable on handler, for processing location in other thread.
	 *
	 * @param location the location to process
	 */
	private void postLocation(final Location location) {
		handler3.post(new Runnable() {
			@Override
			public void run() {
				processLocation(location);
			}
		});
	}

	/**
	 * Process location. This should be called from handler.
	 *
	 * @param location to process
	 */
	private void processLocation(Location location){
		handleLocation(location);
	}

	/**
	 * Process location if provider is running.
	 *
	 * @param location to process
	 */
	private void processIfRunning(Location location) {
		if (running.get()) {
			handleLocation(location);
		}
	}

	/**
	 * Handle location with SDK.
	 *
	 * @param location to process
	 */
	private void handleLocation(Location location) {
		handleLocationUpdate(location, Build.VERSION.SDK_INT);
	}

	/**
	 * Handle location with provider up-to-date rule.
	 *
	 * @param location   to process
	 * @param sdkVersion the SDK version
	 */
	private void handleLocationUpdate(Location location, int sdkVersion) {

		if (isValidLocation(location, sdkVersion)) {
			if (location != null) {
				EQLog.v("V3D-EQ-GPS", "onLocationChanged (" + location.getProvider() + ", " + location.getLatitude() + ", " + location.getLongitude() + ", " + location.getAccuracy() + ", " + location.getTime() + ")");
			}

			// lastLocation becomes whichever fix the helper picks from the old and new ones. A
			// null result means no event is dispatched.
			lastLocation = com.v3d.equalcore.internal.provider.gps.GpsProvider.chooseBetterLocation(lastLocation, location);

			if (lastLocation != null) {
				// The prediction is only refreshed when the status listener has supplied
				// satellites. Otherwise the previous prediction is kept.
				if (satellites != null) {
					EQPrediction prediction = IndoorOutdoorClassifier.getInstance().predict(satellites, lastLocation);
					EQLog.i("V3D-EQ-GPS", "Prediction: " + prediction.getLabel() + "; " + prediction.getProbability());

					this.prediction = prediction;
				}

				// The event carries a fresh part filled from lastLocation, and then every
				// registered part is refreshed the same way.
				EQGpsLocationChanged toSend = new EQGpsLocationChanged();
				fillKpiPart(toSend.getGpsKpiPart());
				dispatchEvent(EQKpiEvents.GPS_LOCATION_CHANGED, toSend, System.currentTimeMillis());
				updateKpiParts();

			} else {
				EQLog.w("V3D-EQ-GPS", "Received an old location.");
			}
		} else {
			EQLog.w("V3D-EQ-GPS", "Received location was not considered as valid");
		}
	}

	/**
	 * @param location   to test
	 * @param sdkVersion the SDK version
	 * @return true if the location is valid, false either.
	 */
	public boolean isValidLocation(Location location, int sdkVersion) {
		if (location == null) {
			EQLog.w("V3D-EQ-GPS", "Received empty location.");
			return false;
		}

		// isFromMockProvider exists from API 18, so older versions skip the mock check.
		if (sdkVersion >= 18 && location.isFromMockProvider()) {
			EQLog.w("V3D-EQ-GPS", "Received location coming from Mock Provider");
			return false;
		}

		// Exactly 0 is rejected as well as out-of-range values. For example, a fix with latitude 0
		// on the equator is discarded.
		if (location.getLongitude() < -180.0 || location.getLongitude() > 180.0
				|| location.getLongitude() == 0) {
			EQLog.w("V3D-EQ-GPS", "Received unexpected out of bound longitude : " + location.getLongitude());
			return false;
		}

		if (location.getLatitude() < -90.0 || location.getLatitude() > 90.0
				|| location.getLatitude() == 0) {
			EQLog.w("V3D-EQ-GPS", "Received unexpected out of bound latitude : " + location.getLatitude());
			return false;
		}

		return true;
	}

	/**
	 * Keeps satellites current for the indoor/outdoor prediction, and only while running. A
	 * satellite-status event reads a new GpsStatus when there is a manager and fine location
	 * permission. A stopped event clears satellites, so predictions stop refreshing until
	 * satellites are seen again.
	 */
	public class GpsStatusListener implements GpsStatus.Listener {

		@Override
		public void onGpsStatusChanged(int event) {

			if (getRunningFlag(GpsProvider.this).get()) {
				EQLog.i("V3D-EQ-GPS", "Gps status changed to " + event);
				switch (event) {
					case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
						if (getLocationManager(GpsProvider.this) != null) {
							if (getPermissionChecker(GpsProvider.this).isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
								// Get the GpsStatus object
								GpsStatus tmpGpsStatus = getLocationManager(GpsProvider.this).getGpsStatus(null);
								setSatellites(GpsProvider.this, tmpGpsStatus.getSatellites());
							}
						}
						break;
					case GpsStatus.GPS_EVENT_STOPPED:
						setSatellites(GpsProvider.this, null);
						break;
					default:
						break;
				}
			}
		}
	}
}
