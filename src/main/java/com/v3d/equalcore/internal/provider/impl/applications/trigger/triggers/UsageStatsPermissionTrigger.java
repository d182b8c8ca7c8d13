package com.v3d.equalcore.internal.provider.impl.applications.trigger.triggers;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import com.v3d.equalcore.internal.provider.impl.applications.trigger.TriggerLifecycle;
import com.v3d.equalcore.internal.provider.impl.applications.trigger.TriggerListener;

/**
 * Reports whether the app may read the usage statistics (PACKAGE_USAGE_STATS), at start and on
 * each change of the grant.
 */
public class UsageStatsPermissionTrigger implements TriggerLifecycle, AppOpsManager.OnOpChangedListener {

    private final Context context;
    private final TriggerListener listener;
    private final AppOpsManager appOps;

    public UsageStatsPermissionTrigger(Context context, TriggerListener listener) {
        this.context = context;
        this.listener = listener;
        this.appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    }

    public static boolean isGranted(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    @Override
    public void start() {
        if (appOps != null) {
            appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, context.getPackageName(), this);
        }
        listener.onUsageStatsPermissionChanged(isGranted(context));
    }

    @Override
    public void stop() {
        if (appOps != null) {
            appOps.stopWatchingMode(this);
        }
    }

    @Override
    public void onOpChanged(String op, String packageName) {
        listener.onUsageStatsPermissionChanged(isGranted(context));
    }
}
