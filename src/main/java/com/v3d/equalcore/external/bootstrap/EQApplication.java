package com.v3d.equalcore.external.bootstrap;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.os.Build;

import com.v3d.android.library.gateway.GatewayManager;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.EQManagerInterface;

/**
 * Base implementation for EQualOne API client.
 * <p/>
 * This class is optional but recommended for bootstrapping the API client.
 * You do not need to use it directly but you may use it in order to bootstrap the API client.
 * This will initialize the client service when your application starts.
 */
abstract public class EQApplication extends Application implements EQConnectionCallbacks, EQManagerInterface {

    /**
     * Reference to the client
     */
    public EQualOneApiClient mCoreClient;

    /**
     * Null in the SDK's own processes or when isAllowedToBindToEQualOne returned false, because
     * onCreate then never assigns the client.
     */
    public EQualOneApiClient getCoreClient() {
        return mCoreClient;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The gateway library serves both processes: its singleton is made here, once per process.
        GatewayManager.initialize(this);
        //Register this application as callback for all connection callbacks
        //Allow on runtime the application to bind to service

        //Don't initialize EQualOne if it has been called from binder process (SDK) so that the eqreport can work
        if(!EQualOneApiClient.isSdkProcess(this)) {
            // Skipped in processes whose name ends with ":equalone" or ":equalonereport", so those
            // processes never build a client of their own.
            if (isAllowedToBindToEQualOne()) {
                //initialize the EQualOne
                Notification notification = provideNotification();
                NotificationChannel channel = provideNotificationChannel();

                EQualOneApiClient.Builder builder = new EQualOneApiClient.Builder(this)
                        .addCallback(this);
                //If android >= O and a notification channel has been provided, connectForeground EQualOne as foreground service
                if ((notification != null && channel != null && isAndroidOOrHigher()) || (notification != null && displayForegroundNotificationBelowOreoVersion())) {
                    // Foreground is used when a notification exists and either the device is on O
                    // or higher with a channel, or the subclass opts in below O. In the second
                    // case the channel passed here may be null, e.g. API 24, notification given,
                    // opt-in true.
                    mCoreClient = builder.addNotificationChannel(channel)
                            .addNotification(notification).build();

                    EQLog.v("OREO", "connectForeground");
                    mCoreClient.connectForeground();
                } else {
                    //Else connect in background
                    mCoreClient = builder.build();
                    // A notification without a channel on O or higher also ends up here, in
                    // background mode.
                    EQLog.v("OREO", "connect");
                    mCoreClient.connect();
                }
            }
        }
    }

    /**
     * @return true if the device runs Android O or higher
     */
    private boolean isAndroidOOrHigher(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    @Override
    public void onDisconnected(int reason) {
        // Do nothing by default
    }

    @Override
    public void onConnected() {
        // Do nothing by default
    }

    /**
     * Provide a notification object to EQualOne in case it must be executed as an Android foreground service
     *
     * @return The notification that will be displayed (`null` if no notification is to be displayed)
     */
    public Notification provideNotification() {
        // The default null keeps startup on the background connect path.
        return null;
    }

    /**
     * Provide a notification channel object needed for foreground service since Android OREO
     *
     * @return The notification channel
     */
    public NotificationChannel provideNotificationChannel() {
        return null;
    }

    /**
     * Check the need to display the foreground notification
     * @return true if you want to display it below android oreo
     */
    public boolean displayForegroundNotificationBelowOreoVersion(){
        return false;
    }

    /**
     * Override this method according to EQualOne capability in case you want to centralize business rules here
     * Runtime Bind to the SDK can be allowed/ignored according to various business rules
     *
     * @return true allows bind, false to avoid SDK connection
     */
    public boolean isAllowedToBindToEQualOne() {
        // Returning false leaves mCoreClient null.
        return true;
    }
}
