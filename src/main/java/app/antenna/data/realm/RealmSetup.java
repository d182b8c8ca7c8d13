package app.antenna.data.realm;

import android.content.Context;

import io.realm.internal.OsObjectStore;

import m.d.n_2;
import m.d.q_2;

/**
 * Base for stores backed by one realm file. It builds realmConfig and reports a schema version
 * other than the expected one to the callback.
 */
public abstract class RealmSetup {
    /**
     * Configuration of the realm; realm instances are opened from it when needed.
     */
    public q_2 realmConfig;

    /**
     * Initialize Realm
     *
     * @param context
     * @param callback  notified when the stored schema version differs
     * @param realmFile - networkRealm
     * @param nameSpace - NetworkRealmModule
     */
    public RealmSetup(Context context, Callback2 callback, String realmFile, Object nameSpace) {
        // Initialize Realm.
        n_2.n(context);

        // read the schema version of the existing realm file
        q_2.a_2 tmpBuilder = new q_2.a_2(m.d.a_2.j);
        tmpBuilder.d(nameSpace);
        tmpBuilder.e(realmFile);
        q_2 tmpRealmConfig = tmpBuilder.b();

        // The stored version is read with a configuration that sets none, before the versioned
        // configuration is built.
        m.d.a_2 tmpRealm = m.d.d.h(tmpRealmConfig);
        long currentRealmVersion = OsObjectStore.a(tmpRealm.g);
        tmpRealm.close();

        q_2.a_2 builder = new q_2.a_2(m.d.a_2.j);
        builder.d(nameSpace);
        builder.e(realmFile);

        /** reference of the realm version */
        long realmVersion = 1;
        builder.f(realmVersion);
        realmConfig = builder.b();

        // On failure, an identical configuration is built and opened once more. A second failure
        // propagates out of the constructor.
        try {
            n_2 realm = n_2.i(realmConfig);
            realm.close();
        } catch (Exception e) {
            if (realmConfig != null) {
                realmConfig = null;
            }
            builder = new q_2.a_2(m.d.a_2.j);
            builder.d(nameSpace);
            builder.e(realmFile);
            /** reference of the realm version */
            builder.f(realmVersion);
            realmConfig = builder.b();
            n_2 realm = n_2.i(realmConfig);
            realm.close();
        }

        // -1 also differs from 1, so any stored version except 1 runs the callback synchronously
        // on this thread.
        if (currentRealmVersion == -1 || currentRealmVersion != realmVersion) {
            if (callback != null) callback.onDatabaseReset();
        }
    }
}
