package app.cache2;

/**
 * Holds a single key in its own block of numbers.
 */
public final class MenuRes {
	public static final int compass_menu;

	// Assigned at class initialization so the value is not inlined as a compile-time constant
	static {
		// A blank final, so callers read it from this class at run time.
		compass_menu = 2131558400;
	}
}
