/*
 * Identifies a session by an id joined with slashes from source, name, current wall-clock
 * milliseconds and Math.random(); the constructor keeps only the id, and equals and hashCode
 * compare and hash that id alone.
 */
package com.v3d.equalcore.connection.manager;

import android.os.SystemClock;

public class SessionToken {
    public final String id;

    public SessionToken(String id, String source, String name, long elapsedTime) {
        this.id = id;
    }

    public static SessionToken create(String source, String name) {
        return new SessionToken(source + "/" + name + "/" + System.currentTimeMillis() + "/" + Math.random(), source, name, SystemClock.elapsedRealtime());
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && (obj instanceof SessionToken) && ((SessionToken) obj).id != null && this.id != null && this.id.equals(((SessionToken) obj).id);
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }
}
