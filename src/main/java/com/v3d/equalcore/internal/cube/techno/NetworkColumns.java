/*
 * Defines the five per-generation count columns of the techno table. Each column's select passes
 * its own generation to collectValues. collectValues reads the record's aggregated end technology
 * and returns a list of 1L counts only when it matches, or null otherwise. The five generations
 * are distinct, so a record gets counts in at most one column.
 */
package com.v3d.equalcore.internal.cube.techno;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.data.EQCommonData;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.cube.ColumnFormatters;
import com.v3d.equalcore.internal.cube.Column;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.FormattedColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class NetworkColumns {

    /**
     * Columns in Techno Table
     */
    public static final FormattedColumn COLUMN_2G = new FormattedColumn<Long>("NETWORK_2G", ColumnFormatters.ADD, 0L){
        // Each column overrides select to fetch counts for its own generation only.
        @Override
        public List<Long> select(Criteria pCriteria) {
            return valuesOf(EQNetworkGeneration.NORM_2G, pCriteria);
        }
    };
    public static final FormattedColumn COLUMN_3G = new FormattedColumn<Long>("NETWORK_3G", ColumnFormatters.ADD, 0L){
        @Override
        public List<Long> select(Criteria pCriteria) {
            return valuesOf(EQNetworkGeneration.NORM_3G, pCriteria);
        }
    };
    public static final FormattedColumn COLUMN_4G = new FormattedColumn<Long>("NETWORK_4G", ColumnFormatters.ADD, 0L){
        @Override
        public List<Long> select(Criteria pCriteria) {
            return valuesOf(EQNetworkGeneration.NORM_4G, pCriteria);
        }
    };
    public static final FormattedColumn COLUMN_5G = new FormattedColumn<Long>("NETWORK_5G", ColumnFormatters.ADD, 0L){
        @Override
        public List<Long> select(Criteria pCriteria) {
            return valuesOf(EQNetworkGeneration.NORM_5G, pCriteria);
        }
    };
    /**
     * Counts records whose aggregated generation is UNKNOWN; a null generation matches no column,
     * this one included.
     */
    public static final FormattedColumn COLUMN_NC = new FormattedColumn<Long>("NETWORK_NC", ColumnFormatters.ADD, 0L){
        @Override
        public List<Long> select(Criteria pCriteria) {
            return valuesOf(EQNetworkGeneration.UNKNOWN, pCriteria);
        }
    };

    /**
     * Untyped alias of collectValues, used by every column's select.
     */
    public static List valuesOf(EQNetworkGeneration pNetwork, Criteria pCriteria) {
        return collectValues(pNetwork, pCriteria);
    }

    public static List<Long> collectValues(EQNetworkGeneration pNetwork, Criteria pCriteria) {
        // Criteria that are not EQCommonData fall through to the null return.
        if (pCriteria instanceof EQCommonData) {
            EQCommonData dataUsed = (EQCommonData)pCriteria;
            EQNetworkGeneration aggregatedTechno = dataUsed.getAggregatedTechnologyEnd();

            EQLog.d("V3D-CUBE-TECHNO", "getValue(Network=" + pNetwork.name() + ", Service=" + dataUsed.getService() + ", Techno=" + aggregatedTechno + ")");

            // Test if is the right network or not
            if(aggregatedTechno != null && aggregatedTechno.equals(pNetwork)) {
                // Splits the record's date and duration into intervals; only the number of entries
                // matters below, so three intervals give [1, 1, 1].
                Map<java.util.Date, Long> valuesOfDuration = Column.splitIntoIntervals(dataUsed.getDate(), dataUsed.getDuration(), 5);
                List<Long> valuesOfTechno = new ArrayList<>(1);
                // One count per interval
                for(Long durationOfPart : valuesOfDuration.values()) {
                    valuesOfTechno.add(1L);
                }
                return valuesOfTechno;
            }
        }

        // Null means no value for this column: the generation differs or is null, or the criteria
        // are not common data.
        return null;
    }
}
