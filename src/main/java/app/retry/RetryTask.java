package app.retry;

import app.analytics.firebase.AnalyticsManager;

/**
 * Generic declaration for retry method.
 */
public abstract class RetryTask<T> {

  public String TAG;

  public RetryTask(String tag) {
    TAG = tag;
  }

  /**
   * Calls attempt() up to maxAttempts times, one second apart; returns the first valid result,
   * else the last invalid one, or null when maxAttempts is zero or less.
   */
  public T retry(int maxAttempts) throws RuntimeException {
    int i = 0;
    T res = null;
    while (i < maxAttempts) {
      // Attempt the Job
      res = attempt();
      // Is result valid?
      if (isValid(res)) {
        // The suffix is the zero-based attempt index, so a first-try success logs "_0".
        AnalyticsManager.getInstance().logTechnicalEvent("retry_success_" + TAG + "_" + i, null);
        return res;
      }
      i++;
      // Sleep before retry attempt.
      try {
        Thread.sleep(1000L);
      } catch (InterruptedException e) {
        // Ignored: the next attempt goes on.
      }
    }
    AnalyticsManager.getInstance().logTechnicalEvent("retry_error_" + TAG + "_" + i, null);
    return res;
  }

  public abstract T attempt();

  public abstract boolean isValid(T res);

}
