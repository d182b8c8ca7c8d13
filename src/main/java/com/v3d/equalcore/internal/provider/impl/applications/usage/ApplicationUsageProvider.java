package com.v3d.equalcore.internal.provider.impl.applications.usage;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.configuration.model.settings.ScanSettings;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.EventHistory;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.TriggerData;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.TriggerLifecycle;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.TriggerListener;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.triggers.UsageStatsPermissionTrigger;
import com.v3d.equalcore.internal.provider.impl.applications.usage.bucket.ApplicationUsageBucket;
import com.v3d.equalcore.internal.provider.impl.applications.usage.bucket.session.UsageBucketBuilder;
import com.v3d.equalcore.internal.provider.impl.applications.usage.bucket.session.UsageChangedEventMapper;
import com.v3d.equalcore.internal.provider.impl.applications.usage.event.UsageEvent;
import com.v3d.equalcore.internal.provider.impl.applications.usage.event.UsageEventParser;
import com.v3d.equalcore.internal.provider.impl.applications.volume.TriggerFactory;
import com.v3d.equalcore.internal.provider.impl.applications.volume.source.application.loader.model.ApplicationInfo;
import com.v3d.equalcore.internal.provider.impl.applications.volume.source.application.loader.model.ApplicationInfoLoader;
import com.v3d.equalcore.internal.scheduler.TaskManager;
import com.v3d.equalcore.internal.utils.OptionalValue;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Per-application usage time: every refresh period the foreground/background events of
 * UsageStatsManager since the last read become usage sessions (with the bearer generation and
 * roaming of the moment), kept for the application statistics service (EventHistory) and raised
 * as EVENT_APP_USAGE. Needs the PACKAGE_USAGE_STATS grant.
 */
public class ApplicationUsageProvider extends BaseKpiProvider<ScanSettings> implements TriggerListener, EventHistory<ApplicationUsageBucket> {

    private static final String TAG = "V3D-APP-STATS";
    private static final long MIN_PERIOD_MS = 60000L;

    private final Handler handler;
    private final UsageEventParser parser;
    private final UsageBucketBuilder bucketBuilder = new UsageBucketBuilder();
    private final UsageChangedEventMapper eventMapper = new UsageChangedEventMapper();
    private final ApplicationInfoLoader infoLoader;
    private ArrayList<TriggerLifecycle> triggers = new ArrayList<>();
    private final TriggerData state = new TriggerData();
    private long lastRead;
    private UsageEvent lastEvent;
    private final ArrayList<ApplicationUsageBucket> buckets = new ArrayList<>();

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            readUsage();
            if (running.get()) {
                handler.postDelayed(this, Math.max(MIN_PERIOD_MS, getConfig().getInterval() * 1000L));
            }
        }
    };

    public ApplicationUsageProvider(Context context, ScanSettings config, KpiAnonymousFilter anonymousFilter, EngineController engine,
                                    PermissionContext permissionContext, ProviderService.ProviderEventListener listener, TaskManager taskManager,
                                    ProviderService providerService, Looper looper) {
        super(context, config, engine, permissionContext, providerService, looper, listener, 3);
        this.handler = new Handler(looper);
        this.parser = new UsageEventParser(context);
        this.infoLoader = new ApplicationInfoLoader(context);
    }

    @Override
    public HashSet<EQKpiEvents> getSubscribedEvents() {
        HashSet<EQKpiEvents> events = new HashSet<>(1);
        events.add(EQKpiEvents.EVENT_APP_USAGE);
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
        running.set(true);
        lastRead = System.currentTimeMillis();
        triggers = new TriggerFactory(getContext(), getHandler(), true, false, true, 0, getHandler().simSource).createTriggers(this);
        for (TriggerLifecycle trigger : triggers) {
            trigger.start();
        }
        handler.postDelayed(poll, MIN_PERIOD_MS);
    }

    @Override
    public synchronized void stop() {
        running.set(false);
        handler.removeCallbacks(poll);
        for (TriggerLifecycle trigger : triggers) {
            trigger.stop();
        }
        triggers.clear();
    }

    private void readUsage() {
        long now = System.currentTimeMillis();
        UsageStatsManager manager = (UsageStatsManager) getContext().getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null || !UsageStatsPermissionTrigger.isGranted(getContext())) {
            lastRead = now;
            return;
        }
        TriggerData current;
        synchronized (this) {
            current = state.copy();
        }
        ArrayList<UsageEvent> events = new ArrayList<>();
        UsageEvents usageEvents = manager.queryEvents(lastRead, now);
        UsageEvents.Event event = new UsageEvents.Event();
        while (usageEvents != null && usageEvents.getNextEvent(event)) {
            if (parser.toEventType(event.getEventType()) == -1) {
                continue;
            }
            ApplicationInfo info = infoLoader.loadApplicationInfo(event.getPackageName());
            if (info != null) {
                events.add(parser.parseEvent(event, current, info));
            }
        }
        if (lastEvent != null || !events.isEmpty()) {
            for (ApplicationUsageBucket bucket : bucketBuilder.buildBuckets(lastRead, now, lastEvent != null ? lastEvent : events.get(0), events)) {
                synchronized (buckets) {
                    buckets.add(bucket);
                }
                dispatchEvent(EQKpiEvents.EVENT_APP_USAGE, eventMapper.toEvent(bucket), now);
            }
        }
        if (!events.isEmpty()) {
            lastEvent = events.get(events.size() - 1);
        }
        lastRead = now;
        EQLog.v(TAG, events.size() + " usage events read");
    }

    @Override
    public ArrayList<ApplicationUsageBucket> getEventsBetween(long startTime, long endTime) {
        ArrayList<ApplicationUsageBucket> found = new ArrayList<>();
        synchronized (buckets) {
            for (ApplicationUsageBucket bucket : buckets) {
                if (bucket.getStartTime() < endTime && bucket.getEndTime() > startTime) {
                    found.add(bucket);
                }
            }
        }
        return found;
    }

    @Override
    public void reset() {
        clear();
        lastEvent = null;
    }

    @Override
    public void clear() {
        synchronized (buckets) {
            buckets.clear();
        }
    }

    @Override
    public synchronized void onGenerationChanged(EQNetworkGeneration generation) {
        state.generation = generation;
    }

    @Override
    public void onTetheringChanged(int tetheringState) {
    }

    @Override
    public synchronized void onRoamingChanged(int roamingCoverage) {
        state.roamingCoverage = roamingCoverage;
    }

    @Override
    public synchronized void onDataChanged(boolean dataActivity, OptionalValue<Boolean> defaultDataSim, OptionalValue<String> subscriberId) {
        state.dataActivity = dataActivity;
        state.subscriberId = subscriberId;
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
