package com.v3d.equalcore.internal.kpi.base;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.data.full.EQShooterData;
import com.v3d.equalcore.internal.kpi.EQKpiBaseFull;
import com.v3d.equalcore.internal.kpi.enums.EQPriorirtyAggregate;
import com.v3d.equalcore.internal.kpi.part.EQIpAddressKpiPart;
import com.v3d.equalcore.internal.kpi.part.ShooterKpiPart;
import com.v3d.equalcore.internal.kpi.part.WifiAccessPointsKpiPart;

/**
 * KPI of a shooter (MScore throughput) test, stored in shooter_kpi: the shooter part, the IP
 * addresses and the Wi-Fi access points seen at start and end.
 */
@DatabaseTable(tableName = "shooter_kpi")
public class ShooterKpi extends EQKpiBaseFull implements EQShooterData {

    public static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "shooter_id", generatedId = true)
    public int mId;

    @DatabaseField(columnDefinition = "integer references shooter_kpipart (shooter_part_id) on delete cascade", canBeNull = false, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnName = "shooter_kpipart")
    public ShooterKpiPart mShooterKpiPart = new ShooterKpiPart();

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnName = "shooter_ip_address_kpipart")
    public EQIpAddressKpiPart mIpAddressKpiPart = new EQIpAddressKpiPart();

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnName = "shooter_wifi_ap_kpipart")
    public WifiAccessPointsKpiPart mWifiAccessPointKpiPart = new WifiAccessPointsKpiPart();

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, columnName = "shooter_wifi_ap_kpipart_end")
    public WifiAccessPointsKpiPart mWifiAccessPointKpiPartEnd = new WifiAccessPointsKpiPart();

    public ShooterKpi(EQServiceMode mode) {
        super(EQService.SHOOTER, mode, EQPriorirtyAggregate.BEARER_AND_WIFI);
    }

    @Deprecated
    public ShooterKpi() {
    }

    @Override
    public int getId() {
        return mId;
    }

    public ShooterKpiPart getShooterKpiPart() {
        return mShooterKpiPart;
    }

    public void setShooterKpiPart(ShooterKpiPart shooterKpiPart) {
        mShooterKpiPart = shooterKpiPart;
    }

    public EQIpAddressKpiPart getIpAddressKpiPart() {
        return mIpAddressKpiPart;
    }

    public WifiAccessPointsKpiPart getWifiAccessPointKpiPart() {
        return mWifiAccessPointKpiPart;
    }

    public WifiAccessPointsKpiPart getWifiAccessPointKpiPartEnd() {
        return mWifiAccessPointKpiPartEnd;
    }

    @Override
    public long getActivityTimeA() {
        Long elapsed = mShooterKpiPart.getTimeElapsed();
        return elapsed != null ? elapsed : 0;
    }

    @Override
    public long getSessionTime() {
        return getActivityTimeA();
    }

    @Override
    public long getDuration() {
        return getActivityTimeA();
    }

    /** The end id of the shooter part; a missing one counts as a cancel (5). */
    @Override
    public int getTerminationCode() {
        Integer endId = mShooterKpiPart.getEndId();
        return endId != null ? endId : END_ID_CANCEL;
    }

    @Override
    public String getFormattedKpi() {
        return mShooterKpiPart.formatKpi() + ";" + mIpAddressKpiPart.formatKpi() + mWifiAccessPointKpiPart + mWifiAccessPointKpiPartEnd;
    }
}
