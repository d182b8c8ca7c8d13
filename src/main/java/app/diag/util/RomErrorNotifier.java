package app.diag.util;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcast ROM API error messages.
 */
public class RomErrorNotifier {

    /**
     * SDK log tag
     */
    public static final String LOG_TAG = "DGM_SDK_" + RomErrorNotifier.class.getSimpleName();

    /**
     * Send broadcast.
     *
     * @param context the context
     * @param message the message
     * @param name    the error name
     */
    public static void sendRomApiError(Context context, String message, String name) {
        // The action string is what receivers must filter on to get these errors.
        Intent intent = new Intent("diagmobile.sdk.intent.action.ROM_API_ERROR");
        intent.putExtra("name", name);
        intent.putExtra("message", message);
        // Limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
