/*
 * Runs the MC sign-in screen. onCreate reads the login, the MC login and the flags from the
 * launching Intent built by createIntent, gets the configuration through the SessionManager view
 * model and builds a LoginAuthenticator that reports back to this activity. The start button hands
 * that authenticator to AuthenticationApi.mobileConnectAuthenticate with an enforcement type.
 * Progress comes back through started and authentError, which redraw the screen from a
 * VisibilityData in updateView, and through OnAuthenticationSuccess or OnAuthenticationError. The
 * companion's visibilityData keeps the last drawn state for recreation, and the activity ends with
 * RESULT_OK plus account JSON, with RESULT_CANCELED, or with code 2053 carrying the login.
 */
package com.orange.authentication.manager.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType
import com.orange.authentication.lowLevelApi.api.LowLevelUtils
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeatures
import com.orange.authentication.manager.highLevelApi.client.api.HighLevelAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.api.MobileConnetAvailableApiListener
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.biometric.BiometricAuthenticator
import com.orange.authentication.manager.ui.biometric.BiometricSupport
import com.orange.authentication.manager.ui.flow.AuthenticationApi
import com.orange.authentication.manager.ui.flow.IdentityStorage
import com.orange.authentication.manager.ui.flow.LoginAuthenticator
import com.orange.authentication.manager.ui.navigation.online
import com.orange.authentication.manager.ui.w.SessionManager

/**
 * Activity to deal with MC authentication
 *
 */
class MobileConnectActivity : AppCompatActivity(), MobileConnetAvailableApiListener, ContextProvider,
    ClientAuthenticationApiListener {

    /**
     * Account identifier from ARG_LOGIN. It is shown in the header, used for identity and
     * fingerprint lookups, traced on cancellation and returned by finishWithResult.
     */
    private var login: String = ""
    /**
     * Identifier from ARG_MCLOGIN. It is given to the MC LoginAuthenticator and substituted into
     * the title by updateView when textParams is 0.
     */
    private var mcLogin: String = ""
    private var rememberLogin: Boolean = false
    /**
     * When true, onClickStartPassWdActivity never offers the biometric prompt and goes straight to
     * finishWithResult.
     */
    private var skipFingerPrint: Boolean = false
    /**
     * Set only in onCreate's configured branch. It stays null when the configuration is missing,
     * and then onClickstartMobileConnectAuthent starts nothing.
     */
    private var authenticator: LoginAuthenticator? = null
    /**
     * Read from the TABLET_MODE extra. createIntent puts no such extra, so Intents built there
     * leave this false.
     */
    private var tabletMode = false
    /**
     * Holds the timestamp in ms taken on the start click; each callback overwrites it with the
     * elapsed ms. For example, a start at 10000 and an error at 13500 leave 3500, which is
     * reported as delai_mc.
     */
    private var startTime: Long = 0
    /**
     * From IS_ENFORCEMENT. It picks the enforcement type on start, makes updateView hide the
     * classic button and is passed to BiometricAuthenticator.
     */
    private var enforcement: Boolean = false

    /**
     * Called with a new screen state when MC authentication fails. It logs the elapsed time in an
     * MC auth-ko event, then redraws with the given state.
     */
    override fun authentError(visibilityData: VisibilityData) {

        startTime = System.currentTimeMillis() - startTime
        val a2McAuthentErreurParams = AnalyticsEvent.EventParameters()
        a2McAuthentErreurParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name)
        a2McAuthentErreurParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name, "10.0.3-1")
        a2McAuthentErreurParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name, ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name)
        a2McAuthentErreurParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.delai_mc.name, startTime.toString())
        AnalyticsEvent.helper.trackEvent(AnalyticsEvent.EventMcAuthko(a2McAuthentErreurParams), context)

        updateView(visibilityData)
    }

    /**
     * Password fallback handler. It logs the fallback event, then either shows a biometric prompt
     * or hands the login back to the caller through finishWithResult.
     */
    fun onClickStartPassWdActivity(@Suppress("UNUSED_PARAMETER") view: View) {
        val configuration = ClientAuthenticationApiImplTwoScreen.getConfiguration()
        // True when a stored identity exists for this login under the current configuration; the
        // biometric path needs it.
        val identityFound = IdentityStorage.companion.loadIdentity(configuration, applicationContext, login) != null

        //Analytics
        val a2McFallbackmotdepasseParams = AnalyticsEvent.EventParameters()
        a2McFallbackmotdepasseParams.bundle.putString(
            ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name,
            ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name
        )
        a2McFallbackmotdepasseParams.bundle.putString(
            ClientAuthenticationApiAnalyticsEvent.EventKey.version.name,
            "10.0.3-1"
        )
        a2McFallbackmotdepasseParams.bundle.putString(
            ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name,
            ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name
        )
        AnalyticsEvent.helper.trackEvent(AnalyticsEvent.EventA2McFallbackmotdepasse(a2McFallbackmotdepasseParams), context)

        // The biometric prompt replaces finishing only when every check passes: a stored identity,
        // biometric support, skipFingerPrint false, fingerprint mandatory for SSO and fingerprint
        // available for this login. Any failed check falls through to finishWithResult.
        if (identityFound) {
            // A separate authenticator from the MC field, built for the PWD usage of the biometric
            // prompt.
            val authenticator1 = LoginAuthenticator(
                configuration, applicationContext, this, tabletMode,
                this, login, null, null, rememberLogin, true
            )
            if (BiometricSupport.companion.isAvailable(applicationContext)) {
                if (!skipFingerPrint) {
                    val fingerprintConfiguration = configuration.fpConfiguration
                    if (fingerprintConfiguration.isFingerPrintMandatoryForSso &&
                        IdentityStorage.companion.isFingerprintAvailable(configuration, login, applicationContext)
                    ) {
                        BiometricAuthenticator(
                            BiometricAuthenticator.Usage.PWD,
                            this,
                            authenticator1,
                            login,
                            this,
                            null, true, enforcement
                        ).showBiometricPrompt()
                        // Returning keeps the activity open, so the biometric prompt takes over
                        // instead of finishWithResult.
                        return
                    }
                }
            }
        }

        finishWithResult()
    }

    /**
     * Start handler. It stamps startTime for the delay that the callbacks measure and logs the
     * connect event before authentication begins.
     */
    fun onClickstartMobileConnectAuthent(@Suppress("UNUSED_PARAMETER") view: View) {

        startTime = System.currentTimeMillis()
        val a2McConnectParams = AnalyticsEvent.EventParameters()
        a2McConnectParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name)
        a2McConnectParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name, "10.0.3-1")
        a2McConnectParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name, ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name)
        AnalyticsEvent.helper.trackEvent(AnalyticsEvent.EventA2McConnect(a2McConnectParams), context)
        // Skipped entirely when authenticator is null, which happens when onCreate took the
        // no-configuration branch.
        authenticator?.let {
            val configuration = ClientAuthenticationApiImplTwoScreen.getConfiguration()
            // With enforcement off the type is none, whatever the cookie setting. With it on, the
            // type is enforcedwithcookie when the configuration has enforcement with cookie, and
            // enforcednocookie otherwise.
            val enforcementType = when {
                !enforcement -> LowLevelEnforcementType.none
                configuration.hasEnforcementWithCookie() -> LowLevelEnforcementType.enforcedwithcookie
                else -> LowLevelEnforcementType.enforcednocookie
            }
            AuthenticationApi
                    .mobileConnectAuthenticate(
                            this, it, login, context, configuration,
                            rememberLogin, enforcementType
                    )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // A missing login or MC login extra throws IllegalStateException before any view is set.
        login = intent.getStringExtra(ARG_LOGIN) ?: throw IllegalStateException("field $ARG_LOGIN missing in Intent")
        mcLogin = intent.getStringExtra(ARG_MCLOGIN) ?: throw IllegalStateException("field $ARG_MCLOGIN missing in Intent")
        rememberLogin = intent.getBooleanExtra(IS_REMEMBER, false)
        skipFingerPrint = intent.getBooleanExtra(ARG_SKIPFINGERPRINT, false)
        enforcement = intent.getBooleanExtra(IS_ENFORCEMENT, false)

        val context = this
        // The SessionManager view model survives configuration changes, so the configuration is
        // fetched from ClientAuthenticationApiImplTwoScreen only when the model has none, and is
        // reused on recreation.
        val singletonSession = ViewModelProviders.of(this).get(SessionManager::class.java)
        if (singletonSession.configuration == null) {
            singletonSession.configuration = ClientAuthenticationApiImplTwoScreen.getConfiguration()
        }
        val configuration: ClientAuthenticationApiConfigurationImpl? = singletonSession.configuration

        // Without a configuration the activity reports NO_CONFIGURATION and finishes canceled
        // without inflating the layout.
        if (configuration == null) {
            @Suppress("UNUSED_VARIABLE")
            val errorMessage = String.format(localClassName + " : " + context.resources.getString(R.string.was_sdk_error_configuration))
            showNoConfigurationError()
        } else {
            if (!configuration.hasOrangeDesign()) {
                // The theme overlay is applied before setContentView so the inflated views pick up
                // the alternative accent.
                context.theme.applyStyle(R.style.was_sdk_alternative_color_accent, true)
            }

            tabletMode = intent.getBooleanExtra(TABLET_MODE, false)

            setContentView(R.layout.was_sdk_mobileconnect_activity)
            setupToolbar()

            // restore the last displayed state only when the activity is recreated
            val data = if (savedInstanceState != null) {
                visibilityData
            } else {
                // On first launch the VisibilityData defaults apply: the start, lost and classic
                // buttons are visible and both text lines are hidden.
                null
            } ?: VisibilityData()
            updateView(data)

            // One listener serves both the code-configuration and lost buttons. Inside online, it
            // logs the forgotten-code event and opens CommonWebView at the MC configuration URL
            // with the lost-code title.
            val cancelCodeConfigurationClick = View.OnClickListener {
                online {

                    val a2McCodeOublieParams = AnalyticsEvent.EventParameters()
                    a2McCodeOublieParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name)
                    a2McCodeOublieParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name, "10.0.3-1")
                    a2McCodeOublieParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name, ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name)
                    AnalyticsEvent.helper.trackEvent(AnalyticsEvent.EventA2McCodeoublie(a2McCodeOublieParams), applicationContext)

                    val mcConfiguration =
                        configuration.mobileConnectConfiguration
                    val intent = Intent(applicationContext, CommonWebView::class.java)
                    intent.putExtra(CommonWebView.extraKeys.modeKey, tabletMode)
                    intent.putExtra(CommonWebView.extraKeys.designKey, configuration.hasOrangeDesign())
                    intent.putExtra(CommonWebView.extraKeys.urlKey, mcConfiguration.url.toString())
                    intent.putExtra(CommonWebView.extraKeys.titleKey, getString(R.string.wass_mc_lostcode_title))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            }
            findViewById<AppCompatButton>(R.id.was_sdk_mc_button_codeconf)!!.setOnClickListener(cancelCodeConfigurationClick)
            findViewById<AppCompatButton>(R.id.was_sdk_mc_button_lost)!!.setOnClickListener(cancelCodeConfigurationClick)

            // A null transformationMethod shows the button labels exactly as written instead of
            // transformed to capitals.
            findViewById<Button>(R.id.was_sdk_mc_button_classic)!!.transformationMethod = null
            findViewById<Button>(R.id.was_sdk_mc_button_lost)!!.transformationMethod = null

            findViewById<TextView>(R.id.was_sdk_mclogin)!!.text = login
            // For an e-mail login the subheader becomes the mail variant formatted with mcLogin;
            // other logins keep the layout's text.
            if (LowLevelUtils.isEmail(login)) {
                findViewById<TextView>(R.id.was_sdk_mc_secu)!!.text = String.format(getString(R.string.wass_mc_main_subheader_mail), mcLogin)
            }

            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)

            //Mobile connect initialization

            authenticator =
                LoginAuthenticator(configuration, applicationContext, this, this, mcLogin, tabletMode, rememberLogin, this)

            val countryHeader = configuration.countryHeader

            val numeralOnlyLogin = LowLevelUtils.phoneNumberWithNumeralOnly(login)

            @Suppress("UNUSED_VARIABLE")
            val mclogin = if (LowLevelUtils.isMsisdn(numeralOnlyLogin, countryHeader)) {
                LowLevelUtils.formatToInternationalMsisdnIfPhoneNumber(login, countryHeader)
            } else {
                login
            }


            if (!configuration.hasOrangeDesign()) {
                findViewById<ImageView>(R.id.was_sdk_logo)!!.setImageResource(R.drawable.was_sdk_alternative_logo)
            }
            // Avatar and button styling come from ButtonStyles.styler and are applied after the
            // initial view state is drawn.
            findViewById<AppCompatImageView>(R.id.was_sdk_mc_avatar)!!.setImageResource(ButtonStyles.styler.getAvatarIcon())
            ButtonStyles.styler.styleForgottenButton(findViewById(R.id.was_sdk_mc_button_classic)!!, applicationContext)
            ButtonStyles.styler.styleForgottenButton(findViewById(R.id.was_sdk_mc_button_lost)!!, applicationContext)
            ButtonStyles.styler.stylePrimaryButton(findViewById(R.id.was_sdk_mc_button_restart)!!, applicationContext)
            ButtonStyles.styler.stylePrimaryButton(findViewById(R.id.was_sdk_mc_button_login)!!, applicationContext)
            ButtonStyles.styler.stylePrimaryButton(findViewById(R.id.was_sdk_mc_button_codeconf)!!, applicationContext)
            ButtonStyles.styler.stylePrimaryButton(findViewById(R.id.was_sdk_mc_button_start)!!, applicationContext)


            hideKeyboard()
        }
    }

    /**
     * The toolbar up arrow cancels the whole authentication, then still lets the superclass handle
     * the item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            cancelAuthentication()
        }
        return super.onOptionsItemSelected(item)
    }

    //----------------
    // valid when user click on back icon of the toolbar
    //----------------
    private fun cancelAuthentication() {
        // Reports a USER_CANCEL_MC cancellation for this login, marks the notifier as cancelled
        // and ends its password trace, then finishes with RESULT_CANCELED.
        TraceErrorAndCancel.traceAndCancel(
            ClientAuthenticationApiErrorData.UserCancellation(ClientAuthenticationApiErrorData.UserCancellationData.USER_CANCEL_MC),
            login
        )
        NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isUserCancelMc.value)
        //trace end of authentication
        NotifierPollTask.getInstance().traceEndOfAuthenticationPassword()
        setResult(Activity.RESULT_CANCELED, null)
        hideKeyboard()
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    //----------------
    // set visibility of the buttons and events for each one
    //----------------
    private fun updateView(params: VisibilityData, textParams: Int = 0, fullTextParams: Int = 0) {

        // With enforcement on, bClassic is forced to GONE on the passed object itself, so the
        // stored visibilityData keeps it hidden as well.
        val data = if (enforcement) {
            //Button not use in this activity can be hide
            params.bClassic = View.GONE
            params
        } else {
            params
        }

        // Stored in the companion so onCreate can redraw the same state after recreation.
        visibilityData = data

        hideKeyboard()

        findViewById<AppCompatButton>(R.id.was_sdk_mc_button_codeconf)!!.visibility = data.bCodeConf
        findViewById<AppCompatButton>(R.id.was_sdk_mc_button_start)!!.visibility = data.bStart
        findViewById<AppCompatButton>(R.id.was_sdk_mc_button_restart)!!.visibility = data.bRestart

        var finalTitle: String = data.firstLineValue
        val title = findViewById<TextView>(R.id.was_sdk_mc_title)!!
        // Title text is set only when the title is visible. A textParams of 0 formats
        // firstLineValue with mcLogin, so a format containing %s gets that identifier; a non-zero
        // textParams replaces the text with that string resource.
        if (data.firstLine == View.VISIBLE) {

            if (textParams == 0) {
                finalTitle = String.format(finalTitle, mcLogin)
            } else {
                finalTitle = getString(textParams)
            }
            title.text = finalTitle
        }
        title.visibility = data.firstLine

        // The icon follows the title's visibility and receives iconValue only when visible.
        findViewById<ImageView>(R.id.was_sdk_mc_ic)!!.visibility = findViewById<TextView>(R.id.was_sdk_mc_title)!!.visibility

        if (findViewById<ImageView>(R.id.was_sdk_mc_ic)!!.visibility == View.VISIBLE) {
            findViewById<ImageView>(R.id.was_sdk_mc_ic)!!.setImageResource(data.iconValue)
        }
        // The background colour follows the icon: the alert, blocked and info icons each map to a
        // colour, and any other icon value leaves the background as it was.
        if (data.iconValue == ButtonStyles.styler.getAlertIcon()) {
            findViewById<RelativeLayout>(R.id.was_sdk_info_background)!!.setBackgroundResource(R.color.was_sdk_orange_mc_info_background)
        } else if (data.iconValue == ButtonStyles.styler.getBlockedIcon()) {
            findViewById<RelativeLayout>(R.id.was_sdk_info_background)!!.setBackgroundResource(R.color.was_sdk_orange_mc_error_background)
        } else if (data.iconValue == ButtonStyles.styler.getInfoIcon()) {
            findViewById<RelativeLayout>(R.id.was_sdk_info_background)!!.setBackgroundResource(R.color.was_sdk_orange_help_background)
        }

        findViewById<AppCompatButton>(R.id.was_sdk_mc_button_lost)!!.visibility = data.bLost
        findViewById<AppCompatButton>(R.id.was_sdk_mc_button_login)!!.visibility = data.bLogin
        findViewById<AppCompatButton>(R.id.was_sdk_mc_button_classic)!!.visibility = data.bClassic


        val text = findViewById<TextView>(R.id.was_sdk_mc_desc)!!
        // Same rule as the title: the sndLineValue resource is used unless fullTextParams is
        // non-zero.
        if (data.sndLine == View.VISIBLE) {
            if (fullTextParams == 0) {
                text.text = getString(data.sndLineValue)
            } else {
                text.text = getString(fullTextParams)
            }
        }
        text.visibility = data.sndLine

        // Each redraw logs a screen event: EventA2Mc while the start button shows, EventA3Mc
        // otherwise. started() hides the start button, so it logs the latter.
        val startAuthAnalytics: AnalyticsEvent
        val analyticsParams = AnalyticsEvent.EventParameters()
        if (findViewById<AppCompatButton>(R.id.was_sdk_mc_button_start)!!.visibility == View.VISIBLE) {
            analyticsParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name)
            analyticsParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name, "10.0.3-1")
            analyticsParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name, ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name)
            startAuthAnalytics = AnalyticsEvent.EventA2Mc(analyticsParams)
        } else {
            analyticsParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name)
            analyticsParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name, "10.0.3-1")
            analyticsParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name, ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name)
            startAuthAnalytics = AnalyticsEvent.EventA3Mc(analyticsParams)
        }
        AnalyticsEvent.helper.trackEvent(startAuthAnalytics, context)
    }


    //----------------
    // valid when user click on neither container
    //----------------
    private fun finishWithResult() {
        // Traces the same USER_CANCEL_MC cancellation, but returns result code 2053 with the login
        // under MC_RESULT_LOGIN and the remember flag under MC_RESULT_REM for the caller to read.
        TraceErrorAndCancel.traceAndCancel(
            ClientAuthenticationApiErrorData.UserCancellation(ClientAuthenticationApiErrorData.UserCancellationData.USER_CANCEL_MC),
            login
        )
        NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isUserCancelMc.value)
        val resultIntent = Intent()
        resultIntent.putExtra("MC_RESULT_LOGIN", login)
        resultIntent.putExtra("MC_RESULT_REM", rememberLogin)
        setResult(2053, resultIntent)
        hideKeyboard()
        finish()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    //----------------
    // configure the toolbar title, action bar and alternative colors
    //----------------
    private fun setupToolbar() {
        // Reads the configuration from ClientAuthenticationApiImplTwoScreen rather than from the
        // SessionManager copy; when it is null, no toolbar or action bar is set up.
        val configuration = ClientAuthenticationApiImplTwoScreen.getConfiguration()
        if (configuration != null) {
            val toolbar = findViewById<Toolbar>(R.id.was_sdk_toolbar)!!
            // A null or empty alternativeTitle falls back to the default login form title. The
            // same text also serves as the toolbar's content description.
            val title = if (configuration.alternativeTitle.isNullOrEmpty()) {
                getString(R.string.wass_login_form_title)
            } else {
                configuration.alternativeTitle
            }
            findViewById<Toolbar>(R.id.was_sdk_toolbar)!!.contentDescription = title
            findViewById<Toolbar>(R.id.was_sdk_toolbar)!!.title = title
            setSupportActionBar(findViewById(R.id.was_sdk_toolbar))
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            if (!configuration.hasOrangeDesign()) {
                val color = resources.getColor(R.color.was_sdk_alternative_main_list_selector_color)
                toolbar?.setBackgroundColor(color)
                // The status bar colour takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                // set.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = color
            }
        }
    }

    /**
     * Every finish path gets the slide-in-left animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * ContextProvider implementation: the activity itself is the context given to analytics and to
     * AuthenticationApi.
     */
    override fun getContext(): Context {
        return this
    }

    /**
     * Back navigation also reports cancellation through cancelAuthentication.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        cancelAuthentication()
    }

    private fun hideKeyboard() {
        // Posted to the UI thread so callbacks can call it from any thread. When nothing has
        // focus, a new detached View stands in for the focused one.
        runOnUiThread {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            val view = currentFocus ?: View(this@MobileConnectActivity)
            inputManager.hideSoftInputFromWindow(view.windowToken, 0)
            view.clearFocus()
        }
    }

    //----------------
    // invalidate UI at onCreate when configuration object instance in null
    //----------------
    private fun showNoConfigurationError() {
        // Reports isNoConfiguration to the notifier and NO_CONFIGURATION to the trace, then
        // finishes canceled; this runs before any layout is inflated.
        NotifierPollTask.getInstance()
            .setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isNoConfiguration.value)
        TraceErrorAndCancel.traceAndCancel(ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.NO_CONFIGURATION), login)
        setResult(Activity.RESULT_CANCELED, null)
        hideKeyboard()
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }


    /**
     * Waiting state: it hides the start, restart and code-configuration buttons, shows the info
     * icon, the wait title and the wait message, and keeps lost visible. bLogin and bClassic keep
     * their defaults.
     */
    override fun started() {
        val title = getString(R.string.wass_mc_wait_title)
        val wait = R.string.wass_mc_wait_message
        val icon = ButtonStyles.styler.getInfoIcon()
        updateView(VisibilityData(bCodeConf = View.GONE, bStart = View.GONE, bRestart = View.GONE, firstLine = View.VISIBLE, sndLineValue = wait, sndLine = View.VISIBLE, iconValue = icon, firstLineValue = title, bLost = View.VISIBLE))
    }

    /**
     * Availability results cause no change on this screen.
     */
    override fun unavailable(blocked: Boolean) {
    }

    override fun available(displayName: String) {
    }

    /**
     * Screen state for updateView. The b* and line fields hold View visibility constants;
     * firstLineValue is a title that may contain a placeholder for mcLogin; sndLineValue and
     * iconValue are resource ids, with 0 meaning none. bClassic is var so updateView can hide it
     * under enforcement.
     */
    data class VisibilityData(val bCodeConf: Int = View.GONE, // cancel
                              val bStart: Int = View.VISIBLE, // connection
                              val bRestart: Int = View.GONE, // retry
                              val firstLine: Int = View.GONE, // info-text
                              val sndLine: Int = View.GONE, // full-text
                              val bLost: Int = View.VISIBLE,  // lost forgotten button
                              val bLogin: Int = View.GONE, // continuer button
                              var bClassic: Int = View.VISIBLE, //classic forgotten button
                              val firstLineValue: String = "",
                              val sndLineValue: Int = 0,
                              val iconValue: Int = 0)

    //----------------
    // parameters callback for OnAuthenticationxxx
    //----------------
    override fun OnAuthenticationError(errorMessage: String) {

        /**
         * Logs the elapsed time and the error text in an MC error event. The activity stays open
         * and shows the message in an error dialog.
         */
        startTime = System.currentTimeMillis() - startTime
        val a2McErreurParams = AnalyticsEvent.EventParameters()
        a2McErreurParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name)
        a2McErreurParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name, "10.0.3-1")
        a2McErreurParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name, ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name)
        a2McErreurParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.delai_mc.name, startTime.toString())
        a2McErreurParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.item_name.name, errorMessage)
        AnalyticsEvent.helper.trackEvent(AnalyticsEvent.EventMcErreur(a2McErreurParams), context)

        /**
         * The dialog's design flag comes from the configuration's hasOrangeDesign().
         */
        val alternativeDesign = ClientAuthenticationApiImplTwoScreen.getConfiguration().hasOrangeDesign()
        DialogHelper.showErrorDialog(this, errorMessage, 0, alternativeDesign)
    }

    override fun OnAuthenticationSuccess(jsonAccountInformation: String) {

        // After the auth-ok event with the elapsed time is logged, the activity returns the
        // account JSON under EXTRA_AUTHENTICATION_ACCOUNT_SUCCESS with RESULT_OK.
        startTime = System.currentTimeMillis() - startTime

        val intent = Intent()
        intent.putExtra("EXTRA_AUTHENTICATION_ACCOUNT_SUCCESS", jsonAccountInformation)


        val a2McAuthokParams = AnalyticsEvent.EventParameters()
        a2McAuthokParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name, ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name)
        a2McAuthokParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.version.name, "10.0.3-1")
        a2McAuthokParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name, ClientAuthenticationApiAnalyticsEvent.EventMethode.mobile_connect.name)
        a2McAuthokParams.bundle.putString(ClientAuthenticationApiAnalyticsEvent.EventKey.delai_mc.name, startTime.toString())
        AnalyticsEvent.helper.trackEvent(AnalyticsEvent.EventMcAuthok(a2McAuthokParams), context)

        setResult(Activity.RESULT_OK, intent)
        hideKeyboard()
        finish()
    }

    companion object {
        private const val ARG_LOGIN = "login"

        private const val ARG_MCLOGIN = "mclogin"

        private const val ARG_SKIPFINGERPRINT = "skipFingerPrint"

        private const val IS_REMEMBER = "isRemember"

        private const val IS_ENFORCEMENT = "isEnforcement"

        private const val TABLET_MODE = "tablet_mode"

        /**
         * Shared across instances. It holds the last state drawn by updateView and is read back
         * only when onCreate receives saved state.
         */
        var visibilityData: VisibilityData? = null

        /**
         * Builds the launch Intent. onCreate requires both login strings; the boolean extras
         * default to false when absent. In the parameters, mcLogin comes before login.
         */
        fun createIntent(context: Context, mcLogin: String, login: String, isRemember: Boolean, skipFingerPrint: Boolean, enforcement: Boolean): Intent {
            val intentMobConnect = Intent(context, MobileConnectActivity::class.java)
            intentMobConnect.putExtra(ARG_LOGIN, login)
            intentMobConnect.putExtra(ARG_MCLOGIN, mcLogin)
            intentMobConnect.putExtra(IS_REMEMBER, isRemember)
            intentMobConnect.putExtra(ARG_SKIPFINGERPRINT, skipFingerPrint)
            intentMobConnect.putExtra(IS_ENFORCEMENT, enforcement)
            return intentMobConnect
        }
    }

}
