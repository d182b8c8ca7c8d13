package com.v3d.equalcore.internal.provider.coverage;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.kpi.base.EQCoverageKpi;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;

// SLM keep data for each SIM
public class SimCoverageDetector {

     private static final String TAG = "V3D-EQ-COVERAGE-SLM";

     // Keep radio info for threshold check
     public EQRadioKpiPart mRadioInfo;
     public final SimIdentifier mSimIdentifier;
     public EQCoverageKpi mCoverage;
     public final ProviderService mProvider;
     /**
      * Set by the first startOrRestart only. After that, startOrRestart calls init, which carries
      * the last radio reading over as the start of the new sequence.
      */
     public boolean mStart = false; // true once the first coverage has been started

     /**
      * Constructor
      * @param simIdentifier
      * @param provider
      */
     public SimCoverageDetector(SimIdentifier simIdentifier, ProviderService provider) {
         // A coverage object exists from construction, so detectChange and finish can be called
         // before start.
         this.mSimIdentifier = simIdentifier;
         this.mProvider = provider;
         this.mCoverage = new EQCoverageKpi(EQServiceMode.SLM);
     }

     /**
      * Start coverage the first time, reset it afterwards
      */
     public void startOrRestart() {
         if (!mStart) {
             mStart = true;
             start();
         } else {
             init();
         }
     }

     /**
      * Init coverage : just reset kpi for a new beginning. To make sure coverage starts from last time it stopped
      */
    public void init() {
            EQLog.i(TAG, "[" + mSimIdentifier.getSlotIndex() + "] init");
            mCoverage = new EQCoverageKpi(EQServiceMode.SLM);
            // Start and end are both recorded as the current time. Radio start is set after
            // recording, from the last reference reading.
            KpiCollector.getInstance().recordKpiWithIndex(mCoverage, System.currentTimeMillis(), System.currentTimeMillis(), 0, mSimIdentifier.getSlotIndex(), mProvider);
            if (mRadioInfo != null) {
                mCoverage.setRadioInfoStart(mRadioInfo);
            }

    }

    /**
     * Start coverage
     */
    public void start() {
            EQLog.i(TAG, "[" + mSimIdentifier.getSlotIndex() + "] start");
         mCoverage = new EQCoverageKpi(EQServiceMode.SLM);
            KpiCollector.getInstance().recordKpiWithIndex(mCoverage, System.currentTimeMillis(),
                    System.currentTimeMillis(), 0, mSimIdentifier.getSlotIndex(), mProvider);


    }

    /**
     * Detect if there is some changes. Also add some coverage filters
     * @param rssi new radio kpi
     * @param thresholdsMax rssi upper threshold
     * @param thresholdsMin rssi lower threshold
     * @param offsetMin min offset between previous kpi and current kpi
     * @param timeLimit max duration in seconds between previous and current kpi. 0 = no limit
     * @param acceptLost accept coverage when network is lost
     * @return true if a coverage sequence has to be sent
     */
    public boolean detectChange(EQRadioKpiPart rssi, int thresholdsMax, int thresholdsMin,
                                int offsetMin, int timeLimit, boolean acceptLost) {

            EQLog.v(TAG, "[" + mSimIdentifier.getSlotIndex() + "] Detect changes from "
                    + mRadioInfo + ", to " + rssi);

         /**
         * First radio received, keep it as reference
         */
         if (mRadioInfo == null) {

                EQLog.i(TAG, "[" + mSimIdentifier.getSlotIndex() + "] Init the radio for the first time");
             // The first call only stores the reference and never reports a change. If rssi is
             // null the reference stays null, so the next call comes here again.
             mRadioInfo = rssi;
             if (rssi != null) {
                 mCoverage.setRadioInfoStart(rssi);
             }
             return false;
         }

         // From here rssi must be non-null, since it is called directly.
         if (!rssi.isUnderCoverage() && !mRadioInfo.isUnderCoverage()) {
             EQLog.i(TAG, "No network found");
             return false;
         }

         if (!rssi.isUnderCoverage() && mRadioInfo.isUnderCoverage()) {
             EQLog.i(TAG, "Lost network connection");
             mRadioInfo = rssi;
             // The reference moves to the lost reading, so a sequence ended here records the lost
             // reading as its end radio.
             return acceptLost;
         }

         if (rssi.isUnderCoverage() && !mRadioInfo.isUnderCoverage()) {
             EQLog.i(TAG, "Network connection come back");
             mRadioInfo = rssi;
             // The recovered reading becomes the start of the current sequence.
             mCoverage.setRadioInfoStart(rssi);
             return false;
         }

         /**
          * No rssi found, we try to restart collecting values
          */
         if (rssi.getRssiDbm() == -1 || mRadioInfo.getRssiDbm() == -1) {

             /**
              * We initialize radio
              */
             mRadioInfo = rssi;
             // A value of -1 counts as "no rssi". The reference is replaced but the sequence start
             // is left as it is.
             return false;
         }

         /**
          * Out of thresholds
          */
         if (rssi.getRssiDbm() > thresholdsMax || rssi.getRssiDbm() < thresholdsMin) {
                EQLog.i(TAG, thresholdsMin + " > " +rssi.getRssiDbm() + " < " + thresholdsMax);
             return false;
         }

         /**
          * Check the offset between current and previous
          */
         int offset = Math.abs(rssi.getRssiDbm() - mRadioInfo.getRssiDbm());
         // Example: previous -90, current -84 gives an offset of 6, which passes with offsetMin 5.
         // Small changes keep the old reference, so a slow drift adds up until it reaches
         // offsetMin.
         if (offset < offsetMin) {
             EQLog.i(TAG, "Offset: " + offset + " < " +offsetMin);
             return false;
         }

         /**
          * Too long since the previous value: restart the sequence from the current one
          */
         if (timeLimit > 0) {

             // Timestamps are in ms and integer division truncates. With timeLimit 60, a gap of
             // 60,999 ms gives 60 and passes; 61,000 ms gives 61 and restarts.
             long duration = (rssi.getTimestamp() - mRadioInfo.getTimestamp()) / 1000l;
             if (duration > timeLimit) {
                 mRadioInfo = rssi;
                 mCoverage.setRadioInfoStart(rssi);
                 EQLog.i(TAG, "Duration: " + duration + " > " + timeLimit);
                 return false;
             }

         }

         /**
          * At the end, we accept it
          */
         EQLog.i(TAG, "[" + mSimIdentifier.getSlotIndex() + "], Changes detected!");
         // The reference only advances on an accepted change, and this reading becomes the end
         // radio on finish.
         mRadioInfo = rssi;
         return true;
     }

     /**
      * End the coverage and return a copy of it
      * @param scenarioId
      */
     public EQCoverageKpi finish(long scenarioId) {
        // The end radio is set before cloning, so the copy holds it. mCoverage is then replaced by
        // startOrRestart.
        KpiCollector.getInstance().recordEndKpisWithIndex(mCoverage, mSimIdentifier.getSlotIndex(), mProvider);

         if (mRadioInfo != null) {
             mCoverage.setRadioInfoEnd(mRadioInfo);
         }

         EQCoverageKpi cloned = (EQCoverageKpi) mCoverage.clone();
         // Session and scenario ids get the same value.
         cloned.setSessionId(scenarioId);
         cloned.setScenarioId(scenarioId);

         EQLog.d(TAG, cloned.toString() + " " + this.hashCode());

         return cloned;

     }

}
