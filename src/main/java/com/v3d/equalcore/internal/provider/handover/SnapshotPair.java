/*
 * Immutable holder for two consecutive snapshots, where first is the earlier baseline and last is
 * the newer one.
 */
package com.v3d.equalcore.internal.provider.handover;

import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;

public class SnapshotPair {

    public final EQSnapshotKpi first;
    public final EQSnapshotKpi last;

    public SnapshotPair(EQSnapshotKpi first, EQSnapshotKpi last) {
        this.first = first;
        this.last = last;
    }

    public EQSnapshotKpi getFirst() {
        return first;
    }

    public EQSnapshotKpi getLast() {
        return last;
    }

    @Override
    public String toString() {
        // Both snapshots must be non-null, or this throws a NullPointerException.
        return "first = " + first.getTimeStamp() + "  " + first.getRadioInfo() + " || " +
                "last = " + last.getTimeStamp() + "  " + last.getRadioInfo();
    }
}
