/*
 * Receives events delivered through KpiProviderHandler, which calls onEvent for each message and
 * reads getEvents and getIdentifier when stopping, naming or printing itself.
 */
package com.v3d.equalcore.internal.provider;

import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;

import java.util.HashSet;

/**
 * KpiProvider Listener interface.
 */
public interface KpiProviderListener {
    void onEvent(EQKpiEvents type, long timestamp, boolean isLastOfMultipleEvents, EQKpiEventInterface snapshot, EQSnapshotKpi providerKpi);
    HashSet<EQKpiEvents> getEvents();
    String getIdentifier();
}
