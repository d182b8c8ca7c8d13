/*
 * Runs login UI actions behind a connectivity check and shows dialogs as tagged fragments.
 * showNetworkDialog either runs the caller's action or shows an airplane or no-network dialog.
 * Every dialog goes through showDialog, which first dismisses whatever dialog holds the same tag.
 * ConfirmationDialog receives its message and callbacks as plain fields set by
 * showConfirmationAlertDialog.
 */
package com.orange.authentication.manager.ui.v;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.orange.authentication.manager.R;
import com.orange.authentication.manager.ui.ButtonStyles;
import com.orange.authentication.manager.ui.ConnectivityUtils;
import com.orange.authentication.manager.ui.fragment.WasSimpleDialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LoginDialogHelper {

    public static String processTagKey = "extra_process_tag";
    public static String noNetworkTag = "no_network";
    public static String airplaneTag = "airplane";
    public static final LoginDialogHelper INSTANCE = new LoginDialogHelper();

    /**
     * Airplane mode with Wi-Fi off is checked first and takes precedence, so the connectivity
     * check is never reached in that case. Otherwise a connected network runs exec and returns
     * without any dialog, and only the remaining case shows the no-network dialog. In both dialog
     * cases nonetwork runs right after the dialog is requested, not when the user closes it.
     */
    public final void showNetworkDialog(FragmentManager fragmentManager,
                                        Context applicationContext,
                                        Function0<Unit> exec,
                                        Function0<Unit> nonetwork) {
        WasSimpleDialogFragment dialog;
        String dialogTag;

        if (ConnectivityUtils.Companion.isAirplaneModeWithWifiOff(applicationContext)) {
            dialog = WasSimpleDialogFragment.companion.airplaneDialog(applicationContext);
            dialogTag = airplaneTag;
        } else if (ConnectivityUtils.Companion.isNetworkConnected(applicationContext)) {
            exec.invoke();
            return;
        } else {
            dialog = WasSimpleDialogFragment.companion.noNetworkDialog(applicationContext);
            dialogTag = noNetworkTag;
        }

        showDialog(fragmentManager, dialog, dialogTag);
        nonetwork.invoke();
    }

    /**
     * A repeated call with the same tag replaces the earlier dialog instead of stacking another.
     * With a null fragmentManager nothing is dismissed or shown.
     */
    public final void showDialog(FragmentManager fragmentManager,
                                 DialogFragment dialog, String tag) {
        dismissDialog(fragmentManager, tag);
        if (fragmentManager != null) {
            dialog.show(fragmentManager, tag);
        }
    }

    /**
     * Only a fragment that is a DialogFragment is dismissed; a missing tag, or another fragment
     * type under that tag, is left alone.
     */
    public final void dismissDialog(FragmentManager fragmentManager, String tag) {
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }
        }
    }

    public final String getProcessTagKey() {
        return processTagKey;
    }

    /** Asks the user to confirm: confirm runs on OK, cancel on "Annuler" or when the dialog is cancelled. */
    public static void showConfirmationAlertDialog(FragmentManager fragmentManager, Context context,
                                                   Function0<Unit> confirm, Function0<Unit> cancel) {
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.message = context.getString(R.string.wass_password_lost_confirm_message);
        dialog.confirm = confirm;
        dialog.cancel = cancel;
        INSTANCE.showDialog(fragmentManager, dialog, "confirmation");
    }

    /**
     * The callbacks live in fields rather than fragment arguments, so a dialog recreated by the
     * system has none. onCreateDialog and onCancel check for that case.
     */
    public static final class ConfirmationDialog extends DialogFragment {
        String message;
        Function0<Unit> confirm;
        Function0<Unit> cancel;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (confirm == null) {
                // Recreated after the process died: the callbacks are gone
                dismiss();
            }
            return new AlertDialog.Builder(requireContext(), ButtonStyles.styler.getDialogTheme()).setMessage(message)
                    .setPositiveButton(R.string.wass_dialog_default_button, (d, which) -> confirm.invoke())
                    .setNegativeButton(R.string.wass_manage_delete_dialog_button_cancel, (d, which) -> cancel.invoke()).create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            // The null check covers a recreated dialog, whose callbacks are null. The negative
            // button does not pass through here; it calls cancel directly from its own listener.
            if (cancel != null) {
                cancel.invoke();
            }
        }
    }
}
