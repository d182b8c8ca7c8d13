package app.util;

/**
 * StringBuilder shortcuts used to build and compare problem ids ("TEL_" + TelephonyProblem...).
 */
public class StringUtils {

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** True when builder + value equals the text. */
    public static boolean appendEquals(StringBuilder builder, Object value, String text) {
        return builder.append(value).toString().equals(text);
    }

    public static String appendSimpleName(Class<?> type, StringBuilder builder) {
        return builder.append(type.getSimpleName()).toString();
    }
}
