/*
 * Turns the result code of a test SMS's sent-status broadcast into SMS problems and, while a test
 * timer runs, into a single result for the ConnectionMonitor listener. The operatorSmsc extra
 * selects the stricter handling. isRetry, true when absent, decides whether a failed operatorSmsc
 * send counts as failed at once or a new test SMS is tried first. Problems go to
 * MessagingChecker.setSmsProblems only while SMS checking is active.
 */
package app.telephony;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import app.resources.SdkConfig;
import app.diag.internet.ConnectionMonitor;
import app.diag.internet.MessagingChecker;
import app.diag.model.Problem;

import com.orange.labs.diagmobile.sdk.model.DgmConstants$SmsProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$ModelChangedType;

import app.sso.util.SsoUtils;

import java.util.HashMap;

public class SmsSentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MessagingChecker messagingChecker = MessagingChecker.getInstance(context);
        int resultCode = getResultCode();
        DgmConstants$SmsProblem sentFailed = DgmConstants$SmsProblem.SENT_FAILED;
        DgmConstants$SmsProblem incorrectSmsc = DgmConstants$SmsProblem.INCORRECT_SMSC;
        // A fresh map for each broadcast, so setSmsProblems receives only what this result found,
        // and an empty map when nothing failed.
        HashMap<String, Long> smsProblems = new HashMap<>();
        boolean operatorSmsc = intent.getBooleanExtra("com.orange.labs.diagmobile.sdk.SMS_SMSCORANGE", false);
        boolean isRetry = intent.getBooleanExtra("com.orange.labs.diagmobile.sdk.SMS_RETRY", true);
        ConnectionMonitor connectionMonitor = ConnectionMonitor.getInstance(messagingChecker.context);
        // Both flags are read once up front, so every branch below acts on the same snapshot.
        boolean timerScheduled = connectionMonitor.timerScheduled;
        boolean smsActive = connectionMonitor.smsActive;
        if (resultCode == Activity.RESULT_OK) {
            if (smsActive) {
                // When the last reception is older than smsReceptionTimeout, reception is reported
                // as failed with smsReceptionOkDelayMax as its value.
                if (System.currentTimeMillis() - messagingChecker.lastChangeTime
                        > SdkConfig.getInstance(messagingChecker.context).smsReceptionTimeout) {
                    // For example, with a timeout of 60000 ms and the last reception 90000 ms ago,
                    // RECEPTION_FAILED is recorded.
                    smsProblems.put("SMS_" + DgmConstants$SmsProblem.RECEPTION_FAILED,
                            new Long(SdkConfig.getInstance(messagingChecker.context).smsReceptionOkDelayMax));
                }
                if (operatorSmsc) {
                    smsProblems.put("SMS_" + incorrectSmsc, 0L);
                    messagingChecker.setSmsProblems(smsProblems);
                } else {
                    messagingChecker.setSmsProblems(smsProblems);
                }
            }
            // With a timer pending, a successful operatorSmsc send ends the test with an
            // INCORRECT_SMSC problem; a success without operatorSmsc leaves the timer running.
            if (timerScheduled && operatorSmsc) {
                Problem problem = new Problem(messagingChecker.context, "SMS_" + incorrectSmsc);
                connectionMonitor.stopTimer();
                connectionMonitor.listener.onResult(problem);
                connectionMonitor.listener = null;
            }
        } else {
            boolean sendFailed = false;
            if (smsActive) {
                if (operatorSmsc) {
                    // This early return also skips the timer handling below, so in this case the
                    // listener gets no radio-off or no-service error.
                    if (resultCode == SmsManager.RESULT_ERROR_RADIO_OFF
                            || resultCode == SmsManager.RESULT_ERROR_NO_SERVICE) {
                        messagingChecker.setSmsProblems(smsProblems);
                        return;
                    }
                    // Because of short-circuiting, sendTestSms runs only when isRetry is false.
                    sendFailed = isRetry || !SsoUtils.sendTestSms(messagingChecker.context, false, true);
                    if (sendFailed) {
                        smsProblems.put("SMS_" + sentFailed, 0L);
                        messagingChecker.setSmsProblems(smsProblems);
                    }
                } else {
                    // Without operatorSmsc, a failure records no problem and only sends another
                    // test SMS, with the arguments true and false.
                    SsoUtils.sendTestSms(messagingChecker.context, true, false);
                }
            }
            if (timerScheduled && operatorSmsc) {
                // For the timer, radio off and no service end the test with onError, while any
                // other failure code ends it with a SENT_FAILED problem only if the send is judged
                // failed.
                if (resultCode != SmsManager.RESULT_ERROR_RADIO_OFF) {
                    if (resultCode != SmsManager.RESULT_ERROR_NO_SERVICE) {
                        // When smsActive, the sendFailed computed above is reused so no second
                        // test SMS goes out; otherwise the same isRetry rule is evaluated here and
                        // may send one.
                        if (smsActive ? sendFailed
                                : (isRetry || !SsoUtils.sendTestSms(messagingChecker.context, false, true))) {
                            Problem problem = new Problem(messagingChecker.context, "SMS_" + sentFailed);
                            connectionMonitor.stopTimer();
                            connectionMonitor.listener.onResult(problem);
                            connectionMonitor.listener = null;
                        }
                    } else {
                        connectionMonitor.stopTimer();
                        connectionMonitor.listener.onError("sms_test_no_service");
                        connectionMonitor.listener = null;
                    }
                } else {
                    connectionMonitor.stopTimer();
                    connectionMonitor.listener.onError("sms_test_radio_off");
                    connectionMonitor.listener = null;
                }
            }
        }
    }
}
