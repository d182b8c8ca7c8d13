package support.text.format.util;

/** String helpers of the generated protocol messages. */
public final class StringUtils {

    private StringUtils() {
    }

    /** Replaces the characters start..end of the builder with prefix and appends suffix. */
    public static String wrap(StringBuilder builder, int start, int end, String prefix, char suffix) {
        return builder.replace(start, end, prefix).append(suffix).toString();
    }
}
