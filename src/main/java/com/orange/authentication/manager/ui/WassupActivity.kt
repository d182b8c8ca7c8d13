/*
 * Runs the two-screen sign-in flow. onCreate builds a MobileConnectViewModel and a SessionManager
 * from the shared configuration and the launching intent, and picks the navigation graph's start
 * screen. View-model events then start the password or mobile-connect activities. The success
 * paths are an SSO event, a finished password session and an OK result from a child activity, and
 * each ends in runExtraProcess. runExtraProcess either finishes at once or runs the configured
 * extra process on a worker thread, whose callbacks post to the main-thread handler.
 * finishWithResult is the common exit: it sets the result, writes the login back to the
 * configuration, notifies the API listener and logs the leave event.
 */
package com.orange.authentication.manager.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent.EventKey
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent.EventName
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiEnforcementConfiguration
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiExtraProcess
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiExtraProcessListener
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiSsoConfiguration
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeatures
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.highLevelApi.client.impl.ListenerRegistry
import com.orange.authentication.manager.ui.fragment.WasSimpleDialogFragment
import com.orange.authentication.manager.ui.navigation.dismissDialog
import com.orange.authentication.manager.ui.navigation.showDialog
import com.orange.authentication.manager.ui.flow.SsoLoginManager
import com.orange.authentication.manager.ui.v.LoginDialogHelper
import com.orange.authentication.manager.ui.w.MobileConnectViewModel
import com.orange.authentication.manager.ui.w.MobileConnectViewModel.MobileConnectEventType.AUTHENT_SSO_OK
import com.orange.authentication.manager.ui.w.MobileConnectViewModel.MobileConnectEventType.AUTHENT_SSO_KO
import com.orange.authentication.manager.ui.w.MobileConnectViewModel.MobileConnectEventType.MC_UNAVALAIBLE
import com.orange.authentication.manager.ui.w.MobileConnectViewModel.MobileConnectEventType.MC_AVALAIBLE
import com.orange.authentication.manager.ui.w.MobileConnectViewModelFactory
import com.orange.authentication.manager.ui.w.SessionManager
import com.orange.authentication.manager.ui.w.SessionManagerFactory

/**
 * The activity passes itself twice to MobileConnectViewModelFactory and hands itself to the extra
 * process, which reports back through onExtraProcessSuccess or onExtraProcessFail.
 */
class WassupActivity : AppCompatActivity(), ContextProvider,
        ClientAuthenticationApiExtraProcessListener {
    /**
     * Rebuilt every time configureNavGraph runs, which is on each emission of model.accounts.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var navController: NavController
    /**
     * Set early in onCreate, before any observer is registered; the handler's fail branch and
     * every callback dereference it, so none may run before onCreate.
     */
    private lateinit var model : MobileConnectViewModel
    /**
     * Its loadingState drives the end of a password login: see the observer in onCreate.
     */
    private lateinit var pwdModel : SessionManager

    /**
     * The constructor without a Looper binds to the thread building the activity, the main thread.
     * Messages posted from ExtraProcessThread are therefore handled on the UI thread. Returning
     * true consumes the message; an unknown code returns false.
     */
    private val handler:Handler = Handler(Handler.Callback { msg: Message? ->
        when (msg!!.what) {
            HANDLER_EXTRA_PROCESS_SUCCESS -> {
                this.finishWithResult(true)
                true
            }
            HANDLER_EXTRA_PROCESS_FAIL -> {
                // Clearing the current login first stops a later finishWithResult(true) from
                // reporting this account; msg.obj must be the String that onExtraProcessFail
                // stores.
                model.setCurrentLogin(null)
                DialogHelper.showErrorDialog(this@WassupActivity, msg.obj as String, 0,
                        ClientAuthenticationApiImplTwoScreen.getConfiguration().hasOrangeDesign())
                true
            }
            else -> false
        }
    })

    /**
     * Stay-signed-in mode always starts on the enforcement screen. Otherwise, with stored accounts
     * and a null or empty configured login, it starts on the SSO screen. Every other case starts
     * on the login form. Example: stay-signed-in false, two accounts and login "" gives
     * was_sso_fragment; with a login set it gives was_login_fragment.
     */
    private fun configureNavGraph(graph: NavGraph) {
        // Start screen depends on the enforcement mode, the known accounts and the preset login
        val startDestination  = if(model.isStaySignedIn()) {
            R.id.was_enforcement_fragment
        } else {
            if (!model.isAccountsEmpty()) {
                val previousLoginUsed = model.conf.getLogin()
                if (previousLoginUsed.isNullOrEmpty())
                    R.id.was_sso_fragment
                else
                    R.id.was_login_fragment
            } else {
                R.id.was_login_fragment
            }
        }

        graph.setStartDestination(startDestination)

        graph.label = computeTitle()

        // Assigning the graph resets the back stack, so each accounts change restarts navigation
        // at the chosen start screen.
        navController.graph = graph

        // Set up ActionBar
        if (model.conf.isBackArrowVisible()) {
        // With no top-level destinations, every screen shows the Up arrow; when the nav stack
        // cannot pop, the fallback calls the activity's own onNavigateUp.
        val pendingAction = AppBarConfiguration.OnNavigateUpListener { this.onNavigateUp() }
            appBarConfiguration = AppBarConfiguration.Builder()
                    .setFallbackOnNavigateUpListener(pendingAction).build()
        } else {
            // Here the graph's start destination is top-level, so it shows no Up arrow, and the
            // fallback returning false makes Up do nothing when nothing can be popped.
            appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
                    .setFallbackOnNavigateUpListener { false }.build()
        }

        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)
    }

    /**
     * Answers whether back or home should cancel the whole flow instead of popping a screen.
     * Example: on the login form with stored accounts, no configured login and no displayed login,
     * it returns false, so back pops to the SSO screen. With zero accounts on the same form it
     * returns true and the activity finishes.
     */
    private fun isBackNavigationNeeded(): Boolean {
        if (navController.currentDestination != null && navController.currentDestination!!.id == R.id.was_sso_fragment) {
            return true
        }
        if (navController.currentDestination != null && navController.currentDestination!!.id == R.id.was_login_fragment
                && model.isAccountsEmpty()) {
            return true
        }
        if (navController.currentDestination != null && navController.currentDestination!!.id == R.id.was_login_fragment
                && !model.conf.getLogin().isNullOrEmpty()) {
            return true
        }
        if (navController.currentDestination != null && navController.currentDestination!!.id == R.id.was_login_fragment
                && !model.getDisplayedLogin().isNullOrEmpty()) {
            return true
        }

        return navController.currentDestination?.id == R.id.was_enforcement_fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val configuration: ClientAuthenticationApiConfigurationImpl = ClientAuthenticationApiImplTwoScreen.getConfiguration()
        model =  ViewModelProvider(this, MobileConnectViewModelFactory(this, configuration,this))[MobileConnectViewModel::class.java]

        // The alternative style must be applied to the theme before setContentView, or the
        // inflated views keep the default accent.
        if (!model.conf.hasOrangeDesign()) {
            NotifierPollTask.getInstance().setTypeOfDesign(ClientAuthenticationApiTFFeatures.FeatureEventValue.typeOfDesign_SOSH.value)
            this.theme.applyStyle(R.style.was_sdk_alternative_color_accent, true)
        } else {
            NotifierPollTask.getInstance().setTypeOfDesign(ClientAuthenticationApiTFFeatures.FeatureEventValue.typeOfDesign_ORANGE.value)
        }

        setContentView(R.layout.was_sdk_wassup_activity)

        pwdModel =  ViewModelProvider(this, SessionManagerFactory())[SessionManager::class.java]

        // -1 means the extra is absent. The registry entry is removed only when a listener was
        // found under this caller PID.
        val callerPid = intent.getIntExtra("CALLER_PID", -1)
        if (callerPid != -1) {
            model.setApiListener(ListenerRegistry.get(callerPid))
            if (model.getApiListener() != null)
                ListenerRegistry.remove(callerPid)
        }
        // Read by finishWithResult to decide whether a result code is set for a
        // startActivityForResult caller.
        model.setAutoLogin(getIntent().getBooleanExtra("start_activity_for_result_mode", false))
        val login = getIntent().getStringExtra("login_lb_pulo")
        model.setDisplayedLogin(login ?: "")

        if (model.conf != null) {
            model.setDisplayName(model.conf.getLogin())
            model.setFilterRule(model.conf.getFilterRule())
        }

        // Set up ActionBar
        setSupportActionBar(findViewById(R.id.was_sdk_toolbar))

        val navHostFragment =
                supportFragmentManager.findFragmentById(R.id.nav_wassup_host) as NavHostFragment

        val navInflater = navHostFragment.navController.navInflater
        // The inflated graph is not attached here; configureNavGraph attaches it when
        // model.accounts emits, so no start screen exists before that.
        val navGraph = navInflater.inflate(R.xml.nav_wassup)

        navController = findNavController(R.id.nav_wassup_host)
        model.getResultEvents().observe(this, Observer { event: MobileConnectViewModel.MobileConnectState ->
            handleEvent(event)
        })

        // An enforced login switches on stay-signed-in mode before the accounts observer is
        // registered below, so the first graph set-up starts on the enforcement screen. The
        // non-null login input also makes finishWithResult write the display name and filter rule
        // back.
        val loginEnforced = intent.getStringExtra("login_enforced")
        if (loginEnforced != null) {
            model.setLoginInput(loginEnforced)
            model.setStaySignedIn(true)
        }

        if (!model.conf.hasOrangeDesign()) {
            val color: Int = this.getColor(R.color.was_sdk_toolbar_background_color_sosh)
            val toolbar: Toolbar = findViewById(R.id.was_sdk_toolbar)!!
            toolbar.setBackgroundColor(color)

            // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window ignores setStatusBarColor, so
            // the flag comes first.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // finally change the color
            var window = getWindow()
            window.setStatusBarColor(color)

        }
        // A true loading state while SessionManager.active is false means the password session has
        // finished. Its login becomes the current one, and the flow continues to the extra
        // process.
        pwdModel.loadingState.observe(this, Observer<Boolean> { bool ->
            if(bool && !SessionManager.active) {
                model.setCurrentLogin(pwdModel.getCurrentLogin())
                runExtraProcess()
            }
        })

        navController.addOnDestinationChangedListener { _, destination, _ ->
            destination.label = when (destination.id) {
                // On the login form with stored accounts and no configured login, the label is
                // left untouched by returning from the lambda. Example: one account and login null
                // keeps the existing label.
                R.id.was_login_fragment -> if (model.isAccountsEmpty() || !model.conf.getLogin().isNullOrEmpty()) computeTitle() else return@addOnDestinationChangedListener
                R.id.was_firstconnexion_fragment -> getString(R.string.wass_firstconnexion_page_title)
                R.id.was_manage_fragment -> getString(R.string.wass_manage_sso_title)
                else -> computeTitle()
            }
        }

        model.accounts.observe(this, Observer { _ ->
            configureNavGraph(navGraph)
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The cancel is traced as a toolbar back, not an OS back; for any other item, or when back
        // navigation is not needed, only the superclass handles it.
        if (android.R.id.home == item.itemId && isBackNavigationNeeded()) {
            cancelAuthentication(false)
            finishWithResult(false)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Pops the nav stack first; only when nothing pops does the AppBarConfiguration fallback
        // set in configureNavGraph apply through the superclass.
        return navController.navigateUp() || super.onSupportNavigateUp()
    }

    private fun handleEvent(event: MobileConnectViewModel.MobileConnectState) {
        val data = AnalyticsEvent.EventParameters()
        when (event.value) {
            // Only the MC_UNAVALAIBLE branch when it launches PasswordActivity, and the
            // MC_AVALAIBLE branch, fall through to the slide transition at the end; every other
            // branch returns first.
            AUTHENT_SSO_OK -> {
                model.setCurrentLogin(event.displayName)
                data.bundle.putString(EventKey.screen_name.name, EventName.was_a1.name)
                AnalyticsEvent.trackEvent(AnalyticsEvent.EventLeaveApp(data), applicationContext)
                NotifierPollTask.getInstance().traceEndOfAuthenticationSession()
                runExtraProcess()
                return
            }
            AUTHENT_SSO_KO -> {
                data.bundle.putString(EventKey.item_name.name, event.message)
                AnalyticsEvent.trackEvent(AnalyticsEvent.EventReauthent1Erreur(data), context)
                if (event.displayName != null)
                    // A failed SSO retries the same account through mobile connect when the event
                    // names one.
                    model.loginWithMobileConnect(event.displayName)
                return
            }
            MC_UNAVALAIBLE -> {
                if (event.displayName == null) {
                    return
                }
                // Because && short-circuits, loginWithPassword runs only outside strict
                // stay-signed-in enforcement and outside RE_AUTHENTICATION_WITH_MC_OR_PWD. When it
                // returns true, the login proceeds in place. In every other case PasswordActivity
                // opens. Example: stay-signed-in with STRICT_MODE_MC_PWD_NO_FP always opens
                // PasswordActivity.
                if (!(model.isStaySignedIn() && ClientAuthenticationApiEnforcementConfiguration.STRICT_MODE_MC_PWD_NO_FP == model.conf.getEnforcementConfiguration())
                        && model.conf.getSsoConfiguration() != ClientAuthenticationApiSsoConfiguration.RE_AUTHENTICATION_WITH_MC_OR_PWD
                        && model.loginWithPassword(event.displayName))
                    return
                PasswordActivity.start(this, event.displayName, model.isForceAuth(), model.isStaySignedIn())
            }
            MC_AVALAIBLE -> {
                if (event.displayName == null) {
                    return
                }
                // Its result comes back to onActivityResult under request code 2052, either as
                // RESULT_OK or as result code 2053 to switch to the password screen.
                startActivityForResult(MobileConnectActivity.createIntent(applicationContext,
                        event.displayName,
                        SsoLoginManager.getLastSelection(),
                        model.isForceAuth(),
                        false,
                        model.isStaySignedIn()),
                        2052)
            }
            else -> {
                // pas de navigation particulière : les screens restent ouverts (pour afficher les erreurs)
                return
            }
        }

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    private fun finishWithResult(success:Boolean){
        // Only a caller using startActivityForResult mode gets a result code.
        if (model.isAutoLogin()) {
            // Retour du résultat de l'authentification si api deux screen appelé en startActivityForResult
            setResult(if (success) RESULT_OK else RESULT_CANCELED)
        }
        if(model.getLoginInput() != null && ClientAuthenticationApiImplTwoScreen.getConfiguration() != null) {
            ClientAuthenticationApiImplTwoScreen.getConfiguration().setLogin(model.getDisplayName())
            ClientAuthenticationApiImplTwoScreen.getConfiguration().setFilterRule(model.getFilterRule())
        }
        // The listener is notified before the current login is cleared on the next line; reversing
        // the order would always pass null.
        if (success && model.getApiListener() != null && model.getCurrentLogin() != null)
            model.getApiListener()?.OnAuthenticationSuccess(model.getCurrentLogin())
        model.setCurrentLogin(null)

        val data= AnalyticsEvent.EventParameters()
        data.bundle.putString(EventKey.screen_name.name, EventName.was_a1.name)
        AnalyticsEvent.trackEvent(AnalyticsEvent.EventLeaveApp(data), applicationContext)
        NotifierPollTask.getInstance().traceEndOfAuthenticationSession()
        this.finish()
    }

    private fun cancelAuthentication(osback: Boolean) {

        /* Capture analytics */
        val data= AnalyticsEvent.EventParameters()
        // osback separates an OS back press from the toolbar home button in analytics; both
        // callers follow this with finishWithResult(false).
        val event = if (osback) {
            AnalyticsEvent.EventA0Osback(data)
        } else {
            AnalyticsEvent.EventA0Bback(data)
        }
        AnalyticsEvent.trackEvent(event, applicationContext)

        // The cancellation is traced with the current login, which may be null if no account was
        // chosen.
        TraceErrorAndCancel.traceAndCancel(
                ClientAuthenticationApiErrorData.UserCancellation(ClientAuthenticationApiErrorData.UserCancellationData.USER_CANCEL_AUTHENTICATION),
                model.getCurrentLogin())

        /* tf features */
        NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isUserCancelAuthentication.value)

    }

    /**
     * A null or empty alternative title falls back to the default login form title.
     */
    private fun computeTitle(): String {
        return if (model.conf.getAlternativeTitle().isNullOrEmpty()) {
            this.getString(R.string.wass_login_form_title)
        } else {
            model.conf.getAlternativeTitle();
        }
    }

    /**
     * Returns the application context, not the activity.
     */
    override fun getContext(): Context {
        return applicationContext
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // These OK results carry the signed-in account under
                // EXTRA_AUTHENTICATION_ACCOUNT_SUCCESS, and the flow moves to the extra process;
                // the intent is dereferenced with !!, so the result must carry data.
                2049,
                2051,
                2050,
                2052 -> {
                    model.setCurrentLogin(
                            intent!!.getStringExtra("EXTRA_AUTHENTICATION_ACCOUNT_SUCCESS"))
                    runExtraProcess()
                }
                // This result only records the returned login when present; the activity stays
                // open.
                8585 -> {
                    val nsru = intent!!.getStringExtra("NSRU_LOGIN")
                    if (nsru != null) {
                        model.setCurrentLogin(nsru)
                    }
                }
            }
        } else if (resultCode == 2053 &&
                requestCode == 2052 &&
                intent != null) {
            // The MC_RESULT_REM flag is passed to PasswordActivity in the position where
            // handleEvent passes isForceAuth().
            model.setCurrentLogin(intent.getStringExtra("MC_RESULT_LOGIN"))
            val rem = intent.getBooleanExtra("MC_RESULT_REM", false)
            // On lance directement l'écran password
            PasswordActivity.start(this, model.getCurrentLogin(), rem, model.isStaySignedIn())
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
    }

    override fun onBackPressed() {
        // Same rule as the toolbar home button, but traced as an OS back; otherwise the default
        // back handling pops or finishes.
        if (isBackNavigationNeeded()) {
            cancelAuthentication(true)
            finishWithResult(false)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Without an extra process the flow finishes successfully at once. Otherwise a waiting dialog
     * is shown under processTagKey, the same tag both callbacks dismiss, and the process runs off
     * the main thread.
     */
    fun runExtraProcess() {
        val process = model.conf.getExtraProcess()
        if (process == null) {
            finishWithResult(true)
        } else {
            showDialog(WasSimpleDialogFragment.companion.waitingDialog(process.getMessageForProgresssBar()), LoginDialogHelper.processTagKey)
            ExtraProcessThread(process, this).start()
        }
    }

    /**
     * Holds the activity until the process returns; the process is expected to end by calling
     * onExtraProcessSuccess or onExtraProcessFail on it.
     */
    class ExtraProcessThread(private val process: ClientAuthenticationApiExtraProcess, private val activity: WassupActivity) : Thread() {
        override fun run() {
            process.runExtraProcessOnAuthenticationSuccess(activity)
        }
    }

    /**
     * May be called from ExtraProcessThread; posting to the handler moves the error dialog onto
     * the main thread.
     */
    override fun onExtraProcessFail(errorMessage: String) {
        dismissDialog(LoginDialogHelper.processTagKey)

        val msg: Message = handler.obtainMessage()
        msg.what = HANDLER_EXTRA_PROCESS_FAIL
        msg.obj = errorMessage
        handler.sendMessage(msg)
    }

    /**
     * The success message leads to finishWithResult(true) on the handler's thread, using the
     * current login set before runExtraProcess.
     */
    override fun onExtraProcessSuccess() {
        dismissDialog(LoginDialogHelper.processTagKey)

        val msg: Message = handler.obtainMessage()
        msg.what = HANDLER_EXTRA_PROCESS_SUCCESS
        msg.obj = null
        handler.sendMessage(msg)
    }

    /**
     * Message codes that distinguish the two outcomes the handler accepts.
     */
    companion object {
        private const val HANDLER_EXTRA_PROCESS_FAIL = 1
        private const val HANDLER_EXTRA_PROCESS_SUCCESS = 2
    }

}
