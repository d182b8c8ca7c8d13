/*
 * Wraps an activity KPI part that the constructor creates empty, so callers fill it in through
 * getActivityKpiPart rather than replacing it.
 */
package com.v3d.equalcore.internal.provider.events;

import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;

public class EQGlsActivityChange implements EQKpiEventInterface {

    public long mTimeStamp;
    public EQActivityKpiPart mActivityKpiPart;

    public EQGlsActivityChange() {
        mActivityKpiPart = new EQActivityKpiPart();
    }

    public EQActivityKpiPart getActivityKpiPart() {
        return mActivityKpiPart;
    }

    @Override
    public int getIntValue() {
        // A fixed 0 and a null string are returned here, so unlike the events that throw, these
        // calls return without an exception.
        return 0;
    }

    @Override
    public String formatString() {
        return null;
    }

    @Override
    public long getDate() {
        return mTimeStamp;
    }

    public int getEventId() {
        return -1;
    }
}
