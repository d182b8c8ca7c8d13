package com.v3d.equalcore.external.bootstrap;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.v3d.android.library.gateway.GLog;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.connection.manager.ConnectionManager;
import com.v3d.equalcore.external.EQDqaIdListener;
import com.v3d.equalcore.external.exception.EQError;
import com.v3d.equalcore.external.manager.EQDebugManager;
import com.v3d.equalcore.external.manager.EQManagerInterface;
import com.v3d.equalcore.external.manager.EQUserPreferencesManager;
import com.v3d.equalcore.inpc.client.endpoint.CoreApiEndpoint;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Class containing all public interfaces to manage SDK features.
 * Use this class to create a new instance of EQualOne's SDK.
 * You can then connect your app to the SDK by calling the {@link EQualOneApiClient#connect()} method.
 * <br>
 * <br>
 * Once connected you receive a {@link EQConnectionCallbacks#onConnected()} callback (you need to set a
 * {@link EQConnectionCallbacks} listener to your EQualOneApiClient) or you can consult
 * {@link EQualOneApiClient#isConnected()} to test the connection (but listener is much more recommended).
 * <br>
 * <br>
 * Here is an example on how you should bind your app to the core service. <br>
 * <code><br>
 * EQConnectionCallbacks cCallbacks = new EQConnectionCallbacks() {<br>
 *            &#064;Override<br>
 *            public void onDisconnected(int reason) {<br>
 *               Log.e(TAG, "EQualOne's service has been disconnected !");<br>
 *            }<br>
 * <br>
 *            &#064;Override<br>
 *            public void onConnected() {<br>
 *               Log.d(TAG, "EQualOne's service has been connected !");<br>
 *            }<br>
 * <br>
 *        };<br>
 *        EQualOneApiClient mClient = new EQualOneApiClient.Builder(this).addCallback(cCallbacks).build(); <br>
 *        mClient.connect();<br>
 * <br>
 *</code>
 */
public class EQualOneApiClient implements EQManagerInterface, EQConnectionCallbacks, EQDqaIdListener {

    public static final String TAG = "API-CLIENT";

    // Job scheduler trigger Id
    public static final int RETRY_JOBSCHEDULER_ID = 4567;

    /**
     * Sub directory to logs
     */
    public static final String LOGS_DIR = "/logs";


    /**
     * May be null; both connection callbacks check before forwarding.
     */
    public final EQConnectionCallbacks mConnectionCallbacks;

    public final Context mContext;

    /**
     * The current application preference manager
     */
    public EQUserPreferencesManager mSettingsManager;

    /**
     * Whether the engine is connected as a foreground service
     */
    public static boolean sForeground;

    /**
     * Notification channel for builds higher than or equal to android oreo
     */
    public NotificationChannel mNotificationChannel;


    /**
     * Notification to connect engine to the foreground
     */
    public static Notification sNotification;

    /**
     * constructor
     * @param context Activity context
     * @param callbacks EQConnectionCallbacks
     * @param notification notification object
     * @param channel notification channel for android version higher and equal to android oreo
     * @param settingsManager The settings manager of the app
     * @param foreground We launch Equalone API in foreground if true
     */
    public EQualOneApiClient(Context context, EQConnectionCallbacks callbacks, Notification notification, NotificationChannel channel, EQUserPreferencesManager settingsManager, boolean foreground) {

        mConnectionCallbacks = callbacks;
        mContext = context;
        mNotificationChannel = channel;

        // The channel is registered at construction, before any connect, so a foreground
        // notification can already use it.
        if(mNotificationChannel != null){
            createNotificationChannels();
        }

        setNotification(notification);

        // sForeground is static, so this value applies to every later connect in the process,
        // including clients from the Builder, which never reset it.
        sForeground = foreground ;

        mSettingsManager = settingsManager ;
    }

    /**
     * Constructor
     *
     * @param context      Activity context
     * @param callbacks    EQConnectionCallbacks
     * @param notification notification
     * @param channel notification channel for android version higher and equal to android oreo
     */
    private EQualOneApiClient(Context context, EQConnectionCallbacks callbacks, Notification notification, NotificationChannel channel) {

        mConnectionCallbacks = callbacks;
        mContext = context;
        mNotificationChannel = channel;

        if(mNotificationChannel != null){
            createNotificationChannels();
        }

        setNotification(notification);
    }

    /**
     * Create notification channels for higher than android oreo
     */
    private void createNotificationChannels(){
        if(isAndroidOOrHigher()){
            // createNotificationChannel exists only from API 26 (O).
            NotificationManager mNotifManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotifManager != null && mNotificationChannel != null) {
                mNotifManager.createNotificationChannel(mNotificationChannel);
            }
        }
    }

    /**
     * @return true if the device runs Android O or higher
     */
    private boolean isAndroidOOrHigher(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Set engine notification
     * @param notification notification object
     */
    private synchronized void setNotification(Notification notification){
        // The first non-null notification is kept for the whole process. Later ones are ignored
        // and null never clears it.
        if(sNotification == null && notification != null) {
            sNotification = notification;
        }
    }

    /**
     * The static flag and notification are passed here. After one connectForeground, even a plain
     * connect from another client starts in foreground.
     */
    public void connect() {
        EQLog.v("OREO","connect()");
        // Initialise the ConnectionManager
        ConnectionManager.init(mContext, sForeground, sNotification);
        // Get the ConnectionManager
        ConnectionManager manager = ConnectionManager.getInstance();
        // Registers this client, not the user's callbacks; onConnected and onDisconnected below
        // forward to mConnectionCallbacks.
        manager.addCallback(this);
        // Start the engine
        manager.startEngine();

    }

    /**
     * Connects the engine as a foreground service
     */
    public void connectForeground()
    {
        sForeground = true ;
        connect();
    }

    public EQManagerInterface getManager(int type) {
        // Get the ConnectionManager
        ConnectionManager manager = ConnectionManager.getInstance();

        // A null manager passes the cast and is returned as null. Any other type that does not
        // implement EQManagerInterface throws ClassCastException.
        return (EQManagerInterface) manager.getManager(type);
    }

    public int getStatus() {
        // Get the ConnectionManager
        ConnectionManager manager = ConnectionManager.getInstance();
        return getStatusInternal(manager.getEndpoint());
    }

    /**
     * @param endpoint the core endpoint
     * @return the endpoint status, 0 if unknown
     */
    private int getStatusInternal(CoreApiEndpoint endpoint) {
        // A null endpoint status is reported as 0.
        Integer status = endpoint.getStatus();
        return status == null ? 0 : status;
    }

    /**
     * @return true if engine is connected
     */
    public boolean isConnected() {
        // Get the ConnectionManager
        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.isConnected();
    }

    /**
     * Enable core add behaviour
     *
     * @param activable if true, behaviour must be activated
     */
    public void enable(boolean activable)
    {
        // The current status decides whether enabling also sends the DQA ID request.
        enable(activable,getStatus());
    }

    /**
     * Allow to enable / disable report data
     * @param activable if true, behaviour must be activated
     * @param status the current status
     */
    public void enable(boolean activable, int status) {
        if (mSettingsManager == null) {
            // Looked up lazily. If still null, the report-data setting is skipped without error.
            mSettingsManager = (EQUserPreferencesManager) getManager(300);
        }

        // Set the report data in enabled mode
        if (null != mSettingsManager) {
            mSettingsManager.setReportDataEnabled(activable);
        }

        // Only enabling with status 2 sends the request, with autoRetry true so a failure
        // schedules the retry job. The listener is this client, whose callbacks do nothing.
        if(activable && status == 2)
        {
            retryDqaIdRequest(this, true);
        }
    }

    /**
     * @return true if behaviour is enabled on EQ client level
     */
    public boolean isEnable() {

        if (mSettingsManager == null) {
            mSettingsManager = (EQUserPreferencesManager) getManager(300);
        }

        // false when no preferences manager is available.
        boolean behaviourActive = false;
        if (null != mSettingsManager) {
            behaviourActive = mSettingsManager.isReportDataEnabled();
        }


        return behaviourActive;
    }

    @Override
    public final void onDisconnected(int errorCode) {
        EQLog.v("OREO","onDisconnected()");
        if (mConnectionCallbacks != null){
            mConnectionCallbacks.onDisconnected(errorCode);
        }
    }

    @Override
    public final void onConnected() {
        EQLog.v("OREO","onConnected()");
        if (mConnectionCallbacks != null){
            // The user callback runs before the DQA ID request and the log setup below.
            mConnectionCallbacks.onConnected();
        }

        // Check on EqualoneConfig value
        EqualoneConfig config = new EqualoneConfig(mContext);
        // Runs on every connection while data collection is on and status is 2, with auto-retry on
        // failure.
        if(config.getDataCollect() && getStatus() == 2)
        {
            retryDqaIdRequest(this, true);
        }

        // Status is read again; logs are prepared only for status 3.
        if(getStatus() == 3)
        {
            //Enable logging
            prepareLogs();
        }
    }

    public void onCouponSuccess() {
        // DEFAULT EMPTY BEHAVIOR
    }


    public void onCouponFailed(EQError pError) {
        // DEFAULT EMPTY BEHAVIOR
    }


    @Override
    public void onDqaIdAccepted() {

    }


    /**
     * @see EQDqaIdListener#onError(EQError)
     */
    @Override
    public void onError(EQError pError) {

    }

    /**
     * Requests the DQA ID
     *
     * @param retryContextInformation retry context information, may be null
     * @see EQualOneApiClient#retryDqaIdRequest(EQDqaIdListener, boolean)
     */
    public void retryDqaIdRequest(final EQDqaIdListener pDqaIdListener, String retryContextInformation, final boolean autoRetry) {
        // pDqaIdListener must not be null: both outcomes call it. On success the endpoint is
        // started before the listener is told.
        ConnectionManager.getInstance().getEndpoint().acceptEula(retryContextInformation, new EQDqaIdListener() {
            @Override
            public void onDqaIdAccepted() {
                //If the EULA has been accepted start the endpoint
                ConnectionManager.getInstance().getEndpoint().start();
                //Notify the EQDqaIdListener callback that the eula has been accepted
                pDqaIdListener.onDqaIdAccepted();
            }

            @Override
            public void onError(EQError e) {
                //Schedule a retry when a network is available
                if(autoRetry)
                {
                    // An IllegalStateException from scheduling is swallowed so the caller's
                    // onError below is still delivered.
                    try {
                        scheduleRetryJobService() ;
                    } catch (IllegalStateException ise){}

                }
                //Notify the EQDqaIdListener callback that the eula acceptation has failed
                pDqaIdListener.onError(e);
            }

            public void onCouponFailed(EQError pError) {
                // DEFAULT EMPTY BEHAVIOR
            }

            public void onCouponSuccess() {
                // DEFAULT EMPTY BEHAVIOR
            }
        });
    }

    /**
     * Requests the DQA ID
     * @see EQualOneApiClient#retryDqaIdRequest(EQDqaIdListener, String, boolean)
     */
    public void retryDqaIdRequest(final EQDqaIdListener listener, final boolean autoRetry){
        // No retry context information.
        retryDqaIdRequest(listener, null, autoRetry);
    }

    /**
     * Schedule the retry id mechanism
     */
    private void scheduleRetryJobService() {

        // The earlier job with the same id is cancelled first, so at most one retry job is
        // pending.
        JobScheduler jobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if(jobScheduler != null) {
            //Clear any existing job
            jobScheduler.cancel(RETRY_JOBSCHEDULER_ID) ;

            // Runs EQRetryJobService, which the app manifest must declare as a job service.
            JobInfo.Builder builder = new JobInfo.Builder(RETRY_JOBSCHEDULER_ID, new ComponentName(mContext.getPackageName(), EQRetryJobService.class.getName()));

            //Required network type to trigger the job
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

            // The job runs once any network is available. The job itself decides whether to
            // reschedule.
            jobScheduler.schedule(builder.build());
        }
    }


    /**
     * Prepare logs to be stored in a file
     */
    private void prepareLogs() {
        EQLog.v(TAG, "prepareLogs()");

        // Null manager skips all log setup.
        EQDebugManager manager = ((EQDebugManager) getManager(200));

        // Logs go to filesDir + "/logs". When logging is disabled a null directory is passed to
        // addFileLogger.
        if (manager != null) {

            // File destination in APPLICATION APK files
            File outPutDir = new File(mContext.getFilesDir() + LOGS_DIR);

            // Reset previous loggers
            GLog.resetLoggers(null, 5);

            // File logging
            GLog.addFileLogger((manager.isLogEnabled()) ? outPutDir : null, manager.getLogsLevel(), "ui_gateway_");

            manager.isLogEnabled();
        }
    }


    /**
     * {@link com.v3d.equalcore.external.bootstrap.EQualOneApiClient.Builder}
     */
    public final static class Builder {

        /**
         * Context of the application
         */
        public Context mContext;

        /**
         * Callback associated to the sdk
         */
        public EQConnectionCallbacks mConnectionCallbacks;

        /**
         * Notification used to run the sdk in the foreground
         */
        public Notification mNotification;

        /**
         * Notification channel if the sdk is above or equal to android oreo
         */
        public NotificationChannel mNotificationChannel;

        /**
         * Constructor
         *
         * @param context Current context of the application
         */
        public Builder(Context context) {

            mContext = context;
        }

        /**
         * Add a callback with interfaces
         *
         * @param callbacks Interface to implement
         * @return this
         */
        public Builder addCallback(EQConnectionCallbacks callbacks) {
            mConnectionCallbacks = callbacks;
            return this;
        }

        /**
         * Add a notification to put the sdk engine on foreground mode
         *
         * @param notification The notification
         * @return this
         */
        public Builder addNotification(Notification notification) {
            mNotification = notification;
            return this;
        }

        /**
         * Set the notification channel
         *
         * @param notificationChannel the notification channel
         * @return this
         */
        public Builder addNotificationChannel(NotificationChannel notificationChannel) {
            mNotificationChannel = notificationChannel;
            return this;
        }

        /**
         * Call to build the Sdk client
         *
         * @return An @link{EQualOneApiClient} instance
         */
        public EQualOneApiClient build() {

            // The private constructor never touches sForeground or mSettingsManager. Foreground
            // mode comes only from connectForeground or the public constructor, and settings are
            // looked up on demand.
            return new EQualOneApiClient(mContext, mConnectionCallbacks, mNotification, mNotificationChannel);
        }
    }

    /**
     * Check if this sdk call is done from the SDK's own processes or not
     * @param application the application
     * @return true if the current process is an equalone process
     */
    public static boolean isSdkProcess(Application application) {
        String processName = getProcessName(application, android.os.Process.myPid());
        // A null name counts as not an SDK process, e.g. "app:equalone" → true, "app" → false.
        return processName != null ? processName.endsWith(":equalone") || processName.endsWith(":equalonereport") :false;
    }

    // Reads the process name from /proc, falls back to the ActivityManager
    public static String getProcessName(Context context, int pid) {
        BufferedReader cmdlineReader = null;
        try {
            // cmdline holds the name followed by a NUL byte, so reading stops at the first 0 or at
            // end of stream (-1). ISO-8859-1 maps each byte to one char.
            cmdlineReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline"), "iso-8859-1"));
            int c;
            StringBuilder processName = new StringBuilder();
            while ((c = cmdlineReader.read()) > 0) {
                processName.append((char) c);
            }
            // An empty file returns "", not null, and the ActivityManager fallback is not used.
            return processName.toString();
        } catch (IOException ex) {
            // Fallback used only when reading /proc fails with an IOException.
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            //find process name matching pid in activity manager
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
                    if (processInfo.pid == pid) {
                        return processInfo.processName;
                    }
                }
            }

        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException ignored) {}
            }
        }
        // Null when neither source names the pid.
        return null;
    }
}
