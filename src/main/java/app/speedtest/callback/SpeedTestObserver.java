/*
 * Declares an empty interface with no methods.
 */
package app.speedtest.callback;

public interface SpeedTestObserver {
}
