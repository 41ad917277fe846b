/*
 * Works out a stable per-install device identifier and keeps it in a native store. getDeviceId
 * first reloads a list of known duplicate IDs from the device_base.xml and device.xml assets into
 * repeatDeviceIDList, then reads the natively saved ID. If that ID is missing or rejected, it
 * moves a value over from the DeviceId shared-preferences file, or else computes a fresh one
 * through getSysDevieId and saves it natively via saveFirstGotDeviceId. getSysDevieId walks a
 * fallback chain of IMEI, ro.serialno, Wi-Fi MAC, ANDROID_ID and a random UUID, rejecting fixed
 * bad values, listed duplicates and all-'0' strings at each step. Every rejection check reads the
 * shared static list, so initRepeatList has to run first, and getDeviceId does this.
 */
package com.huawei.anyoffice.sdk.keyspace;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.log.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** DeviceId info class */
public class DeviceIdInfo {
    private static final String TAG = "SDK_DeviceInfo";

    private static final String EMPTY_STR = "";

    private static final String UUID_NONEED_SYMBOL = "-";

    private static final String NONEED_SYMBOL = ":";

    /**
     * Fixed values rejected at the step they belong to: this one for the IMEI, the next for the
     * serial number and the one after for ANDROID_ID.
     */
    private static final String INVALID_DEVICEID_IMEI = "111111111111111";

    private static final String INVALID_DEVICEID_SERIALNO = "0123456789ABCDEF";

    private static final String INVALID_DEVICEID_ANDROIDID = "9774d56d682e549c";

    /**
     * getDeviceId returns this when no ID can be found, ro.serialno lookups use it as their
     * default, and most steps reject a candidate equal to it.
     */
    private static final String INVALID_DEVICEID = "...";

    /**
     * A candidate made only of this character is treated as invalid; see getMatchLetterNum.
     */
    private static final char INVALID_DEVICEID_LETTER = '0';

    // repeat deviceID list, read from the device_base.xml / device.xml assets
    static List<String> repeatDeviceIDList = new ArrayList<String>();

    // huawei customized hw customization value
    private static String CUSTOMIZATION_ROM_ANYOFFICE_FLAG_VALUE = "anyoffice";

    // huawei customized hw customization flag key
    private static String CUSTOMIZATION_ROM_ANYOFFICE_FLAG_KEY = "ro.hw.customization";

    /**
     * Holds the last value read from or moved into the native store; getDeviceId overwrites it on
     * every call, so it is not reused across calls.
     */
    private static String savedDeviceId = null;

    /**
     * Writes the ID to the native store; the callers shown ignore the returned int.
     */
    private native int nativeSaveDeviceID(String strDeviceID);

    /**
     * Reads the ID back from the native store; callers treat null as no ID saved yet.
     */
    private native String nativeReadDeviceID();

    /**
     * Detect cust rom
     * 
     * @return 1: Customized ROM, 0: Not Customized ROM
     */
    // CHECKSTYLE IGNORE KEYWORD_COMPARISON FOR NEXT 1 LINE
    public static int isHuaweiCustomizationSystem() {
        // Returns 1 only when the property equals "anyoffice" exactly; a null from a failed lookup
        // yields 0.
        String customizationKey = getSystemPropertyByKey(CUSTOMIZATION_ROM_ANYOFFICE_FLAG_KEY);
        // anyoffice in ro.hw.customization value indicate the customize mobile rom
        if (customizationKey != null && customizationKey.equals(CUSTOMIZATION_ROM_ANYOFFICE_FLAG_VALUE)) {
            return 1;
        } else {
            return 0;
        }
    }
    
    /**
     * Get System Property by Key
     * 
     * @param key String ‘key’
     * @return If ‘value’ not equal null,return system property ;if no value,
     *         return null
     */
    private static String getSystemPropertyByKey(String key) {
        Log.i(TAG, "get system property for key=" + key);

        String result = null;
        try {
            // android.os.SystemProperties is not part of the public SDK, so it is reached by
            // reflection; get is static, so the Class object passed as receiver is ignored.
            Class<?> system = Class.forName("android.os.SystemProperties");
            Method get = system.getDeclaredMethod("get", String.class);
            result = (String)get.invoke(system, EMPTY_STR + key);
            Log.i(TAG, "get system property value=" + result);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "get system property failed with exception " + e.toString());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.e(TAG, "get system property failed with exception " + e.toString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e(TAG, "get system property failed with exception " + e.toString());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e(TAG, "get system property failed with exception " + e.toString());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Log.e(TAG, "get system property failed with exception " + e.toString());
        }

        // Null when any reflection step failed; failures are logged, not thrown.
        return result;
    }

    private static void initRepeatList() {
        Log.i("DeviceIdInfo", "begin to init repeat list");
        // Clearing first makes each call rebuild the list from the assets instead of appending
        // duplicates, and a missing context leaves the list empty.
        repeatDeviceIDList.clear();
        SDKContext sdkContext = SDKContext.getInstance();
        Context curContext = sdkContext.getAppContext();

        if (null != curContext) {
            AssetManager aseetManager = curContext.getResources().getAssets();
            try {
                // Listing the asset root lets absent files be skipped, so open is only called for
                // files that exist.
                String[] files = aseetManager.list("");

                boolean isBaseExist = ifExist(files, "device_base.xml");
                if (true == isBaseExist) {
                    // exist base file
                    InputStream baseFile = aseetManager.open("device_base.xml");
                    // Base entries are loaded first and custom ones are appended after them, so
                    // the list holds the entries of both files.
                    readRepeatDeviceIDFromFile(baseFile);
                    baseFile.close();
                }

                boolean isExist = ifExist(files, "device.xml");
                if (true == isExist) {
                    // exist customize file
                    InputStream customFile = aseetManager.open("device.xml");
                    readRepeatDeviceIDFromFile(customFile);
                    customFile.close();
                }
            } catch (IOException e) {
                // An IOException stops loading but keeps whatever entries were already added.
                e.printStackTrace();
            }
        } else {
            Log.i("DeviceIdInfo", "Get context error");
        }
    }

    /**
     * Linear search for an exact name match; a null array or null name gives false.
     */
    private static boolean ifExist(String[] fileLst, String name) {
        boolean isExist = false;
        if (fileLst != null && name != null) {
            for (int i = 0; i < fileLst.length; i++) {
                if (name.equals(fileLst[i])) {
                    return true;
                }
            }
        }
        return isExist;
    }

    /**
     * 根据xml文件内容读取重复的deviceId
     * 
     * @param in InputStream
     */
    private static void readRepeatDeviceIDFromFile(InputStream in) {
        String item;
        XmlPullParserFactory factory = null;
        XmlPullParser xpp = null;
        int eventType = 0;
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            xpp = factory.newPullParser();
            xpp.setInput(in, "UTF-8");
            eventType = xpp.getEventType();
            // Pull loop over every parser event; only start tags are inspected.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                // 开始元素事件
                case XmlPullParser.START_TAG:
                    item = xpp.getName();
                    // Any element whose local name is "item" counts, at any depth; nextText takes
                    // its text content, which is stored as read.
                    if (item.equals("item")) {
                        String txt = xpp.nextText();
                        repeatDeviceIDList.add(txt);
                    }
                    break;
                default:
                    break;
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            // A parse or read error ends this file's parsing and keeps the items added before it.
            e.printStackTrace();
        }
    }

    /**
     * Returns the first candidate, in the order IMEI, ro.serialno, Wi-Fi MAC, ANDROID_ID, random
     * UUID, that passes its checks, or "..." if even the UUID is rejected; the result is never
     * null because a null at any step falls through to the next step.
     */
    private String getSysDevieId(Context context) {
        String did = null;
        TelephonyManager tmp = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        did = tmp.getDeviceId();// IMEI
        // Rejects the IMEI when it is null, listed, equal to the fixed IMEI value or all '0'. For
        // example, "000000000000000" has length 15 and fifteen '0' characters, so 15 <= 15 sends
        // it to the fallbacks.
        if (did == null || did.length() <= getMatchLetterNum(did, INVALID_DEVICEID_LETTER)
            || repeatDeviceIDList.contains(did) || did.equals(INVALID_DEVICEID_IMEI)) {
            // 反射获取serial NO
            try {
                // get ro.serialno
                Class<?> system = Class.forName("android.os.SystemProperties");
                Method get = system.getMethod("get", new Class[] {String.class, String.class});
                // The second argument is the default returned when the property is unset, so a
                // missing serial comes back as "..." and is rejected below.
                did = (String)get.invoke(system, "ro.serialno", "...");
            } catch (ClassNotFoundException e) {
                Log.e("SDK_DeviceInfo", "getSysDevieId() ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e("SDK_DeviceInfo", "getSysDevieId() NoSuchMethodException");
            } catch (IllegalAccessException e) {
                Log.e("SDK_DeviceInfo", "getSysDevieId() IllegalAccessException");
            } catch (IllegalArgumentException e) {
                Log.e("SDK_DeviceInfo", "getSysDevieId() IllegalArgumentException");
            } catch (InvocationTargetException e) {
                Log.e("SDK_DeviceInfo", "getSysDevieId() InvocationTargetException");
            }
            // 反射获取到的结果等于"..."，直接获取
            if (did == null || did.equals(INVALID_DEVICEID) || did.equals(INVALID_DEVICEID_SERIALNO)
                || repeatDeviceIDList.contains(did) || did.length() <= getMatchLetterNum(did, INVALID_DEVICEID_LETTER)) {
                // Repeats the same ro.serialno lookup through getMethod with an argument array;
                // the result goes through the same checks again.
                try {
                    // get ro.serialno
                    Class myclass = Class.forName("android.os.SystemProperties");
                    Method[] methods = myclass.getMethods();
                    Object[] param = {"ro.serialno", "..."};
                    did = (String)myclass.getMethod("get", String.class, String.class).invoke(myclass, param);
                } catch (ClassNotFoundException e) {
                    Log.e("SDK_DeviceInfo", "getSysDevieId() ClassNotFoundException");
                } catch (NoSuchMethodException e) {
                    Log.e("SDK_DeviceInfo", "getSysDevieId() NoSuchMethodException");
                } catch (IllegalArgumentException e) {
                    Log.e("SDK_DeviceInfo", "getSysDevieId() IllegalArgumentException");
                } catch (IllegalAccessException e) {
                    Log.e("SDK_DeviceInfo", "getSysDevieId() IllegalAccessException");
                } catch (InvocationTargetException e) {
                    Log.e("SDK_DeviceInfo", "getSysDevieId() InvocationTargetException");
                }
                // 结果不正常，尝试其他方法
                // serialno无效
                if (did == null || did.equals(INVALID_DEVICEID) || did.equals(INVALID_DEVICEID_SERIALNO)
                    || repeatDeviceIDList.contains(did)
                    || did.length() <= getMatchLetterNum(did, INVALID_DEVICEID_LETTER)) {
                    // The next fallback is the Wi-Fi MAC; a "..." from MWifiManager becomes null
                    // in formatMacAddress and so fails the check.
                    MWifiManager mWifiManager = new MWifiManager(context);
                    did = formatMacAddress(mWifiManager.getMacAddress());
                    if (did == null || did.equals(INVALID_DEVICEID) || repeatDeviceIDList.contains(did)
                        || did.length() <= getMatchLetterNum(did, INVALID_DEVICEID_LETTER)) {
                        // ANDROID_ID is rejected when it is null, listed, all '0' or equal to the
                        // fixed ANDROID_ID value.
                        did = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        if (did == null || did.equals(INVALID_DEVICEID_ANDROIDID) || repeatDeviceIDList.contains(did)
                            || did.length() <= getMatchLetterNum(did, INVALID_DEVICEID_LETTER)) {
                            // 获取uuid
                            did = String.valueOf(UUID.randomUUID()).replace(UUID_NONEED_SYMBOL, EMPTY_STR);
                            // Removing the four dashes from the UUID text leaves 32 hex digits;
                            // the UUID is only rejected if listed or all '0', and "..." is then
                            // the final result.
                            if (repeatDeviceIDList.contains(did)
                                || did.length() <= getMatchLetterNum(did, INVALID_DEVICEID_LETTER)) {
                                did = INVALID_DEVICEID;
                                Log.i("SDK_DeviceInfo", "getSysDevieId(),end!");
                            } else {
                                Log.i("SDK_DeviceInfo", "getSysDevieId(),get uuid");
                            }
                        } else {
                            Log.i("SDK_DeviceInfo", "getSysDevieId(),get android_id");
                        }
                    } else {
                        Log.i("SDK_DeviceInfo", "getSysDevieId(),get WifiMac");
                    }
                } else {
                    Log.i("SDK_DeviceInfo", "getSysDevieId(),serialno2 is not Unknown!");
                }
            } else {
                Log.i("SDK_DeviceInfo", "getSysDevieId(), serialno is not unknown!");
            }
        } else {
            Log.i("DeviceIdInfo", "getSysDevieId() get deviceId OK!");
        }
        return did;
    }

    /**
     * Counts how often matchLetter occurs; callers compare the count with the length, so a match
     * means the string is made only of that letter. A null string gives 0.
     */
    private int getMatchLetterNum(String oriString, char matchLetter) {
        if (oriString == null) {
            return 0;
        } else {
            char[] charArr;
            try {
                charArr = oriString.toCharArray();
                int times = 0;

                for (int i = 0; i < charArr.length; i++) {
                    if (matchLetter == charArr[i]) {
                        times++;
                    }
                }
                return times;
            } catch (IndexOutOfBoundsException e) {
                Log.e("SDK_DeviceInfo", "formatMacAddress() IndexOutOfBoundsException");
                return 0;
            }
        }
    }

    /** mac地址去掉":", 成功则返回改变后的字段，失败返回null */
    private String formatMacAddress(String macAddress) {

        // Null, empty or "..." input gives null, which callers treat as no MAC.
        if (macAddress == null || macAddress.equals(EMPTY_STR) || macAddress.equals(INVALID_DEVICEID)) {
            macAddress = null;
            return macAddress; // 异常情况下直接返回null
        } else {
            if (macAddress.contains(NONEED_SYMBOL)) {
                try {
                    // Splits on ":" and joins the parts, so "aa:bb:cc:dd:ee:ff" becomes
                    // "aabbccddeeff"; a value without ":" is returned unchanged.
                    String[] macAddressArr = macAddress.split(NONEED_SYMBOL);
                    String dtsString = macAddressArr[0];
                    for (int i = 1; i < macAddressArr.length; i++) {
                        if (macAddressArr[i] != null) {
                            dtsString = dtsString.concat(macAddressArr[i]);
                        }
                    }
                    return dtsString;
                } catch (IndexOutOfBoundsException e) {
                    Log.e("SDK_DeviceInfo", "formatMacAddress() IndexOutOfBoundsException");
                    macAddress = null;
                    return macAddress; // 异常情况下直接返回null
                }

            } else {
                // 由于此处是判断是否包含":"字样，因此如果没有，不是异常
                return macAddress;
            }
        }
    }

    /**
     * Computes one ID via getSysDevieId and writes it natively unless it is "..."; the result says
     * whether a write was attempted, not whether the native write succeeded.
     */
    private boolean saveFirstGotDeviceId(Context context) {
        String did = null;
        boolean isOK = false;
        did = getSysDevieId(context);
        // getSysDevieId never returns null, so calling equals here cannot throw on null.
        if (did.equals(INVALID_DEVICEID)) {
            Log.e("DeviceIdInfo",
                "saveFirstGotDeviceId() can not get deviceId cause deviceId is null or deviceId is ...");
            isOK = false;
        } else {
            nativeSaveDeviceID(did);
            isOK = true;
        }
        return isOK;
    }

    /**
     * get DeviceId
     * 
     * @return did string, "..." if no deviceId could be read, null if the SDK is not initialized
     */
    public static String getDeviceId() {
        // Returns null when there is no application context; otherwise it returns the stored ID,
        // or "..." if none could be stored.
        String gotDid = null;
        SDKContext sdkContext = SDKContext.getInstance();
        Context curContext = sdkContext.getAppContext();
        if (curContext == null) {
            Log.e("SDK_DeviceInfo", "SDK is not initialized!");
            return null;
        } else {
        
            // The duplicate list must be loaded before any candidate is checked against it.
            initRepeatList();
            // for JNI get deviceId 
            DeviceIdInfo myDeviceIdInfo = new DeviceIdInfo();
            savedDeviceId = myDeviceIdInfo.nativeReadDeviceID();
  
            // A natively saved value is discarded when it is null, "...", one of the fixed bad
            // values, listed or all '0'; here the length must equal the '0' count.
            if (savedDeviceId == null || savedDeviceId.equals(INVALID_DEVICEID)
                || savedDeviceId.equals(INVALID_DEVICEID_IMEI) || savedDeviceId.equals(INVALID_DEVICEID_SERIALNO)
                || savedDeviceId.equals(INVALID_DEVICEID_ANDROIDID) || repeatDeviceIDList.contains(savedDeviceId)
                || savedDeviceId.length() == myDeviceIdInfo.getMatchLetterNum(savedDeviceId, INVALID_DEVICEID_LETTER)) {
                // no usable value (native saved devid)
                boolean recoverFlag = false;
                // Path of the DeviceId shared-preferences file, checked directly so the
                // preferences are only opened when the file exists.
                File sharePreFile = new File(
                    curContext.getFilesDir().getParentFile().getAbsolutePath() + "/shared_prefs/DeviceId.xml");

                SharedPreferences sp = null;
                if (sharePreFile.exists()) {
                    sp = curContext.getSharedPreferences("DeviceId", Context.MODE_PRIVATE);
                    savedDeviceId = sp.getString("DeviceId", null);
                    // This check does not consult repeatDeviceIDList, unlike the check on the
                    // native value.
                    if (savedDeviceId == null || savedDeviceId.equals(INVALID_DEVICEID)
                        || savedDeviceId.equals(INVALID_DEVICEID_IMEI)
                        || savedDeviceId.equals(INVALID_DEVICEID_SERIALNO)
                        || savedDeviceId.equals(INVALID_DEVICEID_ANDROIDID)
                        || savedDeviceId.length() == myDeviceIdInfo.getMatchLetterNum(savedDeviceId,
                            INVALID_DEVICEID_LETTER)) {
                        recoverFlag = false;// no usable value(shared preference
                                            // saved devid)
                        Log.e("SDK_DeviceInfo", "match exception deviceid!");
                    } else {
                        Log.i("SDK_DeviceInfo", "save deviceid!");
                        // A usable value is copied into the native store, so later calls find it
                        // there.
                        myDeviceIdInfo.nativeSaveDeviceID(savedDeviceId);
                        // recover into native area
                        recoverFlag = true;
                    }

                    // delete shared preference
                    SharedPreferences.Editor editor = sp.edit();
                    // The preferences are cleared and the file deleted whether or not the move
                    // succeeded, so a later call does not move the value again.
                    editor.clear().commit();
                    boolean deleted = sharePreFile.delete();
                    if (deleted == false) {
                        Log.i("SDK_DeviceInfo", "delete error!");
                    }
                }

                // Makes up to three attempts to compute and save a fresh ID; each attempt fails
                // only when getSysDevieId ended at "...".
                if (recoverFlag == false) {
                    // save in native area (if multi failure, will return
                    // directly)
                    final int tryMaxNum = 3;
                    boolean saveResult = false;
                    for (int i = 0; i < tryMaxNum; i++) {
                        saveResult = false;
                        saveResult = myDeviceIdInfo.saveFirstGotDeviceId(curContext);

                        if (saveResult) {
                            break;// break ok (saved deviceId to native area)
                        } else {
                            continue;
                        }
                    }
                    // Reads back from the native store so the returned value is what was saved; a
                    // null here, as when nothing was saved, becomes "..." below.
                    savedDeviceId = myDeviceIdInfo.nativeReadDeviceID();
                    Log.i("repeat", "deviceid ");
                }
            }

            if (savedDeviceId == null) {
                gotDid = INVALID_DEVICEID;
            } else {
                gotDid = savedDeviceId;
            }
            return gotDid;
        }
    }
}
