/*
 * Shows the current user's account state and the actions available for it. onResume registers on
 * MainThreadBus and calls updateAccountView; onPause unregisters. As a result, logout events
 * arrive only while the fragment is resumed, and any change made meanwhile is picked up on the
 * next resume. updateAccountView reads the identity from AuthenticationManager and switches
 * between an identified layout (account label, disconnect and change-account buttons) and a
 * visitor layout (explanatory text and a connect button). The buttons call signIn, run
 * ChangeAccountTask, or open a confirmation dialog whose positive click posts AuthLogoutEvent.
 */
package com.orange.monreseau.authentication.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity;
import com.orange.wifiorange.R;
import com.squareup.otto.Subscribe;

import app.auth.AuthenticationManager;
import shared.main.app.auth.tasks.ChangeAccountTask;
import app.analytics.firebase.AnalyticsManager;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.DefaultLogoutEvent;
import e.a.e.h.event.model.AuthLogoutEvent;
import e.a.e.h.ui.CommonAlertDialogFragment;

public class AuthenticationFragment extends Fragment implements View.OnClickListener, CommonAlertDialogFragment.DialogListener {
    public static final String TAG = AuthenticationFragment.class.getSimpleName();
    /**
     * View fields are null until onActivityCreated fills them; updateAccountView relies on
     * onResume running after that step in the fragment lifecycle.
     */
    public Button disconnectButton;
    public Button changeAccountButton;
    public Button connectButton;
    public TextView firstLine;
    public TextView secondLine;
    public TextView thirdLine;

    @Subscribe
    public void onLoggedOutEvent(DefaultLogoutEvent event) {
        updateAccountView();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // getView() returns the layout inflated in onCreateView, so these ids must exist in
        // authentication_fragment.
        this.firstLine = (TextView) getView().findViewById(R.id.fragment_authentication_first_line);
        this.secondLine = (TextView) getView().findViewById(R.id.fragment_authentication_second_line);
        this.thirdLine = (TextView) getView().findViewById(R.id.fragment_authentication_third_line);
        this.disconnectButton = (Button) getView().findViewById(R.id.bt_disconnect);
        this.disconnectButton.setOnClickListener(this);
        this.changeAccountButton = (Button) getView().findViewById(R.id.bt_change_account);
        this.changeAccountButton.setOnClickListener(this);
        this.connectButton = (Button) getView().findViewById(R.id.bt_connect);
        this.connectButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_change_account:
                AnalyticsManager.getInstance().logSelectContent("moncompte_changercompte", null);
                // runOnUiThread runs the task on the main thread, immediately if the click is
                // already on it.
                getActivity().runOnUiThread(new ChangeAccountTask(this));
                return;
            case R.id.bt_connect:
                AuthenticationManager.getInstance().signIn();
                return;
            case R.id.bt_disconnect:
                AnalyticsManager.getInstance().logSelectContent("moncompte_deconnexion", null);
                String logOutMessage = getString(R.string.authentication_log_out_dialog_message);
                // The dialog is targeted at this fragment, so its button clicks come back to
                // onDialogPositiveClick and onDialogNegativeClick here.
                CommonAlertDialogFragment.newInstanceWithTarget(this, 0, 1, false, getString(com.v3d.eps.R.string.app_name), R.drawable.homepage_popin_illustration, logOutMessage, getString(R.string.authentication_unidentified_dialog_cancel), getString(R.string.authentication_log_out_dialog_confirm), false, R.color.supporting_blue).show(getActivity().getSupportFragmentManager(), "alert_dialog");
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.authentication_fragment, viewGroup, false);
    }

    /**
     * Cancelling leaves the account and the view unchanged.
     */
    @Override
    public void onDialogNegativeClick(int dialogId) {
    }

    @Override
    public void onDialogPositiveClick(int dialogId) {
        // Id 1 only posts AuthLogoutEvent. Id 2 posts the same event and then starts a new
        // sign-in. Other ids are ignored.
        if (dialogId != 1) {
            if (dialogId == 2) {
                MainThreadBus.getInstance().post(new AuthLogoutEvent());
                AuthenticationManager.getInstance().signIn();
            }
        } else {
            MainThreadBus.getInstance().post(new AuthLogoutEvent());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with register in onResume, so a paused fragment receives no bus events.
        MainThreadBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MainThreadBus.getInstance().register(this);
        updateAccountView();
    }

    public final void updateAccountView() {
        // An account counts as identified when it has a non-empty MSISDN or e-mail; an identity
        // with both empty is treated like no account.
        boolean identified = false;
        LowLevelAuthenticationIdentity account = AuthenticationManager.getInstance().getCurrentIdentity();
        Resources resources = getResources();
        if (account != null) {
            LowLevelAuthenticationIdentity identity = account;
            identified = !TextUtils.isEmpty(identity == null ? "" : identity.getMsisdn())
                    || !TextUtils.isEmpty(identity == null ? "" : identity.getEmail());
        }
        if (identified) {
            this.firstLine.setText(resources.getString(R.string.authentication_my_account_identified_text));
            TextView textView = this.secondLine;
            // Fallback label kept when the identity gives neither a usable number nor an e-mail.
            String accountLabel = "Non Identifié";
            // account is non-null here, since identified can only be true when an account was found.
            LowLevelAuthenticationIdentity identity = account;
            if (identity != null) {
                // Mobile identities prefer the phone number and fall back to e-mail; other
                // identities prefer e-mail and fall back to the raw number.
                if (identity.isMobileType()) {
                    if (identity.getMsisdn() != null && identity.getMsisdn().length() > 0) {
                        // A leading 33 becomes 0; for example, 33612345678 gives 0612345678.
                        String nationalNumber = identity.getMsisdn().replaceAll("^33", "0");
                        // Group a French phone number in pairs of digits
                        if (nationalNumber.length() >= 10) {
                            // 0612345678 yields "06 12 34 56 78"; only the first ten characters
                            // are shown.
                            accountLabel = nationalNumber.substring(0, 2) + " " + nationalNumber.substring(2, 4) + " " + nationalNumber.substring(4, 6) + " " + nationalNumber.substring(6, 8) + " " + nationalNumber.substring(8, 10);
                        } else {
                            // Numbers shorter than ten characters are shown ungrouped.
                            accountLabel = nationalNumber;
                        }
                    } else if (identity.getEmail() == null || identity.getEmail().length() <= 0) {
                        accountLabel = "Non Identifié";
                    } else {
                        accountLabel = identity.getEmail();
                    }
                } else if (identity.getEmail() == null || identity.getEmail().length() <= 0) {
                    if (identity.getMsisdn() != null && identity.getMsisdn().length() > 0) {
                        // Here the number is shown as stored, without the 33 rewrite or the
                        // grouping.
                        accountLabel = identity.getMsisdn();
                    }
                } else {
                    accountLabel = identity.getEmail();
                }
            }
            textView.setText(accountLabel);
            // In the identified state the visitor text is hidden, and the logout and
            // account-switch actions replace the connect button.
            this.thirdLine.setVisibility(View.GONE);
            this.disconnectButton.setVisibility(View.VISIBLE);
            this.changeAccountButton.setVisibility(View.VISIBLE);
            this.connectButton.setVisibility(View.GONE);
            return;
        }
        // In the visitor state only the connect button is offered, and the third line explains
        // visitor mode.
        this.disconnectButton.setVisibility(View.GONE);
        this.changeAccountButton.setVisibility(View.GONE);
        this.connectButton.setVisibility(View.VISIBLE);
        this.firstLine.setText(resources.getString(R.string.authentication_my_account_no_identified));
        this.secondLine.setText(resources.getString(R.string.authentication_my_account_visitor_mode_title));
        this.thirdLine.setVisibility(View.VISIBLE);
        this.thirdLine.setText(resources.getString(R.string.authentication_my_account_visitor_mode_text));
    }
}
