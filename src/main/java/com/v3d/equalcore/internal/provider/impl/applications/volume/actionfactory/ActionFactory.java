package com.v3d.equalcore.internal.provider.impl.applications.volume.actionfactory;

import android.content.Context;

import com.v3d.equalcore.internal.provider.impl.applications.volume.action.actions.DbClearTask;
import com.v3d.equalcore.internal.provider.impl.applications.volume.action.actions.SnapshotDeltaActionTask;
import com.v3d.equalcore.internal.provider.impl.applications.volume.action.actions.UpdateActionDb;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.ApplicationVolumeSample;
import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.SnapshotParser;
import com.v3d.equalcore.internal.provider.impl.applications.volume.store.SnapshotStore;
import com.v3d.equalcore.internal.provider.sim.identifier.trigger.ThrowingSupplier;
import com.v3d.equalcore.internal.utils.OptionalValue;

import java.util.ArrayList;

/**
 * Maps an action type to the task that builds the volume samples for one snapshot run.
 */
public class ActionFactory {

    /**
     * Create the action for snapshots from the given action's type.
     *
     * @param actionType     action's type
     * @param context
     * @param parser         snapshot parser
     * @param snapshotDb     snapshot storage
     * @param currentVersion
     * @param appName        application's name
     * @param isScreenOn
     * @return an action based on snapshot, or null for an unknown action's type
     */
    public ThrowingSupplier<ArrayList<ApplicationVolumeSample>> create(final int actionType, final Context context, final SnapshotParser parser, final SnapshotStore snapshotDb, final int currentVersion, final OptionalValue<String> appName, final OptionalValue<Boolean> isScreenOn) {
        // Returns null for any type not listed, so callers must check before invoking the
        // supplier.
        switch (actionType) {
            case 600: {
                // Type 600 is the only one that builds a delta-only task.
                return createSingleTaskAction(context, parser, snapshotDb, true, currentVersion, appName);
            }

            case 500: {
                // Removes the stored snapshot for currentVersion before the task is built. The
                // task then starts from an empty store for that version.
                snapshotDb.delete(currentVersion);
            }
            // No break
            case 100:
            case 200:
            case 300:
            case 400:
            case 700:
            case 950: {
                // Type 500 reaches this line after its delete and gets the same full task as the
                // types listed here.
                return createSingleTaskAction(context, parser, snapshotDb, false, currentVersion, appName);
            }

            case 1000: {
                // Type 1000 does not use the parser or the appName.
                return new DbClearTask(snapshotDb, currentVersion);
            }
            default:
                return null;
        }
    }

    /**
     * Create the action matching the parser's parsing method.
     *
     * @param context
     * @param parser         snapshot parser
     * @param snapshotDb     snapshot storage
     * @param onlyDelta
     * @param currentVersion
     * @param appName        application's name
     * @return the action, or null for an unknown parsing method
     */
    private ThrowingSupplier<ArrayList<ApplicationVolumeSample>> createSingleTaskAction(final Context context, final SnapshotParser parser, final SnapshotStore snapshotDb, final boolean onlyDelta, final int currentVersion, final OptionalValue<String> appName) {
        // The parser's parsing method picks the task class. Methods 1, 2 and 4 share one class,
        // and 3 uses the other.
        switch (parser.getParsingMethod()) {
            case 1:
            case 2:
            case 4: {
                return new SnapshotDeltaActionTask(context, currentVersion, appName.getValue(), parser, snapshotDb, onlyDelta);
            }
            case 3: {
                return new UpdateActionDb(context, currentVersion, appName.getValue(), parser, snapshotDb, onlyDelta);
            }

        }
        // Any other parsing method yields null, and create() passes that null on to its caller.
        return null;
    }

}
