/*
 * Forwards telephony callbacks to the NetworkStateMonitor that created it: data-connection changes
 * refresh the network type and mobile details and notify, service changes recheck the SIM and
 * notify, and signal changes store the new strength and refresh mobile details.
 */
package app.connectivity;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

/**
 * Handler for the phone state events.
 */
public class PhoneStateHandler extends PhoneStateListener {

  public PhoneStateOwner owner = null;

  /**
   * @param owner must be attached to an owner
   */
  public PhoneStateHandler(PhoneStateOwner owner) {
    this.owner = owner;
  }

  @Override
  public void onDataConnectionStateChanged(int state, int networkType) {
    super.onDataConnectionStateChanged(state, networkType);
    // The owner must be a NetworkStateMonitor; any other PhoneStateOwner makes this cast throw.
    NetworkStateMonitor owner = (NetworkStateMonitor)this.owner;
    owner.refreshNetworkType(owner.getActiveNetworkInfo());
    owner.refreshMobileInfo();
    owner.notifyConnectivityState();
  }

  @Override
  public void onServiceStateChanged(ServiceState serviceState) {
    super.onServiceStateChanged(serviceState);
    NetworkStateMonitor owner = (NetworkStateMonitor)this.owner;
    owner.refreshSimInfo();
    owner.notifyConnectivityState();
  }

  @Override
  public void onSignalStrengthsChanged(SignalStrength signalStrength) {
    super.onSignalStrengthsChanged(signalStrength);
    NetworkStateMonitor owner = (NetworkStateMonitor)this.owner;
    // Stored before the refresh, which reads this field.
    owner.signalStrength = signalStrength;
    owner.refreshMobileInfo();
  }

  public interface PhoneStateOwner {}
}
