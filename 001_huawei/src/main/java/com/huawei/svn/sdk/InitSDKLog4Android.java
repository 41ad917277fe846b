/*
 * Sets up the Log4Android library once, when the class loads, and then forwards interface-call
 * records to it. The constructor initialises logging into a directory on external storage. Only if
 * that succeeds does it set file limits and an upload endpoint, register the callback, set the
 * send strategy and start mobile logging. logInfo and logError stamp the response time as the
 * current time and pass fixed placeholder fields along with the caller's values. Every failure is
 * written to the Android log and swallowed.
 */
package com.huawei.svn.sdk;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import com.huawei.esdk.log4Android.Log4Android;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
class InitSDKLog4Android {
    private final static String PRODUCT = "eSDK-BYOD-API-Android";

    private final static String SDK_LOG_FILE = "eSDK_BYOD_API_log";

    private final static String TAG = "InitSDKLog4Android";

    private final static String FORMAT = "yyyy-MM-dd HH:mm:ss SSS";

    private static boolean logInited = false;

    /**
     * Built eagerly during class initialisation, so the constructor runs the first time
     * getInstance is reached.
     */
    private static InitSDKLog4Android initSDKLog4Android = new InitSDKLog4Android();

    private InitSDKLog4Android() {
        try {

            if (logInited) {
                Log4Android.getInstance().logUnInit(PRODUCT);

            }

            String logPath = Environment.getExternalStorageDirectory()
                    .toString() + File.separator + SDK_LOG_FILE + File.separator;

            // A return of 0 is the only value treated as success. Any other code skips all further
            // configuration and leaves logInited false.
            int ret = Log4Android.getInstance().logInit(PRODUCT, "", new int[] {
                    0, 0, 0 }, logPath);
            if (ret == 0) {
                int[] sizes = { 10240, 10240, 10240 };
                int[] nums = { 10, 10, 10 };
                String serverPath = "esdk-log.example:9086";
                String logUploadUrl = "/esdkom/log/upload";
                // The size and count arrays are passed through unchanged. The remaining steps run
                // only if this also returns 0.
                ret = Log4Android.getInstance().setLogProperty(PRODUCT, sizes,
                        nums, serverPath, logUploadUrl);
                if (ret == 0) {

                    Log4Android.getInstance().setCallBackMethod();

                    Log4Android.getInstance().setSendLogStrategy(
                            0,
                            2,
                            "esdk-log.example:9086");
                    Log4Android.getInstance().initMobileLog(PRODUCT);
                } else {
                    Log.e(TAG, "Log4Android setLogProperty error:" + ret);
                }
                // Set after a successful logInit even when setLogProperty failed. The flag
                // therefore means initialised, not fully configured.
                logInited = true;
            } else {
                Log.e(TAG, "Log4Android init error:" + ret);
            }

        } catch (Exception e) {
            // The exception is swallowed, so the instance still exists. Later logging calls reach
            // Log4Android however far setup got.
            Log.e(TAG, "" + e.getMessage());
            e.printStackTrace();
        }

    }

    static InitSDKLog4Android getInstance() {
        return initSDKLog4Android;
    }

    void logInfo(String interfaceType, String interfaceName, String reqTime,
            String inputParams) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe and these methods
        // may run concurrently.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
        String RespTime = sdf.format(new Date());
        try {
            // Success records carry the fixed result code "0" in the position where logError
            // passes the caller's errorCode.
            Log4Android
                    .getInstance()
                    .logInterfaceInfo(PRODUCT, "1", interfaceType,
                            interfaceName, "", "", "", reqTime, RespTime,
                            "0", inputParams);
        } catch (Exception e) {
            Log.e("SDKLog4Android", "" + e.getMessage());
            e.printStackTrace();
        }
    }

    void logError(String interfaceType, String interfaceName, String reqTime,
            String errorCode, String inputParams) {

        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
        String RespTime = sdf.format(new Date());
        try {

            Log4Android
                    .getInstance()
                    .logInterfaceError(PRODUCT, "1", interfaceType,
                            interfaceName, "", "", "", reqTime, RespTime,
                            errorCode, inputParams);
        } catch (Exception e) {

            Log.e("SDKLog4Android", "" + e.getMessage());
            e.printStackTrace();
        }

    }

}
