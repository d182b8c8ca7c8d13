/*
 * Declares an empty class with no fields or methods.
 */
package app.speedtest.callback;

public class SpeedTestStub {
}
