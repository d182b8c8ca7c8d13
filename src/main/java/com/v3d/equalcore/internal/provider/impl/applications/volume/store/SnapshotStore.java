/*
 * Persists snapshots as one JSON file per subscription id inside a given directory, using
 * JsonFileStore for reading and writing. save and load catch and log every exception, so a failed
 * write is silent to the caller and a failed read yields null. delete logs when the store reports
 * the file was not removed, and deleteAll clears every file whose name contains the shared prefix.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.store;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.services.netstat.JsonFileStore;

import java.io.File;
import java.io.FilenameFilter;

public class SnapshotStore {

    private final static String TAG = "V3D-APP-STATS";

    @NonNull
    public final File directory;

    public SnapshotStore(@NonNull File directory) {
        this.directory = directory;
    }

    /**
     * The name is the fixed prefix followed by the id and .json, so subscription 2 ends in _2.json
     * and each subscription keeps its own file.
     */
    private JsonFileStore<SnapshotHolder> openStore(int subscriptionId) {
        return new JsonFileStore<>(
                new File(
                        directory,
                        "com.v3d.equalcore.app_volume_data_" + subscriptionId + ".json"
                )
        );
    }

    public void save(@NonNull SnapshotHolder snapshotHolder) {
        EQLog.v(TAG, "save()");

        try {
            JsonFileStore<SnapshotHolder> store = openStore(snapshotHolder.getSnapshot().getSubscriptionId());
            store.save(snapshotHolder);
        } catch (Exception e) {
            EQLog.e(TAG, e, "Failed to persist app vol data");
        }
    }

    @Nullable
    public SnapshotHolder load(int subscriptionId) {
        SnapshotHolder snapshotHolder = null;
        try {
            JsonFileStore<SnapshotHolder> store = openStore(subscriptionId);
            // snapshotHolder stays null if opening or loading throws.
            snapshotHolder = store.load(SnapshotHolder.class);
        } catch (Exception e) {
            EQLog.e(TAG, e, "Failed to load app vol persisted data");
        }

        return snapshotHolder;
    }

    public void delete(int subscriptionId) {
        JsonFileStore<SnapshotHolder> store = openStore(subscriptionId);
        if (!store.delete()) {
            EQLog.i(TAG, "Couldn't delete app vol persisted data");
        }
    }

    public void deleteAll() {
        File[] files = directory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Matches the prefix without any id, so files of every subscription, and any other
                // name containing it, are removed.
                return filename.contains("com.v3d.equalcore.app_volume_data");
            }
        });

        if (files != null) {
            for (File file : files) {
                if (!file.delete()) {
                    // A file that cannot be removed now is scheduled for removal when the JVM
                    // exits.
                    file.deleteOnExit();
                }
            }
        }
    }
}
