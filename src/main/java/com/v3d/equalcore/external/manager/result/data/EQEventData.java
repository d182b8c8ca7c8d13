package com.v3d.equalcore.external.manager.result.data;

/** An event recorded by the SDK. */
public interface EQEventData extends EQData {
    /** Time of the event, in milliseconds since the epoch. */
    long getDate();
}
