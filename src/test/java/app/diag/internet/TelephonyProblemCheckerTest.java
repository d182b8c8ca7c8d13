package app.diag.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import app.diag.model.NetworkSnapshot;
import app.diag.model.ProblemRegistry;
import app.resources.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TelephonyProblemCheckerTest {

    private static String check(String simOperator, int simState, boolean airplane, Integer service) {
        ProblemRegistry registry = ProblemRegistry.getInstance(RuntimeEnvironment.getApplication());
        registry.sameOperator = registry.differentOperator = false;
        NetworkSnapshot s = registry.networkState;
        s.simOperator = simOperator;
        s.simState = simState;
        s.airplaneModeOn = airplane;
        s.serviceState = null;
        if (service != null) {
            s.serviceState = new ServiceState();
            s.serviceState.setState(service);
        }
        new TelephonyProblemChecker(RuntimeEnvironment.getApplication()).checkTelephony();
        StringBuilder ids = new StringBuilder();
        for (String id : registry.problems.keySet()) {
            if (id.startsWith("TEL_")) ids.append(id).append(registry.problems.get(id).isVisible() ? "" : "(later)");
        }
        return ids.toString();
    }

    /** SIM and service state give one telephony problem; a foreign operator's SIM publishes nothing. */
    @Test
    public void simAndServiceStatesGiveTelephonyProblems() {
        String own = SdkConfig.getInstance(RuntimeEnvironment.getApplication()).operatorMccMnc;
        int ready = TelephonyManager.SIM_STATE_READY;
        assertEquals("TEL_NO_SIM", check("", TelephonyManager.SIM_STATE_ABSENT, false, null));
        assertEquals("TEL_AIRPLANE_MODE_ON", check(own, ready, true, ServiceState.STATE_IN_SERVICE));
        assertEquals("", check(own, ready, false, ServiceState.STATE_IN_SERVICE));
        assertEquals("TEL_NO_NETWORK_EMERGENCY(later)", check(own, ready, false, ServiceState.STATE_EMERGENCY_ONLY));
        assertEquals("TEL_RADIO_OFF(later)", check(own, ready, false, ServiceState.STATE_POWER_OFF));
        assertEquals("TEL_SIM_UNREADABLE(later)", check("", ready, false, ServiceState.STATE_IN_SERVICE));
        assertEquals("TEL_UNKNOWN(later)", check(own, ready, false, null));
        assertEquals("", check(own, ready, false, ServiceState.STATE_IN_SERVICE));
        // another operator's SIM: the problems are left as they were, nothing is published
        check(own, ready, false, ServiceState.STATE_EMERGENCY_ONLY);
        assertTrue(own.length() > 0);
        assertEquals("TEL_NO_NETWORK_EMERGENCY(later)", check("99999", ready, false, ServiceState.STATE_POWER_OFF));
        assertFalse(ProblemRegistry.getInstance(RuntimeEnvironment.getApplication()).isNetworkOk());
        check(own, ready, false, ServiceState.STATE_IN_SERVICE); // leave no problem behind
    }
}
