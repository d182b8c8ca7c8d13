package com.v3d.equalcore.alerting.aidl;

import android.os.Bundle;
import com.v3d.equalcore.external.manager.alerting.alert.EQApplicationVolumeAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQBatteryAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQCellularVolumeAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQNoCoverageAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQOutgoingCallDurationAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQRoamingVolumeAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQWiFiVolumeAlert;

/** Alerting (ALERTING_MANAGER). */
interface IAlertingManagerApi {
    void addAlerts(in Bundle params);
    void updateAlerts(in Bundle alerts);
    boolean removeAlert(long alertId);
    void clearAlerts();
    boolean isAlertTriggered(long alertId);
    boolean isAlertActive(long alertId);
    Bundle getAlerts();
    EQBatteryAlert getBatteryAlert(long alertId);
    EQNoCoverageAlert getNoCoverageAlert(long alertId);
    EQRoamingVolumeAlert getRoamingVolumeAlert(long alertId);
    EQOutgoingCallDurationAlert getOutgoingCallDurationAlert(long alertId);
    EQApplicationVolumeAlert getApplicationVolumeAlert(long alertId);
    EQWiFiVolumeAlert getWifiVolumeAlert(long alertId);
    EQCellularVolumeAlert getCellularVolumeAlert(long alertId);
    List<EQApplicationVolumeAlert> getApplicationVolumeAlerts();
    List<EQBatteryAlert> getBatteryAlerts();
    List<EQCellularVolumeAlert> getCellularVolumeAlerts();
    List<EQNoCoverageAlert> getNoCoverageAlerts();
    List<EQOutgoingCallDurationAlert> getOutgoingCallDurationAlerts();
    List<EQRoamingVolumeAlert> getRoamingVolumeAlerts();
    List<EQWiFiVolumeAlert> getWifiVolumeAlerts();
    EQApplicationVolumeAlert prepareApplicationVolumeAlert();
    EQWiFiVolumeAlert prepareWifiVolumeAlert();
    EQCellularVolumeAlert prepareCellularVolumeAlert();
    EQBatteryAlert prepareBatteryAlert();
    EQNoCoverageAlert prepareNoCoverageAlert();
    EQOutgoingCallDurationAlert prepareOutgoingCallDurationAlert();
    EQRoamingVolumeAlert prepareRoamingVolumeAlert();
}
