/*
 * Shows a confirmation alert before a stored account login is erased, with the login text taken
 * from the fragment arguments and the delete message taken from a configuration held in the
 * companion object. Because that configuration is a lateinit companion property, newInstance has
 * to run before onCreateDialog, and the last call to newInstance wins for every instance. The
 * positive button calls onDeleteAccount through online. The negative button, back and an outside
 * touch all call onDeleteAccountCancel. Both callbacks are plain fields with no-op defaults and
 * are not stored in the arguments bundle, so the host must assign them on each instance.
 */
package com.orange.authentication.manager.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl
import com.orange.authentication.manager.ui.NotifierPollTask
import com.orange.authentication.manager.ui.ButtonStyles
import com.orange.authentication.manager.ui.navigation.online

class SsoEraseDialogFragment : DialogFragment() {
    private var login: String? = null
    /**
     * Called only from the positive button, and only inside the online block.
     */
    var onDeleteAccount: () -> Unit = {}
    /**
     * Reached from two separate paths: the negative button and the cancel listener.
     */
    var onDeleteAccountCancel: () -> Unit = {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        arguments?.let { bundle ->
            login = bundle.getString(ARG_LOGIN)
        }
        val builder = AlertDialog.Builder(requireContext(), ButtonStyles.styler.getDialogTheme())
        val positive = requireContext().getString(R.string.wass_manage_delete_dialog_button_delete)
        val negative = requireContext().getString(R.string.wass_manage_delete_dialog_button_cancel)
        // TextUtils.isEmpty treats both null and "" as empty, so either value falls back to the
        // bundled default message.
        val message = if (TextUtils.isEmpty(conf.deleteMessage)) {
            requireContext().getString(R.string.wass_manage_delete_dialog_message)
        } else {
            conf.deleteMessage
        }

        // Every button other than the positive one counts as a cancel
        val listener = DialogInterface.OnClickListener { _, which ->
            val featureCollector = NotifierPollTask.getInstance()
            // The interaction is recorded before the when, so it is logged for every button,
            // positive or not.
            featureCollector.recordInteractionLogging()
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    online {
                        onDeleteAccount()
                    }
                }

                else -> {
                    onDeleteAccountCancel()
                }
            }
        }
        builder.apply {
            // The login is formatted into the title string, and then the title and message are
            // joined with a blank line between them.
            setMessage(
                String.format(
                    "%1s\n\n%2s",
                    String.format(requireContext().getString(R.string.wass_manage_delete_dialog_title), login),
                    message
                )
            )
            setCancelable(true)
            setNegativeButton(negative, listener)
            setPositiveButton(positive, listener)
            // This fires on back or an outside touch. A button click dismisses the dialog without
            // cancelling it, so the cancel callback runs once per path.
            setOnCancelListener {
                onDeleteAccountCancel()
            }
        }

        return builder.create().apply {
            setCanceledOnTouchOutside(true)
        }
    }

    companion object {
        private const val ARG_LOGIN = "LOGIN"

        // Shared by all instances, set by newInstance
        lateinit var conf: ClientAuthenticationApiConfigurationImpl

        fun newInstance(login: String?, cnf: ClientAuthenticationApiConfigurationImpl) = SsoEraseDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_LOGIN, login)
            }
            conf = cnf
        }
    }
}
