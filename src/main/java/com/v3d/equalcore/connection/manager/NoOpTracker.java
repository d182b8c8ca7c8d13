/*
 * Creates session tokens like Tracker but keeps nothing: record and close do nothing, and
 * isRecorded always returns false.
 */
package com.v3d.equalcore.connection.manager;

public class NoOpTracker {
    public NoOpTracker() {
    }

    public SessionToken create(String source, String name) {
        return SessionToken.create(source, name);
    }

    public void record(SessionToken sessionToken) {
    }

    public boolean isRecorded(SessionToken sessionToken) {
        return false;
    }

    public void close(SessionToken sessionToken) {
    }
}
