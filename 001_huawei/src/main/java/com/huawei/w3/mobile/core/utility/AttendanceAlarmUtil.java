/*
 * Schedules and cancels daily work-time reminder alarms that broadcast to NotificationBroRev, and
 * answers whether today is a day the user enabled reminders for. The set* methods parse an "HH:mm"
 * string and pass it to startAlarm with a request code: 0 begin, 1 end, 2 sign-in begin, 3 sign-in
 * end. The stop* methods cancel with those same codes. Because PendingIntent lookup compares
 * request code, action and target class, the codes must match between scheduling and cancelling.
 * Enabled weekdays are boolean flags in two lazily cached preference stores. isLastSaturday finds
 * the current month's last Saturday.
 */
package com.huawei.w3.mobile.core.utility;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.huawei.w3.mobile.core.datastorage.MPPreferences;
import com.huawei.w3.osgi.HostAppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AttendanceAlarmUtil {
	
	/**
	 * Fetched lazily from the host application context; stopSignInAlarm resets it to null, and
	 * stopAlarm always fetches it again.
	 */
	private static AlarmManager mRemindAlarm;
	/**
	 * Replaced with a fresh instance at the start of each startAlarm call and set to null at its
	 * end, so no state carries over between calls.
	 */
	private static Calendar mCalendar = Calendar.getInstance();
	private static SharedPreferences attendanceSp;
	private static SimpleDateFormat format;
	private static SharedPreferences signinSp;
	static {
		format = new SimpleDateFormat("HH:mm", Locale.getDefault());
	}
	
	/**
	 * Indexed directly by Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7. Index 0 is
	 * therefore never reached by getValidDate. SIGNIN_WEEKDAYS follows the same layout.
	 */
	public static final String[] WEEKDAYS = { "lastsaturday","sunday", 
		"monday",  "tuesday", "wednesday", "thursday", "friday", "saturday"};
	public static final String[] SIGNIN_WEEKDAYS = { "signin_lastsaturday","signin_sunday",
		"signin_monday",  "signin_tuesday", "signin_wednesday", "signin_thursday", "signin_friday",
		"signin_saturday"};
    public static void setSignInBeginAlarm(String signInBeginAlarm) {
    	LogTools.p("AttendanceAlarmUtil", "设置了签到上班提醒");
    	startAlarm(string2Date(signInBeginAlarm), 2);
    }
    
    public static void setSignInEndAlarm(String signInEndAlarm) {
    	LogTools.p("AttendanceAlarmUtil", "设置了签到下班提醒");
    	startAlarm(string2Date(signInEndAlarm), 3);
    }
    
    public static void stopSignInAlarm() {
    	if(mRemindAlarm == null) {
    		mRemindAlarm = (AlarmManager)HostAppUtils.getHostApplicationContext(Commons.getApplicationContext()).getSystemService(Service.ALARM_SERVICE);
    	}
    	Intent intent = new Intent(HostAppUtils.getHostApplicationContext(Commons.getApplicationContext()), NotificationBroRev.class);
		intent.setAction("huawei.w3.attendance");
		if(getSDKVersion()>=Build.VERSION_CODES.KITKAT) {
			intent.putExtra("isNewSDK",true);
		}
		// No "code" extra is put on this intent, but extras play no part in PendingIntent
		// matching. Request codes 2 and 3 alone select the sign-in alarms that startAlarm
		// scheduled.
		PendingIntent pendingIntentStart = PendingIntent.getBroadcast(HostAppUtils.getHostApplicationContext(Commons.getApplicationContext()), 2, intent, 0);
		LogTools.p("AttendanceAlarmUtil", "关闭了签到上班提醒");
		mRemindAlarm.cancel(pendingIntentStart);
		
		PendingIntent pendingIntentEnd = PendingIntent.getBroadcast(HostAppUtils.getHostApplicationContext(Commons.getApplicationContext()), 3, intent, 0);
		LogTools.p("AttendanceAlarmUtil", "关闭了签到下班提醒");
		mRemindAlarm.cancel(pendingIntentEnd);
		mRemindAlarm = null;
    }
    public static void setBeginAlarm(String beginTime) {
    	LogTools.p("AttendanceAlarmUtil", "设置了上班提醒");
    	startAlarm(string2Date(beginTime), 0);
    			
    }
    
    public static void setEndAlarm(String endTime) {
    	LogTools.p("AttendanceAlarmUtil", "设置了下班提醒");
    	startAlarm(string2Date(endTime), 1);
    	
    }
	
	/**
	 * Precondition: date must be non-null. Only its hour and minute are used; they are placed on
	 * today's date with seconds and milliseconds cleared.
	 */
	public static void startAlarm(Date date, int code) {
		if(mRemindAlarm == null) {
			mRemindAlarm = (AlarmManager)HostAppUtils.getHostApplicationContext(Commons.getApplicationContext()).getSystemService(Service.ALARM_SERVICE);
		}
		mCalendar = Calendar.getInstance();
		// The date comes from parsing "HH:mm", so it lies on the epoch day. For example, "08:30"
		// gives 8 and 30.
		mCalendar.set(Calendar.HOUR_OF_DAY ,date.getHours());
        mCalendar.set(Calendar.MINUTE, date.getMinutes());
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        
        Intent intent = new Intent(HostAppUtils.getHostApplicationContext(Commons.getApplicationContext()), NotificationBroRev.class);
        intent.setAction("huawei.w3.attendance");
		intent.putExtra("code", code);
		
    	long time = mCalendar.getTimeInMillis();
    	Calendar nowTime = Calendar.getInstance();
        long timeNow = nowTime.getTimeInMillis();
        LogTools.p("AttendanceAlarmUtil", "time:"+mCalendar.getTime());
        // time already passed today, fire tomorrow
        if (time < timeNow) {
          time += AlarmManager.INTERVAL_DAY; 
        }
    	
    	// Before KitKat a single repeating alarm fires every day. From KitKat on, setExact fires
    	// only once, and the isNewSDK extra tells the receiver so.
    	if(getSDKVersion()<Build.VERSION_CODES.KITKAT){
    		PendingIntent pendingIntent = PendingIntent.getBroadcast(HostAppUtils.getHostApplicationContext(Commons.getApplicationContext()),
            		code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        	mRemindAlarm.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pendingIntent);
    	}else {
    		intent.putExtra("isNewSDK",true);
    		PendingIntent pendingIntent = PendingIntent.getBroadcast(HostAppUtils.getHostApplicationContext(Commons.getApplicationContext()),
            		code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    		mRemindAlarm.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    	}
    	
		mCalendar = null;
	}
	
	/**
	 * mRemindAlarm must be set before cancleAlarm runs, because cancleAlarm uses it without a null
	 * check.
	 */
	public static void stopAlarm() {
		
		mRemindAlarm = (AlarmManager)HostAppUtils.getHostApplicationContext(Commons.getApplicationContext()).getSystemService(Service.ALARM_SERVICE);
		cancleAlarm(0);
		LogTools.p("AttendanceAlarmUtil", "关闭了上班提醒");
		
		
		LogTools.p("AttendanceAlarmUtil", "关闭了下班提醒");
		cancleAlarm(1);
	}
	
	
	
	private static void cancleAlarm(int code){
		Intent intent = new Intent(HostAppUtils.getHostApplicationContext(Commons.getApplicationContext()), NotificationBroRev.class);
		intent.setAction("huawei.w3.attendance");
		
		intent.putExtra("code", code);
		if(getSDKVersion()>=Build.VERSION_CODES.KITKAT) {
			intent.putExtra("isNewSDK",true);
		}
		// FLAG_UPDATE_CURRENT with the same request code resolves to the PendingIntent used by
		// startAlarm, so cancel removes that scheduled alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(HostAppUtils.getHostApplicationContext(Commons.getApplicationContext()), 
				code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		mRemindAlarm.cancel(pendingIntent);
	}
	
	/**
	 * Returns null when time is null or does not match "HH:mm"; in the second case the parse error
	 * is printed.
	 */
	private static Date string2Date(String time) {
		Date date = null;
		if (time != null) {
			try {
				date = format.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
	
	/**
	 * Reads today's weekday flag from the attendance store. The result is false unless the flag
	 * was saved as true.
	 */
	public static boolean getValidDate() {
		LogTools.p("AttendanceAlarmUtil","getValidDate");
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		return isDayVaild(day);
	}
	
	public static boolean getSignInValidDate() {
		LogTools.p("AttendanceAlarmUtil","getSignInValidDate");
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		return isSignInDayVaild(day);
	}
	
	
	private static boolean isDayVaild(int day){
		LogTools.p("AttendanceAlarmUtil","isDayVaild  "+WEEKDAYS[day]);
		return getValidNotifyDate(day);
	}
	
	private static boolean isSignInDayVaild(int day){
		LogTools.p("AttendanceAlarmUtil","isSignInDayVaild  "+SIGNIN_WEEKDAYS[day]);
		return isSigninValidNotifyDate(day);
	}
	
	/**
	 * Opened once and then reused for the life of the process.
	 */
	public static SharedPreferences getAttendanceSp() {
		if(attendanceSp ==null)
			attendanceSp = MPPreferences.getSharedPreferences("mobile_attendance");
		return attendanceSp;
	}
	
	public static SharedPreferences getSignInSp() {
		if(signinSp ==null)
			signinSp = MPPreferences.getSharedPreferences("signin_attendance");
		return signinSp;
	}
	
	public static boolean getValidNotifyDate(int day){
		return getAttendanceSp().getBoolean(WEEKDAYS[day], false);
	}
	
	public static boolean isSigninValidNotifyDate(int day){
		return getSignInSp().getBoolean(SIGNIN_WEEKDAYS[day], false);
	}
	
	
	/**
	 * Compares only the calendar day, so it is true at any hour of that Saturday.
	 */
	public static boolean isLastSaturday() {
		LogTools.p("AttendanceAlarmUtil","isLastSaturday?");
		Calendar calendar = Calendar.getInstance();
		// go to the last day of this month, then back to its Saturday
    	calendar.add(Calendar.MONTH, 1);
    	// Adding a month, setting day 1 and stepping back one day lands on this month's last day.
    	// For example, Jan 31 becomes Feb 28, then Feb 1, then Jan 31.
    	calendar.set(Calendar.DAY_OF_MONTH, 1);
    	calendar.add(Calendar.DAY_OF_MONTH, -1);
    	int day = calendar.get(Calendar.DAY_OF_WEEK);
    	// Saturday (7) gives 0, so there is no move. Sunday (1) moves back 1 day, and Wednesday
    	// (4) moves back 4 days, each landing on Saturday.
    	int index = -(day % 7);
    	calendar.add(Calendar.DAY_OF_MONTH, index);
    	
    	java.util.Date lastSaturday = calendar.getTime();
    	java.util.Date date = new Date();
    	SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    	return (sDateFormat.format(date)).equals(sDateFormat.format(lastSaturday));
	}
	
	
	/**
	 * Cancels the notification with id 1 in the application context; removeSignInNotification does
	 * the same for id 2.
	 */
	public static void removeNotification(){
		((NotificationManager) (Commons.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE))).cancel(1);
	}
	
	public static void removeSignInNotification(){
		((NotificationManager) (Commons.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE))).cancel(2);
	}
	
	public static int getSDKVersion() {  
        return Build.VERSION.SDK_INT;  
    } 
}
