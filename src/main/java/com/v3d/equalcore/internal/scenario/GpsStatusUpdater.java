package com.v3d.equalcore.internal.scenario;

import com.v3d.equalcore.external.manager.result.enums.EQLocationStatus;
import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;

/**
 * Used to update GPS status to the given KPI
 */
public class GpsStatusUpdater {

    /**
     * Used to get the GPS status
     */
    public final StepConfig stepConfig;

    /**
     * Constructor
     * @param currentStep the step to get the GPS information from
     */
    public GpsStatusUpdater(final StepConfig currentStep) {
        stepConfig = currentStep;
    }

    /**
     * Set the GPS status of the step in the given KPI, if the KPI has GPS information.
     * @param kpi the KPI to be updated
     * @return <code>true</code> if GPS is enabled for the step, <code>false</code> otherwise.
     */
    public boolean applyGpsStatus(EQKpiBase kpi) {
        // The step status is written only when the KPI carries a GPS part, but the enabled flag is
        // returned in every case. The step's GPS configuration must not be null.
        final EQGpsKpiPart gpsKpiPart = kpi.getGpsInfos();
        if (gpsKpiPart != null) {
            gpsKpiPart.setStatus(toLocationStatus(stepConfig.getGps().getStatus()));
        }
        return stepConfig.getGps().isEnabled();
    }

    /**
     * Convert the internal representation of a GPS status to an {@link com.v3d.equalcore.external.manager.result.enums.EQLocationStatus}
     * @param gpsStatus the GPS status to be converted
     * @return a  {@link com.v3d.equalcore.external.manager.result.enums.EQLocationStatus}  for the given internal representation
     */
    private EQLocationStatus toLocationStatus(int gpsStatus) {
        // Status 1 and any unlisted value both map to UNKNOWN, so a new internal code silently
        // becomes UNKNOWN until a case is added here.
        switch (gpsStatus){
            case 2:
                return EQLocationStatus.DISABLE_BY_SERVER;
            case 3:
                return EQLocationStatus.DISABLE_BY_USER;
            case 1:
            default:
                return EQLocationStatus.UNKNOWN;
        }
    }
}
