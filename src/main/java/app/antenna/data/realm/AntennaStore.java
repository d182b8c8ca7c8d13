/*
 * AntennaStore is a lazily created singleton store whose dataSource is filled asynchronously by
 * the AntennaStoreBase constructor.
 */
package app.antenna.data.realm;

import android.content.Context;

/**
 * This class handles Antennas from Realm
 *
 */

public class AntennaStore extends AntennaStoreBase {

    public static AntennaStore instance;

    /**
     * dataSource stays null until the background task started in the constructor has finished
     * building the realm store.
     */
    public AntennaRealmStore dataSource;

    public AntennaStore(Context context, DatabaseResetListener listener) {
        super(context, listener);
    }

    /**
     * The listener is used only when the instance is first created. Later calls return the
     * existing store and ignore their arguments.
     */
    public synchronized static AntennaStore getInstance(Context context, DatabaseResetListener listener) {
        if (instance ==null)
            instance  = new AntennaStore(context, listener);
        return instance;
    }
}
