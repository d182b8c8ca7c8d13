package app.speedtest.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.orange.evdalor.common.model.config.BearerSpecificities;
import com.orange.evdalor.common.model.config.SpeedTestSettingsGenericStructureULDL;
import com.orange.evdalor.common.model.config.SpeedTestSettingsGenericTechnoStructure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.settings.SettingsConfigManager;
import app.speedtest.callback.SpeedTestCallback;
import app.speedtest.model.PercentRange;

/** The rate a stage reports: the mean of its rate samples once the range trims the extremes. */
@RunWith(RobolectricTestRunner.class)
public class SampledSpeedTaskTest {

    static SampledSpeedTask task(boolean runs, int... speeds) {
        SampledSpeedTask t = new SampledSpeedTask("https://a/", "http://b/", true, 200) {
            @Override
            public boolean shouldRun(int streamCount, int dataSize) {
                return runs;
            }

            @Override
            public void updateCounters() {
            }
        };
        for (int i = 0; i < speeds.length; i++) t.samples.add(new long[]{1000, 1000, i + 1, speeds[i]});
        return t;
    }

    static Integer[] run(SampledSpeedTask t) {
        return t.doInBackground(new Long[]{50L, 2L, 1L, 200L, 0L});
    }

    @Test
    public void rangeTrimsFastestAndSlowestSharesBeforeTheMean() {
        // 20 samples of 100..2000 kbit/s in arrival order (unsorted)
        int[] speeds = new int[20];
        for (int i = 0; i < 20; i++) speeds[i] = ((i * 7) % 20 + 1) * 100;
        // no range: the mean of all; a range of 10 and 30 drops the 2 fastest and 6 slowest
        assertEquals(1050, (int) run(task(true, speeds))[0]);
        assertEquals(1250, (int) run(task(true, speeds).addRange(new PercentRange(10, 30)))[0]);
        // the running screen builds its ranges from the profile's filter ratios (the default
        // profile when none is fetched): each bearer's must leave a rate
        BearerSpecificities b = SettingsConfigManager.getInstance().getConfig().getSpeedTestConfig().getBearerSpecificities();
        for (SpeedTestSettingsGenericTechnoStructure techno : Arrays.asList(b.getTechno2G(), b.getTechno3G(), b.getTechnoHSPA(),
                b.getTechnoHSPAP(), b.getTechno4G(), b.getTechno5G(), b.getTechnoWifi())) {
            for (SpeedTestSettingsGenericStructureULDL stage : Arrays.asList(techno.getDL(), techno.getUL())) {
                int rate = run(task(true, speeds).addRange(new PercentRange(stage.getRatioLowFilter(), stage.getRatioHighFilter())))[0];
                assertTrue(stage.toString(), rate > 100 && rate < 2000);
            }
        }
    }

    @Test
    public void refusedStartIsReportedAsError() {
        SampledSpeedTask t = task(false);
        List<String> calls = new ArrayList<>();
        t.listener = new SpeedTestCallback() {
            public void onStart() { calls.add("start"); }
            public void onResult(int a, int b, int c) { calls.add("result " + a); }
            public void onProgress(int p, int r) { }
            public void onError(int e) { calls.add("error " + e); }
            public void onFinish() { calls.add("finish"); }
        };
        Integer[] r = run(t);
        assertArrayEquals(new Integer[]{-1}, r);
        t.onPostExecute(r);
        assertEquals("[start, error -1]", calls.toString());
    }
}
