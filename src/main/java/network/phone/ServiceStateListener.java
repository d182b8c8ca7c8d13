/*
 * Relays the service-state changes reported by the telephony framework to a single callback, after
 * running the base handler.
 */
package network.phone;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

public class ServiceStateListener extends PhoneStateListener {

	/**
	 * callback to be notified of result
	 */
	public ServiceStateCallback callback = null;

	public interface ServiceStateCallback {

		public void onServiceChanged();
	}

	public ServiceStateListener(ServiceStateCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {

		String logMessage = "onServiceStateChanged serviceState=[" + serviceState + "]";
		super.onServiceStateChanged(serviceState);

		// The constructor accepts any callback, including null, but a null callback throws
		// NullPointerException here on the first change.
		callback.onServiceChanged();
	}
}
