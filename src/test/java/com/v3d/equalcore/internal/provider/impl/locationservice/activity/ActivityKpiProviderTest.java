package com.v3d.equalcore.internal.provider.impl.locationservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.v3d.equalcore.internal.configuration.model.settings.FlagSettings;
import com.v3d.equalcore.internal.kpi.enums.EQActivityConnectionStatus;
import com.v3d.equalcore.internal.kpi.enums.EQActivityType;
import com.v3d.equalcore.internal.kpi.part.EQActivityKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.Providers;
import com.v3d.eps.activity.ActivityDetectionIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** Job "user activity": a detection delivered to the SDK's recognition service becomes GLS_ACTIVITY_CHANGE and the activity part. */
@RunWith(RobolectricTestRunner.class)
public class ActivityKpiProviderTest {

    @Test
    public void detectedActivityIsRaisedAndFillsThePart() {
        ProviderService service = Providers.service(new FlagSettings(true));
        Providers.Recorder recorder = new Providers.Recorder(EQKpiEvents.GLS_ACTIVITY_CHANGE);
        service.registerListener(recorder);
        service.start();
        ShadowLooper.idleMainLooper();

        // what the recognition engine sends to the PendingIntent the provider registered
        Intent result = new Intent().putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", new ActivityRecognitionResult(
                Arrays.asList(new DetectedActivity(DetectedActivity.STILL, 20), new DetectedActivity(DetectedActivity.WALKING, 75)), 1234L, 0L));
        Robolectric.buildIntentService(ActivityDetectionIntentService.class, result).create().get().onHandleIntent(result);
        ShadowLooper.idleMainLooper();

        assertTrue(recorder.types.contains(EQKpiEvents.GLS_ACTIVITY_CHANGE));
        EQActivityKpiPart part = service.fillKpi(new EQActivityKpiPart());
        assertEquals(EQActivityType.WALKING, part.getActivityType());
        assertEquals(75, part.getConfidence());
        assertEquals(EQActivityConnectionStatus.SUCCESS, part.getActivityConnectionStatus());
    }
}
