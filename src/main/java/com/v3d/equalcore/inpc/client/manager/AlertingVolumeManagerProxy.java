/*
 * Reads data usage per type for an alert through a volume-alerting client. Stored volume data is
 * cleared through the general alerting client shared with the other alerting sub-managers.
 * Availability is always reported as true.
 */
package com.v3d.equalcore.inpc.client.manager;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.external.manager.alerting.alert.EQAlert;
import com.v3d.equalcore.external.manager.alerting.data.EQVolumeResultAlerting;
import com.v3d.equalcore.external.manager.alerting.manager.EQAlertingVolumeManager;
import com.v3d.equalcore.inpc.client.endpoint.AlertingClient;
import com.v3d.equalcore.inpc.client.endpoint.VolumeAlertingClient;

import java.util.Date;

public class AlertingVolumeManagerProxy implements EQAlertingVolumeManager, Availability
{

    //--- Alerting Volume cube connector
    public VolumeAlertingClient              mAlertingVolumeCubeConnector;

    // --- Alerting AIDL
    public AlertingClient                          mAlertingAIDL;

    public AlertingVolumeManagerProxy(VolumeAlertingClient pAlertingVolumeCB, AlertingClient lAlertingAIDL)
    {
        this.mAlertingVolumeCubeConnector = pAlertingVolumeCB;
        this.mAlertingAIDL = lAlertingAIDL;
    }

    /**
     * Forwards the alert and the start date unchanged; neither is checked for null here.
     */
    public EQVolumeResultAlerting getDataUsagePerTypes(EQAlert pAlert, Date pSince)
    {
        return mAlertingVolumeCubeConnector.getDataUsagePerTypes(pAlert, pSince);
    }

    /**
     * Goes through the general alerting client, not the volume client, and returns its boolean
     * result for the given cutoff.
     */
    public boolean clearVolumeData(long pLessThanTimestamp) {
        return mAlertingAIDL.clearVolumeCubes(pLessThanTimestamp);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
