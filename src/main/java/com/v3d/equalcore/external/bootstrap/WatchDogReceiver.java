/*
 * On every broadcast it receives, builds a permission context from the receiving context and asks
 * a new TriggerManager to commit the triggers it reports as missing.
 */
package com.v3d.equalcore.external.bootstrap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.v3d.equalcore.internal.task.TriggerManager;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

/**
 * This receiver commits pending triggers
 */
public class WatchDogReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        PermissionContext permissionContext = new PermissionContext(context) ;
        //Commit all pending triggers
        new TriggerManager(context, permissionContext).commitMissing();
    }
}
