/*
 * Static helpers for launcher desktop shortcuts and for stored third-party app state. Shortcuts
 * are created and removed through launcher broadcast intents that point at SplashscreenActivity.
 * Whether one exists is checked by querying the launcher's favorites provider for the app name.
 * updateThirdAppVersionCode brings the stored type "5" apps in line with the package manager.
 */
package huawei.w3.container.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.mjet.utility.BitmapUtils;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.PackageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import huawei.w3.container.widget.GridCell;
import huawei.w3.container.widget.WorkSpaceLayout;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.utility.ToastFactory;

import java.util.List;

/**
 * Util class for container.
 * 
 */
public class ContainerUtil {

    /**
     * Create  desktop shortcut
     * 
     * @param context
     *            Current Activity
     * @param appInfo
     *            the info of app
     */
    public static void createDeskShortCut(Context context, AppInfo appInfo, WorkSpaceLayout mWorkspace) {
        // Only apps whose install status is "1" get a shortcut. Others get a toast.
        if (appInfo.getInstallStatus().equals("1")) {
            Intent shortcutIntent = new Intent();
            shortcutIntent.setClassName(context, "huawei.w3.SplashscreenActivity");
            // The AppID extra lets the splash activity know which app the shortcut opens.
            shortcutIntent.putExtra("AppID", "" + appInfo.getAppId());

            Bitmap bm = null;

            // The icon comes only from a cell present on the workspace. When there is none, bm
            // stays null and the broadcast carries no icon.
            GridCell cell = mWorkspace.searchGridCellById(appInfo.getAppId());
            if (null != cell) {
                ImageView iv = (ImageView) cell.findViewById(CR.getIdId(context, "ItemImage_grid"));
                // The height and width both come from shortcut_icon_size, so the icon is square.
                int sIconHeight = (int) context.getResources().getDimension(CR.getDimenId(context, "shortcut_icon_size"));
                            int sIconWidth = sIconHeight;
                // loadImageSync blocks the calling thread until the big icon image is loaded.
                bm = BitmapUtils.scaleBitmap(ImageLoader.getInstance().loadImageSync(
								cell.getModel().getAppBigIconUrl()), sIconWidth,
										sIconHeight);

            }
            Intent addShortcutIntent = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            addShortcutIntent.putExtra(
                    Intent.EXTRA_SHORTCUT_NAME, appInfo.getAppName());
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bm);
            // duplicate=false asks the launcher not to add a second shortcut for the same name and
            // intent.
            addShortcutIntent.putExtra("duplicate", false);
            addShortcutIntent.putExtra(
                    Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            context.sendBroadcast(addShortcutIntent);
        } else {
            ToastFactory.showToast(context, context.getString(CR.getStringsId(context, "createshortcut_tips")), Toast.LENGTH_SHORT);         	
        }
    }

    /**
     * Remove shortcut from the desktop
     * 
     */
    public static void removeDeskShortcut(Context context, AppInfo appInfo) {
        Intent shortcutIntent = new Intent();
        shortcutIntent.setClassName(context, "huawei.w3.SplashscreenActivity");
        // Removal identifies the shortcut by the app name plus the splash intent. The intent
        // carries no AppID extra.
        Intent localIntent = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        localIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        localIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,appInfo.getAppName());
        context.sendBroadcast(localIntent);
    }

    /**
     * Check whether the app has a shortcut
     * 
     * @param context
     * 
     * @param appInfo
     *            the info of app
     */
    public static boolean hasShortcut(Context context, AppInfo appInfo) {
        boolean exist = false;
        if (null == appInfo) {
            exist = false;
        } else {
            final String AUTHORITY;
            ContentResolver cr = context.getContentResolver();
            // The authority depends on the platform version: before FROYO the
            // "com.android.launcher" provider is queried, otherwise "launcher2".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                AUTHORITY = "com.android.launcher.settings";
            } else {
                AUTHORITY = "com.android.launcher2.settings";
            }
            final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                    + "/favorites?notify=true");
            // The favorites table is matched on title equal to the app name, so any row with that
            // title counts as an existing shortcut.
            Cursor c = cr.query(CONTENT_URI, new String[] { "title",
                            "iconResource" }, "title=?", new String[] { "" + appInfo.getAppName() }, null);
            if (c != null) {
                try {
                    if (c.getCount() > 0) {
                        // Returning inside try still runs the finally block, so the cursor is
                        // closed on every path.
                        return true;
                    }
                } finally {
                    c.close();
                }
            }
        }

        // This stays false when appInfo is null, the query returns null, or no row matches.
        return exist;
    }

    /**
     * Reads every stored appType "5" app. When its package is installed, localVersionCode is set
     * to the device versionCode. When it is missing, localVersionCode is cleared and the download
     * and install statuses are set to "-1".
     */
    public static void updateThirdAppVersionCode(Context context) {
        List<AppInfo> installedApps = AppInfoStore.getSingleRLAppInfoStore().selectAllAppInfos(context,
                "appType", "=", "5");
        for (AppInfo appInfo : installedApps) {
            PackageInfo packageInfo = PackageUtils.getPackageInfoByName(
                    context, appInfo.getStartPackageName());
            if (null != packageInfo) {
                String VersionCode = "" + packageInfo.versionCode;
                AppInfoStore.getSingleRLAppInfoStore().updateAppInfo(
                        context, "localVersionCode", VersionCode,
                        appInfo.getAppId());
            } else {
                AppInfoStore.getSingleRLAppInfoStore().updateAppInfo(context,
                        "localVersionCode", "", appInfo.getAppId());
                AppInfoStore.getSingleRLAppInfoStore().updateAppInfo(context,
                        "downloadStatus", "-1",
                        appInfo.getAppId());
                AppInfoStore.getSingleRLAppInfoStore().updateAppInfo(context,
                        "installStatus", "-1",
                        appInfo.getAppId());
            }

        }
    }

}
