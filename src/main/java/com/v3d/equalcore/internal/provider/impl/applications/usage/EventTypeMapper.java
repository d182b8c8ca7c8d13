package com.v3d.equalcore.internal.provider.impl.applications.usage;

/**
 * Maps a stored usage event id to the event types of the session builder: 1 foreground,
 * 2 background, 3 generation change, 4 roaming change, 5 session end, 6 session start; any
 * other id gives -1.
 */
public final class EventTypeMapper {

    private EventTypeMapper() {
    }

    public static int mapEventType(int storedId) {
        return storedId >= 1 && storedId <= 6 ? storedId : -1;
    }
}
