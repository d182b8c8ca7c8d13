/*
 * Closes an InternetChecker throttling window when the timer fires: clears checkTimer and, if a
 * check was requested meanwhile, clears checkLater and schedules that check.
 */
package app.diag.internet;

import java.util.TimerTask;

public class DeferredInternetCheckTask extends TimerTask {
	public final InternetChecker monitor;
	public DeferredInternetCheckTask(InternetChecker monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
    	boolean pendingCheck = monitor.checkLater;
		monitor.checkTimer = null;
		if (pendingCheck) {
			monitor.checkLater = false;
			monitor.scheduleInternetCheck();
		}
    }
}
