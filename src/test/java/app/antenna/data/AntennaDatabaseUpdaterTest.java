package app.antenna.data;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.orange.evdalor.EvdaLorApp;

import app.antenna.data.realm.AntennaRealmStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AntennaDatabaseUpdaterTest {

    /** The store opens its realm on the io scheduler. */
    private static AntennaRealmStore source(AntennaDatabaseUpdater updater) throws InterruptedException {
        for (int i = 0; i < 1200 && updater.antennaStore.dataSource == null; i++) Thread.sleep(50);
        return updater.antennaStore.dataSource;
    }

    /** The embedded antennas come first; a later download replaces them, and the map finds its 3G/4G antennas. */
    @Test
    public void installsEmbeddedThenDownloadedAntennasAndQueriesTheArea() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(EvdaLorApp.appContext);
        prefs.edit().clear().commit();
        AntennaDatabaseUpdater first = new AntennaDatabaseUpdater(EvdaLorApp.appContext);
        assertEquals("1", prefs.getString("network_antenna_data_version", null));
        assertEquals(0, source(first).findInArea(-180, -90, 180, 90).size());

        try (FileWriter w = new FileWriter(new File(EvdaLorApp.appContext.getFilesDir(), "DownloadedAntennas"))) {
            w.write("{\"schemaVersion\":1,\"Antenna\":["
                    + "{\"adresse\":\"1 rue A\",\"etat3G\":true,\"latitude\":48.85,\"longitude\":2.35},"
                    + "{\"adresse\":\"2G only\",\"etat2G\":true,\"latitude\":48.86,\"longitude\":2.34},"
                    + "{\"adresse\":\"far\",\"etat4G\":true,\"latitude\":43.3,\"longitude\":5.37}]}");
        }
        prefs.edit().putLong("compass_antennas_downloaded_timestamp", 1700000000000L).commit();
        AntennaDatabaseUpdater.instance = new AntennaDatabaseUpdater(EvdaLorApp.appContext);
        assertEquals("1700000000000", prefs.getString("network_antenna_data_version", null));

        List<Antenna> found = source(AntennaDatabaseUpdater.instance).findInArea(2.0, 48.0, 3.0, 49.0);
        assertEquals(1, found.size());
        assertEquals("1 rue A", found.get(0).address);
        assertEquals(2, source(AntennaDatabaseUpdater.instance).findInArea(-180, -90, 180, 90).size());
    }
}
