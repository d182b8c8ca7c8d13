package com.v3d.equalcore.internal.utils;

import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.enums.EQBootFlag;
import com.v3d.equalcore.internal.kpi.base.EQBootKpi;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.tasks.usermetrics.UserMetricsService;

/**
 * Builds the boot KPI sent when a customer information value is overloaded.
 */
public class BootKpiHelper {

    /** The KPI id of the overloaded MSISDN ("SIM006", optionally followed by the SIM index). */
    private static final String MSISDN_KPI_ID = "SIM006";

    /** Same as KpiCollector.createBootKpi; null when the debug rule does not allow boot KPIs. */
    public EQBootKpi createBootKpi(EQBootFlag flag, ProviderService providerService, UserMetricsService userMetrics) {
        return KpiCollector.getInstance().createBootKpi(flag, providerService, userMetrics);
    }

    /**
     * Returns the KPI to send. An empty MSISDN in the SIM part is cleared to null when the update
     * is about the MSISDN, so the server sees "not set" rather than an empty number. Any other KPI
     * id leaves the KPI unchanged. A null KPI is returned as is.
     */
    public EQBootKpi sanitizeMsisdn(EQBootKpi kpi, String kpiId) {
        if (kpi == null || kpiId == null || !kpiId.startsWith(MSISDN_KPI_ID)) {
            return kpi;
        }
        if (kpi.getSimInfos() != null) {
            String msisdn = kpi.getSimInfos().getProtoMsisdn();
            if (msisdn != null && msisdn.trim().isEmpty()) {
                kpi.getSimInfos().setMsisdn(null);
            }
        }
        return kpi;
    }
}
