/*
 * Keeps the speed test history in an encrypted file in internal storage and mirrors it in a static
 * cache. load rereads the file only when isStale finds the cache missing or older than the file,
 * and returns a new history object stamped with the current time. save turns a history into JSON,
 * encrypts it, writes the file, and on success replaces the cache and posts a list-modified event.
 */
package app.speedtest.history.storage;

import android.content.Context;

import com.google.gson.Gson;
import com.orange.evdalor.speedtest.model.test.TestResultHistory;

import app.diag.ota.DeviceUtils;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.SpeedTestListModifiedEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import javax.crypto.SecretKey;

/**
 * Caches and retrieves the test history from disk
 *
 */
public final class TestHistoryStore {

	/**
	 * Shared by load and save so both use the same JSON mapping.
	 */
	public static Gson gson = new Gson();

	// Last history loaded from or saved to the storage
	public static TestResultHistory cache = null;

	/**
	 * A null history is always stale. Otherwise the file's last-modified time is compared with the
	 * history's stamp. A null context or a missing file leaves the file time at -1, so the history
	 * counts as fresh. For example, a cache stamped 1000 against a file modified at 1500 is stale.
	 */
	public static boolean isStale(Context context, TestResultHistory memory) {
		long mf = -1;
		long mm = -1;
		if (null == memory) return true;
		mm = memory.getTimeStamp();
		boolean result = false;
		if (null != context) {
			File internalStorageDir = DeviceUtils.getInternalFilesDir(context);
			File storage = new File(internalStorageDir, "testhistory.data");
			if (storage.exists()) mf = storage.lastModified();
		}
		if (mf > mm) result = true;
		return result;
	}

	public static TestResultHistory load(Context context) {
		if (isStale(context, cache)) { // reload from storage
			SecretKey sk = DeviceUtils.getSecretKey(context, "TEST_HISTORY_KEY");
			String input = null;
			StringBuilder builder = new StringBuilder();
			InputStream dais = DeviceUtils.openInternalFileInput(context, "testhistory.data");
			// A null stream skips reading, so input stays null.
			boolean again = (null != dais);
			if (null != dais) {
				InputStreamReader isr = new InputStreamReader(dais, Charset.forName("UTF-8"));
				char[] local = new char[128];
				while (again) {
					try {
						int nc = isr.read(local);
						if (nc != -1) {
							builder.append(local, 0, nc);
						} else {
							again = false;
						}
					} catch (IOException ioe) {
						// A read error ends the loop but keeps the text gathered so far.
						break;
					}
				}
				try {
					input = DeviceUtils.decryptBase64Aes(sk, builder.toString());
				} catch (Exception e) {
					// The history cannot be read: a new one is created below
				}
			}
			if (null != dais) {
				try {
					dais.close();
				} catch (IOException ioe) {
					// Nothing to do
				}
			}
			TestResultHistory result = null;
			try {
				// Input is null when the file is missing or cannot be decrypted. Gson then returns
				// null, and an empty history is built below.
				result = gson.fromJson(input, TestResultHistory.class);
			} catch (Exception e) {
				// Invalid content: a new history is created below
			}
            if (null == result) {
                // Bootstrap the history if empty
                result = new TestResultHistory();
            }
            // Stamping with the current time keeps the cache newer than the file until the file is
            // written again.
            result.setTimeStamp(System.currentTimeMillis());
			cache = result;
		}
		// Callers get a new wrapper rather than the cache object itself.
		TestResultHistory result = new TestResultHistory();
		result.setHistory(cache.getHistory()); // new history object filled in with cache's content
		result.setTimeStamp(System.currentTimeMillis());
		return result;
	}

	public static boolean save(Context context, TestResultHistory history) {
		String historyJson = gson.toJson(history);
		SecretKey sk = DeviceUtils.getSecretKey(context, "TEST_HISTORY_KEY");
		OutputStream daos = DeviceUtils.openInternalFileOutput(context, "testhistory.data");
		boolean result = (null != daos);
		if (result && null != historyJson) {
			OutputStreamWriter osr = new OutputStreamWriter(daos, Charset.forName("UTF-8"));
			String output64 = null;
			try {
				output64 = DeviceUtils.encryptAesToBase64(sk, historyJson);
			} catch (Exception e) {
				result = false;
			}
			if (result) {
				try {
					osr.write(output64);
					osr.close();
				} catch (IOException ioe) {
					result = false;
				}
			}
		} else {
			result = false;
		}
		// The cache and event change only after a complete write. Any failure returns false and
		// leaves the previous cache.
		if (result) {
			history.setTimeStamp(System.currentTimeMillis());
			cache = history;
            // Notify the change of the speed test list
            MainThreadBus.getInstance().post(new SpeedTestListModifiedEvent());
		}
		return result;
	}

}
