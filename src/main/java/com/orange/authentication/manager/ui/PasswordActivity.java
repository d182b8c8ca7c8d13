package com.orange.authentication.manager.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiEnforcementConfiguration;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen;
import com.orange.authentication.manager.ui.flow.LoginAuthenticator;

/**
 * Password screen of the two-screen sign-in: the login chosen on the first screen and a password
 * field. On success it returns RESULT_OK with the account under EXTRA_AUTHENTICATION_ACCOUNT_SUCCESS;
 * errors are shown in a dialog and the screen stays open for another try.
 */
public class PasswordActivity extends AppCompatActivity implements ContextProvider, ClientAuthenticationApiListener {
    public static final String LOGIN_EXTRA = "EXTRA_LOGIN";
    public static final String FORCE_AUTH_EXTRA = "EXTRA_FORCE_AUTH";
    public static final String STAY_SIGNED_IN_EXTRA = "EXTRA_STAY_SIGNED_IN";

    /** forceAuth asks for an enforced sign-in, staySignedIn for a long-lived cookie. */
    public static void start(Activity activity, String login, boolean forceAuth, boolean staySignedIn) {
        Intent intent = new Intent(activity, PasswordActivity.class).putExtra(LOGIN_EXTRA, login)
                .putExtra(FORCE_AUTH_EXTRA, forceAuth).putExtra(STAY_SIGNED_IN_EXTRA, staySignedIn);
        // Request code of the password screen
        activity.startActivityForResult(intent, 2050);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.was_sdk_password_activity);
        setSupportActionBar(findViewById(R.id.was_sdk_toolbar));
        final String login = getIntent().getStringExtra(LOGIN_EXTRA);
        final boolean forceAuth = getIntent().getBooleanExtra(FORCE_AUTH_EXTRA, false);
        final boolean staySignedIn = getIntent().getBooleanExtra(STAY_SIGNED_IN_EXTRA, false);
        ((TextView) findViewById(R.id.was_sdk_password_login)).setText(login);
        final PasswordEditText passwordField = findViewById(R.id.was_sdk_password_edittext);
        final Button submitButton = findViewById(R.id.was_sdk_password_button_submit);
        final ClientAuthenticationApiConfigurationImpl conf = ClientAuthenticationApiImplTwoScreen.getConfiguration();
        findViewById(R.id.was_sdk_password_button_forgotten).setOnClickListener(new ForgottenPasswordClickListener(getSupportFragmentManager(),
                this, login, ClientAuthenticationApiImplTwoScreen.isTabletDevice(this), conf.hasOrangeDesign()));
        submitButton.setOnClickListener(v -> {
            NotifierPollTask.getInstance().recordInteractionPassword();
            LoginAuthenticator authenticator = new LoginAuthenticator(conf, this, this, ClientAuthenticationApiImplTwoScreen.isTabletDevice(this),
                    this, login, passwordField, submitButton, staySignedIn,
                    ClientAuthenticationApiEnforcementConfiguration.STANDARD_MODE_MC_FP_PWD == conf.getEnforcementConfiguration());
            authenticator.authenticateWithPassword(String.valueOf(passwordField.getText()), false, forceAuth);
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void OnAuthenticationSuccess(String login) {
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_AUTHENTICATION_ACCOUNT_SUCCESS", login));
        finish();
    }

    @Override
    public void OnAuthenticationError(String errorMessage) {
        DialogHelper.showErrorDialog(this, errorMessage, 0, ClientAuthenticationApiImplTwoScreen.getConfiguration().hasOrangeDesign());
    }
}
