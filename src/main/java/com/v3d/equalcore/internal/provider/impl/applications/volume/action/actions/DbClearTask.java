/*
 * Asks the snapshot store to delete according to days and returns an empty sample list, so cleanup
 * runs through the same ThrowingSupplier interface as the volume tasks. Store errors propagate out
 * of compute.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.action.actions;

import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.ApplicationVolumeSample;
import com.v3d.equalcore.internal.provider.impl.applications.volume.store.SnapshotStore;
import com.v3d.equalcore.internal.provider.sim.identifier.trigger.ThrowingSupplier;

import java.util.ArrayList;

public class DbClearTask implements ThrowingSupplier<ArrayList<ApplicationVolumeSample>> {

    public final SnapshotStore storage;
    public final int days;

    public DbClearTask(SnapshotStore store, int days) {
        this.storage = store;
        this.days = days;
    }

    @Override
    public ArrayList<ApplicationVolumeSample> compute() throws Exception {
        storage.delete(days);
        return new ArrayList<>();
    }

}
