package com.huawei.w3.mobile.core.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * Installed packages: look-up, install and uninstall through the system installer.
 */
public class PackageUtils {

    private static final String LOG_TAG = PackageUtils.class.getSimpleName();

    /**
     * @return the package's info, or null when it is not installed
     */
    public static PackageInfo getPackageInfoByName(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return the application info, or null when the package is not installed
     */
    public static ApplicationInfo getApplicationInfoByName(String packageName) {
        if (packageName == null) {
            return null;
        }
        try {
            return Commons.getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isPackageIntalled(String packageName) {
        return getPackageInfoByName(Commons.getApplicationContext(), packageName) != null;
    }

    /**
     * Hands the apk to the system installer.
     */
    public static void installPackage(Context context, File apkFile) {
        LogTools.p(LOG_TAG, "[Method:installPackage] " + apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void installPackage(Context context, String apkPath) {
        installPackage(context, new File(apkPath));
    }

    /**
     * Asks the system to remove the package named by the "package:" uri.
     */
    public static void uninstallPackage(Context context, Uri packageUri) {
        Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
