/*
 * Finds the Sunday that ends the Monday-based week holding a date, keeping its time of day; a null
 * date gives null.
 */
package huawei.w3.localapp.times.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {
	
	public static Date getSundayByDate(Date date) {
	        Date sunday = null;
	        if (date == null) {
	            return sunday;
	        }
	        Calendar calendar = new GregorianCalendar();
	        calendar.setFirstDayOfWeek(Calendar.MONDAY);
	        calendar.setTime(date);
	        // With Monday first, a Wednesday moves forward to the following Sunday, and a Sunday
	        // stays on itself.
	        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
	        sunday = calendar.getTime();
	        return sunday;
	    }
}
