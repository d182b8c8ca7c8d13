package com.v3d.equalcore.internal.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * PendingIntent helpers.
 */
public final class PendingIntentUtils {

    private PendingIntentUtils() {
    }

    /**
     * Returns the broadcast PendingIntent for the intent. FLAG_IMMUTABLE is added on API 23+
     * (required from API 31) unless FLAG_MUTABLE was asked for.
     */
    public static PendingIntent recreateBroadcast(Context context, int requestCode, Intent intent, int flags) {
        int f = flags;
        if (Build.VERSION.SDK_INT >= 23 && (f & PendingIntent.FLAG_MUTABLE) == 0) {
            f |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, f);
    }
}
