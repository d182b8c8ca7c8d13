/*
 * Shows the saved accounts from an activity-scoped MobileConnectViewModel in a list and lets the
 * user log in with one, disconnect one, add another or open the manage screen. Data flows one way:
 * the model's accounts LiveData feeds the SsoAccountsAdapter, and a change to selectedIndex
 * redraws a single row. The adapter reports taps back through ItemClickListener to
 * onAccountClicked and onAccountAction. Those call model methods, either directly through online
 * or from callbacks set on a SsoDisconnectDialogFragment. Analytics events are logged on resume,
 * on stop and on each menu or disconnect action.
 */
package com.orange.authentication.manager.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.orange.authentication.manager.R
import com.orange.authentication.manager.binding.SsoFragmentListBinding
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.ButtonStyles
import com.orange.authentication.manager.ui.LoginState
import com.orange.authentication.manager.ui.accounts.ItemClickListener
import com.orange.authentication.manager.ui.accounts.SsoAccountsAdapter
import com.orange.authentication.manager.ui.accounts.ViewBinder
import com.orange.authentication.manager.ui.navigation.ChevronStyler
import com.orange.authentication.manager.ui.navigation.logEvent
import com.orange.authentication.manager.ui.navigation.online
import com.orange.authentication.manager.ui.navigation.showDialog
import com.orange.authentication.manager.ui.w.MobileConnectViewModel
import com.orange.authentication.manager.ui.w.MobileConnectViewModelFactory

import androidx.navigation.fragment.NavHostFragment
import androidx.lifecycle.ViewModelProvider

import androidx.lifecycle.Observer

class SsoAccountListFragment : Fragment(), ItemClickListener {

    /**
     * Obtained with the hosting activity as ViewModelProvider owner, so any fragment that asks for
     * the same class from that activity gets the same instance.
     */
    private lateinit var model: MobileConnectViewModel

    /**
     * Built with this fragment as its ItemClickListener, so row taps come back to onAccountClicked
     * and onAccountAction.
     */
    private lateinit var adapter: SsoAccountsAdapter

    private lateinit var binding: SsoFragmentListBinding

    /**
     * Passed as the first argument to online in onResume; invoking it does nothing.
     */
    private val noNetworkAction: () -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = SsoFragmentListBinding.inflate(inflater, container, false)

        if (context != null) {
            // If the fragment has no activity, run is skipped and the elvis branch throws instead
            // of leaving model uninitialised.
            model = activity?.run {
                ViewModelProvider(
                    this,
                    MobileConnectViewModelFactory(
                        requireActivity(),
                        ClientAuthenticationApiImplTwoScreen.getConfiguration(),
                        requireActivity()
                    )
                ).get(MobileConnectViewModel::class.java)
            } ?: throw Exception("Invalid Activity")

            binding = SsoFragmentListBinding.inflate(inflater, container, false)

            ViewBinder.setFormattedText(binding.ssoTitle, getString(R.string.wass_sso_list_title))

            adapter = SsoAccountsAdapter(this)

            binding.ssoList.adapter = adapter

            // Observers are bound to viewLifecycleOwner, so they are removed when the view is
            // destroyed and never touch an old binding; each emitted list replaces the adapter's
            // contents.
            model.accounts.observe(viewLifecycleOwner, Observer {
                adapter.submitList(it)
            })

            // Only the row at the emitted index is rebound, not the whole list.
            model.selectedIndex.observe(viewLifecycleOwner, Observer {
                adapter.notifyItemChanged(it)
            })

            // Runs on every view creation, after both observers are attached.
            model.resetResult()

            binding.logoAccount.setImageResource(ButtonStyles.styler.getLogoIcon())

            // Tapping the add-account area navigates from the list to the login screen.
            binding.setClickListener {
                NavHostFragment.findNavController(this).navigate(R.id.action_sso_fragment_to_login_fragment, null)
            }

            ChevronStyler.style(binding.chevron)
        }
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.was_sso_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The manage item logs its event before navigating; the method still returns the
        // superclass result, even for this item.
        if (item.itemId == R.id.was_action_manage) {
            logEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a0_gerer_compte)
            NavHostFragment.findNavController(this).navigate(R.id.action_sso_fragment_to_manage_fragment, null)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A tap on a row starts login for that account's login, wrapped in online, with both flags set
     * to true.
     */
    override fun onAccountClicked(account: LoginState) = online { model.startLogin(account.login, true, true) }

    /**
     * i is the row index supplied by the adapter; it is forwarded to selectAccount only if the
     * user confirms in the dialog.
     */
    override fun onAccountAction(login: String, i: Int) {
        logEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a0_deconnecter)
        val disconnectDialog =
            SsoDisconnectDialogFragment.newInstance(login, model.getConf()).apply {
                // Inside apply, this is the dialog, so the qualified receiver makes logEvent run
                // against the list fragment.
                onDisconnectAccount = {
                    model.selectAccount(login, i)
                    this@SsoAccountListFragment.logEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_appuilong_deconnecter_ok)
                }
                onDisconnectCancel = {
                    this@SsoAccountListFragment.logEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_appuilong_deconnecter_non)
                }
            }
        // The tag names the dialog in the fragment manager.
        showDialog(disconnectDialog, "SsoDisconnectDialogFragment")
    }

    override fun onResume() {
        super.onResume()
        // Paired with the leave event logged in onStop, so each visible period gets one enter and
        // one leave event.
        logEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a0)
        online(noNetworkAction) {}
    }

    override fun onStop() {
        super.onStop()
        logEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_leave_a0)
    }
}
