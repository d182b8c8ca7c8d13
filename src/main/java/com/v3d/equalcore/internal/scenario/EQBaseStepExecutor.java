/*
 * Drives one scenario step from trigger to result. start() either waits for a configured trigger
 * event, with a timeout, or goes straight to prepareTest, which checks the step filters and screen
 * triggers against a network snapshot. When those pass, reportNotOverridden leads through the scan
 * callbacks to collectIpBeforeRunning, and the event store's calls to matches() post runTest to
 * the handler; runTest checks resources and calls the subclass's runStep. Each rejection becomes a
 * KPI that goes through reportKpiDelayed, which stamps the trigger event, posts kept results to
 * the dispatcher and ends in notifyFinished. The done flag lets only one of the event and timeout
 * paths proceed, and finished lets the listener get at most one result.
 */
package com.v3d.equalcore.internal.scenario;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepFilterConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepTriggerConfig;
import com.v3d.equalcore.internal.connectivity.ConnectivityService;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.EQRawDataBase;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.base.ScoringKpi;
import com.v3d.equalcore.internal.kpi.base.ShooterKpi;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.Envelope;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.provider.EventStore;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.GpsCollector;
import com.v3d.equalcore.internal.provider.GpsKpiListener;
import com.v3d.equalcore.internal.provider.KpiProviderListener;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.events.RadioUpdated;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.wifi.ScanCallback;
import com.v3d.equalcore.internal.resource.Resource;
import com.v3d.equalcore.internal.scenario.doctor.CheckResult;
import com.v3d.equalcore.internal.scenario.doctor.NetworkSnapshot;
import com.v3d.equalcore.internal.scenario.doctor.NetworkSnapshotFactory;
import com.v3d.equalcore.internal.scenario.doctor.RuleChain;
import com.v3d.equalcore.internal.scenario.doctor.RuleChainFactory;
import com.v3d.equalcore.internal.scenario.doctor.RejectedReason;
import com.v3d.equalcore.internal.scenario.doctor.rejection.ReasonMessageFormatter;
import com.v3d.equalcore.internal.scenario.doctor.rejection.ReasonRankerFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Generic over the step's config type C. The same instance is the EventStore filter handed to
 * removeMatchingEvents and the ScanCallback handed to reportNotOverridden, so both routes call
 * back into this executor.
 */
public abstract class EQBaseStepExecutor<C extends StepConfig> implements EventStore.EventFilter<EQKpiEventInterface>, ScanCallback {

    /**
     * Set once the trigger wait ends, either by the first accepted event or by the timeout. Both
     * paths test and set it while holding the kpiProvider lock, so only one of them goes on.
     */
    public boolean done = false;
    public boolean running;
    /**
     * Trigger listener registered by start and unregistered by cancel. It stays null when start
     * does not wait for an event.
     */
    public KpiProviderListener eventListener;
    public final ManagerRegistry dispatcher;
    public final C stepConfig;
    public final Looper looper;
    /**
     * Set by start. onStepConfig and onStepError call it without a null check, so they need start
     * to have run first.
     */
    public StepListener listener;
    /**
     * Mode, delay and repeat count are stored by start so that matches can reuse them when it
     * posts runTest.
     */
    public EQServiceMode serviceMode;
    public long startDelay;
    public int repeatCount;
    /**
     * Replaced on each startGpsCollection call, but reused by ensureGpsCollector. stopGpsTracking
     * needs it to be set.
     */
    public GpsCollector gpsCollector;
    public BatteryManager batteryManager;

    /**
     * Trigger events that extractScreenTriggers moves out of the trigger list. They are checked as
     * requirements in prepareTest instead of being waited for.
     */
    public static final List<EQKpiEvents> screenEvents = new ArrayList<EQKpiEvents>() {
        {
            add(EQKpiEvents.SCREEN_ON);
            add(EQKpiEvents.SCREEN_OFF);
        }
    };

    public final Context context;
    public final ProviderService kpiProvider;
    public final RuleChainFactory requirementChecker;
    public final ReasonRankerFactory retryPolicy;
    public final ReasonMessageFormatter rejectionHandler;
    public final GpsStatusUpdater stepState;

    /**
     * Decides whether a KPI is posted to the dispatcher, and whether the listener gets that KPI or
     * null.
     */
    public final KpiTerminationChecker resultFilter;
    /**
     * Bound to the given looper. When matches posts runTest, it runs there.
     */
    public final Handler handler;
    public SimInfoManager simTracker;
    /**
     * Event that started the step. It is stamped on every non-null KPI in reportKpiDelayed, and it
     * is RESERVED_ALARM_TBM when no trigger is waited for.
     */
    public EQKpiEvents currentEvent = null;
    /**
     * Set by notifyFinished after the first result, and by cancel in SSM mode. Once it is true,
     * notifyFinished stays silent and both prepareTest and runTest reject with CANCELED.
     */
    public boolean finished = false;

    public EQBaseStepExecutor(Context context, C stepConfig, KpiTerminationChecker resultFilter, ManagerRegistry dispatcher, ProviderService kpiProvider, KpiAnonymousFilter filter, Looper looper) {
        this.context = context;
        this.stepConfig = stepConfig;
        this.dispatcher = dispatcher;
        this.kpiProvider = kpiProvider;
        this.looper = looper;

        this.simTracker = new SimInfoManager(this.context, filter);
        this.requirementChecker = new RuleChainFactory();
        this.retryPolicy = new ReasonRankerFactory();
        this.rejectionHandler = new ReasonMessageFormatter();
        this.stepState = new GpsStatusUpdater(stepConfig);
        this.resultFilter = resultFilter;
        this.handler = new Handler(looper);
        // getSystemService may give null here. The battery log lines then print null instead of a
        // reading.
        this.batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
    }


    /**
     * Asks for the public IP before the test is run
     */
    private void collectIpBeforeRunning() {
        EQLog.v("V3D-EQ-SCENARIO", "collectIpBeforeRunningTest()");
        // When finished, nothing is requested, so this path does not go on to runTest through
        // matches.
        if (!finished) {
            // Passes this executor as the EventStore filter for IP_PUBLIC_CHANGED, so the store's
            // calls to matches schedule runTest.
            kpiProvider.removeMatchingEvents(EQKpiEvents.IP_PUBLIC_CHANGED, this);
        }
    }

    /**
     * Indicate whatever a KPI should be send automatically to the service or not
     *
     * @param kpi
     * @return true if the KPI should be send
     */
    public boolean shouldReport(EQKpiInterface kpi) {
        // Only the listener built in startGpsCollection consults this. reportKpiDelayed uses
        // resultFilter instead.
        return true;
    }

    /**
     * Indicate whatever a kpi should be reported
     *
     * @param kpi KPI instance, may be null
     * @return true if KPI should be reported
     */
    private boolean handleKpi(EQKpiBase kpi) {
        if (kpi != null) {
            // SSM KPIs keep their GPS collection open until stopGpsTracking. Its callbacks send
            // the result and notify the listener, and a false return makes reportKpiDelayed stop
            // before its own notifyFinished.
            if (kpi.getMode() == EQServiceMode.SSM) {
                return stopGpsTracking(kpi);
            } else {
                // Other modes stop the GPS and activity collection attached to the KPI, send it if
                // kept, and return true so that reportKpiDelayed goes on to notify.
                kpiProvider.stopCollecting(kpi.getGpsInfos());
                kpiProvider.stopCollecting(kpi.getActivity());
                if (resultFilter.shouldKeep(kpi)) {
                    sendResult(kpi);
                }
            }
        }
        // A null KPI also returns true, so reportKpiDelayed still notifies.
        return true;
    }

    /**
     * Stops the GPS collection started by {@link #ensureGpsCollector(EQKpiBase)} and reports the KPI
     *
     * @param kpi KPI instance
     * @return false if no GPS collection was started
     */
    public boolean stopGpsTracking(EQKpiBase kpi) {
        // Every callback path ends in notifyFinished. Whichever of these calls, or
        // reportKpiDelayed's own call, runs first reaches the listener; later calls are dropped
        // because finished is then set.
        GpsKpiListener callback = new GpsKpiListener() {

            @Override
            public void onKpiError(EQKpiBase kpi, String error) {
                EQLog.d("V3D-EQ-SCENARIO", "onError() :" + error);
                notifyFinished(kpi, System.currentTimeMillis());
            }

            @Override
            public void onKpiReady(EQKpiBase kpi) {
                EQLog.d("V3D-EQ-SCENARIO", "onGpsCollected() :" + kpi);
                if (resultFilter.shouldKeep(kpi)) {
                    sendResult(kpi);
                }
                // The keep check is made again here, and a dropped KPI reaches the listener as
                // null.
                notifyFinished(!resultFilter.shouldKeep(kpi) ? null : kpi, System.currentTimeMillis());
            }

            @Override
            public void onKpisReady(ArrayList<EQKpiInterface> kpis) {
                // A batch is not forwarded; the listener gets null.
                notifyFinished(null, System.currentTimeMillis());
            }
        };
        GpsCollector collector = this.gpsCollector;
        // Without an earlier ensureGpsCollector, the error callback notifies the listener with the
        // KPI and false is returned.
        if (collector == null) {
            callback.onKpiError(kpi, "Gps Collect was not previously started");
            return false;
        }
        collector.setListener(callback);
        // The result of evaluateBase goes back through handleKpi to reportKpiDelayed and decides
        // whether that method notifies too.
        return this.gpsCollector.evaluateBase(kpi);
    }

    /**
     * Called by the EventStore when new data comes
     *
     * @param eventInterface
     * @return
     */
    @Override
    public boolean matches(EQKpiEventInterface eventInterface) {
        // Posting moves the test onto the handler's looper, off the caller's thread. It runs with
        // the mode, delay and repeat count stored by start and a freshly built snapshot.
        handler.post(new Runnable() {
            @Override
            public void run() {
                EQLog.v("V3D-EQ-SCENARIO", "onCollection finished");
                NetworkSnapshot snapshot = buildDoctorState();
                runTest(serviceMode, startDelay, repeatCount, snapshot);
            }
        });
        return false;
    }

    /**
     * Called when the scan succeeded
     */
    @Override
    public void onScanFinished() {
        EQLog.v("V3D-EQ-SCENARIO", getClass().getName() + " onScanSuccess");
        collectIpBeforeRunning();
    }

    /**
     * Called when an error occurs
     *
     * @param errorMessage Error msg
     */
    @Override
    public void onScanError(String errorMessage) {
        EQLog.v("V3D-EQ-SCENARIO", getClass().getName() + ", onScanFailed for reason : " + errorMessage);
        // Success and failure of the scan both go on to collectIpBeforeRunning, so a failed scan
        // does not stop the step from reaching runTest.
        collectIpBeforeRunning();
    }

    /**
     * Cancels the step
     *
     * @param reason the cancel reason
     * @return the result of {@link #onCancel(String)}
     */
    public synchronized boolean cancel(String reason) {
        // Only SSM marks the step finished. prepareTest and runTest then reject with CANCELED,
        // and notifyFinished drops the result.
        if (serviceMode == EQServiceMode.SSM) {
            finished = true;
        }
        // The field is read once into a local, so the null check and the unregister see the same
        // listener.
        KpiProviderListener eventListener = this.eventListener;
        if (eventListener != null) {
            kpiProvider.unregisterListener(eventListener);
        }
        // In non-SSM modes finished stays unset, so a pending result can still reach the listener
        // after a cancel.
        return onCancel(reason);
    }

    public StepConfig getStepConfig() {
        return stepConfig;
    }


    public void start(EQServiceMode serviceMode, StepListener listener, long startDelay, int repeatCount) {
        // isBatteryLogging always returns true, so the current reading is logged on every start.
        // The same block recurs in the reporting methods.
        if (isBatteryLogging()) {
            EQLog.v("BATTERY-CONSUMPTION", String.valueOf(batteryManager != null ? batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) : null) + " microamperes");
        }
        this.serviceMode = serviceMode;
        this.listener = listener;
        this.startDelay = startDelay;
        this.repeatCount = repeatCount;

        // These are copies, because extractScreenTriggers removes entries from triggers and the
        // config's own lists must stay as they are.
        List<StepTriggerConfig> triggers = new ArrayList<StepTriggerConfig>(stepConfig.getTriggers());
        final List<StepFilterConfig> filters = new ArrayList<StepFilterConfig>(stepConfig.getFilters());
        // After this call, triggers holds only non-screen events. For example, [SCREEN_ON, X]
        // leaves [X] to wait for, and SCREEN_ON goes to prepareTest as a requirement.
        final List<StepTriggerConfig> screenTriggers = extractScreenTriggers(triggers);

        final EQServiceMode mode = serviceMode;
        // OCM mode never waits. Neither does a step whose only triggers were screen events: it
        // goes straight to prepareTest.
        if (mode != EQServiceMode.OCM && triggers.size() > 0) {
            EQLog.d("V3D-EQ-SCENARIO", "Test should wait event " + triggers);


            /***
             * We must wait for a matching event before we can prepare for the test
             */
            this.eventListener = new KpiProviderListener() {

                @Override
                public HashSet<EQKpiEvents> getEvents() {
                    // One entry per distinct trigger event; duplicate trigger events collapse in
                    // the set.
                    HashSet<EQKpiEvents> events = new HashSet<EQKpiEvents>(4);
                    for (StepTriggerConfig trigger : triggers) {
                        events.add(trigger.getEvent());
                    }
                    return events;
                }

                /**
                 * Called when an event is received from the kpiProvider
                 *
                 * @param event
                 */
                @Override
                public void onEvent(EQKpiEvents event, long timestamp,final boolean isHistoric,EQKpiEventInterface data, EQSnapshotKpi snapshotKpi) {
                    // Holds the same lock as the timeout runnable, so done is tested and set as
                    // one step against it.
                    synchronized (kpiProvider) {
                        if (!done) {
                            if (data instanceof RadioUpdated) {
                                RadioUpdated radioUpdated = (RadioUpdated) data;
                                // Historic radio updates are ignored and keep the wait going.
                                if(isHistoric) {
                                    EQLog.i("V3D-EQ-SCENARIO", "Skip the cache event of " + event);
                                    return;
                                }
                                // Check if come from data sim
                                if (!radioUpdated.getSimIdentifier().equals(simTracker.getActiveSim().orElse(SimIdentifier.empty))) {
                                    EQLog.v("V3D-EQ-SCENARIO", "Event does'nt come from the data sim, skip it");
                                    return;
                                }
                            }
                            // Only an accepted event sets done, so skipped radio updates leave
                            // both the listener and the timeout armed.
                            done = true;
                            EQLog.v("V3D-EQ-SCENARIO", "Receive a " + event);
                            currentEvent = event;
                            // The listener itself is passed in so that prepareTest can unregister
                            // it whatever the outcome.
                            prepareTest(serviceMode, startDelay, repeatCount, filters, screenTriggers, this);
                        }
                    }
                }

                @Override
                public String getIdentifier() {
                    return "BASE-STEP";
                }
            };

            // The field is assigned before registration so that cancel can unregister this
            // listener.
            this.kpiProvider.registerListener(eventListener);

            // It is never null here, because triggers is non-empty on this branch.
            final Long maxTimeout = computeMaxTimeout(triggers);
            if (null != maxTimeout) {
                // The runnable is not removed when an event arrives; it simply finds done already
                // set and does nothing.
                new Handler(looper).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        synchronized (kpiProvider) {
                            if (!done) {
                                EQLog.i("V3D-EQ-SCENARIO", "Timeout to receive event has expired. Will cancel the KPI.");
                                done = true;
                                unregisterEventListener(eventListener);

                                NetworkSnapshot snapshot = buildDoctorState();
                                String rejected = rejectionHandler.formatMessage(CheckResult.rejected(RejectedReason.NO_EVENT_RECEIVED), snapshot);

                                // The NO_EVENT_RECEIVED rejection becomes a createKpi KPI and ends
                                // the step through reportKpiDelayed.
                                reportKpiDelayed(createKpi(serviceMode, startDelay, repeatCount, rejected), false, System.currentTimeMillis());
                            }
                        }
                    }
                }, maxTimeout);
            }


        } else {
            // Marks the KPIs of steps that run without waiting for an event.
            currentEvent = EQKpiEvents.RESERVED_ALARM_TBM;
            // Passes a null listener, since nothing was registered and unregisterEventListener
            // skips null.
            prepareTest(serviceMode, startDelay, repeatCount, filters, screenTriggers, null);
        }
    }

    /**
     * Moves SCREEN_ON and SCREEN_OFF triggers, in order, out of the given list and returns them.
     * It removes through the iterator so the list can change during the walk, and the caller's
     * list is modified.
     */
    private List<StepTriggerConfig> extractScreenTriggers(List<StepTriggerConfig> triggers) {
        List<StepTriggerConfig> list = new ArrayList<StepTriggerConfig>();
        final Iterator<StepTriggerConfig> iterator = triggers.iterator();
        while (iterator.hasNext()) {
            final StepTriggerConfig trigger = iterator.next();
            if (screenEvents.contains(trigger.getEvent())) {
                list.add(trigger);
                iterator.remove();
            }
        }
        return list;
    }

    /**
     * Gives the longest trigger timeout in milliseconds. For example, 30 SECONDS and 1 MINUTES
     * give max(30000, 60000) = 60000. An empty list gives null, which means no timeout is
     * scheduled.
     */
    private Long computeMaxTimeout(List<StepTriggerConfig> triggers) {
        if (triggers.size() > 0) {
            long timeout = 0;
            for (StepTriggerConfig config : triggers) {
                timeout = Math.max(timeout, config.getTimeUnit().toMillis(config.getTimeout()));
            }
            return timeout;
        }
        return null;
    }

    private synchronized void prepareTest(EQServiceMode mode, long startDelay, int repeatCount, List<StepFilterConfig> filters, List<StepTriggerConfig> triggers, KpiProviderListener eventListener) {
        if (isBatteryLogging()) {
            EQLog.v("BATTERY-CONSUMPTION", String.valueOf(batteryManager != null ? batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) : null) + " microamperes");
        }

        NetworkSnapshot snapshot = buildDoctorState();
        // The chain is built from the step filters and the screen triggers that start pulled out.
        RuleChain requirements = requirementChecker.buildStepChain(this, filters, triggers);

        CheckResult acceptance;
        // After an SSM cancel, any pass is turned into a CANCELED rejection.
        if (finished) {
            acceptance = CheckResult.rejected(RejectedReason.CANCELED);
        } else {
            acceptance = requirements.evaluate(snapshot);
        }

        if (acceptance.isAccepted()) {
            // The trigger listener is dropped on both outcomes, so no further trigger events reach
            // this step.
            unregisterEventListener(eventListener);

            // Without an override this ends in onScanError on this executor, which continues to
            // collectIpBeforeRunning.
            reportNotOverridden(snapshot, this);
        } else {
            EQLog.v("V3D-EQ-SCENARIO", "Pre processing requirements are not met : " + acceptance.getReason());

            unregisterEventListener(eventListener);

            String message = rejectionHandler.formatMessage(acceptance, snapshot);
            EQKpiBase kpi = createKpi(mode, startDelay, repeatCount, message);

            // A failed requirement ends the step with a createKpi KPI carrying the formatted
            // reason; runStep is never reached.
            reportKpiDelayed(kpi, false, System.currentTimeMillis());
        }
    }

    private void unregisterEventListener(KpiProviderListener eventListener) {
        EQLog.v("V3D-EQ-SCENARIO", "unregisterEventListener()");
        if (eventListener != null) {
            this.kpiProvider.unregisterListener(eventListener);
        }
    }

    /**
     * Checks the resources of the step and runs the test when they are available
     */
    private synchronized void runTest(EQServiceMode mode, long startDelay, int repeatCount, NetworkSnapshot doctorState) {
        // Runs on the handler's looper when posted from matches.
        EQLog.v("V3D-EQ-SCENARIO", "runTest()");
        if (isBatteryLogging()) {

            EQLog.v("BATTERY-CONSUMPTION", String.valueOf(batteryManager != null ? batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) : null) + " microamperes");
        }
        // Checks the resources the subclass declares for this mode and config.
        RuleChain requirements = requirementChecker.buildResourceChain(getResources(), mode, getStepConfig());

        CheckResult acceptance;
        if (finished) {
            acceptance = CheckResult.rejected(RejectedReason.CANCELED);
        } else {
            acceptance = requirements.evaluate(doctorState);
        }
        if (acceptance.isAccepted()) {
            EQLog.v("V3D-EQ-SCENARIO", "conditions met, start the test()");
            runStep(mode, startDelay, repeatCount);
        } else {
            // Priority the ranker gives the rejection reason for this mode.
            int retryPolicy = this.retryPolicy.createRanker(mode).getPriority(acceptance.getReason());

            EQLog.d("V3D-EQ-SCENARIO", "Won't start step for reason : " + acceptance.getReason());

            // Format the acceptance instance using the rejected message formatter
            String message = rejectionHandler.formatMessage(acceptance, doctorState);

            // Priority 5 reports a KPI from createKpi; any other priority uses createFallbackKpi.
            // Either way the step ends through reportKpiDelayed without runStep.
            if (retryPolicy == 5) {
                reportKpiDelayed(createKpi(mode, startDelay, repeatCount, message), false, System.currentTimeMillis());
            } else {
                EQKpiBase kpi = createFallbackKpi(mode, startDelay, repeatCount, message);
                reportKpiDelayed(kpi, false, System.currentTimeMillis());
            }
        }
    }

    /**
     * Passes -1 as the elapsed value, which notifyFinished hands to onResult unchanged.
     */
    public void reportKpi(EQKpiInterface kpi, boolean reportGps) {
        reportKpiDelayed(kpi, reportGps, -1);
    }

    /**
     * Non-null KPIs must be EQKpiBase instances, since they are cast to set the event id and to
     * notify.
     */
    public void reportKpiDelayed(EQKpiInterface kpi, boolean reportGps, long ellapsed) {
        if (isBatteryLogging()) {
            EQLog.v("BATTERY-CONSUMPTION", String.valueOf(batteryManager != null ? batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) : null) + " microamperes");
        }
        if (kpi != null) {
            ((EQKpiBase) kpi).setEventId(currentEvent);
        }
        // Decides both the send below and whether a non-scoring, non-shooter KPI reaches the
        // listener or arrives as null.
        boolean keep = resultFilter.shouldKeep(kpi);

        // With reportGps set, sending is left to handleKpi. A false return means the
        // stopGpsTracking callbacks take over notification, so this method stops.
        if (reportGps) {
            if (!handleKpi((EQKpiBase) kpi)) {
                return;
            }
        } else if (keep) {
            sendResult(kpi);
        }

        // Scoring and shooter KPIs reach the listener even when the filter rejects them; other
        // KPIs arrive as null in that case.
        if(!(kpi instanceof ScoringKpi) && !(kpi instanceof ShooterKpi)) {
        notifyFinished(keep ? (EQKpiBase) kpi : null, ellapsed);
        } else{
            notifyFinished((EQKpiBase) kpi, ellapsed);
        }
   }


    /**
     * Starts a new GPS collection with no callback. Results are only sent to the dispatcher; the
     * listener is not notified from here.
     */
    public void reportBase(EQKpiBase kpi) {
        startGpsCollection(kpi, null);
    }

    public synchronized void notifyFinished(EQKpiBase kpi, long ellapsed) {
        if (isBatteryLogging()) {
            EQLog.v("BATTERY-CONSUMPTION", String.valueOf(batteryManager != null ? batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) : null) + " microamperes");
            EQLog.v("BATTERY-CONSUMPTION", " Capacity : " + String.valueOf(batteryManager != null ? batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER) : null) + "microamperes");
            EQLog.v("BATTERY-CONSUMPTION", " Average : " + String.valueOf(batteryManager != null ? batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE) : null) + "microamperes");
        }
        // Only the first call delivers. finished is set afterwards even with no listener, so every
        // later call, and any call after an SSM cancel, is dropped.
        if (listener != null && !finished) {
            listener.onResult(kpi, ellapsed);
        }
        finished = true;
    }

    /**
     * Notifies with -1 and skips the filtering, event stamping and sending of reportKpiDelayed.
     */
    @Deprecated
    public void reportLegacy(EQKpiBase legacyKpi) {
        notifyFinished(legacyKpi, -1L);
    }

    private void sendResult(EQKpiInterface kpi) {
        // Null KPIs are skipped. Each result is wrapped in its own envelope, flagged with
        // isResult, and posted through the manager registry.
        if (kpi != null) {
            Bundle options = new Bundle();
            options.putSerializable("isResult", true);
            KpiEnvelopeDispatcher.postEnvelope((Envelope) new KpiEnvelope(kpi, options), this.dispatcher);
        }
    }

    /**
     * No-op in this class.
     */
    public void onKpiCollected(EQKpiInterface kpi) {
    }

    public void onRawData(int collectOrder, int bufferOrder, EQRawDataBase data) {
        if (isBatteryLogging()) {
            EQLog.v("BATTERY-CONSUMPTION", String.valueOf(batteryManager != null ? batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) : null) + " microamperes");
        }
        if (listener != null) {
            // Negative collect orders are reported as 0; for example, -1 becomes 0, while 3 stays
            // 3. bufferOrder passes through unchanged.
            listener.onKpiReport(collectOrder < 0 ? 0 : collectOrder, bufferOrder, data);
        }
    }

    /**
     * Always true, so every battery-logging block runs.
     */
    private boolean isBatteryLogging() {
        return true;
    }


    /**
     * Replaces any earlier collector. Each KPI it produces is sent when shouldReport allows and
     * then handed to the optional callback, and errors are forwarded too.
     */
    public void startGpsCollection(EQKpiBase kpi, final GpsKpiListener callback) {
        this.gpsCollector = new GpsCollector(context, kpiProvider, getStepConfig().getGps(), looper, new GpsKpiListener() {

            @Override
            public void onKpiReady(EQKpiBase kpi) {
                EQLog.d("V3D-EQ-SCENARIO", "onGpsCollected : " + kpi);
                if (shouldReport(kpi)) {
                    sendResult(kpi);
                }
                if (null != callback) {
                    callback.onKpiReady(kpi);
                }
            }

            @Override
            public void onKpisReady(ArrayList<EQKpiInterface> kpis) {
                EQLog.d("V3D-EQ-SCENARIO", "onGpsCollected : " + kpis);
                for (int i = 0; i < kpis.size(); i++) {
                    EQKpiInterface result = kpis.get(i);
                    if (shouldReport(result)) {
                        sendResult(result);
                    }
                }

                if (null != callback) {
                    callback.onKpisReady(kpis);
                }
            }

            @Override
            public void onKpiError(EQKpiBase kpi, String error) {
                EQLog.d("V3D-EQ-SCENARIO", "onError : " + error);
                if (null != callback) {
                    callback.onKpiError(kpi, error);
                }
            }
        });
        this.gpsCollector.collectGps(kpi);
    }

    /**
     * Starts a GPS collection that is stopped by {@link #stopGpsTracking(EQKpiBase)}
     *
     * @param kpi KPI instance
     */
    public void ensureGpsCollector(EQKpiBase kpi) {
        // An existing collector is reused, so one created by startGpsCollection keeps its listener
        // until stopGpsTracking sets a new one.
        if (gpsCollector == null) {
            gpsCollector = new GpsCollector(context, kpiProvider, getStepConfig().getGps(), looper);
        }
        gpsCollector.collectGps(kpi);
    }

    /**
     * Tells whatever listener that the step is ready to be executed
     */
    public void onScenarioStepReady() {
        EQLog.d("V3D-EQ-SCENARIO", "onScenarioStepReady()");
        if (listener != null) {
            // Skipped when start has not yet set a listener.
            listener.onStepReady();
        }
    }

    public void onStepConfig(int order, StepConfig stepConfig) {
        // No null check here: this needs a listener set by start.
        listener.onConfig(order, stepConfig);
    }

    /**
     * Returns the listener's answer, and it also needs start to have set a listener.
     */
    public boolean onStepError(int order, String error) {
        return listener.onError(order, error);
    }


    public Context getContext() {
        return context;
    }

    /**
     * Runs the step once its requirements are met
     */
    public abstract void runStep(EQServiceMode serviceMode, long startDelay, int repeatCount);

    /**
     * Cancels the step implementation
     *
     * @param reason the cancel reason
     */
    public abstract boolean onCancel(String reason);


    /**
     * Overridden to implement new KPI creation
     *
     * @param mode        Service mode
     * @param startDelay  start delay
     * @param repeatCount start repeat
     * @param reason      the text desribing why KPI is created
     * @return KPI instance
     */
    public abstract EQKpiBase createKpi(EQServiceMode mode, long startDelay, int repeatCount, String reason);

    /**
     * Overridden to implement new KPI creation
     *
     * @param mode        Service mode
     * @param startDelay  start delay
     * @param repeatCount start repeat
     * @param reason      the text desribing why KPI is created
     * @return KPI instance
     */
    public abstract EQKpiBase createFallbackKpi(EQServiceMode mode, long startDelay, int repeatCount, String reason);


    /**
     * Resources needed by the step
     */
    public abstract ArrayList<Resource> getResources();

    /**
     * Called when the step requirements are met; reports an error through the callback unless overridden
     *
     * @param doctorState Doctor state description
     * @param stepExecutor Current step executor
     */
    public void reportNotOverridden(NetworkSnapshot doctorState, ScanCallback stepExecutor) {

        // Without an override, the error path still leads to collectIpBeforeRunning, so the step
        // goes on toward runTest.
        stepExecutor.onScanError("Not overridden by step executor : " + getClass().getName());
    }

    /**
     * Get the permission required by an implementation. Null if nothing is required.
     *
     * @return String[] of permissions
     */
    public String[] getRequiredPermissions(EQServiceMode serviceMode) {
        // Null means the step needs no permissions in this mode.
        return null;
    }

    /**
     * Builds a new snapshot of provider and data connectivity state on each call, so every check
     * sees current conditions.
     */
    private NetworkSnapshot buildDoctorState() {
        final ConnectivityService connectivityService = this.dispatcher.getDataConnectivityManager();
        final NetworkSnapshotFactory networkSnapshotFactory = new NetworkSnapshotFactory();
        final NetworkSnapshot networkSnapshot = networkSnapshotFactory.createSnapshot(this.kpiProvider, connectivityService);

        return networkSnapshot;
    }
}
