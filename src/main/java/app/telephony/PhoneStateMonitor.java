/*
 * Keeps reference counts for the app's SIM, service-state and connectivity listeners. Each
 * start/stop pair shares a counter: only the first start registers receivers or telephony
 * listeners, and only the stop that brings the counter back to zero removes them. This lets nested
 * users start and stop on their own. One ReentrantLock guards all three counters.
 */
package app.telephony;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.concurrent.locks.ReentrantLock;

public class PhoneStateMonitor {

    public static PhoneStateMonitor instance = null;

    public ConnectivityReceiver simReceiver;
    public ConnectivityReceiver connectivityReceiver;
    public SmsReceptionReceiver smsReceiver;
    public SmsSentReceiver smsSentReceiver;
    public PhoneStateListener dataStateListener;
    public TelephonyManager telephonyManager;
    public PhoneStateListener serviceStateListener;
    public Context context;
    /**
     * Counts of outstanding start calls; they never go below zero because every stop returns early
     * at zero.
     */
    public int simRegistrations = 0;
    public int serviceRegistrations = 0;
    public int connectivityRegistrations = 0;

    public ReentrantLock lock = new ReentrantLock();

    public PhoneStateMonitor(Context ctx) {
        context = ctx;
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        simReceiver = new ConnectivityReceiver();
        connectivityReceiver = new ConnectivityReceiver();
        smsReceiver = new SmsReceptionReceiver();
        smsSentReceiver = new SmsSentReceiver();
    }

    public void startSimMonitor() {
        lock.lock();
        try {
            // Post-increment compares the old count, so registration happens only on the step from
            // 0 to 1; for example, two starts register once and leave the count at 2.
            if (simRegistrations++ == 0) {
                // Register this PhoneStateMonitor to receive SIM events
                context.registerReceiver(simReceiver, new IntentFilter(
                        "android.intent.action.SIM_STATE_CHANGED"));
                // The second registration adds another filter for the same receiver; one
                // unregisterReceiver call later removes both.
                context.registerReceiver(simReceiver, new IntentFilter(
                        Intent.ACTION_AIRPLANE_MODE_CHANGED));
            }
        } finally {
            lock.unlock();
        }
    }

    public void stopSimMonitor() {
        lock.lock();
        try {
            //No listeners registered, nothing to do.
            if (simRegistrations == 0) {
                return;
            }
            // Pre-decrement tests the new count, so only the stop that reaches zero unregisters;
            // for example, with a count of 2 the first stop leaves 1 and keeps the receiver.
            if (--simRegistrations == 0) {
                try {
                    // unregisterReceiver throws IllegalArgumentException for a receiver that is
                    // not registered; that case is swallowed and the count still ends at zero.
                    context.unregisterReceiver(simReceiver);
                } catch (IllegalArgumentException e) {
                    // receiver was not registered
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public void startServiceStateMonitor() {
        // Created lazily outside the lock and then reused, so the same instance is later passed to
        // listen with LISTEN_NONE to detach it.
        if (serviceStateListener==null){
            serviceStateListener =  new ServiceStateListener(this);
        }
        lock.lock();
        try {
            if (serviceRegistrations++ == 0) {
                telephonyManager.listen(serviceStateListener,
                        PhoneStateListener.LISTEN_SERVICE_STATE);
            }
        } finally {
            lock.unlock();
        }
    }

    public void stopServiceStateMonitor() {
        lock.lock();
        try {
            //No listeners registered, nothing to do.
            if (serviceRegistrations == 0) {
                return;
            }
            if (--serviceRegistrations == 0) {
                telephonyManager.listen(serviceStateListener,
                        PhoneStateListener.LISTEN_NONE);
            }
        } finally {
            lock.unlock();
        }
    }

    public void startConnectivityMonitor() {
        if (dataStateListener ==null){
            dataStateListener = new DataConnectionListener(this);
        }
        lock.lock();
        try {
            // On the first start, five broadcast actions are routed to the one connectivity
            // receiver, and the data-connection listener is attached at the same time.
            if (connectivityRegistrations++ == 0) {
                context.registerReceiver(connectivityReceiver,
                        new IntentFilter(
                                ConnectivityManager.CONNECTIVITY_ACTION));
                context.registerReceiver(connectivityReceiver,
                        new IntentFilter("android.net.conn.BACKGROUND_DATA_SETTING_CHANGED"));
                context.registerReceiver(connectivityReceiver,
                        new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
                context.registerReceiver(connectivityReceiver,
                        new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
                context.registerReceiver(connectivityReceiver,
                        new IntentFilter(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION));
                telephonyManager.listen(
                        dataStateListener,
                        PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
                                );
            }
        } finally {
            lock.unlock();
        }
    }

    public void stopConnectivityMonitor() {
        lock.lock();
        try {

            //No listeners registered, nothing to do.
            if (connectivityRegistrations == 0) {
                return;
            }
            // On the last stop, the broadcast receiver and the telephony listener are both
            // detached, undoing what the first start attached.
            if (--connectivityRegistrations == 0) {
                try {
                    context.unregisterReceiver(connectivityReceiver);
                } catch (IllegalArgumentException e) {
                    // receiver was not registered
                }
                telephonyManager.listen(dataStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } finally {
            lock.unlock();
        }
    }

}
