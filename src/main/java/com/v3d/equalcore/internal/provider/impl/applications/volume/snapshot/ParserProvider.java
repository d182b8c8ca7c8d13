/*
 * Chooses how per-application data volumes can be read. It asks AppOpsManager whether this package
 * holds usage-stats access, and only then builds a DatabaseSummaryParser on the system
 * NetworkStatsManager. resolveParsingMethod yields the method code and getSnapshotParser turns
 * that code into a parser; both share the context and a SubscriptionIdResolver created once in the
 * constructor.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot;

import android.app.AppOpsManager;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.v3d.equalcore.internal.provider.impl.applications.volume.SubscriptionIdResolver;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data.Snapshot;
import com.v3d.equalcore.internal.provider.impl.applications.volume.source.parser.database.DatabaseSummaryParser;

public class ParserProvider {

    public final Context context;
    public final SubscriptionIdResolver subscriptionIdResolver;

    public ParserProvider(@NonNull Context context) {
        this.context = context;
        this.subscriptionIdResolver = new SubscriptionIdResolver(context);
    }

    @Nullable
    public SnapshotParser getSnapshotParser() {

        // The check runs on every call, so access granted or revoked since the previous call takes
        // effect at once.
        int parsingMethod = resolveParsingMethod();

        switch (parsingMethod) {

            case Snapshot.PARSING_USAGE_ACCESS: {
                NetworkStatsManager networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
                if (networkStatsManager != null) {
                    return new DatabaseSummaryParser(networkStatsManager, subscriptionIdResolver);

                }
            }
            // Reached when access is missing, or by fall-through when the stats service is
            // unavailable, so callers must handle a null parser.
            default:
                return null;
        }
    }

    public int resolveParsingMethod() {
        if (hasUsageStatsAccess()) {
            return Snapshot.PARSING_USAGE_ACCESS;
        }
        return Snapshot.PARSING_NONE;
    }

    private boolean hasUsageStatsAccess() {

        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Zero is AppOpsManager.MODE_ALLOWED; any other mode, or a missing AppOpsManager, counts
        // as no access.
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName()) == 0;
    }
}
