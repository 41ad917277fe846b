/*
 * Reads device identity, telephony, storage, Bluetooth, build and power details. These come from
 * the telephony and power services fetched in the constructor and from static android.os.Build
 * fields. The resolved device id and the last Bluetooth address are held in statics, so every
 * instance shares them for the life of the process. The device id is also saved under the IMEI key
 * in the basicinfo preferences that BasicInfo uses. The app version strings are fixed constants,
 * not read from the package.
 */
package com.utility;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.File;

public class MachineInfo {
    private TelephonyManager tm;
    private PowerManager pm;
    private Context context;
    /**
     * Process-wide cache for GetImei; empty means the id is not yet resolved.
     */
    private static String IMEI = "";
    /**
     * Last address read from an enabled adapter, returned while Bluetooth is off or the read
     * fails.
     */
    private static String bluetoothAddr = "";
    private static String strAppVersion = "3.1.7";
    private static String strAppVersionCode = "18";

    public MachineInfo(Context context) {
    	this.context = context;
        tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        pm = (PowerManager) context
        .getSystemService(Context.POWER_SERVICE);
    }
    // 获取机子的序列号
    public String GetMachineSerialNumber() {
    	String strDeviceId = tm.getDeviceId();
    	if (strDeviceId == null)
    		strDeviceId = "";
		// A device with no id encodes an empty string and so gives an empty result; NO_PADDING
		// drops trailing '=' characters.
		String strDeviceId64 = Base64.encodeToString(strDeviceId.getBytes(), Base64.NO_PADDING);
		return strDeviceId64;
    }
    // 获取手机号
    public String GetNumber() {
        return tm.getLine1Number();
    }
    // 获取Imei[设备Id、android id或Mac地址]
    public String GetImei(String strMac) {
        String ret;        
        // Fallback order: static cache, saved preference, telephony device id, ANDROID_ID, then
        // the MAC address passed in.
        if (!IMEI.equals("")){   
        	ret =  IMEI;
        }else{    
	        SharedPreferences settings = context.getSharedPreferences(BasicInfo.PREFS_BASICINFO, Context.MODE_PRIVATE);
	        String strIMEI = settings.getString("IMEI", "");
	        if(strIMEI.equals(""))
	        	strIMEI = tm.getDeviceId();
	        //优先IMEI，如IMEI没有再取 android id
	        if(strIMEI==null|| strIMEI.equals(""))
	        	strIMEI=Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
	        //优先取android id，如果没有再取mac地址
	        if(strIMEI==null || strIMEI.equals(""))
	        {
		        // With every source empty the method returns "0" without caching or saving it, so
		        // the next call tries all sources again.
		        if (strMac.equals("")) {
		            ret = "0";
		            return ret;
		        }
		        strIMEI = strMac;
	        }
	        // The resolved id is stored both in the static and in preferences, so later calls and
	        // later processes reuse it.
	        IMEI = strIMEI;
	        settings = context.getSharedPreferences(BasicInfo.PREFS_BASICINFO, Context.MODE_PRIVATE);;
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putString("IMEI", IMEI);
	        editor.commit();
	        
	        ret = IMEI;
        }
        return ret;
    }
    // 获取运营商
    public String GetNetworkOperatorName() {
        return tm.getNetworkOperatorName();
    }
    
    public String GetSimSerialNumber() {
        return tm.getSimSerialNumber();
    }
    
    public String GetSubscriberId() {
        return tm.getSubscriberId();
    }

    public String GetNetworkCountryIso() {
        return tm.getNetworkCountryIso();
    }

    public String GetNetworkOperator() {
        String MNC = tm.getNetworkOperator();
        // An empty operator code is reported as the literal "NULL".
        if (MNC.equalsIgnoreCase(""))
        {
            MNC = "NULL";
        }
        return MNC;
    }
    
    public String GetSDPath() {
        File path = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // The result is null when external storage is not mounted.
        if (sdCardExist) {
            path = Environment.getExternalStorageDirectory();
        }
        String Path = null;
        if (path != null) {
            Path = path.getPath();
        }
        return Path;
    }

    public String GetPhoneModel() {	
    	return android.os.Build.MODEL;
    }

    public String GetSystemVersion() {
    	return android.os.Build.VERSION.RELEASE;
    }

    public String GetAppVersion() {
    	return strAppVersion;
    }
    
    public String GetAppVersionCode() {
    	return strAppVersionCode;
    }

    public String GetBlueToothAddress() {
    	try {
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			// With no adapter, or with Bluetooth disabled, the previously cached address is
			// returned; it starts empty.
			if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
				return bluetoothAddr;
			} else {
				String bluetoothTemp = mBluetoothAdapter.getAddress();
				if (bluetoothTemp != null)
					bluetoothAddr = bluetoothTemp;
				return bluetoothAddr;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return bluetoothAddr;
		}
    }

    public String GetAppFilePath() {
    	return context.getApplicationContext().getFilesDir().getAbsolutePath();
    }
    
    public boolean isStandby() {
        return !pm.isScreenOn();
    }
    
    public String getRomVersion() {
    	String romVersion = android.os.Build.DISPLAY;
		return romVersion;
    }
}
