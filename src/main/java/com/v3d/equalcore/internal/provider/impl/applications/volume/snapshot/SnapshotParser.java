/*
 * Contract for reading a SnapshotRequest into a non-null Snapshot; parse may throw, so callers
 * must catch.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot;

import androidx.annotation.NonNull;

import com.v3d.equalcore.internal.provider.impl.applications.volume.snapshot.data.Snapshot;

public interface SnapshotParser {

    @NonNull
    Snapshot parse(@NonNull SnapshotRequest request) throws Exception;

    int getParsingMethod();
}
