/*
 * Unpacks a downloaded zip archive from memory on a background thread. The communes4g.json entry
 * goes into the settings preferences as a string under the key communes. Every other entry is
 * written as a file in the app's files directory. After the entries are read, the shared store's
 * communesReady flag is set, which CommuneArchiveCallback checks.
 */
package app.map.data;

import android.content.SharedPreferences;
import android.os.Process;

import com.orange.evdalor.EvdaLorApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import settings.prefs.SettingsStore;

public class ZipExtractTask implements Runnable {

    public final MapDataStore store;
    public final byte[] zipBytes;

    public ZipExtractTask(MapDataStore store, byte[] zipBytes) {
        this.store = store;
        this.zipBytes = zipBytes;
    }

    @Override
    public void run() {
        // Lowers this thread's priority so unpacking yields to foreground work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        ZipInputStream zis = null;

        try {
            zis = new ZipInputStream(new ByteArrayInputStream(zipBytes));
            ZipEntry ze;

            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                // read returns -1 at the end of the current entry, not the archive, so each entry
                // is buffered whole before it is stored.
                while ((count = zis.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, count);
                }
                byte[] bytes = outputStream.toByteArray();

                if (filename.equals("communes4g.json")) {
                    SettingsStore settingsStore = SettingsStore.getInstance(EvdaLorApp.appContext);
                    SharedPreferences.Editor editor = settingsStore.preferences.edit();
                    // new String(bytes) decodes with the platform default charset, UTF-8 on
                    // Android.
                    editor.putString("communes", new String(bytes));
                    // apply writes to disk asynchronously and reports no failure.
                    editor.apply();
                    continue;
                }

                FileOutputStream fos = null;

                try {
                    File filesDir = EvdaLorApp.appContext.getFilesDir();
                    // An entry named ../x resolves outside filesDir and fails the prefix check
                    // below. The added separator also rejects a sibling directory whose name
                    // merely starts the same.
                    File file = new File(filesDir, filename);
                    // Skips entries that would land outside the files directory
                    if (!file.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    String message = "Saving " + file;

                    fos = new FileOutputStream(file);
                    fos.write(bytes);
                } catch (Exception e) {
                    // A file that can't be written is skipped
                } finally {
                    if (fos != null) {
                        // An IOException from close leaves through the outer catch, which stops
                        // extraction and skips the ready flag.
                        fos.close();
                    }
                }
            }

            // Reached after every entry, even when some were skipped or failed to write.
            store.communesReady = true;
        } catch (IOException ioe) {
            // An unreadable archive leaves the communes not ready
        } finally {
            try {
                if (zis != null) {
                    zis.close();
                }
            } catch (IOException e) { /* ignored */ }
        }
    }

}
