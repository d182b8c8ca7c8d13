/*
 * After the user confirms a dialog, records the forgotten-password interaction in analytics and
 * opens WebViewForgottenPassword. The screen receives the login, mode and design as extras, and
 * its result comes back to the activity under request code 2054. The dialog's second callback has
 * an empty body.
 */
package com.orange.authentication.manager.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.orange.authentication.manager.ui.v.LoginDialogHelper

class ForgottenPasswordClickListener(private val fragmentManager: androidx.fragment.app.FragmentManager, private val activity: Activity,
                                     private val login: String, private val mode: Boolean, private val design: Boolean) : View.OnClickListener {

    override fun onClick(view: View) {
        // The dialog and the analytics calls use the application context, while the new screen is
        // started from the activity so the result returns to it.
        LoginDialogHelper.showConfirmationAlertDialog(fragmentManager, activity.applicationContext,
                object : () -> Unit {
                    override operator fun invoke() {
                        NotifierPollTask.getInstance().recordInteractionPassword()
                        val forgotPasswordParams = AnalyticsEvent.EventParameters()
                        AnalyticsEvent.helper.trackEvent(AnalyticsEvent.EventA2Bmdpoublie(forgotPasswordParams),
                                activity.applicationContext)
                        // The extras keys "login", "mode" and "design" must match the ones the
                        // target screen reads.
                        val intentWelcome = Intent(activity, WebViewForgottenPassword::class.java)
                        intentWelcome.putExtra("login", login)
                        intentWelcome.putExtra("mode", mode)
                        intentWelcome.putExtra("design", design)
                        // The password-change counter increases when the screen is launched,
                        // before any result comes back.
                        NotifierPollTask.getInstance().incrementNbCumulatedPasswordChange()
                        // Request code of the forgotten password screen
                        activity.startActivityForResult(intentWelcome, 2054)
                    }
                }
                , object : () -> Unit {
            // Declining the dialog has no effect: nothing is recorded and no screen opens.
            override operator fun invoke() {

            }
        })
    }
}
