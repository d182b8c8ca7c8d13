/*
 * Holds a single int, usages, which is assigned during class initialization.
 */
package app.resource.ids;

public final class MiscIds {
	public static final int usages;

	static {
		usages = 2131820574;
	}
}
