/*
 * Opens the default camera, binds its preview to a surface holder and configures it. On the first
 * open only, it stores the view size, picks the preview size whose aspect ratio is closest to the
 * view, and turns any requested framing size into a centred view rectangle. Every open then sets
 * focus mode, preview size and display orientation. The shared config carries both resolutions to
 * getFramingRectInPreview and PreviewFrameDispatcher, so openDriver must run before either of them
 * is used.
 */
package app.camera.preview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.Collection;

public final class CameraManager {

    public final CameraConfig config;
    public Camera camera;
    public final PreviewFrameDispatcher previewCallback;
    public final FocusCallback focusCallback;
    /**
     * Set on the first openDriver call, so resolution and framing setup run only once per
     * instance.
     */
    public boolean initialized;
    public boolean inPreview;
    public boolean torchOn = false;

    /**
     * Framing area in view pixels, built in openDriver from the requested size; previewFramingRect
     * caches its version in preview pixels.
     */
    public Rect framingRect;
    public Rect previewFramingRect;

    /**
     * Pending framing size, applied and reset to 0 on the first openDriver call; 0 or below means
     * no request.
     */
    public int requestedWidth;
    public int requestedHeight;

    /**
     * The dispatcher gets the same config object, so resolutions stored later by openDriver are
     * seen when frames arrive.
     */
    public CameraManager(Context context, SurfaceView view) {
        config = new CameraConfig(context, view);
        previewCallback = new PreviewFrameDispatcher(config);
        focusCallback = new FocusCallback();
    }

    /**
     * Scales the framing rectangle from view to preview pixels with swapped axes. Example: view
     * 1080x1920 and preview 1280x720 turn left 540 into 540*720/1080 = 360 and top 960 into
     * 960*1280/1920 = 640. The result is cached until openDriver clears it, and null is returned
     * while no framing rectangle exists.
     */
    public Rect getFramingRectInPreview() {
        if (previewFramingRect != null) {
            return previewFramingRect;
        }

        if (framingRect == null) {
            return null;
        }

        Rect rect = new Rect(framingRect);

        Point cameraResolution = config.previewResolution;
        Point screenResolution = config.screenResolution;

        rect.left = rect.left * cameraResolution.y / screenResolution.x;
        rect.right = rect.right * cameraResolution.y / screenResolution.x;
        rect.top = rect.top * cameraResolution.x / screenResolution.y;
        rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;

        previewFramingRect = rect;

        return previewFramingRect;
    }

    /**
     * Throws IOException when Camera.open returns null, which it does on a device with no
     * back-facing camera; setPreviewDisplay can also throw it.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = Camera.open();
        if (theCamera == null) {
            throw new IOException();
        }
        camera = theCamera;

        theCamera.setPreviewDisplay(holder);

        if (!initialized) {
            initialized = true;

            CameraConfig cameraConfig = config;
            // single point reading from cameraParameters with surfaceView
            Camera.Parameters cameraParams = theCamera.getParameters();
            int widthWindow = cameraConfig.surfaceView.getWidth();
            int heightWindow = cameraConfig.surfaceView.getHeight();
            Point windowPoint = new Point(widthWindow, heightWindow);
            cameraConfig.screenResolution = windowPoint;

            // Pick the supported preview size whose aspect ratio is closest to the view
            Point bestResolution = null;
            int diff = Integer.MAX_VALUE;
            // Puts the longer view side first, so a portrait or a landscape view is compared in
            // the same width-by-height order.
            Point aspectPoint = windowPoint.x < windowPoint.y ? new Point(windowPoint.y, windowPoint.x) : windowPoint;
            for (Camera.Size supportedPreviewSize : cameraParams.getSupportedPreviewSizes()) {

                int realWidth = supportedPreviewSize.width;
                int realHeight = supportedPreviewSize.height;
                int pixelSize = realWidth * realHeight;
                // Sizes whose pixel count is outside this inclusive range are skipped: 640x480 =
                // 307200 is kept, 1280x720 = 921600 is not.
                if (pixelSize < 307200 || pixelSize > 691200) {
                    continue;
                }

                // An exact aspect match is always taken, so among several exact matches the last
                // one in the list wins.
                if (Math.abs(realHeight * aspectPoint.x - realWidth * aspectPoint.y) == 0) {
                    bestResolution = new Point(realWidth, realHeight);
                }

                // Cross-multiplying avoids division: for a 1920x1080 view, 800x480 gives |480*1920
                // - 800*1080| = 57600 and 720x480 gives 144000, so 800x480 is preferred.
                int newDiff = Math.abs(realHeight * aspectPoint.x - realWidth * aspectPoint.y);

                if (newDiff < diff) {
                    bestResolution = new Point(realWidth, realHeight);
                    diff = newDiff;
                }

            }

            // No supported size fell in the pixel range, so the camera's current preview size is
            // kept.
            if (bestResolution == null) {
                Camera.Size defaultSize = cameraParams.getPreviewSize();
                bestResolution = new Point(defaultSize.width, defaultSize.height);
            }
            cameraConfig.previewResolution = bestResolution;

            if (requestedWidth > 0 && requestedHeight > 0) {
                int selectedWidth = requestedWidth;
                int selectedHeight = requestedHeight;

                if (initialized) {
                    Point screenResolution = config.screenResolution;
                    int widthScreen = screenResolution.x;
                    if (selectedWidth > widthScreen) {
                        selectedWidth = widthScreen;
                    }
                    int heightScreen = screenResolution.y;
                    if (selectedHeight > heightScreen) {
                        selectedHeight = heightScreen;
                    }
                    // Clamps the request to the view and centres it: a 1080x1920 view with a
                    // 2000x600 request gives the rect (0, 660, 1080, 1260).
                    int leftOffset = (screenResolution.x - selectedWidth) / 2;
                    int topOffset = (screenResolution.y - selectedHeight) / 2;
                    framingRect = new Rect(leftOffset, topOffset, leftOffset + selectedWidth, topOffset + selectedHeight);
                    // Drops the cached preview rectangle so it is recomputed from the new framing
                    // rectangle.
                    previewFramingRect = null;
                } else {
                    requestedWidth = selectedWidth;
                    requestedHeight = selectedHeight;
                }
                requestedWidth = 0;
                requestedHeight = 0;
            }
        }

        CameraConfig initialCameraConfig = config;

        Camera.Parameters camParams = theCamera.getParameters();

        // Without parameters, focus mode, preview size and orientation stay as the camera has
        // them.
        if (camParams == null) {
            return;
        }

        // set parameters to initial config
        String FOCUS_MACRO = "macro";
        String FOCUS_AUTO = "auto";
        String FOCUS_MODE = null;

        Collection<String> FOCUS_MODES = camParams.getSupportedFocusModes();
        // The first mode in this array that the camera supports wins, so macro beats auto; if
        // neither is supported, the focus mode is left unchanged.
        String[] focusModes = {FOCUS_MACRO, FOCUS_AUTO};
        if (FOCUS_MODES != null) {
            for (int focusModeNb = 0; focusModeNb < focusModes.length; focusModeNb++) {
                String focusModeResource = focusModes[focusModeNb];
                if (FOCUS_MODES.contains(focusModeResource)) {
                    FOCUS_MODE = focusModeResource;
                    break;
                }
            }
        }

        if (FOCUS_MODE != null) {
            camParams.setFocusMode(FOCUS_MODE);
        }

        Point cameraResolution = initialCameraConfig.previewResolution;
        camParams.setPreviewSize(cameraResolution.x, cameraResolution.y);
        theCamera.setParameters(camParams);

        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(0, camInfo);

        int degrees = 0;
        WindowManager windowManager = (WindowManager) initialCameraConfig.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();

        switch (rotation) {
            case Surface.ROTATION_0:
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        // Front camera: orientation 270 with the display at 90 gives (270+90)%360 = 0, then
        // (360-0)%360 = 0, undoing the mirror. Back camera: orientation 90 with the display at 270
        // gives (90-270+360)%360 = 180, and the added 360 keeps it non-negative.
        if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (camInfo.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (camInfo.orientation - degrees + 360) % 360;
        }
        theCamera.setDisplayOrientation(result);

    }
}
