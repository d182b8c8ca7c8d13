package app.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DiagMobile settings are read from resources and a bad value stops the SDK at once. */
@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {

    static Context with(int id, String value) {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Resources getResources() {
                Resources r = super.getResources();
                return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                    @Override
                    public String getString(int i) {
                        return i == id ? value : super.getString(i);
                    }
                };
            }
        };
    }

    @Test
    public void readsResourcesAndRejectsBadValues() {
        assertEquals("20801", new SdkConfig(RuntimeEnvironment.getApplication()).operatorMccMnc);
        String[][] bad = {{"" + StringIds.dgm_sdk_app_operator_mcc_mnc, "2080", "5 digits"},
                {"" + StringIds.dgm_sdk_app_operator_mcc_mnc, "-2080", "positive"},
                {"" + StringIds.dgm_sdk_apn_internet_mnc, "1", "2 digits"},
                {"" + StringIds.dgm_sdk_orange_smsc_number, "", "empty"}};
        for (String[] b : bad) {
            try {
                new SdkConfig(with(Integer.parseInt(b[0]), b[1]));
                fail(b[1]);
            } catch (RuntimeException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(b[2]));
            }
        }
    }
}
