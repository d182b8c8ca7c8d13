/*
 * Shows an enforcement screen that displays a message and login taken from a view model, and lets
 * the user start login again. onCreateView inflates and styles the layout and makes back press
 * finish the activity. onActivityCreated then gets the activity-scoped view model, resets its
 * result, fills the labels and wires the button, relying on the binding already being set.
 */
package com.orange.authentication.manager.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.orange.authentication.manager.binding.EnforcementFragmentBaseBinding
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.ButtonStyles
import com.orange.authentication.manager.ui.navigation.online
import com.orange.authentication.manager.ui.w.MobileConnectViewModel
import com.orange.authentication.manager.ui.w.MobileConnectViewModelFactory

class EnforcementFragment : Fragment() {
    lateinit var binding: EnforcementFragmentBaseBinding
    lateinit var model: MobileConnectViewModel


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EnforcementFragmentBaseBinding.inflate(inflater, container, false)

        ButtonStyles.styler.stylePrimaryButton(binding.button, this.requireContext())

        // Back press closes the hosting activity
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            // Registered with viewLifecycleOwner, so the callback is removed when this fragment's
            // view is destroyed.
            override fun handleOnBackPressed() {
                requireActivity().finish()
            }
        })

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Fails with a generic Exception if the fragment is not attached to an activity.
        val activity = activity ?: throw Exception("Invalid Activity")
        val factory = MobileConnectViewModelFactory(
            activity,
            ClientAuthenticationApiImplTwoScreen.getConfiguration(),
            viewLifecycleOwner
        )
        // Scoping to the activity returns the same instance for every call with this activity,
        // until the activity is finished.
        model = ViewModelProviders.of(activity, factory).get(MobileConnectViewModel::class.java)
        model.resetResult()
        binding.titleLabel.text = model.enforcementMessage
        binding.loginLabel.text = model.loginInput
        binding.button.setOnClickListener {
            online {
                model.startLogin(model.loginInput, false, false)
            }
        }
    }
}
