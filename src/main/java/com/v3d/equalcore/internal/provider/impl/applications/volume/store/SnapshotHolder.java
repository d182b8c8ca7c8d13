/*
 * Wraps one Snapshot as the unit that SnapshotStore writes to and reads from its JSON file.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.store;

import androidx.annotation.NonNull;

import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data.Snapshot;

public class SnapshotHolder {

    public final Snapshot snapshot;

    public SnapshotHolder(@NonNull Snapshot snapshot) {
        this.snapshot = snapshot;
    }

    @NonNull
    public Snapshot getSnapshot() {
        return snapshot;
    }
}
