package com.orange.monreseau.ruler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.orange.evdalor.EvdaLorApp;
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ruler.item.RulerItemView;
import settings.prefs.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class RulerActivityTest {

    static String usage(String id, String name, String max, String step, String unitKo) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"network_weather\":{\"visible\":true},\"ruler\":{\"valeur_min\":\"0\","
                + "\"valeur_max\":\"" + max + "\",\"valeur_pas\":\"" + step + "\",\"valeur_unite\":\"" + unitKo
                + "\",\"valeur_unite_label\":\"h\",\"valeur_label\":\"heures par mois\"}}";
    }

    @Test
    public void rowsAddUpToTheMonthlyVolume() {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.finalizeAppBootstrap();
        // usages configuration as fetched from the server: two usages with a ruler, one without
        SettingsStore.getInstance(app).preferences.edit().putString("usages.json", "{\"usages\":["
                + usage("video", "Vidéo", "10", "1", "512000") + "," + usage("web", "Navigation web", "5", "0.5", "2048")
                + ",{\"id\":\"INTERNET\",\"name\":\"Internet\",\"network_weather\":{\"visible\":true}}]}").commit();

        RulerActivity ruler = Robolectric.buildActivity(RulerActivity.class).setup().get();
        TextView total = ruler.findViewById(R.id.ruler_activity_tv_total);
        assertEquals(2, ruler.items.size());
        RulerItemView video = ruler.items.get(0), web = ruler.items.get(1);
        assertEquals("0 Mo", total.getText().toString());
        assertFalse(video.lessButton.isEnabled());

        video.moreButton.performClick();
        web.moreButton.performClick();
        assertEquals("1h", video.totalView.getText().toString());
        assertEquals("0,5h", web.totalView.getText().toString());
        assertEquals("501 Mo", total.getText().toString());
        // the step stops at the maximum
        for (int i = 0; i < 12; i++) video.moreButton.performClick();
        assertEquals("10h", video.totalView.getText().toString());
        assertFalse(video.moreButton.isEnabled());
        assertEquals("4,9 Go", total.getText().toString());
        web.lessButton.performClick();
        assertEquals("4,9 Go", total.getText().toString());
        assertFalse(web.lessButton.isEnabled());

        // holding a button steps the row and, once released, the total follows
        hold(video.lessButton, 700);
        assertEquals("8h", video.totalView.getText().toString());
        assertEquals("3,9 Go", total.getText().toString());
        // held down to the minimum, the button is disabled and no click follows the release
        hold(video.lessButton, 3000);
        assertEquals("0h", video.totalView.getText().toString());
        assertEquals("0 Mo", total.getText().toString());
    }

    static void hold(Button button, long ms) {
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
