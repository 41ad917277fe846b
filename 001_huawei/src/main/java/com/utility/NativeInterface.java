/*
 * Loads four native libraries when the class initializes, dependencies before the main one,
 * because the native methods below resolve against them.
 */
package com.utility;

public class NativeInterface {
	private static final String LIBRARY_SO_NAME = "ByodAccController";
	private static String strAppPath = "";
	
	static {
		System.loadLibrary("gnustl_shared");
        System.loadLibrary("log4cplus");
        System.loadLibrary("ByodAccShared");
        System.loadLibrary(LIBRARY_SO_NAME);
	}
	
	// 开启acc进程
	public static native void startAcc(BasicInfo basicInfo);

	
	public static native void sendMsg(String strMsg);
	
}
