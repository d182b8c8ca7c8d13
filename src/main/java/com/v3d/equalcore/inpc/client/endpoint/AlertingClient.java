package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;

import com.v3d.equalcore.alerting.aidl.IAlertingManagerApi;
import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.service.binding.BoundServiceConnector;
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
import java.util.concurrent.Callable;

/**
 * Client that represents all callers to alerting service
 */
public class AlertingClient extends BoundServiceConnector {

    /**
     * Assigned only in receiveBinder and never cleared, so it is null before the first binding and
     * holds the previous proxy after a disconnect. Each Callable dereferences it only when run.
     */
    public IAlertingManagerApi alertingService;

    public AlertingClient(Context context, NoOpTracker trackerRef, Tracker eqTracker) {
        super(context, trackerRef, eqTracker);
    }


    /**
     * Prepare a new wifi volume alert
     * @return The new prepared new wifi alert or  <code>null</code> if an issue occurred while creating it
     */
    public EQWiFiVolumeAlert prepareWifiVolumeAlert() {
        // null is the default handed over with the call, matching the documented null result when
        // preparation fails.
        return callRemoteMethod("ALERTING_MANAGER", "PREPARE_WIFI_VOLUME_ALERT", new Callable<EQWiFiVolumeAlert>() {
            @Override
            public EQWiFiVolumeAlert call() throws Exception {
                return alertingService.prepareWifiVolumeAlert();
            }
        }, null);
    }

    /**
     * Return the Wi-fi volume alert with given id
     * @param id Alert identifier
     * @return The required wi-fi volume alert or <code>null</code> if no wifi volume alert with given id exists
     */
    public EQWiFiVolumeAlert getWifiVolumeAlert(final long id) {
        // id is not checked here. Any long, including zero or negative, is forwarded to the
        // service as is.
        return callRemoteMethod("ALERTING_MANAGER", "GET_WIFI_VOLUME_ALERT", new Callable<EQWiFiVolumeAlert>() {
            @Override
            public EQWiFiVolumeAlert call() throws Exception {
                return alertingService.getWifiVolumeAlert(id);
            }
        }, null);
    }


    /**
     * Remove the volume cubes if the alert has id equal to the given parameter.
     * @param id Alert identifier
     * @return <code>true</code> if the cubes were cleared or <code>false</code> otherwise.
     */
    public boolean clearVolumeCubes(final long id) {
        // The boolean is whatever the service returns for this id. false is also the default
        // handed over with the call, so a false result does not say which case occurred.
        return callRemoteMethod("ALERTING_MANAGER", "CLEAR_ALERTING_VOLUME_CUBES", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return alertingService.removeAlert(id);
            }
        }, false);
    }

    /**
     * Prepare a new application volume alert
     * @return The new prepared new application alert or  <code>null</code> if an issue occurred while creating it
     */
    public EQApplicationVolumeAlert prepareApplicationVolumeAlert() {
        return callRemoteMethod("ALERTING_MANAGER", "PREPARE_APPLICATION_VOLUME_ALERT", new Callable<EQApplicationVolumeAlert>() {
            @Override
            public EQApplicationVolumeAlert call() throws Exception {
                return alertingService.prepareApplicationVolumeAlert();
            }
        }, null);
    }


    /**
     * Prepare a new Outgoing call duration alert
     * @return The new prepared new Outgoing call duration alert or  <code>null</code> if an issue occurred while creating it
     */
    public EQOutgoingCallDurationAlert prepareOutgoingCallDurationAlert() {
        return callRemoteMethod("ALERTING_MANAGER", "PREPARE_OUTGOING_CALL_DURATION_ALERT", new Callable<EQOutgoingCallDurationAlert>() {
            @Override
            public EQOutgoingCallDurationAlert call() throws Exception {
                return alertingService.prepareOutgoingCallDurationAlert();
            }
        }, null);
    }


    /**
     * Prepare a new Battery alert
     * @return The new battery alert or  <code>null</code> if an issue occurred while creating it
     */
    public EQBatteryAlert prepareBatteryAlert() {
        return callRemoteMethod("ALERTING_MANAGER", "PREPARE_BATTERY_ALERT", new Callable<EQBatteryAlert>() {
            @Override
            public EQBatteryAlert call() throws Exception {
                return alertingService.prepareBatteryAlert();
            }
        }, null);
    }


    /**
     * Prepare a new no coverage alert
     * @return The new prepared new no coverage alert or  <code>null</code> if an issue occurred while creating it
     */
    public EQNoCoverageAlert prepareNoCoverageAlert() {
        return callRemoteMethod("ALERTING_MANAGER", "PREPARE_NO_COVERAGE_ALERT", new Callable<EQNoCoverageAlert>() {
            @Override
            public EQNoCoverageAlert call() throws Exception {
                return alertingService.prepareNoCoverageAlert();
            }
        }, null);
    }


    /**
     * Prepare a new Cellular volume alert
     * @return The prepared alert or  <code>null</code> if an issue occurred while creating it
     */
    public EQCellularVolumeAlert prepareCellularVolumeAlert() {
        return callRemoteMethod("ALERTING_MANAGER", "PREPARE_CELLULAR_VOLUME_ALERT", new Callable<EQCellularVolumeAlert>() {
            @Override
            public EQCellularVolumeAlert call() throws Exception {
                return alertingService.prepareCellularVolumeAlert();
            }
        }, null);
    }

    /**
     * Prepare a new Roaming volume alert
     * @return The prepared alert or  <code>null</code> if an issue occurred while creating it
     */
    public EQRoamingVolumeAlert prepareRoamingVolumeAlert() {
        return callRemoteMethod("ALERTING_MANAGER", "PREPARE_ROAMING_VOLUME_ALERT", new Callable<EQRoamingVolumeAlert>() {
            @Override
            public EQRoamingVolumeAlert call() throws Exception {
                return alertingService.prepareRoamingVolumeAlert();
            }
        }, null);
    }

    /**
     * Write this alert in the engine.
     * @param alert Alert to be persisted/updated in the engine
     */
    public void createOrUpdateAlert(final EQAlert alert) {
        // The alert travels as a Parcelable inside a Bundle because the service method takes a
        // Bundle. No default is given and nothing is returned, so a failed write is not reported
        // to the caller.
        callRemoteMethod("ALERTING_MANAGER", "CREATE_OR_UPDATE_ALERT", new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Bundle bundleToUpdate = toBundle(alert);
                alertingService.addAlerts(bundleToUpdate);
                return null;
            }
        });
    }

    /**
     * Remove this alert from the engine
     * @param alert Alert to be removed
     */
    public void removeAlert(final EQAlert alert) {
        // Uses the same single-alert bundle as createOrUpdateAlert, keyed "BUNDLE_KEY_ALERT".
        // Nothing is returned, so the caller is not told whether the alert was found.
        callRemoteMethod("ALERTING_MANAGER", "REMOVE_ALERT", new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                alertingService.updateAlerts(toBundle(alert));
                return null;
            }
        });
    }

    /**
     * Return the list of every alert
     * @return The list of every alert or empty list if no alert exists.
     */
    public List<EQAlert> getAlerts() {
        // The default list is a new instance on every call, so callers may modify it without
        // affecting other callers.
        return callRemoteMethod("ALERTING_MANAGER", "GET_ALERTS", new Callable<List<EQAlert>>() {
            @Override
            public List<EQAlert> call() throws Exception {
                // The service answers with a Bundle that fromBundle unpacks. fromBundle never
                // returns null, even when the service returns a null Bundle.
                return fromBundle(alertingService.getAlerts());
            }
        }, new ArrayList<EQAlert>());
    }

    /**
     * Return the list of every battery alert
     * @return The list of every battery alert or empty list if no battery alert exists.
     */
    public List<EQBatteryAlert> getBatteryAlerts() {
        // Typed lists come straight from the service. Only getAlerts goes through a Bundle, so
        // here a null list from the service is not replaced by an empty one in this class.
        return callRemoteMethod("ALERTING_MANAGER", "GET_BATTERY_ALERTS", new Callable<List<EQBatteryAlert>>() {
            @Override
            public List<EQBatteryAlert> call() throws Exception {
                return alertingService.getBatteryAlerts();
            }
        }, new ArrayList<EQBatteryAlert>());
    }

    /**
     * Return the application volume alert with given id
     * @param id Alert identifier
     * @return The required application volume alert or <code>null</code> if no application volume alert with given id exists
     */
    public EQApplicationVolumeAlert getApplicationVolumeAlert(final long id) {
        // id is forwarded unchecked. A missing alert is reported by the service, not detected
        // here.
        return callRemoteMethod("ALERTING_MANAGER", "GET_APPLICATION_VOLUME_ALERT", new Callable<EQApplicationVolumeAlert>() {
            @Override
            public EQApplicationVolumeAlert call() throws Exception {
                return alertingService.getApplicationVolumeAlert(id);
            }
        }, null);
    }

    /**
     * Return the list of every application volume alert
     * @return The list of every application volume alert or empty list if no application volume alert exists.
     */
    public List<EQApplicationVolumeAlert> getApplicationVolumeAlerts() {
        return callRemoteMethod("ALERTING_MANAGER", "GET_APPLICATION_VOLUME_ALERTS", new Callable<List<EQApplicationVolumeAlert>>() {
            @Override
            public List<EQApplicationVolumeAlert> call() throws Exception {
                return alertingService.getApplicationVolumeAlerts();
            }
        }, new ArrayList<EQApplicationVolumeAlert>());
    }

    /**
     * Return the battery alert with given id
     * @param id Alert identifier
     * @return The required battery alert or <code>null</code> if no battery alert with given id exists
     */
    public EQBatteryAlert getBatteryAlert(final long id) {
        return callRemoteMethod("ALERTING_MANAGER", "GET_BATTERY_ALERT", new Callable<EQBatteryAlert>() {
            @Override
            public EQBatteryAlert call() throws Exception {
                return alertingService.getBatteryAlert(id);
            }
        }, null);
    }

    /**
     * Return the no coverage alert with given id
     * @param id Alert identifier
     * @return The required no coverage alert or <code>null</code> if no no coverage alert with given id exists
     */
    public EQNoCoverageAlert getNoCoverageAlert(final long id) {
        return callRemoteMethod("ALERTING_MANAGER", "GET_NO_COVERAGE_ALERT", new Callable<EQNoCoverageAlert>() {
            @Override
            public EQNoCoverageAlert call() throws Exception {
                return alertingService.getNoCoverageAlert(id);
            }
        }, null);
    }

    /**
     * Return the Cellular volume alert with given id
     * @param id Alert identifier
     * @return The required cellular volume alert or <code>null</code> if no cellular volume alert with given id exists
     */
    public EQCellularVolumeAlert getCellularVolumeAlert(final long id) {
        return callRemoteMethod("ALERTING_MANAGER", "GET_CELLULAR_VOLUME_ALERT", new Callable<EQCellularVolumeAlert>() {
            @Override
            public EQCellularVolumeAlert call() throws Exception {
                return alertingService.getCellularVolumeAlert(id);
            }
        }, null);
    }

    /**
     * Return the Roaming volume alert with given id
     * @param id Alert identifier
     * @return The required roaming volume alert or <code>null</code> if no roaming volume alert with given id exists
     */
    public EQRoamingVolumeAlert getRoamingVolumeAlert(final long id) {
        return callRemoteMethod("ALERTING_MANAGER", "GET_ROAMING_VOLUME_ALERT", new Callable<EQRoamingVolumeAlert>() {
            @Override
            public EQRoamingVolumeAlert call() throws Exception {
                return alertingService.getRoamingVolumeAlert(id);
            }
        }, null);
    }


    /**
     * Return the outgoing call duration alert with given id
     * @param id Alert identifier
     * @return The required outgoing call duration alert or <code>null</code> if no outgoing call duration alert with given id exists
     */
    public EQOutgoingCallDurationAlert getOutgoingCallDurationAlert(final long id) {
        return callRemoteMethod("ALERTING_MANAGER", "GET_OUTGOING_CALL_DURATION_ALERT", new Callable<EQOutgoingCallDurationAlert>() {
            @Override
            public EQOutgoingCallDurationAlert call() throws Exception {
                return alertingService.getOutgoingCallDurationAlert(id);
            }
        }, null);
    }


    /**
     * Return the list of every no coverage alert
     * @return The list of every no coverage alert or empty list if no no coverage alert exists.
     */
    public List<EQNoCoverageAlert> getNoCoverageAlerts() {
        return callRemoteMethod("ALERTING_MANAGER", "GET_NO_COVERAGE_ALERTS", new Callable<List<EQNoCoverageAlert>>() {
            @Override
            public List<EQNoCoverageAlert> call() throws Exception {
                return alertingService.getNoCoverageAlerts();
            }
        }, new ArrayList<EQNoCoverageAlert>());
    }


    /**
     * Return the list of outgoing call duration alert
     * @return The list of outgoing call duration alert or empty list if no outgoing call duration alert exists.
     */
    public List<EQOutgoingCallDurationAlert> getOutgoingCallDurationAlerts() {
        return callRemoteMethod("ALERTING_MANAGER", "GET_OUTGOING_CALL_DURATION_ALERTS", new Callable<List<EQOutgoingCallDurationAlert>>() {
            @Override
            public List<EQOutgoingCallDurationAlert> call() throws Exception {
                return alertingService.getOutgoingCallDurationAlerts();
            }
        }, new ArrayList<EQOutgoingCallDurationAlert>());
    }


    /**
     * Return the list of every cellular volume alert
     * @return The list of every cellular volume alert or empty list if no cellular volume alert exists.
     */
    public List<EQCellularVolumeAlert> getCellularVolumeAlerts() {
        return callRemoteMethod("ALERTING_MANAGER", "GET_CELLULAR_VOLUME_ALERTS", new Callable<List<EQCellularVolumeAlert>>() {
            @Override
            public List<EQCellularVolumeAlert> call() throws Exception {
                return alertingService.getCellularVolumeAlerts();
            }
        }, new ArrayList<EQCellularVolumeAlert>());
    }


    /**
     * Return the list of every wifi volume alert
     * @return The list of every wifi alert or empty list if no wifi volume alert exists.
     */
    public List<EQWiFiVolumeAlert> getWifiVolumeAlerts() {
        return callRemoteMethod("ALERTING_MANAGER", "GET_WIFI_VOLUME_ALERTS", new Callable<List<EQWiFiVolumeAlert>>() {
            @Override
            public List<EQWiFiVolumeAlert> call() throws Exception {
                return alertingService.getWifiVolumeAlerts();
            }
        }, new ArrayList<EQWiFiVolumeAlert>());
    }


    /**
     * Return the list of every roaming volume alert
     * @return The list of every roaming volume alert or empty list if no roaming volume alert exists.
     */
    public List<EQRoamingVolumeAlert> getRoamingVolumeAlerts() {
        return callRemoteMethod("ALERTING_MANAGER", "GET_ROAMING_VOLUME_ALERTS", new Callable<List<EQRoamingVolumeAlert>>() {
            @Override
            public List<EQRoamingVolumeAlert> call() throws Exception {
                return alertingService.getRoamingVolumeAlerts();
            }
        }, new ArrayList<EQRoamingVolumeAlert>());
    }


    /**
     * Remove every data cubes from the alerting engine
     */
    public void clearCubes() {
        // Nothing is returned and no default is given, so success or failure of the clear is not
        // visible to the caller.
        callRemoteMethod("ALERTING_MANAGER", "CLEAR_ALERTING_CUBES", new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                alertingService.clearAlerts();
                return null;
            }
        });
    }

    /**
     * Remove the voice cubes for the alert with given identifier
     * @param id Alert identifier
     * @return <code>true</code> if operation is successful or <code>false</code> otherwise
     */
    public boolean clearVoiceCubes(final long id) {
        // Returns the service's answer for this id. false is also the default handed over with the
        // call.
        return callRemoteMethod("ALERTING_MANAGER", "CLEAR_ALERTING_VOICE_CUBES", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return alertingService.isAlertTriggered(id);
            }
        }, false);
    }


    /**
     * Remove the battery cubes for the alert with given identifier
     * @param id Alert identifier
     * @return <code>true</code> if operation is successful or <code>false</code> otherwise
     */
    public boolean clearBatteryCubes(final long id) {
        // Returns the service's answer for this id. false is also the default handed over with the
        // call.
        return callRemoteMethod("ALERTING_MANAGER", "CLEAR_ALERTING_BATTERY_CUBES", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return alertingService.isAlertActive(id);
            }
        }, false);
    }

    /**
     * Convert an alert object to a bundle that can be passed to the alerting service
     * @param alert Alert to convert
     * @return A bundle that holds the given alert
     */
    private Bundle toBundle(EQAlert alert){
        // A fresh Bundle per call, so one alert's bundle is never reused for another.
        Bundle bundleToConvert = new Bundle();
        // The key must match the one the service reads. It is the singular "BUNDLE_KEY_ALERT",
        // while fromBundle reads the plural "BUNDLE_KEY_ALERTS". A null alert is stored as a null
        // entry rather than rejected here.
        bundleToConvert.putParcelable("BUNDLE_KEY_ALERT",alert);
        return bundleToConvert;
    }

    /**
     * Retrieve the alerts from the bundle that was sent by the alerting service
     * @param data Bundle that should contain alerts data
     * @return The list of alerts, empty if the bundle holds none
     */
    private List<EQAlert> fromBundle(Bundle data){
        // Starts empty so that every path, including a null bundle or a missing key, yields a list
        // rather than null.
        List<EQAlert> alertList = new ArrayList<>();
        //create alerts from the bundle if exists
        if (null != data){
            // getParcelableArrayList gives null when the key is absent, which the next check turns
            // into an empty result.
            ArrayList<? extends Parcelable> extractedAlertList = data.getParcelableArrayList("BUNDLE_KEY_ALERTS");
            if (null != extractedAlertList){
                for (Parcelable obj : extractedAlertList) {
                    // we get all alerts as BaseAlert
                    if (obj instanceof BaseAlert) {
                        alertList.add((EQAlert)obj);
                    }
                }
            }
        }
        return alertList;
    }

    @Override
    public String getServiceAction() {
        // Same string passed as the service name to every call in this class.
        return "ALERTING_MANAGER";
    }

    @Override
    public void receiveBinder(IBinder service) {
        // This is the only assignment of alertingService.
        this.alertingService =  (IAlertingManagerApi.Stub.asInterface(service));
    }

    /**
     * Nothing is reset, so alertingService keeps the old proxy until the next binding.
     */
    @Override
    public void onServiceDisconnected() {
        //Nothing to do
    }


}
