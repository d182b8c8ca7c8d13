package com.v3d.android.library.core.extensions

import android.os.Handler
import android.os.Looper

/**
 * Runs [block] on the [handler]'s thread: at once when [runNowIfOnHandlerThread] is set and the
 * caller already is on that thread, else posted to it.
 */
fun post(handler: Handler, block: () -> Unit, runNowIfOnHandlerThread: Boolean) {
    if (runNowIfOnHandlerThread && Looper.myLooper() == handler.looper) {
        block()
    } else {
        handler.post(block)
    }
}
