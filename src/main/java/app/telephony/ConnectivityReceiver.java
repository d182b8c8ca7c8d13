/*
 * Broadcast receiver that PhoneStateMonitor uses for both its SIM/airplane-mode and its
 * connectivity broadcasts. Every received action is wrapped in a DescriptionValue event and posted
 * on the DiagEventHub bus, and then ConnectionMonitor is asked to recompute its state.
 */
package app.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import model.DescriptionValue;
import app.diag.internet.ConnectionMonitor;
import app.diag.ota.DiagEventHub;

import com.squareup.otto.Bus;

public class ConnectivityReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        StringBuilder sb = new StringBuilder("* ");
        sb.append(intent.getAction());
        sb = new StringBuilder(sb.toString());
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if(tm!=null){
            final int dataState = tm.getDataState();
        }
        NetworkInfo intentNetworkInfo = intent.getParcelableExtra("networkInfo");
        if(intentNetworkInfo!=null){
            NetworkInfo.State dataState = intentNetworkInfo.getState();
            sb.append(", ")
                    .append(intentNetworkInfo.getTypeName())
                    .append(" data connection state = ")
                    .append(dataState)
                    .append(" (extra \"networkInfo\")");  
        }
        if(
                intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION) 
                &&
                intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,WifiManager.WIFI_STATE_UNKNOWN)
                != WifiManager.WIFI_STATE_DISABLING
                ) {
        }
        final DiagEventHub diagEventHub = DiagEventHub.getInstance(context);
        // The event carries only the action string, so subscribers can tell broadcasts apart only
        // by action name.
        final DescriptionValue event = new DescriptionValue(intent.getAction());
        final Bus eventBus = diagEventHub.bus;
        // With no bus the event is dropped, but the connection state below is still refreshed.
        if (eventBus != null) {
            eventBus.post(event);
        }
        final ConnectionMonitor connectionMonitor = ConnectionMonitor.getInstance(context);
        // The refresh runs for every action this receiver gets, including SIM and airplane-mode
        // changes.
        connectionMonitor.refreshState();
    }
}
