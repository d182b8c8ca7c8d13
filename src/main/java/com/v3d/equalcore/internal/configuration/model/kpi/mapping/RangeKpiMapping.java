/*
 * Turns an event's integer value into the code of the first ValueRange whose value list contains
 * that value.
 */
package com.v3d.equalcore.internal.configuration.model.kpi.mapping;

import com.v3d.equalcore.internal.configuration.model.kpi.KpiMapping;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;

import java.util.ArrayList;
import java.util.HashSet;

public class RangeKpiMapping extends KpiMapping {

    public final ArrayList<ValueRange> ranges;

    public RangeKpiMapping(EQKpiEvents event, HashSet<EQKpiEvents> events, ArrayList<ValueRange> ranges) {
        super(event, events);
        this.ranges = ranges;
    }

    @Override
    public String formatValue(EQKpiEventInterface kpi) {

        String value = null;
        // Ranges are scanned in list order and the first hit wins. With range 1 holding [0,1] and
        // range 2 holding [1,2], a value of 1 yields "1". If no range holds the value, null is
        // returned.
        for (ValueRange range: ranges) {
            if (range.getValues().contains(kpi.getIntValue())) {
                value = String.valueOf(range.getCode());
                break;
            }
        }
        return value;
    }

    public ArrayList<ValueRange> getRanges() {
        return ranges;
    }

}
