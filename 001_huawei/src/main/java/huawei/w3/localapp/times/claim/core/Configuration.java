/*
 * Holds the fixed settings shared by the time-claim request tasks: the REST path that each task
 * appends to the proxy address, and a fixed minimum date.
 */
package huawei.w3.localapp.times.claim.core;

import com.huawei.mjet.utility.LogTools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Configuration {
	public static String getBaseRequestUrl() {
		return "/m/Service/RESTServlet?service=times&";
	}
	
	public static Date getMinDate() {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date minDate = null;
		try {
			minDate = dateFormat.parse("2010-12-27");
		} catch (ParseException e) {
			// On a parse failure, the error is logged and null is returned.
			LogTools.e("Configuration", e.getMessage(), e);
		}
		return minDate;
	}
}
