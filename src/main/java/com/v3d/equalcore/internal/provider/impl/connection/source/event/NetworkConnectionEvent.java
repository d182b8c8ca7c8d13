/*
 * Builds a ConnectionEvent from the values of a NetworkInfo. A Wi-Fi type replaces the APN with
 * the label WIFI, and other types keep the given extra info. The five named NetworkInfo.State
 * values map one to one onto State. Any other value, such as UNKNOWN, becomes UNKNOWN, so FAILED
 * is never produced here.
 */
package com.v3d.equalcore.internal.provider.impl.connection.source.event;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.v3d.equalcore.internal.provider.impl.connection.source.ConnectionEvent;

import java.net.InetAddress;

public class NetworkConnectionEvent extends ConnectionEvent {

  public NetworkConnectionEvent(
      long timestamp,
      String apn,
      int type,
      String reason,
      NetworkInfo.State stateIn,
      InetAddress ipAddress) {
    super(timestamp);
    this.type = type;

    if (ConnectivityManager.TYPE_WIFI == type) {
      this.apn = "WIFI";
    } else {
      this.apn = apn;
    }
    this.ipAddress = ipAddress;
    this.reason = reason;
    switch (stateIn) {
      case CONNECTED:
        this.state = State.CONNECTED;
        break;
      case CONNECTING:
        this.state = State.CONNECTING;
        break;
      case DISCONNECTED:
        this.state = State.DISCONNECTED;
        break;
      case DISCONNECTING:
        this.state = State.DISCONNECTING;
        break;
      case SUSPENDED:
        this.state = State.SUSPENDED;
        break;
      default:
        this.state = State.UNKNOWN;
    }
    this.reason = reason;
    this.type = type;
  }
}
