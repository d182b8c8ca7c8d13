package app.diag.ota;

/**
 * Mutable process-wide flags, all on by default.
 */
public class FeatureSwitches {

	public static boolean enabledOne = true;
	public static boolean enabledTwo = true;
	public static boolean enabledThree = true;
	public static boolean enabledFour = true;     
}
