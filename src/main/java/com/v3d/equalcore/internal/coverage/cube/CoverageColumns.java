/*
 * Defines the NETSTAT and TECHNO cube columns, which turn an EQTbmRATData event into a list of
 * values. The list holds one value per entry of the interval map that Column.splitIntoIntervals
 * builds from the event's date, its duration and 5. Each column repeats its single value for every
 * interval, so a list's length follows the number of intervals rather than the number of events.
 * The netstat column can also reject an event outright by returning null.
 */
package com.v3d.equalcore.internal.coverage.cube;

import com.v3d.equalcore.external.manager.result.data.full.EQTbmRATData;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.Column;
import com.v3d.equalcore.internal.cube.SelectableColumn;
import com.v3d.android.library.logger.EQLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CoverageColumns {

    /** Techno */
    public static final SelectableColumn technoColumn = new SelectableColumn<Long>("TECHNO", 0L) {
        @Override
        public List<Long> select(Criteria data) {
            ArrayList<Long> result = new ArrayList<>(1);

            EQTbmRATData tbmRATData = (EQTbmRATData) data;

            // The ordinal is stored as a plain number; CoverageCubeStore turns TECHNO back into a
            // value by indexing EQNetworkGeneration.values().
            long techno = tbmRATData.getAggBearerRadio().ordinal();

            Map<Date, Long> durationIntervals = Column.splitIntoIntervals(tbmRATData.getDate(), tbmRATData.getDuration(), 5);

            // Only the number of intervals matters here; the dates go unused and the same techno
            // is added once per interval, so three intervals give [t, t, t].
            for(Date date : durationIntervals.keySet()) {
                result.add(techno);
            }
            return result;
        }
    };

    /** Netstat */
    public static final SelectableColumn netstatColumn = new SelectableColumn<Long>("NETSTAT", 0L) {
        @Override
        public List<Long> select(Criteria data) {

            EQTbmRATData tbmRATData = (EQTbmRATData) data;

            //
            // Events with a netstat of 8, -1 or 0 are ignored
            //
            long netstat = tbmRATData.getNetstat();
            if(netstat == 8 || netstat == -1 || netstat == 0) {
                EQLog.d("CubeHelper",
                        String.format(Locale.US, "[%s] Ignoring %s event due to unknown %d netstat. %s", getSqlName(), data.getClass().getSimpleName(), netstat, data));
                // For these codes the column returns null rather than an empty list.
                return null;
            }

            ArrayList<Long> result = new ArrayList<>(1);
            Map<Date, Long> durationIntervals = Column.splitIntoIntervals(tbmRATData.getDate(), tbmRATData.getDuration(), 5);

            for(Date date : durationIntervals.keySet()) {
                result.add(netstat);
            }

            return result;
        }
    };
}
