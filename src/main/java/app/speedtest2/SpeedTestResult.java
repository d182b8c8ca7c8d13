/*
 * Mutable holder for the latest micro speed-test outcome, shared through the getInstance
 * singleton. Callbacks write its public fields directly. The constructor fills sentinel values and
 * registers the object on MainThreadBus. markFailed overwrites every field with failure values and
 * posts a MicroSpeedTestResultEvent.
 */
package app.speedtest2;

import com.orange.labs.mrusagequality.model.Quality;
import com.orange.evdalor.common.model.connectivity.MRNetworkInfo;
import com.orange.evdalor.common.otto.event.MicroSpeedTestResultEvent;
import com.squareup.otto.Subscribe;

import app.analytics.AbstractAnalytics;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AppForegroundEvent;

import java.util.Date;

public final class SpeedTestResult extends AbstractAnalytics {

  public MicroSpeedTestResultEvent.State state;
  public Quality quality;
  public Date date;
  public int downloadRate;
  public int bytesUsed;
  public MRNetworkInfo.ActiveNetworkType networkType;
  public static SpeedTestResult instance;

  public SpeedTestResult() {
    this.quality = Quality.UNKNOW;
    // -1 marks "no test yet", distinct from the 0 that markFailed writes.
    this.downloadRate = -1;
    this.bytesUsed = -1;
    this.state = MicroSpeedTestResultEvent.State.UNKNOWN;
    this.date = null;
    this.networkType = MRNetworkInfo.ActiveNetworkType.NONE;

    MainThreadBus.getInstance().register(this);
  }

  public synchronized static SpeedTestResult getInstance() {
    if (instance == null) {
      instance = new SpeedTestResult();
    }

    return instance;
  }

  @Subscribe
  public void onForeground(AppForegroundEvent event) {
  }

  public final void markFailed(int error) {
    downloadRate = 0;
    bytesUsed = 0;
    date = new Date();
    // A failed result has a null network type, whereas a fresh one has NONE, so readers must
    // handle both.
    networkType = null;
    state = MicroSpeedTestResultEvent.State.TEST_FINISH;
    quality = Quality.BAD;
    // Listeners are notified here, so callers of markFailed do not post the event themselves.
    MainThreadBus.getInstance().post(new MicroSpeedTestResultEvent(state));
  }
}
