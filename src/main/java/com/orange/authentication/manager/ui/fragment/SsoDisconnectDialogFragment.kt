/*
 * Shows a confirmation dialog asking whether to disconnect one login. newInstance puts the login
 * in the arguments bundle and stores the configuration in a companion field, and the caller then
 * assigns the two callbacks. Confirming runs onDisconnectAccount through online. The cancel button
 * or cancelling the dialog runs onDisconnectCancel.
 */
package com.orange.authentication.manager.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl
import com.orange.authentication.manager.ui.NotifierPollTask
import com.orange.authentication.manager.ui.ButtonStyles
import com.orange.authentication.manager.ui.navigation.online

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

internal class SsoDisconnectDialogFragment : DialogFragment() {

    /**
     * Read from the "LOGIN" argument in onCreateDialog; it stays null if no arguments were set.
     */
    private var login: String? = null

    /**
     * Defaults are no-ops; the caller replaces them after newInstance returns.
     */
    var onDisconnectAccount: () -> Unit = {}
    var onDisconnectCancel: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        if (arguments != null) {
            login = arguments?.getString("LOGIN")
        }

        val builder = AlertDialog.Builder(requireContext(), ButtonStyles.styler.getDialogTheme())
        // Both buttons share this listener; an interaction is recorded first, then the positive
        // button disconnects and any other button cancels.
        val clickListener = DialogInterface.OnClickListener { dialog, whichButton ->
            NotifierPollTask.getInstance().recordInteractionLogging()
            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                online { onDisconnectAccount() }
            } else {
                onDisconnectCancel()
            }
        }

        val disconnectBtn =
            requireContext().getString(R.string.wass_manage_disconnect_dialog_button_disconnect)
        val cancelBtn =
            requireContext().getString(R.string.wass_manage_disconnect_dialog_button_cancel)

        // The title string is formatted with the login, and the outer "%1s\n" adds a trailing
        // newline.
        builder.setMessage(
            String.format(
                "%1s\n", String.format(
                    requireContext().getString(R.string.wass_manage_disconnect_dialog_title),
                    login
                )
            )
        )
        builder.setCancelable(false)
        builder.setNegativeButton(cancelBtn, clickListener)
        builder.setPositiveButton(disconnectBtn, clickListener)
        // Cancelling the dialog, for example by touching outside it, reports the same cancel
        // callback as the cancel button.
        builder.setOnCancelListener { onDisconnectCancel() }

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * One field shared by all instances; each newInstance call overwrites it, and reading it
         * before the first call throws because it is lateinit.
         */
        lateinit var configuration: ClientAuthenticationApiConfigurationImpl

        fun newInstance(
            login: String?,
            cnf: ClientAuthenticationApiConfigurationImpl
        ): SsoDisconnectDialogFragment {
            var lmfragment = SsoDisconnectDialogFragment()
            val args = Bundle()
            // Stored in the arguments bundle under the key that onCreateDialog reads back.
            args.putString("LOGIN", login)

            configuration = cnf

            lmfragment.arguments = args

            return lmfragment
        }

    }
}
