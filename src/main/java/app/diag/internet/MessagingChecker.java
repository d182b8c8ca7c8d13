/*
 * Diagnoses MMS and SMS service and records MMS_ and SMS_ problems in the shared ProblemRegistry.
 * scheduleMmsCheck and scheduleSmsCheck throttle their checks with a Timer and a pending flag for
 * each kind, and MmsCheckTask and SmsCheckTask clear the timer when its interval ends and rerun a
 * check requested meanwhile. The MMS check only looks at whether the MMS APN is known not to
 * match, while the SMS check registers SMS receivers on PhoneStateMonitor and may send a test SMS.
 * Publication is skipped unless the registry reports the network OK, and each publication
 * broadcasts PROBLEMS_CHANGED through ConnectionMonitor.
 */
package app.diag.internet;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import app.common.text.util.StringUtils;
import app.resources.SdkConfig;
import app.diag.model.Problem;
import app.diag.model.ProblemRegistry;
import app.telephony.PhoneStateMonitor;
import app.sso.util.SsoUtils;

import com.orange.labs.diagmobile.sdk.model.DgmConstants$MmsProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$ModelChangedType;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$SmsProblem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class MessagingChecker {
	public Context context;
	public ProblemRegistry problemRegistry = null;
	
	public long lastChangeTime = 0;

	/**
	 * Each timer is non-null while its throttling window is open; the matching pending flag notes
	 * a check requested during that window.
	 */
	public Timer smsTimer = null;
	public boolean smsPending = false;
	public Timer mmsTimer = null;
	public boolean mmsPending = false;
	
	public static MessagingChecker instance = null;
	
	/**
	 * Lazily created shared instance. Later calls swap in the new context but keep the
	 * problemRegistry taken from the first one.
	 */
	public static MessagingChecker getInstance(Context context) {
		if(instance == null) {
			instance = new MessagingChecker(context);
		} else {
			instance.context = context;			
		}
		
		return instance;
	}
	
	public MessagingChecker(Context context) {
		this.context = context;
		problemRegistry = ProblemRegistry.getInstance(context);
	}

	/**
	 * Same window scheme as InternetChecker.scheduleInternetCheck: the first call runs at once and
	 * opens the window, later calls inside it only set mmsPending, and a non-positive interval
	 * runs every call directly.
	 */
	public void scheduleMmsCheck() {
		long messageTestMinInterval = SdkConfig.getInstance(context).mmsTestIntervalMinTime;

		if (messageTestMinInterval > 0L) {
			if (mmsTimer == null) {
				mmsTimer = new Timer();
				mmsTimer.schedule(new MmsCheckTask(this), messageTestMinInterval);

				runMmsCheck();
			} else {
				mmsPending = true;
			}
		} else {
			runMmsCheck();
		}
	}

	public final void runMmsCheck() {
		// The map stays empty unless every condition below holds, and an empty map is still
		// published.
		HashMap<String, Long> messageProblems = new HashMap<String, Long>();
		ServiceState serviceState = problemRegistry.networkState.serviceState;

		if (ProblemRegistry.getInstance(context).isOperatorMatched() && serviceState != null) {
			// MMS_APN_KO needs SIM state READY while the airplaneModeOn flag is false, service in place,
			// and mmsApnMatch exactly FALSE. Null does not count.
			if (!problemRegistry.networkState.airplaneModeOn &&
				problemRegistry.networkState.simState == TelephonyManager.SIM_STATE_READY &&
				 serviceState.getState() == ServiceState.STATE_IN_SERVICE
				) {
				
				if (Boolean.FALSE.equals(problemRegistry.networkState.mmsApnMatch)) {
					messageProblems.put("MMS_" + DgmConstants$MmsProblem.MMS_APN_KO, (long) 1000);
				}				
			}
		}
		if (problemRegistry.isNetworkOk()) {
			problemRegistry.setGenericProblems("MMS_", messageProblems);
			ConnectionMonitor.getInstance(context).broadcastChange("publishMmsProblems", DgmConstants$ModelChangedType.PROBLEMS_CHANGED);
		}
	}

	/**
	 * Unlike MMS, the window length is chosen after the check: smsTestIntervalMinTimeAfterRealSend
	 * after a test SMS went out, smsTestIntervalMinTime when the conditions failed, and none when
	 * sending failed, in which case smsTimer is reset at once.
	 */
	public void scheduleSmsCheck() {
		long messageTestMinInterval;

		if (smsTimer == null) {
			smsTimer = new Timer();

			Context localContext = context;
			// Creates the PhoneStateMonitor singleton or updates its context, so the receivers
			// below register on the current context.
			PhoneStateMonitor currentMonitor = PhoneStateMonitor.instance;
			if (currentMonitor == null) {
				PhoneStateMonitor.instance = new PhoneStateMonitor(localContext);
			} else {
				currentMonitor.context = localContext;
			}
			PhoneStateMonitor phoneStateRegistry = PhoneStateMonitor.instance;
			// Listen for received SMS and for the result of sent SMS
			try {
				IntentFilter receivedFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
				receivedFilter.setPriority(999);
				phoneStateRegistry.context.registerReceiver(phoneStateRegistry.smsReceiver, receivedFilter);
				IntentFilter sentFilter = new IntentFilter("com.orange.labs.diagmobile.sdk.SMS_SENT");
				sentFilter.setPriority(999);
				sentFilter.addDataScheme("content");
				phoneStateRegistry.context.registerReceiver(phoneStateRegistry.smsSentReceiver, sentFilter);
			} catch (Exception e) {
				StringUtils.concat("activateSmsRegistration exception : ", e);
			}

			HashMap<String, Long> smsProblems = new HashMap<String, Long>();
			ServiceState serviceState = problemRegistry.networkState.serviceState;

			// A test SMS is sent only for a matched operator, with a READY SIM, airplane mode off,
			// in service and not roaming.
			if (ProblemRegistry.getInstance(context).isOperatorMatched() 
					    && serviceState != null 
						&& !problemRegistry.networkState.airplaneModeOn
						&& problemRegistry.networkState.simState == TelephonyManager.SIM_STATE_READY
						&& serviceState.getState() == ServiceState.STATE_IN_SERVICE
						&& !problemRegistry.networkState.roaming) 
			{
				// A sent test SMS records SENT_FAILED with smsSendTimeout as its delay; when
				// sending fails the registry is left as it was.
				if (SsoUtils.sendTestSms(context, false, false)) {
					messageTestMinInterval = SdkConfig.getInstance(context).smsTestIntervalMinTimeAfterRealSend;
					smsProblems.put("SMS_" + DgmConstants$SmsProblem.SENT_FAILED, (long) SdkConfig.getInstance(context).smsSendTimeout);
					setSmsProblems(smsProblems);
				} else {
					messageTestMinInterval = 0L;
				}
			} else {
				// Passing an empty map drops every SMS_ problem except RECEPTION_FAILED.
				setSmsProblems(smsProblems);
				messageTestMinInterval = SdkConfig.getInstance(context).smsTestIntervalMinTime;
			}
			if (messageTestMinInterval > 0L) {
				smsTimer.schedule(new SmsCheckTask(this), messageTestMinInterval);
			} else {
				smsTimer = null;
			}			
		} else {
			smsPending = true;
		}
	}
	

	/**
	 * Replaces the SMS_ entries under the registry lock: keys missing from the new map are removed
	 * and resolved, except RECEPTION_FAILED, then the new map goes to updateProblems. Example:
	 * with SENT_FAILED and RECEPTION_FAILED registered and an empty map, SENT_FAILED is resolved
	 * and RECEPTION_FAILED stays.
	 */
	public final void setSmsProblems(HashMap<String, Long> smsDiagnostics) {
		if (problemRegistry.isNetworkOk()) {
			ProblemRegistry registry = problemRegistry;
			registry.lock.lock();
			try {
				// Drop the SMS problems no longer reported, reception failures excepted
				ArrayList<String> obsoleteKeys = new ArrayList<String>();
				for (Map.Entry<String, Problem> entry : registry.problems.entrySet()) {
					String key = entry.getKey();
					if (key.startsWith("SMS_") && !key.equals("SMS_" + DgmConstants$SmsProblem.RECEPTION_FAILED)
							&& !smsDiagnostics.containsKey(key)) {
						obsoleteKeys.add(key);
					}
				}
				for (String key : obsoleteKeys) {
					Problem problem = registry.problems.remove(key);
					if (problem != null) {
						problem.resolve();
					}
				}
				registry.updateProblems(smsDiagnostics);
			} catch (Exception e) {
				String error = "setSmsProblems(...) exception : " + e;
			} finally {
				// Released in finally so a swallowed exception does not leave the lock held; the
				// broadcast runs after release.
				registry.lock.unlock();
			}
			ConnectionMonitor.getInstance(context).broadcastChange("publishSmsProblems", DgmConstants$ModelChangedType.PROBLEMS_CHANGED);
		}
	}

}
