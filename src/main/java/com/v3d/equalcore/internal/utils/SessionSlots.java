package com.v3d.equalcore.internal.utils;

import java.util.List;

/**
 * A list used as a table indexed by SIM slot: missing slots read as null, and writing a slot
 * fills the ones before it with null.
 */
public final class SessionSlots {

    private SessionSlots() {
    }

    public static <T> T getSession(List<T> sessions, int slot) {
        return slot >= 0 && slot < sessions.size() ? sessions.get(slot) : null;
    }

    public static <T> void setSession(List<T> sessions, int slot, T session) {
        while (sessions.size() <= slot) {
            sessions.add(null);
        }
        sessions.set(slot, session);
    }
}
