/*
 * Builds a ConnectionEvent from string extras such as those of an ANY_DATA_STATE broadcast. Wi-Fi
 * types get the APN label WIFI. Only CONNECTED, CONNECTING and DISCONNECTED are recognised; any
 * other text, for example SUSPENDED, maps to UNKNOWN.
 */
package com.v3d.equalcore.internal.provider.impl.connection.source.event;

import android.net.ConnectivityManager;

import com.v3d.equalcore.internal.provider.impl.connection.source.ConnectionEvent;

import java.net.InetAddress;

public class StringConnectionEvent extends ConnectionEvent {

  public StringConnectionEvent(
      long timestamp,
      String apn,
      String state,
      int type,
      String reason,
      InetAddress inetAddress) {
    super(timestamp);
    this.type = type;
    if (ConnectivityManager.TYPE_WIFI == type) {
      this.apn = "WIFI";
    } else {
      this.apn = apn;
    }
    this.ipAddress = inetAddress;
    switch (state) {
      case "CONNECTED":
        this.state = State.CONNECTED;
        break;
      case "CONNECTING":
        this.state = State.CONNECTING;
        break;
      case "DISCONNECTED":
        this.state = State.DISCONNECTED;
        break;
      default:
        this.state = State.UNKNOWN;
    }
    this.reason = reason;
  }
}
