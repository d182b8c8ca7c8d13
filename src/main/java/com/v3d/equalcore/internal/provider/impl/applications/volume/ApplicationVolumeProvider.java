package com.v3d.equalcore.internal.provider.impl.applications.volume;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Pair;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.configuration.model.settings.ReportSettings;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.cube.exception.NotInitializedException;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.EventHistory;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.TriggerData;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.TriggerLifecycle;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.TriggerListener;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.triggers.UsageStatsPermissionTrigger;
import com.v3d.equalcore.internal.provider.impl.applications.volume.actionfactory.ActionFactory;
import com.v3d.equalcore.internal.provider.impl.applications.volume.action.actions.ActionTask;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.ApplicationVolumeCube;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.bucket.ApplicationVolumeBucketRecord;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.bucket.PerApplicationChangeMapper;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.ApplicationInput;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.ApplicationVolumeSample;
import com.v3d.equalcore.internal.provider.impl.applications.volume.filter.Filter;
import com.v3d.equalcore.internal.provider.impl.applications.volume.filter.FilterBuilder;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.ParserProvider;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.SnapshotParser;
import com.v3d.equalcore.internal.provider.impl.applications.volume.store.SnapshotStore;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.sim.identifier.trigger.OnDoneCallback;
import com.v3d.equalcore.internal.provider.sim.identifier.trigger.ThrowingSupplier;
import com.v3d.equalcore.internal.provider.sim.identifier.trigger.TriggerHandler;
import com.v3d.equalcore.internal.utils.OptionalValue;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Per-application data volume: on each change of the state (bearer generation, roaming,
 * tethering, data), at start and stop, the volumes moved since the last snapshot of
 * NetworkStatsManager are read, attributed to the state they were moved in (filters), stored in
 * the application volume cube (read back by the application statistics service through
 * EventHistory) and raised as EVENT_APP_VOLUME events. Needs the PACKAGE_USAGE_STATS grant.
 */
public class ApplicationVolumeProvider extends BaseKpiProvider<ReportSettings> implements TriggerListener, EventHistory<ApplicationVolumeBucketRecord> {

    private static final String TAG = "V3D-APP-STATS";

    private final ActionFactory actionFactory = new ActionFactory();
    private final FilterBuilder filterBuilder = new FilterBuilder();
    private final SnapshotStore snapshotStore;
    private final PerApplicationChangeMapper eventMapper;
    private HandlerThread thread;
    private TriggerHandler handler;
    private ArrayList<TriggerLifecycle> triggers = new ArrayList<>();
    private TriggerData state = new TriggerData();

    public ApplicationVolumeProvider(Context context, ReportSettings config, KpiAnonymousFilter anonymousFilter, EngineController engine,
                                     PermissionContext permissionContext, ProviderService.ProviderEventListener listener, ProviderService providerService, Looper looper) {
        super(context, config, engine, permissionContext, providerService, looper, listener, 3);
        this.snapshotStore = new SnapshotStore(context.getFilesDir());
        this.eventMapper = new PerApplicationChangeMapper(new SubscriptionIdResolver(context));
    }

    @Override
    public HashSet<EQKpiEvents> getSubscribedEvents() {
        HashSet<EQKpiEvents> events = new HashSet<>(1);
        events.add(EQKpiEvents.EVENT_APP_VOLUME);
        return events;
    }

    @Override
    public ArrayList<Class<? extends EQKpiInterface>> getKpiClasses() {
        return new ArrayList<>(0);
    }

    @Override
    public synchronized void start() {
        if (running.get() || !isEnabledByConfig()) {
            return;
        }
        thread = new HandlerThread("APP_VOLUME");
        thread.start();
        handler = new TriggerHandler(thread.getLooper()) {
            @Override
            public void dispatch(int action, TriggerData previousData, TriggerData currentData, OnDoneCallback onDoneCallback) {
                process(action, previousData, currentData);
                if (onDoneCallback != null) {
                    onDoneCallback.done();
                }
            }
        };
        running.set(true);
        triggers = new TriggerFactory(getContext(), getHandler(), !getConfig().isCompressed(), true, true,
                getConfig().getThroughputScreenMode(), getHandler().simSource).createTriggers(this);
        for (TriggerLifecycle trigger : triggers) {
            trigger.start();
        }
        handler.sendOnStart(state.copy());
    }

    @Override
    public synchronized void stop() {
        if (!running.get()) {
            return;
        }
        running.set(false);
        for (TriggerLifecycle trigger : triggers) {
            trigger.stop();
        }
        triggers.clear();
        handler.sendOnStop(state.copy());
        thread.quitSafely();
    }

    /** Reads the volumes moved in the previous state and raises them. Runs on the handler thread. */
    private void process(int action, TriggerData previous, TriggerData current) {
        if (!UsageStatsPermissionTrigger.isGranted(getContext())) {
            EQLog.i(TAG, "No PACKAGE_USAGE_STATS grant, skip action " + action);
            return;
        }
        SnapshotParser parser = new ParserProvider(getContext()).getSnapshotParser();
        SimIdentifier sim = getHandler().simSource.getActiveSim().orElse(SimIdentifier.empty);
        ThrowingSupplier<ArrayList<ApplicationVolumeSample>> task = actionFactory.create(action, getContext(), parser, snapshotStore,
                sim.getSubscriptionId(), previous.getSubscriberId(), new OptionalValue<>(previous.screenOn));
        if (task == null) {
            return;
        }
        try {
            ArrayList<ApplicationVolumeSample> samples = task.compute();
            if (task instanceof ActionTask) {
                ((ActionTask) task).saveSnapshot();
            }
            if (samples == null || samples.isEmpty()) {
                return;
            }
            Pair<ArrayList<ApplicationInput>, ArrayList<ApplicationVolumeSample>> split = new InputListSplitter().splitByType(samples);
            samples = split.second;
            for (Filter filter : filterBuilder.buildFilters(previous, current, previous.screenOn, parser.getParsingMethod(),
                    previous.getGeneration() != EQNetworkGeneration.WIFI)) {
                samples = filter.apply(samples);
            }
            ApplicationVolumeCube cube = getCube();
            if (cube != null) {
                cube.insertAll(split.first, "DATE");
                cube.insertAll(samples, "DATE");
            }
            long now = System.currentTimeMillis();
            for (ApplicationVolumeSample sample : samples) {
                if (sample.getDownloadedBytes() + sample.getUploadedBytes() > 0) {
                    dispatchEvent(EQKpiEvents.EVENT_APP_VOLUME, eventMapper.toChangedEvent(sample), now);
                }
            }
        } catch (Exception e) {
            EQLog.w(TAG, "Application volume action " + action + " failed: " + e);
        }
    }

    private static ApplicationVolumeCube getCube() {
        try {
            return DatabaseManager.getInstance().getSdkDatabase().getCube(ApplicationVolumeCube.class);
        } catch (NotInitializedException e) {
            EQLog.w(TAG, "Application volume cube not ready");
            return null;
        }
    }

    /** Reads the volumes up to now (waiting for the read at most 30 s), then the stored buckets. */
    @Override
    public ArrayList<ApplicationVolumeBucketRecord> getEventsBetween(long startTime, long endTime) {
        TriggerHandler current;
        TriggerData data;
        synchronized (this) {
            current = running.get() ? handler : null;
            data = state.copy();
        }
        if (current != null) {
            final CountDownLatch done = new CountDownLatch(1);
            current.sendTrigger(data, done::countDown);
            try {
                done.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ApplicationVolumeCube cube = getCube();
        return cube != null ? cube.createTable().queryVolumes(startTime, endTime) : new ArrayList<ApplicationVolumeBucketRecord>();
    }

    /** Drops the stored volumes and the snapshots, so the next read starts from scratch. */
    @Override
    public void reset() {
        clear();
        snapshotStore.deleteAll();
    }

    @Override
    public void clear() {
        ApplicationVolumeCube cube = getCube();
        if (cube != null) {
            cube.clearTable2();
        }
    }

    private synchronized TriggerData update() {
        TriggerData previous = state;
        state = previous.copy();
        return previous;
    }

    @Override
    public synchronized void onGenerationChanged(EQNetworkGeneration generation) {
        if (running.get() && generation != state.generation) {
            TriggerData previous = update();
            state.generation = generation;
            handler.onGenerationChanged(previous, state.copy());
        }
    }

    @Override
    public synchronized void onTetheringChanged(int tetheringState) {
        if (running.get() && tetheringState != state.tetheringState) {
            TriggerData previous = update();
            state.tetheringState = tetheringState;
            handler.onTetheringChanged(previous, state.copy());
        }
    }

    @Override
    public synchronized void onRoamingChanged(int roamingCoverage) {
        if (running.get() && roamingCoverage != state.roamingCoverage) {
            TriggerData previous = update();
            state.roamingCoverage = roamingCoverage;
            handler.onRoamingChanged(previous, state.copy());
        }
    }

    @Override
    public synchronized void onDataChanged(boolean dataActivity, OptionalValue<Boolean> defaultDataSim, OptionalValue<String> subscriberId) {
        if (running.get()) {
            TriggerData previous = update();
            state.dataActivity = dataActivity;
            state.defaultDataSim = defaultDataSim;
            state.subscriberId = subscriberId;
            handler.onDataActivityChanged(previous, state.copy());
        }
    }

    @Override
    public synchronized void onUsageStatsPermissionChanged(boolean granted) {
        state.usageStatsGranted = granted;
    }

    @Override
    public EQKpiInterface processKpi(EQKpiInterface kpi) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isActiveFor(EQKpiInterface kpi) {
        return false;
    }

    @Override
    public boolean isInactiveFor(EQKpiInterface kpi) {
        return false;
    }
}
