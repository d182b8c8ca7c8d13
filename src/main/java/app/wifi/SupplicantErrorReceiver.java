/*
 * Receiver that sets a public flag when a broadcast carries an int supplicantError extra other
 * than -1; nothing here resets the flag.
 */
package app.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SupplicantErrorReceiver extends BroadcastReceiver {

    public boolean supplicantErrorSeen = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra("supplicantError", -1) != -1) {
            // remember that the supplicant reported an error
            supplicantErrorSeen = true;
        }
    }
}
