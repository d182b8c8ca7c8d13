package shared.outline.builder.util;

import android.content.SharedPreferences;

/** String and preference helpers of the SDK. */
public final class StringUtils {

    private StringUtils() {
    }

    /** A new builder holding the given start text. */
    public static StringBuilder startBuilder(String start) {
        return new StringBuilder(start);
    }

    /** Writes one boolean preference and applies it. */
    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
