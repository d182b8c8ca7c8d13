/*
 * AntennaRealmStore opens the "networkRealm" file with the network realm module through
 * RealmSetup. It answers bounding-box queries for antennas that have 3G or 4G.
 */
package app.antenna.data.realm;

import android.content.Context;

import com.orange.compass.data.model.persistence.NetworkRealmModule;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

import app.antenna.data.Antenna;


/**
 * Realm store of the antennas.
 */
public class AntennaRealmStore extends RealmSetup {

    public AntennaRealmStore(Context context, DatabaseResetListener callback) {
        super(context, callback, "networkRealm", new NetworkRealmModule());
    }

    /**
     * finds the 3G or 4G antennas in the longitude/latitude window and copies them out of the realm.
     */
    public List<Antenna> findInArea(double minLongitude, double minLatitude, double maxLongitude, double maxLatitude) {
        // Each query opens its own Realm from realmConfig and closes it before returning. The
        // results are copied out first, so the returned objects stay usable after close.
        Realm realm = Realm.getInstance(realmConfig);
        // between is inclusive at both ends, so antennas exactly on the box edge are returned.
        RealmResults<Antenna> inBounds = realm.where(Antenna.class)
                .between("longitude", minLongitude, maxLongitude)
                .between("latitude", minLatitude, maxLatitude)
                .findAll();
        // This second query narrows the in-box results to antennas where has3G or has4G is true.
        // Antennas with only 2G are dropped.
        RealmResults<Antenna> results = inBounds.where().equalTo("has3G", Boolean.TRUE).or().equalTo("has4G", Boolean.TRUE).findAll();
        List<Antenna> list = realm.copyFromRealm(results);
        realm.close();
        return list;
    }
}
