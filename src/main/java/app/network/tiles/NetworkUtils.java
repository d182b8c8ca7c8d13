/*
 * Network helpers: shared formatters and a connectivity check that reports true when either a wifi
 * or a mobile network is connected or connecting.
 */
package app.network.tiles;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

public final class NetworkUtils
{
  /**
   * A dd/MM/yyyy formatter shared by every caller.
   */
  public static final SimpleDateFormat dayFormat;
  public static final NumberFormat numberFormat;

  static
  {
    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    dayFormat = new SimpleDateFormat("dd/MM/yyyy");
    new SimpleDateFormat("HH'h'mm");
    numberFormat = NumberFormat.getInstance();
  }
  
  public static boolean isNetworkConnected(Context context)
  {
    boolean wifiConnected = false;
    // The "connectivity" string is the system service name for ConnectivityManager.
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
    connectivityManager.getActiveNetworkInfo();
    NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
    boolean mobileConnected = false;
    boolean connected = false;
    // A null array skips the loop, so the method returns false.
    for (int i = 0; (networkInfos != null) && (i < networkInfos.length); i++)
    {
      // type 1 is wifi, type 0 is mobile
      if (1 == networkInfos[i].getType()) {
        // For several networks of one type, the last one in the array decides its flag.
        wifiConnected = networkInfos[i].isConnectedOrConnecting();
      }
      if (networkInfos[i].getType() == 0) {
        mobileConnected = networkInfos[i].isConnectedOrConnecting();
      }
    }
    // A network that is only connecting already counts as connected.
    if ((wifiConnected) || (mobileConnected)) {
      connected = true;
    }
    return connected;
  }
}
