/*
 * Records the start of a voice call: its id, phone number and direction, with the creation time in
 * milliseconds as the event date. Unlike most events here, formatString and getIntValue do not
 * throw but return null and 0.
 */
package com.v3d.equalcore.internal.provider.events;

import com.v3d.equalcore.internal.kpi.enums.EQDirection;

public class EQVoiceCallStarted implements EQKpiEventInterface {

    public final long mCallId;

    public final String mPhoneNumber;

    public final EQDirection mDirection;

    public final long mTimeStamp;

    public EQVoiceCallStarted(long pCallId, String pPhoneNumber, EQDirection pDirection) {
        mCallId = pCallId;
        mPhoneNumber = pPhoneNumber;
        mDirection = pDirection;
        mTimeStamp = System.currentTimeMillis();
    }

    public int getEventId() {
        return -1;
    }

    public EQDirection getDirection() {
        return mDirection;
    }

    @Override
    public String formatString() {
        // Returns null, so any caller that prints this value must handle a null string.
        return null;
    }

    @Override
    public int getIntValue() {
        return 0;
    }

    @Override
    public long getDate() {
        return mTimeStamp;
    }

    public long getCallId() {
        return mCallId;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }
}
