/*
 * Declares the alert component: create-or-update, deletion and lookup by alert id, and
 * refreshAlerts. It also has a list / by-id / prepare triple for each of seven alert kinds: Wi-Fi,
 * battery, roaming, cellular and application volume, no coverage, and outgoing call duration.
 * getAlerts returns internal BaseAlert objects, while the typed methods return the external alert
 * types.
 */
package com.v3d.equalcore.internal.api;

import com.v3d.equalcore.external.manager.alerting.alert.EQAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQApplicationVolumeAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQBatteryAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQCellularVolumeAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQNoCoverageAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQOutgoingCallDurationAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQRoamingVolumeAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQWiFiVolumeAlert;
import com.v3d.equalcore.internal.alerting.engine.alert.BaseAlert;

import java.util.ArrayList;
import java.util.List;

public interface AlertManager extends Component{

    void createOrUpdateAlert(EQAlert alert);

    /**
     * deleteAlert and removeAlertById both take a long id and return a boolean, and removeAlert
     * takes the alert object instead; how they differ is left to the implementation.
     */
    boolean deleteAlert(long alertId);

    void removeAlert(EQAlert alert);

    boolean removeAlertById(long alertId);

    List<BaseAlert> getAlerts();

    boolean isAlertActive(long alertId);

    /**
     * With the ? extends wildcard, callers can read elements of these lists but cannot add
     * anything except null.
     */
    ArrayList<? extends EQWiFiVolumeAlert> getWifiVolumeAlerts();
    EQWiFiVolumeAlert getWifiVolumeAlert(long alertId);
    EQWiFiVolumeAlert prepareWifiVolumeAlert();

    ArrayList<? extends EQBatteryAlert> getBatteryAlerts();
    EQBatteryAlert getBatteryAlert(long alertId);
    EQBatteryAlert prepareBatteryAlert();

    ArrayList<? extends EQRoamingVolumeAlert> getRoamingVolumeAlerts();
    EQRoamingVolumeAlert getRoamingVolumeAlert(long alertId);
    EQRoamingVolumeAlert prepareRoamingVolumeAlert();

    ArrayList<? extends EQCellularVolumeAlert> getCellularVolumeAlerts();
    EQCellularVolumeAlert getCellularVolumeAlert(long alertId);
    EQCellularVolumeAlert prepareCellularVolumeAlert();

    ArrayList<? extends EQApplicationVolumeAlert> getApplicationVolumeAlerts();
    EQApplicationVolumeAlert getApplicationVolumeAlert(long alertId);
    EQApplicationVolumeAlert prepareApplicationVolumeAlert();

    ArrayList<? extends EQNoCoverageAlert> getNoCoverageAlerts();
    EQNoCoverageAlert getNoCoverageAlert(long alertId);
    EQNoCoverageAlert prepareNoCoverageAlert();

    ArrayList<? extends EQOutgoingCallDurationAlert> getOutgoingCallDurationAlerts();
    EQOutgoingCallDurationAlert getOutgoingCallDurationAlert(long alertId);
    EQOutgoingCallDurationAlert prepareOutgoingCallDurationAlert();

    void refreshAlerts();
}
