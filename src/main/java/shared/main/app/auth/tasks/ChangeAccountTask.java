package shared.main.app.auth.tasks;

import androidx.fragment.app.Fragment;

import com.orange.wifiorange.R;

import e.a.e.h.ui.CommonAlertDialogFragment;

/**
 * Asks the user to confirm an account change; the fragment receives the answer as dialog id 2
 * (log out, then sign in again).
 */
public class ChangeAccountTask implements Runnable {

    public final Fragment fragment;

    public ChangeAccountTask(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            CommonAlertDialogFragment.newInstanceWithTarget(fragment, 0, 2, false,
                    fragment.getString(R.string.app_name), R.drawable.homepage_popin_illustration,
                    fragment.getString(R.string.authentication_change_account_dialog_message),
                    fragment.getString(R.string.authentication_unidentified_dialog_cancel),
                    fragment.getString(R.string.authentication_change_account_dialog_confirm), false,
                    R.color.supporting_blue).show(fragment.getParentFragmentManager(), "alert_dialog");
        }
    }
}
