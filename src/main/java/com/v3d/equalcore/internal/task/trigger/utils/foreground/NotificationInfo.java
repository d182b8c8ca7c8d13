/*
 * Pairs a Notification with the id it should be posted under, as returned by
 * ForegroundNotifier.getNotificationInfo.
 */
package com.v3d.equalcore.internal.task.trigger.utils.foreground;

import android.app.Notification;

public class NotificationInfo {

    public Notification notification;
    public int notificationId;

    public NotificationInfo(Notification notification, int notificationId) {
        this.notification = notification;
        this.notificationId = notificationId;
    }
}
