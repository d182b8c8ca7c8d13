package com.v3d.equalcore.internal.handsfreedetection;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeType;
import com.v3d.equalcore.external.manager.result.enums.HandsFreeVoiceStatus;
import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.model.rule.CubeConfiguration;
import com.v3d.equalcore.internal.cube.CubeProvider;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.handsfreedetection.cube.HandsFreeDetectionColumns;
import com.v3d.equalcore.internal.handsfreedetection.cube.HandsFreeDetectionCubeQueries;
import com.v3d.equalcore.internal.handsfreedetection.cube.HandsFreeDetectionModel;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.handsfreedetection.enums.HandsFreeConnectionState;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.events.HeadsetEventChanged;
import com.v3d.equalcore.internal.provider.events.EQVoiceCallStateChanged;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.external.bootstrap.SdkHostApp;
import com.v3d.equalcore.inpc.client.manager.HandsFreeManagerProxy;
import com.v3d.equalcore.inpc.client.manager.InstantDataManagerProxy;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.database.SQLiteDatabase;

/** Job "hands-free detection": the service built as ManagerFactory does turns a call, with a headset plugged during it, into hourly cube rows (the KPI events its provider sends) that the app's dashboard reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkHostApp.class)
public class HandsFreeDetectionServiceTest {

    @Test
    public void callWithHeadsetPluggedIsRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        SdkHostApp host = ((SdkHostApp) app).awaitConnected();
        ProviderService provider = KernelApi.getKernel().getManager().getProviderManager();
        EqualoneConfig config = new EqualoneConfig(app);
        HandsFreeDetectionService service = new HandsFreeDetectionService(app, new CubeConfiguration(true, false, 60, 0, 0),
                new BroadcastSender(config), new SimInfoManager(app, new KpiAnonymousFilter(false, Collections.emptyList())), provider, config);
        service.start();
        long end = System.currentTimeMillis() + 60000; // waits below are for a condition, 60 s at most
        // the service starts (models, both cubes, then its listener) when the database is initialized, under the
        // lock that a later database listener is told under: once that one is told, events reach a started service.
        // It is added off the main thread, which the wait below keeps idling.
        CountDownLatch started = new CountDownLatch(1);
        new Thread(() -> DatabaseManager.getInstance().getSdkDatabase().addListener(new CubeProvider.CubeListener() {
            @Override public void onInitialized() { started.countDown(); }
            @Override public void onDatabaseOpened(SQLiteDatabase database) { }
        })).start();
        while (!started.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) ShadowLooper.idleMainLooper();

        audio.setMode(AudioManager.MODE_IN_CALL);
        event(service, EQKpiEvents.VOICE_CALL_STATE_CHANGED, new EQVoiceCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, new SimIdentifier(0, 1)));
        audio.setWiredHeadsetOn(true);
        event(service, EQKpiEvents.WIRED_HEADSET_STATE_CHANGED, new HeadsetEventChanged(HandsFreeType.WIRED_HEADSET, HandsFreeConnectionState.CONNECTED, null, System.currentTimeMillis()));
        event(service, EQKpiEvents.VOICE_CALL_STATE_CHANGED, new EQVoiceCallStateChanged(TelephonyManager.CALL_STATE_IDLE, new SimIdentifier(0, 1)));

        List<HandsFreeDetectionModel> rows = new CopyOnWriteArrayList<>();
        while (!wired(rows) && System.currentTimeMillis() < end) {
            rows.clear();
            service.detectionCube.queryUntil(Long.MAX_VALUE, r -> { rows.addAll(r); return false; });
            Thread.sleep(100);
        }
        assertTrue(rows.toString(), wired(rows));
        // the app's hands-free dashboard (instant data 1100) reads the same interval
        HandsFreeManagerProxy dashboard = (HandsFreeManagerProxy) ((InstantDataManagerProxy) host.getCoreClient().getManager(1100)).getHandsFreeManager();
        Map<HandsFreeType, Long> byType = null;
        while ((byType == null || byType.get(HandsFreeType.WIRED_HEADSET) == null) && System.currentTimeMillis() < end) {
            byType = dashboard.getTypedDurationByHandsFreeType(0L, Long.MAX_VALUE);
            Thread.sleep(100);
        }
        assertTrue(String.valueOf(byType), byType != null && byType.get(HandsFreeType.WIRED_HEADSET) != null && byType.get(HandsFreeType.WIRED_HEADSET) > 0);
    }

    /** Rules: events 10 s old are dropped, a recent one crossing the hour takes "now"; route priority; a disconnecting Bluetooth route is not reported again. */
    @Test
    public void timestampAndRouteRules() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        HandsFreeDetectionService service = new HandsFreeDetectionService(app, new CubeConfiguration(true, false, 60, 0, 0),
                null, null, null, new EqualoneConfig(app));
        Calendar c = Calendar.getInstance();
        c.set(2027, Calendar.MARCH, 1, 12, 0, 0);
        long hour = c.getTimeInMillis() - c.get(Calendar.MILLISECOND); // a local top of the hour
        assertNull(service.sanitizeTimestamp(hour - 10_000, hour));
        assertEquals(Long.valueOf(hour + 5_000), service.sanitizeTimestamp(hour + 5_000, hour + 9_000));
        assertEquals(Long.valueOf(hour + 2_000), service.sanitizeTimestamp(hour - 3_000, hour + 2_000));

        audio.setSpeakerphoneOn(true);
        audio.setWiredHeadsetOn(true);
        assertEquals(HandsFreeType.WIRED_HEADSET, service.detectHandsFreeType(audio, null)); // speaker counts only in a call
        audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
        assertEquals(HandsFreeType.SPEAKER, service.detectHandsFreeType(audio, null));
        audio.setBluetoothScoOn(true);
        assertEquals(HandsFreeType.BLUETOOTH_HEADSET, service.detectHandsFreeType(audio, null));
        assertEquals(HandsFreeType.SPEAKER, service.detectHandsFreeType(audio,
                new HeadsetEventChanged(HandsFreeType.BLUETOOTH_HEADSET, HandsFreeConnectionState.DISCONNECTED, null, 0)));
        assertEquals(HandsFreeType.NONE, service.detectHandsFreeType(null, null));
    }

    /** The day row of a call at 23:30 UTC is that UTC day, also on a device two hours ahead of UTC. */
    @Test
    public void dayRowIsTheUtcDayInAnyZone() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            long day = 20000L * 86400000L;
            HandsFreeDetectionModel call = new HandsFreeDetectionModel.HandsFreeDetectionModelBuilder().setTimestamp(day + 84600000L).build();
            assertEquals(Collections.singletonList(day), HandsFreeDetectionColumns.DATE_DAY.select(call));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** A month of hourly rows without a call sums past 2^31 ms without wrapping. */
    @Test
    public void monthOfDurationsIsSummedWhole() {
        SQLiteDatabase db = new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.create(null));
        db.execSQL("CREATE TABLE T (DATE INTEGER, SIM_SLOT INTEGER, VOICE_CALL INTEGER, USE_DURATION INTEGER)");
        for (long hour = 0; hour < 720; hour++)
            db.execSQL("INSERT INTO T VALUES (?, 0, 0, 3600000)", new Object[]{hour * 3600000L});
        assertEquals(Long.valueOf(720 * 3600000L),
                HandsFreeDetectionCubeQueries.getCountsByVoiceStatus(null, null, db, "T", null).get(HandsFreeVoiceStatus.WITHOUT_VOICE_CALL));
    }

    private static boolean wired(List<HandsFreeDetectionModel> rows) {
        for (HandsFreeDetectionModel m : rows)
            if (m.getCallStatus() == HandsFreeVoiceStatus.DURING_VOICE_CALL && m.getHandsFreeType() == HandsFreeType.WIRED_HEADSET && m.getDuration() > 0) return true;
        return false;
    }

    private static void event(HandsFreeDetectionService service, EQKpiEvents type, EQKpiEventInterface event) throws InterruptedException {
        Thread.sleep(30);
        service.kpiEventsListener.onEvent(type, System.currentTimeMillis(), false, event, null);
    }

}
