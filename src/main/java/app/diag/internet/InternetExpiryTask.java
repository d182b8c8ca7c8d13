/*
 * Timer task that lets the monitor deactivate internet once its unregister delay expires.
 */
package app.diag.internet;

import java.util.TimerTask;

public class InternetExpiryTask extends TimerTask {
	public final ConnectionMonitor monitor;

	public InternetExpiryTask(ConnectionMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void run() {
		monitor.onInternetTimeout();
	}
}
