/*
 * Splits the time span of a data entry, from its date to that date plus its duration, into
 * one-hour intervals through DateUtils.
 */
package com.v3d.equalcore.internal.timebasedmonitoring.common;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.TimeRange;
import com.v3d.equalcore.internal.utils.DateUtils;

import java.util.List;

public class TbmDataSplitter {
    public static List<TimeRange> splitIntoHours(EQCommonData entry) {
        // 3600000 ms is one hour; the end bound adds the entry's duration directly to its epoch
        // milliseconds.
        return DateUtils.buildIntervals(entry.getDate().getTime(), entry.getDate().getTime() + entry.getDuration(), 3600000L);
    }
}
