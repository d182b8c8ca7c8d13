/*
 * Derives telephony problems from the NetworkSnapshot held by ProblemRegistry and publishes them,
 * with a minimum interval between checks. scheduleCheck runs checkTelephony at once when no
 * interval is running and starts a Timer with ScheduledCheckTask. Requests during the interval
 * only set pending, and the task replays them once when the interval ends. checkTelephony picks at
 * most one TEL_ id, and publishTelephonyProblems stores it only while the registry reports the
 * network OK. While the telephony category is ENABLED_FAILED, it also removes dependent SMS and
 * INTERNET problems under the registry lock.
 */
package app.diag.internet;

import android.content.Context;
import android.telephony.ServiceState;
import android.text.TextUtils;

import com.orange.labs.diagmobile.sdk.model.DgmConstants$InternetProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$ModelChangedType;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$SmsProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$TelephonyProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$TestCategoryId;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$TestCategoryState;

import java.util.HashMap;
import java.util.Timer;

import app.resources.SdkConfig;
import app.diag.model.NetworkSnapshot;
import app.diag.model.Problem;
import app.diag.model.ProblemRegistry;
import app.util.StringUtils;

/**
 * Check the sim card. Declares a no sim problem if the sim is not in the device.
 * Check the service state and the possible problems.
 */
public class TelephonyProblemChecker {
    
    public static TelephonyProblemChecker instance;

    /**
     * Used to schedule a telephony test (delay)
     */
    public Timer timer = null;
    /**
     * Set by any request made while the timer runs. Several such requests collapse into the single
     * replay done by ScheduledCheckTask.
     */
    public boolean pending = false;
    public Context context;
    public ProblemRegistry problemStore;
    
    /**
     * Default constructor, instantiate problem store
     * @param context
     */
    public TelephonyProblemChecker(Context context) {
        this.context = context;
        problemStore = ProblemRegistry.getInstance(context);        
    }
    
    public void scheduleCheck() {
        long delay = SdkConfig.getInstance(context).telephonyTestIntervalMinTime;
        // A zero or negative interval turns throttling off, so every call checks at once. For
        // example, with an interval of 1000 and calls at 0, 200 and 500, there is one check at 0
        // and one more when the task fires near 1000, which also starts the next interval.
        if (delay > 0) {
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new ScheduledCheckTask(this), delay);
                
                //Make the calculation only if the refresh delay passed
                checkTelephony();
                
            } else {
                pending = true;
            }
        } else {
            checkTelephony();
        }
    }
    
    
    /**
     * Set new problem status and broadcast the change to activities
     * @param telProblems
     */
    public final void publishTelephonyProblems(HashMap<String, Long> telProblems) {
        telProblems.toString();
        // When the registry reports the network not OK, the problems passed in are neither stored
        // nor broadcast.
        if (problemStore.isNetworkOk()) {
            //Store the result
            problemStore.setGenericProblems("TEL_", telProblems);
            
            // Only a failed telephony category triggers removal of the SMS and INTERNET problems
            // that depend on it.
            if (problemStore.getTestCategoryState(DgmConstants$TestCategoryId.telephony).state == DgmConstants$TestCategoryState.ENABLED_FAILED) {

                // The removal loops change problemStore.problems directly, so they run while
                // holding the registry lock, which is released in finally even if resolve throws.
                problemStore.lock.lock();
                try {
                    //--------------------------------------------------------------
                    //1) Remove SMS problems
                    for (DgmConstants$SmsProblem p : DgmConstants$SmsProblem.values()) {
                        String smsProblemId = "SMS_" + p;
                        // Every SMS enum value is tried as an id. Absent ids return null and are
                        // skipped, and removed problems are resolved.
                        Problem smsProblem = problemStore.problems.remove(smsProblemId);
                        if (smsProblem != null) {
                            smsProblem.resolve();
                        }
                    }

                    //--------------------------------------------------------------
                    //2) Remove Internet problems
                    for (DgmConstants$InternetProblem p : DgmConstants$InternetProblem.values()) {
                        int ordinal = p.ordinal();
                        // Keep the problems at ordinals 0, 1, 5, 14 and 21, remove all others
                        if (ordinal != 0 && ordinal != 1 && ordinal != 5 && ordinal != 14 && ordinal != 21) {
                            String internetProblemId = "INTERNET_" + p;
                            Problem pb = problemStore.problems.remove(internetProblemId);
                            if (pb != null) {
                                pb.resolve();
                            }
                        }
                    }
                } finally {
                    problemStore.lock.unlock();
                }
            }
            
            //Broadcast the result
            ConnectionMonitor monitor = ConnectionMonitor.getInstance(context);
            // The broadcast follows every store, whether or not the removal step ran.
            monitor.broadcastChange("publishTelephonyProblems", DgmConstants$ModelChangedType.PROBLEMS_CHANGED);
        }
    }


    /**
     * Check the SIM and service state and publish the matching telephony problems.
     */
    public final void checkTelephony() {
        DgmConstants$TelephonyProblem sim_error = DgmConstants$TelephonyProblem.SIM_UNREADABLE;
        DgmConstants$TelephonyProblem radio_off = DgmConstants$TelephonyProblem.RADIO_OFF;
        // Each path below puts at most one id into this map before publishing. An empty map, as
        // published when in service, stores no TEL_ problem.
        HashMap<String, Long> newTelProblems = new HashMap<String, Long>();
        
        //--------------------------------------------------------------------------
        //Check default SIM card
        
        NetworkSnapshot networkState = problemStore.networkState;
        int simState = networkState.simState;
        if (simState == -1) {
            // SIM state not known: nothing is published
        } else if (simState == 1) {
            //No SIM
            newTelProblems.put(StringUtils.builder("TEL_").append(DgmConstants$TelephonyProblem.NO_SIM).toString(), 0L);
            publishTelephonyProblems(newTelProblems);
        } else {
            // When airplaneModeOn is true, only AIRPLANE_MODE_ON is published and the service state is
            // not examined.
            if ((networkState.airplaneModeOn)) {
                newTelProblems.put(StringUtils.builder("TEL_").append(DgmConstants$TelephonyProblem.AIRPLANE_MODE_ON).toString(), 0L);
                publishTelephonyProblems(newTelProblems);
            } else {
                ServiceState serviceState = networkState.serviceState;
                // Without a service state, simState 0 gives SIM_UNREADABLE and any other state
                // gives UNKNOWN, both paired with 8000.
                if (serviceState == null) {
                    if (simState == 0) {
                        newTelProblems.put("TEL_" + sim_error, 8000L);
                    } else {
                        newTelProblems.put(StringUtils.builder("TEL_").append(DgmConstants$TelephonyProblem.UNKNOWN).toString(), 8000L);
                    }
                    publishTelephonyProblems(newTelProblems);
                    return;
                }
                else {
                    // With simState 0, a powered-off radio gives RADIO_OFF and any other service
                    // state gives SIM_UNREADABLE, both paired with 3000.
                    if (simState == 0) {
                        if (serviceState.getState() != ServiceState.STATE_POWER_OFF) {
                            newTelProblems.put("TEL_" + sim_error, 3000L);
                            publishTelephonyProblems(newTelProblems);
                            return;
                        } else {
                            newTelProblems.put("TEL_" + radio_off, 3000L);
                            publishTelephonyProblems(newTelProblems);
                            return;
                        }
                    } else {
                        // A null or empty SIM operator is reported as SIM_UNREADABLE before the
                        // service state is looked at.
                        if (TextUtils.isEmpty(networkState.simOperator)) {
                            newTelProblems.put("TEL_" + sim_error, 3000L);
                            publishTelephonyProblems(newTelProblems);
                            return;
                        }
                        
                        switch (serviceState.getState()) {
                            // In service publishes the empty map.
                            case ServiceState.STATE_IN_SERVICE:
                                publishTelephonyProblems(newTelProblems);
                                return;
            
                            case ServiceState.STATE_EMERGENCY_ONLY:
                                newTelProblems.put(StringUtils.builder("TEL_").append(DgmConstants$TelephonyProblem.NO_NETWORK_EMERGENCY).toString(), 5000L);
                                publishTelephonyProblems(newTelProblems);
                                return;
            
                            case ServiceState.STATE_POWER_OFF:
                                newTelProblems.put("TEL_" + radio_off, 3000L);
                                publishTelephonyProblems(newTelProblems);
                                return;
            
                            // Out of service and any state not listed are reported like
                            // emergency-only. For example, operator set and STATE_OUT_OF_SERVICE
                            // give NO_NETWORK_EMERGENCY paired with 5000.
                            case ServiceState.STATE_OUT_OF_SERVICE:
                            default:
                            {
                                newTelProblems.put(StringUtils.builder("TEL_").append(DgmConstants$TelephonyProblem.NO_NETWORK_EMERGENCY).toString(), 5000L);
                                publishTelephonyProblems(newTelProblems);
                            }
                            return;
                        }
                    }
                }
            }
        }
    }
    
}
