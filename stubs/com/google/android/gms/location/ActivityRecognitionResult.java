// Stand-in for Google Play services location (activity recognition), not served here.
package com.google.android.gms.location;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The activities detected at one time, carried in the intent sent to the requester. */
public class ActivityRecognitionResult implements Serializable {
    private static final String EXTRA = "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT";

    private final ArrayList<DetectedActivity> activities;
    private final long time;
    private final long elapsedRealtimeMillis;

    public ActivityRecognitionResult(List<DetectedActivity> probableActivities, long time, long elapsedRealtimeMillis) {
        this.activities = new ArrayList<>(probableActivities);
        this.time = time;
        this.elapsedRealtimeMillis = elapsedRealtimeMillis;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.getSerializableExtra(EXTRA) instanceof ActivityRecognitionResult;
    }

    public static ActivityRecognitionResult extractResult(Intent intent) {
        return hasResult(intent) ? (ActivityRecognitionResult) intent.getSerializableExtra(EXTRA) : null;
    }

    /** The activity detected with the highest confidence. */
    public DetectedActivity getMostProbableActivity() {
        DetectedActivity best = activities.isEmpty() ? new DetectedActivity(DetectedActivity.UNKNOWN, 100) : activities.get(0);
        for (DetectedActivity a : activities) {
            if (a.getConfidence() > best.getConfidence()) best = a;
        }
        return best;
    }

    public List<DetectedActivity> getProbableActivities() {
        return activities;
    }

    public long getTime() {
        return time;
    }

    public long getElapsedRealtimeMillis() {
        return elapsedRealtimeMillis;
    }
}
