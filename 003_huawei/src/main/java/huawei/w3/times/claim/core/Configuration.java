/*
 * Holds two fixed settings for the claim code: the service path prefix that request tasks put
 * between the proxy address and their endpoint path, and a fixed earliest date parsed anew on each
 * call, with null returned and the error logged if parsing fails.
 */
package huawei.w3.times.claim.core;

import com.huawei.w3.mobile.core.utility.LogTools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Title: Configuration.java
 * 
 */
public class Configuration {
	public static String getBaseRequestUrl() {
		return "/m/Service/RESTServlet?service=times&";
	}
	
	public static Date getMinDate() {
		Date minDate = null;
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			minDate = format.parse("2013-01-01");
		} catch (ParseException e) {
			LogTools.e("Configuration", e.getMessage(), e);
		}
		return minDate;
	}
}
