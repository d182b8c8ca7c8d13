package com.v3d.equalcore.internal.provider.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.v3d.equalcore.internal.configuration.model.settings.VoiceFlag;
import com.v3d.equalcore.internal.kpi.part.EQScreenKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.Providers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** Job "screen": screen on/off broadcasts become SCREEN_* events, once per change; the part reads the display state. */
@RunWith(RobolectricTestRunner.class)
public class ScreenKpiProviderTest {

    @Test
    public void screenOffIsRaisedOnceAndFillsThePart() {
        Context c = RuntimeEnvironment.getApplication();
        ProviderService service = Providers.service(new VoiceFlag(true));
        Providers.Recorder recorder = new Providers.Recorder(EQKpiEvents.SCREEN_ON, EQKpiEvents.SCREEN_OFF, EQKpiEvents.SCREEN_STATE_CHANGED);
        service.registerListener(recorder);
        service.start();
        ShadowLooper.idleMainLooper();

        shadowOf(((DisplayManager) c.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY)).setState(Display.STATE_OFF);
        c.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        c.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList(EQKpiEvents.SCREEN_OFF, EQKpiEvents.SCREEN_STATE_CHANGED), recorder.types);
        assertFalse(service.fillKpi(new EQScreenKpiPart()).isScreenOn());
    }
}
