/*
 * Builds and shows a full-screen confirmation dialog asking whether to turn on fingerprint sign-in
 * for an account, then routes the answer. The companion's show method inflates the layout, fills
 * in the texts, styles the toolbar and buttons, and attaches three listeners that all capture the
 * same AlertDialog. It then logs a display analytics event and shows the dialog. Declining or
 * cancelling both go through cancelEnrollment into dismissAndUnlink, which removes the account's
 * stored fingerprint record and resumes the master authentication. Accepting is handled by
 * YesClickListener, which starts a biometric prompt instead.
 */
package com.orange.authentication.manager.ui.biometric;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl;
import com.orange.authentication.manager.ui.AnalyticsEvent;
import com.orange.authentication.manager.ui.ButtonStyles;
import com.orange.authentication.manager.ui.ConnectivityUtils;
import com.orange.authentication.manager.ui.flow.IdentityStorage;
import com.orange.authentication.manager.ui.flow.LoginAuthenticator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Biometric enrollment dialog
 *
 * Display confirmation dialog to enable/disable fingeprint enrollment
 */

public final class BiometricEnrollmentDialog {
    /**
     * The single shared companion: callers reach show through this field, and the listener classes
     * use it to reach cancelEnrollment.
     */
    public static final BiometricEnrollmentDialog.Companion companion = new BiometricEnrollmentDialog.Companion((DefaultConstructorMarker)null);

    public static final class Companion {

        public final void show(final Context context, final ClientAuthenticationApiConfigurationImpl conf, final LoginAuthenticator master, final String accountName, final ClientAuthenticationApiListener listener, final boolean remember) {

            // The first four arguments are required, and each null check calls
            // checkNotNullParameter with a null value, which throws at once, so the throw after it
            // is never reached; listener and remember are not checked and are passed on as given.
            if (context == null) {
                Intrinsics.checkNotNullParameter(null, "context");
                throw null;
            }

            if (conf == null) {
                Intrinsics.checkNotNullParameter(null, "conf");
                throw null;
            }

            if (master == null) {
                Intrinsics.checkNotNullParameter(null, "master");
                throw null;
            }

            if (accountName == null) {
                Intrinsics.checkNotNullParameter(null, "account_name");
                throw null;
            }

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.was_sdk_AppTheme_NoActionBar_Full);

            // The layout is inflated without a parent, so its root gets no layout params from a
            // container; they are set explicitly below.
            View view = LayoutInflater.from(context).inflate(R.layout.was_sdk_fingerprint_enroll, (ViewGroup) null);

            // Size
            Intrinsics.checkNotNullExpressionValue(view, "view");
            // Passing -1 for both dimensions is MATCH_PARENT, so the content fills the full-screen
            // dialog theme.
            view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

            // Message
            ((TextView) view.findViewById(R.id.was_sdk_title_touch_id)).setText(
                    context.getString(R.string.wass_biometry_confirm_title,
                            context.getString(R.string.wass_biometry_finerprint)));

            ((TextView) view.findViewById(R.id.was_sdk_text_touch_id)).setText(
                    context.getString(R.string.wass_biometry_confirm_message,
                            context.getString(R.string.wass_biometry_finerprint)));

            // Buttons
            final AppCompatButton noButton = (AppCompatButton) view.findViewById(R.id.was_sdk_button_touch_id_no);
            final AppCompatButton yesButton = (AppCompatButton) view.findViewById(R.id.was_sdk_button_touch_id_yes);

            // Display
            alertDialogBuilder.setView(view);

            // The dialog is created before any listener is built, because the cancel, No and Yes
            // listeners each capture this instance in order to dismiss it later.
            AlertDialog alertDialog = alertDialogBuilder.create();
            Intrinsics.checkNotNullExpressionValue(alertDialog, "alertDialogBuilder.create()");

            // Cancel dismisses dialog
            alertDialog.setOnCancelListener(new CancelListener(alertDialog, master, accountName, listener, conf,
                    context));

            // Toolbar
            Toolbar toolbar = (Toolbar) view.findViewById(R.id.was_sdk_toolbar);
            toolbar.setTitle(R.string.wass_login_form_title);
            toolbar.setContentDescription(
                    context.getString(R.string.wass_fingerprint_main)
            );

            // When the configuration's design check returns false, an alternate look is applied: a
            // bundled font on both buttons, white text on No, an alternate toolbar colour and
            // logos, and secondary styling on both buttons. Otherwise only No gets secondary
            // styling, and Yes keeps the style from the layout.
            if (!conf.hasOrangeDesign()) {
                Typeface font = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Sosh-Black.ttf");
                noButton.setTypeface(font);
                yesButton.setTypeface(font);
                noButton.setTextColor(context.getResources().getColor(R.color.was_sdk_white));
                toolbar.setBackgroundColor(context.getResources().getColor(R.color.was_sdk_alternative_main_list_selector_color));
                ((ImageView) view.findViewById(R.id.was_sdk_logo)).setImageResource(R.drawable.was_sdk_alternative_logo);
                ((ImageView) view.findViewById(R.id.was_sdk_logo_touch_id))
                        .setImageResource(R.drawable.was_sdk_alternative_empreinte);

                // Styling
                ButtonStyles.styler.styleSecondaryButton((Button) noButton, context);
                ButtonStyles.styler.styleSecondaryButton(yesButton, context);
            }
            else  {
                // Styling
                ButtonStyles.styler.styleSecondaryButton(noButton, context);
            }

            // Button listeners
            noButton.setOnClickListener(new NoClickListener(accountName, context, alertDialog, master, listener, conf));
            // Yes receives remember but not conf, while No and cancel receive conf but not
            // remember: conf is only used by the unlink path's removeFingerprint, and remember is
            // only forwarded to the biometric prompt.
            yesButton.setOnClickListener(new YesClickListener(alertDialog, accountName, context, master, listener,
                    remember));

            // Analytics
            AnalyticsEvent.EventParameters parameters = new AnalyticsEvent.EventParameters();
            // The event carries the login type derived from the account name under the identifiant
            // key, and the No and Yes listeners log their events with the same parameter.
            parameters.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name(),
                    ConnectivityUtils.Companion.getLoginType(accountName));
            AnalyticsEvent.helper.trackEvent(new AnalyticsEvent.EventEtid1(parameters), context);

            // Display
            alertDialog.show();
        }

        /**
         * This is the shared end of the decline and cancel paths. It dismisses the dialog first,
         * then removes the account's fingerprint record, then hands control back to
         * master.completeAuthentication for the same account and listener, passing null as the
         * third argument.
         */
        private final void dismissAndUnlink(AlertDialog dialog, LoginAuthenticator master, String accountName,
                                            ClientAuthenticationApiListener listener, ClientAuthenticationApiConfigurationImpl conf,
                                            Context context) {
            // Dialog.dismiss does not fire the cancel listener, so reaching this from the No
            // button runs the unlink only once.
            dialog.dismiss();

            IdentityStorage.companion.removeFingerprint(conf, accountName, context);

            // Continue the master connection
            master.completeAuthentication(accountName, listener, null);
        }

        // Gives the dialog's listeners access to dismissAndUnlink
        public static final void cancelEnrollment(Companion companion, AlertDialog dialog, LoginAuthenticator master,
                                                  String accountName, ClientAuthenticationApiListener listener,
                                                  ClientAuthenticationApiConfigurationImpl conf, Context context) {
            companion.dismissAndUnlink(dialog, master, accountName, listener, conf, context);
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
