/*
 * Blocks screenshots of an activity by adding FLAG_SECURE to its window, then logs the call; if
 * the activity has no window, only the log line runs.
 */
package com.huawei.svn.sdk.screenshort;

import android.app.Activity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class SDKScreenShort
{
    private static String TAG = "SDKScreenShort";

    public static void SVN_API_ScreenShot_Disable(Activity instance)
    {
        Window win = instance.getWindow();
        
        if(null != win)
        {
            win.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        
        Log.d(TAG, " SVN_API_ScreenShot_Disable ");

    }

}
