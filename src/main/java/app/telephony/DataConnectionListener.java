/*
 * Phone state listener that PhoneStateMonitor attaches for data connection changes. On each change
 * it ignores the reported state and network type and has ConnectionMonitor recompute its state
 * through the monitor's context.
 */
package app.telephony;

import android.telephony.PhoneStateListener;

import app.diag.internet.ConnectionMonitor;

public class DataConnectionListener extends PhoneStateListener {

    public final PhoneStateMonitor monitor;

    public DataConnectionListener(PhoneStateMonitor stateMonitor){
        super();
        monitor = stateMonitor;
    }

    @Override
    public void onDataConnectionStateChanged(int state, int networkType) {
        super.onDataConnectionStateChanged(state, networkType);
        ConnectionMonitor.getInstance(monitor.context).refreshState();
    }

}
