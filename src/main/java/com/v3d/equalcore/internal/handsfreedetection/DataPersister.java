package com.v3d.equalcore.internal.handsfreedetection;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.internal.utils.ObjectCache;

import java.io.Serializable;

/**
 * Persist the given data so it can be loaded again later.
 *
 * @param <T> the type of data that needs to be stored.
 */
public class DataPersister<T extends Serializable> {

    /**
     * Every persister for the same service shares this key, so they overwrite one another's saved
     * object.
     */
    public final String key;
    public final Context context;

    /**
     * Default constructor.
     *
     * @param context the application context.
     * @param service the service to which the data belongs to.
     */
    public DataPersister(Context context, EQService service) {
        this.context = context;
        // For example, a service whose name() is X gives "com.v3d.eqcore.data_persister_X.save".
        this.key = "com.v3d.eqcore.data_persister_" + service.name() + ".save";
    }

    /**
     * Save the given data to the cache on the device, so it can be retrieved later.
     *
     * @param dataToPersist the data to save
     */
    public void save(T dataToPersist) {

        // Logs the object's toString, so whatever that prints ends up in the verbose log.
        EQLog.v("DataPersister", "saveCurrentData(" + dataToPersist + ")");
        ObjectCache.save(context, key, dataToPersist, false);
    }

    /**
     * Loads data from the cache, if any, and returns it.
     *
     * @return an instance of T if found, null otherwise.
     */
    public T load() {
        EQLog.d("DataPersister", "loadCurrentData()");
        // With nothing cached under the key this returns null instead of trying a load.
        if (ObjectCache.isCached(context, key)) {
            // Unchecked cast: because of erasure, a stored object of another type fails with
            // ClassCastException where the caller uses it, not here.
            return (T) ObjectCache.load(context, key);
        }
        EQLog.d("DataPersister", "Didn't find existing file");
        return null;
    }

    /**
     * Delete the given data from the device cache storage.
     *
     * @return the result of the cache deletion.
     */
    public boolean delete() {
        EQLog.d("DataPersister", "deleteCurrentData()");
        return ObjectCache.deleteCache(context, key);
    }
}
