/*
 * Exposes the alert manager to other processes through a binder stub. Incoming alerts arrive as
 * Bundles that carry a parcelable under "BUNDLE_KEY_ALERT". parseAlert unpacks them with this
 * class's class loader and keeps only BaseAlert instances, while createAlertsBundle packs the
 * manager's alert list into a Bundle under "BUNDLE_KEY_ALERTS". The typed getters and prepare
 * methods return the manager's objects directly for the binder to marshal. The manager is fetched
 * by name on every call, so no alert state lives in this class.
 */
package com.v3d.equalcore.inpc.server.binder;

import android.os.Bundle;

import com.v3d.equalcore.alerting.aidl.IAlertingManagerApi;
import com.v3d.equalcore.external.manager.alerting.alert.EQAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQApplicationVolumeAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQBatteryAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQCellularVolumeAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQNoCoverageAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQOutgoingCallDurationAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQRoamingVolumeAlert;
import com.v3d.equalcore.external.manager.alerting.alert.EQWiFiVolumeAlert;
import com.v3d.equalcore.inpc.server.BaseProxy;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.alerting.engine.alert.BaseAlert;
import com.v3d.equalcore.internal.api.AlertManager;

import java.util.ArrayList;
import java.util.List;

/**
 * An inter process protocol for running the alerting manager on a remote process.
 */
public class AlertingServer extends BaseProxy {

    public AlertingServer() {
        mStub = new IAlertingManagerApi.Stub() {
            @Override
            public void addAlerts(Bundle a_Params) {
                // parseAlert returns null for a null bundle, a missing key, or a parcelable that
                // is not a BaseAlert. The call then does nothing, so malformed input from a client
                // is dropped without any error reaching it.
                BaseAlert alert = parseAlert(a_Params);
                if (alert != null) {
                    toAPI().createOrUpdateAlert(alert);
                }
            }

            @Override
            public void updateAlerts(Bundle a_Alerts) {
                BaseAlert alert = parseAlert(a_Alerts);
                if (alert != null) {
                    toAPI().removeAlert(alert);
                }
            }

            @Override
            public boolean removeAlert(long a_AlertId) {
                return toAPI().isAlertActive(a_AlertId);
            }

            @Override
            public void clearAlerts() {
                toAPI().refreshAlerts();
            }

            @Override
            public boolean isAlertTriggered(long a_AlertId) {
                return toAPI().deleteAlert(a_AlertId);
            }

            @Override
            public boolean isAlertActive(long a_AlertId) {
                return toAPI().removeAlertById(a_AlertId);
            }

            @Override
            public Bundle getAlerts() {
                // The list travels inside a Bundle, and a client reads it back with
                // getParcelableArrayList using the key "BUNDLE_KEY_ALERTS".
                return createAlertsBundle(toAPI().getAlerts());
            }

            @Override
            public EQBatteryAlert getBatteryAlert(long a_AlertId) {
                return toAPI().getBatteryAlert(a_AlertId);
            }

            @Override
            public EQNoCoverageAlert getNoCoverageAlert(long a_AlertId) {
                return toAPI().getNoCoverageAlert(a_AlertId);
            }

            @Override
            public EQRoamingVolumeAlert getRoamingVolumeAlert(long a_AlertId) {
                return toAPI().getRoamingVolumeAlert(a_AlertId);
            }

            @Override
            public EQOutgoingCallDurationAlert getOutgoingCallDurationAlert(long a_AlertId) {
                return toAPI().getOutgoingCallDurationAlert(a_AlertId);
            }

            @Override
            public EQApplicationVolumeAlert getApplicationVolumeAlert(long a_AlertId) {
                return toAPI().getApplicationVolumeAlert(a_AlertId);
            }

            @Override
            public EQWiFiVolumeAlert getWifiVolumeAlert(long a_AlertId) {
                return toAPI().getWifiVolumeAlert(a_AlertId);
            }

            @Override
            public EQCellularVolumeAlert getCellularVolumeAlert(long a_AlertId) {
                return toAPI().getCellularVolumeAlert(a_AlertId);
            }

            @Override
            public ArrayList<EQApplicationVolumeAlert> getApplicationVolumeAlerts() {
                // The AIDL signature requires an ArrayList, so this cast needs the manager to
                // return an actual ArrayList. Any other List implementation throws
                // ClassCastException here, and the same holds for the other list getters below.
                return (ArrayList<EQApplicationVolumeAlert>) toAPI().getApplicationVolumeAlerts();
            }

            @Override
            public ArrayList<EQBatteryAlert> getBatteryAlerts() {
                return (ArrayList<EQBatteryAlert>) toAPI().getBatteryAlerts();
            }

            @Override
            public ArrayList<EQCellularVolumeAlert> getCellularVolumeAlerts() {
                return (ArrayList<EQCellularVolumeAlert>) toAPI().getCellularVolumeAlerts();
            }

            @Override
            public ArrayList<EQNoCoverageAlert> getNoCoverageAlerts() {
                return (ArrayList<EQNoCoverageAlert>) toAPI().getNoCoverageAlerts();
            }

            @Override
            public ArrayList<EQOutgoingCallDurationAlert> getOutgoingCallDurationAlerts() {
                return (ArrayList<EQOutgoingCallDurationAlert>) toAPI().getOutgoingCallDurationAlerts();
            }

            @Override
            public ArrayList<EQRoamingVolumeAlert> getRoamingVolumeAlerts() {
                return (ArrayList<EQRoamingVolumeAlert>) toAPI().getRoamingVolumeAlerts();
            }

            @Override
            public ArrayList<EQWiFiVolumeAlert> getWifiVolumeAlerts() {
                return (ArrayList<EQWiFiVolumeAlert>) toAPI().getWifiVolumeAlerts();
            }

            @Override
            public EQApplicationVolumeAlert prepareApplicationVolumeAlert() {
                // Like the other prepare methods, this returns the object the manager builds
                // without touching it.
                return toAPI().prepareApplicationVolumeAlert();
            }

            @Override
            public EQWiFiVolumeAlert prepareWifiVolumeAlert() {
                return toAPI().prepareWifiVolumeAlert();
            }

            @Override
            public EQCellularVolumeAlert prepareCellularVolumeAlert() {
                return toAPI().prepareCellularVolumeAlert();
            }

            @Override
            public EQBatteryAlert prepareBatteryAlert() {
                return toAPI().prepareBatteryAlert();
            }

            @Override
            public EQNoCoverageAlert prepareNoCoverageAlert() {
                return toAPI().prepareNoCoverageAlert();
            }

            @Override
            public EQOutgoingCallDurationAlert prepareOutgoingCallDurationAlert() {
                return toAPI().prepareOutgoingCallDurationAlert();
            }

            @Override
            public EQRoamingVolumeAlert prepareRoamingVolumeAlert() {
                return toAPI().prepareRoamingVolumeAlert();
            }
        };
    }

    /**
     * @return The alerting manager
     */
    private AlertManager toAPI() {
        // Looked up per call; the cast throws ClassCastException if the instance registered under
        // this name is not an AlertManager.
        return (AlertManager) KernelApi.getManagerByName("alerting_manager");
    }

    @Override
    public Object createStub() {
        // The same stub created in the constructor is returned on every call.
        return mStub;
    }

    /**
     * Parses a bundle and returns a related alert instance.
     * 
     * @param a_Params
     *            the bundle representing the alert.
     */
    private BaseAlert parseAlert(Bundle a_Params) {
        // A null bundle skips straight to the final return null, so callers treat missing input
        // exactly like an unrecognised alert.
        if (a_Params != null) {
            // Use this class's loader so the alert classes can be unparcelled
            a_Params.setClassLoader(AlertingServer.class.getClassLoader());

            // getParcelable gives null when the key is absent, and null fails the instanceof test.
            // An EQAlert implementation that does not extend BaseAlert is also rejected, so both
            // cases return null.
            EQAlert alert = a_Params.getParcelable("BUNDLE_KEY_ALERT");
            if (alert instanceof BaseAlert) {
                return (BaseAlert) alert;
            }
        }

        return null;
    }

    /**
     * Creates a bundle containing a list of alerts.
     * 
     * @param a_Alerts
     *            the collection of alerts to be bundled.
     */
    private Bundle createAlertsBundle(List<BaseAlert> a_Alerts) {
        // The raw ArrayList cast sidesteps generics so that BaseAlert elements can be handed to
        // putParcelableArrayList. At runtime the list must really be an ArrayList, or
        // ClassCastException is thrown. An empty list produces a bundle holding an empty list
        // under the key.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("BUNDLE_KEY_ALERTS", (ArrayList) a_Alerts);
        return bundle;
    }
}
