/*
 * Wraps the session list so the JSON store saves and restores it as one object, with list
 * positions following SIM slots.
 */
package com.v3d.equalcore.internal.services.netstat;

import java.util.ArrayList;

public class SessionSnapshot {
    public final ArrayList<NetworkConnectivitySession> sessions;

    public SessionSnapshot(ArrayList<NetworkConnectivitySession> sessions) {
        this.sessions = sessions;
    }

    public ArrayList<NetworkConnectivitySession> getSessions() {
        return sessions;
    }
}
