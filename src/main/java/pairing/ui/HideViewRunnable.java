/*
 * When run, hides the activity's buySpinner with GONE, so the spinner also gives up its layout
 * space.
 */
package pairing.ui;

import com.orange.evdalor.pairing.ui.PassWifiActivity;

import android.view.View;

public class HideViewRunnable implements Runnable {
    public final PassWifiActivity activity;

    public HideViewRunnable(PassWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.buySpinner.setVisibility(View.GONE);
    }
}
