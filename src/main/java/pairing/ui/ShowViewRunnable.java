/*
 * When run, makes the activity's buySpinner visible again; HideViewRunnable hides it.
 */
package pairing.ui;

import com.orange.evdalor.pairing.ui.PassWifiActivity;

import android.view.View;

public class ShowViewRunnable implements Runnable {
    public final PassWifiActivity activity;

    public ShowViewRunnable(PassWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.buySpinner.setVisibility(View.VISIBLE);
    }
}
