package com.orange.authentication.manager.ui.v;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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
     * Airplane mode is checked before connectivity, so it gets its own dialog whatever network
     * state is reported. exec runs only when a network is available. Otherwise a dialog is shown
     * first and nonetwork runs after it.
     */
    public final void showNetworkDialog(FragmentManager fragmentManager,
                                        Context applicationContext,
                                        Function0<Unit> exec,
                                        Function0<Unit> nonetwork) {
        WasSimpleDialogFragment dialog;
        String dialogTag;

        if (ConnectivityUtils.isAirplaneModeEnabled(applicationContext)) {
            dialog = WasSimpleDialogFragment.Companion.newAirplaneModeDialog(applicationContext);
            dialogTag = airplaneTag;
        } else if (ConnectivityUtils.isNetworkAvailable(applicationContext)) {
            exec.invoke();
            return;
        } else {
            dialog = WasSimpleDialogFragment.Companion.newNoNetworkDialog(applicationContext);
            dialogTag = noNetworkTag;
        }

        showDialog(fragmentManager, dialog, dialogTag);
        nonetwork.invoke();
    }

    /**
     * Any dialog already under the same tag is dismissed first, so two dialogs do not pile up
     * under one tag. A null fragment manager shows nothing.
     */
    public final void showDialog(FragmentManager fragmentManager,
                                 DialogFragment dialog, String tag) {
        dismissDialog(fragmentManager, tag);
        if (fragmentManager != null) {
            dialog.show(fragmentManager, tag);
        }
    }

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
}
