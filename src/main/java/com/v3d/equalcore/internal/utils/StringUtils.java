package com.v3d.equalcore.internal.utils;

import com.v3d.android.library.logger.EQLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helpers of the SDK: KPI field formatting (null gives an empty field), builders and small text tools.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static String toNullableString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static String nullableToString(Object value) {
        return toNullableString(value);
    }

    public static String toSafeString(Object value) {
        return toNullableString(value);
    }

    public static String toEscapedString(Object value) {
        return toNullableString(value).replace(";", ",");
    }

    public static String emptyString(int value) {
        return String.valueOf(value);
    }

    private static void appendField(Object value, StringBuilder builder, String separator) {
        builder.append(toNullableString(value)).append(separator);
    }

    public static void appendInteger(Integer value, StringBuilder builder, String separator) {
        appendField(value, builder, separator);
    }

    public static void appendLong(Long value, StringBuilder builder, String separator) {
        appendField(value, builder, separator);
    }

    public static void appendString(String value, StringBuilder builder, String separator) {
        appendField(value, builder, separator);
    }

    public static StringBuilder appendParts(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static StringBuilder appendWithValue(StringBuilder builder, String before, long value, String after) {
        return builder.append(before).append(value).append(after);
    }

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    /** Thread and timer names: the prefix followed by the current time. */
    public static String toName(StringBuilder builder) {
        return builder.append(System.currentTimeMillis()).toString();
    }

    public static String toText(StringBuilder builder) {
        return toName(builder);
    }

    public static String concat(Object... parts) {
        return appendParts(new StringBuilder(), parts).toString();
    }

    public static String join(String separator, String[] values) {
        return String.join(separator, values);
    }

    public static String substringBefore(String text, String separator) {
        int index = text.indexOf(separator);
        return index < 0 ? text : text.substring(0, index);
    }

    public static String substringAfter(String text, String separator) {
        int index = text.indexOf(separator);
        return index < 0 ? "" : text.substring(index + separator.length());
    }

    /** Replaces the start..end part of the builder with the prefix and closes it with the suffix. */
    public static String wrap(StringBuilder builder, int start, int end, String prefix, char suffix) {
        return builder.replace(start, end, prefix).append(suffix).toString();
    }

    /** Hides a personal text (phone number, message body), keeping only its length. */
    public static String maskString(String text) {
        return text == null ? null : text.replaceAll(".", "*");
    }

    /** SHA-256 of the salted value, in lower-case hexadecimal. */
    public static String hashWithSalt(String value, String salt) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((value + salt).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static String buildLogMessage(String message, String value) {
        return message + " " + value;
    }

    public static void logQuery(String message, String query, String tag) {
        EQLog.v(tag, buildLogMessage(message, query));
    }

    public static void debugLog(String message, String value, String tag) {
        EQLog.d(tag, buildLogMessage(message, value));
    }
}
