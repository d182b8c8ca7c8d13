/*
 * Handles the reply to a communes archive request and hands the archive to a ZipExtractTask, which
 * fills the shared MapDataStore on its own thread. A 304 network reply is ignored once the
 * communes are ready. Otherwise control falls through to the 200 check.
 */
package app.map.data;

import android.util.Log;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommuneArchiveCallback implements Callback<ResponseBody> {

    public final MapDataStore store;

    public CommuneArchiveCallback(MapDataStore store) {
        this.store = store;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        response.code();
        // networkResponse() is null when OkHttp served the reply only from its cache, so such
        // replies are never extracted.
        okhttp3.Response okResponse = response.raw() == null ? null : response.raw().networkResponse();

        if (okResponse != null && okResponse.code() == 304) {
            if (store.communesReady) {
                return;
            }
        }

        if (response.code() == 200) {
            if (okResponse != null) {
                try {
                    // bytes() reads the whole body into memory on the callback thread before the
                    // new thread starts.
                    new Thread(new ZipExtractTask(store, response.body().bytes())).start();
                } catch (IOException e) {
                    Log.getStackTraceString(e);
                }
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.getMessage();
    }

}
