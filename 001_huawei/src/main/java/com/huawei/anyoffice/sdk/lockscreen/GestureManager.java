/*
 * Reads and writes lock-screen gesture settings kept as strings in the KeySpace private group
 * "GESTURE", alongside an in-memory isOpenTask flag. Boolean settings are stored as "1" or "0" and
 * read back by comparing with "1", while the lock time is stored as a decimal string and parsed
 * back to a long. resetLockTimes restores both try counters, clears the open flags and stamps the
 * lock start time. setLockScreenEnable ties the per-app switch to the global policy flag and, when
 * that policy is off, opens GesturePasswordActivity through startSetGestureActivity.
 */
package com.huawei.anyoffice.sdk.lockscreen;

import android.content.Context;
import android.content.Intent;

import com.huawei.anyoffice.sdk.keyspace.KeySpace;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.ui.SDKBaseActivity;

/**
 * 此类为锁屏模块对外API
 */
public class GestureManager
{
    /**
     * Held only in memory, unlike the KeySpace items, so its value is lost when the process ends;
     * resetLockTimes sets it to false.
     */
    private static boolean isOpenTask = false;
    
    public static void setIsOpenTask(boolean isopen) {
        isOpenTask = isopen;
    }

    public static boolean getIsOpenTask() {
        return isOpenTask;
    }

    public static boolean isConfigGesture()
    {
        String str = KeySpace.getGroupItemPrivate("GESTURE", "isConfigGesture");
        Log.e("GestureManager","isConfigGesture=" + str);
        // Any value other than exactly "1", including a missing (null) item, counts as no gesture
        // configured.
        if (str == null || ! str.equals("1"))
        {
            return false;
        }
        return true;
    }

 
    public static void setGestureLockTime(long time)
    {
        // Stored as a decimal string, for example 30000 becomes "30000", which getGestureLockTime
        // parses back.
        String s = String.valueOf(time);
        KeySpace.setGroupItemPrivate("GESTURE", "lockTime", s);
        Log.e("GestureManager","appSetLockTime=" + KeySpace.getGroupItemPrivate("GESTURE", "lockTime"));
    }


    public static void resetLockTimes()
    {
        setIsOpenTask(false);
        KeySpace.setGroupItemPrivate("GESTURE", "hasAppOpenLockActivity", "0");
        // Both try counters restart at "5", and lockstart records the current time in epoch
        // milliseconds.
        KeySpace.setGroupItemPrivate("GESTURE", "gestureTryTimes", "5");
        KeySpace.setGroupItemPrivate("GESTURE", "loginPasswordTryTimes", "5");
        KeySpace.setGroupItemPrivate("GESTURE", "lockstart", String.valueOf(System.currentTimeMillis()));
    }   
 
    public static void cleanGesturePassword(boolean isloginpwd)
    {
        // With false this method changes nothing.
        if (isloginpwd) {
            KeySpace.setGroupItemPrivate("GESTURE", "isConfigGesture", "0");
            Log.e("GestureManager","clean Gesture by cleanGesturePassword:" + KeySpace.getGroupItemPrivate("GESTURE", "isConfigGesture"));
        }
    }
    
    public static long getGestureLockTime()
    {
        String gestureLockTime = KeySpace.getGroupItemPrivate("GESTURE", "lockTime");
        // Long.parseLong throws NumberFormatException when lockTime was never set (null) or is not
        // numeric.
        return Long.parseLong(gestureLockTime);
    }
    
    public static void setGlobalLockScreenEnable(boolean enable)
    {
        if(enable)
        {
            KeySpace.setGroupItemPrivate("GESTURE", "isOpenLockScreenPolicy", "1");
            Log.e("GestureManager", "OpenGlobalLockScreenPolicy  success");
        }else
        {
            KeySpace.setGroupItemPrivate("GESTURE", "isOpenLockScreenPolicy", "0");
            Log.e("GestureManager", "CloseGlobalLockScreenPolicy  success");
        }
        
    }
    
    public static void setLockScreenEnable(boolean enable)
    {
        if(enable)
        {
            // Both branches store AppOpenLockScreen as "1"; only when the global policy is not "1"
            // does it also open gesture setup from the top activity, with fixed-password and
            // cannot-back both false.
            if("1".equals(KeySpace.getGroupItemPrivate("GESTURE", "isOpenLockScreenPolicy")))
            {
               KeySpace.setGroupItemPrivate("GESTURE", "AppOpenLockScreen", "1");
               
            }else
            {
               KeySpace.setGroupItemPrivate("GESTURE", "AppOpenLockScreen", "1");
               startSetGestureActivity(SDKBaseActivity.getmTopActivity(),false,false);
            }
            
        }else
        {
           KeySpace.setGroupItemPrivate("GESTURE", "AppOpenLockScreen", "0");
        }
        
        
    }
    /**
     * Class-level synchronized; a null context returns false without launching, otherwise both
     * flags travel as the extras isFixPwd and isCannotBack.
     */
    public static synchronized boolean startSetGestureActivity(Context activity,boolean FixPwd,boolean cannotBack)
    {
        if (activity == null)
        {
            Log.i("GestureManager","startLock failed by Activity is null");
            return false;
        } 
        
        // 启动锁屏Activity
        Intent intent = new Intent();         
                               
        intent.putExtra("isFixPwd", FixPwd); 
        intent.putExtra("isCannotBack", cannotBack);             
        intent.setClass(activity, GesturePasswordActivity.class);
        activity.startActivity(intent);
        Log.i("GestureManager","startSetGestureActivity  success");
        return true;
    }
}
