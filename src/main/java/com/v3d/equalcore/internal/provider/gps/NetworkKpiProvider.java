package com.v3d.equalcore.internal.provider.gps;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQDataStatus;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.configuration.model.settings.CallFlag;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.kpi.part.EQNetworkKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.KpiConverter;
import com.v3d.equalcore.internal.provider.KpiProviderListener;
import com.v3d.equalcore.internal.provider.KpiStartPolicy;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQAggregateBearerChanged;
import com.v3d.equalcore.internal.provider.events.EQAggregateDataStateChanged;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.events.EQRadioBearerChanged;
import com.v3d.equalcore.internal.provider.events.EQRadioDataStateChanged;
import com.v3d.equalcore.internal.provider.events.EQWiFiStatusChanged;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class NetworkKpiProvider extends BaseKpiProvider<CallFlag> implements KpiConverter, KpiStartPolicy {

	private static final String TAG = "V3D-EQ-NETWORK";

	/** Listener that listen to all network events */
	private NetworkListener listener;

	/** Service utils*/
	private final ProviderService eventManager;


	/**
	 * Used as a weak set of the network parts currently collecting; values are always null. A part
	 * that is no longer referenced elsewhere drops out by itself. Every access synchronizes on
	 * this map.
	 */
	private final WeakHashMap<EQNetworkKpiPart, Void> networkKpiParts = new WeakHashMap<EQNetworkKpiPart, Void>();

	/** Lock guarding the network type and data status maps */
	private static final Object lock = new Object();

	/**
	 * Keyed by SIM slot index and guarded by the static lock. Both maps are seeded with UNKNOWN in
	 * start() and cleared in stop(). A slot missing from them never produces an aggregate event,
	 * because the listener needs an old value to compare with.
	 */
	private final HashMap<Integer, EQNetworkType> networkTypes = new HashMap<>();
	private final HashMap<Integer, EQDataStatus> dataStatuses = new HashMap<>();

	private final SimInfoManager simManager;


	public NetworkKpiProvider(Context pContext, CallFlag pServiceConfig, KpiAnonymousFilter pKpiAnonymousFilter, EngineController pEngineController, PermissionContext pPermission, ProviderService.ProviderEventListener eventListener, ProviderService pEventManager, Looper pStartLooper) {
		super(pContext, pServiceConfig, pEngineController, pPermission, pEventManager, pStartLooper, eventListener, 1);

		//Create our sim manager
		this.simManager = new SimInfoManager(pContext, pKpiAnonymousFilter);

		this.eventManager = pEventManager;
	}

	@Override
	public HashSet<EQKpiEvents> getSubscribedEvents() {
		HashSet<EQKpiEvents> events = new HashSet<>();
		events.add(EQKpiEvents.AGGREGATE_BEARER_CHANGED);
		events.add(EQKpiEvents.AGGREGATE_DATA_STATE_CHANGED);
		return events;
	}

	@Override
	public ArrayList<Class<? extends EQKpiInterface>> getKpiClasses(){
		ArrayList<Class<? extends EQKpiInterface>> clsKpi = new ArrayList<Class<? extends EQKpiInterface>>(1);
        clsKpi.add(EQTechnologyKpiPart.class);
		clsKpi.add(EQNetworkKpiPart.class);
		return clsKpi;
	}



	/** {@inheritDoc} */
	@Override
	public void start() {
		//Avoid double start
		if (running.get()) {
			EQLog.w(TAG, "Network service is already running");
			return;
		}
		if (!isEnabledByConfig()) {
			EQLog.i(TAG, "Service disabled");
			return;
		}


		EQLog.v(TAG, "startProvider");
		List<SimIdentifier> simIdentifiers = this.simManager.getSimIdentifiers();

		// Seeding with UNKNOWN lets the first real value be compared, so a slot starts reporting
		// from its first detected change.
		synchronized (lock){
			for (SimIdentifier eachId: simIdentifiers) {
				//Init for all sims
				this.networkTypes.put(eachId.getSlotIndex(), EQNetworkType.UNKNOWN);
				this.dataStatuses.put(eachId.getSlotIndex(), EQDataStatus.UNKNOWN);
			}
		}

		// The listener keeps the SIM list taken here. WiFi changes are checked only for these
		// slots, even if SIMs change later.
		listener = new NetworkListener(simIdentifiers, this);

		//Register the new listener
		eventManager.registerListener(listener);

		//We are running
		running.set(true);
	}

	/** {@inheritDoc} */
	@Override
	public void stop() {
		EQLog.v(TAG, "onDestroy");

		// Stop listener
		if (listener != null) {
			eventManager.unregisterListener(listener);
		}

		// The listener has already been unregistered, so clearing the maps afterwards stops any
		// late check from firing.
		running.set(false);
		synchronized (lock){
			networkTypes.clear();
			dataStatuses.clear();
		}

		networkKpiParts.clear();

	}

	/** {@inheritDoc} */
	@Override
	public boolean isActiveFor(EQKpiInterface pKpi){
		if (pKpi instanceof EQNetworkKpiPart) {
			// With no active SIM, the slot of SimIdentifier.empty is used instead.
			int activeSlot = simManager.getActiveSim().orElse(SimIdentifier.empty).getSlotIndex();
			return startNetworkPart(activeSlot, (EQNetworkKpiPart) pKpi);
		}
		else {
			return false;
		}
	}

	@SuppressWarnings("WeakerAccess")
    private boolean finishNetworkPart(int forSlot, EQNetworkKpiPart networkKpiPart) {

		synchronized (this.networkKpiParts){
			// Records a closing event with the current values before computing durations, so the
			// last interval ends now. Returns true only if the part was still tracked.
			networkKpiPart.addEvent(getBearer(forSlot), currentBearer(forSlot));
			networkKpiPart.computeTimeValues();
			return this.networkKpiParts.keySet().remove(networkKpiPart);
		}

	}

	/** {@inheritDoc} */
	@Override
	public boolean isInactiveFor(EQKpiInterface pKpi) {
		if (pKpi instanceof EQNetworkKpiPart) {
			int activeSlot = simManager.getActiveSim().orElse(SimIdentifier.empty).getSlotIndex();
			return finishNetworkPart(activeSlot, (EQNetworkKpiPart)pKpi);
		}
		else {
			return false;
		}
	}

	@Override
	public boolean isStoppable(int forSlot, EQKpiInterface pKpi){
		if (pKpi instanceof EQNetworkKpiPart){
			return finishNetworkPart(forSlot, (EQNetworkKpiPart)pKpi);

		}
		return false;
	}

	@Override
	public EQKpiInterface processKpi(EQKpiInterface pKpi){
		// Only technology parts are accepted here, and anything else throws. convertKpi instead
		// returns other parts unchanged.
		if (pKpi instanceof EQTechnologyKpiPart){
			return enrichTechnologyKpi((EQTechnologyKpiPart) pKpi);
		}

		//Only handle EQTechnologyKpiPart
		throw new UnsupportedOperationException();
	}

	private EQTechnologyKpiPart enrichTechnologyKpi(EQTechnologyKpiPart pToTech){
		int activeSlot = simManager.getActiveSim().orElse(SimIdentifier.empty).getSlotIndex();

		return enrichTechnologyForSlot(activeSlot, pToTech);
	}

	@SuppressWarnings("WeakerAccess")
    private boolean startNetworkPart(int forSlot, EQNetworkKpiPart pDuration) {

		EQLog.d(TAG, "start collecting Network KPI");
		synchronized (this.networkKpiParts){
			// The part is tracked before its first event, so later updateBearer calls reach it.
			// This always returns true.
			this.networkKpiParts.put(pDuration, null);
			pDuration.addEvent(getBearer(forSlot), currentBearer(forSlot));
			return true;
		}
	}

	private EQNetworkType getBearer(int forSlot) {
		//Check permission
		if (!permissionChecker.isPermissionGranted(android.Manifest.permission.ACCESS_NETWORK_STATE))
			return EQNetworkType.UNKNOWN;

		// Radio technology only. WiFi is ignored here, unlike currentBearer.
		EQRadioKpiPart radio = eventManager.fillKpiForSlot(forSlot, new EQRadioKpiPart());

		return radio.getTechnology();
	}


	/** {@inheritDoc} */
	@Override
	public boolean isStartable(int forSlot, EQKpiInterface pKpi) {
		if (pKpi instanceof EQNetworkKpiPart){
			return startNetworkPart(forSlot, (EQNetworkKpiPart)pKpi);
		}
		return false;
	}

	/**
	 * Update bearer change event to all duration KPI.
	 * @param pBearer new bearer
	 * @param pTechno new technology info
	 */
	@SuppressWarnings("WeakerAccess")
    private void updateBearer(EQNetworkType pBearer, EQNetworkType pTechno) {
		// pBearer is the radio type from the event, and pTechno is the technology bearer read from
		// the snapshot before the event was handled.
		EQLog.d(TAG, "Bearer=" + pBearer.getLabel() + ", pTechno=" + pTechno.getLabel() + ", mNetworkInformationList size=" + networkKpiParts.size());

		// Add running durations
		synchronized (this.networkKpiParts){
			for (Map.Entry<EQNetworkKpiPart, Void> entry : this.networkKpiParts.entrySet()) {
				EQNetworkKpiPart pingDuration = entry.getKey();
				// Guards against keys already cleared by the weak map.
				if (pingDuration != null) {
					pingDuration.addEvent(pBearer, pTechno);
				}
			}
		}
	}

	private EQNetworkType currentBearer(int forSlot) {
		//Check permission
		if (!permissionChecker.isPermissionGranted(android.Manifest.permission.ACCESS_NETWORK_STATE))
			return EQNetworkType.UNKNOWN;

		// A connected WiFi overrides the radio technology, so this may return WIFI where getBearer
		// would not.
		EQWiFiKpiPart wifi = eventManager.fillKpi(new EQWiFiKpiPart());
		if (wifi.getStatus() == EQWiFiStatus.CONNECTED) {
			return EQNetworkType.WIFI;
		} else {
			EQRadioKpiPart radio = eventManager.fillKpiForSlot(forSlot, new EQRadioKpiPart());
			return radio.getTechnology();
		}
	}

	/**
	 * Null arguments mean "read the live value". A connected WiFi wins even over a given radio
	 * type. For example, CONNECTED with a given radio type still yields WIFI. Without
	 * ACCESS_NETWORK_STATE the result is always UNKNOWN.
	 */
	private EQNetworkType resolveNetworkType(int forSlot, EQWiFiStatus wiFiStatus, EQNetworkType networkType) {
		if (!permissionChecker.isPermissionGranted(android.Manifest.permission.ACCESS_NETWORK_STATE))
			return EQNetworkType.UNKNOWN;

		if (wiFiStatus == null)
			wiFiStatus = eventManager.fillKpi(new EQWiFiKpiPart()).getStatus();

		if (wiFiStatus == EQWiFiStatus.CONNECTED) {
			return EQNetworkType.WIFI;
		} else if (networkType == null) {
			return eventManager.fillKpiForSlot(forSlot, new EQRadioKpiPart()).getTechnology();
		}

		return networkType;
	}

	/**
	 * Same rule as resolveNetworkType: a connected WiFi forces CONNECTED, and a null status is
	 * read from the radio of that slot.
	 */
	private EQDataStatus resolveDataStatus(int forSlot, EQWiFiStatus wiFiStatus, EQDataStatus dataStatus) {
		if (!permissionChecker.isPermissionGranted(android.Manifest.permission.ACCESS_NETWORK_STATE))
			return EQDataStatus.UNKNOWN;

		if (wiFiStatus == null)
			wiFiStatus = eventManager.fillKpi(new EQWiFiKpiPart()).getStatus();

		if (wiFiStatus == EQWiFiStatus.CONNECTED) {
			return EQDataStatus.CONNECTED;
		} else if (dataStatus == null) {
			return eventManager.fillKpiForSlot(forSlot, new EQRadioKpiPart()).getDataStatus();
		}

		return dataStatus;
	}


	/**
	 * Managing events filtering.
	 * When this provider is enabled, it will keep an eye for network switch.
	 */
	public static class NetworkListener implements KpiProviderListener {

		private List<SimIdentifier> simIdentifiers;

		/** Current provider to access properties.*/ 
		private WeakReference<NetworkKpiProvider> providerRef;

		public NetworkListener(List<SimIdentifier> pSimIdentifiers, NetworkKpiProvider pProvider) {


			// A weak reference, so the registered listener does not keep the provider alive. The
			// check methods return early once it is cleared.
			this.providerRef = new WeakReference<NetworkKpiProvider>(pProvider);

			this.simIdentifiers = pSimIdentifiers;
		}

		@Override
		public void onEvent(EQKpiEvents pEvent, long pEventDate, boolean pIsAdditionalEvent, EQKpiEventInterface pEventData, EQSnapshotKpi pSnapshotKpi) {
			EQLog.v(TAG, "onEvent(%s)" + pEvent);

			//We must know bearer and technology
			EQNetworkType bearer = pSnapshotKpi.getTechnologyInfo().getTechnologyBearer();

			//Switch method according to event type
			switch (pEvent) {
				case WIFI_STATUS_CHANGED:
					if (pEventData instanceof EQWiFiStatusChanged){
						EQWiFiStatusChanged wiFiStatusChanged = (EQWiFiStatusChanged)pEventData;
						//Check if there is a WiFi change
						for(SimIdentifier eachSim: simIdentifiers){
							// A WiFi change can alter the resolved network and data state of every
							// slot. A null radio value makes each one be read live.
							this.checkNetwork(eachSim, wiFiStatusChanged.getState(), null, pEventDate);
							this.checkDataState(eachSim, wiFiStatusChanged.getState(), null, pEventDate);

						}

					}
					break;
				case RADIO_BEARER_CHANGED:
					if (pEventData instanceof EQRadioBearerChanged){
						NetworkKpiProvider provider = providerRef.get();

						EQRadioBearerChanged radioBearerChanged = (EQRadioBearerChanged)pEventData;
						EQNetworkType networkType = radioBearerChanged.getNetworkType();

						//If there is a change in bearer, it is collected as duration, so update value
						if (provider != null) {
							provider.updateBearer(networkType, bearer);
						}

						//Check if there is a network change
						this.checkNetwork(radioBearerChanged.getSimIdentifier(), pSnapshotKpi.getWiFiInfo().getStatus(), networkType, pEventDate);
					}
					break;
				case RADIO_DATA_STATE_CHANGED:
					if (pEventData instanceof EQRadioDataStateChanged){
						EQRadioDataStateChanged dataStateChanged = (EQRadioDataStateChanged)pEventData;

						//Check if there is a data state change
						this.checkDataState(dataStateChanged.getSimIdentifier(),pSnapshotKpi.getWiFiInfo().getStatus(), dataStateChanged.getDataState(), pEventDate);
					}
					break;
				default:
					EQLog.v(TAG, "Event ID " + pEvent + " is not use for this provider");
			}
		}

		@Override
		public HashSet<EQKpiEvents> getEvents() {
			HashSet<EQKpiEvents> events = new HashSet<EQKpiEvents>(3);
			events.add(EQKpiEvents.RADIO_BEARER_CHANGED);
			events.add(EQKpiEvents.RADIO_DATA_STATE_CHANGED);
			events.add(EQKpiEvents.WIFI_STATUS_CHANGED);
			return events;
		}

		/**
		 * Common method to check if network change. 
		 * If the network generation changed, an aggregate bearer event with the new network will be sent.
		 * 
		 * @param pSimIdentifier SIM to check the network for.
		 * @param inWiFiStatus Current WiFi status. Read current value if null given.
		 * @param inNetworkType Current bearer. Read current value if null given.
		 * @param pDate Event date.
		 */
		private void checkNetwork(SimIdentifier pSimIdentifier, EQWiFiStatus inWiFiStatus, EQNetworkType inNetworkType, long pDate){
			int forSlot = pSimIdentifier.getSlotIndex();

			EQLog.i(TAG, "checkNetwork()");
			
			// Must synchronize call to resolve network method, and test current network
			// Because we will change the new network in this block too
			synchronized (lock) {
				NetworkKpiProvider provider = this.providerRef.get();
				if(provider == null)
					return;

				HashMap<Integer, EQNetworkType> networkTypes = provider.networkTypes;

				// Resolve new network
				EQNetworkType newNetwork = provider.resolveNetworkType(forSlot, inWiFiStatus, inNetworkType);

				// Retrieve old network
				EQNetworkType oldNetwork = networkTypes.get(forSlot);

				EQLog.i(TAG, "New network: " + newNetwork + ", old network: " + oldNetwork);

				// A null old value means the slot was not seeded, either because the provider is
				// stopped or the SIM was unknown at start. Nothing is stored or sent for it. Any
				// change is stored, but an event is sent only when getGeneration() differs. Two
				// types of the same generation replace each other silently.
				if (oldNetwork != null && newNetwork != oldNetwork){ //Should be defined and not equal
					//If current generation is different from old one
					if(newNetwork.getGeneration() != oldNetwork.getGeneration()) {
						// The snapshot is filled for the slot that changed, not for the active
						// SIM.
						EQSnapshotKpi snapshot = KpiCollector.getInstance().fillSnapshotWithIndex(new EQSnapshotKpi(), pSimIdentifier.getSlotIndex(), provider.eventManager);
						provider.dispatchEvent(EQKpiEvents.AGGREGATE_BEARER_CHANGED, new EQAggregateBearerChanged(pSimIdentifier, newNetwork), pDate, snapshot);
					}
					networkTypes.put(forSlot, newNetwork);
				}
			}
		}
		
		/**
		 * Common method to check if the data state changed.
		 * If it did, an aggregate data state event with the new state will be sent.
		 *
		 * @param pSimIdentifier SIM to check the data state for.
		 * @param inWiFiStatus Current WiFi status. Read current value if null given.
		 * @param inDataStatus Current data state. Read current value if null given.
		 * @param pDate Event date.
		 */
		private void checkDataState(SimIdentifier pSimIdentifier, EQWiFiStatus inWiFiStatus, EQDataStatus inDataStatus, long pDate){
			EQLog.i(TAG, "checkDataState()");
			int forSlot = pSimIdentifier.getSlotIndex();

			// Must be synchronize with check network method
			synchronized (lock) {

				NetworkKpiProvider provider = this.providerRef.get();
				if(provider == null)
					return;

				// Method to resolve data status
				EQDataStatus newDataStatus = provider.resolveDataStatus(forSlot, inWiFiStatus, inDataStatus);

				// Retrieve data state map
				HashMap<Integer, EQDataStatus> dataStatuses = provider.dataStatuses;

				// The map is empty once stop() has run, so late events are ignored.
				if (dataStatuses.size() > 0){
					EQLog.i(TAG, "[" + forSlot + "] New dataState: " + newDataStatus +
							" old dataState: " + dataStatuses.get(forSlot));
					EQDataStatus oldDataStatus = dataStatuses.get(forSlot);
					if (oldDataStatus != null && newDataStatus != oldDataStatus) {
						// The new state is stored before dispatching. Unlike the network check,
						// every change is reported, including the first one away from UNKNOWN.
						dataStatuses.put(forSlot, newDataStatus);
						EQSnapshotKpi snapshot = KpiCollector.getInstance().fillSnapshotWithIndex(new EQSnapshotKpi(), forSlot, provider.eventManager);
						provider.dispatchEvent(EQKpiEvents.AGGREGATE_DATA_STATE_CHANGED, new EQAggregateDataStateChanged(pSimIdentifier, newDataStatus), pDate, snapshot);
					}
				}

			}
		}
		
		@Override
		public String getIdentifier() {
			return "NETWORK";
		}
		
	}

	@Override
	public EQKpiInterface convertKpi(int forSlot, EQKpiInterface fromKpiPart) {
		if (fromKpiPart instanceof EQTechnologyKpiPart){
			return enrichTechnologyForSlot(forSlot, (EQTechnologyKpiPart) fromKpiPart);
		}

		return fromKpiPart;
	}

	private EQTechnologyKpiPart enrichTechnologyForSlot(int forSlot, EQTechnologyKpiPart toKpiPart){
		//Apply data from network kpi to the technology kpi part
		toKpiPart.setTechnologyBearer(currentBearer(forSlot));

		return toKpiPart;
	}
}
