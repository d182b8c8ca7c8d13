/*
 * Pairs one KPI event type with a set of related event types. Subclasses decide how an event
 * becomes a string, either through the event's own formatting or through a code lookup.
 */
package com.v3d.equalcore.internal.configuration.model.kpi;

import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;

import java.util.HashSet;

public abstract class KpiMapping {

    public final EQKpiEvents event;
    public final HashSet<EQKpiEvents> events;

    public KpiMapping(EQKpiEvents event, HashSet<EQKpiEvents> events) {
        this.event = event;
        this.events = events;
    }


    public abstract String formatValue(EQKpiEventInterface event);

    public EQKpiEvents getEvent() {
        return event;
    }

    public HashSet<EQKpiEvents> getEvents() {
        return events;
    }
}
