/*
 * Holds one constant flag, debugEnabled, fixed at false.
 */
package evdalor.app;

public final class FeatureFlags {

    public static final Boolean debugEnabled = false;
}
