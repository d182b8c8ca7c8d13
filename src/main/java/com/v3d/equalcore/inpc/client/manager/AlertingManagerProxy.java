/*
 * Entry point for alert management. It gets the general alerting endpoint from an
 * EndpointRegistry, then builds battery, volume and voice sub-managers, each pairing its own
 * specialised endpoint with that same general endpoint. Creating, removing, listing, looking up by
 * id and preparing alerts of each type all go to the general endpoint. The sub-managers are built
 * once, and the getters return the same instances every time.
 */
package com.v3d.equalcore.inpc.client.manager;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.connection.manager.EndpointRegistry;
import com.v3d.equalcore.external.manager.EQAlertingManager;
import com.v3d.equalcore.external.manager.alerting.alert.EQAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQApplicationVolumeAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQBatteryAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQCellularVolumeAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQNoCoverageAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQOutgoingCallDurationAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQRoamingVolumeAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQWiFiVolumeAlert;
import com.v3d.equalcore.external.manager.alerting.manager.EQAlertingBatteryManager;
import com.v3d.equalcore.external.manager.alerting.manager.EQAlertingVoiceManager;
import com.v3d.equalcore.external.manager.alerting.manager.EQAlertingVolumeManager;
import com.v3d.equalcore.inpc.client.endpoint.AlertingClient;

import java.util.List;

public class AlertingManagerProxy implements EQAlertingManager, Availability
{

    //--- General Alerting AIDL
    public AlertingClient mAlertingAIDL;

    //--- battery alerting manager
    public final EQAlertingBatteryManager mAlertingBatteryManager;

    //--- voice alerting manager
    public final EQAlertingVoiceManager mAlertingVoiceManager;

    //--- volume alerting manager
    public final EQAlertingVolumeManager mAlertingVolumeManager;

    /**
     * mAlertingAIDL must be assigned before the sub-managers are built, because each constructor
     * receives it. Moving that line lower would hand them null. The final sub-manager fields are
     * set exactly once, here.
     */
    public AlertingManagerProxy(EndpointRegistry endpointRegistry) {
        super();

        mAlertingAIDL = endpointRegistry.getAlertingEndpoint();

        mAlertingBatteryManager = new AlertingBatteryManagerProxy(endpointRegistry.getBatteryAlertingEndpoint(), mAlertingAIDL);

        mAlertingVolumeManager = new AlertingVolumeManagerProxy(endpointRegistry.getVolumeAlertingEndpoint(), mAlertingAIDL);

        mAlertingVoiceManager = new AlertingVoiceManagerProxy(endpointRegistry.getVoiceAlertingEndpoint(), mAlertingAIDL);
    }

    /**
     * Returns the endpoint's list of alerts of every type, unlike the per-type list methods below.
     */
    public List<EQAlert> getAlerts()
    {
        return mAlertingAIDL.getAlerts();
    }

    /**
     * Clears alerting data with no cutoff, unlike the sub-managers' clear methods, which take a
     * timestamp limit.
     */
    public void clearAlertingDataFromCubes()
    {
        mAlertingAIDL.clearCubes();
    }

    /**
     * Returns the instance built in the constructor, not a new proxy.
     */
    public EQAlertingVolumeManager getAlertingVolumeManager()
    {
        return mAlertingVolumeManager;
    }

    public EQAlertingBatteryManager getAlertingBatteryManager()
    {
        return mAlertingBatteryManager;
    }

    public EQAlertingVoiceManager getAlertingVoiceManager()
    {
        return mAlertingVoiceManager;
    }

    /**
     * One call covers both creating and updating; the endpoint decides which applies.
     */
    public void createOrUpdateAlert(EQAlert pAlert) {
        mAlertingAIDL.createOrUpdateAlert(pAlert);
    }

    /**
     * The alert object goes to the endpoint as given; this class keeps no local copy to update.
     */
    public void removeAlert(EQAlert pAlert)
    {
        mAlertingAIDL.removeAlert(pAlert);
    }

    /**
     * The id is forwarded unchanged; what an unknown id returns is up to the endpoint.
     */
    public EQApplicationVolumeAlert getApplicationVolumeAlert(long pId)
    {
        return mAlertingAIDL.getApplicationVolumeAlert(pId);
    }

    public List<EQApplicationVolumeAlert> getApplicationVolumeAlerts()
    {
        return mAlertingAIDL.getApplicationVolumeAlerts();
    }

    public EQBatteryAlert getBatteryAlert(long pId) {
        return mAlertingAIDL.getBatteryAlert(pId);
    }

    public List<EQBatteryAlert> getBatteryAlerts() {
        return mAlertingAIDL.getBatteryAlerts();
    }

    public EQCellularVolumeAlert getCellularVolumeAlert(long pId) {
        return mAlertingAIDL.getCellularVolumeAlert(pId);
    }

    public List<EQCellularVolumeAlert> getCellularVolumeAlerts()
    {
        return mAlertingAIDL.getCellularVolumeAlerts();
    }

    public EQNoCoverageAlert getNoCoverageAlert(long pId) {
        return mAlertingAIDL.getNoCoverageAlert(pId);
    }

    public List<EQNoCoverageAlert> getNoCoverageAlerts() {
        return mAlertingAIDL.getNoCoverageAlerts();
    }

    public EQOutgoingCallDurationAlert getOutgoingCallDurationAlert(long pId) {
        return mAlertingAIDL.getOutgoingCallDurationAlert(pId);
    }

    public List<EQOutgoingCallDurationAlert> getOutgoingCallDurationAlerts()
    {
        return mAlertingAIDL.getOutgoingCallDurationAlerts();
    }

    public EQRoamingVolumeAlert getRoamingVolumeAlert(long pId) {
        return mAlertingAIDL.getRoamingVolumeAlert(pId);
    }

    public List<EQRoamingVolumeAlert> getRoamingVolumeAlerts()
    {
        return mAlertingAIDL.getRoamingVolumeAlerts();
    }

    public EQWiFiVolumeAlert getWifiVolumeAlert(long pId)
    {
        return mAlertingAIDL.getWifiVolumeAlert(pId);
    }

    public List<EQWiFiVolumeAlert> getWifiVolumeAlerts()
    {
        return mAlertingAIDL.getWifiVolumeAlerts();
    }

    /**
     * Each prepare method returns a new alert of its type, built by the endpoint; this class does
     * not store it.
     */
    public EQApplicationVolumeAlert prepareApplicationVolumeAlert()
    {
        return mAlertingAIDL.prepareApplicationVolumeAlert();
    }

    public EQBatteryAlert prepareBatteryAlert() {
        return mAlertingAIDL.prepareBatteryAlert();
    }

    public EQCellularVolumeAlert prepareCellularVolumeAlert() {
        return mAlertingAIDL.prepareCellularVolumeAlert();
    }

    public EQNoCoverageAlert prepareNoCoverageAlert() {
        return mAlertingAIDL.prepareNoCoverageAlert();
    }

    public EQOutgoingCallDurationAlert prepareOutgoingCallDurationAlert() {
        return mAlertingAIDL.prepareOutgoingCallDurationAlert();
    }

    public EQRoamingVolumeAlert prepareRoamingVolumeAlert() {
        return mAlertingAIDL.prepareRoamingVolumeAlert();
    }

    public EQWiFiVolumeAlert prepareWifiVolumeAlert()
    {
        return mAlertingAIDL.prepareWifiVolumeAlert();
    }

    /**
     * Returns true without checking the endpoint or the sub-managers.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }
}
