package com.v3d.equalcore.internal.utils;

import android.content.Context;

import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.wifi.WifiStatusReader;

public class EQManagerUtils {

    /**
     * Checks the current WiFi and network status against the wifi-only and roaming settings.
     *
     * @param context     context used to read the WiFi status
     * @param kpiHelper   provider used to read the radio KPI part
     * @param wifiOnly    true if a WiFi connection is required
     * @param roamingMode roaming setting to apply
     * @return true if no restriction applies
     * @throws WiFiModeEnabledException    if WiFi is required but not connected
     * @throws RoamingModeEnabledException if roaming is not allowed in the current state
     */
    public static boolean checkConnectivity(Context context, ProviderService kpiHelper, boolean wifiOnly, RoamingMode roamingMode) throws WiFiModeEnabledException, RoamingModeEnabledException {
        // Both readings are taken fresh on each call, before the rules are applied.
        WifiStatusReader wifiStatusReader = new WifiStatusReader(context);
        EQWiFiStatus wiFiStatus = wifiStatusReader.getWifiSnapshot().status;
        EQRadioKpiPart radioKpiPart = kpiHelper.fillKpi(new EQRadioKpiPart());
        EQNetworkStatus status = radioKpiPart.getNetworkStatus();
        return validateConnectivity(wiFiStatus, wifiOnly, status, roamingMode);
    }

    /**
     * This never returns false: a passing state returns true and a failing one throws.
     */
    public static boolean validateConnectivity(
            EQWiFiStatus wiFiStatus,
            boolean wifiOnly,
            EQNetworkStatus status,
            RoamingMode roamingMode) throws WiFiModeEnabledException, RoamingModeEnabledException {

        // This check runs first, so when both rules fail the caller sees code 2001 rather than
        // 2004.
        if (wiFiStatus != EQWiFiStatus.CONNECTED && wifiOnly) {
            throw new WiFiModeEnabledException();
        }

        // National and international roaming are treated alike. WIFI_ONLY allows roaming only
        // while WiFi is CONNECTED, and any mode other than OFF or WIFI_ONLY never blocks.
        if ((status == EQNetworkStatus.ROAMING || status == EQNetworkStatus.ROAMING_INTERNATIONAL) &&
                (roamingMode == RoamingMode.OFF || (roamingMode == RoamingMode.WIFI_ONLY && wiFiStatus != EQWiFiStatus.CONNECTED))) {
            throw new RoamingModeEnabledException();
        }

        return true;
    }

    /**
     * The codes 2001 and 2004 passed to EQFunctionalException tell callers which rule failed.
     */
    public static class WiFiModeEnabledException extends EQFunctionalException {
        public WiFiModeEnabledException() {
            super(2001, "WiFi mode enabled");
        }
    }

    public static class RoamingModeEnabledException extends EQFunctionalException {
        public RoamingModeEnabledException() {
            super(2004, "Roaming mode enabled");
        }
    }
}
