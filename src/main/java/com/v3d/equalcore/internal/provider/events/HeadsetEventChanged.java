/*
 * Describes a hands-free change: the kind of hands-free link and its connection state, dated by a
 * timestamp the caller supplies rather than by the current clock. formatString returns null and
 * getIntValue returns 0 instead of throwing, and the event id is -1.
 */
package com.v3d.equalcore.internal.provider.events;

import android.bluetooth.BluetoothDevice;

import com.v3d.equalcore.external.manager.result.enums.HandsFreeType;
import com.v3d.equalcore.internal.handsfreedetection.enums.HandsFreeConnectionState;

public class HeadsetEventChanged implements EQKpiEventInterface{
    public HandsFreeType mHandsFreeType;
    public HandsFreeConnectionState mConnectionState;
    public long mEventTimestamp;

    public HeadsetEventChanged(final HandsFreeType handsFreeType,
                               final HandsFreeConnectionState connectionState,
                               BluetoothDevice device,
                               final long eventTimestamp){
        mHandsFreeType = handsFreeType;
        mConnectionState = connectionState;
        // Unlike events stamped with System.currentTimeMillis at construction, the date here comes
        // from the caller, so an event built later can carry an earlier time.
        mEventTimestamp = eventTimestamp;
    }

    public int getEventId() {
        return -1;
    }

    public HandsFreeType getHandsFreeType(){
            return mHandsFreeType;
    }

    public HandsFreeConnectionState getConnectionState(){
        return mConnectionState;
    }

    @Override
    public String formatString() {
        return null;
    }

    @Override
    public int getIntValue() {
        return 0;
    }

    @Override
    public long getDate() {
        return mEventTimestamp;
    }
}
