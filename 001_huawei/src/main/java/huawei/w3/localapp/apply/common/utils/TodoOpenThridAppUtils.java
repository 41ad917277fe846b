/*
 * Launches another app given its start package name. openThridApp looks up the stored AppInfo for
 * that package. If the record is newest, installed and matched, with app status "1" or "3", it is
 * fired through RLAppfire. In every other case, including no record, AppFireUtility launches by
 * package name alone.
 */
package huawei.w3.localapp.apply.common.utils;

import android.content.Context;

import com.huawei.w3.appmanager.biz.AppFireUtility;
import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.utils.AppInfoStore;
import com.huawei.w3.appmanager.utils.RLAppfire;

import java.util.ArrayList;

/**
 * 跳转至其它APP中
 */

public class TodoOpenThridAppUtils
{
    
    /**
     * 跳转至其它APP中
     */
    public static void openThridApp(Context context, String startPackageName,
        String appName, String appId)
    {
        AppInfo currentAppInfo = selectAppInfo(context, startPackageName);
        
        if (currentAppInfo != null)
        {
            // All four checks must pass, and the status codes are compared as strings.
            if (currentAppInfo.isNewest()
                && (currentAppInfo.getInstallStatus().equals("1"))
                && (currentAppInfo.getMatchStatus().equals("1"))
                && (currentAppInfo.getAppStatus().equals("3") || currentAppInfo.getAppStatus()
                    .equals("1")))
            {
                RLAppfire.fire(currentAppInfo, context, null);
            }
            else
            {
                AppFireUtility.fireThirdAppByPackageName(startPackageName);
            }
        }
        else
        {
            AppFireUtility.fireThirdAppByPackageName(startPackageName);
        }
    }
    
    /**
     * When several records share the package name, only the first one returned is used. A null or
     * empty result gives null.
     */
    private static AppInfo selectAppInfo(Context context, String packageName)
    {
        AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
        
        ArrayList<AppInfo> apps = appInfoStore.selectAllAppInfos(context,
            "startPackageName", "=", packageName);
        
        if (apps != null && apps.size() > 0)
        {
            return apps.get(0);
        }
        return null;
    }
    
}
