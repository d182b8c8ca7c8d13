package app.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.diag.internet.ConnectionMonitor;
import app.diag.internet.MessagingChecker;
import app.diag.model.NetworkSnapshot;
import app.diag.model.ProblemRegistry;
import app.resources.SdkConfig;

/** The test SMS is sent, its sent status and the platform's reply settle the SMS problems; the reply goes no further. */
@RunWith(RobolectricTestRunner.class)
public class SmsReceptionReceiverTest {

    /** A GSM SMS-DELIVER PDU, text "A", from an 11-digit international number given as swapped BCD hex. */
    static byte[] deliverPdu(String bcd) {
        byte[] pdu = {0x00, 0x04, 0x0B, (byte) 0x91, 0, 0, 0, 0, 0, 0, 0x00, 0x00, 0x62, 0x21, 0x51, 0x40, 0, 0, 0, 0x01, 0x41};
        for (int i = 0; i < 6; i++) pdu[4 + i] = (byte) Integer.parseInt(bcd.substring(2 * i, 2 * i + 2), 16);
        return pdu;
    }

    @Test
    public void loopbackSmsSettlesProblemsAndReplyIsAborted() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        ProblemRegistry registry = ProblemRegistry.getInstance(app);
        registry.sameOperator = registry.differentOperator = false;
        NetworkSnapshot s = registry.networkState;
        s.simOperator = SdkConfig.getInstance(app).operatorMccMnc;
        s.simState = TelephonyManager.SIM_STATE_READY;
        s.serviceState = new ServiceState();
        s.serviceState.setState(ServiceState.STATE_IN_SERVICE);
        ConnectionMonitor.getInstance(app).smsActive = true;
        MessagingChecker checker = MessagingChecker.getInstance(app);
        checker.scheduleSmsCheck();
        if (checker.smsTimer != null) checker.smsTimer.cancel();
        assertTrue(registry.problems.containsKey("SMS_SENT_FAILED"));

        // the radio reports the test SMS sent
        Intent sent = shadowOf(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()).getSavedIntent();
        app.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
        ShadowLooper.idleMainLooper();
        assertFalse(registry.problems.containsKey("SMS_SENT_FAILED"));
        assertTrue(registry.problems.containsKey("SMS_RECEPTION_FAILED"));

        List<String> passedOn = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                passedOn.add(i.getStringExtra("who"));
            }
        }, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        // the platform (+33000000001) answers, then someone else writes
        for (String[] sms : new String[][]{{"platform", "3300000000F1"}, {"friend", "3306000000F2"}}) {
            Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("who", sms[0])
                    .putExtra("format", "3gpp").putExtra("pdus", new Object[]{deliverPdu(sms[1])});
            app.sendOrderedBroadcast(received, null);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(registry.problems.containsKey("SMS_RECEPTION_FAILED"));
        assertEquals(List.of("friend"), passedOn);
    }
}
