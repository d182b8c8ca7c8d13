/*
 * Shows a camera preview with a finder overlay and runs QR decoding over it, tied to the fragment
 * and surface lifecycles. onStart registers the fragment as the surface callback. surfaceCreated
 * opens the camera and builds the decoder handler, and surfaceDestroyed or onStop tear both down
 * through stopCamera. The camera manager and decoder handler are shared state: DecodeHandler reads
 * both fields from this fragment on its own thread for each frame, so they are set together and
 * cleared together.
 */
package pairing.qrcode.decode;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;
import app.camera.preview.CameraManager;
import app.camera.preview.FocusCallback;
import app.camera.preview.PreviewFrameDispatcher;
import com.orange.evdalor.pairing.qrcode.zxingintegration.DecoderFragmentHandler;
import com.orange.evdalor.pairing.qrcode.zxingintegration.FinderView;
import app.pairing.assistant.screens.PairingBaseFragment;
import com.orange.wifiorange.R;

/**
 * Fragment for Scanning QR codes using Zxing libraries and device camera
 *
 */

public class CaptureFragment extends PairingBaseFragment implements ResultListener, SurfaceHolder.Callback {

    public SurfaceView surfaceView;
    public FinderView finderView;

    public CameraManager cameraManager;
    public DecoderFragmentHandler decoderHandler;

    /**
     * Opens the driver on the preview surface holder, builds the decoder handler with the
     * supported formats and no character set, then gives the camera manager to the finder view.
     * Calling stopCamera first means a repeated surfaceCreated does not leave an earlier camera
     * open. Any exception is swallowed, so after a failure cameraManager may be set while
     * decoderHandler stays null.
     */
    public void startCamera() {
        try {
            stopCamera();
            cameraManager = new CameraManager(getActivity(), surfaceView);
            cameraManager.openDriver(surfaceView.getHolder());
            decoderHandler = new DecoderFragmentHandler(this, DecodeFormats.SUPPORTED_FORMATS, null, cameraManager);
            finderView.setCameraManager(cameraManager);
        }
        catch (Exception ex) {
            // Camera not available: the preview stays empty
        }
    }

    /**
     * Tears down in a fixed order: the decoder is stopped before the camera is released, so no
     * frame is decoded against a released camera. Each half checks its field for null, so calling
     * this twice, or before startCamera, does nothing.
     */
    public void stopCamera() {
        DecoderFragmentHandler decoderHandler = this.decoderHandler;
        if (decoderHandler != null) {
            // The handler is marked DONE first. The preview dispatcher and focus callback then
            // have their handler and message id cleared, so neither holds this handler once
            // preview stops.
            decoderHandler.state = DecoderFragmentHandler.State.DONE;
            CameraManager handlerCameraManager = decoderHandler.cameraManager;
            Camera camera = handlerCameraManager.camera;
            if (camera != null && handlerCameraManager.inPreview) {
                camera.stopPreview();
                PreviewFrameDispatcher previewDispatcher = handlerCameraManager.previewCallback;
                previewDispatcher.handler = null;
                previewDispatcher.message = 0;
                FocusCallback focusCallback = handlerCameraManager.focusCallback;
                focusCallback.handler = null;
                focusCallback.message = 0;
                handlerCameraManager.inPreview = false;
                handlerCameraManager.torchOn = false;
            }
            // Ask the decode thread to quit and wait for it
            Message.obtain(decoderHandler.decodeThread.getHandler(), R.id.zxing_quit).sendToTarget();
            try {
                // The join waits at most 500 ms; if the decode thread has not quit by then,
                // teardown carries on anyway.
                decoderHandler.decodeThread.join(500L);
            } catch (InterruptedException e) {
            }
            // Results already queued before the quit are dropped, so none is delivered after the
            // field is cleared.
            decoderHandler.removeMessages(R.id.zxing_decode_succeeded);
            decoderHandler.removeMessages(R.id.zxing_decode_failed);
            this.decoderHandler = null;
        }
        CameraManager cameraManager = this.cameraManager;
        if (cameraManager != null) {
            Camera camera = cameraManager.camera;
            if (camera != null) {
                camera.release();
                cameraManager.camera = null;
                cameraManager.framingRect = null;
                cameraManager.previewFramingRect = null;
            }
            this.cameraManager = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            surfaceView = (SurfaceView) getView().findViewById(R.id.preview_view);
        }

        finderView = (FinderView) getView().findViewById(R.id.viewfinder_view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pairing_zxing_decoder,
                container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // surfaceView is assigned in onActivityCreated, which must have run before this.
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    public void onStop() {
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.removeCallback(this);
        stopCamera();
        super.onStop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
    }

    @Override
    public void onResultFound(final Result result, final Bitmap scaledBitmap) {
    }


}
