/*
 * Turns application KPI events into cube insertion records. map checks the event's runtime type. A
 * volume change and a usage change each go to their own builder path, seeded with the event's
 * subscriber id, and any other type is rejected.
 */
package com.v3d.equalcore.internal.services.application.statistics.daily.mapper;

import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.events.EQUsagePerApplicationChanged;
import com.v3d.equalcore.internal.provider.events.EQVolumePerApplicationChanged;
import com.v3d.equalcore.internal.services.application.statistics.cube.write.CubeInsertionModel;

public class ApplicationEventMapper {
    public CubeInsertionModel map(EQKpiEventInterface kpiEventInterface) {
        if (kpiEventInterface instanceof EQVolumePerApplicationChanged) {
            return mapVolumeEvent((EQVolumePerApplicationChanged) kpiEventInterface);
        } else if (kpiEventInterface instanceof EQUsagePerApplicationChanged) {
            return mapUsageEvent((EQUsagePerApplicationChanged) kpiEventInterface);
        } else {
            // Any other event type, and a null argument, fails both instanceof tests and lands
            // here, so callers must pass only the two supported kinds.
            throw new IllegalArgumentException("Receive an unsupported event (" + kpiEventInterface + ")");
        }
    }

    private CubeInsertionModel mapVolumeEvent(EQVolumePerApplicationChanged kpiEvent) {
        return new CubeInsertionModel.Builder(kpiEvent.getSubscriberId())
                .fromVolumeChange(kpiEvent)
                .build();
    }

    private CubeInsertionModel mapUsageEvent(EQUsagePerApplicationChanged kpiEvent) {
        return new CubeInsertionModel.Builder(kpiEvent.getSubscriberId())
                .fromUsageChange(kpiEvent)
                .build();
    }
}
