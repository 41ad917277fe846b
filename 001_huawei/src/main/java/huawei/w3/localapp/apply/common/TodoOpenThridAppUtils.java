/*
 * Opens another app from its local install record, or sends the user to that app's store detail
 * page when there is no usable install. The package name selects the record, and the server app id
 * is only used for the store page.
 */
package huawei.w3.localapp.apply.common;

import android.content.Context;
import android.content.Intent;

import huawei.w3.meapstore.AppDetailActivity;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.utility.RLAppfire;

import java.util.ArrayList;

public class TodoOpenThridAppUtils {
    public static void openThridApp(Context context,String packageName,String appName,String appIdOnMjetServer){
        AppInfo appInfo = selectAppInfo(context, packageName);
        if (appInfo == null) {
            // 没有安装该应用，则跳转到mec应用商店安装
            Intent i = new Intent();

            i.setClass(context, AppDetailActivity.class);
            i.putExtra("appID", appIdOnMjetServer);

            context.startActivity(i);
        } else {
            // The app is launched only when all four checks pass: newest version, install status
            // "1", match status "1", and app status "1" or "3". Any other combination goes to the
            // store page.
            if (appInfo.isNewest() && appInfo.getInstallStatus().equals("1")
                    && appInfo.getMatchStatus().equals("1") && (appInfo.getAppStatus().equals("3") || appInfo.getAppStatus().equals("1")) ) {
                RLAppfire.fire(appInfo, context, null);
            } else {
                // 没有正确安装该应用，则跳转到mec应用商店安装
                Intent i = new Intent();

                i.setClass(context, AppDetailActivity.class);
                i.putExtra("appID", appIdOnMjetServer);
                context.startActivity(i);
            }
        }
    }

    private static AppInfo selectAppInfo(Context context, String packageName){
        AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
        // Records are matched by exact equality on startPackageName; if several match, the first
        // one returned is used, and an empty or null result counts as not installed.
        ArrayList<AppInfo> appInfos = appInfoStore.selectAllAppInfos(context, "startPackageName", "=", packageName);
        if(appInfos == null || appInfos.size() <= 0){
            return null;
        }else{
            return appInfos.get(0);
        }
    }
}
