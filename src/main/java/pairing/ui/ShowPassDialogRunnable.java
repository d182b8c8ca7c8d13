package pairing.ui;

import com.orange.evdalor.pairing.ui.PassWifiActivity;

/**
 * The dialog is read from activity.pairingPopup when run, not at construction.
 */
public class ShowPassDialogRunnable implements Runnable {
    public final PassWifiActivity activity;

    public ShowPassDialogRunnable(PassWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pairingPopup.show(activity.getSupportFragmentManager(), ShowPassDialogRunnable.class.getSimpleName());
    }
}
