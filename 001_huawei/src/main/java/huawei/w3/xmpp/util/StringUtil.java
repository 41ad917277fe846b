/*
 * Null-or-empty check; a string of only spaces counts as not empty.
 */
package huawei.w3.xmpp.util;

public class StringUtil {
	
	public static boolean isEmpty(String value) {
		if (value == null || "".equals(value)) {
			return true;
		}
		return false;
	}

}
