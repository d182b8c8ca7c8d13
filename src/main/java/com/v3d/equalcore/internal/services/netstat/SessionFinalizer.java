/*
 * Closes sessions by building each one's netstat KPI against its own last saved snapshot and
 * posting it as a result envelope. finalizeAll tags each KPI with the stop event, while
 * finalizeSession, used on restore, leaves the event unset.
 */
package com.v3d.equalcore.internal.services.netstat;

import android.os.Bundle;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.Envelope;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.ArrayList;

/**
 * Generates terminal kpis from persisted sessions.
 */
public class SessionFinalizer {
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void finalizeAll(ArrayList<NetworkConnectivitySession> sessions, EQKpiEvents eventToSave, ManagerRegistry managerRegistry) {
        for (final NetworkConnectivitySession session : sessions) {
            // Null placeholders in the list are skipped inside finalizeSessionForEvent.
            finalizeSessionForEvent(session, eventToSave, managerRegistry);
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void finalizeSession(NetworkConnectivitySession session, ManagerRegistry managerRegistry) {
        finalizeSessionForEvent(session, null, managerRegistry);
    }

    private void finalizeSessionForEvent(NetworkConnectivitySession session, EQKpiEvents event, ManagerRegistry managerRegistry) {
        if (session != null) {
            EQLog.v("V3D-EQ-NETSTAT-SLM", "Will finalize " + session + " with " + event);

            // Ending at the last updated snapshot makes the duration last update minus session
            // start. For example, 90000 ms apart gives 90 s.
            final EQKpiBase terminal = session.generateKpi(session.getLastUpdatedLocation());

            if (event != null) {
                terminal.setEventId(event);
            }

            final Bundle bundle = new Bundle();
            // The same isResult marker the service attaches to its own posts.
            bundle.putSerializable("isResult", true);

            KpiEnvelopeDispatcher.postEnvelope((Envelope) new KpiEnvelope(terminal, bundle), managerRegistry);
        }
    }
}
