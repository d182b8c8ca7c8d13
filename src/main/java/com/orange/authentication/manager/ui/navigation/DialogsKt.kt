/*
 * Gives activities short forms for the shared login dialog helper, passing their support fragment
 * manager so that dialogs are shown, dismissed by tag, or gated on a network check.
 */
package com.orange.authentication.manager.ui.navigation

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.orange.authentication.manager.ui.v.LoginDialogHelper

internal fun AppCompatActivity.showDialog(dialog: DialogFragment, tag: String) {
    LoginDialogHelper.INSTANCE.showDialog(supportFragmentManager, dialog, tag)
}

internal fun AppCompatActivity.dismissDialog(tag: String) {
    LoginDialogHelper.INSTANCE.dismissDialog(supportFragmentManager, tag)
}

/**
 * Both callbacks are handed to the helper, exec before nonetwork, and nonetwork defaults to doing
 * nothing.
 */
internal fun AppCompatActivity.online(nonetwork: () -> Unit = {}, exec: () -> Unit) {
    LoginDialogHelper.INSTANCE.showNetworkDialog(supportFragmentManager, applicationContext, exec, nonetwork)
}
