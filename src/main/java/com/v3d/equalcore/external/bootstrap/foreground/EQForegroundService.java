/*
 * Runs as a started Android service that promotes itself to the foreground, under one fixed
 * notification id, when the starting intent carries a Notification extra, and otherwise stays an
 * ordinary background service. It returns START_STICKY so the system recreates it after it is
 * killed, and on destroy it leaves the foreground state.
 */
package com.v3d.equalcore.external.bootstrap.foreground;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

public class EQForegroundService extends Service{

    public static final String EXTRA_FOREGROUND_NOTIFICATION = "EXTRA_FOREGROUND_NOTIFICATION";
    public static final int NOTIFICATION_IDENTIFIER = 546897532;
    public static final String TAG = "FOREGROUND_SERVICE";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it is only started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EQLog.d(TAG, "Remove foreground service");
        // Passing true also removes the foreground notification, not just the foreground state.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart with no pending start delivers a null intent, so nothing is promoted in
        // that case.
        if(intent != null){
            PermissionContext permissionContext = new PermissionContext(this);
            EQLog.d(TAG, "Start foreground service");
            Notification notification = intent.getParcelableExtra(EXTRA_FOREGROUND_NOTIFICATION);
            // Promotion needs a non-null notification, and from Android P onward the
            // FOREGROUND_SERVICE permission as reported by PermissionContext; below P the check is
            // skipped.
            if(notification != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || permissionContext.isPermissionAllowed(Manifest.permission.FOREGROUND_SERVICE))){
                EQLog.d(TAG, "Start service with notification:  "+notification);
                startForeground(NOTIFICATION_IDENTIFIER, notification);
            }
            else{
                EQLog.v(TAG, "Start standard background Service");
            }
        }
        return START_STICKY;
    }
}
