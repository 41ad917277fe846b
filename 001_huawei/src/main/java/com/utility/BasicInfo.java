/*
 * Fills a set of device, network and user fields in one call to setBasicInfo, drawing on
 * MachineInfo and NetwordUtility. The user name is kept in a static shared by all instances and
 * mirrored in the basicinfo preferences file. NativeInterface.startAcc takes an instance of this
 * class.
 */
package com.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class BasicInfo {
	public static final String PREFS_BASICINFO = "basicinfo";
	String strIMEI;
	// 手机号
	String strPhoneNumber;
	// mac地址
	String strMac;
	// 应用程序路径
	String strAppPath;
	// 手机型号
	String strModelNumber;
	// 系统版本
	String strSystemVersion;
	// IP地址
	String strIP;
	// 本机蓝牙地址
	String strBlueTooth;
	// sim序列号
	String strSimsn;
	// 运营商Id
	String strNetworkOperator;
	// 用户名
	String strUserName;
	static String globalUserName = "";
	/**
	 * 设置基本信息
	 * 
	 * @param context
	 */
	public void setBasicInfo(Context context) {
		MachineInfo mi = new MachineInfo(context);
		strAppPath = context.getApplicationContext().getFilesDir().getAbsolutePath();
		strModelNumber = mi.GetPhoneModel();
		strSystemVersion = mi.GetSystemVersion();
		strPhoneNumber = mi.GetNumber();
		strMac = NetwordUtility.getLocalMacAddress(context);
		strIMEI = mi.GetImei(strMac);
		strIP = NetwordUtility.getLocalIpAddress();
		strBlueTooth = mi.GetBlueToothAddress();
		strSimsn = mi.GetSimSerialNumber();
		strNetworkOperator = mi.GetNetworkOperator();

		SharedPreferences settings;
		settings = context.getSharedPreferences(PREFS_BASICINFO, Context.MODE_PRIVATE);
		// An empty static name is loaded from preferences, while a name already held is written
		// back, so a name given to setUserName survives restarts.
		if(globalUserName.equals("")) {
			globalUserName = settings.getString("username", "");
		}
		else {
			settings = context.getSharedPreferences(PREFS_BASICINFO, Context.MODE_PRIVATE);;
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putString("username", globalUserName);
	        editor.commit();
		}
		strUserName = globalUserName;
	}
	
	/**
	 * Takes effect only while no name is held, so the first non-empty name wins.
	 */
	public static void setUserName(String username) { 
		if(globalUserName.equals(""))
			globalUserName = username;
	}
}
