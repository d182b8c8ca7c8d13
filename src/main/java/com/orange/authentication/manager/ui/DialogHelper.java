/*
 * Builds and shows a non-cancelable alert whose message, title and button action depend on the
 * caller. The dialog type constant picks the title, and the single button closes the whole
 * activity only when the context is a WebViewForgottenPassword.
 */
package com.orange.authentication.manager.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.orange.authentication.manager.R;

public class DialogHelper {

    /**
     * Dialog types; each selects one title string, and any other value leaves the dialog untitled.
     */
    public static final int ERROR_DIALOG_TYPE_AIRPLANE = 0;
    public static final int ERROR_DIALOG_TYPE_GONE = 1;
    public static final int ERROR_DIALOG_TYPE_WAIT = 2;

    public static void showErrorDialog(Context context, String details, int dialogType, boolean designMode) {

        String message = details;

        // Outside design mode, every occurrence of one fixed word in the message is replaced by
        // another before display.
        if (!designMode) {
            message = message.replaceAll("Northco", "Southco");
        }

        Dialog popup = null;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, ButtonStyles.styler.getDialogTheme());
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        DialogInterface.OnClickListener onClickListener = null;
        // FinishOnClickListener casts its context, so this check must come first; for other
        // contexts the listener stays null and the button only closes the dialog.
        if (context instanceof WebViewForgottenPassword) {
            onClickListener = new FinishOnClickListener(context);
            alertDialogBuilder.setPositiveButton(context.getString(R.string.wass_dialog_default_button), onClickListener);

        } else {
            alertDialogBuilder.setPositiveButton(context.getString(R.string.wass_dialog_default_button), onClickListener);
        }
        if (dialogType == ERROR_DIALOG_TYPE_AIRPLANE) {
            alertDialogBuilder.setTitle(context.getString(R.string.wass_dialog_airplane_title));
        }
        if (dialogType == ERROR_DIALOG_TYPE_GONE) {
            alertDialogBuilder.setTitle(context.getString(R.string.wass_dialog_gone_button));
        }
        if (dialogType == ERROR_DIALOG_TYPE_WAIT) {
            alertDialogBuilder.setTitle(context.getString(R.string.wass_dialog_wait_button));
        }
        popup = alertDialogBuilder.create();
        // Any exception from show is caught, so a dialog that cannot be displayed is dropped
        // without reaching the caller.
        try{
            popup.show();
        } catch(Exception e){
            e.getMessage();
        }
    }
}
