/*
 * Decides whether a restored session still describes the phone. Its SIM slot must be known, its
 * last seen network state must equal the live state the provider fills for that slot, and its last
 * snapshot must be at most five minutes old.
 */
package com.v3d.equalcore.internal.services.netstat;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;

/**
 * Checks session validity
 */
public class SessionChecker {

    public final ProviderService provider;

    public SessionChecker(ProviderService provider) {

        this.provider = provider;
    }

    public boolean isSessionCurrent(NetworkConnectivitySession session) {
        final Integer slot = session != null ? session.getSimInformation().getSlotNumber() : null;

        // A null session or an unknown slot is never current.
        return slot != null && matchesRadioState(session, provider.fillKpiForSlot(slot, new EQRadioKpiPart()));
    }

    private boolean matchesRadioState(NetworkConnectivitySession session, EQRadioKpiPart radio) {
        final long now = System.currentTimeMillis();

        EQLog.v("V3D-EQ-NETSTAT-SLM", "Will check for " + session + " & " + radio + " & " + now);

        // The limit is 300000 ms: a snapshot 240000 ms old passes, and one 301000 ms old does not.
        return session.getLastLocationSeen().getNetState() == radio.getNetState()
                && now - session.getLastUpdatedLocation().getTimeStamp() <= 300 * 1000; // 5 * 60 * 1000ms
    }
}
