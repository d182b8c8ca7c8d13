package com.v3d.equalcore.internal.engine.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.TestKernel;
import com.v3d.equalcore.internal.api.UserSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Opting in to data collection is stored, and reported to the back end as a boot KPI. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsManagerTest {

    private TestKernel kernel;

    @After
    public void tearDown() {
        if (kernel != null) kernel.close();
    }

    @Test
    public void optInIsStoredUploadedAndBroadcast() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.v3d.eqcore.LICENSE", 0).edit()
                .putString("v3d_id", "0123456789ABCDEF").commit();
        List<String> uploads = new CopyOnWriteArrayList<>();
        kernel = new TestKernel(ex -> {
            uploads.add(ex.getRequestURI().getPath());
            return "<response status=\"ok\"/>";
        });
        UserSettings settings = KernelApi.getKernel().getUserSettings();
        boolean before = settings.isReportDataEnabled();
        assertTrue(settings.setReportDataEnabled(!before));
        assertFalse(settings.setReportDataEnabled(!before));
        assertEquals(!before, settings.isReportDataEnabled());
        for (int i = 0; i < 100 && !uploads.contains("/ws/4/kpi"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(uploads.toString(), uploads.contains("/ws/4/kpi"));
    }
}
