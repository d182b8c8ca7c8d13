package sso.common.text.builders;

/** Text helpers of the sign-in content providers: URI builders, id selections and messages. */
public final class StringUtils {
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** A selection on a numeric id, e.g. ("a=", 12) gives "a=12". */
    public static String buildEqualsClause(String column, long id) {
        return column + id;
    }

    public static String concatMessage(String message, Object value) {
        return message + value;
    }
}
