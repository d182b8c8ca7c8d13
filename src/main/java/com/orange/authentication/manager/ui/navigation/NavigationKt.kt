/*
 * Adds fragment shortcuts for dialogs, analytics and the network-gated launch of the NSRU and
 * forgotten-password web views. Both launchers build their intents inside the exec callback given
 * to online, passing the tablet and design flags through the CommonWebView extra keys.
 */
package com.orange.authentication.manager.ui.navigation

import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.AnalyticsEvent
import com.orange.authentication.manager.ui.CommonWebView
import com.orange.authentication.manager.ui.NsruWebView
import com.orange.authentication.manager.ui.WebViewForgottenPassword
import com.orange.authentication.manager.ui.v.LoginDialogHelper

internal fun Fragment.showDialog(dialog: DialogFragment, tag: String) {
    LoginDialogHelper.INSTANCE.showDialog(fragmentManager, dialog, tag)
}

/**
 * Events are dropped silently when the fragment has no context, for example after it is detached.
 */
internal fun Fragment.logEvent(name: ClientAuthenticationApiAnalyticsEvent.EventName) {
    context?.let {
        AnalyticsEvent.helper.notifyListener(name, it)
    }
}

internal fun Fragment.online(nonetwork: () -> Unit = {}, exec: () -> Unit) {
    // requireContext throws when the fragment is not attached, so this must be called while it is.
    LoginDialogHelper.INSTANCE.showNetworkDialog(fragmentManager, requireContext(), exec, nonetwork)
}

/**
 * Opens the NSRU web view only through the network check. The mode extra carries the tablet flag,
 * and the result returns to the hosting activity under request code 8585.
 */
internal fun Fragment.displayNsruWebView(designMode: Boolean) {
    // The intent is built inside exec, so requireContext and requireActivity are evaluated when
    // the helper runs it, not when this method is called.
    online(exec = {
        val intent = Intent(requireContext().applicationContext, NsruWebView::class.java)
        intent.putExtra(CommonWebView.extraKeys.modeKey, ClientAuthenticationApiImplTwoScreen.isTabletDevice(requireContext().applicationContext))
        intent.putExtra(CommonWebView.extraKeys.designKey, designMode)
        // request code under which the NSRU web view result is delivered
        requireActivity().startActivityForResult(intent, 8585)
    })
}

/**
 * Unlike the NSRU launch, this page is started straight from the fragment in a new task with no
 * request code, so no result comes back. The URL comes from createPasswordUrl in the current
 * configuration, and the title comes from a string resource.
 */
internal fun Fragment.displayPasswordWebView(designMode: Boolean) {
    online (exec = {
        val configuration = ClientAuthenticationApiImplTwoScreen.getConfiguration()
        val url = configuration.createPasswordUrl
        val intent = Intent(requireContext().applicationContext, WebViewForgottenPassword::class.java)
        intent.putExtra(CommonWebView.extraKeys.modeKey, ClientAuthenticationApiImplTwoScreen.isTabletDevice(requireContext().applicationContext))
        intent.putExtra(CommonWebView.extraKeys.designKey, designMode)
        intent.putExtra(CommonWebView.extraKeys.urlKey, url.toString())
        intent.putExtra(CommonWebView.extraKeys.titleKey, getString(R.string.wass_mc_lostcode_title))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    })
}
