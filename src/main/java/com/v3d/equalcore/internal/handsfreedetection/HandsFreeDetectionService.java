/*
 * Keeps one state model per SIM slot and measures how long each combination of its values lasted;
 * the values are the hands-free audio route, call status, screen and proximity readings, radio
 * values, Wi-Fi status and activity. The models are persisted through modelCache between events.
 * Every change follows the same two steps: updateModelAt closes the running period by setting its
 * duration from the model timestamp, inserts it into the aggregation cube(s) and broadcasts it,
 * and the caller then rebuilds the model with the new value and a fresh timestamp and saves the
 * map. Changes come from the KPI listener, the proximity sensor listener and a one-second timer
 * that runs during calls, and the listener's onEvent and the timer task share one monitor. start
 * defers all work until the SDK database reports it is initialized, and start, stop and
 * getHandsFreeInfo each publish cube rows older than the current hour through broadcastResult and
 * then delete them.
 */
package com.v3d.equalcore.internal.handsfreedetection;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeType;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeVoiceStatus;
import com.v3d.equalcore.external.manager.result.enums.ProximityType;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.api.HandsFreeManager;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.model.rule.CubeConfiguration;
import com.v3d.equalcore.internal.cube.exception.NotInitializedException;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.database.cube.Predicate;
import com.v3d.equalcore.internal.handsfreedetection.cube.HandsFreeCubeAggregator;
import com.v3d.equalcore.internal.handsfreedetection.cube.HandsFreeDetectionCube;
import com.v3d.equalcore.internal.handsfreedetection.cube.HandsFreeDetectionModel;
import com.v3d.equalcore.internal.handsfreedetection.cube.aggregation.HandsFreeCubeStore;
import com.v3d.equalcore.internal.handsfreedetection.enums.HandsFreeConnectionState;
import com.v3d.equalcore.internal.kpi.base.EQHandsFreeKpi;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.enums.EQActivityType;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.Envelope;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.KpiProviderListener;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQAggregateBearerChanged;
import com.v3d.equalcore.internal.provider.events.EQGlsActivityChange;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.events.EQRadioBearerChanged;
import com.v3d.equalcore.internal.provider.events.EQRadioNetstatChanged;
import com.v3d.equalcore.internal.provider.events.EQVoiceCallHangup;
import com.v3d.equalcore.internal.provider.events.EQVoiceCallStateChanged;
import com.v3d.equalcore.internal.provider.events.EQWiFiStatusChanged;
import com.v3d.equalcore.internal.provider.events.HeadsetEventChanged;
import com.v3d.equalcore.internal.provider.gps.ScreenKpiProvider;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.cube.CubeProvider.CubeListener;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.utils.BundleBuilder;
import com.v3d.equalcore.internal.utils.ConnectionStateMapper;
import com.v3d.equalcore.internal.utils.DateUtils;
import com.v3d.equalcore.internal.utils.executor.AsyncTaskBase;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Implements the manager lifecycle through start and stop, plus the HandsFreeManager query. The
 * KPI listener is registered only after the database is ready and the configuration allows the
 * service to run.
 */
public class HandsFreeDetectionService extends AbstractManager<CubeConfiguration> implements HandsFreeManager {

    //---------------------------------------------------------
    // Private constant and static
    //---------------------------------------------------------
    /**
     * Static logger TAG
     */
    private final static String TAG = "V3D-HANDSFREE";

    /**
     * Used by updateModelAt to send one broadcast for each closed period, with the finished model
     * carried as an extra.
     */
    public final BroadcastSender broadcaster;

    /**
     * Consulted only when no persisted models exist, to choose which slot receives the initial
     * model.
     */
    public final SimInfoManager simProvider;

    /**
     * Delivers KPI events to kpiEventsListener. It also supplies the radio, Wi-Fi and activity
     * values for default models and the telephony store used when posting envelopes.
     */
    public final ProviderService kpiProvider;

    /**
     * Read once in the constructor. When false, extraDetectionCube is never fed, even if it was
     * created.
     */
    public final boolean extraCubeEnabled;

    /**
     * Persisted map from SIM slot index to the live model. Each handler loads it through
     * getModels, edits its local copy and saves it back, so the saved copy is the only model state
     * that carries from one event to the next.
     */
    public final DataPersister<HashMap<Integer, HandsFreeDetectionModel>> modelCache;

    /**
     * Aggregator of the hands-free detection cube
     */
    public HandsFreeCubeAggregator detectionCube;

    /**
     * Extra aggregator, fed only when the extra cube is enabled
     */
    public com.v3d.equalcore.internal.handsfreedetection.cube.aggregation.HandsFreeCubeAggregator extraDetectionCube;

    /**
     * Listener notified once the database is ready
     */
    public CubeListener dbReadyListener;

    // Timer detecting hands-free type changes during a call
    public Timer detectionTimer;
    /**
     * Set true by stopDetectionTimer and false by startDetectionTimer; the timer task does its
     * work only while this is false.
     */
    public AtomicBoolean timerStopped = new AtomicBoolean(false);

    /**
     * Assigned by registerProximitySensor and read by unregisterProximitySensor; it stays null
     * until a registration has been attempted.
     */
    public SensorManager sensorManager;
    public Sensor proximitySensor;

    /**
     * Receives proximity readings while registered, which happens after screen on or at call
     * start. For each slot it closes the running period before recording the new NEAR or FAR
     * value.
     */
    public SensorEventListener proximityListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The event's own timestamp field counts nanoseconds on a different clock, so
            // wall-clock milliseconds are taken to match the model timestamps used everywhere
            // else.
            long timestamp = System.currentTimeMillis();
            // Readings are compared exactly against the sensor's maximum range. With a maximum of
            // 5.0, a value of 5.0 becomes FAR and any lower value, such as 0.0, becomes NEAR.
            EQLog.v(TAG, "Sensor changed : " + ConnectionStateMapper.describe(event) + ", accuracy : " + event.accuracy);

            //Save new value
            ProximityType newProxState;

            //We consider value as FAR if it's =Max for this sensor
            if (event.values[0] == event.sensor.getMaximumRange())
                newProxState = ProximityType.FAR;
            else
                newProxState = ProximityType.NEAR;

            //Save value for each SIM
            HashMap<Integer, HandsFreeDetectionModel> models = getModels();

            //Update speaker mode in db if it's needed
            for (int i = 0; i < models.size(); i++) {
                //Update model with previous value
                updateModelAt(i, timestamp, models);

                //Save new models
                HandsFreeDetectionModel model = models.get(i);
                // The loop visits integer keys 0 through size-1, and a key with no model is
                // skipped. The model is read after updateModelAt, so it already carries the
                // duration just recorded, and the new timestamp starts the next period.
                if (model != null) {
                    model = model.newBuilder()
                            .setProximityType(newProxState)
                            .setTimestamp(timestamp)
                            .build();
                    models.put(i, model);
                }
            }

            //Save models
            modelCache.save(models);
        }

        // Accuracy changes are only logged; they never alter the models.
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            EQLog.v(TAG, "Accuracy changed : " + sensor.toString() + " indicator : " + accuracy + " Proximity Sensor");
        }
    };


    /**
     * Central event handler. onEvent is synchronized on this listener object, which is also the
     * lock taken by the detection timer task, so an event and a timer run never edit and save the
     * model map at the same time.
     */
    public final KpiProviderListener kpiEventsListener = new KpiProviderListener() {

        @Override
        public synchronized void onEvent(EQKpiEvents eqKpiEvents, final long eventTimestamp, boolean isLate, EQKpiEventInterface event, EQSnapshotKpi snapshot) {
            EQLog.v(TAG, "onEvent : " + eqKpiEvents + " + from cache : " + isLate);

            // May be null. In that case detectHandsFreeType returns NONE for every lookup made
            // during this event.
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            long currentTimestamp = System.currentTimeMillis();
            // Null when the event is 10 seconds old or older; sanitizeTimestamp also moves an
            // event that crosses an hour boundary to now.
            Long timestamp = sanitizeTimestamp(eventTimestamp, currentTimestamp);
            EQLog.v(TAG, "sanitized TimeStamp : " + timestamp);

            //Get current models
            HashMap<Integer, HandsFreeDetectionModel> models = getModels();

            //If it's outdated - ignore
            if (!isLate && timestamp != null) {
                // Late events and events rejected by sanitizeTimestamp skip the switch entirely,
                // so the map loaded above is neither edited nor saved.
                switch (eqKpiEvents) {
                    //---------------------------------------------------------
                    // Screen ON & OFF
                    //---------------------------------------------------------
                    case SCREEN_ON:
                        //Configure new sensor state
                        registerProximitySensor();
                        //Update models
                        for (int i = 0; i < models.size(); i++) {
                            // Screen on only flips the flag in each model. No period is closed and
                            // the timestamp is kept, so the running period continues across the
                            // screen change.
                            HandsFreeDetectionModel model = models.get(i);
                            if (model != null) {
                                model = model.newBuilder()
                                        .setScreenOn(true)
                                        .build();
                                models.put(i, model);
                            }
                        }
                        //Save models
                        modelCache.save(models);
                        break;
                    // Models are updated before the sensor state is evaluated.
                    // updateProximitySensorState reloads models from the cache, so this map is
                    // saved before it runs and reloaded afterwards.
                    case SCREEN_OFF:
                        // As with screen on, no period is closed for the flag itself. Any closing
                        // happens inside updateProximitySensorState when it clears the proximity
                        // reading.
                        for (int i = 0; i < models.size(); i++) {
                            HandsFreeDetectionModel model = models.get(i);
                            if (model != null) {
                                model = model.newBuilder()
                                        .setScreenOn(false)
                                        .build();
                                models.put(i, model);
                            }
                        }
                        modelCache.save(models);
                        //Configure new sensor state
                        updateProximitySensorState();
                        // updateProximitySensorState may have saved models with closed periods and
                        // an UNKNOWKN proximity, and saving this stale local map instead would
                        // overwrite them.
                        models = getModels();

                        //Save models
                        modelCache.save(models);
                        break;
                    //---------------------------------------------------------
                    // Call & handset type
                    //---------------------------------------------------------
                    case VOICE_CALL_STARTED:
                        //Start detection timer
                        startDetectionTimer();

                        //Register proximity callback
                        registerProximitySensor();

                        //sign NO_VOICE_CALL state
                        updateAllModels(timestamp, models);

                        //Save models
                        modelCache.save(models);
                        // By this point the pre-call period of every slot has been closed and
                        // stamped with the call start, so later periods measure call time only.
                        // The call status itself changes in VOICE_CALL_STATE_CHANGED or in the
                        // timer.
                        break;
                    // Call-state changes apply to a single slot, chosen by the slot index in the
                    // event's SIM identifier.
                    case VOICE_CALL_STATE_CHANGED:
                        if (event instanceof EQVoiceCallStateChanged) {
                            EQVoiceCallStateChanged stateChanged = (EQVoiceCallStateChanged) event;
                            //Get call stat for specific slot
                            int simSlot = stateChanged.getSimIdentifier().getSlotIndex();
                            // If that slot has no model, the event is ignored and nothing is
                            // saved.
                            HandsFreeDetectionModel model = models.get(simSlot);
                            if (model != null) {
                                //Treat hands free status changes, a repeated call state is ignored
                                HandsFreeVoiceStatus callState;
                                // Only real transitions produce a status. OFFHOOK or RINGING while
                                // WITHOUT_VOICE_CALL gives DURING_VOICE_CALL, IDLE while
                                // DURING_VOICE_CALL gives WITHOUT_VOICE_CALL, and every other pair
                                // gives null. For example, RINGING followed by OFFHOOK yields
                                // DURING_VOICE_CALL once and then null.
                                switch (stateChanged.getState()) {
                                    case TelephonyManager.CALL_STATE_OFFHOOK:
                                    case TelephonyManager.CALL_STATE_RINGING:
                                        //If device started voice call
                                        if (model.getCallStatus() == HandsFreeVoiceStatus.WITHOUT_VOICE_CALL) {
                                            callState = HandsFreeVoiceStatus.DURING_VOICE_CALL;
                                        } else {
                                            //Event treated as duplication
                                            callState = null;
                                        }
                                        break;
                                    case TelephonyManager.CALL_STATE_IDLE:
                                        if (model.getCallStatus() == HandsFreeVoiceStatus.DURING_VOICE_CALL)
                                            callState = HandsFreeVoiceStatus.WITHOUT_VOICE_CALL;
                                        else
                                            callState = null;
                                        break;
                                    // Any state value other than the three telephony constants
                                    // leaves the model's call status unchanged.
                                    default:
                                        callState = null;
                                }
                                //Model should be updated - if we have CallStatus changed
                                if (callState != null) {
                                    //update model befor state changes
                                    updateModelAt(simSlot, timestamp, models);

                                    //update model with new call state
                                    model = model.newBuilder()
                                            .setCallStatus(callState)
                                            .setHandsFreeType(detectHandsFreeType(audioManager, null))
                                            .setTimestamp(timestamp)
                                            .build();
                                    // The rebuilt model starts from the copy read before
                                    // updateModelAt. Its hands-free type is sampled from the audio
                                    // manager at this moment, not taken from a headset event.
                                    models.put(simSlot, model);
                                }

                                //Save models
                                modelCache.save(models);
                            }
                        }
                        break;
                    // The one-second poll is stopped first, and stopDetectionTimer sets its flag,
                    // so no later timer run marks a slot DURING_VOICE_CALL again after this
                    // handler clears it.
                    case VOICE_CALL_ENDED_NO_VSC:
                        //Stop detection timer
                        stopDetectionTimer();

                        //Update duration for all models
                        updateAllModels(timestamp, models);

                        // The status reset applies only to the slot named by the hangup event.
                        // Other slots keep their call status, although their periods were closed
                        // just above.
                        if (event instanceof EQVoiceCallHangup) {
                            EQVoiceCallHangup callHanup = (EQVoiceCallHangup) event;
                            //Get call stat for specific slot
                            int simSlot = callHanup.getSimIdentifier().getSlotIndex();
                            HandsFreeDetectionModel model = models.get(simSlot);
                            if (model != null) {
                                model = model.newBuilder()
                                        .setCallStatus(HandsFreeVoiceStatus.WITHOUT_VOICE_CALL)
                                        .setTimestamp(timestamp)
                                        .build();
                                models.put(simSlot, model);
                            }
                        }

                        // Saved before the sensor check because updateProximitySensorState reads
                        // the models from the cache, not from this local map.
                        modelCache.save(models);
                        //Configure new sensor state
                        updateProximitySensorState();
                        // Reloaded so any proximity reset and closed periods saved by
                        // updateProximitySensorState are kept rather than overwritten.
                        models = getModels();

                        //Save models
                        modelCache.save(models);

                        break;
                    // All three headset events share one path. The route is re-detected from the
                    // audio manager, with the event as a hint, and each slot whose stored type
                    // differs has its period closed and its type replaced.
                    case BLUETOOTH_ACTION_AUDIO_STATE_CHANGED:
                    case WIRED_HEADSET_STATE_CHANGED:
                    case BLUETOOTH_CONNECTION_STATE_CHANGED:
                        if (event instanceof HeadsetEventChanged) {
                            //Get current state
                            HeadsetEventChanged headsetEvent = (HeadsetEventChanged) event;
                            // Used here only for the log line; the value that gets stored comes
                            // from detectHandsFreeType.
                            HandsFreeType type = headsetEvent.getHandsFreeType();
                            //Save models and  update models if handsfree connected during the call
                            for (int i = 0; i < models.size(); i++) {
                                HandsFreeDetectionModel model = models.get(i);
                                if (model != null) {
                                    EQLog.d(TAG, "Current handsetType = " + model.getHandsFreeType() + " new : " + type + ", new state : " + headsetEvent.getConnectionState());

                                    //New headsfree detection logic
                                    HandsFreeType detectedType = detectHandsFreeType(audioManager, headsetEvent);

                                    // The detected type is computed again for every slot from the
                                    // same inputs. Only slots whose stored type differs are closed
                                    // and updated.
                                    if (detectedType != model.getHandsFreeType()) {
                                        //update model befor state changes
                                        updateModelAt(i, timestamp, models);

                                        //update model with new hands free type state
                                        model = model.newBuilder()
                                                .setHandsFreeType(detectedType)
                                                .setTimestamp(timestamp)
                                                .build();
                                        models.put(i, model);
                                    }
                                }
                            }
                            //Save models
                            modelCache.save(models);
                        }
                        break;
                    //---------------------------------------------------------
                    // Radio
                    //---------------------------------------------------------
                    case RADIO_NETSTAT_CHANGED:
                        // Netstate is tracked per slot using the event's SIM identifier. An
                        // unchanged value still saves the map, but no period is closed.
                        if (event instanceof EQRadioNetstatChanged) {
                            EQRadioNetstatChanged radioNetstatChanged = (EQRadioNetstatChanged) event;
                            //Get current radio status
                            EQNetworkStatus netStatus = radioNetstatChanged.getCurrentNetworkStatus();

                            //Get call stat for specific slot
                            int simSlot = radioNetstatChanged.getSimIdentifier().getSlotIndex();
                            HandsFreeDetectionModel model = models.get(simSlot);
                            if (model != null) {
                                if (netStatus != model.getNetstate()) {
                                    //update model befor state changes
                                    updateModelAt(simSlot, timestamp, models);

                                    model = model.newBuilder()
                                            .setNetstate(netStatus)
                                            .setTimestamp(timestamp)
                                            .build();
                                    models.put(simSlot, model);
                                }
                                //Save models
                                modelCache.save(models);
                            }
                        }
                        break;
                    // Aggregate bearer changes update the network generation, while
                    // RADIO_BEARER_CHANGED below updates a separate radio bearer generation.
                    // createDefaultModel gives both fields the same starting technology.
                    case AGGREGATE_BEARER_CHANGED:
                        if (event instanceof EQAggregateBearerChanged) {
                            EQAggregateBearerChanged aggregateBearer = (EQAggregateBearerChanged) event;
                            //Get current network generation
                            EQNetworkGeneration generation = aggregateBearer.getNetworkType().getGeneration();

                            //Get call stat for specific slot
                            int simSlot = aggregateBearer.getSimIdentifier().getSlotIndex();
                            HandsFreeDetectionModel model = models.get(simSlot);
                            if (model != null) {
                                if (generation != model.getNetworkGeneration()) {
                                    //update model befor state changes
                                    updateModelAt(simSlot, timestamp, models);

                                    //update model with new network generation
                                    model = model.newBuilder()
                                            .setNetworkGeneration(generation)
                                            .setTimestamp(timestamp)
                                            .build();
                                    models.put(simSlot, model);
                                }
                                //Save models
                                modelCache.save(models);
                            }
                        }
                        break;
                    case RADIO_BEARER_CHANGED:
                        if (event instanceof EQRadioBearerChanged) {
                            EQRadioBearerChanged radioBearer = (EQRadioBearerChanged) event;
                            //Get call stat for specific slot
                            int simSlot = radioBearer.getSimIdentifier().getSlotIndex();
                            HandsFreeDetectionModel model = models.get(simSlot);
                            if (model != null) {
                                // Compared by generation only, so a new network type that maps to
                                // the same generation closes no period.
                                if (radioBearer.getNetworkType().getGeneration() != model.getRadioBearerGeneration()) {
                                    EQLog.d("V3D-EQ-MANAGER", "Radio bearer changed from " + model.getRadioBearerGeneration()
                                            + " to " + radioBearer.getNetworkType().getGeneration());
                                    //update model befor state changes
                                    updateModelAt(simSlot, timestamp, models);

                                    //update model with new radio bearer state
                                    model = model.newBuilder()
                                            .setRadioBearerGeneration(radioBearer.getNetworkType().getGeneration())
                                            .setTimestamp(timestamp)
                                            .build();
                                    models.put(simSlot, model);
                                }
                                //Save models
                                modelCache.save(models);
                            }
                        }
                        break;
                    //---------------------------------------------------------
                    // WiFi
                    //---------------------------------------------------------
                    case WIFI_STATUS_CHANGED:
                        // Wi-Fi status is not tied to a SIM. Every slot receives the same status,
                        // and each slot that changes gets its own closed period.
                        if (event instanceof EQWiFiStatusChanged) {
                            //Get current wifi status
                            EQWiFiStatus wifiStatus = ((EQWiFiStatusChanged) event).getState();
                            //Save model for each slot
                            for (int i = 0; i < models.size(); i++) {
                                HandsFreeDetectionModel model = models.get(i);
                                if (model != null) {
                                    if (wifiStatus != model.getWiFiStatus()) {
                                        //update model befor state changes
                                        updateModelAt(i, timestamp, models);

                                        //update model with new wifi status
                                        model = model.newBuilder()
                                                .setWiFiStatus(wifiStatus)
                                                .setTimestamp(timestamp)
                                                .build();
                                        models.put(i, model);
                                    }
                                }
                            }
                            //Save models
                            modelCache.save(models);
                        }
                        break;
                    //---------------------------------------------------------
                    // Activity
                    //---------------------------------------------------------
                    case GLS_ACTIVITY_CHANGE:
                        // Activity changes, like Wi-Fi, apply to every slot, each closing its own
                        // period when its stored activity differs.
                        if (event instanceof EQGlsActivityChange) {
                            //Get current activity type
                            EQActivityType activityType = ((EQGlsActivityChange) event).getActivityKpiPart().getActivityType();
                            //Save model for each slot
                            for (int i = 0; i < models.size(); i++) {
                                HandsFreeDetectionModel model = models.get(i);
                                if (model != null) {
                                    if (activityType != model.getActivityType()) {
                                        //update model befor state changes
                                        updateModelAt(i, timestamp, models);

                                        //update model with new activity type
                                        model = model.newBuilder()
                                                .setActivityType(activityType)
                                                .setTimestamp(timestamp)
                                                .build();
                                        models.put(i, model);
                                    }
                                }
                            }
                            //Save models
                            modelCache.save(models);
                        }
                        break;
                }
            }
        }

        // Lists thirteen event types, one for each case handled in onEvent. A new set is built on
        // every call through an anonymous HashSet subclass.
        @Override
        public HashSet<EQKpiEvents> getEvents() {
            return new HashSet<EQKpiEvents>() {{
                add(EQKpiEvents.VOICE_CALL_STARTED);
                add(EQKpiEvents.VOICE_CALL_STATE_CHANGED);
                add(EQKpiEvents.VOICE_CALL_ENDED_NO_VSC);
                add(EQKpiEvents.AGGREGATE_BEARER_CHANGED);
                add(EQKpiEvents.RADIO_BEARER_CHANGED);
                add(EQKpiEvents.RADIO_NETSTAT_CHANGED);
                add(EQKpiEvents.WIFI_STATUS_CHANGED);
                add(EQKpiEvents.GLS_ACTIVITY_CHANGE);
                add(EQKpiEvents.SCREEN_ON);
                add(EQKpiEvents.SCREEN_OFF);
                add(EQKpiEvents.BLUETOOTH_ACTION_AUDIO_STATE_CHANGED);
                add(EQKpiEvents.BLUETOOTH_CONNECTION_STATE_CHANGED);
                add(EQKpiEvents.WIRED_HEADSET_STATE_CHANGED);
            }
            };
        }

        // Returns the same string as getName.
        @Override
        public String getIdentifier() {
            return "HandsFreeDetectionService";
        }
    };

    /**
     * Creates an instance of {@link HandsFreeDetectionService}
     * @param context         The Context used by the manager
     * @param config          The Configuration of this manager
     * @param sender          BroadcastSender;
     * @param simProvider     SimInfoManger;
     * @param kpiProvider     KpiProvider which provides KPIs by it's customer
     * @param mEqualoneConfig Configuration telling whether the extra cube is enabled
     */
    public HandsFreeDetectionService(Context context, CubeConfiguration config, BroadcastSender sender,
                                     SimInfoManager simProvider, ProviderService kpiProvider, EqualoneConfig mEqualoneConfig) {
        super(context, config);
        this.broadcaster = sender;
        this.simProvider = simProvider;
        this.kpiProvider = kpiProvider;
        // Only this flag is taken from EqualoneConfig; it gates inserts into extraDetectionCube.
        this.extraCubeEnabled = mEqualoneConfig.isUserInterfaceCube();
        // Models are stored under the hands-free detection service key and read back by getModels.
        modelCache = new DataPersister<>(context, EQService.HANDSFREE_DETECTION);
    }

    //---------------------------------------------------------
    // Public methods - EQManager
    //---------------------------------------------------------
    @Override
    public void start() {
        // start only attaches the database listener. Nothing else is registered until that
        // listener's onInitialized runs.
        EQLog.v(TAG, "starting : HandsFreeDetectionService");

        // Kept in a field so that stop can detach this same instance.
        dbReadyListener = new CubeListener() {
            @Override
            public void onDatabaseOpened(SQLiteDatabase database) {
                // Do nothing; we wait for listener to be fired on database initialization
            }

            @Override
            public void onInitialized() {
                EQLog.v(TAG, "DB ready : starting : HandsFreeDetectionService");
                long currentTimeStamp = System.currentTimeMillis();
                // Loading and saving at once persists freshly created default models before any
                // cube work, so later getModels calls in handlers see the same slots.
                HashMap<Integer, HandsFreeDetectionModel> models = getModels();
                modelCache.save(models);

                // initialize handsfree cube in order to broadcast last persisted data;
                initCubes();

                // Do not start if the service is restricted
                if (!getConfig().isEnabled() || getConfig().isRestricted()) {
                    // When the service is disabled or restricted, the cubes are still created, but
                    // no rows are published, no timestamps are refreshed and no listener is
                    // registered.
                    EQLog.v(TAG, "HandsFreeDetectionService not allowed to start");
                    return;
                }

                // Publish and delete all previous data
                if (detectionCube != null) {
                    // Only rows from hours before the truncated current hour are handled. For
                    // example, at 14:37 the cut-off is 14:00, so earlier hours are published and
                    // deleted while the current hour keeps aggregating.
                    final long nowTruncated = DateUtils.truncateToHour(currentTimeStamp);
                    detectionCube.queryUntil(nowTruncated, new Predicate<List<HandsFreeDetectionModel>>() {
                        @Override
                        public boolean accept(List<HandsFreeDetectionModel> objects) {
                            // publish all missing data;
                            for (HandsFreeDetectionModel obj : objects) {
                                // broadcastResult drops rows shorter than the configured minimum
                                // duration, but deleteBefore below removes those rows as well.
                                broadcastResult(obj);
                            }

                            // clear them all
                            if (objects.size() > 0) {
                                detectionCube.deleteBefore(nowTruncated);
                            }

                            //This should not stop iteration
                            return false;
                        }
                    });
                } else {
                    EQLog.w(TAG, "Service isn't initialized yet");
                }
                // mark sure timestamp is not old
                updateAllModels(currentTimeStamp, models);
                // When models remain from an earlier run, each period closed just above spans from
                // its stored timestamp to now, which includes the time the service was not
                // running.
                modelCache.save(models);

                // Start service
                registerEventsCallbacks();

            }
        };
        // If the SDK database never reports initialization, the service stays idle.
        DatabaseManager.getInstance().getSdkDatabase().addListener(dbReadyListener);
    }

    @Override
    public void stop(EQKpiEvents reason) {
        // Callbacks and the timer are stopped first, so no event or timer run edits the models
        // while they are flushed below.
        EQLog.v(TAG, "stopping : HandsFreeDetectionService");

        //unregister all callbacks
        unregisterEventsCallbacks();
        stopDetectionTimer();
        DatabaseManager.getInstance().getSdkDatabase().removeListener(dbReadyListener);

        //Get current models
        HashMap<Integer, HandsFreeDetectionModel> models = getModels();
        // Without a detection cube, nothing is flushed or published. The cache can still be
        // deleted below.
        if (detectionCube != null) {
            // One timestamp ends every slot's period and also sets the hour cut-off.
            long timestamp = System.currentTimeMillis();
            //Save last spent duration
            for (int i = 0; i < models.size(); i++) {
                //update duration model befor state changes
                updateModelAt(i, timestamp, models);

                //update model with new timestamp
                HandsFreeDetectionModel model = models.get(i);
                if (model != null) {
                    model = model.newBuilder()
                            .setTimestamp(timestamp)
                            .build();
                    models.put(i, model);
                }
            }
            //Save models
            modelCache.save(models);
            // Ok, lets work with hours
            final long nowTruncated = DateUtils.truncateToHour(timestamp);
            // Uses the same closed-hour publishing as start; rows of the current hour remain in
            // the cube.
            detectionCube.queryUntil(nowTruncated, new Predicate<List<HandsFreeDetectionModel>>() {
                @Override
                public boolean accept(List<HandsFreeDetectionModel> objects) {
                    for (HandsFreeDetectionModel obj : objects) {
                        broadcastResult(obj);
                    }
                    if (objects.size() > 0) {
                        detectionCube.deleteBefore(nowTruncated);
                    }

                    //This should not stop iteration
                    return false;
                }
            });
        }
        // The cache is cleared only when the service was allowed to run. A disabled or restricted
        // service keeps its persisted models.
        if (getConfig().isEnabled() && !getConfig().isRestricted()) {
            modelCache.delete();
        }
    }

    //---------------------------------------------------------
    // Private methods
    //---------------------------------------------------------

    /**
     * @return Map of the HandsFreeDetectionModel<br/>
     * <Ul>
     * <li><Key  = Sim slot<br/></li>
     * <li><Value  = Model of handsfreeDetection<br/></li>
     * </Ul>
     */
    private HashMap<Integer, HandsFreeDetectionModel> getModels() {
        //If no models in local memory, retrieve it from SharePref
        HashMap<Integer, HandsFreeDetectionModel> tmp = modelCache.load();
        // Models created here are not saved by this method; callers save the map after editing it.
        if (tmp == null)
            tmp = createInitialModels();
        return tmp;
    }

    /**
     * Builds at most one model. It uses the SIM returned by findSimWithSecondCarrier when SIM
     * identifiers exist, or slot 0 when none are reported.
     */
    private HashMap<Integer, HandsFreeDetectionModel> createInitialModels() {
        HashMap<Integer, HandsFreeDetectionModel> models = new HashMap<>();
        //If SIM identifiers are available
        List<SimIdentifier> list = simProvider.getSimIdentifiers();
        if (!list.isEmpty()) {
            //Get data only for second Sim
            SimIdentifier inflater = simProvider.findSimWithSecondCarrier().getValue();
            // If that lookup has no value, the map stays empty and every loop over the models does
            // nothing.
            if (inflater != null) {
                //Create model with default values
                HandsFreeDetectionModel model = createDefaultModel(inflater.getSlotIndex());
                //Save it
                models.put(inflater.getSlotIndex(), model);

                EQLog.v(TAG, "Dimensions init with values : " + model.toString());
            }
        } else {
            //Get default values for first SIM
            HandsFreeDetectionModel model = createDefaultModel(0);
            models.put(0, model);

            EQLog.v(TAG, "Dimensions init with values : " + model.toString());
        }
        return models;
    }

    /**
     * Each cube is created independently. A store that is not initialized leaves its field
     * unchanged, which is null on first start, and every later use checks for null.
     */
    private void initCubes(){
        DatabaseManager databaseManager = DatabaseManager.getInstance();

        final HandsFreeCubeStore cube;
        CubeConfiguration config = getConfig();
        try {
            HandsFreeDetectionCube handsFreeDetectionCube = databaseManager.getSdkDatabase().getCube(
                    HandsFreeDetectionCube.class);
            // The aggregator is rebuilt on each call with the current configuration.
            detectionCube = new HandsFreeCubeAggregator(config, handsFreeDetectionCube);
        } catch (NotInitializedException e) {
            EQLog.w("V3D-EQ-MANAGER", "DB not initialized : " + e);
        }

        try {
            // The extra cube lives in the cube database, separate from the SDK database used
            // above.
            cube = databaseManager.getCubeDatabase().getCube(HandsFreeCubeStore.class);
            extraDetectionCube = new com.v3d.equalcore.internal.handsfreedetection.cube.aggregation.HandsFreeCubeAggregator(config, cube);
        } catch (NotInitializedException e) {
            EQLog.w("V3D-EQ-MANAGER", "DB not initialized : " + e);
        }
    }

    /**
     * Only the KPI listener is registered here; the proximity sensor is registered later, by
     * screen-on and call-start events.
     */
    private void registerEventsCallbacks() {
        EQLog.v(TAG, "registerEventsCallbacks()");
        //Register event listener for kpi value
        kpiProvider.registerListener(kpiEventsListener);
    }
    /**
     * Called on screen on and at call start. It uses SENSOR_DELAY_GAME, a faster delivery rate
     * than the normal default.
     */
    private void registerProximitySensor() {
        EQLog.v(TAG, "registerProximitySensor()");
        //Get access to sensor
        sensorManager = (SensorManager) getContext().getSystemService(getContext().SENSOR_SERVICE);
        // Without a SensorManager nothing is registered, and proximity stays at its last stored
        // value.
        if (sensorManager != null) {
            //Configure default proximity sensor
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            //register callback
            sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }
    /**
     * Polls the audio route once a second, starting immediately, for the length of a call. Any
     * earlier timer is cancelled first so that only one poll is active.
     */
    private void startDetectionTimer(){
        final AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (detectionTimer != null) {
            detectionTimer.cancel();
        }
        detectionTimer = new Timer();
        detectionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Takes the same lock as the synchronized onEvent, so a poll never interleaves
                // with an event handler on the shared model map.
                synchronized (kpiEventsListener) {
                // cancel does not interrupt a run already in progress. This flag makes a run that
                // reaches the lock after stopDetectionTimer skip its work.
                if(!timerStopped.get()){
                    //Get current models
                    HashMap<Integer, HandsFreeDetectionModel> models = getModels();
                    // Detect the current hands-free type every second
                    HandsFreeType newHandsFreeType = detectHandsFreeType(audioManager, null);
                    long currentTimestamp = System.currentTimeMillis();

                    for (int i = 0; i < models.size(); i++) {
                        HandsFreeDetectionModel model = models.get(i);
                        //If HandsFree mode changed during the call - update all other values
                        if (model != null && !newHandsFreeType.equals(model.getHandsFreeType())) {
                            EQLog.d(TAG,"TimerDetectSpeakerDuringCall(Type = "+ newHandsFreeType +" + Time = " + currentTimestamp+ ")");

                            //Update model befor state changes
                            updateModelAt(i, currentTimestamp, models);

                            //update model with new value
                            model = model.newBuilder()
                                    .setCallStatus(HandsFreeVoiceStatus.DURING_VOICE_CALL)
                                    .setHandsFreeType(newHandsFreeType)
                                    .setTimestamp(currentTimestamp)
                                    .build();
                            //Save modified model
                            models.put(i, model);
                        }
                    }
                    //Save update model
                    modelCache.save(models);
                }}}
        }, 0, 1000);
        // Cleared after scheduling, so polling resumes after an earlier stopDetectionTimer had set
        // the flag.
        timerStopped.set(false);
    }
    private void stopDetectionTimer(){
        // The flag is set before cancelling, so a run that has already started, or is waiting on
        // the lock, skips its work.
        timerStopped.set(true);
        if (detectionTimer != null) {
            detectionTimer.cancel();
            // purge removes cancelled tasks from the timer queue before the reference is dropped.
            detectionTimer.purge();
            detectionTimer = null;
        }
    }

    /**
     * Removes both the KPI listener and the proximity listener. The detection timer is stopped
     * separately by the caller.
     */
    private void unregisterEventsCallbacks() {
        EQLog.v(TAG, "unregisterEventsCallbacks()");
        //unregister previously registered event listener
        kpiProvider.unregisterListener(kpiEventsListener);

        //Unregister proximity callback
        unregisterProximitySensor();
    }
    /**
     * Does nothing when sensorManager was never assigned.
     */
    private void unregisterProximitySensor() {
        EQLog.v(TAG, "unregisterProximitySensor()");
        //unregister proximity callbacks
        if (sensorManager != null) {
            sensorManager.unregisterListener(proximityListener, proximitySensor);
        }
    }
    /**
     * Called after screen off and at call end. While the audio mode shows a call, ringing or
     * communication, or when no AudioManager is available, the sensor stays registered and the
     * models are not touched. Otherwise the sensor is released, and each slot's period is closed
     * and its proximity reset to UNKNOWKN.
     */
    private void updateProximitySensorState() {
        EQLog.v(TAG, "updateProximitySensorState()");
        //If user currently in call and used speaker - just don't unregister callback
        //Get access to AudioManager
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && !isCommunicationMode(audioManager)) {
            HashMap<Integer, HandsFreeDetectionModel> models = getModels();
            //If call is release - unregister for proximity callbacks
            unregisterProximitySensor();

            //Update speaker mode in db if it's needed
            long currentTimestamp = System.currentTimeMillis();
            for (int i = 0; i < models.size(); i++) {
                updateModelAt(i, currentTimestamp, models);

                HandsFreeDetectionModel model = models.get(i);
                if (model != null) {
                    model = model.newBuilder()
                            .setProximityType(ProximityType.UNKNOWKN)
                            .setTimestamp(currentTimestamp)
                            .build();
                    models.put(i, model);
                }
            }
            modelCache.save(models);
        } else
            EQLog.d(TAG, "Dont' unregister sensor proximity callback, device seems to be in communication");
    }

    /**
     * Compares only the hour-of-day field. Two times exactly one day apart count as the same hour,
     * while 09:59 and 10:00 on the same day do not.
     */
    public boolean isSameHour(long t1Time, long t2Time) {
        Calendar t1 = Calendar.getInstance();
        t1.setTimeInMillis(t1Time);

        Calendar t2 = Calendar.getInstance();
        t2.setTimeInMillis(t2Time);

        return (t1.get(Calendar.HOUR_OF_DAY) == t2.get(Calendar.HOUR_OF_DAY));
    }

    //---
    // Cube interactions
    //---
    public Long sanitizeTimestamp(long timestamp, long now) {
        //if it last more them 10seconds we treat it as old event
        if ((now - timestamp) < 2 * 5 * 1000) {
            //keep the event time within the same hour, otherwise use now
            if (isSameHour(timestamp, now)) {
                // Example: an event at 10:15:02 handled at 10:15:05 is 3 seconds old and in the
                // same hour, so its own time is kept.
                return timestamp;
            } else {
                // Example: an event at 09:59:58 handled at 10:00:03 is 5 seconds old but crosses
                // the hour, so now is used and the change is counted in the new hour. A timestamp
                // later than now gives a negative age and also passes the first check.
                return now;
            }
        }

        // Events 10 s old or older get null, and onEvent then drops them without touching any
        // model.
        return null;
    }

    /**
     * Write all previous duration into Database.<br/>
     * Sign current time
     *
     * @param timestamp
     * @param models    Map of the models<br/>
     */
    private void updateAllModels(long timestamp, HashMap<Integer, HandsFreeDetectionModel> models) {
        // Closes the period of every slot at the given time and restarts each from it. Callers
        // must save the map afterwards.
        for (int i = 0; i < models.size(); i++) {
            updateModelAt(i, timestamp, models);
            HandsFreeDetectionModel model = models.get(i);
            if (model != null) {
                models.put(i, model.newBuilder().setTimestamp(timestamp).build());
            }
        }
    }

    /**
     * Write previous duration into Database.<br/>
     * Sign current Time
     *
     * @param slotNumber SIM card slot number
     * @param timestamp
     * @param models     Map of the models<br/>
     */
    private void updateModelAt(int slotNumber, long timestamp, HashMap<Integer, HandsFreeDetectionModel> models) {
        // With an empty map nothing is inserted or broadcast.
        if (models.size() > 0) {
            HandsFreeDetectionModel model = models.get(slotNumber);
            if (model != null) {
                //Save previous  duration if any
                HandsFreeDetectionModel newModel;
                // A zero or negative timestamp marks a model with no running period. It is still
                // inserted and broadcast, with whatever duration it already carries.
                if (model.getTimestamp() > 0) {
                    // Example: a stored timestamp of 1,000 and a period end of 4,000 give 3,000
                    // ms. If the end is not later than the start, the age against the current
                    // clock is used instead, so a stored 5,000 with end 4,000 and clock 9,000
                    // gives 4,000 ms.
                    long durationMillis = timestamp - model.getTimestamp();
                    long longOldTimeDifference = System.currentTimeMillis() - model.getTimestamp();
                    newModel = model.newBuilder()
                            .setDuration(durationMillis > 0 ? durationMillis : longOldTimeDifference)
                            .build();
                } else
                    newModel = model.newBuilder()
                            .build();

                // Each closed period goes to the detection cube when it exists. It goes to the
                // extra cube only when that cube exists and extraCubeEnabled is set.
                if (detectionCube != null) {
                    detectionCube.insert(newModel);
                }
                if (extraDetectionCube != null && extraCubeEnabled) {
                    extraDetectionCube.insert(newModel);
                }
                //Update map
                models.put(slotNumber, newModel);

                //Send event
                broadcaster.sendBroadcastWithExtras(getContext(), "com.v3d.equalone.ACTION_NEW_EVENT",
                        new BundleBuilder().put("com.v3d.eqcore.equalone.EXTRA_RESULT", newModel).getBundle());
            }
        }
    }

    /**
     * Check event from headset or bluetooth to set correct hands free type.
     *
     * @param audioManager AudioManager instance
     * @param event        HeadsetEvent with the headset info
     * @return HandsFreeType
     */
    public HandsFreeType detectHandsFreeType(AudioManager audioManager, HeadsetEventChanged event) {
        // Returns a single route in priority order: Bluetooth SCO headset, speaker during a call
        // or ringing, wired headset, Bluetooth A2DP, then NONE.
        if (audioManager == null) {
            // If we can't get the audio manager, we can't update the speaker mode.
            EQLog.w(TAG, "Failed to get AudioManager, we won't be able to properly define HandsFree Type");
            return HandsFreeType.NONE;
        }

        //Check all possible type
        boolean isWeared = audioManager.isWiredHeadsetOn();
        boolean isBluetoothHeadset = audioManager.isBluetoothScoOn();
        boolean isSpeaker = audioManager.isSpeakerphoneOn();
        boolean isInCall = isCommunicationMode(audioManager);
        boolean isBluetoothA2dp= audioManager.isBluetoothA2dpOn();

        // On a disconnection event, a Bluetooth route is reported only when the disconnecting
        // device is of another type. Example: a BLUETOOTH_HEADSET disconnect while SCO still reads
        // on, with speaker, wired and A2DP all off, falls through to NONE.
        if (event != null && event.getConnectionState() == HandsFreeConnectionState.DISCONNECTED) {
            if (isBluetoothHeadset) {
                if (event.getHandsFreeType() != HandsFreeType.BLUETOOTH_HEADSET) {
                    return HandsFreeType.BLUETOOTH_HEADSET;
                }
            }
            // Speaker counts only while isCommunicationMode holds, so a speakerphone flag outside
            // a call or ringing is ignored.
            if (isSpeaker && isInCall) {
                return HandsFreeType.SPEAKER;
            }
            if (isWeared) {
                return HandsFreeType.WIRED_HEADSET;
            }
            if (isBluetoothA2dp) {
                if (event.getHandsFreeType() != HandsFreeType.BLUETOOTH_A2DP) {
                    return HandsFreeType.BLUETOOTH_A2DP;
                }
            }
        } else {
            // When there is no event, or the event is not a disconnection, the first route that is
            // on wins.
            if (isBluetoothHeadset) {
                return HandsFreeType.BLUETOOTH_HEADSET;
            } else if (isSpeaker && isInCall) {
                return HandsFreeType.SPEAKER;
            } else if (isWeared) {
                return HandsFreeType.WIRED_HEADSET;
            } else if (isBluetoothA2dp) {
                return HandsFreeType.BLUETOOTH_A2DP;
            }
        }
        return HandsFreeType.NONE;
    }

    /**
     * Possible in communication mode
     *
     * @param audioManager AudioManager
     * @return true if current mode
     */
    private boolean isCommunicationMode(AudioManager audioManager) {
        //Is user talking over phpne
        if (audioManager.getMode() == AudioManager.MODE_IN_CALL
                || audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION
                || audioManager.getMode() == AudioManager.MODE_RINGTONE /* for ringing events */) {
            // RINGTONE counts as communication. During ringing this keeps the proximity sensor
            // registered, allows SPEAKER to be detected and makes default models start as
            // DURING_VOICE_CALL.
            EQLog.d(TAG, "AudioManager detected current Mode = " + ConnectionStateMapper.describe(audioManager.getMode()));
            return true;
        }
        return false;
    }

    /**
     * Create default Model for Hands Free Detection Dimensions
     *
     * @param simSlot Sim slot number
     * @return HandsFreeDetectionModel
     */
    private HandsFreeDetectionModel createDefaultModel(int simSlot) {
        // Snapshots the current device state so the first period starts from live values.
        // Proximity always starts as UNKNOWKN because no sensor reading exists yet.
        AudioManager audioManager = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);

        long timestamp = System.currentTimeMillis();

        HandsFreeDetectionModel.HandsFreeDetectionModelBuilder builder = new HandsFreeDetectionModel.HandsFreeDetectionModelBuilder();
        //Default values
        builder.setTimestamp(timestamp);
        builder.setHandsFreeType(detectHandsFreeType(audioManager, null));
        //Get screen value
        builder.setScreenOn(ScreenKpiProvider.isScreenCurrentlyOn(this.getContext()));
        //Unknown proximity
        builder.setProximityType(ProximityType.UNKNOWKN);
        //Sim slot
        builder.setSimSlotIdentifier(simSlot);

        //Get current call state
        if (audioManager != null && isCommunicationMode(audioManager))
            builder.setCallStatus(HandsFreeVoiceStatus.DURING_VOICE_CALL);
        else
            builder.setCallStatus(HandsFreeVoiceStatus.WITHOUT_VOICE_CALL);

        //Get Radio data
        EQRadioKpiPart kpi = new EQRadioKpiPart();
        // Network generation and radio bearer generation both start from the same technology for
        // this slot, so each radio event closes a period only once its own field changes.
        kpi = kpiProvider.fillKpiForSlot(simSlot, kpi);
        builder.setNetstate(kpi.getNetState());
        builder.setNetworkGeneration(kpi.getNetworkTechnology());
        builder.setRadioBearerGeneration(kpi.getNetworkTechnology());

        //Get wiifi info
        EQWiFiKpiPart wifiPart = new EQWiFiKpiPart();
        wifiPart = kpiProvider.fillKpi(wifiPart);
        // Wi-Fi status falls back to UNKNOWN when the provider returns null, and activity does the
        // same below.
        if (wifiPart != null)
            builder.setWiFiStatus(wifiPart.getStatus());
        else
            builder.setWiFiStatus(EQWiFiStatus.UNKNOWN);

        //Get activity Info
        EQActivityKpiPart activity = new EQActivityKpiPart();
        activity = kpiProvider.fillKpi(activity);
        if (activity != null)
            builder.setActivityType(activity.getActivityType());
        else
            builder.setActivityType(EQActivityType.UNKNOWN);

        return builder.build();
    }

    //---------------------------------------------------------
    // Public methods HandsFreeManager API
    //---------------------------------------------------------
    @Override
    public AsyncTaskBase getHandsFreeInfo(final HandsFreeCallback callback) {

        // Closes the running period of every slot so that the cube holds time up to now, then
        // publishes and deletes the closed-hour rows and signals the callback.
        return new AsyncTaskBase() {
            @Override
            public void run() {
                // One timestamp is used for every slot and for the hour cut-off, so all periods
                // end at the same instant.
                long currentTimestamp = System.currentTimeMillis();
                //Get current models
                HashMap<Integer, HandsFreeDetectionModel> models = getModels();

                //Save models and  update models if kind
                for (int i = 0; i < models.size(); i++) {
                    // Cancellation stops the flush early; slots already closed are still saved
                    // below.
                    if (isCancelled()) break;
                    //Update model befor state changes
                    updateModelAt(i, currentTimestamp, models);

                    //Recreate model
                    HandsFreeDetectionModel model = models.get(i);
                    if (model != null) {
                        model = model.newBuilder()
                                .setTimestamp(currentTimestamp)
                                .build();
                        models.put(i, model);
                    }
                }
                //Save models
                modelCache.save(models);

                // update hour now!
                if (detectionCube != null && !isCancelled()) {
                    // Only rows from hours before the current one are published. The period just
                    // closed for the current hour stays in the cube.
                    final long nowTruncated = DateUtils.truncateToHour(currentTimestamp);
                    detectionCube.queryUntil(nowTruncated, new Predicate<List<HandsFreeDetectionModel>>() {
                        @Override
                        public boolean accept(List<HandsFreeDetectionModel> objects) {
                            // publish all missing data;
                            if (!isCancelled()) {
                                for (HandsFreeDetectionModel obj : objects) {
                                    broadcastResult(obj);
                                }

                                // clear them all
                                if (objects.size() > 0) {
                                    detectionCube.deleteBefore(nowTruncated);
                                }
                                // onFinished is called only from inside this predicate and only
                                // when the task is not cancelled. If detectionCube is null, the
                                // callback is not invoked.
                                callback.onFinished();
                            }
                            //This should not stop iteration
                            return false;
                        }
                    });
                } else {
                    EQLog.w(TAG, "Service isn't initialized yet");
                }
            }
        };
    }

    @Override
    public String getName() {
        return "HandsFreeDetectionService";
    }

    private void broadcastResult(HandsFreeDetectionModel model) {
        // Rows shorter than the configured minimum are dropped. With getMinDurationSeconds of 5, a
        // 4,999 ms row is not sent and a 5,000 ms row is.
        if (model.getDuration() >= (getConfig().getMinDurationSeconds() * 1000)) {

            Bundle toMixBundle = new Bundle();
            toMixBundle.putSerializable("isResult", true);

            // Each kept row becomes one EQHandsFreeKpi. It is posted through the envelope
            // dispatcher against the provider's telephony store, with the isResult flag in the
            // envelope bundle.
            EQHandsFreeKpi  kpi = new EQHandsFreeKpi(model);
            Envelope envelope = new KpiEnvelope(kpi, toMixBundle);
            KpiEnvelopeDispatcher.postEnvelope(envelope, kpiProvider.getTelephonyStore());
        }
    }
}
