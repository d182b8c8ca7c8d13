package app.date;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

	public static final DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	static {
		new SimpleDateFormat("_yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
	}

	/**
	 * The first 19 characters, up to the seconds, are kept as they are. Only colons after them are
	 * removed. Input shorter than 19 characters throws StringIndexOutOfBoundsException.
	 */
	public static Date parseIsoDate(String date) throws ParseException {
		// Strips the colon from the timezone offset (+05:00 -> +0500) so that the 'Z' pattern can parse it
		return isoDateFormat.parse(date.substring(0, 19) + date.substring(19).replace(":", ""));
	}
}
