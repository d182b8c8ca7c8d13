// Stand-in for Google Play services location (activity recognition), not served here.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Keeps the PendingIntent activity updates are requested for. There is no recognition engine on
 * this machine, so no ActivityRecognitionResult is ever sent to it.
 */
public class ActivityRecognitionClient {
    private final Context context;
    private PendingIntent pendingIntent;
    private long intervalMillis;

    public ActivityRecognitionClient(Context context) {
        this.context = context;
    }

    public Task<Void> requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
        intervalMillis = detectionIntervalMillis;
        pendingIntent = callbackIntent;
        return Tasks.forResult(null);
    }

    public Task<Void> removeActivityUpdates(PendingIntent callbackIntent) {
        if (callbackIntent != null && callbackIntent.equals(pendingIntent)) {
            pendingIntent = null;
        }
        return Tasks.forResult(null);
    }
}
