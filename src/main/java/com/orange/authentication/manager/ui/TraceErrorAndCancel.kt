/*
 * Passes an error and an optional identity to the error listener registered with
 * ClientAuthenticationApiImplTwoScreen, without blocking the caller.
 */
package com.orange.authentication.manager.ui

import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TraceErrorAndCancel {

    companion object Trace {

        fun traceAndCancel(api: ClientAuthenticationApiErrorData, identity: String?) {
            // the client's error listener is called from a background coroutine
            GlobalScope.launch {
                // The listener is looked up when the coroutine runs, and if none is registered the
                // trace is dropped.
                val listener = ClientAuthenticationApiImplTwoScreen.getErrorListener()
                listener?.traceError(api, identity)
            }
        }

    }
}
