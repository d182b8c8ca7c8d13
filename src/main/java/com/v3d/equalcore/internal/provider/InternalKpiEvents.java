package com.v3d.equalcore.internal.provider;

import java.util.EnumSet;
import java.util.Set;

/**
 * Events raised outside the KPI providers: the radio events come from the radio/SIM information
 * providers through {@link InformationEventDetector}, so no provider id stands for them.
 */
public final class InternalKpiEvents {

    public static final Set<EQKpiEvents> EVENTS_WITHOUT_PROVIDER = EnumSet.copyOf(InformationEventDetector.MONITORED_EVENTS);

    private InternalKpiEvents() {
    }
}
