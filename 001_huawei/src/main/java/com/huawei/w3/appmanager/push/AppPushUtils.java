/*
 * Turns raw push fields into an AppPushInfo and keeps the push settings in the SP_NAME
 * preferences. transData parses the extras JSON, resolves the target app through AppManager2 by id
 * or by the URI authority, and builds the target URI; the settings methods read and write the
 * master switch and the no-disturb start and end hour and minute, which inNoDisturbleTime compares
 * with the current clock time.
 */
package com.huawei.w3.appmanager.push;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.w3.appmanager.AppManager2;
import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.model.AppPackageInfo;
import com.huawei.w3.mobile.core.datastorage.MPPreferences;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.push.model.W3PushMessage;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPushUtils {

	/**
	 * Title, content and id are always set; everything else comes from the extras JSON. On a
	 * JSONException the fields set before it are kept and the object is still returned.
	 */
	protected static AppPushInfo transData(String msgId, String title, String content, String extrasInfo) {
		AppPushInfo appPushInfo = new AppPushInfo();
		appPushInfo.setTitle(title);
		appPushInfo.setContent(content);
		appPushInfo.setMsgId(msgId);
		
		// An empty extras string or the literal "null" returns a bare object with default handle
		// and show types and no URI.
		if (TextUtils.isEmpty(extrasInfo) || "null".equalsIgnoreCase(extrasInfo))
			return appPushInfo;

		appPushInfo.setExtrasInfo(extrasInfo);

		try {
			JSONObject jsonObject = new JSONObject(extrasInfo);

			// A bundleId looks up the app: a known AppInfo supplies access URL, package and icon;
			// otherwise only the package name from AppPackageInfo is taken.
			if (jsonObject.has("bundleId")) // appId
			{
				appPushInfo.setAppId(jsonObject.getString("bundleId"));
				AppInfo appInfo = AppManager2.getAppInfoById(appPushInfo.getAppId());
				if(appInfo != null) {
					appPushInfo.setURIString(appInfo.getAccessUrl());
					appPushInfo.setPackageName(appInfo.getStartPackageName());
					appPushInfo.setIconUrl(appInfo.getAppBigIconUrl());
				} else
				{
					AppPackageInfo appPackageInfo = AppManager2.getAppPackageInfoById(appPushInfo.getAppId());
					if(appPackageInfo != null) {
						appPushInfo.setPackageName(appPackageInfo.getPackageName());
					}
				}
			}

			if (jsonObject.has("handleType")) // handleType
			{
				appPushInfo.setHandleType(jsonObject.getString("handleType"));
			}
			
			if (jsonObject.has("showType")) // showType
			{
				appPushInfo.setShowType(jsonObject.getString("showType"));
			}

			// An explicit uri overrides the access URL taken from the app record.
			if (jsonObject.has("uri")) // packageName
			{
				appPushInfo.setURIString(jsonObject.getString("uri"));
			}

			if (jsonObject.has("reserve")) // params
			{
				appPushInfo.setURIReserve(jsonObject.getString("reserve"));
			}

			// When a URI string exists, its authority becomes the package name, replacing any
			// package found through bundleId, and the app id and icon are looked up again from it.
			if (!TextUtils.isEmpty(appPushInfo.getURIString())) {

				try {
					URI uri = null;
					if (TextUtils.isEmpty(appPushInfo.getURIReserve())) {
						uri = new URI(appPushInfo.getURIString());
					} else {
						uri = new URI(appPushInfo.getURIString()
								+ "?"
								+ AppPushContant.KEY_PUSH_ARGS
								+ "="
								+ Base64.encodeToString(appPushInfo
										.getURIReserve().getBytes(),
										Base64.NO_WRAP));
					}
					appPushInfo.setURI(uri);
					appPushInfo.setPackageName(uri.getAuthority());
					AppPackageInfo appPackage = AppManager2.getAppPackageInfo(appPushInfo.getPackageName());
					if(appPackage != null) {
						appPushInfo.setAppId(appPackage.getAppId());
						AppInfo appInfo = AppManager2.getAppInfoByPackageName(appPushInfo.getPackageName());
						if(appInfo != null) {
							appPushInfo.setIconUrl(appInfo.getAppBigIconUrl());
						}
					}
				} catch (URISyntaxException e) {
					// A malformed URI leaves uri null and keeps the package name set by earlier
					// steps.
					LogTools.e(AppPushContant.LOG_TAG, e);
				}
			} else if(!TextUtils.isEmpty(appPushInfo.getAppId())) // no uri 
			{
				AppPackageInfo appPackageInfo = AppManager2.getAppPackageInfoById(appPushInfo.getAppId());
				if(appPackageInfo != null){
					URI uri = AppManager2.getAppDetailsURI(appPushInfo.getAppId());
					if(uri != null) {
						appPushInfo.setURIString(uri.toString());
						appPushInfo.setURI(uri);
					}
				}
			}
		} catch (JSONException e) {
			LogTools.e(AppPushContant.LOG_TAG, e);
		}

		return appPushInfo;
	}

	protected static AppPushInfo transData(W3PushMessage message) {
		return transData(message.getMsgId(), message.getTitle(), message.getDescription(), message.getExtrasInfo());
	}

	/**
	 * 判断当前时间是否在免打扰时段内
	 * @return true 当前时间在免打扰时段内
	 */
    public static boolean inNoDisturbleTime()
    {
    	Date now = new Date();
    	
    	Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        
        int nowTime = getMinute(new int[]{calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)});
        int startTime = getMinute(AppPushUtils.getNoDisturbStartTime());
        int endTime = getMinute(AppPushUtils.getNoDisturbEndTime());
        
        // Times are minutes since midnight and both ends are inclusive. Example: window 22:00 to
        // 07:00 gives start 1320 and end 420; end is below start, so the window wraps midnight and
        // 23:30 (1410) and 06:00 (360) are inside while 12:00 (720) is not.
        if (endTime > startTime) {
	        if (nowTime >= startTime && nowTime <= endTime) {
	        	return true;
	        }
        } else if (endTime < startTime) {
	        if (nowTime >= startTime ||
	        	nowTime <= endTime) {
	        	return true;
	        }
        } else { //endTime == startTime
        	// Equal start and end match only that single minute; 00:00 to 00:00, the unset
        	// default, means no window.
        	if(startTime != 0 && startTime == nowTime) {
        		return true;
        	}
        }
       
        return false;
    }
    
    private static int getMinute(int[] time) {
    	return time[0] * 60 + time[1];
    }
	
	/**
	 * Returns start hour, start minute, end hour, end minute; copyOf pads the two-element start
	 * array to four with zeros before the end values are filled in.
	 */
	public static int[] getNoDistrubTimeSetting() {
		
		int result[] = getNoDisturbStartTime();
				
		result = Arrays.copyOf(result, 4);
		
		int endTime[] = getNoDisturbEndTime();
		
		result[2] = endTime[0];
		result[3] = endTime[1];
		
		return result;
	}
	
	/**
	 * Hour and minute are saved in two separate calls with no range check.
	 */
	public static void saveNoDisturbStartTime(int hour, int minute) {
		MPPreferences.save(AppPushContant.SP_NAME, AppPushContant.SETTING_NODISTURB_START_HOUR, hour);
		MPPreferences.save(AppPushContant.SP_NAME, AppPushContant.SETTING_NODISTURB_START_MINUTE, minute);
	}
	
	public static int[] getNoDisturbStartTime() {
		
		// Missing values read as 0, so an unset window is 00:00 to 00:00.
		int[] resut = new int[2];
		
		SharedPreferences mSharedPreferences = MPPreferences.getSharedPreferences(AppPushContant.SP_NAME);
		resut[0] = mSharedPreferences.getInt(AppPushContant.SETTING_NODISTURB_START_HOUR, 0);
		resut[1] = mSharedPreferences.getInt(AppPushContant.SETTING_NODISTURB_START_MINUTE, 0);
		
		return resut;
	}
	
	public static void saveNoDisturbEndTime(int hour, int minute) {
		MPPreferences.save(AppPushContant.SP_NAME, AppPushContant.SETTING_NODISTURB_END_HOUR, hour);
		MPPreferences.save(AppPushContant.SP_NAME, AppPushContant.SETTING_NODISTURB_END_MINUTE, minute);
	}
	
	public static int[] getNoDisturbEndTime() {
		
		int[] resut = new int[2];

		SharedPreferences mSharedPreferences = MPPreferences.getSharedPreferences(AppPushContant.SP_NAME);
		resut[0] = mSharedPreferences.getInt(AppPushContant.SETTING_NODISTURB_END_HOUR, 0);
		resut[1] = mSharedPreferences.getInt(AppPushContant.SETTING_NODISTURB_END_MINUTE, 0);
		
		return resut;
	}
	
	public static void saveAllSwitch(boolean isOpen) {
		
		MPPreferences.save(AppPushContant.SP_NAME,
				AppPushContant.SETTING_ALL_SWITCH,
				isOpen);
	}
	
	/**
	 * Defaults to true, so push stays on until saveAllSwitch(false) is stored.
	 */
	public static boolean getAllSwitch() {

		SharedPreferences mSharedPreferences = MPPreferences.getSharedPreferences(AppPushContant.SP_NAME);
		return mSharedPreferences.getBoolean(
				AppPushContant.SETTING_ALL_SWITCH, true);
	}
}
