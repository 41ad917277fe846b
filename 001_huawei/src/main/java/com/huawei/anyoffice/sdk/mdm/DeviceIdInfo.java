/*
 * Produces a device ID and keeps it in a private SharedPreferences file so later calls return the
 * same value. The static getDeviceId reads the stored value and, when it is missing or one of the
 * rejected placeholder forms, has an instance work through a fallback chain (IMEI, the ro.serialno
 * system property read two ways by reflection, Wi-Fi MAC without colons, ANDROID_ID, then a random
 * UUID) and store the first acceptable result. A candidate is rejected when it is null, a known
 * placeholder, or made only of '0' characters, the last tested with getMatchLetterNum.
 */
package com.huawei.anyoffice.sdk.mdm;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.keyspace.MWifiManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 
 * DeviceId类<br>
 */
public class DeviceIdInfo {
    private static final String UUID_NONEED_SYMBOL = "-";
    private static final String NONEED_SYMBOL = ":";
    private static final String TAG = "SDK_DeviceInfo";
    private static final String INVALID_DEVICEID = "...";
    private static final String EMPTY_STR = "";
    // 异常情况
    private static final String INVALID_DEVICEID_IMEI = "111111111111111";
    private static final String INVALID_DEVICEID_ANDROIDID = "9774d56d682e549c";
    private static final String INVALID_DEVICEID_SERIALNO = "0123456789ABCDEF";
    private static final char INVALID_DEVICEID_LETTER = '0';

	/**
	 * Always returns a non-null string: each step accepts only a non-null candidate, and the last
	 * step falls back to "...".
	 */
	private String getSysDevieId(Context context){
		String deviceId = null;
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		/* step 1: check IMEI */
		deviceId = telephonyManager.getDeviceId();
		// The length test rejects an empty or all-'0' IMEI: for "000000000000000" the length 15
		// equals the count 15, so the chain moves on.
		if ((deviceId != null) 
		        && deviceId.length() > getMatchLetterNum(deviceId, INVALID_DEVICEID_LETTER)
				&& !deviceId.equals(INVALID_DEVICEID_IMEI)) {
			Log.i("DeviceIdInfo", "getSysDevieId() get deviceId OK!");
		}else{
			final String STR_SERIAL_NO = "ro.serialno";			
			/* step 2: check serialNumber */
			try {
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get",
                        new Class[] { String.class, String.class });
                // SystemProperties.get(key, default) is a hidden platform API, so it is reached
                // through reflection, with "..." as the default that the check below rejects.
                // Reflection failures are only logged and leave deviceId as it was before this
                // step.
                deviceId = (String) (get.invoke(c, new Object[] {
                        STR_SERIAL_NO, INVALID_DEVICEID }));
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "getSysDevieId()," + "java.lang.IllegalArgumentException");
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "getSysDevieId()," + "java.lang.ClassNotFoundException");
			} catch (NoSuchMethodException e) {
				Log.e(TAG, "getSysDevieId()," + "java.lang.NoSuchMethodException");
			} catch (IllegalAccessException e) {
				Log.e(TAG, "getSysDevieId()," + "java.lang.IllegalAccessException");
			} catch (InvocationTargetException e) {
				Log.e(TAG, "getSysDevieId()," + "java.lang.InvocationTargetException");
			}
			if ((deviceId != null) 
			        && !deviceId.equals(INVALID_DEVICEID)
					&& !deviceId.equals(INVALID_DEVICEID_SERIALNO) 
					&& (deviceId.length() > getMatchLetterNum(deviceId, INVALID_DEVICEID_LETTER))){
				Log.i(TAG, "getSysDevieId(), serialno is not unknown!");
			}else{
				/* step 3: check serialno2 */
				try {				
					// Second attempt at the same property: instead of getMethod it scans all
					// public methods for get(String, String) and invokes the first match with the
					// same key and default.
					Class  myclass = Class.forName("android.os.SystemProperties");
					Method[] methods = myclass.getMethods();
					Object[] params = new Object[2];
					params[0] = STR_SERIAL_NO;
					params[1] = INVALID_DEVICEID;
					for (Method m : methods) {
						Class<?>[] types = m.getParameterTypes();
						if ("get".equals(m.getName()) && types.length == 2
								&& types[0] == String.class && types[1] == String.class) {
							deviceId = (String) (m.invoke(myclass,params));
							break;
						}
					}
				}catch (IllegalArgumentException e) {
					Log.e(TAG, "getSysDevieId()," + "java.lang.IllegalArgumentException");
                }catch (ClassNotFoundException e){
                    Log.e(TAG, "getSysDevieId()," + "java.lang.ClassNotFoundException");
                }catch (IllegalAccessException e) {
                    Log.e(TAG, "getSysDevieId()," + "java.lang.IllegalAccessException");
                }catch (InvocationTargetException e){
                    Log.e(TAG, "getSysDevieId()," + "java.lang.InvocationTargetException");
                }
				if ((deviceId != null) 
				        && !deviceId.equals(INVALID_DEVICEID)
						&& !deviceId.equals(INVALID_DEVICEID_SERIALNO)
						&& (deviceId.length() > getMatchLetterNum(deviceId, INVALID_DEVICEID_LETTER))){
					Log.i(TAG, "getSysDevieId(),serialno2 is not Unknown!");
				}else{
					/* step 4: check wifi mac */
					MWifiManager mWifiManager = new MWifiManager(context);		
					deviceId = mWifiManager.getMacAddress();
					deviceId = formatMacAddress(deviceId);
					if ((deviceId != null) 
					        && !deviceId.equals(INVALID_DEVICEID)
							&& (deviceId.length() > getMatchLetterNum(deviceId, INVALID_DEVICEID_LETTER))){
						Log.i(TAG, "getSysDevieId(),get WifiMac");
					}else{
						/* step 5: check android_id */
						deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
						if ((deviceId != null) 
						        && !deviceId.equals(INVALID_DEVICEID_ANDROIDID) 
								&& (deviceId.length() > getMatchLetterNum(deviceId, INVALID_DEVICEID_LETTER))){
							Log.i(TAG, "getSysDevieId(),get android_id");
						} else {
							/* step 6: replace device ID by UUID*/
							deviceId = String.valueOf(UUID.randomUUID());
							deviceId = deviceId.replace(UUID_NONEED_SYMBOL, EMPTY_STR);
							if ((deviceId.length() > getMatchLetterNum(deviceId, INVALID_DEVICEID_LETTER))){
								Log.i(TAG, "getSysDevieId(),get uuid");
							}else{
								deviceId = INVALID_DEVICEID;
								Log.i(TAG, "getSysDevieId(),end!");
							}
						}
					}
				}
			}
		}
		return deviceId;
	}

	/**
	 * 
	 * 描述：得到字符串中指定字符个数
	 * 
	 * @param oriString
	 * @param matchLetter
	 * @return int
	 */
	private int getMatchLetterNum(String oriString, char matchLetter){
		// Counts occurrences of matchLetter; callers compare the count with the length, so equal
		// values mean the string is empty or made only of that letter. A null string counts as
		// zero.
		int num = 0;
		if(oriString == null){
		    num = 0;
		}else{
			char[] charArr = oriString.toCharArray(); 
			for(int i=0; i<charArr.length; i++){
				if(matchLetter == charArr[i]){
					num++; 
				}
			}
		}
		return num;
	}

	/** 
	 * 
	 * 描述：MacAddress Formating conversion
	 * @param macAddress
	 * @return String
	*/
	private String formatMacAddress(String macAddress){
		// Null, empty and "..." become null; a value with colons is joined, e.g.
		// "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; a value without colons is returned
		// unchanged.
		if ((macAddress == null) 
		        || macAddress.equals(EMPTY_STR)
		        || macAddress.equals(INVALID_DEVICEID)){
			macAddress = null;
		} else {
			if (macAddress.contains(NONEED_SYMBOL)) {
				try{
					String[] macAddressArr = macAddress.split(NONEED_SYMBOL);
					int len = macAddressArr.length;
					String dtsString = macAddressArr[0];
					for (int i = 1; i < len; i++) {
						if (macAddressArr[i] != null){
							dtsString = dtsString.concat(macAddressArr[i]);
						}
					}
					macAddress = dtsString;
				}catch(NullPointerException e) {
					macAddress = null;
					Log.i(TAG, "formatMacAddress() NullPointerException");
				}catch(IndexOutOfBoundsException e){
					macAddress = null;
					Log.i(TAG, "formatMacAddress() IndexOutOfBoundsException");
				}
			}
		}
		return macAddress;
	}

	/**
	 * 
	 * 描述：保存第一次获取到的deviceId
	 * 
	 * @param context
	 * @return boolean
	 */
	private boolean saveFirstGotDeviceId(Context context){
		// Returns false without touching storage when no valid ID was found; otherwise clear
		// removes any other keys in the "DeviceId" file before the new value is written, and the
		// result is commit's success flag.
		boolean saved = false;
		String deviceId = getSysDevieId(context);
		if (deviceId.equals(INVALID_DEVICEID)){
			Log.e("DeviceIdInfo", "saveFirstGotDeviceId() can not get deviceId cause deviceId is null or deviceId is ...");
		} else {
			SharedPreferences sharedPreferences = context.getSharedPreferences("DeviceId", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.clear();
			editor.putString("DeviceId", deviceId);
			Log.i("DeviceIdInfo", "saveFirstGotDeviceId");
			saved = editor.commit();
		}
		return saved;
	}

	/**
	 * 
	 * 描述：对外接口，获取设备的deviceId
	 * 
	 * @return String
	 */
	public static String getDeviceId(){
		// Returns null only when the SDK context is not set; past that point the result falls back
		// to "..." instead of null.
		String deviceId = null;
		int index = 0;
		Context appContext = SDKContext.getInstance().getAppContext();
		if (appContext == null){
			Log.e("SDK_DeviceInfo", "SDK is not initialized!");
			return deviceId;
		} else {
			DeviceIdInfo deviceIdInfo = new DeviceIdInfo();
			SharedPreferences sharedPreferences = appContext.getSharedPreferences("DeviceId", Context.MODE_PRIVATE);
			deviceId = sharedPreferences.getString("DeviceId", INVALID_DEVICEID);
			// A stored value that is absent, a placeholder or all zeros triggers regeneration; a
			// valid stored value, including an earlier random UUID, is reused as is.
			if(deviceId == null 
			        || deviceId.equals(INVALID_DEVICEID)
					|| deviceId.equals(INVALID_DEVICEID_IMEI)
					|| deviceId.equals(INVALID_DEVICEID_SERIALNO)
					|| deviceId.equals(INVALID_DEVICEID_ANDROIDID)
					|| deviceId.length() == deviceIdInfo.getMatchLetterNum(deviceId, INVALID_DEVICEID_LETTER)){
				// At most three attempts: index goes 0, 1, 2 while each call fails and the loop
				// stops at 3, or sooner on the first successful save. If all fail, the reread
				// below returns whatever was stored before, or "...".
				while(index < 3 && !deviceIdInfo.saveFirstGotDeviceId(appContext)){
					index++;
				}
				deviceId = sharedPreferences.getString("DeviceId", INVALID_DEVICEID);
			}
			if (deviceId == null)
				deviceId = INVALID_DEVICEID;
		}
		return deviceId;
	}
}
