package com.v3d.equalcore.internal.provider.cache;

import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;

/**
 * Snapshot events.
 * It holds a dispatched KPI event together with its acquisition timestamp and snapshot KPI.
 *
 */
public class CachedSnapshot {
    //-----------------------------------------------------------------------------------------//
    //                                         ATTRIBUTES
    //-----------------------------------------------------------------------------------------//

    /**
     * Event
     */
    public final EQKpiEventInterface event;

    /**
     * Timestamp in ms
     */
    public final long timestamp;

    /**
     * Snapshot kpi
     */
    public final EQSnapshotKpi snapshot;

    //-----------------------------------------------------------------------------------------//
    //                                          METHODS
    //-----------------------------------------------------------------------------------------//



    /**
     * Constructor given an event.
     *
     * @param event The event
     * @param timestamp Acquisition timestamp
     * @param snapshot The acquired snapshot kpi
     */
    public CachedSnapshot(EQKpiEventInterface event, long timestamp, EQSnapshotKpi snapshot) {
        // All three fields are final, so a CachedSnapshot never changes after construction. The
        // getters return the same references that were passed in here.
        this.event = event;
        // Acquisition time in milliseconds, stored as given. Nothing here checks its range or
        // compares it with the event.
        this.timestamp = timestamp;
        this.snapshot = snapshot;
    }

    /**
     * Return the event.
     *
     * @return The event
     */
    public EQKpiEventInterface getEvent() {
        return event;
    }

    /**
     * Return the snapshot KPI.
     *
     * @return The snapshot KPI.
     */
    public EQSnapshotKpi getSnapshot() {
        // May be null if the caller stored none; this class does not check.
        return snapshot;
    }

    /**
     * Return the acquisition timestamp;
     *
     * @return The timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }
}
