package com.v3d.equalcore.internal.kpi;

import android.os.Bundle;

import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;

/**
 * Raw KPI holder. Every part starts non-null, but the setters accept null.
 */
public abstract class EQRawDataBase implements EQKpiInterface {

    public static final long serialVersionUID = 1L;

    /**
     * Battery kpi group.
     */
    public EQBatteryKpiPart mBattery = new EQBatteryKpiPart();

    /**
     * Radio kpi group.
     */
    public EQRadioKpiPart mRadio = new EQRadioKpiPart();

    /**
     * WiFi kpi group.
     */
    public EQWiFiKpiPart mWiFi = new EQWiFiKpiPart();

    /**
     * GPS kpi group.
     */
    public EQGpsKpiPart mGps = new EQGpsKpiPart();

    /**
     * Session ID
     */
    public Long mSessionId;

    /**
     * Battery kpi group.
     *
     * @param battery The battery part to set
     */
    public void setBattery(EQBatteryKpiPart battery) {
        mBattery = battery;
    }

    /**
     * Battery kpi group.
     *
     * @return The battery part
     */
    public EQBatteryKpiPart getBattery() {
        return mBattery;
    }

    /**
     * Radio kpi group.
     *
     * @return The radio part
     */
    public EQRadioKpiPart getRadio() {
        return mRadio;
    }

    /**
     * Radio kpi group.
     *
     * @param radio The radio part to set
     */
    public void setRadio(EQRadioKpiPart radio) {
        mRadio = radio;
    }

    /**
     * GPS kpi group.
     *
     * @param gps The gps part to set
     */
    public void setGps(EQGpsKpiPart gps) {
        mGps = gps;
    }

    /**
     * GPS kpi part.
     *
     * @return The GPS part
     */
    public EQGpsKpiPart getGps() {
        return mGps;
    }

    /**
     * WiFi kpi group.
     *
     * @param wifi The wifi part to set
     */
    public void setWiFi(EQWiFiKpiPart wifi) {
        mWiFi = wifi;
    }


    /**
     * WiFi kpi group.
     *
     * @return The wifi part
     */
    public EQWiFiKpiPart getWiFi() {
        return mWiFi;
    }

    @Override
    public String formatKpi() {
        // Raw data has no text form, so this always returns null.
        return null;
    }

    @Override
    public Bundle generateBundle() {
        Bundle bundle = new Bundle();
        // The whole object goes under key "DATA", so all its parts are serialized with it.
        bundle.putSerializable("DATA", this);
        return bundle;
    }

    /**
     * Get Session ID
     *
     * @return Session ID, 0 when not set
     */
    public Long getSessionId() {
        // An unset session reads as 0, so 0 and unset look the same to callers.
        return (mSessionId != null) ? mSessionId : 0L;
    }

    /**
     * Set Session Id
     *
     * @param sessionId Session Id
     */
    public void setSessionId(long sessionId) {
        // Takes a primitive, so once set the id can never return to null.
        mSessionId = sessionId;
    }
}
