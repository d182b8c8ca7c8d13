/*
 * Declares accessors for a set of KPI event types and an EQService, and keeps no state of its own.
 */
package com.v3d.equalcore.internal.configuration.model.kpi;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.HashSet;

public class KpiSource {

    public HashSet<EQKpiEvents> getEvents() {
        throw null;
    }

    public EQService getService() {
        throw null;
    }
}
