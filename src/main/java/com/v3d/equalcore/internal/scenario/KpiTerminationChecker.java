package com.v3d.equalcore.internal.scenario;

import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQFtpKpi;
import com.v3d.equalcore.internal.kpi.base.EQHttpKpi;
import com.v3d.equalcore.internal.kpi.base.EQVideoKpi;
import com.v3d.equalcore.internal.kpi.base.EQWebKpi;
import com.v3d.equalcore.internal.kpi.base.ScoringKpi;
import com.v3d.equalcore.internal.kpi.base.ShooterKpi;

/**
 * Checks the termination state of KPIs and whether a KPI should be kept.
 */
public final class KpiTerminationChecker {
    /**
     * <code>true</code> if KPIs terminated by the client are not kept.
     * Default is <code>false</code>
     */
    public final boolean acceptTerminated;


    /**
     * Constructor. Client terminated KPIs are kept.
     */
    public KpiTerminationChecker() {
        this(false);
    }

    /**
     * Constructor
     * @param acceptTerminated <code>true</code> if KPIs terminated by the client are not kept.
     */
    public KpiTerminationChecker(final boolean acceptTerminated) {
        // When true, shouldKeep drops KPIs whose termination code is the client one.
        this.acceptTerminated = acceptTerminated;
    }

    /**
     * Check if the given KPI is terminated (by Server)
     * @param kpi the current KPI to be checked
     * @return <code>true</code> if the given OCM KPI was terminated by the Server, <code>false</code> otherwise.
     */
    public static boolean isServerTerminated(final EQKpiInterface kpi) {
        // Only these six KPI types carry a termination code. Any other type is never reported as
        // terminated, so isFinished is then true only for null.
        if (kpi instanceof com.v3d.equalcore.internal.kpi.base.EQWebKpi) {
            return ((EQWebKpi) kpi).getTerminationCode() == 2;
        } else if (kpi instanceof EQHttpKpi) {
            return ((EQHttpKpi)kpi).getTerminationCode() == 2;
        } else if (kpi instanceof EQFtpKpi) {
            return ((EQFtpKpi) kpi).getTerminationCode() == 2;
        } else if (kpi instanceof EQVideoKpi) {
            return ((EQVideoKpi) kpi).getTerminationCode() == 2;
        } else if (kpi instanceof ShooterKpi) {
            return ((ShooterKpi) kpi).getTerminationCode() == 2;
        } else if (kpi instanceof ScoringKpi) {
            return ((ScoringKpi) kpi).getTerminationCode() == 2;
        } else {
            return false;
        }
    }

    /**
     * Check if the given KPI is terminated (by client)
     * @param kpi the current KPI to be checked
     * @return <code>true</code> if the given OCM KPI was terminated by the client, <code>false</code> otherwise.
     */
    public static boolean isClientTerminated(final EQKpiInterface kpi) {
        // Same type list as isServerTerminated. A new KPI type has to be added to both methods.
        if (kpi instanceof com.v3d.equalcore.internal.kpi.base.EQWebKpi) {
            return ((EQWebKpi) kpi).getTerminationCode() == 5;
        } else if (kpi instanceof EQHttpKpi) {
            return ((EQHttpKpi)kpi).getTerminationCode() == 5;
        } else if (kpi instanceof EQFtpKpi) {
            return ((EQFtpKpi) kpi).getTerminationCode() == 5;
        } else if (kpi instanceof EQVideoKpi) {
            return ((EQVideoKpi) kpi).getTerminationCode() == 5;
        } else if (kpi instanceof ShooterKpi) {
            return ((ShooterKpi) kpi).getTerminationCode() == 5;
        } else if (kpi instanceof ScoringKpi) {
            return ((ScoringKpi) kpi).getTerminationCode() == 5;
        } else {
            return false;
        }
    }

    /**
     * Check the given KPI has been fully processed
     * @param kpiInterface the KPI to be tested
     * @return <code>true</code> if the given KPI is missing or terminated by the server or the client
     */
    public static boolean isFinished(EQKpiInterface kpiInterface) {
        // A null KPI counts as finished, so waiting on a missing KPI ends immediately.
        return kpiInterface == null
                || isServerTerminated(kpiInterface)
                || isClientTerminated(kpiInterface);
    }

    /**
     * Verify if the given KPI should be kept
     * @param kpiInterface the tested KPI
     * @return <code>true</code> if the given KPI should be kept.
     */
    public boolean shouldKeep(EQKpiInterface kpiInterface) {
        // Null is never kept. A client-terminated KPI is kept only when acceptTerminated is false,
        // and server-terminated KPIs are always kept.
        return kpiInterface != null
                && (!isClientTerminated(kpiInterface)
                || !acceptTerminated);
    }

    /**
     * Expose the flag given at construction
     * @return true if KPIs terminated by the client are not kept
     */
    public boolean getAcceptTerminated() {
        return acceptTerminated;
    }
}
