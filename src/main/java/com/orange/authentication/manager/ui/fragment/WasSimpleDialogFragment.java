/*
 * Builds simple alert dialogs from three Bundle arguments: a title, a message and a style name.
 * The companion factories fill these in; onCreateDialog reads them back into fields, then chooses
 * buttons, content and cancel behaviour by style. Each time an airplane or no-network dialog is
 * created, it also calls LoginAuthenticator, and a no-network dialog records an event on the
 * NotifierPollTask singleton. A waiting dialog shows a progress layout and cannot be dismissed by
 * the user.
 */
package com.orange.authentication.manager.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorData;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeatures;
import com.orange.authentication.manager.highLevelApi.client.api.HighLevelAuthenticationApiErrorData;
import com.orange.authentication.manager.ui.NotifierPollTask;
import com.orange.authentication.manager.ui.ButtonStyles;
import com.orange.authentication.manager.ui.SettingsClickListener;
import com.orange.authentication.manager.ui.flow.LoginAuthenticator;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WasSimpleDialogFragment extends DialogFragment {

    public static final Companion companion = new Companion(null);
    public HashMap cachedViews;
    /**
     * Defaults to OTHER, which stays in force when the arguments carry no style name, as with
     * titledDialog.
     */
    public Companion.DIALOG_STYLE dialogStyle = Companion.DIALOG_STYLE.OTHER;
    /**
     * Filled from the arguments in onCreateDialog; if no arguments were set, this and title stay
     * null.
     */
    public String message;
    public String title;

    public static final class Companion {

        /**
         * Names are stored in the Bundle as strings and restored with valueOf, so renaming a
         * constant makes valueOf throw for arguments saved under the old name.
         */
        public enum DIALOG_STYLE {
            AIRPLANE,
            WAITING,
            NONETWORK,
            OTHER
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Title and message come from string resources; only getString is called on the context. A
         * null context throws through the Kotlin runtime check.
         */
        public final WasSimpleDialogFragment airplaneDialog(Context context) {
            if (context != null) {
                WasSimpleDialogFragment fragment = new WasSimpleDialogFragment();
                Bundle args = new Bundle();
                args.putString("WAS_DIALOG_TITLE", context.getString(R.string.wass_dialog_airplane_title));
                args.putString("WAS_DIALOG_MESSAGE", context.getString(R.string.wass_dialog_airplane_message));
                args.putString("WAS_DIALOG_ACTION", DIALOG_STYLE.AIRPLANE.name());
                fragment.setArguments(args);
                return fragment;
            }
            Intrinsics.checkParameterIsNotNull(context, "applicationContext");
            throw null;
        }

        public final WasSimpleDialogFragment noNetworkDialog(Context context) {
            if (context != null) {
                WasSimpleDialogFragment fragment = new WasSimpleDialogFragment();
                Bundle args = new Bundle();
                // Reuses the airplane title resource, but with the no-connectivity message and the
                // NONETWORK style.
                args.putString("WAS_DIALOG_TITLE", context.getString(R.string.wass_dialog_airplane_title));
                args.putString("WAS_DIALOG_MESSAGE", context.getString(R.string.wass_dialog_noconnectivity_message));
                args.putString("WAS_DIALOG_ACTION", DIALOG_STYLE.NONETWORK.name());
                fragment.setArguments(args);
                return fragment;
            }
            Intrinsics.checkParameterIsNotNull(context, "applicationContext");
            throw null;
        }

        /**
         * No title is stored, so the waiting dialog shows only the message with the progress
         * layout.
         */
        public final WasSimpleDialogFragment waitingDialog(String message) {
            if (message != null) {
                WasSimpleDialogFragment fragment = new WasSimpleDialogFragment();
                Bundle args = new Bundle();
                args.putString("WAS_DIALOG_MESSAGE", message);
                args.putString("WAS_DIALOG_ACTION", DIALOG_STYLE.WAITING.name());
                fragment.setArguments(args);
                return fragment;
            }
            Intrinsics.checkParameterIsNotNull(message, "message");
            throw null;
        }

        /**
         * Sets no style name, so the dialog falls back to OTHER with a single close button. Both
         * strings are required, and title is checked first.
         */
        public final WasSimpleDialogFragment titledDialog(String title, String message) {
            if (title == null) {
                Intrinsics.checkParameterIsNotNull(title, "title");
                throw null;
            } else if (message != null) {
                WasSimpleDialogFragment fragment = new WasSimpleDialogFragment();
                Bundle args = new Bundle();
                args.putString("WAS_DIALOG_TITLE", title);
                args.putString("WAS_DIALOG_MESSAGE", message);
                fragment.setArguments(args);
                return fragment;
            } else {
                Intrinsics.checkParameterIsNotNull(message, "message");
                throw null;
            }
        }
    }

    public final DialogInterface.OnClickListener airplaneSettingsListener() {
        // Built at call time with requireContext, which throws if the fragment is no longer
        // attached.
        return new SettingsClickListener(requireContext());
    }

    public final DialogInterface.OnClickListener emptyListener() {
        // Returns the shared do-nothing listener, so clicking the button only closes the dialog.
        return EmptyClickListener.INSTANCE;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean cancelOnTouchOutside;
        // Arguments are read on every dialog creation, so a recreated fragment rebuilds the same
        // dialog from its retained arguments.
        Bundle args = getArguments();
        if (args != null) {
            this.title = args.getString("WAS_DIALOG_TITLE");
            this.message = args.getString("WAS_DIALOG_MESSAGE");
            String style = args.getString("WAS_DIALOG_ACTION");
            if (style != null) {
                Intrinsics.checkExpressionValueIsNotNull(style, "it");
                // valueOf throws IllegalArgumentException for any name other than the four
                // constants.
                this.dialogStyle = Companion.DIALOG_STYLE.valueOf(style);
            }
        }
        // The theme comes from the shared ButtonStyles styler, so every dialog built here follows
        // its dialog theme.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext(), ButtonStyles.styler.getDialogTheme());
        alertDialogBuilder.setTitle(this.title);
        alertDialogBuilder.setMessage(this.message);
        // Example: airplaneDialog stores "AIRPLANE", so this switch adds a settings button and a
        // close button and allows dismissal by an outside tap.
        switch (this.dialogStyle) {
            case AIRPLANE:
                Context requireContext = requireContext();
                Intrinsics.checkExpressionValueIsNotNull(requireContext, "requireContext()");
                // Called while the dialog is being built, before it is shown, with the application
                // context.
                LoginAuthenticator.showAirplaneModeError(requireContext.getApplicationContext());
                alertDialogBuilder.setPositiveButton(requireContext().getString(R.string.wass_dialog_airplane_parameters), airplaneSettingsListener());
                alertDialogBuilder.setNegativeButton(requireContext().getString(R.string.wass_dialog_airplane_close), emptyListener());
                cancelOnTouchOutside = true;
                break;
            case OTHER:
                alertDialogBuilder.setPositiveButton(requireContext().getString(R.string.wass_dialog_airplane_close), emptyListener());
                cancelOnTouchOutside = true;
                break;
            case WAITING:
                // The progress layout becomes the dialog's custom view, and no buttons are added
                // for this style.
                alertDialogBuilder.setView(R.layout.was_sdk_progress);
                // Not cancelable on the fragment blocks the back key. The flag set below also
                // blocks taps outside.
                alertDialogBuilder.setCancelable(false);
                setCancelable(false);
                cancelOnTouchOutside = false;
                break;
            case NONETWORK:
                alertDialogBuilder.setPositiveButton(requireContext().getString(R.string.wass_dialog_airplane_close), emptyListener());
                // Records the no-connectivity event on the poll task before passing the same
                // message and error data to LoginAuthenticator.showError.
                NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isNoConnectivity.getValue());
                Context requireContext2 = requireContext();
                Intrinsics.checkExpressionValueIsNotNull(requireContext2, "requireContext()");
                LoginAuthenticator.showError(requireContext2.getApplicationContext(), R.string.wass_dialog_noconnectivity_message, new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.NOCONNECTIVITY));
                cancelOnTouchOutside = true;
                break;
            default:
                // Not reached with the four current constants; it keeps cancelOnTouchOutside
                // definitely assigned.
                cancelOnTouchOutside = true;
                break;
        }
        Dialog alertDialog = alertDialogBuilder.create();
        Intrinsics.checkExpressionValueIsNotNull(alertDialog, "alertDialogBuilder.create()");
        // Applied to the built dialog; of the four styles, only WAITING turns it off.
        alertDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return alertDialog;
    }

    public void clearCachedViews() {
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the map after the base class has released the dialog's view.
        clearCachedViews();
    }
}
