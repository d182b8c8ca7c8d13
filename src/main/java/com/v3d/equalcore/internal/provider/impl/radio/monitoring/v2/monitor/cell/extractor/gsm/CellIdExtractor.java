/*
 * Reads the cell id out of a GSM cell location as an Integer indicator value.
 */
package com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.monitor.cell.extractor.gsm;

import android.telephony.gsm.GsmCellLocation;

import com.v3d.equalcore.internal.indicator.IndicatorExtractor2;

/**
 * Cell id extractor
 *
 */
public class CellIdExtractor implements IndicatorExtractor2<GsmCellLocation, Integer>
{
    @Override
    public Integer extract(GsmCellLocation pSource)
    {
        // Returns the platform value boxed as is, with no range check; a null source throws
        // NullPointerException.
        return pSource.getCid();
    }
}
