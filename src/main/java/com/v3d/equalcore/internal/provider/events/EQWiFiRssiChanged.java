/*
 * Marks a Wi-Fi RSSI change by the wall-clock time at construction, which getDate returns. The
 * event id is -1, and formatString and getIntValue throw UnsupportedOperationException.
 */
package com.v3d.equalcore.internal.provider.events;

public class EQWiFiRssiChanged implements EQKpiEventInterface {

    public long mTimeStamp;

    public EQWiFiRssiChanged(int rssi) {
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
}
