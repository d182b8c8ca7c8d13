package app.diag.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import app.diag.model.NetworkSnapshot;
import app.diag.model.ProblemRegistry;
import app.resources.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MessagingCheckerTest {

    /** On the operator's network a test SMS goes to the SMS platform, with SENT_FAILED pending until it comes back. */
    @Test
    public void sendsTestSmsOnlyOnOwnNetworkOutOfRoaming() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        ProblemRegistry registry = ProblemRegistry.getInstance(app);
        registry.sameOperator = registry.differentOperator = false;
        NetworkSnapshot s = registry.networkState;
        s.simOperator = SdkConfig.getInstance(app).operatorMccMnc;
        s.simState = TelephonyManager.SIM_STATE_READY;
        s.airplaneModeOn = false;
        s.roaming = true;
        s.serviceState = new ServiceState();
        s.serviceState.setState(ServiceState.STATE_IN_SERVICE);
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();

        MessagingChecker checker = new MessagingChecker(app);
        checker.scheduleSmsCheck();
        assertNull(sms.getLastSentTextMessageParams());
        assertFalse(registry.problems.containsKey("SMS_SENT_FAILED"));

        s.roaming = false;
        if (checker.smsTimer != null) checker.smsTimer.cancel();
        checker.smsTimer = null;
        checker.scheduleSmsCheck();
        assertEquals(SdkConfig.getInstance(app).smsPlatformNumber, sms.getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(registry.problems.containsKey("SMS_SENT_FAILED"));
        assertFalse(registry.problems.get("SMS_SENT_FAILED").isVisible());
        if (checker.smsTimer != null) checker.smsTimer.cancel();
        checker.setSmsProblems(new HashMap<>());
    }
}
