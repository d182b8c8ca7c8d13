package com.v3d.equalcore.internal.provider.impl.sms;

import android.text.TextUtils;

import com.v3d.android.library.core.anonymous.AnonymousFilter;
import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.kpi.base.EQSmsKpi;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.kpi.part.EQSmsKpiPart;

import java.util.ArrayList;

/**
 * This collects the OS and network events of one message, keyed by androidId, into a single
 * EQSmsKpi. Trackers are equal when their androidId matches.
 */
public class SmsKpiTracker {
    public final KpiAnonymousFilter anonymousFilter;
    public int androidId;

    /**
     * The value -1 means no event of that kind has been added yet.
     */
    public long firstOsTimestamp = -1;
    public long lastOsTimestamp = -1;
    public long firstNetworkTimestamp = -1;
    public long lastNetworkTimestamp = -1;

    public boolean finished = false;
    public EQSmsKpi kpi = null;
    public ArrayList<EQSmsEvent> osEvents = new ArrayList<>();
    public ArrayList<EQSmsEvent> networkEvents = new ArrayList<>();

    public SmsKpiTracker(int androidId,
              KpiAnonymousFilter kpiAnonymousFilter) {
        this.androidId = androidId;
        anonymousFilter = kpiAnonymousFilter;
    }


    private void addNetworkEvent(EQSmsEvent new_sms_event) {

        // Check if first event
        if (-1 == firstNetworkTimestamp || firstNetworkTimestamp > new_sms_event.getTimestamp()) {
            firstNetworkTimestamp = new_sms_event.getTimestamp();
        }

        lastNetworkTimestamp = new_sms_event.getTimestamp();
        networkEvents.add(new_sms_event);

        // kpi is not null here because addEvent creates it before routing.
        if (new_sms_event.getStatus() == EQSmsEvent.State.FAILED) {
            kpi.getSmsKpiPart().incNetworkRetries();
        }
    }

    private void addOsEvent(EQSmsEvent new_sms_event) {

        // Check if first event
        if (-1 == firstOsTimestamp || firstOsTimestamp > new_sms_event.getTimestamp()) {
            firstOsTimestamp = new_sms_event.getTimestamp();
        }

        lastOsTimestamp = new_sms_event.getTimestamp();
        osEvents.add(new_sms_event);

        // FAILED overrides the end id 1 set at creation, and both final states finish the tracker.
        if (new_sms_event.getStatus() == EQSmsEvent.State.FAILED) {
            kpi.getSmsKpiPart().setEndId(2);
        }

        if (new_sms_event.getStatus() == EQSmsEvent.State.TRANSFERED ||
                new_sms_event.getStatus() == EQSmsEvent.State.FAILED) {
            finished = true;
        }

        if (new_sms_event.getStatus() == EQSmsEvent.State.WAITING) {
            kpi.getSmsKpiPart().incRetries();
        }
    }

    public void addEvent(EQSmsEvent event) {

        if (event == null) {
            EQLog.d("V3D-EQ-SMS-SLM", "Can't add a null event!");
            return;
        }

        // The KPI is created from the first event: its timestamp opens the session, and its radio,
        // battery, WiFi and SIM values become the start values. The end values are overwritten by
        // every event.
        if (kpi == null) {
            kpi = new EQSmsKpi(EQServiceMode.SLM);
            KpiCollector.getInstance().setSessionInfo(kpi, event.getTimestamp(), event.getTimestamp());
            kpi.getSmsKpiPart().setEndId(1);

            kpi.setRadioInfoStart(event.getRadio());
            kpi.setBatteryInfoStart(event.getBattery());
            kpi.setWifiInfoStart(event.getWiFi());
            kpi.setSimInfos(event.getSim());
        }

        // Only LOG events count as network; DATABASE and BROADCAST events go to the OS side.
        if (event.getProvider() == EQSmsEvent.Provider.LOG) {
            addNetworkEvent(event);
        } else {
            addOsEvent(event);
        }

        // An UNKNOWN direction leaves the direction set by earlier events unchanged.
        if (event.getDirection() != EQDirection.UNKNOWN) {
            kpi.getSmsKpiPart().setDirection(event.getDirection().getKey());
        }

        kpi.setRadioInfoEnd(event.getRadio());
        kpi.setBatteryInfoEnd(event.getBattery());
        kpi.setWifiInfoEnd(event.getWiFi());

        if (!TextUtils.isEmpty(event.getNumber())) {
            if (!anonymousFilter.shouldBeAnonymous(AnonymousFilter.PHONE_NUMBER)) {
                kpi.getSmsKpiPart().setPhoneNumber(event.getNumber());
            }
            if (!anonymousFilter.shouldBeAnonymous(AnonymousFilter.SHORT_CODE)) {
                // The short code stores only the length of the number.
                kpi.getSmsKpiPart().setShortCode(event.getNumber().length());
            }
        }
        if (event.getBody() != null) {
            // The size comes from the last event with a non-null body.
            kpi.getSmsKpiPart().setSize((long) event.getBody().length());
        }
    }

    @Override
    public boolean equals(Object other) {
        // SmsProvider's indexOf and remove depend on this comparison by androidId.
        return this.getAndroidId() == ((SmsKpiTracker) other).getAndroidId();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        if (networkEvents != null && networkEvents.size() > 0) {
            for (EQSmsEvent event : networkEvents) {
                result.append("\nNetworkEvent=");
                result.append(event);
            }
        }

        if (osEvents != null && osEvents.size() > 0) {
            for (EQSmsEvent event : osEvents) {
                result.append("\nOsEvent=");
                result.append(event);
            }
        }

        return result.toString();
    }


    public EQSmsKpi buildKpi() {
        // This is null when no event was ever added.
        if (kpi == null)
            return null;

        EQSmsKpiPart part = kpi.getSmsKpiPart();
        if (part.getDirection() == 1) {
            part.setTransferTime(null);
        } else {
            // The transfer time runs from the earliest first timestamp to the latest last
            // timestamp. For example, network 1000..1500 and OS 1200..3000 give 3000 - 1000 = 2000
            // ms.
            long firstTimestamp = firstNetworkTimestamp > -1 ? firstNetworkTimestamp : firstOsTimestamp;
            // Select the minimum value between firstOsTimestamp and first networkTimestamp
            if (firstNetworkTimestamp > -1 && firstOsTimestamp > -1) {
                firstTimestamp = Math.min(firstNetworkTimestamp, firstOsTimestamp);
            } else if (firstOsTimestamp != -1) {
                firstTimestamp = firstOsTimestamp;
            }
            long lastTimestamp = Math.max(lastNetworkTimestamp, lastOsTimestamp);
            // A single event, or a last timestamp not after the first, leaves the transfer time
            // unset.
            if (lastTimestamp > -1 && firstTimestamp > -1 && lastTimestamp > firstTimestamp)
                part.setTransferTime(lastTimestamp - firstTimestamp);
        }

        return kpi;
    }

    private int getAndroidId() {
        return androidId;
    }

    public boolean isFinished() {
        return finished;
    }
}
