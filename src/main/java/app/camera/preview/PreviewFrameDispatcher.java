/*
 * Passes one preview frame to the handler set by the caller, as a message carrying the preview
 * width and height from the shared config plus the frame bytes. The handler is cleared after
 * sending, so each frame request must set it again, and openDriver must already have stored the
 * preview resolution.
 */
package app.camera.preview;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * Hands a single preview frame with its resolution to the waiting handler
 */
public final class PreviewFrameDispatcher implements Camera.PreviewCallback {

    public Handler handler;
    public int message;
    public final CameraConfig config;

    public PreviewFrameDispatcher(CameraConfig cameraConfig) {
        config = cameraConfig;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        Point cameraResolution = config.previewResolution;
        Handler handler1 = handler;
        if (handler1 != null) {
            Message message1 = handler1.obtainMessage(message, cameraResolution.x,
                    cameraResolution.y, data);
            message1.sendToTarget();
            handler = null;
        }
    }

}
