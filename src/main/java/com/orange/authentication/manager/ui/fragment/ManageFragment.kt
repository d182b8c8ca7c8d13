/*
 * Shows the saved accounts as a list where each row can be disconnected or erased, but only after
 * the user confirms in a dialog. onCreateView gets a view model scoped to the hosting activity and
 * observes its LiveData to update the adapter. The adapter reports row actions through the
 * SelectionListener callbacks. Those callbacks open a dialog, and only the dialog's confirm
 * callback calls the model and logs the matching analytics event. A click listener opens the login
 * screen, and showing or stopping the screen logs its own events.
 */
package com.orange.authentication.manager.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.orange.authentication.manager.R
import com.orange.authentication.manager.binding.SsoFragmentListBinding
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.ButtonStyles
import com.orange.authentication.manager.ui.accounts.ManageAccountsAdapter
import com.orange.authentication.manager.ui.accounts.SelectionListener
import com.orange.authentication.manager.ui.navigation.ChevronStyler
import com.orange.authentication.manager.ui.navigation.logEvent
import com.orange.authentication.manager.ui.navigation.showDialog
import com.orange.authentication.manager.ui.w.MobileConnectViewModel
import com.orange.authentication.manager.ui.w.MobileConnectViewModelFactory

class ManageFragment: WassupFragment(), SelectionListener {

    /**
     * Inflated in onCreateView, and re-inflated inside the context block, so the returned root is
     * always the last inflation.
     */
    lateinit var binding: SsoFragmentListBinding

    /**
     * Assigned only when context is non-null in onCreateView. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var model: MobileConnectViewModel


    /**
     * Called by the adapter when a row is chosen. Nothing changes until the user confirms. Then
     * model.selectAccount runs, and its selectedIndex update reaches the observer in onCreateView.
     */
    override fun onAccountSelected(login: String, position: Int) {
        logEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a5_deconnecter)

        val dialog = SsoDisconnectDialogFragment.newInstance(login, model.conf)
        dialog.onDisconnectAccount = {
            model.selectAccount(login, position)
            logEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a5_deconnecter_confirme)
        }
        dialog.onDisconnectCancel = {
            logEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a5_deconnecter_annule)
        }

        showDialog(dialog, "SsoDisconnectDialogFragment")
    }

    /**
     * Same confirm-first flow as selection. A confirmed delete calls model.removeAccount, whose
     * removedIndex update drives the removal observer in onCreateView.
     */
    override fun onAccountRemoved(login: String, position: Int) {
        logEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a5_supprimer)

        val dialog = SsoEraseDialogFragment.newInstance(login, model.conf)
        dialog.onDeleteAccount = {
            model.removeAccount(login, position)
            logEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a5_supprimer_confirme)
        }
        dialog.onDeleteAccountCancel = {
            logEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a5_supprimer_annule)
        }

        showDialog(dialog, "SsoEraseFragment")
    }

    lateinit var adapter: ManageAccountsAdapter

    override val eventName: ClientAuthenticationApiAnalyticsEvent.EventName = ClientAuthenticationApiAnalyticsEvent.EventName.was_a5_osback

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SsoFragmentListBinding.inflate(inflater, container, false)
        logEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_a5)

        context?.let {

            val activity = this.activity ?: throw Exception("Invalid Activity")

            // Scoped to the activity rather than this fragment, so the same instance is returned
            // to any fragment of that activity asking for this class.
            model = ViewModelProvider(
                activity,
                MobileConnectViewModelFactory(requireActivity(), ClientAuthenticationApiImplTwoScreen.getConfiguration(), this.requireActivity())
            )[MobileConnectViewModel::class.java]

            binding = SsoFragmentListBinding.inflate(inflater, container, false)

            adapter = ManageAccountsAdapter(this)
            binding.ssoList.adapter = adapter

            model.accounts.observe(viewLifecycleOwner) { accounts ->
                adapter.submitList(accounts)
            }

            // Each time progressVisible turns true, accounts are reloaded, and the new list
            // arrives through the accounts observer above.
            model.progressVisible.observe(viewLifecycleOwner) { visible ->
                if (visible) {
                    model.loadAccounts()
                }
            }

            // Only the row at the emitted index is rebound, for example index 2 redraws just the
            // third row.
            model.selectedIndex.observe(viewLifecycleOwner) { selectedIndex ->
                adapter.notifyItemChanged(selectedIndex)
            }

            model.removedIndex.observe(viewLifecycleOwner) { removedIndex ->
                adapter.notifyItemRemoved(removedIndex)
                // Rebinds every remaining row after the animated removal.
                adapter.notifyDataSetChanged()
                // Clear the selection once an account is gone
                adapter.selectedPosition = RecyclerView.NO_POSITION
            }

            model.resetResult()

            binding.logoAccount.setImageResource(ButtonStyles.styler.getLogoIcon())

            binding.ssoTitle.text = getString(R.string.wass_manage_sso_body)
            binding.inputAccount.text = getString(R.string.wass_manage_sso_add)

            binding.setClickListener(View.OnClickListener {
                val navController = NavHostFragment.findNavController(this)
                // Null means the login fragment receives no arguments.
                val bundle = null
                navController.navigate(R.id.action_manage_fragment_to_login_fragment, bundle)
            })

            ChevronStyler.style(binding.chevron)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, including when the app only goes to the background, so the leave
        // event can be logged more than once per visit.
        logEvent(ClientAuthenticationApiAnalyticsEvent.EventName.was_leave_a5)
    }
}
