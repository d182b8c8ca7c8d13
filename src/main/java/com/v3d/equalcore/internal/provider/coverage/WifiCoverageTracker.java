package com.v3d.equalcore.internal.provider.coverage;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.kpi.base.EQCoverageKpi;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;

/**
 * WifiCoverageTracker provides discretisation and filtering of the Wifi RSSI
 * <p>
 * The discretisation happens when the filters are applied ({@link #detectChange}).
 */
public class WifiCoverageTracker {

    private static final String TAG = "V3D-EQ-COVERAGE-SLM";

    /**
     * Reference reading for the filters. It is not cleared by start or initKpi, so it survives
     * restarts of the tracker.
     */
    public EQWiFiKpiPart mWiFiInfo;
    public EQCoverageKpi mCoverage;
    public final ProviderService mProvider;
    public boolean mStart = false;

    /**
     * Constructor
     * @param provider {@link ProviderService}
     */
    public WifiCoverageTracker(ProviderService provider) {
        this.mProvider = provider;
        this.mCoverage = new EQCoverageKpi(EQServiceMode.SLM);
    }

    /**
     * Begins a new sequence. Its WiFi start is the last reference reading, so consecutive
     * sequences join end to start.
     */
    private void initKpi(){
        EQLog.i(TAG, "init");
        mCoverage = new EQCoverageKpi(EQServiceMode.SLM);
        KpiCollector.getInstance().recordKpi(mCoverage, System.currentTimeMillis(), System.currentTimeMillis(), mProvider);
        if (mWiFiInfo != null) {
            mCoverage.setWifiInfoStart(mWiFiInfo);
        }
    }

    /**
     * Start coverage the first time, reset it afterwards
     */
    public void startOrRestart(){
        // The first call records a fresh coverage with no WiFi start. Later calls go through
        // initKpi and reuse the last reading.
        if(!mStart){
            mStart = true;
            start();
        }else{
            initKpi();
        }
    }

    /**
     * Start coverage
     */
    public void start(){
        EQLog.i(TAG, "start");
        mCoverage = new EQCoverageKpi(EQServiceMode.SLM);
        KpiCollector.getInstance().recordKpi(mCoverage, System.currentTimeMillis(),
                System.currentTimeMillis(), mProvider);
    }


    /**
     * Detect if there is some changes. Also add some coverage filters
     * @param wifiInfo event
     * @param thresholdsMax wifi rssi upper threshold
     * @param thresholdsMin wifi rssi lower threshold
     * @param offsetMin min offset between previous kpi and current kpi
     * @param timeLimit max duration in seconds between previous and current kpi. 0 = no limit
     * @param acceptLost coverage when wifi is lost
     */
    public boolean detectChange(EQWiFiKpiPart wifiInfo, int thresholdsMax, int thresholdsMin,
                                int offsetMin, int timeLimit, boolean acceptLost) {

        EQLog.v(TAG, "Detect changes from " + mWiFiInfo + " to " + wifiInfo);

        //First wifi info received, keep it as reference
        if (mWiFiInfo == null) {
            EQLog.i(TAG, "Init the radio for the first time");
            mWiFiInfo = wifiInfo;
            if (wifiInfo != null && mCoverage != null) {
                mCoverage.setWifiInfoStart(wifiInfo);
            }
            return false;
        }

        // The filter order matches the SIM detector: coverage state first, then missing rssi (-1),
        // thresholds, offset, and finally elapsed time. Each early return leaves the reference as
        // noted there.
        if (!wifiInfo.isUnderCoverage() && !mWiFiInfo.isUnderCoverage()) {
            EQLog.i(TAG, "No network found");
            return false;
        }

        if (!wifiInfo.isUnderCoverage() && mWiFiInfo.isUnderCoverage()) {
            EQLog.i(TAG, "Lost network connection");
            mWiFiInfo = wifiInfo;
            // The reference moves to the lost reading, so a sequence ended here records it as its
            // WiFi end.
            return acceptLost;
        }

        if (wifiInfo.isUnderCoverage() && !mWiFiInfo.isUnderCoverage()) {
            EQLog.i(TAG, "Network connection come back");
            mWiFiInfo = wifiInfo;
            if (mCoverage != null) {
                mCoverage.setWifiInfoStart(wifiInfo);
            }
            return false;
        }

        //No rssi found, we try to restart collecting values
        if (wifiInfo.getRssi() == -1 || mWiFiInfo.getRssi() == -1) {
            //We initialize wifi
            mWiFiInfo = wifiInfo;
            return false;
        }

        //Out of thresholds
        if (wifiInfo.getRssi() > thresholdsMax || wifiInfo.getRssi() < thresholdsMin) {
            EQLog.i(TAG, thresholdsMin + " > " + wifiInfo.getRssi() + " < " + thresholdsMax);
            return false;
        }

        //Check the offset between current and previous
        int offset = Math.abs(wifiInfo.getRssi() - mWiFiInfo.getRssi());
        if (offset < offsetMin) {
            EQLog.i(TAG, "Offset: " + offset + " < " + offsetMin);
            return false;
        }

        //Too long since the previous value: restart the sequence from the current one
        if (timeLimit > 0) {
            // ms to whole seconds, truncated. With timeLimit 30, a gap of 30,500 ms gives 30 and
            // does not restart.
            long duration = (wifiInfo.getTimestamp() - mWiFiInfo.getTimestamp()) / 1000;
            if (duration > timeLimit) {
                mWiFiInfo = wifiInfo;
                EQLog.i(TAG, "Duration: " + duration + " > " + timeLimit);
                if (mWiFiInfo != null && mCoverage != null) {
                    // After a timeout the sequence restarts from the current reading instead of
                    // reporting a change.
                    mCoverage.setWifiInfoStart(mWiFiInfo);
                }
                return false;
            }
        }

        //At the end, we accept it
        EQLog.i(TAG, "Changes detected!");
        mWiFiInfo = wifiInfo;
        return true;
    }

    /**
     * End the coverage and return a copy of it
     *
     * @param scenarioId     Scenario ID
     */
    public EQCoverageKpi finish(long scenarioId) {

        if (mWiFiInfo != null) {
            // The WiFi end is the last reference reading, which is the accepted one when called
            // after a detected change.
            mCoverage.setWifiInfoEnd(mWiFiInfo);
        }

        // The caller gets a copy. The tracker keeps mCoverage until startOrRestart replaces it.
        EQCoverageKpi cloned = (EQCoverageKpi) mCoverage.clone();
        cloned.setSessionId(scenarioId);
        cloned.setScenarioId(scenarioId);

        EQLog.d(TAG, cloned.toString());

        return cloned;

    }

}
