/*
 * Connects cancellation of the enrollment dialog to the same unlink path that the No button uses,
 * but without logging the decline analytics event. BiometricEnrollmentDialog.show creates this
 * listener with the dialog it will cancel.
 */
package com.orange.authentication.manager.ui.biometric;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl;
import com.orange.authentication.manager.ui.flow.LoginAuthenticator;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final AlertDialog dialog;
    public final LoginAuthenticator master;
    public final String accountName;
    public final ClientAuthenticationApiListener listener;
    public final ClientAuthenticationApiConfigurationImpl conf;
    public final Context context;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        BiometricEnrollmentDialog.Companion companion = BiometricEnrollmentDialog.companion;
        // The call goes through the static cancelEnrollment bridge with the shared companion. That
        // path dismisses the dialog, removes the account's fingerprint record and resumes the
        // master authentication.
        BiometricEnrollmentDialog.Companion.cancelEnrollment(companion, this.dialog, this.master, this.accountName,
                this.listener, this.conf, this.context);
    }

    /**
     * The fields only hold the values captured when show built the dialog, and none of them is
     * checked for null here.
     */
    public CancelListener(AlertDialog dialog, LoginAuthenticator master, String accountName, ClientAuthenticationApiListener listener,
            ClientAuthenticationApiConfigurationImpl conf, Context context) {
        this.dialog = dialog;
        this.master = master;
        this.accountName = accountName;
        this.listener = listener;
        this.conf = conf;
        this.context = context;
    }
}
