/*
 * AntennaDatabaseUpdater puts the antenna realm file "networkRealm" in place and then opens a
 * store on it. It copies either the file embedded in the app assets or a file previously
 * downloaded as "DownloadedAntennas". The version of the copied data is kept in default shared
 * preferences under "network_antenna_data_version" and decides whether a copy is needed. The
 * updater is also the DatabaseResetListener given to AntennaStore. A schema mismatch found while
 * the store is opened therefore calls onDatabaseReset again, which repeats the check. Before each
 * copy the old singleton store is dropped, and afterwards a new one is requested.
 */
package app.antenna.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.cache2.StringRes;
import app.antenna.data.realm.AntennaStore;
import app.antenna.data.realm.DatabaseResetListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AntennaDatabaseUpdater implements DatabaseResetListener {

    public static AntennaDatabaseUpdater instance;

    public Context context;
    public AntennaStore antennaStore;

    /**
     * The version check runs first, then a new store is obtained: it opens its file in the
     * background, so only once the file is in place.
     */
    public AntennaDatabaseUpdater(Context context) {
        this.context = context;
        // The updater reuses an existing store singleton. onDatabaseReset below may discard it and
        // create a new one.
        antennaStore = AntennaStore.instance;
        onDatabaseReset();
        // A store is created here only when onDatabaseReset neither found one nor created one.
        if (antennaStore == null) antennaStore = AntennaStore.getInstance(context, this);
    }

    @Override
    public void onDatabaseReset() {
        // check if freshly downloaded realm exists
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String dataVersion = prefs.getString("network_antenna_data_version", null);
        SharedPreferences default_prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = default_prefs.edit();
        // 0 means no download has been recorded, and the download branch below is then skipped.
        Long downloadedTimeStamp = default_prefs.getLong("compass_antennas_downloaded_timestamp", 0L);
        // The embedded file is copied when no version is saved. It is also copied when the saved
        // version is shorter than 5 characters and differs, ignoring case, from the embedded
        // version string. A downloaded version is a Long.toString timestamp, so any timestamp of
        // 10000 or more has 5 or more characters and is not replaced here.
        if (dataVersion == null || (dataVersion.length()<5 && dataVersion.compareToIgnoreCase(context.getString(StringRes.antenna_embedded_file_version)) != 0 )) {
            // embedded version
            // save data version
            saveDataVersion(null);

            // copy embedded realm into destination file
            if (antennaStore != null) synchronized (antennaStore) {
                // Clearing the static instance makes AntennaStore.getInstance build a new store
                // over the freshly copied file instead of returning the old one.
                AntennaStore.instance = null;
            }
            antennaStore = null;

            InputStream is = null;
            String realmFilePath = null;
            try {
                // The target name matches the realm name that AntennaRealmStore opens.
                File realmFile = new File(context.getFilesDir(), "networkRealm" );
                // try the assets first
                try {
                    is = context.getResources().getAssets().open(context.getString(StringRes.antenna_embedded_file));
                } catch (IOException e) {
                    // not found: fall back to the class loader
                    is = context.getClass().getClassLoader().getResourceAsStream("assets" +
                            File.separator + context.getString(StringRes.antenna_embedded_file));
                }

                FileOutputStream fos = new FileOutputStream(realmFile);
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop. Data is copied in chunks
                // of at most 1024 bytes.
                while ((length = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }
                fos.close();
                realmFilePath = realmFile.getAbsolutePath();
            } catch (IOException e) {
                // the data version stays unset
            }
            if (realmFilePath != null) {
                saveDataVersion(context.getString(StringRes.antenna_embedded_file_version));
            }
            // A store is requested even if the copy failed, so the caller always ends with a
            // non-null antennaStore.
            antennaStore = AntennaStore.getInstance(context, this);
            return;
        }

        // dataVersion is non-null here because the null case returned above. For example, a saved
        // version "5000000" with a downloaded timestamp of 5000001 triggers a copy of the
        // download, while a saved version "5000001" does not.
        if (downloadedTimeStamp!=0L &&
                dataVersion.compareToIgnoreCase(downloadedTimeStamp.toString()) != 0) {
            onNewDownloadedDatabase(downloadedTimeStamp);
        }
    }

    private void onNewDownloadedDatabase(long pDownloadedTimeStamp) {
        // save data version
        saveDataVersion(null);

        // copy downloaded realm into destination file
        if (antennaStore != null) synchronized (antennaStore) {
            AntennaStore.instance = null;
        }
        antennaStore = null;

        InputStream is = null;
        String realmFilePath = null;
        try {
            File realmFile = new File(context.getFilesDir(), "networkRealm" );

            is = null;
            try {
                File downloadedFile = new File(context.getFilesDir() + File.separator + "DownloadedAntennas");
                is = new FileInputStream( downloadedFile );
            } catch (FileNotFoundException e) {
                // The rethrow reaches the outer IOException catch, so a missing download leaves
                // the version cleared and still opens a store.
                throw e;
            }

            FileOutputStream fos = new FileOutputStream(realmFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            fos.close();
            realmFilePath = realmFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (realmFilePath != null) {
            // Storing the timestamp as the version makes the comparison in onDatabaseReset match
            // next time, so the same download is not copied twice.
            saveDataVersion(Long.toString(pDownloadedTimeStamp));
        }
        antennaStore = AntennaStore.getInstance(context, this);
    }

    /**
     * A null version is written with putString(key, null), which SharedPreferences treats as
     * removing the key. apply() writes asynchronously, but the in-memory value is updated at once.
     */
    public void saveDataVersion(String version) {
        SharedPreferences defaultValues = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefUpdateEditor = defaultValues.edit();
        prefUpdateEditor.putString("network_antenna_data_version", version);
        prefUpdateEditor.apply();
    }
}
