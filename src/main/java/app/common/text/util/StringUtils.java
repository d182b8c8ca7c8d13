package app.common.text.util;

/**
 * Small string and time helpers.
 */
public class StringUtils {

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String concat(Object first, Object second) {
        return String.valueOf(first) + second;
    }
}
