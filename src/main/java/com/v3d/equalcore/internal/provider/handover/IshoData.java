package com.v3d.equalcore.internal.provider.handover;

import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;

/**
 * This class contains a full technology handover informations.
 * <br><br>An ISHO is a transition from a technology (GSM/UMTS/LTE) to another
 */
public class IshoData {

    /**
     * Identifying fields of one radio KPI. Both cells are stored and compared column by column for
     * duplicate detection.
     */
    public class CellInfo{

        /**
         * The mobile network code.
         */
        public int mnc;

        /**
         * The mobile country code.
         */
        public int mcc;

        /**
         * The cell id.
         */
        public int cid;

        /**
         * The Local Area Code value.
         */
        public int lac;

        /**
         * Persisted as its enum ordinal, not its name.
         */
        public EQNetworkType technology;

        /**
         * Copy values from a RadioKpi
         * @param radioKpi source
         */
        public void copyFrom(EQRadioKpiPart radioKpi){
            // All five fields are overwritten, so a reused CellInfo keeps nothing from an earlier
            // source.
            this.mnc = radioKpi.getMnc();
            this.mcc = radioKpi.getMcc();
            this.cid = radioKpi.getCid();
            this.lac = radioKpi.getLac();
            this.technology = radioKpi.getTechnology();
        }

        public int getLac() {
            return lac;
        }

        public int getMcc() {
            return mcc;
        }

        public int getMnc() {
            return mnc;
        }

        public EQNetworkType getTechnology() {
            return technology;
        }

        public int getCid(){
            return cid;
        }
    }

    /**
     * ISHO date
     */
    public long timestamp;

    /**
     * Old radio kpi
     */
    public CellInfo oldCell = new CellInfo();

    /**
     * New radio kpi
     */
    public CellInfo newCell = new CellInfo();

    public long getTimestamp() {
        return timestamp;
    }

    public CellInfo getNewCell() {
        return newCell;
    }

    public CellInfo getOldCell() {
        return oldCell;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
