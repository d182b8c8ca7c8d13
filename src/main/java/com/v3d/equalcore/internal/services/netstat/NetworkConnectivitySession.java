package com.v3d.equalcore.internal.services.netstat;

import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.kpi.base.EQNetstatKpi;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.part.EQNetstatKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;

/**
 * The class in charge of keeping session init KPIs that can be used at telephony status change to craft a new KPI out of it.
 */
public class NetworkConnectivitySession {
    /**
     * mTimestamp is also used as the session id of generated KPIs.
     */
    public final int mCampaignId;
    public final long mTimestamp;
    public EQSnapshotKpi mInitLocation;
    public EQSnapshotKpi mLastUpdatedLocation;

    public EQRadioKpiPart mLastLocationSeen;
    /**
     * Last radio location seen while under coverage
     */
    public EQRadioKpiPart mLastLocationUnderCoverage;

    /**
     * Init with campaign trigger information
     */
    public NetworkConnectivitySession(int campaignId, EQSnapshotKpi initkpi, EQRadioKpiPart activeRadioPart, EQRadioKpiPart lastRadioPart) {
        mCampaignId = campaignId;
        mTimestamp = initkpi.getTimeStamp();
        mInitLocation= initkpi;
        mLastUpdatedLocation = initkpi;
        mLastLocationUnderCoverage = activeRadioPart;
        mLastLocationSeen=lastRadioPart;
    }


    /**
     * Generate current {@link EQNetstatKpi} based on kpi init informations and end informations
     *
     * @param snapshot : Last KPIs
     * @return a {@link EQNetstatKpi}
     */
    public EQNetstatKpi generateKpi(EQSnapshotKpi snapshot) {
        // Duration is the milliseconds elapsed since session start, divided by 1000 after the
        // cast. For example, a start of 1,000,000 ms and a snapshot at 1,065,500 ms give 65 s. The
        // second value is the snapshot time in whole seconds.
        EQNetstatKpiPart netstatKpiPart =
                new EQNetstatKpiPart((int) (snapshot.getTimeStamp() - mTimestamp) / 1000,
                        (int) (snapshot.getTimeStamp() / 1000),
                        mLastLocationUnderCoverage);

        EQNetstatKpi netstatKpi = new EQNetstatKpi(EQServiceMode.SLM, netstatKpiPart);
        netstatKpi.setSessionId(mTimestamp);

        // Add base info
        netstatKpi.setCampaignId(mCampaignId);

        // SIM info and "start" values come from the snapshot that opened the session.
        netstatKpi.setSimInfos(mInitLocation.getSimInfo());
        netstatKpi.setTechnologyStart(mInitLocation.getTechnologyInfo());
        netstatKpi.setTechnologyEnd(snapshot.getTechnologyInfo());

        netstatKpi.setBatteryInfoStart(mInitLocation.getBatteryInfo());
        netstatKpi.setBatteryInfoEnd(snapshot.getBatteryInfo());

        // Radio start is the last location seen, which can differ from the opening snapshot after
        // location updates.
        netstatKpi.setRadioInfoStart(mLastLocationSeen);
        netstatKpi.setRadioInfoEnd(snapshot.getRadioInfo());

        netstatKpi.setWifiInfoStart(mInitLocation.getWiFiInfo());
        netstatKpi.setWifiInfoEnd(snapshot.getWiFiInfo());

        return netstatKpi;
    }

    /**
     * Returns the last radio location seen
     */
    public EQRadioKpiPart getLastLocationSeen() {
        return mLastLocationSeen;
    }

    /**
     * Returns the last radio location seen while under coverage
     */
    public EQRadioKpiPart getLastLocationUnderCoverage() {
        return mLastLocationUnderCoverage;
    }

    /**
     * Returns last known location
     *
     * @return a {@link EQSnapshotKpi}
     */
    public EQSnapshotKpi getLastUpdatedLocation() {
        // Used as the end point of terminal KPIs and for the age check in SessionChecker.
        return mLastUpdatedLocation;
    }

    /**
     * Returns information about the SIM card of the session
     *
     * @return a {@link EQSimKpiPart}
     */
    public EQSimKpiPart getSimInformation() {
        return mInitLocation.getSimInfo();
    }

    /**
     * Returns timestamp from trigger event
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public String toString() {
        return "NetworkConnectivitySession{" +
                "mCampaignId=" + mCampaignId +
                ", mTimestamp=" + mTimestamp +
                ", mInitLocation=" + mInitLocation +
                ", mLastUpdatedLocation=" + mLastUpdatedLocation +
                ", mLastLocationSeen=" + mLastLocationSeen +
                ", mLastLocationUnderCoverage=" + mLastLocationUnderCoverage +
                '}';
    }

    /**
     * Update with last snapshot
     */
    public void update(EQSnapshotKpi netstatKpi) {
        // Only the last snapshot changes. Start data stays as opened.
        mLastUpdatedLocation = netstatKpi;
    }

    /**
     * Update the last radio location seen.
     */
    public synchronized void updateLastLocationSeen(EQRadioKpiPart radioPart) {
        mLastLocationSeen = radioPart;
    }

    /**
     * Update last radio location seen while under coverage
     *
     * @param radioPart A {@link EQRadioKpiPart}
     */
    public synchronized void updateLastLocationUnderCoverage(EQRadioKpiPart radioPart) {
        mLastLocationUnderCoverage = radioPart;
    }
}
