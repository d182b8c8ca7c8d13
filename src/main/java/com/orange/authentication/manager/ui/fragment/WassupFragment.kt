/*
 * Abstract base for screens that log an analytics event when the user presses back. Each subclass
 * supplies eventName, and onCreate registers the back handling.
 */
package com.orange.authentication.manager.ui.fragment

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.ui.navigation.logEvent
import androidx.navigation.fragment.NavHostFragment

abstract class WassupFragment : Fragment() {

    abstract val eventName: ClientAuthenticationApiAnalyticsEvent.EventName


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On back press, log this screen's event and navigate back
        this.requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                logEvent(eventName)
                NavHostFragment.findNavController(this@WassupFragment).navigateUp()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
