package app.diag.ota;

import android.content.Context;

/**
 * Sends the APN configuration OTA request for the given payload (model id); the callback gets the
 * outcome.
 */
public class OtaRequestTask implements Runnable {
    public final Context context;
    public final String apnPayload;
    public final OtaCallback callback;

    public OtaRequestTask(Context context, String apnPayload, OtaCallback callback) {
        this.context = context;
        this.apnPayload = apnPayload;
        this.callback = callback;
    }

    @Override
    public void run() {
        new ApnConfigLauncher(context, apnPayload, callback).run();
    }
}
