/*
 * Creates session tokens through SessionToken.create; start, finish and close accept a token and
 * do nothing with it.
 */
package com.v3d.equalcore.connection.manager;

public class Tracker {
    public Tracker() {
    }

    public SessionToken create(String source, String name) {
        return SessionToken.create(source, name);
    }

    public void start(SessionToken sessionToken) {
    }

    public void finish(SessionToken sessionToken) {
    }

    public void close(SessionToken sessionToken) {
    }
}
