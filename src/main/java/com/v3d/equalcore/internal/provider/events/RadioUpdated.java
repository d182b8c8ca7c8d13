/*
 * Signals that radio data was updated for one SIM, stamped with the wall-clock time at
 * construction. Its event id is the server id of EQKpiEvents.RADIO_UPDATED rather than a literal,
 * and toString prints the raw millisecond timestamp with the SIM identifier.
 */
package com.v3d.equalcore.internal.provider.events;

import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;

public class RadioUpdated implements EQKpiEventInterface {

    public long mTimeStamp;

    public final SimIdentifier mSimIdentifier;

    public RadioUpdated(final SimIdentifier pSimIdentifier){
        mTimeStamp = System.currentTimeMillis();
        mSimIdentifier = pSimIdentifier;
    }

    public int getEventId() {
        // Looked up from the enum constant on each call, so changing that constant's server id
        // changes this event's id.
        return EQKpiEvents.RADIO_UPDATED.getServerId();
    }

    @Override
    public String formatString() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getDate() {
        return mTimeStamp;
    }

    @Override
    public int getIntValue() {
        throw new UnsupportedOperationException();
    }

    public SimIdentifier getSimIdentifier() {
        return mSimIdentifier;
    }

    @Override
    public String toString() {
        return "RadioUpdated{" +
                "mTimeStamp=" + mTimeStamp +
                ", mSimIdentifier=" + mSimIdentifier +
                '}';
    }
}
