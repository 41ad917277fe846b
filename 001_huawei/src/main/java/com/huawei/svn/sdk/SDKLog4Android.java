/*
 * Public static entry point for interface logging. It loads the native Log4Android library,
 * obtains the shared InitSDKLog4Android instance and forwards info and error records to it.
 * Callers can use getSimpleDateFormat to produce a reqTime string in the same pattern used for
 * response times.
 */
package com.huawei.svn.sdk;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class SDKLog4Android {
    private final static String FORMAT = "yyyy-MM-dd HH:mm:ss SSS";

    private static InitSDKLog4Android initSDKLog4Android;

    /**
     * A compile-time constant. Changing it to false turns both logging methods into no-ops.
     */
    private static final boolean LOG_SHOW = true;

    static {

        try {
            // Loaded before getInstance, whose first call runs the InitSDKLog4Android constructor
            // and so calls into Log4Android.
            System.loadLibrary("Log4Android");
            initSDKLog4Android = InitSDKLog4Android.getInstance();

        } catch (Exception e) {

            Log.e("SDKLog4Android", "" + e.getMessage());
            e.printStackTrace();
        }

    }

    public static void logInfo(String interfaceType, String interfaceName,
            String reqTime, String inputParams) {

        if(LOG_SHOW){
            initSDKLog4Android.logInfo(interfaceType,interfaceName,reqTime,inputParams);
        }
        
    }

    public static void logError(String interfaceType, String interfaceName,
            String reqTime, String errorCode, String inputParams) {

        if(LOG_SHOW){
            initSDKLog4Android.logError(interfaceType, interfaceName, reqTime, errorCode, inputParams);
        }
    }

    public static String getSimpleDateFormat(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
        // A null date is replaced by the current time, so the result is always a formatted
        // timestamp.
        String reqTime = sdf.format(date != null ? date : new Date());
        return reqTime;
    }

}
