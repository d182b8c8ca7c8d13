/*
 * Keeps one shared MRNetworkInfo snapshot of the active network type, mobile details and airplane
 * mode up to date, tracks the SIM identity, and turns changes into bus events. register() looks up
 * the telephony service, attaches a PhoneStateHandler and a broadcast receiver for connectivity
 * and airplane-mode changes, then takes a first snapshot; onBackground detaches both, and
 * onForeground registers again and asks ConnectivityChecker to test. Each change refreshes the
 * snapshot before notifyConnectivityState reads it, which either starts ConnectivityChecker's
 * tests or, with no network, posts disconnected states directly. The methods that use
 * telephonyManager need register() to have run, since it stays null until then.
 */
package app.connectivity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.model.connectivity.MRMobileInfo;
import com.orange.evdalor.common.model.connectivity.MRNetworkInfo;
import com.orange.evdalor.common.otto.event.ConnectivityCheckerEvent;

import app.analytics.AbstractAnalytics;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AppBackgroundEvent;
import e.a.e.h.event.model.AppForegroundEvent;
import e.a.e.h.event.model.ConnectedEvent;
import e.a.e.h.event.model.ConnectivityGlobalCheckerEvent;
import e.a.e.h.event.model.ConnectivityWifiOnlyCheckerEvent;
import e.a.e.h.event.model.NoConnectivityEvent;
import e.a.e.h.event.model.SimAbsentEvent;
import e.a.e.h.event.model.SimAddedEvent;
import e.a.e.h.event.model.SimChangedEvent;
import e.a.e.h.ui.ConnectionUtils;
import app.settings.SettingsConfigManager;
import app.diag.ota.DeviceUtils;
import app.network.info.NetworkInfoCollector;
import settings.prefs.SettingsStore;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Network state monitor. In charge of monitoring cellular and WLAN info.
 */
public class NetworkStateMonitor extends AbstractAnalytics implements PhoneStateHandler.PhoneStateOwner {

  /**
   * Shared snapshot that ConnectivityChecker and the check runnables read for the active network
   * type and bearer.
   */
  public MRNetworkInfo networkInfo = new MRNetworkInfo();
  public PhoneStateHandler phoneStateListener = null;
  public SignalStrength signalStrength = null;
  /**
   * Guards register() and onBackground so listeners are attached and detached only once per
   * foreground cycle.
   */
  public boolean registered = false;
  public static NetworkStateMonitor instance;
  public TelephonyManager telephonyManager = null;
  public ConnectivityManager connectivityManager = null;
  public static SparseArray<MRMobileInfo.MobileType> mobileTypeMap;

  public NetworkStateMonitor() {
    super();
    // Keys are the network type codes reported by NetworkInfoCollector; a code with no entry, such
    // as 4, gives null from SparseArray.get, so refreshMobileInfo stores a null mobile type for
    // it, while 8 and 9 both give MOBILE_4G.
    mobileTypeMap = new SparseArray<>();
    mobileTypeMap.put(1, MRMobileInfo.MobileType.MOBILE_2G);
    mobileTypeMap.put(2, MRMobileInfo.MobileType.MOBILE_3G);
    mobileTypeMap.put(3, MRMobileInfo.MobileType.MOBILE_3GP);
    mobileTypeMap.put(5, MRMobileInfo.MobileType.MOBILE_OTHER);
    mobileTypeMap.put(6, MRMobileInfo.MobileType.MOBILE_UNKNOW);
    mobileTypeMap.put(7, MRMobileInfo.MobileType.MOBILE_HP);
    mobileTypeMap.put(8, MRMobileInfo.MobileType.MOBILE_4G);
    mobileTypeMap.put(9, MRMobileInfo.MobileType.MOBILE_4G);
    mobileTypeMap.put(10, MRMobileInfo.MobileType.MOBILE_5G);

    phoneStateListener = new PhoneStateHandler(this);
    connectivityManager = (ConnectivityManager) EvdaLorApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

    // Registering on the bus is what delivers AppBackgroundEvent and AppForegroundEvent to the
    // subscriber methods below.
    MainThreadBus.getInstance().register(this);
  }

  public static synchronized NetworkStateMonitor getInstance() {
    if (instance == null) {
      instance = new NetworkStateMonitor();
    }
    return instance;
  }

  /**
   * Refresh SimInfo.
   */
  public final void refreshSimInfo() {
    // Without READ_PHONE_STATE nothing is compared or stored, so SIM events wait for a later call
    // made with the permission.
    if (androidx.core.content.ContextCompat.checkSelfPermission(EvdaLorApp.appContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
      // No permission to read the phone state.
      return;
    }

    String actualImsi;
    // From Android O on the subscriber id is not read and stays empty, so only the SIM-absent
    // branch can post an event there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      actualImsi = "";
    } else {
      actualImsi = telephonyManager.getSubscriberId();
    }

    String lastImsi = SettingsStore.getInstance(EvdaLorApp.appContext).preferences.getString("last_imsi", null);
    if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
      if (!TextUtils.isEmpty(lastImsi)) {
        //SIM has been removed
        MainThreadBus.getInstance().post(new SimAbsentEvent());
      }
    } else if (!TextUtils.isEmpty(actualImsi)) {
      // Example before Android O: no stored IMSI and a readable IMSI posts SimAddedEvent; a stored
      // IMSI that differs posts SimChangedEvent; an equal one posts nothing.
      if (TextUtils.isEmpty(lastImsi)) {
        //SIM has been added
        MainThreadBus.getInstance().post(new SimAddedEvent());
      } else if (!actualImsi.equals(lastImsi)) {
        // SIM has changed
        MainThreadBus.getInstance().post(new SimChangedEvent());
      }
    }
    // A removed SIM clears the stored IMSI, so its removal is reported once; a SIM that is not
    // ready, or an empty read, keeps it for the next comparison.
    if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT
            || (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY && !TextUtils.isEmpty(actualImsi))) {
      SettingsConfigManager.getInstance().setLastImsi(actualImsi);
    }
  }

  /**
   * Returns null when the connectivity service was not obtained or no network is active;
   * refreshNetworkType treats null as NONE.
   */
  public final NetworkInfo getActiveNetworkInfo() {
    NetworkInfo activeNetworkInfo = null;
    if (connectivityManager != null) {
      activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    }
    return activeNetworkInfo;
  }

  public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      intent.getExtras();

      // Both branches refresh the network type first because notifyConnectivityState decides from
      // networkInfo's active type; the airplane branch also records the new airplane flag.
      if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equalsIgnoreCase(action)) {
        refreshNetworkType(getActiveNetworkInfo());
        networkInfo.setAirPlaneMode(DeviceUtils.isAirplaneModeOnSafe(EvdaLorApp.appContext));
        notifyConnectivityState();
      } else if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
        refreshNetworkType(getActiveNetworkInfo());
        notifyConnectivityState();
      }
    }
  };

  /**
   * Notify connectivity state.
   */
  public final void notifyConnectivityState() {
    // With no active network both checker states are forced to this value and posted without any
    // HTTP test; a type that is none of Wi-Fi, mobile or NONE posts nothing.
    ConnectivityCheckerEvent.State connexionState = ConnectivityCheckerEvent.State.IS_NOT_CONNECTED_TO_INTERNET;
    MRNetworkInfo.ActiveNetworkType networkType = networkInfo.getActiveNetworkType();
    if (MRNetworkInfo.ActiveNetworkType.WIFI.equals(networkType) || MRNetworkInfo.ActiveNetworkType.MOBILE.equals(networkType)) {
      MainThreadBus.getInstance().post(new ConnectedEvent(networkInfo));
      ConnectivityChecker.getInstance().checkConnexionAndUpdateStatus();
    } else if (MRNetworkInfo.ActiveNetworkType.NONE.equals(networkType)) {
      MainThreadBus.getInstance().post(new NoConnectivityEvent(networkInfo));
      ConnectivityChecker.getInstance().globalState = connexionState;
      ConnectivityChecker.getInstance().wifiState = connexionState;
      ConnectivityChecker checker = ConnectivityChecker.getInstance();
      MainThreadBus.getInstance().post(new ConnectivityGlobalCheckerEvent(checker.globalState));
      MainThreadBus.getInstance().post(new ConnectivityWifiOnlyCheckerEvent(checker.wifiState));
    }
  }

  /**
   * Refresh mobileInfo.
   */
  public final void refreshMobileInfo() {

    // A fresh MRMobileInfo replaces the previous one on each call, so values not set here, such as
    // the state when no network is active, are not carried over from the last snapshot.
    MRMobileInfo mobileInfo = new MRMobileInfo();
    mobileInfo.setOperator(telephonyManager.getNetworkOperatorName());
    mobileInfo.setMobileType(mobileTypeMap.get(NetworkInfoCollector.capture(EvdaLorApp.appContext).networkType));
    NetworkInfo activeNetworkInfo = getActiveNetworkInfo();
    if (activeNetworkInfo != null) {
      mobileInfo.setState(activeNetworkInfo.getState());
    }

    // The strength comes from the last PhoneStateHandler callback; before the first one no signal
    // fields are set.
    SignalStrength signalStrength = this.signalStrength;
    if (signalStrength != null) {

      // From Android Q only the overall level is stored, in the LTE field; earlier versions store
      // the GSM strength and an LTE value read by reflection.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        mobileInfo.setLteSignalStrength(signalStrength.getLevel());
      } else {
        mobileInfo.setGsmSignalStrength(signalStrength.getGsmSignalStrength());
        int signalCompat = getLteSignalStrength(this.signalStrength);
        mobileInfo.setLteSignalStrength(signalCompat);
      }
    }

    networkInfo.setMRMobileInfo(mobileInfo);
  }

  /**
   * Refresh the active network type.
   *
   * @param pNetworkInfo the active network info, may be null
   */
  public final void refreshNetworkType(NetworkInfo pNetworkInfo) {
    // Resetting to NONE first means anything other than a CONNECTED Wi-Fi or mobile network, for
    // example Wi-Fi still CONNECTING, ends as NONE.
    networkInfo.setActiveNetworkType(MRNetworkInfo.ActiveNetworkType.NONE);
    if (pNetworkInfo != null) {
      if (ConnectivityManager.TYPE_WIFI == pNetworkInfo.getType()) {
        if (NetworkInfo.State.CONNECTED == pNetworkInfo.getState()) {
          // Active network is WIFI !
          networkInfo.setActiveNetworkType(MRNetworkInfo.ActiveNetworkType.WIFI);
        }
      } else if (ConnectivityManager.TYPE_MOBILE == pNetworkInfo.getType()) {
        if (NetworkInfo.State.CONNECTED == pNetworkInfo.getState()) {
          //Active network is MOBILE Data!
          networkInfo.setActiveNetworkType(MRNetworkInfo.ActiveNetworkType.MOBILE);
        }
      }
    }
  }

  /**
   * @return the signal strength for 4G, or -1 if it is not available.
   */
  private static int getLteSignalStrength(SignalStrength signalStrength) {
    int lteSignalStrength = -1;
    // The LTE getter is looked up by name among public methods; if none exists or the call throws,
    // -1 is returned.
    final List<Method> methods = Arrays.asList(SignalStrength.class.getMethods());
    try {
      for (Method method : methods) {
        if (method.getName().equals("getLteSignalStrength")) {
          lteSignalStrength = (int) (method.invoke(signalStrength));
        }
      }
    } catch (Exception e) {
      e.toString();
    }
    return lteSignalStrength;
  }

  /**
   * Should be called when app start in foreground mode...
   */
  public void register() {
    // Without the phone-state permission nothing is attached and telephonyManager stays null.
    if (!registered && ConnectionUtils.hasPhoneStatePermissions(EvdaLorApp.appContext)) {
      // First get system phone service
      telephonyManager = (TelephonyManager) EvdaLorApp.appContext.getSystemService(Context.TELEPHONY_SERVICE);

      // Register our own listener
      telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
              | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
              | PhoneStateListener.LISTEN_SERVICE_STATE);

      // Connectivity and airplane-mode broadcasts both land in connectivityReceiver.
      IntentFilter filter = new IntentFilter();
      filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
      EvdaLorApp.appContext.registerReceiver(connectivityReceiver, filter);

      // Force to get first network information
      refreshNetworkType(getActiveNetworkInfo());
      // Force to get first Mobile information
      refreshMobileInfo();
      networkInfo.setAirPlaneMode(DeviceUtils.isAirplaneModeOnSafe(EvdaLorApp.appContext));
      refreshSimInfo();

      registered = true;
    }
  }

  @Subscribe
  public void onBackground(AppBackgroundEvent event) {
    // Only a registered monitor is detached, since unregisterReceiver throws for a receiver that
    // is not registered.
    if (registered && ConnectionUtils.hasPhoneStatePermissions(EvdaLorApp.appContext)) {
      telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
      EvdaLorApp.appContext.unregisterReceiver(connectivityReceiver);
      registered = false;
    }
  }

  @Subscribe
  public void onForeground(AppForegroundEvent event) {
    // register() runs first so the network type is fresh before the checker reads it; if already
    // registered it does nothing and the check uses the existing snapshot.
    register();
    // Every time the app goes to foreground, we check the connectivity
    ConnectivityChecker.getInstance().checkConnexionAndUpdateStatus();
  }
}
