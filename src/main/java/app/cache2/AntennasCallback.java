/*
 * Saves a downloaded antennas file from a Retrofit response and records when it arrived.
 * onResponse returns early on a 304 network reply, streams a 200 body into the app files directory
 * under a fixed name, and only after a complete write opens that file once as a Realm and stores
 * the current time in the default shared preferences. The Context for all of this comes from the
 * AntennasManager passed to the constructor.
 */
package app.cache2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.orange.compass.data.model.persistence.NetworkRealmModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Antennas callback.
 */
public class AntennasCallback implements Callback<ResponseBody> {

    /**
     * Supplies the Context for the files directory, Realm init and preferences; its context field
     * must be set before a response arrives.
     */
    public final AntennasManager config;

    public AntennasCallback(AntennasManager config) {
        this.config = config;
    }

    @Override
    public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> retrofitReponse) {

        // Init
        okhttp3.Response httpResponse = null;
        // Stays false unless the whole body was copied, and it gates the Realm and timestamp step
        // below.
        boolean saved = false;

        // Handle 304 not modified
        if (retrofitReponse.raw() != null && retrofitReponse.raw().networkResponse() != null) {
            // OkHttp leaves networkResponse null when a reply came only from its cache, so
            // httpResponse then stays null.
            httpResponse = retrofitReponse.raw().networkResponse();
        }
        if (httpResponse != null && httpResponse.code() == 304) {
            return; // 304 not modified (N/A)
        }

        // Handle success 200: write the body to the antennas file
        if (retrofitReponse.code() == 200 && httpResponse != null) {
            ResponseBody body = retrofitReponse.body();
            try {
                // Each download overwrites the same file, and its name matches the Realm name set
                // below, so Realm opens exactly this file.
                File file = new File(config.context.getFilesDir() + File.separator + "DownloadedAntennas");
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    byte[] buffer = new byte[4096];
                    inputStream = body.byteStream();
                    outputStream = new FileOutputStream(file);
                    // Copies in 4096-byte chunks until read returns -1; a 10000-byte body takes
                    // writes of 4096, 4096 and 1808 bytes.
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            outputStream.flush();
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                    // Reached only when the loop ends without an IOException; an IOException
                    // thrown by close in the finally block still lands in the catch and resets
                    // saved.
                    saved = true;
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            } catch (IOException e) {
                saved = false;
            }
        }

        // Ack
        if (saved) {
            try {
                // Realm must be initialised with a Context before a RealmConfiguration is built.
                Realm.init(config.context);
                RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
                builder.directory(config.context.getFilesDir());
                builder.modules(new NetworkRealmModule());
                builder.name("DownloadedAntennas");
                // Opening and closing a DynamicRealm on the saved file makes Realm read it with
                // the NetworkRealmModule schema; if that throws, the catch skips the timestamp.
                DynamicRealm.getInstance(builder.build()).close();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(config.context);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // Milliseconds since the epoch at the moment the file was accepted.
                edit.putLong("compass_antennas_downloaded_timestamp", new Date().getTime());
                edit.commit();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onFailure(final Call<ResponseBody> call, final Throwable t) {
        // The message is only read into a local, so a failed call changes neither the file nor the
        // stored timestamp.
        String message = t.getMessage();
    }
}
