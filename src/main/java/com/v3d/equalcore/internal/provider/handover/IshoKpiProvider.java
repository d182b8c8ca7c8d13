package com.v3d.equalcore.internal.provider.handover;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.external.manager.ticket.EQPermissionsGroup;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.configuration.model.provider.IshoSettings;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.kpi.EQKpiBaseFull;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQIshoKpi;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.part.EQIshoKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.KpiProviderListener;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.events.EQRadioBearerChanged;
import com.v3d.equalcore.internal.provider.events.EQVoiceCallHangup;
import com.v3d.equalcore.internal.provider.events.EQVoiceCallStarted;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Detects an ISHO, a change of network generation between two consolidated radio snapshots.
 * Detection runs per SIM slot through HandoverMonitor, and duplicates are filtered against
 * IshoDatabase.
 */
public class IshoKpiProvider extends BaseKpiProvider<IshoSettings> implements KpiProviderListener, HandoverMonitor.HandoverCallback {

	/**
	 * Both coarse and fine location are required; start() checks all of them.
	 */
	public static final String[] locationPermissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    /**
     * Local database where all ISHO are backup, use to detect duplicates
     */
    public IshoDatabase ishoDatabase;

    /**
     * SIM Manager
     */
    public final SimInfoManager simManager;

    public final ProviderService eventManager;

	/**
	 * Constructor
	 * @param context application context
	 * @param cfg ISHO configuration
     */
	public IshoKpiProvider(Context context, IshoSettings cfg, EngineController engine, PermissionContext permissionContext, ProviderService.ProviderEventListener listener, SimInfoManager simManager, ProviderService eventManager, Looper looper) {
		super(context, cfg, engine, permissionContext, eventManager, looper, listener, 3);
        this.simManager = simManager;
        this.eventManager = eventManager;
	}

    /**
     * List of Sim detectors
     */
    public HashMap<Integer, HandoverMonitor> simDetectors = new HashMap<>();



	/*************************************
	 * UTILS
	 ***********************************/

    /**
     * Called when permissions change: start or stop the provider
     */
    @Override
    public void onStart(){
        EQLog.i("V3D-EQ-ISHO-SLM", "alertPermissionsChange()");

        // An already running provider is not restarted, so a repeated permission callback does not
        // rebuild the detectors. Losing the location group always stops it.
        if(permissionChecker.areAllGroupsGranted(EQPermissionsGroup.PERMISSION_GROUP_LOCATION)){
            if(!running.get()){
                start();
            }
        }
        else{
            stop();
        }
    }

	/**
	 * Retrieve required permission to use this provider
	 * @return Manifest permissions if needed, empty array otherwise
	 */
	@Override
	public String[] getRequiredPermissions(){
		return locationPermissions;
	}

	/**
	 * Provide information if this provider is enable in the configuration side
	 * @return true if all condition to run this provider are OK
	 */
	@Override
	public boolean isEnabledByConfig(){
		return getConfig().isEnabled();
	}

	/**
	 * Start the provider if the location permissions are granted and it is enabled by configuration
	 */
	@Override
    public void start() {
        EQLog.v("V3D-EQ-ISHO-SLM", "startProvider for Isho SLM");
        // Guards against a second start, which would create another database helper and register
        // again with the event manager.
        if(running.get()){
            EQLog.w("V3D-EQ-ISHO-SLM", "ISHO service is already running");
            return;
        }

	    //Check permissions
        if(permissionChecker.areAllPermissionsGranted(locationPermissions)) {

            if (isEnabledByConfig()) {
                // The database and the detectors exist only after a successful start. Before that,
                // ishoDatabase is null and insertNewIsho stores nothing.
                ishoDatabase = new IshoDatabase(getContext());
                for(SimIdentifier simIdentifier : simManager.getSimIdentifiers()){
                    // One detector per SIM, keyed by slot index. RADIO_BEARER_CHANGED events are
                    // routed to a detector by that same key.
                    simDetectors.put(simIdentifier.getSlotIndex(), new HandoverMonitor(simIdentifier, eventManager, this, getConfig().getVoiceTriggerPeriod()));
                }

                // Registration and the running flag come last, so events arrive only once the
                // detectors are built.
                eventManager.registerListener(this);
				running.set(true);

            } else {
                EQLog.d("V3D-EQ-ISHO-SLM", "ISHO service can't start");
            }
        }
        else{
            EQLog.i("V3D-EQ-ISHO-SLM", "Miss ACCESS_COARSE_LOCATION and/or ACCESS_FINE_LOCATION permission to run properly");
        }
    }

	@Override
    public void stop() {
		EQLog.v("V3D-EQ-ISHO-SLM", "stopProvider for ISHO SLM, release resources");
        eventManager.unregisterListener(this);
        running.set(false);	
        // With the reference dropped, insertNewIsho stores nothing until the next start, and the
        // call in progress is forgotten.
        ishoDatabase = null;
        callId = null;
    }


    public Long callId = null;

    /**
     * Check if an ISHO happened between the previous and the new radio kpi
     */
    private boolean detectIsho(EQRadioKpiPart oldRadio, EQRadioKpiPart newRadio) {
        EQLog.d("V3D-EQ-ISHO-SLM", "hasDetectIsho(" + oldRadio + " / " + newRadio + ")");
        // Without a previous radio there is nothing to compare, so no ISHO is reported.
        if (oldRadio == null) {
            return false;
        }
        if (newRadio == null) {
            EQLog.w("V3D-EQ-ISHO-SLM", "Can't happen but the new radio is empty");
            return false;
        }
        if (!isValidNetStatusChange(newRadio.getNetState(), oldRadio.getNetState())) {
            return false;
        }
        // Only the new generation must be known. An UNKNOWN old generation still differs from a
        // known new one and can count as a switch.
        if (!isKnownGeneration(newRadio.getTechnology().getGeneration())) {
            return false;
        }
        return detectTechnologySwitch(oldRadio, newRadio, ishoDatabase);
    }

    /**
     * Analyze the previous and new radio kpi to detect an ISHO
     */
    private EQSnapshotKpi onNewRadioInfo(EQSnapshotKpi previousSnapshot, EQSnapshotKpi newSnap, Long callId) {

        EQLog.e("V3D-EQ-ISHO-SLM", "receiveNewInformation() "
                + previousSnapshot.getRadioInfo() + " || "
                + newSnap.getRadioInfo() + " || "
                + "callId = " + callId);

        // Check if ISHO happened
        if (detectIsho(previousSnapshot.getRadioInfo(), newSnap.getRadioInfo())) {

            final EQKpiBaseFull kpi = populateKpi(previousSnapshot, newSnap, callId);
            EQLog.i("V3D-EQ-ISHO-SLM", "Detect ISHO type: " + this.callId);
            EQLog.d("V3D-EQ-ISHO-SLM", "EQIshoKpi Description : "+kpi.toString());

            startGpsCollection(kpi);

            // Each reported ISHO is stored so that later identical transitions are recognised as
            // duplicates.
            insertNewIsho(newSnap.getTimeStamp(), previousSnapshot.getRadioInfo(), newSnap.getRadioInfo());
        }

        return newSnap;
    }

	/**
	 * An ISHO is a change of generation, not of technology: two technologies of the same
	 * generation never count. A detected switch is still dropped when the database holds a
	 * matching one.
	 */
	public boolean detectTechnologySwitch(EQRadioKpiPart oldEQRadioKpi, EQRadioKpiPart newEQRadioKpi, IshoDatabase database) {
		// If ISHO happened
		if (newEQRadioKpi.getTechnology().getGeneration().ordinal() != oldEQRadioKpi.getTechnology().getGeneration().ordinal()) {
			EQLog.i("V3D-EQ-ISHO-SLM", "A switch technology is detected from " + oldEQRadioKpi.getTechnology().getGeneration().ordinal() + " to " + newEQRadioKpi.getTechnology().getGeneration().ordinal());

			//Check if the ISHO is a duplicate
			if(!isDuplicateIsho(oldEQRadioKpi, newEQRadioKpi, database)){
				return true;
			}
			else{
				EQLog.i("V3D-EQ-ISHO-SLM", "Duplicate ISHO, no handle");
			}
		} else {
			EQLog.d("V3D-EQ-ISHO-SLM", "It's not an ISHO");
		}
		return false;
	}


    /**
     * Indicate if the isho is a duplicate of an ISHO stored in the database.
     *
     * @param eqRadioKpiOld The last know radio kpi
     * @param eqRadioKpi The new radio kpi
     * @return True if the ISHO is a duplicate
     */
    private boolean isDuplicateIsho(EQRadioKpiPart eqRadioKpiOld, EQRadioKpiPart eqRadioKpi, IshoDatabase database) {
        EQLog.v("V3D-EQ-ISHO-SLM", "Detect if ISHO is a duplicate or not");

        // First, check if SLM ota duplicate detection is enabled
		if (getConfig().isOtaDuplicateEnabled()) {
            //OTA Duplicate is enabled in the configuration

            //Get frame time
            int timeFrame = getConfig().getDuplicateTimeFrame();

            //Create ISHO data
            IshoData ishoData = new IshoData();
            // Built the same way as in insertNewIsho, so the field-by-field comparison lines up
            // with stored rows.
            ishoData.getNewCell().copyFrom(eqRadioKpi);
            ishoData.getOldCell().copyFrom(eqRadioKpiOld);
            ishoData.setTimestamp(eqRadioKpi.getTimestamp());

            // A time frame of zero or less uses the overload that checks the whole history; see
            // isDuplicate for what that matches.
            if(timeFrame > 0){
                //There is a timeframe to check
                return database.isDuplicate(ishoData, timeFrame);
            }
            else {
                //No time frame available
                return database.isDuplicate(ishoData);
            }
        } else {
            // With OTA duplicate detection off, every generation change is reported.
            EQLog.i("V3D-EQ-ISHO-SLM", "OTA duplicate is disabled");
        }
        return false;
    }
 
    /**
     * Allow to know if the network is GSM/UMTS/etc...
     */
    public boolean isKnownGeneration(EQNetworkGeneration generation) {
        return generation != EQNetworkGeneration.UNKNOWN;
    }
    
    
    /**
     * Indicate if the transition between both NetWork Status is valid
     */
    public boolean isValidNetStatusChange(EQNetworkStatus oldStat, EQNetworkStatus newStat) {
    	
    	//Check the new network status
    	if((newStat != EQNetworkStatus.HOME_NETWORK)
    			&& (newStat != EQNetworkStatus.ROAMING_INTERNATIONAL)
    	    	&& (newStat != EQNetworkStatus.ROAMING)
    	    	&& (newStat != EQNetworkStatus.ROAMING_NATIONAL)
    	    	&& (newStat != EQNetworkStatus.UNKNOWN)
    	){
    		//Undefined status, ISHO can't happen
    		EQLog.i("V3D-EQ-ISHO-SLM", "New Netstat is undefined, ISHO can't happen");
    		// Only home, the roaming states and UNKNOWN are accepted on either side. Any other
    		// status before or after the change rules out an ISHO.
    		return false;
    	}

    	//Check the old network status 
    	if((oldStat != EQNetworkStatus.HOME_NETWORK) 
    		&& (oldStat != EQNetworkStatus.ROAMING_INTERNATIONAL)
	    	&& (oldStat != EQNetworkStatus.ROAMING)
	    	&& (oldStat != EQNetworkStatus.ROAMING_NATIONAL)
	    	&& (oldStat != EQNetworkStatus.UNKNOWN)){
    		//Undefined status, ISHO can't happen
    		EQLog.i("V3D-EQ-ISHO-SLM", "Previous Netstat is undefined, ISHO can't happen");
    		return false;
    	} else {
    		// Accepted network status change, detection can continue
    		return true;
    	}
    }
   
    /**
     * Populate an EQIshoKpi from the previous and new snapshots and the current call id
     * @param previousSnap snapshot before the ISHO
     * @param newSnap snapshot after the ISHO
     * @param currentCallId current voice call id, null if none
     * @return The EQIshoKpi populated
     */
    private EQIshoKpi populateKpi(EQSnapshotKpi previousSnap, EQSnapshotKpi newSnap, Long currentCallId){
    	EQLog.v("V3D-EQ-ISHO-SLM", "populateKpi("+newSnap+")");
        EQIshoKpi kpi = new EQIshoKpi(EQServiceMode.SLM);
        
        //Populate KPI from radios
        KpiCollector.getInstance().setSessionInfo(kpi, newSnap.getRadioInfo().getTimestamp(), newSnap.getTimeStamp());
        // Start info comes from the snapshot before the switch, end info from the one after.
        KpiCollector.getInstance().copyStartInfo(kpi, previousSnap);
        KpiCollector.getInstance().copyEndInfo(kpi, newSnap);
        
        //Apply the change type from the call id
        return applyCallType(kpi, currentCallId);
	}

	@Override
	public ArrayList<Class<? extends EQKpiInterface>> getKpiClasses() {
		return null;
	}

    @Override
    public EQKpiInterface processKpi(EQKpiInterface value) {
        return null;
    }

    @Override
	public boolean isActiveFor(EQKpiInterface value) {
		return false;
	}

    @Override
	public boolean isInactiveFor(EQKpiInterface value) {
		return false;
	}

    @Override
    public HashSet<EQKpiEvents> getEvents() {
        HashSet<EQKpiEvents> events = new HashSet<>(3);
        events.add(EQKpiEvents.RADIO_BEARER_CHANGED);
        events.add(EQKpiEvents.VOICE_CALL_STARTED);
        events.add(EQKpiEvents.VOICE_CALL_ENDED_NO_VSC);
        return events;
    }

    /**
	 * Set the ISHO type according to the voice call id
	 * @param eqIshoKpi ISHO to set type
	 * @param currentCallId CallId
	 * @return the ISHO with type set
	 */
	public EQIshoKpi applyCallType(EQIshoKpi eqIshoKpi, Long currentCallId) {

		// A call in progress marks the ISHO as VOICE and records its call id. Otherwise it is
		// DATA.
		if(currentCallId != null){
			eqIshoKpi.getIshoKpiPart().setChangeType(EQIshoKpiPart.EQIshoChangeType.VOICE);
			eqIshoKpi.getIshoKpiPart().setVoiceIdentifier(currentCallId);
		}
		else{
			eqIshoKpi.getIshoKpiPart().setChangeType(EQIshoKpiPart.EQIshoChangeType.DATA);
		}

		return eqIshoKpi;
	}

    /**
     * The radio kpi where a technology switch is detected
     * @param eqRadioKpiOld Copy info into isho
     * @param eqRadioKpi Copy info into isho
     */
    private void insertNewIsho(long timestamp, EQRadioKpiPart eqRadioKpiOld, EQRadioKpiPart eqRadioKpi) {
        EQLog.v("V3D-EQ-ISHO-SLM", "insert a new ISHO");

        //Backup isho
        if (ishoDatabase != null) {
            IshoData ishoData = new IshoData();
            ishoData.getNewCell().copyFrom(eqRadioKpi);
            ishoData.getOldCell().copyFrom(eqRadioKpiOld);
            ishoData.setTimestamp(timestamp);
            ishoDatabase.insert(ishoData);
        }

    }

    @Override
    public void onEvent(EQKpiEvents eventType, long timempstamp, boolean isConsolidated, EQKpiEventInterface event, EQSnapshotKpi previousSnapshot) {
        // Only raw events are handled here. Consolidated snapshot pairs arrive through
        // deliver, which runs the detection.
        if(isConsolidated){
            //Consolidated events are ignored here
            return;
        }

        //React on the event
        EQLog.i("V3D-EQ-ISHO-SLM", "onEvent() : "+eventType);
        switch(eventType){

            /*************************************
             * VOICE CALL STARTED
             * The call id is stored and passed to each SIM detector
             ***********************************/
            case VOICE_CALL_STARTED: {
                if (event instanceof EQVoiceCallStarted) {
                    // Kept until hangup or stop() and handed to each detector, so ISHOs during the
                    // call can be typed as VOICE.
                    callId = ((EQVoiceCallStarted) event).getCallId();

                    //Update CallId for each SIM
                    for(HandoverMonitor simDetector : simDetectors.values()){
						if(simDetector != null) {
							simDetector.updateVoiceCallId((callId));
						}
                    }
                }
                break;
            }

            /*************************************
             * VOICE CALL HANGUP
             * Pass the call id to each SIM detector, flush them and reset the current call id.
             ***********************************/
            case VOICE_CALL_ENDED_NO_VSC: {

                if (event instanceof EQVoiceCallHangup) {
                    EQVoiceCallHangup hangupEvent = (EQVoiceCallHangup) event;

                    long callId2 = hangupEvent.getCallId();

                    //Update the callId on each SIM detector
                    for(HandoverMonitor simDetector : simDetectors.values()){
                        if(simDetector != null) {
                            simDetector.updateVoiceCallId(callId2);

                            //Flush the SIM slot of the hangup
                            simDetector.flush(hangupEvent.getSimIdentifier().getSlotIndex());
                        }
                    }

                    //End current call
                    callId = null;
                }
                break;
            }


            /*************************************
             * RADIO BEARER CHANGED
             * Pass the snapshot and the callId to the SIM detector.
			 * ONLY if a snapshot is given.
             ***********************************/
            case RADIO_BEARER_CHANGED: {
                // Without a previous snapshot the detector has nothing to pair, so the event is
                // only logged.
                if(previousSnapshot != null){
					if(event instanceof EQRadioBearerChanged){
						// The detector is looked up by the event's SIM slot index, the same key
						// used when start() filled the map.
						HandoverMonitor simDetector = simDetectors.get(((EQRadioBearerChanged) event).getSimIdentifier().getSlotIndex());
						if(simDetector != null) {
							simDetector.onSnapshot(previousSnapshot, callId);
						}
					}
                }
                else{
                    //Should not happen
                    EQLog.w("V3D-EQ-ISHO-SLM", "Snapshot is null, this case shouldn't never happen");
                }
                break;
            }

            default:
                break;
        }
    }

	@Override
	public void deliver(SnapshotPair snapshotPair, Long voiceCallId) {
		EQLog.i("V3D-EQ-ISHO-SLM", "onEventConsolidated : "+snapshotPair+", current callId : "+ (voiceCallId != null ? voiceCallId : "No call ID"));
		// The first snapshot of the pair is the state before the change and the last is the state
		// after. The call id used is the one supplied with the pair, not the provider's callId
		// field.
		onNewRadioInfo(snapshotPair.getFirst(), snapshotPair.getLast(), voiceCallId);
	}


    /**
     * Identifier
     *
     * @return the provider id
     */
    @Override
    public String getIdentifier() {
        return "ISHO";
    }

}
