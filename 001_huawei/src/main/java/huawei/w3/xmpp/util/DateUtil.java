package huawei.w3.xmpp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the IM screens.
 */
public class DateUtil {

	private DateUtil() {
	}

	/**
	 * Formats the date with the SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm"; null gives "".
	 */
	public static String formatDate(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}
