/*
 * Turns system connectivity broadcasts into ConnectionEvent objects for the inherited
 * dispatchEvent. startMonitoring registers an inner ActionReceiver for connectivity changes, for
 * data connection failures and, unless private IP addresses must be anonymised, for
 * ANY_DATA_STATE; stopMonitoring unregisters it and drops the reference. Each broadcast is stamped
 * with the current time and routed by action through static forwarders to a private handler. The
 * handlers build a NetworkConnectionEvent or StringConnectionEvent with an address from
 * IpAddressUtils. The receiver checks the superclass's started flag and unregisters itself once
 * that flag is off.
 */
package com.v3d.equalcore.internal.provider.impl.connection.source.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.v3d.android.library.core.anonymous.AnonymousFilter;
import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.provider.impl.connection.address.IpAddressUtils;
import com.v3d.equalcore.internal.provider.voice.AbstractVoiceCallMonitor;
import com.v3d.equalcore.internal.provider.voice.VoiceCallDispatcher;

/** Connection probe listening to connectivity broadcasts. */
public class ConnectivityReceiver extends AbstractVoiceCallMonitor {

  public final Context context;

  public ActionReceiver receiver;

  /**
   * Consulted only at start time, to decide whether ANY_DATA_STATE, whose handler resolves an
   * interface address, is subscribed.
   */
  public final KpiAnonymousFilter anonymousFilter;

  /**
   * Used to find the NetworkInfo whose extra info matches an APN; findNetworkInfo tolerates it
   * being null if the service is unavailable.
   */
  public final ConnectivityManager connectivityManager;

  public ConnectivityReceiver(
      Context context,
      VoiceCallDispatcher voiceCallDispatcher,
      KpiAnonymousFilter anonymousFilter) {
    super(voiceCallDispatcher);
    this.context = context;
    this.anonymousFilter = anonymousFilter;
    this.connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  @Override
  public void stopMonitoring() {
    EQLog.v("V3D-EQ-PDP-SLM", "onStop()");
    try {
      // Failures, for example when no receiver was registered, are logged and the reference is
      // cleared anyway.
      context.unregisterReceiver(receiver);
    } catch (Exception e) {
      EQLog.d("V3D-EQ-PDP-SLM", "Failed to stop " + e);
    }
    receiver = null;
  }

  @Override
  public boolean startMonitoring() {
    EQLog.v("V3D-EQ-PDP-SLM", "onAllSocketStarted()");
    try {
      receiver = new ActionReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      intentFilter.addAction("android.intent.action.DATA_CONNECTION_FAILED");

      // ANY_DATA_STATE is added only when the IP_PRIVATE filter says addresses need not be
      // anonymised.
      if (!anonymousFilter.shouldBeAnonymous(AnonymousFilter.IP_PRIVATE)) {
        intentFilter.addAction("android.intent.action.ANY_DATA_STATE");
      }

      started = true;
      context.registerReceiver(receiver, intentFilter);
    } catch (Exception e) {
      EQLog.d("V3D-EQ-PDP-SLM", "Failed to start " + e);
      return false;
    }

    return true;
  }

  public class ActionReceiver extends BroadcastReceiver {

    public ActionReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
      EQLog.v("V3D-EQ-PDP-SLM", "onReceive()");
      // The timestamp is taken on arrival, before logging and routing, and is passed to every
      // handler.
      long timestamp = System.currentTimeMillis();
      // A broadcast arriving after monitoring stopped makes the receiver unregister itself via the
      // application context; an IllegalArgumentException just means it was already gone.
      if (!isRunning(ConnectivityReceiver.this)) {
        EQLog.d("V3D-EQ-PDP-SLM", "Not running, try to unregister broadcast");
        Context ctx = context.getApplicationContext();
        if (ctx != null) {
          try {
            ctx.unregisterReceiver(this);
          } catch (IllegalArgumentException iae) {
            EQLog.d("V3D-EQ-PDP-SLM", "Receiver already unregistered");
          }
        }
        return;
      }
      if (intent == null) {
        return;
      }
      // Debug data from intent
      StringBuffer buffer = new StringBuffer();
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        for (String key : bundle.keySet()) {
          buffer.append(key).append(": ").append(bundle.get(key)).append(", ");
        }
      }
      EQLog.d(
          "V3D-EQ-PDP-SLM",
          "Data from broadcast [," + intent.getAction() + ",]: " + buffer);
      // Dispatch event by action
      switch (intent.getAction()) {
        case ConnectivityManager.CONNECTIVITY_ACTION:
          dispatchConnectivityAction(
              ConnectivityReceiver.this, context.getApplicationContext(), timestamp, intent);
          break;
        case "android.intent.action.ANY_DATA_STATE":
          dispatchAnyDataState(
              ConnectivityReceiver.this, context.getApplicationContext(), timestamp, intent);
          break;
        case "android.intent.action.DATA_CONNECTION_FAILED":
          dispatchConnectionFailed(ConnectivityReceiver.this, timestamp, intent);
          break;
      }
    }
  }

  /**
   * Static forwarders called from the inner ActionReceiver; each only delegates to the given
   * instance's started flag or private handler.
   */
  public static boolean isRunning(ConnectivityReceiver cr) {
    return cr.isStarted();
  }

  public static void dispatchAnyDataState(
      ConnectivityReceiver cr, Context context, long timestamp, Intent intent) {
    cr.handleAnyDataState(context, timestamp, intent);
  }

  public static void dispatchConnectivityAction(
      ConnectivityReceiver cr, Context ctx, long timestamp, Intent intent) {
    cr.handleConnectivityAction(ctx, timestamp, intent);
  }

  public static void dispatchConnectionFailed(
      ConnectivityReceiver cr, long timestamp, Intent intent) {
    cr.handleConnectionFailed(timestamp, intent);
  }

  private void handleAnyDataState(Context context, long timestamp, Intent intent) {
    EQLog.v("V3D-EQ-PDP-SLM", "onReceiveAnyDataState()");

    // Without an apn extra no NetworkInfo can be matched, so the broadcast is dropped.
    String apn = intent.getStringExtra("apn");

    if (apn == null) {
      EQLog.i("V3D-EQ-PDP-SLM", "Receive broadcast information without APN");
      return;
    }
    String state = intent.getStringExtra("state");
    String reason = intent.getStringExtra("reason");
    String iface = intent.getStringExtra("iface");
    // The matched NetworkInfo supplies the connectivity type, which decides whether the address
    // comes from Wi-Fi or from the iface extra.
    NetworkInfo networkInfo = findNetworkInfo(apn);

    if (networkInfo != null) {
      dispatchEvent(
          new StringConnectionEvent(
              timestamp,
              apn,
              state,
              networkInfo.getType(),
              reason,
              IpAddressUtils.resolveAddress(context, networkInfo.getType(), iface)));
    } else {
      // No matching NetworkInfo means no event is dispatched; state and reason are only logged.
      EQLog.i(
          "V3D-EQ-PDP-SLM",
          "networkInfo=NULL,state=" + state + ",reason=" + reason);
    }
  }

  private void handleConnectivityAction(Context context, long timestamp, Intent intent) {
    EQLog.v("V3D-EQ-PDP-SLM", "onReceiveConnectivityAction()");
    NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
    // The address lookup receives no interface name, so only a Wi-Fi type resolves an address and
    // other types get null.
    dispatchEvent(
        new NetworkConnectionEvent(
            timestamp,
            networkInfo.getExtraInfo(),
            networkInfo.getType(),
            networkInfo.getReason(),
            networkInfo.getState(),
            IpAddressUtils.resolveAddress(context, networkInfo.getType(), null)));
    EQLog.i(
        "V3D-EQ-PDP-SLM",
        "networkInfo="
            + networkInfo.toString()
            + ",reason="
            + intent.getStringExtra(ConnectivityManager.EXTRA_REASON)
            + ",isFailOver="
            + intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false));
  }

  /**
   * Returns the first NetworkInfo whose extra info equals the APN, or null when there is no match
   * or no ConnectivityManager.
   */
  private NetworkInfo findNetworkInfo(String apn) {
    if (connectivityManager != null) {
      NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

      if (networkInfo.length > 0) {
        for (NetworkInfo next : networkInfo) {
          if (apn.equals(next.getExtraInfo())) {
            return next;
          }
        }
      }
    }

    return null;
  }

  /**
   * Only logs the reason extra; no event is dispatched and the timestamp is unused.
   */
  private void handleConnectionFailed(long timestamp, Intent intent) {
    EQLog.i(
        "V3D-EQ-PDP-SLM",
        "Connection failed ("
            + intent.getStringExtra("reason")
            + ")");
  }
}
