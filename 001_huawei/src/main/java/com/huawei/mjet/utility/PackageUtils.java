/*
 * Adds a lookup of an installed application's ApplicationInfo with its meta-data, and an installed
 * check that uses the inherited package info lookup.
 */
package com.huawei.mjet.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用包工具类（MJet）：沿用当前框架的包工具，另加以调用方 Context 查询的形式
 */
public class PackageUtils extends com.huawei.w3.mobile.core.utility.PackageUtils {

    private static final String LOG_TAG = PackageUtils.class.getSimpleName();

    /**
     * 已安装应用的 ApplicationInfo（含 meta-data）；未安装时返回 null
     */
    public static ApplicationInfo getApplicationInfoByName(Context context, String packageName) {
        // An empty or null name returns null without querying the package manager.
        if (StringUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            // GET_META_DATA is needed for the returned info to carry the manifest meta-data
            // Bundle.
            return context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogTools.d(LOG_TAG, "package not installed: " + packageName);
            return null;
        }
    }

    /**
     * 应用是否已安装
     */
    public static boolean isPackageIntalled(Context context, String packageName) {
        // True exactly when the inherited getPackageInfoByName returns non-null.
        return getPackageInfoByName(context, packageName) != null;
    }
}
