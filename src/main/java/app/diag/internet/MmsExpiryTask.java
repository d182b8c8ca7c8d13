/*
 * Timer task that lets the monitor deactivate messaging once its unregister delay expires.
 */
package app.diag.internet;

import java.util.TimerTask;

public class MmsExpiryTask extends TimerTask {
	public final ConnectionMonitor monitor;

	public MmsExpiryTask(ConnectionMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void run() {
		monitor.onMmsTimeout();
	}
}
