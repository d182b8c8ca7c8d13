package com.v3d.equalcore.internal.provider.tracking.location.gps2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.v3d.equalcore.internal.configuration.model.settings.LimitSettings;
import com.v3d.equalcore.external.manager.result.enums.EQLocationStatus;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.provider.events.EQGpsLocationChanged;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.Providers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job "location": the provider ProviderService picks, fed by the platform LocationManager. */
@RunWith(RobolectricTestRunner.class)
public class GpsProviderTest {

    @Test
    public void aListenerStartsLocationAndGetsTheFix() {
        LocationManager lm = Providers.location(true);

        ProviderService service = Providers.service(new LimitSettings(true, 0));
        service.start();
        Providers.Recorder recorder = new Providers.Recorder(EQKpiEvents.GPS_LOCATION_CHANGED);
        assertTrue(service.registerListener(recorder));
        ShadowLooper.idleMainLooper();

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setAccuracy(12f);
        fix.setBearing(90f);
        fix.setVerticalAccuracyMeters(4f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();

        assertTrue(recorder.types.toString(), recorder.types.contains(EQKpiEvents.GPS_LOCATION_CHANGED));
        EQGpsKpiPart part = service.fillKpi(new EQGpsKpiPart());
        assertEquals(48.8566, part.getLatitude(), 1e-6);
        assertEquals(2.3522, part.getLongitude(), 1e-6);
        assertEquals(12.0, part.getAccuracy(), 1e-3);
        assertEquals(4.0, part.getProtoAltitudeAccuracy(), 1e-3);
    }

    /** Location switched off in the OS: the listener is told so and no position is given; a mock fix is refused. */
    @Test
    public void locationOffOrMockFixGivesNoPosition() {
        LocationManager lm = Providers.location(false);

        ProviderService service = Providers.service(new LimitSettings(true, 0));
        service.start();
        Providers.Recorder recorder = new Providers.Recorder(EQKpiEvents.GPS_LOCATION_CHANGED);
        service.registerListener(recorder);
        ShadowLooper.idleMainLooper();
        EQGpsLocationChanged last = (EQGpsLocationChanged) recorder.events.get(recorder.events.size() - 1);
        assertEquals(EQLocationStatus.DISABLE_BY_OS, last.getGpsKpiPart().getStatus());

        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        service.unregisterListener(recorder);
        service.registerListener(recorder);
        ShadowLooper.idleMainLooper();
        Location mock = new Location(LocationManager.NETWORK_PROVIDER);
        mock.setLatitude(45.0);
        mock.setLongitude(5.0);
        mock.setTime(System.currentTimeMillis());
        mock.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        mock.setMock(true);
        shadowOf(lm).simulateLocation(mock);
        ShadowLooper.idleMainLooper();
        assertEquals(0.0, service.fillKpi(new EQGpsKpiPart()).getLatitude(), 0);
    }
}
