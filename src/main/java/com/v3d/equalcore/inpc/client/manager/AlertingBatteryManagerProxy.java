/*
 * Gives a battery view of alerting: levels for an alert are read through the battery-alerting
 * client, and stored battery data is cleared through the general alerting client.
 * AlertingManagerProxy passes its own general client, so all sub-managers share that one endpoint.
 */
package com.v3d.equalcore.inpc.client.manager;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.external.manager.alerting.alert.EQAlert;
import com.v3d.equalcore.external.manager.alerting.data.EQBatteryLevelsAlerting;
import com.v3d.equalcore.external.manager.alerting.manager.EQAlertingBatteryManager;
import com.v3d.equalcore.inpc.client.endpoint.AlertingClient;
import com.v3d.equalcore.inpc.client.endpoint.BatteryAlertingClient;

public class AlertingBatteryManagerProxy implements EQAlertingBatteryManager, Availability
{

    //--- battery recorder cube
    public BatteryAlertingClient    mAlertingBatteryCubeConnector;

    //--- AIDL
    public AlertingClient             mAlertingAIDL;

    /**
     * Both clients are stored without null checks; a null one fails only when the method that uses
     * it is called.
     */
    public AlertingBatteryManagerProxy(BatteryAlertingClient pBatteryManagerCB, AlertingClient pAlertingAIDL)
    {
        this.mAlertingBatteryCubeConnector = pBatteryManagerCB;
        this.mAlertingAIDL = pAlertingAIDL;
    }

    public EQBatteryLevelsAlerting getBatteryLevels(EQAlert pAlert)
    {
        return mAlertingBatteryCubeConnector.getBatteryLevels(pAlert);
    }

    /**
     * Forwards the cutoff timestamp unchanged and returns the client's boolean result as is.
     */
    public boolean clearBatteryData(long pLessThanTimestamp) {
        return mAlertingAIDL.clearBatteryCubes(pLessThanTimestamp);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
