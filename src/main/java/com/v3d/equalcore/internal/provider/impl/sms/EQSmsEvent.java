package com.v3d.equalcore.internal.provider.impl.sms;

import android.content.Context;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;

/**
 * One observation of an SMS (broadcast, SMS database row or radio log) with the radio, battery,
 * Wi-Fi and SIM state taken when it is built.
 */
public class EQSmsEvent {

    /** Where the event comes from. */
    public enum Provider { BROADCAST, DATABASE, LOG }

    /** Transfer state of the message. */
    public enum State { WAITING, TRANSFERING, TRANSFERED, FAILED }

    private final Provider provider;
    private final int id;
    private final long timestamp;
    private final String number;
    private final String body;
    private final State status;
    private final EQDirection direction;
    private final Integer errorCode;
    private final int subscriptionId;
    private final EQRadioKpiPart radio;
    private final EQBatteryKpiPart battery;
    private final EQWiFiKpiPart wifi;
    private final EQSimKpiPart sim;
    private int androidId = -1;

    public EQSmsEvent(Provider provider, int id, long timestamp, String number, String body, State status, EQDirection direction,
                      Integer errorCode, int subscriptionId, Context context, ProviderService providerService, KpiAnonymousFilter anonymousFilter) {
        this.provider = provider;
        this.id = id;
        this.timestamp = timestamp;
        this.number = number;
        this.body = body;
        this.status = status;
        this.direction = direction;
        this.errorCode = errorCode;
        this.subscriptionId = subscriptionId;
        this.radio = providerService.fillKpi(new EQRadioKpiPart());
        this.battery = providerService.fillKpi(new EQBatteryKpiPart());
        this.wifi = providerService.fillKpi(new EQWiFiKpiPart());
        this.sim = providerService.fillKpi(new EQSimKpiPart());
    }

    public Provider getProvider() {
        return provider;
    }

    public int getId() {
        return id;
    }

    public int getAndroidId() {
        return androidId;
    }

    public void setAndroidId(int androidId) {
        this.androidId = androidId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getNumber() {
        return number;
    }

    public String getBody() {
        return body;
    }

    public State getStatus() {
        return status;
    }

    public EQDirection getDirection() {
        return direction;
    }

    public EQRadioKpiPart getRadio() {
        return radio;
    }

    public EQBatteryKpiPart getBattery() {
        return battery;
    }

    public EQWiFiKpiPart getWiFi() {
        return wifi;
    }

    public EQSimKpiPart getSim() {
        return sim;
    }

    @Override
    public String toString() {
        return provider + ";" + id + ";" + androidId + ";" + timestamp + ";" + status + ";" + direction + ";" + errorCode + ";" + subscriptionId;
    }
}
