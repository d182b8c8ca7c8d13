package app.diag.ota;

import android.content.Context;

/**
 * Launch OTA capabilities request.
 */
public final class CapabilitiesLauncher implements Runnable {

    /**
     * The context.
     */
    public final Context context;
    /**
     * The callback.
     */
    public final OtaCallback callback;

    /**
     * Constructor.
     *
     * @param context  the context
     * @param callback the callback
     */
    public CapabilitiesLauncher(Context context, OtaCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * A new task is built on each run, since an AsyncTask instance can only execute once.
     */
    @Override
    public void run() {
        CapabilitiesFetchTask requestTask = new CapabilitiesFetchTask(context, callback);
        requestTask.execute();
    }
}
