package app.camera.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraManagerTest {

    /** The QR scanner opens the back camera with a VGA-class preview and gets exactly one frame per request. */
    @Test
    public void opensBackCameraAndHandsOneFrameToTheDecoder() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        SurfaceView view = new SurfaceView(RuntimeEnvironment.getApplication());
        CameraManager manager = new CameraManager(RuntimeEnvironment.getApplication(), view);
        manager.openDriver(view.getHolder());

        int pixels = manager.config.previewResolution.x * manager.config.previewResolution.y;
        assertTrue(pixels >= 640 * 480 && pixels <= 960 * 720);
        assertEquals(manager.config.previewResolution.x, manager.camera.getParameters().getPreviewSize().width);
        assertEquals(90, shadowOf(manager.camera).getDisplayOrientation());

        List<Message> got = new ArrayList<>();
        manager.previewCallback.handler = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message m) { got.add(Message.obtain(m)); }
        };
        manager.previewCallback.message = 7;
        manager.camera.setPreviewCallback(manager.previewCallback);
        byte[] frame = {1, 2, 3};
        shadowOf(manager.camera).invokePreviewCallback(frame);
        shadowOf(manager.camera).invokePreviewCallback(new byte[]{9});
        ShadowLooper.idleMainLooper();
        assertEquals(1, got.size());
        assertEquals(7, got.get(0).what);
        assertEquals(manager.config.previewResolution.x, got.get(0).arg1);
        assertEquals(manager.config.previewResolution.y, got.get(0).arg2);
        assertArrayEquals(frame, (byte[]) got.get(0).obj);
    }
}
