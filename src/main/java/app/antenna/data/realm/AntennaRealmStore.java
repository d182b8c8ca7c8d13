package app.antenna.data.realm;

import android.content.Context;

import com.orange.compass.data.model.persistence.NetworkRealmModule;

import io.realm.RealmQuery;
import io.realm.internal.TableQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.antenna.data.Antenna;

import m.d.l_2;
import m.d.n_2;
import m.d.t;
import m.d.u;
import m.d.x;

/**
 * Realm store of the antennas.
 */
public class AntennaRealmStore extends RealmSetup {

    public AntennaRealmStore(Context context, Callback2 callback) {
        super(context, callback, "networkRealm", new NetworkRealmModule());
    }

    /**
     * finds the 3G or 4G antennas in bounds and copies them out of the realm.
     */
    public List<Antenna> findAntennasInBounds(double latitudeNorthEast, double longitudeNorthEast, double latitudeSouthWest, double longitudeSouthWest) {
        n_2 realm = n_2.i(realmConfig);
        realm.a();

        RealmQuery boundsQuery = new RealmQuery<>(realm, Antenna.class);
        boundsQuery.a("longitude", latitudeNorthEast, latitudeSouthWest);
        boundsQuery.a("latitude", longitudeNorthEast, longitudeSouthWest);
        x inBounds = boundsQuery.c();

        // query on the results in bounds: etat3G or etat4G
        inBounds.c.a();
        Class resultClass = inBounds.d;
        RealmQuery freeSpectrumQuery;
        if (resultClass == null) {
            freeSpectrumQuery = new RealmQuery<>(inBounds, inBounds.e);
        } else {
            freeSpectrumQuery = new RealmQuery<>(inBounds, resultClass);
        }
        // The or-call between the two equality conditions joins them, so an antenna in bounds
        // matches when either etat3G or etat4G is true.
        freeSpectrumQuery.b("etat3G", Boolean.TRUE);
        freeSpectrumQuery.b.a();
        TableQuery tableQuery = freeSpectrumQuery.c_4;
        tableQuery.nativeOr(tableQuery.d);
        tableQuery.e = false;
        freeSpectrumQuery.b("etat4G", Boolean.TRUE);
        l_2 results = freeSpectrumQuery.c();

        // copy each result out of the realm
        List list = new ArrayList<>();
        results.size();
        // A null entry, an entry that is not a valid managed object, or a dynamic object stops the
        // loop with IllegalArgumentException.
        for (int i = 0; i < results.size(); i++) {
            t entry = (t) results.get(i);
            if (entry == null) {
                throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
            }
            if (!(entry instanceof m.d.g0.l_2) || !u.d(entry)) {
                throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
            }
            if (entry instanceof m.d.e_2) {
                throw new IllegalArgumentException("DynamicRealmObject cannot be copied from Realm.");
            }
            // Each entry gets a fresh map, so entries are not shared between copies.
            HashMap map = new HashMap<>();
            realm.a();
            list.add(realm.e_4.j.c(entry, Integer.MAX_VALUE, map));
        }
        realm.close();
        return list;
    }
}
