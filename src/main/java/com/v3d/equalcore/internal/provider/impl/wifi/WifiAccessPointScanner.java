/*
 * Runs Wi-Fi scans on Android and passes their results to a ScanResultCache. startScan checks
 * permissions and a 30-second minimum interval, then under lock registers scanReceiver, stores the
 * caller's ScanCallback, asks WifiManager to scan and arms a 10-second timeout on a one-thread
 * scheduler. Whichever comes first, the broadcast in ScanResultReceiver or the timeout, notifies
 * the stored callback and clears it, so the other path finds no callback. After a broadcast, the
 * receiver converts the WifiManager results through ScanResultConverter into the cache and
 * unregisters itself.
 */
package com.v3d.equalcore.internal.provider.impl.wifi;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import com.v3d.android.library.logger.EQLog;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WifiAccessPointScanner {

    public final Context context;
    public final ScanResultCache resultsListener;
    public final WifiManager wifiManager;
    public ScheduledExecutorService scanExecutor;
    public ScanResultReceiver scanReceiver = new ScanResultReceiver();
    /**
     * Time of the last scan
     */
    public long lastScanTime = 0;
    /**
     * Timeout of the scan in flight; restartScanIfIdle treats a missing, done or cancelled future
     * as no scan running.
     */
    public Future scanTimeoutFuture;
    public final Object lock = new Object();
    /**
     * One-shot listener for the current scan; every path that notifies it then sets it back to
     * null.
     */
    public ScanCallback callback = null;
    public final ScanResultConverter resultParser;

    public WifiAccessPointScanner(Context context, ScanResultCache rl, ScanResultConverter resultParser, WifiManager wm) {
        this.context = context;
        this.resultsListener = rl;
        this.resultParser = resultParser;
        this.wifiManager = wm;

        // The rejection handler blocks until the task fits in the queue. If that wait is
        // interrupted, the pending callback gets an error and is cleared.
        scanExecutor = new ScheduledThreadPoolExecutor(1, new RejectedExecutionHandler() {
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                try {
                    executor.getQueue().put(r);
                } catch (InterruptedException e) {
                    if (callback != null) {
                        callback.onScanError("Wifi scan timeout scheduling has failed for reason : " + e.getMessage());
                        callback = null;
                    }
                }
            }
        });
    }

    /**
     * Can we perform scans ?
     * @return true if we can launch a scan, false otherwise
     */
    private boolean hasScanCapability(){
        PackageManager packageManager = context.getPackageManager();

        boolean hasWifiFeature = packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI);

        boolean hasAccessCoaLoc = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED;
        boolean hasAccessFinLoc = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED;

        // Either location permission is enough here, so results can still be read when startScan
        // would refuse.
        return hasWifiFeature && (hasAccessCoaLoc || hasAccessFinLoc);
    }

    /**
     * Have we all required permissions to launch a scan ?
     * @return true if we can launch a scan, false otherwise
     */
    private boolean hasAllScanPermissions(){
        PackageManager packageManager = context.getPackageManager();

        boolean hasWifiFeature = packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI);

        boolean hasAccessCoaLoc = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED;
        boolean hasAccessFinLoc = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED;

        boolean hasChangeWifiState = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CHANGE_WIFI_STATE)==PackageManager.PERMISSION_GRANTED;
        boolean hasAccessWifiState = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE)==PackageManager.PERMISSION_GRANTED;

        // Needs both location permissions plus CHANGE_WIFI_STATE and ACCESS_WIFI_STATE. With only
        // coarse location granted, startScan refuses while processScanResults still works.
        return hasWifiFeature && hasAccessCoaLoc && hasAccessFinLoc
                && hasChangeWifiState && hasAccessWifiState;
    }

    /**
     * Process scan results
     */
    public void processScanResults() {
        //We have received access points, compute neighborhoods and their impact
        if (wifiManager != null && hasScanCapability()) {
            // Reads whatever results WifiManager currently holds, which is why this also runs
            // after a refused start.
            List<com.v3d.equalcore.internal.provider.impl.wifi.ScanResultItem> access_points = resultParser.convertResults(wifiManager.getScanResults());
            resultsListener.addResults(access_points);
        }
    }

    /**
     * Launch a scan on the wifi card
     *
     * @param scanCallback : callback for scan notifications
     */
    public void startScan(final ScanCallback scanCallback) {
        EQLog.v(WifiAccessPointScanner.class.getSimpleName(), "startScan");
        long currentTime = System.currentTimeMillis();
        boolean error = false;

        if (hasAllScanPermissions()){
            // lastScanTime starts at 0, so the first call passes. After a success at t=0, a call
            // at t=20 s is refused and one at t=30 s proceeds. Refused starts don't update
            // lastScanTime, so they don't delay a retry.
            if (currentTime - lastScanTime >= 30*1000) {
                if (wifiManager != null) {
                    // The receiver is registered before startScan so a quick broadcast isn't
                    // missed. Holding lock makes onReceive wait until scanTimeoutFuture is set. If
                    // wifiManager is null, nothing runs and error stays false.
                    synchronized (lock) {
                        //First register the receiver for this scan
                        registerScanReceiver(scanCallback);
                        // Then launch scan that will generate a result message
                        boolean isSuccess = wifiManager.startScan();
                        EQLog.v(WifiAccessPointScanner.class.getSimpleName(), "startScan successfull ?"+isSuccess);
                        if (isSuccess) {
                            lastScanTime = currentTime;
                            //Schedule the scan timeout
                            scanTimeoutFuture = scanExecutor.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onScanError("Wifi scan has reached its timeout");
                                        callback = null;
                                    }
                                }
                            }, 10, TimeUnit.SECONDS);
                        } else {
                            // On refusal, the receiver is removed at once and the results
                            // WifiManager already has are pushed to the cache before the error is
                            // reported.
                            unregisterScanReceiver();

                            processScanResults();

                            EQLog.d(WifiAccessPointScanner.class.getSimpleName(), "Can't launch a scan on wifi, scan is not available");
                            error = true;

                        }
                    }
                }
            } else {
                EQLog.w(WifiAccessPointScanner.class.getSimpleName(), "Won't start a scan due to the minimum scan interval");
                error = true;
            }
        }else{
            EQLog.w(WifiAccessPointScanner.class.getSimpleName(), "Missing at least one required permission to launch a wifi scan");
            error = true;
        }

        // Every refused path ends in this one generic error. With a null callback, as
        // restartScanIfIdle passes, only the log remains.
        if (error){
            if (scanCallback != null){
                scanCallback.onScanError("Wifi Scan could'nt have been initialized");
            }
        }
    }

    /**
     * Unregister our scan result receiver
     */
    public void unregisterScanReceiver() {
        try {
            // Unregistering a receiver that isn't registered throws IllegalArgumentException,
            // which is logged and ignored, so stopScan can be called repeatedly.
            context.getApplicationContext().unregisterReceiver(scanReceiver);
        } catch (Exception e) {
            EQLog.v("V3D-EQ-WIFI", e + " " + e.getMessage());
        }
    }

    /**
     * Register our scan result receiver
     */
    public void registerScanReceiver(final ScanCallback scanCallback) {
        try {
            // callback is stored before registering, and it stays set even if registration throws,
            // since that exception is swallowed.
            callback = scanCallback;
            //register Receiver
            IntentFilter intentFilter =new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            intentFilter.addAction(WifiManager.EXTRA_RESULTS_UPDATED);
            context.getApplicationContext().registerReceiver(scanReceiver, intentFilter);
        } catch (Exception e) {
            //Nothing to do for now...
        }
    }

    /**
     * Restart scan if the scan executor does not do anything
     */
    public void restartScanIfIdle() {
        // Starts a scan with no callback only when no timeout is pending; startScan's permission
        // and interval checks still apply.
        if (scanTimeoutFuture == null || scanTimeoutFuture.isDone() || scanTimeoutFuture.isCancelled()) {
            startScan(null);

        }
    }

    /**
     * Stop scanning and unregister the scan receiver
     */
    public void stopScan() {
        if (scanReceiver != null) {
            EQLog.v(WifiAccessPointScanner.class.getSimpleName(), "Try to stop wifi scan");
            unregisterScanReceiver();
        }

    }

    /**
     * Class used to get scan result notifications
     * WifiManager.ScanResultsAvailableAction
     */
    public class ScanResultReceiver extends BroadcastReceiver {
        /**
         * Constructor
         */
        public ScanResultReceiver() {
        }

        /**
         * Handle the reception of scan result notificatios
         *
         * @param c the app's context
         * @param i the intent
         */
        @Override
        public void onReceive(Context c, Intent i) {
            String action;
            boolean scanResultOK = false;
            // An intent without extras is ignored entirely, which leaves the receiver registered
            // and the timeout running.
            if (i != null && i.getExtras() != null) {

                synchronized (lock) {
                    action = i.getAction();
                    EQLog.d(WifiAccessPointScanner.class.getSimpleName(), "onReceive: " + action);
                    // Only a broadcast that arrives while the timeout is pending notifies the
                    // callback. A late one, after the timeout fired, still caches results.
                    if (scanTimeoutFuture != null && !scanTimeoutFuture.isDone()) {
                        //We receive a scan result before the timeout... No need to handle it anymore
                        scanTimeoutFuture.cancel(true);
                        // A missing EXTRA_RESULTS_UPDATED counts as failure and leads to
                        // onScanError(null).
                        scanResultOK = i.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);

                        if (scanResultOK) {
                            EQLog.d(WifiAccessPointScanner.class.getSimpleName(), "Wifi Scan succeeded");
                            if (callback != null) {
                                callback.onScanFinished();
                                callback = null;
                            }
                        } else {
                            EQLog.d(WifiAccessPointScanner.class.getSimpleName(), "Wifi Scan Failed");
                            if (callback != null) {
                                callback.onScanError(null);
                                callback = null;
                            }
                        }
                    }
                    // Runs for every accepted broadcast and then unregisters, so each registration
                    // handles one broadcast.
                    processScanResults();
                    stopScan();
                }
            }
        }
    }
}
