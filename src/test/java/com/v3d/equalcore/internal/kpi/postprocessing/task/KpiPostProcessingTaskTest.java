package com.v3d.equalcore.internal.kpi.postprocessing.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessingFileUtils;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessorEngine;
import com.v3d.equalcore.internal.probes.ProbeRegistry;
import com.v3d.equalcore.internal.scheduler2.ScheduledTask;
import com.v3d.equalcore.internal.scheduler2.TaskScheduler;
import com.v3d.equalcore.internal.spooler.SpoolManager;
import com.v3d.postprocessingkpi.proto.model.PostProcessingTracker;
import com.v3d.postprocessingkpi.proto.model.ReverseGeocodingConfiguration;

import fr.v3d.model.proto.DoubleValue;
import fr.v3d.model.proto.Gps;
import fr.v3d.model.proto.Kpi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Job "KPI post-processing": the scheduled task reverse-geocodes waiting KPIs, spools them, and reschedules itself; a failed lookup waits for the next pass. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KpiPostProcessingTaskTest.Places.class)
public class KpiPostProcessingTaskTest {

    /** The platform geocoding service (Robolectric's answers only the instance a test holds). */
    @Implements(Geocoder.class)
    public static class Places {
        static List<Address> answer = new ArrayList<>();
        @Implementation protected List<Address> getFromLocation(double lat, double lon, int max) { return answer; }
    }

    @Test
    public void waitingKpiIsGeocodedThenSpooled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File tracker = new KpiPostProcessingFileUtils(app).getPostProcessingFileForName("SMS_1");
        Kpi kpi = new Kpi.Builder().kpi_type("SMS").gps(new Gps.Builder().gps_lat(new DoubleValue.Builder().value(48.8566).build())
                .gps_lon(new DoubleValue.Builder().value(2.3522).build()).build()).build();
        Files.write(tracker.toPath(), new PostProcessingTracker.Builder().kpi(kpi).reverse_geocoding_configuration(new ReverseGeocodingConfiguration.Builder()
                .expiration_date(System.currentTimeMillis() + 3_600_000L).retry(0).max_retries(3).build()).build().encode());
        // as TaskFactory builds it
        KpiPostProcessingTask task = new KpiPostProcessingTask(new KpiPostProcessingFileUtils(app),
                new KpiPostProcessorEngine(new ProbeRegistry().getKpiPostProcessingExecutor(), app, new KpiAnonymousFilter(false, Collections.<String>emptyList()), null));
        List<ScheduledTask> scheduled = new ArrayList<>();
        TaskScheduler scheduler = new TaskScheduler() {
            @Override public void schedule(ScheduledTask t) { scheduled.add(t); }
        };
        File spool = SpoolManager.spoolDirOf(app);

        task.executeTask(scheduler); // no address found: kept for the next pass, one retry counted
        assertTrue(tracker.exists());
        assertEquals(Integer.valueOf(1), PostProcessingTracker.ADAPTER.decode(Files.readAllBytes(tracker.toPath())).reverse_geocoding_configuration.retry);
        assertEquals(0, kpis(spool).length);

        Address place = new Address(Locale.FRANCE);
        place.setAddressLine(0, "1 rue de Rivoli");
        place.setLocality("Paris");
        place.setPostalCode("75001");
        place.setCountryCode("FR");
        Places.answer = Collections.singletonList(place);
        task.executeTask(scheduler);

        assertFalse(tracker.exists());
        assertEquals(1, kpis(spool).length);
        Gps gps = Kpi.ADAPTER.decode(Files.readAllBytes(kpis(spool)[0].toPath())).gps;
        assertEquals("Paris", gps.city.value);
        assertEquals("75001", gps.zip_code.value);
        assertEquals(2, scheduled.size());
    }

    private static File[] kpis(File dir) {
        File[] files = dir.listFiles((d, n) -> n.endsWith(".kpi"));
        return files == null ? new File[0] : files;
    }
}
