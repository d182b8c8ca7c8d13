package com.v3d.equalcore.internal.guard.rules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.engine.guard.ProtectionListener;
import com.v3d.equalcore.internal.rule.config.RoamingConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Guard rule 1002: roaming in mode OFF pauses the collection; back on the home network it resumes. */
@RunWith(RobolectricTestRunner.class)
public class RoamingRuleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> actions = new ArrayList<>();
    private boolean allowed = true;

    private RoamingRule rule(RoamingMode mode) {
        return new RoamingRule(app, new ProtectionListener() {
            public void onProtectionChanged(ProtectionRule r, int action) { actions.add(action); }
            public boolean onAlert(ProtectionRule r, int action) { return allowed; }
        }, new RoamingConfig(mode), new KpiAnonymousFilter(false, new ArrayList<>()));
    }

    private static ServiceState state(int state, boolean roaming) {
        ServiceState s = new ServiceState();
        s.setState(state);
        s.setRoaming(roaming);
        return s;
    }

    @Test
    public void roamingActivatesProtectionOnlyInModeOffAndHomeNetworkReleasesIt() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);
        RoamingRule allowedRoaming = rule(RoamingMode.ON);
        assertEquals(1, allowedRoaming.start());
        allowedRoaming.onServiceStateChanged(state(ServiceState.STATE_IN_SERVICE, true), true);
        assertEquals(1, allowedRoaming.getState());
        allowedRoaming.stop();
        assertEquals(0, actions.size());

        // the engine refuses the lock: the rule stays inactive
        allowed = false;
        RoamingRule refused = rule(RoamingMode.OFF);
        assertEquals(1, refused.start());
        refused.stop();

        allowed = true;
        RoamingRule rule = rule(RoamingMode.OFF);
        assertEquals(0, rule.start());
        assertEquals(List.of(255), actions);
        // out of service tells nothing; the home network releases the protection
        rule.onServiceStateChanged(state(ServiceState.STATE_OUT_OF_SERVICE, false), false);
        assertEquals(0, rule.getState());
        rule.onServiceStateChanged(state(ServiceState.STATE_IN_SERVICE, false), false);
        assertEquals(1, rule.getState());
        rule.onServiceStateChanged(state(ServiceState.STATE_IN_SERVICE, true), false);
        assertEquals(List.of(255, 266, 255), actions);
        // stopping releases an active protection, and a restart reads the stored state
        rule.stop();
        assertEquals(List.of(255, 266, 255, 266), actions);
        assertEquals(1, app.getSharedPreferences("com.v3d.equalcore.ROAMING_PROTECTION", 0).getInt("com.v3d.equalcore.ROAMING_PROTECTION_STATUS", -1));
    }
}
