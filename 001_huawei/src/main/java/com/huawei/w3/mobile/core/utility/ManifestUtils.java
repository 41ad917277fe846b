package com.huawei.w3.mobile.core.utility;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.huawei.w3.mobile.core.system.Environment;

public class ManifestUtils {
    /**
     * Get the value of the "name" attribute put in the application/meta-data element of the w3mobile package's
     * AndroidManifest.xml
     *
     * @param appContext The context from which this method is called; only an Application context is looked up
     * @param name       The value of "android:name" attribute of application/meta-data element
     * @return String the value under "android:name", or "" if it can't be read
     */

    public static String getApplicationMetaData(Context appContext, String name) {
        if (appContext == null) {
            return "";
        }
        String versionName = "";
        try {
            // Any context that is not an Application returns "" without a lookup. Metadata is read
            // from the w3mobile package, not from the caller's package.
            if (appContext instanceof Application) {
                ApplicationInfo appInfo = appContext.getPackageManager()
                        .getApplicationInfo(Environment.getW3mobilePackageName(), PackageManager.GET_META_DATA);
                // A missing key gives null from Bundle.getString, not "".
                return appInfo.metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogTools.e("ManifestUtils", "Get meta data failed.");
        }
        return versionName;
    }
}
