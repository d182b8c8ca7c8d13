/*
 * Posts a BEST_USER_TECHNO boot KPI, with an "isResult" extra of false, through the given manager
 * registry. Only type 0 sends anything; other types do nothing.
 */
package com.v3d.equalcore.internal.tasks.usermetrics.boot;

import android.os.Bundle;

import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.enums.EQBootFlag;
import com.v3d.equalcore.internal.kpi.base.EQBootKpi;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.Envelope;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;

public class BestUserTechnoBootSender {

    /**
     * The manager must be non-null for type 0, because its provider and user-metrics managers feed
     * the KPI.
     */
    public void sendBootKpi(int type, final ManagerRegistry manager){

        // technology scope
        if (type == 0){
            Bundle extra = new Bundle();
            extra.putSerializable("isResult", false);

            final EQBootKpi bestUserTechnoBootKpi = KpiCollector.getInstance().createBootKpi(EQBootFlag.BEST_USER_TECHNO, manager.getProviderManager(), manager.getUserMetricsManager());
            final Envelope envelope = new KpiEnvelope(bestUserTechnoBootKpi, extra);

            KpiEnvelopeDispatcher.postEnvelope(envelope, manager);
        }
    }
}
