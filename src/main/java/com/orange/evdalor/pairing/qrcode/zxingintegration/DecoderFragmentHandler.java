/*
 * Runs a small capture loop on the looper of the thread that constructs it. The constructor starts
 * a DecodeThread and starts the camera preview if it is not already running. It then sends one
 * preview frame to the decode thread and asks for an autofocus pass that reports back here.
 * handleMessage keeps autofocus cycling while in PREVIEW and requests a fresh frame after each
 * failed decode. On success it moves to SUCCESS and hands the Result and optional bitmap to the
 * ResultListener, which ends both the frame and the focus requests.
 */
package com.orange.evdalor.pairing.qrcode.zxingintegration;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.orange.wifiorange.R;

import app.camera.preview.CameraManager;
import app.camera.preview.FocusCallback;
import app.camera.preview.PreviewFrameDispatcher;
import pairing.qrcode.decode.CaptureFragment;
import pairing.qrcode.decode.DecodeThread;
import pairing.qrcode.decode.ResultListener;

import java.util.Collection;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class DecoderFragmentHandler extends Handler {
    public final ResultListener resultListener;
    public final DecodeThread decodeThread;
    /**
     * Written by the constructor and handleMessage; focus and frame requests are chained only
     * while it is PREVIEW.
     */
    public State state;
    public final CameraManager cameraManager;

    public enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public DecoderFragmentHandler(ResultListener resultListener,
                           Collection<BarcodeFormat> decodeFormats,
                           String characterSet,
                           CameraManager cameraManager) {
        this.resultListener = resultListener;
        // The listener must really be a CaptureFragment, because the cast supplies its finderView
        // to the decode thread; any other listener type throws ClassCastException here.
        decodeThread = new DecodeThread(resultListener, decodeFormats, null, ((CaptureFragment)resultListener).finderView);
        decodeThread.start();
        // Starting in SUCCESS lets the check below issue the first frame request, and that check
        // switches the state to PREVIEW at once.
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        this.cameraManager = cameraManager;
        Camera camera = cameraManager.camera;
        // The inPreview flag keeps startPreview from being called twice, and it must be true for
        // the frame and focus requests below to be made.
        if (camera != null && !cameraManager.inPreview) {

            camera.startPreview();
            cameraManager.inPreview = true;
        }
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            // Ask for a single preview frame to be sent to the decode thread
            Handler decodeHandler = decodeThread.getHandler();
            Camera previewCamera = this.cameraManager.camera;
            if (previewCamera != null && this.cameraManager.inPreview) {
                PreviewFrameDispatcher previewCallback = this.cameraManager.previewCallback;
                // The dispatcher belongs to the camera manager and is shared, so its target and
                // message id are set again before each one-shot request; the frame then reaches
                // the decode thread as zxing_decode.
                previewCallback.handler = decodeHandler;
                previewCallback.message = R.id.zxing_decode;
                previewCamera.setOneShotPreviewCallback(previewCallback);
            }
            // Ask for an auto focus pass reported back to this handler
            Camera focusCamera = this.cameraManager.camera;
            if (focusCamera != null && this.cameraManager.inPreview) {
                FocusCallback autoFocusCallback = this.cameraManager.focusCallback;
                // Focus completion comes back to this handler as zxing_auto_focus, which
                // handleMessage uses to start the next pass.
                autoFocusCallback.handler = this;
                autoFocusCallback.message = R.id.zxing_auto_focus;
                focusCamera.autoFocus(autoFocusCallback);
            }
            ((CaptureFragment)this.resultListener).finderView.invalidate();
        }
    }

    @Override
    public void handleMessage(Message message) {
        int id = message.what;
        if (id == R.id.zxing_auto_focus) {
            // When one auto focus pass finishes, start another.
            if (state == State.PREVIEW) {
                Camera camera = cameraManager.camera;
                if (camera != null && cameraManager.inPreview) {
                    FocusCallback autoFocusCallback = cameraManager.focusCallback;
                    autoFocusCallback.handler = this;
                    autoFocusCallback.message = R.id.zxing_auto_focus;
                    camera.autoFocus(autoFocusCallback);
                }
            }
        } else if (id == R.id.zxing_decode_succeeded) {
            // Leaving PREVIEW ends the autofocus chain, and no new frame is requested after a
            // success.
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            // A missing bundle or key gives a null bitmap; message.obj is cast to the zxing
            // Result.
            Bitmap barcode = bundle == null ? null :
                    (Bitmap) bundle.getParcelable("barcode_bitmap");
            resultListener.onResultFound((Result) message.obj, barcode);
        } else if (id == R.id.zxing_decode_failed) {
            // We're decoding as fast as possible, so when one decode fails, start another.
            state = State.PREVIEW;
            // This is the same one-shot request as in the constructor; if the camera is gone or
            // not previewing, the decode loop stops here.
            Handler decodeHandler = decodeThread.getHandler();
            Camera camera = cameraManager.camera;
            if (camera != null && cameraManager.inPreview) {
                PreviewFrameDispatcher previewCallback = cameraManager.previewCallback;
                previewCallback.handler = decodeHandler;
                previewCallback.message = R.id.zxing_decode;
                camera.setOneShotPreviewCallback(previewCallback);
            }
        }
    }

}
