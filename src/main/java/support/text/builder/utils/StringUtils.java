package support.text.builder.utils;

/** String helpers of the SDK. */
public final class StringUtils {

    private StringUtils() {
    }

    /** The name held by the builder. */
    public static String buildName(StringBuilder builder) {
        return builder.toString();
    }
}
