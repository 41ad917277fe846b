/*
 * Moves a date to the Monday or Sunday of its week, treating Monday as the first day. The time of
 * day is kept and the default time zone is used.
 */
package huawei.w3.times.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {


	/**
	 * 根据指定时间获取其所在周的周日
	 * 
	 * @param date
	 * @return 周日的时间
	 * */
	public static Date getSundayByDate(Date date) {
		if(date == null) {
			return null;
		}
		Calendar calendar = new GregorianCalendar();
		/** 一周的起点设为周一 **/
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setTime(date);
		// Because weeks start on Monday, Sunday is the last day. A Wednesday therefore moves
		// forward four days to the following Sunday.
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		return calendar.getTime();
	}

	/**
	 * 根据指定时间获取其所在周的周一
	 * 
	 * @param date
	 * @return 周一的时间
	 * */
	public static Date getMondayByDate(Date date) {
		if(date == null) {
			return null;
		}
		Calendar calendar = new GregorianCalendar();
		/** 一周的起点设为周一 **/
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return calendar.getTime();
	}
}
