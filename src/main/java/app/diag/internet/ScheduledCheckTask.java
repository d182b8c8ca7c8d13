/*
 * Ends one minimum interval between telephony checks. It clears the checker's timer and, if a
 * check was requested meanwhile, calls scheduleCheck, which checks at once and starts the next
 * interval.
 */
package app.diag.internet;

import java.util.TimerTask;

/**
 * Task launched when the check timer has elapsed
 */
public class ScheduledCheckTask extends TimerTask {

    public final TelephonyProblemChecker checker;
    
    public ScheduledCheckTask(TelephonyProblemChecker checker) {
        super();
        this.checker = checker;
    }

    @Override
    public void run() {
        boolean pendingCheck = checker.pending;
        // Clearing the timer first lets scheduleCheck start a new one instead of only setting
        // pending again.
        checker.timer = null;
        if (pendingCheck) {
            checker.pending = false;
            checker.scheduleCheck();
        }
    }
}
