package com.orange.authentication.manager.ui.fragment

import android.os.Bundle
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.ui.navigation.logEvent
import app.gateway.model.status.b

/**
 * Base screen that logs its subclass's eventName when back is pressed.
 */
abstract class WassupFragment : Fragment() {

    abstract val eventName: ClientAuthenticationApiAnalyticsEvent.EventName


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On back press, log this screen's event and navigate back
        this.requireActivity().onBackPressedDispatcher.addCallback(this) {
            logEvent(eventName)
             b.I(this@WassupFragment).i()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
