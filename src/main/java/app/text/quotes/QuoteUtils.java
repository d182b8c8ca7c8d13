/*
 * Adds, strips and compares surrounding double quotes. unquote drops one enclosing pair and maps
 * null or empty to an empty string, which lets equalsIgnoreQuotes compare the inner text ignoring
 * case.
 */
package app.text.quotes;

import android.text.TextUtils;

import app.common.text.util.StringUtils;

import java.text.SimpleDateFormat;

public class QuoteUtils {
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

	public static boolean equalsIgnoreQuotes(String s1, String s2) {
		// Because unquote turns null into an empty string, two nulls compare equal.
		return unquote(s1).equalsIgnoreCase(unquote(s2));
	}

	public static String unquote(String s) {
		if (TextUtils.isEmpty(s)) {
			return "";
		}
		// a lone quote character is not a quoted value
		if (s.length() > 1 && s.startsWith("\"") && s.endsWith("\"")) {
			return s.substring(1, s.length() - 1);
		}
		return s;
	}

	public static String quote(String s) {
		// null or empty
		if (TextUtils.isEmpty(s)) {
			return "\"\"";
		}
		final int lastCharIndex = s.length() - 1;
		if (s.charAt(0) == '"' && s.charAt(lastCharIndex) == '"') {
			// A lone quote passes the check above, so it becomes a full empty pair.
			if (lastCharIndex == 0) {
				return "\"\"";
			}
			// already quoted
			return s;
		}
		// "s"
		return StringUtils.concat(StringUtils.concat("\"", s), "\"");
	}

}
