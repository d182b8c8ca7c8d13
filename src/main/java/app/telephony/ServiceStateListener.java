/*
 * Phone state listener that PhoneStateMonitor registers for service-state changes; each change is
 * stored in ConnectionMonitor and then triggers a refresh.
 */
package app.telephony;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import app.diag.internet.ConnectionMonitor;

public class ServiceStateListener extends PhoneStateListener {

    public final PhoneStateMonitor monitor;

    public ServiceStateListener(PhoneStateMonitor stateMonitor){
        super();
        monitor = stateMonitor;
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
        ConnectionMonitor connectionMonitor = ConnectionMonitor.getInstance(monitor.context);
        // Stored before refreshState so the refresh reads the new service state.
        connectionMonitor.serviceState = serviceState;
        connectionMonitor.refreshState();
    }
}
