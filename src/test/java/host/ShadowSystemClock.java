package host;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock.sleep takes real time, as on a device (and, as there, does not end early when the
 * thread is interrupted); the host's clock moves on by the same time.
 */
@Implements(SystemClock.class)
public class ShadowSystemClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long ms) {
        boolean interrupted = false;
        for (long end = System.nanoTime() + ms * 1_000_000L, left; (left = end - System.nanoTime()) > 0; ) {
            try {
                Thread.sleep(left / 1_000_000L, (int) (left % 1_000_000L));
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        ShadowPausedSystemClock.sleep(ms);
        if (interrupted) Thread.currentThread().interrupt();
    }
}
