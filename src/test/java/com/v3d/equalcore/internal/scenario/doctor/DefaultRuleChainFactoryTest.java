package com.v3d.equalcore.internal.scenario.doctor;

import static org.junit.Assert.*;

import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;

import com.v3d.equalcore.external.manager.result.enums.EQDataStatus;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.external.manager.result.enums.EQSimStatus;
import com.v3d.equalcore.external.manager.result.enums.EQWiFiStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultRuleChainFactoryTest {

    private final RuleChain chain = new DefaultRuleChainFactory().buildDefaultChain();

    private RejectedReason check(EQSimStatus sim, EQNetworkStatus net, EQDataStatus data, DetailedState state, EQWiFiStatus wifi, int saver) {
        CheckResult r = chain.evaluate(new NetworkSnapshot(sim, net, data, state, wifi, saver, true, null, null));
        return r.isAccepted() ? null : r.getReason();
    }

    @Test
    public void firstFailingCheckGivesTheReason() {
        EQSimStatus ok = EQSimStatus.READY;
        EQNetworkStatus home = EQNetworkStatus.HOME_NETWORK;
        EQDataStatus on = EQDataStatus.CONNECTED;
        EQWiFiStatus off = EQWiFiStatus.DISCONNECTED;
        assertNull(check(ok, home, on, DetailedState.CONNECTED, off, -1));
        assertNull(check(EQSimStatus.ABSENT, EQNetworkStatus.AIRPLANE, EQDataStatus.DISABLED_BY_USER, null, EQWiFiStatus.CONNECTED, -1));
        assertEquals(RejectedReason.NETWORK_NO_SIM_AVAILABLE, check(EQSimStatus.ABSENT, EQNetworkStatus.AIRPLANE, on, null, off, -1));
        assertEquals(RejectedReason.NETWORK_AIRPLANE_MODE, check(ok, EQNetworkStatus.AIRPLANE, EQDataStatus.DISABLED_BY_USER, null, off, -1));
        assertEquals(RejectedReason.NETWORK_NO_COVERAGE, check(EQSimStatus.UNKNOWN, EQNetworkStatus.NO_SERVICE, on, null, off, -1));
        assertEquals(RejectedReason.DATA_DISABLED_BY_USER, check(ok, home, EQDataStatus.DISABLED_BY_USER, null, off, -1));
        assertEquals(RejectedReason.DATA_NOT_AVAILABLE, check(ok, home, EQDataStatus.DISCONNECTING, null, off, -1));
        assertEquals(RejectedReason.DATA_NOT_AVAILABLE_FROM_DETAILED, check(ok, home, on, DetailedState.FAILED, off, -1));
        assertEquals(RejectedReason.DATA_DISABLED_BY_DATA_SAVER, check(ok, home, on, DetailedState.BLOCKED, off, ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED));
        assertEquals(RejectedReason.DATA_DISABLED_BY_DOZE_MODE, check(ok, home, on, DetailedState.BLOCKED, off, -1));
    }
}
