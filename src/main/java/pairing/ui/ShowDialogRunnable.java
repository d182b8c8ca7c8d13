/*
 * When run, shows the dialog fixed at construction on the activity's support fragment manager. The
 * dialog is tagged with this class's simple name, so it can be found by that tag.
 */
package pairing.ui;

import evdalor.app.EvdaLorBaseActivity;
import e.a.e.h.ui.CommonAlertDialogFragment;

public final class ShowDialogRunnable implements Runnable {
    public final CommonAlertDialogFragment dialog;
    public final EvdaLorBaseActivity activity;

    public ShowDialogRunnable(CommonAlertDialogFragment dialog,
                              EvdaLorBaseActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void run() {
        dialog.show(activity.getSupportFragmentManager(), ShowDialogRunnable.class.getSimpleName());
    }
}
