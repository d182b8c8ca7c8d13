/*
 * Forwards one auto-focus result to the handler after 1.5 seconds, as the stored message code with
 * a boxed success flag, then clears the handler, so it must be set again before each focus.
 */
package app.camera.preview;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * Camera focus callback
 */
public final class FocusCallback implements Camera.AutoFocusCallback {

    public int message;
    public Handler handler;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            Message message = handler.obtainMessage(this.message, success);
            handler.sendMessageDelayed(message, 1500L);
            handler = null;
        }
    }

}
