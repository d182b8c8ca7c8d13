package com.v3d.abstractgls.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

/**
 * Abstract class to manage the Activity Detection.
 * */
public abstract class AbstractActivityServices {
    /**
     *  Intent key holding the Activity Detection result.
     */
    public static final String ACTIVITY_DETECTION_KEY =
            "com.v3d.library.location.activity_detection.key";

    /**
     *  Application Context.
     */
    public final Context mContext;

    /**
     * Activity Services Callback to manage the results.
     */
    public final ActivityServicesCallback mActivityServicesCallback;

    /**
     * Constructor.
     * @param context Application Context
     * @param activityServicesCallback Object to be called with the result.
     */
    public AbstractActivityServices(Context context,
            ActivityServicesCallback activityServicesCallback) {
        // Neither argument is null-checked. A null callback is stored as given and only fails once
        // a subclass calls it.
        mContext = context;
        mActivityServicesCallback = activityServicesCallback;
    }

    /**
     * Helper to extract the Activity Detection from an Intent.
     * @param intent Intent with the Activity Detection.
     * @return The Activity Detection Result, or null if there is none
     */
    public static ActivityDetection extractResult(Intent intent) {
        if (intent != null) {
            Parcelable result = intent.getParcelableExtra(ACTIVITY_DETECTION_KEY);
            // instanceof also rejects null, so a missing extra and an extra of another Parcelable
            // type both give null.
            if (result instanceof ActivityDetection) {
                return (ActivityDetection) result;
            }
        }
        return null;
    }

    /**
     * Helper to identify if an Intent has an activity detection.
     * @param intent Intent with the Activity Detection
     * @return true if the intent has an Activity Detection, false otherwise
     */
    public static boolean hasDetectedActivity(Intent intent) {
        // This only checks that the key is present. If the value has another type, extractResult
        // still returns null for the same intent.
        return intent != null && intent.hasExtra(ACTIVITY_DETECTION_KEY);
    }

    /**
     * Method for requesting Activity Updates.
     */
    public abstract void requestActivityUpdates();

    /**
     * Method for removing Activity Updates.
     */
    public abstract void removeActivityUpdates();

    /**
     * Interface to manage Activity Services events.
     */
    public interface ActivityServicesCallback {
        /**
         * Listener that will be triggered once we have detected a new activity.
         * @param activityDetection Class Containing the Activity detected and the confidence.
         */
        void onActivityDetected(ActivityDetection activityDetection);
    }
}
