/*
 * Wraps a GPS KPI part, optionally seeded with a location status, and reports whether location is
 * disabled based on that status.
 */
package com.v3d.equalcore.internal.provider.events;

import com.v3d.equalcore.external.manager.result.enums.EQLocationStatus;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;

public class EQGpsLocationChanged implements EQKpiEventInterface{

    public long mTimeStamp;
    public EQGpsKpiPart mGpsKpiPart;

    public EQGpsLocationChanged() {
        mGpsKpiPart = new EQGpsKpiPart();
    }

    public EQGpsLocationChanged(EQLocationStatus status) {
        mGpsKpiPart = new EQGpsKpiPart();
        // Only the status is set; the other fields of the part stay as the newly created part
        // leaves them.
        mGpsKpiPart.setStatus(status);
    }

    public EQGpsKpiPart getGpsKpiPart() {
        return mGpsKpiPart;
    }

    @Override
    public int getIntValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String formatString() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getDate() {
        return mTimeStamp;
    }

    public boolean isDisabled() {
        // Any status other than GPS_ONLY, NETWORK_ONLY or BOTH counts as disabled, including a
        // null status.
        return !(mGpsKpiPart.getStatus() == EQLocationStatus.GPS_ONLY || mGpsKpiPart.getStatus() == EQLocationStatus.NETWORK_ONLY
                || mGpsKpiPart.getStatus() == EQLocationStatus.BOTH);
    }

    public int getEventId() {
        return -1;
    }
}
