/*
 * Ends a MessagingChecker SMS window: clears smsTimer and, if a check was requested during it,
 * clears smsPending and reschedules.
 */
package app.diag.internet;

import java.util.TimerTask;

public class SmsCheckTask extends TimerTask {
	public final MessagingChecker checker;
	public SmsCheckTask(MessagingChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
    	checker.smsTimer = null;
		boolean later = checker.smsPending;

		if (later) {
			checker.smsPending = false;
			checker.scheduleSmsCheck();
		} 
    }
}
