package app.diag.internet;

import java.util.TimerTask;

public class InternetCheckTask2 extends TimerTask {
	public final InternetChecker monitor;
	public InternetCheckTask2(InternetChecker monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
    	// Clears checkTimer before rescheduling, or scheduleInternetCheck would only set
    	// checkLater again.
    	boolean lLater = monitor.checkLater;
		monitor.checkTimer = null;
		if (lLater) {
			monitor.checkLater = false;
			monitor.scheduleInternetCheck();
		}
    }
}
