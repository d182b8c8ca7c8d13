package app.diag.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.resources.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SimpleTextOverlayTest {

    private static Button button(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof Button) return (Button) v;
            if (v instanceof ViewGroup && button((ViewGroup) v) != null) return button((ViewGroup) v);
        }
        return null;
    }

    /** The hint shown over the system settings: needs the overlay permission, can be moved and closed. */
    @Test
    public void hintOverSettingsShowsMovesAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        ShadowSettings.setCanDrawOverlays(false);
        OverlayService.showProblem(app, "TEL_AIRPLANE_MODE_ON", "Désactivez le mode avion");
        assertNull(shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        OverlayService.showProblem(app, "TEL_AIRPLANE_MODE_ON", "Désactivez le mode avion");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SimpleTextOverlay.class.getName(), started.getComponent().getClassName());
        SimpleTextOverlay overlay = Robolectric.buildService(SimpleTextOverlay.class, started).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // shown after the display delay
        assertEquals(View.VISIBLE, overlay.overlayView.getVisibility());
        assertEquals("Désactivez le mode avion", overlay.textView.getText().toString());

        overlay.overlayView.findViewById(ViewIds.move_up_imageview).performClick();
        assertEquals(Gravity.CENTER_VERTICAL, overlay.gravity);
        overlay.overlayView.findViewById(ViewIds.move_up_imageview).performClick();
        assertEquals(Gravity.TOP, overlay.gravity);
        assertEquals(View.GONE, overlay.overlayView.findViewById(ViewIds.move_up_imageview).getVisibility());

        button(overlay.overlayView).performClick();
        assertEquals(SimpleTextOverlay.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
