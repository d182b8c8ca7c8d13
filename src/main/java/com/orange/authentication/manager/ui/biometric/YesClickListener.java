/*
 * Handles the Yes button of the enrollment dialog. It dismisses the dialog, logs an acceptance
 * analytics event keyed by the login type, then starts a biometric prompt in ENROLMENT mode for
 * the same account, master authenticator, listener and remember flag.
 */
package com.orange.authentication.manager.ui.biometric;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.ui.AnalyticsEvent;
import com.orange.authentication.manager.ui.ConnectivityUtils;
import com.orange.authentication.manager.ui.flow.LoginAuthenticator;

public final class YesClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final String accountName;
    public final Context context;
    public final LoginAuthenticator master;
    public final ClientAuthenticationApiListener listener;
    public final boolean remember;

    @Override
    public final void onClick(View view) {
        // The dialog is closed with dismiss rather than cancel, so its cancel listener does not
        // run and the fingerprint record is not removed on this path.
        this.dialog.dismiss();
        AnalyticsEvent.EventParameters parameters = new AnalyticsEvent.EventParameters();
        parameters.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name(),
                ConnectivityUtils.Companion.getLoginType(this.accountName));
        AnalyticsEvent.helper.trackEvent(new AnalyticsEvent.EventEtid1Bvalider(parameters), this.context);
        // A new prompt is built and shown on each click. The null and false arguments are passed
        // as they stand, and no configuration is needed because nothing is unlinked here.
        new BiometricAuthenticator(BiometricAuthenticator.Usage.ENROLMENT, this.context, this.master, this.accountName,
                null, this.listener, this.remember, false).showBiometricPrompt();
    }

    public YesClickListener(AlertDialog dialog, String accountName, Context context, LoginAuthenticator master,
                     ClientAuthenticationApiListener listener, boolean remember) {
        this.dialog = dialog;
        this.accountName = accountName;
        this.context = context;
        this.master = master;
        this.listener = listener;
        this.remember = remember;
    }
}
