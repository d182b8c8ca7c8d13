/*
 * Dialog button listener that finishes the forgotten password activity it was built with, then
 * drops its reference to it.
 */
package com.orange.authentication.manager.ui;

import android.content.Context;
import android.content.DialogInterface;

public class FinishOnClickListener implements DialogInterface.OnClickListener {
    public WebViewForgottenPassword activity;

    public FinishOnClickListener(Context context) {
        // Any other context type throws ClassCastException here.
        this.activity = (WebViewForgottenPassword) context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        activity = null;
    }
}
