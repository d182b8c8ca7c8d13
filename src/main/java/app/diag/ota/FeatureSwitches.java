/*
 * Global on-off flags for four diagnostic areas, all enabled by default.
 */
package app.diag.ota;

public class FeatureSwitches {

	public static boolean phoneStateDiagEnabled = true;
	public static boolean connectivityDiagEnabled = true;
	public static boolean dlCpchDiagEnabled = true;
	public static boolean ulCpchDiagEnabled = true;     
}
