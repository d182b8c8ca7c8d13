package com.v3d.equalcore.internal.provider.impl.applications.trigger.triggers;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.KpiProviderListener;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.TriggerLifecycle;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.TriggerListener;

import java.util.Collections;
import java.util.HashSet;

/**
 * Trigger fed by one provider event: it listens to the provider while started.
 */
abstract class EventTrigger implements TriggerLifecycle, KpiProviderListener {

    final ProviderService provider;
    final TriggerListener listener;
    private final EQKpiEvents event;

    EventTrigger(ProviderService provider, TriggerListener listener, EQKpiEvents event) {
        this.provider = provider;
        this.listener = listener;
        this.event = event;
    }

    abstract void onEvent(EQKpiEventInterface event);

    @Override
    public void start() {
        try {
            provider.registerListener(this);
        } catch (UnsupportedOperationException e) {
            // No provider raises this event in the current configuration: the trigger stays idle.
            EQLog.w("V3D-APP-STATS", getIdentifier() + " idle: " + e.getMessage());
        }
    }

    @Override
    public void stop() {
        provider.unregisterListener(this);
    }

    @Override
    public void onEvent(EQKpiEvents type, long timestamp, boolean isLast, EQKpiEventInterface event, EQSnapshotKpi snapshot) {
        if (type == this.event && event != null) {
            onEvent(event);
        }
    }

    @Override
    public HashSet<EQKpiEvents> getEvents() {
        return new HashSet<>(Collections.singleton(event));
    }

    @Override
    public String getIdentifier() {
        return getClass().getSimpleName();
    }
}
