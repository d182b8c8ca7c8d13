package network.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

/**
 * Watches connectivity, airplane-mode and telephony events, and passes each connectivity change on
 * to every registered listener.
 */
public class PhoneStateMonitor {

    /**
     * Instance to enable access to singleton
     */
    public static PhoneStateMonitor instance;

    /**
     * Provide access to enclosing activity to get system services
     */
    public Context context;

    /**
     * Provides access to telephony information about state of modem
     * Contains current state of signal and networks
     */
    public TelephonyManager telephonyManager = null;

    /**
     * State listener for monitoring cellular service changes
     */
    public ServiceStateListener phoneListener = null;

    // store registration state
    public boolean registered;

    public ArrayList<ConnectivityListener> listeners;

    /**
     * Create the list of listeners notified of connectivity changes
     */
    private void createListeners() {

        listeners = new ArrayList<ConnectivityListener>();
    }

    /**
     * Listeners get connectivity changes here and service changes through the inherited callback.
     */
    public interface ConnectivityListener extends ServiceStateListener.ServiceStateCallback {

        public void onConnectivityChanged();
    }

    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        // Runs once for each connectivity or airplane-mode broadcast. Adding or removing a
        // listener while this loop runs throws ConcurrentModificationException.
        @Override public void onReceive(Context context, Intent intent) {

            for (ConnectivityListener listener : listeners) {
                listener.onConnectivityChanged();
            }
        }
    };

    public PhoneStateMonitor(Context context) {

        // Only the application context is kept, so the monitor holds no reference to the calling
        // activity.
        this.context = context.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.telephonyManager = null;
        this.phoneListener = null;
        this.registered = false;
        this.createListeners();
    }

    /**
     * Start monitoring connectivity and telephony events, if not already registered
     */
    public synchronized void register() {

        // The flag makes repeated calls no-ops, and synchronized stops two threads from both
        // registering the receiver.
        if (!this.registered) {
            // register a receiver to listen for network-related changes
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            this.context.registerReceiver(connectivityReceiver, filter);
            // The telephony manager is looked up only on first registration and stays null before
            // that.
            this.telephonyManager = ((TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE));
            // listen to signal strength, data connection state and state of service
            this.telephonyManager.listen(this.phoneListener, (PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_SERVICE_STATE));

            this.registered = true;
        }
    }
}
