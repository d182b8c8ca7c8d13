package app.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import app.resources.SdkConfig;
import app.diag.internet.ConnectionMonitor;
import app.diag.internet.MessagingChecker;
import app.diag.model.Problem;
import app.diag.model.ProblemRegistry;

import com.orange.labs.diagmobile.sdk.model.DgmConstants$SmsProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$ModelChangedType;

/**
 * Messages coming from the SMS platform number are not passed on to other receivers.
 */
public class SmsReceptionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MessagingChecker messagingChecker = MessagingChecker.getInstance(context);

		// While a data problem is present, the whole handler is skipped and the message is never
		// aborted.
		if (!ProblemRegistry.getInstance(messagingChecker.context).isDataProblem()) {

			// SmsSentReceiver compares this reception time with smsReceptionTimeout.
			messagingChecker.lastChangeTime = System.currentTimeMillis();

            // check if message is coming from the sms server address
            // -> mustBeAborted keeps the message from the other receivers
            boolean mustBeAborted = false;

            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                String smsPlatformNumber = SdkConfig.getInstance(messagingChecker.context).smsPlatformNumber;
                // With no platform number configured, the PDUs are not parsed and the message
                // always passes on.
                if(!TextUtils.isEmpty(smsPlatformNumber)) {
                    Object[] pdusObj = (Object[]) bundle.get("pdus");
                    // Array of SmsMessage objects from the PDUs.
                    SmsMessage[] msgs = new SmsMessage[pdusObj.length];
                    int numberOfSms = msgs.length;
                    for (int i = 0; i < numberOfSms; i++) {
                        // Fill the msgs array with the converted bytes into specified format ("3gpp")
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i], "3gpp");
                    }
                    // get originating address of the sms
                    String addr = msgs[0].getOriginatingAddress();
                    if (smsPlatformNumber.equals(addr)) {
                        mustBeAborted = true;
                    }
                }
            }

            final ConnectionMonitor connectionMonitor = ConnectionMonitor.getInstance(messagingChecker.context);
			// While the SMS test is active, any received message clears a pending reception-failed
			// problem.
			if (connectionMonitor.smsActive) {
				ProblemRegistry problemRegistry = messagingChecker.problemRegistry;
				// The lock is released even when resolve throws.
				problemRegistry.lock.lock();
				try {
					Problem problem = problemRegistry.problems.remove("SMS_" + DgmConstants$SmsProblem.RECEPTION_FAILED);
					if (problem != null) {
						problem.resolve();
					}
				} catch (Exception e) {
					// the reception problem could not be removed
				} finally {
					problemRegistry.lock.unlock();
				}
				connectionMonitor.broadcastChange("manageSmsReceivedOnReceive", DgmConstants$ModelChangedType.PROBLEMS_CHANGED);
			}

			// clear the timer if needed
			if (connectionMonitor.timerScheduled) {
				// Receiving a message ends a pending timer.
				connectionMonitor.release(null);
			}

			// The abort comes last so the bookkeeping above runs for every message. abortBroadcast
			// only takes effect on an ordered broadcast.
			if(mustBeAborted){
                abortBroadcast();
            }
        }
	}
}
