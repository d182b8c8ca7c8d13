package app.camera.preview;

import android.content.Context;
import android.graphics.Point;
import android.view.SurfaceView;

/**
 * Use to stock camera config option
 */
public final class CameraConfig {
    /**
     * CameraManager.openDriver fills screenResolution and previewResolution on the first open.
     * Both stay null until then.
     */
    public Context context;
    public SurfaceView surfaceView;

    // Screen resolution
    public Point screenResolution;

    // Preview screen resolution
    public Point previewResolution;

    public CameraConfig(Context context, SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        this.context = context;
    }
}
