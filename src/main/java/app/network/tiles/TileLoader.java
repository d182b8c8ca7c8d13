/*
 * Downloads one map tile bitmap over HTTP and keeps shared counters used to decide whether the
 * network looks usable. Each call increments the pending count and shows a progress indicator on
 * the UI thread, requests the tile (following at most one redirect), decodes it, then recomputes
 * the success rate to set the coverage fragment's hasNetwork flag. When the pending count drops
 * below one, the progress indicator is hidden again.
 */
package app.network.tiles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.orange.evdalor.map.model.coverage.CoverageBearer;

import app.map.coverage.MapRegistry;
import app.map.legend.CoverageMapFragment;
import app.map.legend.ProgressVisibilityTask;
import app.network.AppInfo;
import app.settings.SettingsConfigManager;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class TileLoader
{
  static
  {
    new ArrayList<String>();
    new ArrayList<String>();
  }
  /**
   * Counters shared by all concurrent tile fetches.
   */
  public static AtomicInteger
          pendingRequests = new AtomicInteger(0);
  public static AtomicInteger
          loadedTiles = new AtomicInteger(0);
  public static AtomicInteger
          failedTiles = new AtomicInteger(0);

  public static Bitmap fetchTile(MapRegistry mapRegistry, CoverageBearer bearer, int x, int s, int z)
  {
    Bitmap bitmap = null;
    try {
        // Counted before any work, so the division below always has at least this request in
        // pendingRequests.
        pendingRequests.incrementAndGet();
        CoverageMapFragment.instance.getActivity().runOnUiThread(new ProgressVisibilityTask(CoverageMapFragment.instance, true));
        // Built as endpoint + tile/z/s/x, e.g. z=5, s=16, x=11 gives endpoint + "tile/5/16/11".
        String str = bearer.getBearerEndpointUrl() + "tile/" + z + "/" + s + "/" + x;
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
        httpURLConnection.setRequestMethod("GET");
        httpURLConnection.setUseCaches(true);
        httpURLConnection.setRequestProperty("User-Agent", AppInfo.buildUserAgent(SettingsConfigManager.getInstance().getVersionName()));
        try {
            int statusCode = httpURLConnection.getResponseCode();
            // follow a single redirect
            if (statusCode != 200 && (statusCode == 302 || statusCode == 301 || statusCode == 303)) {
                // The redirected response is not checked again, so a second redirect is not
                // followed.
                httpURLConnection = (HttpURLConnection) new URL(httpURLConnection.getHeaderField("Location")).openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setUseCaches(true);
                httpURLConnection.setRequestProperty("User-Agent", AppInfo.buildUserAgent(SettingsConfigManager.getInstance().getVersionName()));
            }

            BufferedInputStream b = new BufferedInputStream(httpURLConnection.getInputStream());
            // An undecodable body yields a null bitmap but still counts as loaded.
            bitmap = BitmapFactory.decodeStream(b);
            loadedTiles.incrementAndGet();
            b.close();
        } catch (FileNotFoundException fileError) {
            // a missing tile is not counted as a failure
        } catch (IOException ioError) {
            failedTiles.incrementAndGet();
        } finally {
            // Disconnects whichever connection was used last, the redirected one when a redirect
            // was followed.
            httpURLConnection.disconnect();
        }
    } catch (Exception e) {
        // Failures while setting up the request, such as a bad URL, also count as failed.
        failedTiles.incrementAndGet();
    }
    // Integer success percentage: 2 failed of 5 pending gives 100 - 40 = 60, below 80, so
    // hasNetwork becomes false; 1 of 5 gives 80, which keeps it true.
    if (100 - ((failedTiles.get() * 100) / pendingRequests.get()) < 80)
        CoverageMapFragment.instance.hasNetwork = false;
    else
        CoverageMapFragment.instance.hasNetwork = true;

    // One failure is removed per finished call, so the failure count decays as requests complete.
    if (failedTiles.get() > 0)
        failedTiles.decrementAndGet();
    pendingRequests.decrementAndGet();
    // The progress indicator is hidden only once no request is left pending.
    if (pendingRequests.get() < 1) {
        CoverageMapFragment.instance.getActivity().runOnUiThread(new ProgressVisibilityTask(CoverageMapFragment.instance, false));
        pendingRequests.get();
    } else {
        pendingRequests.get();
    }
    // Null when the request failed or the tile was missing.
    return bitmap;

}
}
