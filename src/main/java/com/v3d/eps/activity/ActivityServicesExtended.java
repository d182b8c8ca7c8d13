package com.v3d.eps.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BadParcelableException;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.v3d.abstractgls.activity.AbstractActivityServices;

/**
 * Activity detection backed by the Google Play Services activity recognition client
 */
public class ActivityServicesExtended extends AbstractActivityServices {

    /**
     * Detection time interval: 20 seconds
     */
    public static final long DETECTION_TIME_INTERVAL = 20000;
    /**
     * Broadcast name/filter
     */
    public static final String BROADCAST_NAME = "com.v3d.library.location.activity_detection";
    /**
     * Extra key
     */
    public static final String ACTIVITY_DETECTION_KEY = "com.v3d.library.location.activity_detection.key";
    /**
     * Pending intent request code
     */
    public static final int REQUEST_CODE = 239;
    /**
     * The activity recognition client
     */
    public final ActivityRecognitionClient mClient;
    /**
     * The pending intent
     */
    public final PendingIntent mPendingIntent;
    /**
     * Where to get the data
     */
    public final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // If reading the detection from the intent throws BadParcelableException, the
                // intent is dropped and the callback is not called.
                if (hasDetectedActivity(intent)) {
                    mActivityServicesCallback.onActivityDetected(extractResult(intent));
                }
            } catch (BadParcelableException e) {
                // Ignore intents whose payload cannot be read
            }
        }
    };
    /**
     * local broadcast receiver manager
     */
    public final LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Main constructor
     */
    public ActivityServicesExtended(Context context, ActivityServicesCallback callback)
    {
        super(context, callback);
        mClient = ActivityRecognition.getClient(context);
        // Built once, so requesting and removing updates use the same PendingIntent. Removal only
        // cancels updates registered with an equal PendingIntent.
        mPendingIntent = getPendingIntent();

        // Get the local broadcast manager
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * Get a pending intent
     *
     * @return Pending intent
     */
    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(mContext, ActivityDetectionIntentService.class);
        // FLAG_UPDATE_CURRENT reuses any existing PendingIntent for this service and request code
        // and replaces its extras.
        // The intent must be mutable so that the detection results can be added to it.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getService(mContext, REQUEST_CODE, intent, flags);
    }

    @Override
    synchronized public void removeActivityUpdates() {
        // Updates are stopped first so no new results arrive while the receiver is being
        // unregistered. Unregistering an unregistered receiver throws IllegalArgumentException, so
        // calling this twice or before requesting is tolerated.
        mClient.removeActivityUpdates(mPendingIntent);
        try {
            // Unregister local broadcast
            mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException e){
            // Receiver was not registered
        }

    }

    /**
     * Both methods are synchronized so registering and unregistering never interleave. The
     * receiver is registered before updates start so the first detection has a listener.
     */
    @Override
    synchronized public void requestActivityUpdates() {

        // Initiate local broadcast
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, new IntentFilter(BROADCAST_NAME));

        // register activity detection
        mClient.requestActivityUpdates(DETECTION_TIME_INTERVAL, mPendingIntent);

    }


}
