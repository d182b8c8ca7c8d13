/*
 * Decides whether the app should show a low-priority foreground notification, and builds that
 * notification. The notification is only offered when background location is not granted but
 * foreground location is, a notification icon drawable exists, and notifications can be shown.
 * getNotificationInfo runs these checks through canStartForeground on every call. It then builds
 * the notification once with buildNotification and caches it in the notification field, so later
 * calls reuse the same Notification object. It returns the notification paired with a fixed id, or
 * null when any check fails.
 */
package com.v3d.equalcore.internal.task.trigger.utils.foreground;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

/**
 * Foreground Notifier class
 *
 */
public class ForegroundNotifier {

    // Logger
    public final String TAG = ForegroundNotifier.class.getSimpleName();
    /**
     * Every permission query goes through this object; the two-argument constructor lets a caller
     * supply its own instead of the one built from the context.
     */
    public final PermissionContext permissionChecker;

    /**
     * Drawable id found by resource name at construction; getIdentifier yields 0 when no such
     * drawable exists, which hasNotificationIcon treats as no icon.
     */
    public int iconRes;
    public final int textRes;
    public Notification notification;
    public final Context context;


    public ForegroundNotifier(Context context) {
        this(context, new PermissionContext(context));
    }

    public ForegroundNotifier(Context context, PermissionContext permissionChecker) {
        this.permissionChecker = permissionChecker;
        this.context = context;
        // The icon id must be resolved before canStartForeground runs, because hasNotificationIcon
        // reads it.
        this.setIconRes(context.getResources().getIdentifier(
                "ic_foreground_notification", "drawable", this.context.getPackageName()));
        this.textRes = this.context.getResources().getIdentifier(
                "foreground_notification_text", "string", this.context.getPackageName());
    }

    public NotificationInfo getNotificationInfo() {
        // A null return means no foreground notification; callers must handle it.
        if (!canStartForeground()) {
            EQLog.v(TAG, "Can't setup ForegroundService");
            return null;
        }

        // Built lazily and cached, so the title and text are fixed at the first successful call.
        if(notification == null)
            this.setNotification(buildNotification());

        // Every returned NotificationInfo carries this same id, so repeated calls target one
        // notification slot.
        return new NotificationInfo(notification, 2341);
    }

    public boolean canStartForeground() {
        // No foreground notification when background location is already granted
        if (hasBackgroundLocationPermission()) {
            return false;
        }

        EQLog.v(TAG, "Background location Permission NOT granted");
        if (hasLocationPermission()) {
            EQLog.v(TAG, "Location Permission granted");
        } else {
            return false;
        }

        if (hasNotificationIcon()) {
            EQLog.v(TAG, "Notification Icon is available");

        } else {
            EQLog.d(TAG, "Notification Icon is NOT available");
            return false;
        }

        return isNotificationAvailable();
    }

    public Notification buildNotification() {
        // The channel id here must match the one isNotificationAvailable looks up; on Android O
        // and later a notification on a missing channel is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "foreground_notification_channel");
        builder.setSmallIcon(iconRes);
        builder.setContentTitle(getAppName(context));
        builder.setContentText(this.context.getResources().getString(textRes));
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        return builder.build();
    }

    public boolean hasBackgroundLocationPermission() {
        // Below Android Q, background access comes with foreground location. On those versions:
        // with location granted this returns true and canStartForeground returns false; without
        // location, the next check returns false. So canStartForeground is always false before Q.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return permissionChecker.isPermissionGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        } else {
            return hasLocationPermission();
        }
    }

    public boolean hasLocationPermission() {
        return (permissionChecker.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                permissionChecker.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    public boolean isNotificationAvailable() {
        // From Android O, notifications are governed per channel. This class never creates the
        // channel, so the result stays false until the channel has been registered and its
        // importance is above NONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(!TextUtils.isEmpty("foreground_notification_channel")) {
                NotificationManager mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel mChannel = mNotificationManager.getNotificationChannel("foreground_notification_channel");

                if (mChannel != null) {
                    EQLog.v(TAG, "Notification channel is available");
                    return mChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
                }

                EQLog.v(TAG, "Notification channel is NOT available");
            }
            return false;
        }

        // Before channels existed, only the app-wide notification switch matters.
        return NotificationManagerCompat.from(this.context).areNotificationsEnabled();
    }

    public boolean hasNotificationIcon() {
        return iconRes > 0;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    private String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // labelRes is 0 when the manifest label is a literal string rather than a resource, so the
        // literal nonLocalizedLabel is used instead.
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }
}
