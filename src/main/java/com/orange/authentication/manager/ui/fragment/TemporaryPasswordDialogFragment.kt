/*
 * Shows a password notice whose title, message and button text depend on a type code: 1 for a
 * temporary password, 2 for an expired one, and 3 for a password that is not compliant. The dialog
 * has a single button. When pressed, it runs inside online and starts WebViewForgottenPassword,
 * passing the url, login, tablet mode and design flag. All of these inputs come from the arguments
 * bundle that newInstance fills, and onCreateDialog reads that bundle back before building any
 * text.
 */
package com.orange.authentication.manager.ui.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.ButtonStyles
import com.orange.authentication.manager.ui.WebViewForgottenPassword
import com.orange.authentication.manager.ui.navigation.online
import com.orange.authentication.manager.ui.navigation.showDialog

class TemporaryPasswordDialogFragment : DialogFragment() {
    /**
     * The code values are compared against the integer passed in ARG_TYPE, not against the enum
     * itself.
     */
    enum class CASE(val code: Int) {
        TEMPORARY(1), EXPIRED(2), NOTCOMPLIANT(3 )
    }
    private var url: String? = null

    private var orangeDesign: Boolean = true
    private var tabletMode: Boolean = false
    private var login: String? = null
    /**
     * This stays -1 only when arguments is null. Any code other than 2 or 3 keeps the
     * temporary-password texts.
     */
    private var type:Int = -1


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This throws a ClassCastException unless ctx is an AppCompatActivity.
     */
    fun showDialog(ctx: Context) {
        (ctx as AppCompatActivity).showDialog(this, "TemporaryPasswordDialogFragment")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        arguments?.let { bundle ->
            url = bundle.getString(ARG_URL)

            // getBoolean returns false for a missing key, which overrides the field default of
            // true. newInstance always writes this key, though.
            orangeDesign = bundle.getBoolean(ARG_ORANGE_DESIGN)
            tabletMode = bundle.getBoolean(ARG_TABLET_MODE)
            login = bundle.getString(ARG_LOGIN)
            type = bundle.getInt(ARG_TYPE)
        }

        var positive = requireContext().getString(R.string.wass_dialog_temporarypassword_next)
        var message: String = requireContext().getString(
            R.string.wass_dialog_temporarypassword_message,
            ClientAuthenticationApiImplTwoScreen.getConfiguration().accountType
        )
        var title:String = requireContext().getString(R.string.wass_dialog_temporarypassword_title)
        val builder = AlertDialog.Builder(requireContext(), ButtonStyles.styler.getDialogTheme())
        // The expired case changes only the button text and the message; it keeps the
        // temporary-password title.
        if (CASE.EXPIRED.code == type) {
            positive = requireContext().getString(R.string.wass_dialog_temporarypasswordexpired_next)
            message = requireContext().getString(R.string.wass_dialog_temporarypasswordexpired_message)
        } else if (CASE.NOTCOMPLIANT.code == type) {
            positive = requireContext().getString(R.string.wass_password_error_checkpwd_action)
            message = requireContext().getString(
                R.string.wass_password_error_checkpwd_message,
                ClientAuthenticationApiImplTwoScreen.getConfiguration().accountType
            )
            title = requireContext().getString(R.string.wass_password_error_checkpwd_title)
        }
        if (CASE.TEMPORARY.code == type ||
            CASE.NOTCOMPLIANT.code == type ) {
            // Every "#!/" in the url is removed, so "a/#!/b" becomes "a/b". For type 2 the url is
            // left unchanged.
            url = url?.replace("#!/","")
        }
        val listener = DialogInterface.OnClickListener { _, _ ->
            online {
                val intent = Intent(
                    requireContext(),
                    WebViewForgottenPassword::class.java
                )
                // The literal "TEMPORARY_PWD_EXPIRED" is never forwarded. Without a url extra, the
                // activity gets only login, mode and design.
                if (url != null && url != "TEMPORARY_PWD_EXPIRED") {
                    intent.putExtra("url", url)
                }
                if (login != null) {
                    intent.putExtra("login", login)
                }
                intent.putExtra("mode", tabletMode)
                intent.putExtra("design", orangeDesign)
                // This flag is needed to start the activity from a context that may not be an
                // activity task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK )
                requireContext().startActivity(intent)
            }
        }
        // There is no negative button, so the dialog closes without a callback only by back or an
        // outside touch.
        builder.apply {
            this.setTitle(title)
            this.setMessage(message)
            this.setPositiveButton(positive, listener)
        }
        return builder.create().apply {
            setCanceledOnTouchOutside(true)
        }
    }

    companion object {
        private const val ARG_URL = "URL"
        private const val ARG_ORANGE_DESIGN = "ORANGE_DESIGN"
        private const val ARG_TABLET_MODE = "TABLET_MODE"
        private const val ARG_LOGIN = "LOGIN"
        private const val ARG_TYPE = "TYPE"

        fun newInstance(
            url: String,
            orangeDesign: Boolean,
            tabletMode: Boolean,
            login: String?,
            type: Int
        ) =TemporaryPasswordDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_URL, url)
                putBoolean(ARG_ORANGE_DESIGN, orangeDesign)
                putBoolean(ARG_TABLET_MODE, tabletMode)
                putString(ARG_LOGIN, login)
                putInt(ARG_TYPE, type)
            }
        }
    }
}
