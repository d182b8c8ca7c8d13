/*
 * Timer task that lets the monitor deactivate telephony once its unregister delay expires.
 */
package app.diag.internet;

import java.util.TimerTask;

public class TelephonyExpiryTask extends TimerTask {
	public final ConnectionMonitor monitor;

	public TelephonyExpiryTask(ConnectionMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void run() {
		monitor.onTelephonyTimeout();
	}
}
