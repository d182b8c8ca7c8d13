package com.v3d.equalcore.internal.provider.impl.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.settings.ClusterSettings;
import com.v3d.equalcore.internal.configuration.model.settings.ProfileConfig;
import com.v3d.equalcore.internal.configuration.model.voice.VoiceRuleSet;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.Providers;
import com.v3d.equalcore.internal.provider.events.EQVoiceCallStarted;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.Collections;
import java.util.HashMap;

/** Job "voice calls" (any app without the platform signature): a ringing SIM starts an incoming call session. */
@RunWith(RobolectricTestRunner.class)
public class VoiceKpiProviderTest {

    @Test
    public void ringingStartsAnIncomingCall() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(7, tm);
        SubscriptionManager sm = (SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(sm).setActiveSubscriptionInfoList(Collections.singletonList(
                SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(0).buildSubscriptionInfo()));

        ProviderService service = Providers.service(new ClusterSettings(), new ProfileConfig(true, new VoiceRuleSet(), new HashMap<>(), new GpsConfig()));
        Providers.Recorder recorder = new Providers.Recorder(EQKpiEvents.VOICE_CALL_STARTED);
        assertTrue(service.registerListener(recorder));
        service.start();
        ShadowLooper.idleMainLooper();

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "0601020304");
        ShadowLooper.idleMainLooper();

        assertTrue(recorder.types.toString(), recorder.types.contains(EQKpiEvents.VOICE_CALL_STARTED));
        EQVoiceCallStarted started = (EQVoiceCallStarted) recorder.events.get(recorder.types.indexOf(EQKpiEvents.VOICE_CALL_STARTED));
        assertEquals("INCOMING", started.getDirection().name());
    }
}
