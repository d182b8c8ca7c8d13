/*
 * Ends a MessagingChecker MMS window: clears mmsTimer and, if a check was requested during it,
 * clears mmsPending and reschedules.
 */
package app.diag.internet;

import java.util.TimerTask;

public class MmsCheckTask extends TimerTask {
	public final MessagingChecker checker;
	public MmsCheckTask(MessagingChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
    	checker.mmsTimer = null;
		boolean later = checker.mmsPending;
		if (later) {
			checker.mmsPending = false;
			checker.scheduleMmsCheck();
		} 
    }
}
