/*
 * Handles the No button of the enrollment dialog. It logs a decline analytics event keyed by the
 * login type derived from the account name, then runs the same unlink path as a cancellation:
 * dismiss, remove the fingerprint record, and resume the master authentication.
 */
package com.orange.authentication.manager.ui.biometric;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl;
import com.orange.authentication.manager.ui.AnalyticsEvent;
import com.orange.authentication.manager.ui.ConnectivityUtils;
import com.orange.authentication.manager.ui.flow.LoginAuthenticator;

public final class NoClickListener implements View.OnClickListener {
    public final String accountName;
    public final Context context;
    public final AlertDialog dialog;
    public final LoginAuthenticator master;
    public final ClientAuthenticationApiListener listener;
    public final ClientAuthenticationApiConfigurationImpl conf;

    @Override
    public final void onClick(View view) {
        // The event is tracked before the cancel call, so it is recorded even if the unlink or the
        // resumed authentication fails afterwards.
        AnalyticsEvent.EventParameters parameters = new AnalyticsEvent.EventParameters();
        parameters.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name(),
                ConnectivityUtils.Companion.getLoginType(this.accountName));
        AnalyticsEvent.helper.trackEvent(new AnalyticsEvent.EventEtid1Bplustard(parameters), this.context);
        BiometricEnrollmentDialog.Companion companion = BiometricEnrollmentDialog.companion;
        // cancelEnrollment dismisses the dialog itself, and dismiss does not fire the dialog's
        // cancel listener, so this click unlinks and resumes authentication once, not twice.
        BiometricEnrollmentDialog.Companion.cancelEnrollment(companion, this.dialog, this.master, this.accountName,
                this.listener, this.conf, this.context);
    }

    /**
     * The argument order differs from CancelListener and YesClickListener, so callers must follow
     * this constructor's order.
     */
    public NoClickListener(String accountName, Context context, AlertDialog dialog, LoginAuthenticator master, ClientAuthenticationApiListener listener,
                    ClientAuthenticationApiConfigurationImpl conf) {
        this.accountName = accountName;
        this.context = context;
        this.dialog = dialog;
        this.master = master;
        this.listener = listener;
        this.conf = conf;
    }
}
