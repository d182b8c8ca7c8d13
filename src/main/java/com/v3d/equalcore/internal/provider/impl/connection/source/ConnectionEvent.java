package com.v3d.equalcore.internal.provider.impl.connection.source;

import com.v3d.equalcore.internal.provider.voice.ProviderEvent;

import java.net.InetAddress;

/** Connection state change event */
public class ConnectionEvent implements ProviderEvent {

  /** Captured connection states */
  public enum State {
    /** Unknown connection state */
    UNKNOWN,
    /** In connection phase */
    CONNECTING,

    /** APN connected */
    CONNECTED,

    /** No more current connection (but could change automatically after) */
    SUSPENDED,

    /** In disconnection phase */
    DISCONNECTING,

    /** Disconnected */
    DISCONNECTED,

    /** Connection failure */
    FAILED
  }

  /**
   * Set once at construction; every other field is public and filled in by subclasses.
   */
  public final long mTimestamp;

  public String apn;
  public State state;
  public String reason;
  public int type;
  public InetAddress ipAddress;

  public ConnectionEvent(long mTimestamp) {
    this.mTimestamp = mTimestamp;
  }

  /**
   * APN Label of event
   *
   * @return APN label string (ex: get data from Internet APN ,return value: "Internet")
   */
  public String getApn() {
    return this.apn;
  }

  /**
   * @return current ip address
   */
  public InetAddress getIpAddress() {
    return this.ipAddress;
  }

  /**
   * Joins APN and type, e.g. "WIFI_1" for a Wi-Fi event; a null APN gives "null_" followed by the
   * type.
   */
  public String getKey() {
    return apn + "_" + type;
  }

  /**
   * @return reason of state
   */
  public String getReason() {
    return reason;
  }

  /**
   * @return current state
   */
  public State getState() {
    return state;
  }

  @Override
  public long getTimestamp() {
    return mTimestamp;
  }

  /**
   * Technology of connection (cellular vs wifi)
   *
   * @return type as defined in {@link android.net.ConnectivityManager}
   */
  public int getType() {
    return type;
  }

  /**
   * Compares type, apn, state, reason and ipAddress but not mTimestamp, so the same change
   * reported at different times is equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ConnectionEvent that = (ConnectionEvent) o;

    if (type != that.type) {
      return false;
    }
    if (apn != null ? !apn.equals(that.apn) : that.apn != null) {
      return false;
    }
    if (state != that.state) {
      return false;
    }
    if (reason != null ? !reason.equals(that.reason) : that.reason != null) {
      return false;
    }
    return ipAddress != null ? ipAddress.equals(that.ipAddress) : that.ipAddress == null;
  }

  /**
   * Uses the same fields as equals. The fields are mutable, so changing one after the event is put
   * in a hash set or map breaks lookup.
   */
  @Override
  public int hashCode() {
    int result = apn != null ? apn.hashCode() : 0;
    result = 31 * result + (state != null ? state.hashCode() : 0);
    result = 31 * result + (reason != null ? reason.hashCode() : 0);
    result = 31 * result + type;
    result = 31 * result + (ipAddress != null ? ipAddress.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ConnectionEvent{"
        + "mTimestamp="
        + mTimestamp
        + ", mApn='"
        + apn
        + '\''
        + ", mState="
        + state
        + ", mReason='"
        + reason
        + '\''
        + ", mType="
        + type
        + ", mIpAddress='"
        + ipAddress
        + '\''
        + '}';
  }
}
