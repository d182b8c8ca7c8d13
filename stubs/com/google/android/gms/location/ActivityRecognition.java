// Stand-in for Google Play services location (activity recognition), not served here.
package com.google.android.gms.location;

import android.content.Context;

/** Entry point of the activity recognition API. */
public final class ActivityRecognition {
    private ActivityRecognition() {
    }

    public static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionClient(context);
    }
}
