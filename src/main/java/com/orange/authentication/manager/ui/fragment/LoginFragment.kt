/*
 * Runs the login screen, where the user enters a login and continues into sign-in. onCreateView
 * inflates the binding and wires the buttons, the text field and the stay-signed-in checkbox.
 * onActivityCreated then creates a fragment-scoped LoginViewModel and an activity-scoped
 * MobileConnectViewModel and observes their LiveData. Typing updates model.login, and the continue
 * button calls validateLogin. The result comes back through loginEvents and either shows an error
 * or, when online, starts ssoModel.startLogin, whose MC_NO_ACCESS result is shown as an error too.
 * The click and text listeners read model, so they depend on onActivityCreated having assigned it.
 */
package com.orange.authentication.manager.ui.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment
import com.orange.authentication.manager.R
import com.orange.authentication.manager.binding.LoginFragmentBaseBinding
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent.EventName.was_a1_bcontinuer
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent.EventName.was_a1_osback
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent.EventName.was_a1_premiere_connexion
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent.EventName.was_a1_rester_identifie
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent.EventName.was_a5
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent.EventName.was_leave_a5
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.ButtonStyles
import com.orange.authentication.manager.ui.format.RecognizeOperator
import com.orange.authentication.manager.ui.navigation.TextWatchersKt
import com.orange.authentication.manager.ui.navigation.logEvent
import com.orange.authentication.manager.ui.navigation.online
import com.orange.authentication.manager.ui.navigation.showDialog
import com.orange.authentication.manager.ui.w.LoginViewModel
import com.orange.authentication.manager.ui.w.LoginViewModel.LoginResult
import com.orange.authentication.manager.ui.w.LoginViewModelFactory
import com.orange.authentication.manager.ui.w.MobileConnectViewModel
import com.orange.authentication.manager.ui.w.MobileConnectViewModel.MobileConnectEventType.MC_NO_ACCESS
import com.orange.authentication.manager.ui.w.MobileConnectViewModelFactory

internal class LoginFragment : WassupFragment() {

    override val eventName: ClientAuthenticationApiAnalyticsEvent.EventName = was_a1_osback
    /**
     * Assigned in onActivityCreated, like ssoModel, while binding is assigned in onCreateView;
     * reading any of them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var model: LoginViewModel
    lateinit var ssoModel: MobileConnectViewModel
    lateinit var binding: LoginFragmentBaseBinding

    fun showError(message: String) {
        with(binding.textInput) {
            isErrorEnabled = true
            // A single-space error turns on the layout's error styling without showing text there;
            // the real message goes into errorText below.
            error = " "
            // Hides the second child only when the layout has exactly two children.
            if (childCount == 2) getChildAt(1).visibility = View.GONE
            typeface = Typeface.DEFAULT_BOLD
        }
        with(binding.errorText) {
            text = message.RecognizeOperator()
            visibility = View.VISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment returns the root and the container attaches
        // it.
        binding = LoginFragmentBaseBinding.inflate(inflater, container, false)

        setupButtons()
        clearError()

        // filter configuration
        val configuration = ClientAuthenticationApiImplTwoScreen.getConfiguration()
        binding.textInput.hint = configuration.getFilterHint(requireContext().applicationContext)

        binding.anotherButton.setOnClickListener {
            logEvent(was_a1_bcontinuer)
            model.validateLogin()
        }
        binding.nextButton.setOnClickListener {
            logEvent(was_a1_premiere_connexion)
            val action = LoginFragmentDirections.companion.actionToFirstFragment()
            NavHostFragment.findNavController(this).navigate(action)
        }

        val clientConf = ClientAuthenticationApiImplTwoScreen.getConfiguration()
        // This text is set before the watcher below is added, so it does not reach model.login;
        // onActivityCreated may replace it.
        binding.loginEditText.setText(clientConf.login)

        with(binding.loginEditText) {
            // After each edit, the text is copied into model.login and any shown error is cleared.
            TextWatchersKt.addAfterTextChangedListener(this) { text ->
                model.login = text
                clearError()
            }
        }

        binding.rememberMe.setOnCheckedChangeListener { _, isChecked ->
            logEvent(was_a1_rester_identifie)
            // The checkbox state becomes model.isWarningHidden before the warning check runs.
            model.isWarningHidden = isChecked
            showSimpleDialog()
        }

        return binding.root
    }

    fun setupButtons() {
        ButtonStyles.styler.stylePrimaryButton(binding.anotherButton, requireContext())
        ButtonStyles.styler.styleForgottenButton(binding.nextButton, requireContext())
    }

    fun clearError() {
        with(binding.textInput) {
            isErrorEnabled = false
            error = null
            typeface = Typeface.DEFAULT
        }
        with(binding.errorText) {
            text = ""
            visibility = View.GONE
        }
    }

    fun showSimpleDialog() {
        // The short-session dialog, tagged "fragment_alert_short", appears only when the view
        // model reports a warning is due.
        if (model.shouldShowWarning()) {
            val title = model.shortSessionWarningTitle
            val text = model.shortSessionWarning
            showDialog(WasSimpleDialogFragment.companion.titledDialog(title, text), "fragment_alert_short")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The factory gets the context, the client configuration and the view lifecycle owner.
        model = ViewModelProviders.of(
            this,
            LoginViewModelFactory(
                this.requireContext(),
                ClientAuthenticationApiImplTwoScreen.getConfiguration(),
                viewLifecycleOwner
            )
        )
            .get(LoginViewModel::class.java)
        model.emitNothing()
        // The key handling depends on whether the configuration allows phone-number logins only.
        binding.loginEditText.setKeyCodeListeners(model.conf.hasPhoneNumberLoginOnly())

        // Scoped to the activity, so fragments of the same activity share one instance; a detached
        // fragment throws instead.
        ssoModel = activity?.run {
            ViewModelProviders.of(
                this,
                MobileConnectViewModelFactory(
                    this,
                    ClientAuthenticationApiImplTwoScreen.getConfiguration(),
                    viewLifecycleOwner
                )
            )
                .get(MobileConnectViewModel::class.java)
        } ?: throw Exception("Invalid Activity")

        model.loginNotEmptyData.observe(
            viewLifecycleOwner,
            Observer { normalEnabled -> binding.anotherButton.isEnabled = normalEnabled ?: false })
        model.warningHiddenData.observe(viewLifecycleOwner, Observer { store ->
            binding.helpText.text =
                getString(if (store) R.string.wass_login_other_checked_on else R.string.wass_login_other_checked_off)
                    .RecognizeOperator()
        })
        model.loginEvents.observe(viewLifecycleOwner, Observer { status ->
            when (status.value) {
                // These three failures show the string given by the result's resourceId.
                LoginResult.EMPTY,
                LoginResult.NOT_LOGIN,
                LoginResult.NOT_MSISDN ->
                    showError(getString(status.value.resourceId))
                // A valid login starts sign-in only inside online, passing the login, false and
                // the checkbox state.
                LoginResult.LOGIN_OK ->
                    online {
                        ssoModel.startLogin(model.login, false, model.isWarningHidden)
                    }
                else -> Unit // NOTHING
            }
        })

        ssoModel.resultEvents.observe(viewLifecycleOwner, Observer { result ->
            when (result.value) {
                // Only MC_NO_ACCESS with a non-null message shows an error; other results are
                // ignored here.
                MC_NO_ACCESS -> result.message?.run { showError(this) }
                else -> Unit
            }
        })

        // A non-empty configuredLogin wins, then a non-empty displayedLogin, else the prefilled
        // text stays. Both setText calls run after the watcher exists, so they also update
        // model.login.
        if (!model.configuredLogin.isNullOrEmpty())
            binding.loginEditText.setText(model.configuredLogin)
        else if (ssoModel.displayedLogin.isNotEmpty())
            binding.loginEditText.setText(ssoModel.displayedLogin)

        // CompoundButton fires its listener only when the state actually changes, so a new value
        // here logs the event and may show the dialog.
        binding.rememberMe.isChecked = ssoModel.isDefaultStaySignedIn
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // This event pairs with was_leave_a5, which is logged in onStop.
        logEvent(was_a5)
    }

    override fun onStop() {
        super.onStop()
        logEvent(was_leave_a5)
    }

}
