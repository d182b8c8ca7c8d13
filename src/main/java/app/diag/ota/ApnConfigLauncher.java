package app.diag.ota;

import android.content.Context;

/**
 * Launch APN code OTA request.
 */
public final class ApnConfigLauncher implements Runnable {

    /**
     * The context.
     */
    public final Context context;
    /**
     * The callback.
     */
    public final OtaCallback callback;

    public final String apnPayload;

    /**
     * Constructor.
     *
     * @param context  the context
     * @param apnPayload  the APN configuration payload
     * @param callback the callback
     */
    public ApnConfigLauncher(Context context, String apnPayload, OtaCallback callback) {
        this.context = context;
        this.apnPayload = apnPayload;
        this.callback = callback;
    }

    /**
     * A new task is built on each run, since an AsyncTask instance can only execute once. The
     * payload is passed through unchanged.
     */
    @Override
    public void run() {
        ApnConfigTask requestTask = new ApnConfigTask(context, apnPayload, callback);
        requestTask.execute();
    }
}
