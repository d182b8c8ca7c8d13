/*
 * Records a new Wi-Fi status with the wall-clock time of construction, which getDate returns. The
 * state is read through getState. formatString and getIntValue throw
 * UnsupportedOperationException, so callers can use only the date and the state.
 */
package com.v3d.equalcore.internal.provider.events;

import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;

public class EQWiFiStatusChanged implements EQKpiEventInterface {

    public EQWiFiStatus mState;

    public long mTimeStamp;

    public EQWiFiStatusChanged(EQWiFiStatus pState) {
        this.mState = pState;
        mTimeStamp = System.currentTimeMillis();
    }

    public int getEventId() {
        return -1;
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

    public EQWiFiStatus getState() {
        return mState;
    }
}
