/*
 * Collects app, device and optional user details into a JSON string and hands it, tagged with a
 * tracker type, to native code. Events are sent through native code along with a timestamp and
 * that cached string. Construction runs reFreshInfo: the policy is read first, then the info is
 * built and pushed. Subclasses pick the type and user-info flag through the protected constructor
 * and may override reFreshPolicy. send checks only the enable flag, cached at the last refresh.
 */
package com.huawei.anyoffice.sdk.tracker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.JsonObject;
import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.SDKPolicy;
import com.huawei.anyoffice.sdk.exception.UserNotAuthenticatedException;
import com.huawei.anyoffice.sdk.keyspace.DeviceIdInfo;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This class used for the trackers.
 * </p>
 * 
 *
 */
public class Tracker {

    private static Tracker mTracker;

    /**
     * Written only by reFreshPolicy; send transmits nothing while it is false.
     */
    protected boolean trackerEnable = false;

    protected boolean shouldGetUserInfo = false;

    protected String basicInfo = null;
    
    //tracker type, will communicate with c++ code
    protected int type = 0;

    protected static final String PACKAGENAME = "packagename";

    protected static final String DEVICEID = "deviceid";

    protected static final String DEVICEINFO = "deviceinfo";
    
    protected static final String OS = "os";

    protected static final String SDKVERSION = "sdkversion";
    
    protected static final String VERSION = "version";
    
    protected static final String USERNAME = "username";
    
    protected static final String TIMEZONE = "zone";
    
    /**
     * Base tracker: type 0, no user info.
     */
    protected Tracker() {
        reFreshInfo();
    }

    /**
     * For subclasses: the type and user-info flag are set before the info is first built and sent.
     */
    protected Tracker(int type, boolean shouldGetUserInfo) {
        this.type = type;
        this.shouldGetUserInfo = shouldGetUserInfo;
        reFreshInfo();
    }
    
    protected void reFreshPolicy() {
        try {
            trackerEnable = SDKPolicy.getInstance().trackerEnable();
        } catch (UserNotAuthenticatedException e) {
            e.printStackTrace();
        }
    }
    /**
     * If the SDK app context is missing, createBasicInfo returns null. The method then returns
     * early, so basicInfo and the native copy keep their previous values.
     */
    protected void reFreshInfo() {
        reFreshPolicy();
        JsonObject basic = createBasicInfo();
        if (basic == null) {
            return;
        }
        
        // The username is added only when login user info exists, but the device id is added
        // whenever the flag is set.
        if (shouldGetUserInfo) {
            LoginParam.UserInfo userinfo = LoginAgent.getInstance().getUserInfo();
            if(userinfo != null) {
                String username = userinfo.userName;
              basic.addProperty(USERNAME, username);
            }
            
            String deviceid = DeviceIdInfo.getDeviceId();
            basic.addProperty(DEVICEID, deviceid);
        }
        setBasicInfo(basic.toString());
    }

    /**
     * Caches the string for send and pushes it to native code with this tracker's type.
     */
    protected void setBasicInfo(String info) {
        basicInfo = info;
        nativeSetBasicInfo(basicInfo, type);
    }

    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss using SimpleDateFormat's default time zone,
     * with a new formatter on each call.
     */
    protected String getUTCTime() {
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = myFmt2.format(new Date());
        return date;
    }

    public static Tracker getTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }

    /**
     * Acts only on the base singleton from getTracker, not on SecTracker. Passing false clears the
     * flag without rebuilding, so the cached info keeps any username until the next refresh.
     */
    public static void shouldGetUserInfo(boolean shouldGegt) {
        getTracker().shouldGetUserInfo = shouldGegt;
        if(shouldGegt) {
            getTracker().reFreshInfo();
        }
    }
    
    public void send(Event event) {
        if (trackerEnable) {
            String time = getUTCTime();
            // Sends the enable state and basic info cached at the last refresh, with the event's
            // toString as the payload.
            nativeSend(time, basicInfo, event.toString(), type);
        }
    }

    public boolean getEnable() {
        Log.e("SDK", " getenable=" + trackerEnable);
        return trackerEnable;
    }

    protected static JsonObject createBasicInfo() {

        JsonObject job = new JsonObject();
        Context context = SDKContext.getInstance().getAppContext();
        if (context == null) {
            Log.e("SDK", "Tracker: init failed ,sdk not inited");
            job = null;
        } else {
            String packageName = context.getPackageName();
            String model = android.os.Build.MANUFACTURER + " " + Build.MODEL;
            String os = Build.VERSION.RELEASE;
            String anyofficesdkversion = SDKContext.getInstance().getVersion();
            
            String version = null;
            // If the package lookup fails, version stays null and is added as a JSON null.
            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                version = info.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            job.addProperty(PACKAGENAME, packageName);
            job.addProperty(DEVICEINFO, model);
            job.addProperty(OS, os);
            job.addProperty(SDKVERSION, anyofficesdkversion);
            job.addProperty(VERSION, version);
            
            // Integer division of the raw offset in milliseconds, excluding daylight saving. For
            // example, +5:30 is 19800000 ms, which gives 5.
            int timezone = Calendar.getInstance().get(Calendar.ZONE_OFFSET)/3600000;
            job.addProperty(TIMEZONE, timezone);
        }
        return job;

    }

    private native void nativeSend(String time, String basic, String event, int trackerType);
    
    protected native void nativeSetBasicInfo(String basic, int trackerType);
}
