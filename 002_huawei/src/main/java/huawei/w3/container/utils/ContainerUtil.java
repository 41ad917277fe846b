/*
 * Helpers for the app grid: they add and remove launcher shortcuts for an app, check whether a
 * shortcut exists, and read and write the saved nine-grid index. Creating a shortcut first loads
 * the app's big icon as a bitmap with Glide, falling back to a bundled default icon when loading
 * fails. The icon is then scaled and sent with the launcher's install-shortcut broadcast. The
 * shortcut launches the host's splash activity with the app's access URL, and every broadcast is
 * sent from the host context rather than the caller's context.
 */
package huawei.w3.container.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.huawei.w3.mobile.core.utility.BitmapUtils;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.utility.AppUtility;
import huawei.w3.container.widget.GridCell;
import huawei.w3.container.widget.WorkSpaceLayout;
import huawei.w3.meapstore.R;

public class ContainerUtil {
    /**
     * Only apps whose install status is "1" get a shortcut, and others see a toast. The icon URL
     * comes from the grid cell found by app id, not from the passed AppInfo, so if the workspace
     * has no cell for the app nothing happens and no message is shown.
     */
    public static void createDeskShortCut(final Context context, final AppInfo appInfo, WorkSpaceLayout mWorkspace) {
        if (appInfo.getInstallStatus().equals("1")) {
            GridCell cell = mWorkspace.searchGridCellById(appInfo.getAppId());
            if (null != cell) {
                // Glide loads the icon asynchronously, so the shortcut is created later in one of
                // the two callbacks, never during this call.
                Glide.with(context).load(cell.getModel().getAppBigIconUrl()).asBitmap()
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                createShortCut(context, resource, appInfo);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // When the icon fails to load, the bundled default drawable is
                                // decoded so that the shortcut is still created.
                                createShortCut(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.store_office_default),
                                        appInfo);
                                LogTools.p("createDeskShortCut, load bundle icon failed !");
                            }
                        });
            }
        } else {
            Toast.makeText(context, context.getString(R.string.createshortcut_tips), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same icon loading as createDeskShortCut, but with no install-status check and with
     * the URL taken straight from the given AppInfo.
     */
    public static void createShortCur(final Context mContext, final AppInfo mAppInfo) {

        Glide.with(mContext).load(mAppInfo.getAppBigIconUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                createShortCut(mContext, resource, mAppInfo);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                createShortCut(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.store_office_default),
                        mAppInfo);
                LogTools.p("createDeskShortCut, load bundle icon failed !");
            }
        });
    }

    /**
     * create shortcut
     *
     * @param context
     * @param resource
     * @param appInfo
     */
    private static void createShortCut(Context context, Bitmap resource, AppInfo appInfo) {
        int sIconHeight;
        int sIconWidth;
        // The icon is scaled to a square whose side is the shortcut_icon_size dimension, truncated
        // to whole pixels.
        sIconHeight =
                (int) context.getResources().getDimension(R.dimen.shortcut_icon_size);
        sIconWidth = sIconHeight;
        resource = BitmapUtils.scaleBitmap(resource, sIconWidth, sIconHeight);
//      创建快捷方式要创建两个intent，第一个intent表示点击快捷方式时后续操作的intent，第二个intent用于创建快捷方式
        Intent addIntent = new Intent(Intent.ACTION_VIEW);
        // The launch intent targets the host's splash activity by class name, with NEW_TASK and
        // CLEAR_TOP so that it starts in its own task and clears anything above an existing
        // instance.
        addIntent.setClassName(AppUtility.getHostContext(), "huawei.w3.welcome.W3SplashScreenActivity");
        addIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The splash screen receives the app's access URL as "uri", along with fixed "src" and
        // "target" codes.
        addIntent.putExtra("uri", getURI(appInfo));
        addIntent.putExtra("src", 202);
        addIntent.putExtra("target", 103);

        // The second intent is the launcher's install broadcast, carrying the name, the scaled
        // icon and the launch intent.
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appInfo.getAppName());
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, resource);
        // "duplicate" set to false asks the launcher not to add a second shortcut with the same
        // name and intent.
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, addIntent);
        AppUtility.getHostContext().sendBroadcast(shortcutIntent);
    }

    private static String getURI(AppInfo appInfo) {
        return appInfo.getAccessUrl();
    }

    /**
     * remove shortcut
     */
    public static void removeDeskShortcut(Context context, AppInfo appInfo) {
        // Removal identifies the shortcut by its name and by a launch intent aimed at the splash
        // activity; unlike the install intent, it carries no extras or flags.
        String title = appInfo.getAppName();
        Intent removeIntent = new Intent(Intent.ACTION_VIEW);
        removeIntent.setClassName(AppUtility.getHostContext(), "huawei.w3.welcome.W3SplashScreenActivity");
        //创建移除逻辑的Inetnt
        Intent shortcutIntent = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        //携带intent
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, removeIntent);
        //携带快捷方式的名称
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        AppUtility.getHostContext().sendBroadcast(shortcutIntent);
    }

    /**
     * is shortcut exits
     *
     * @return true\false
     */
    public static boolean hasShortcut(Context context, AppInfo appInfo) {
        boolean isInstallShortcut = false;
        if (appInfo != null) {
            ContentResolver cr = context.getContentResolver();
            // Queries the launcher's favorites provider for a row titled with the app's name,
            // using the older launcher authority below SDK 8 and the launcher2 one after that. It
            // returns false for a null app, a null cursor or no matching row.
            final String AUTHORITY;
            if (Build.VERSION.SDK_INT < 8) {
                AUTHORITY = "com.android.launcher.settings";
            } else {
                AUTHORITY = "com.android.launcher2.settings";
            }
            final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                    + "/favorites?notify=true");
            Cursor c = cr.query(CONTENT_URI, new String[]{"title", "iconResource"}, "title=?",
                    new String[]{appInfo.getAppName() + ""}, null);
            if (c != null && c.getCount() > 0) {
                isInstallShortcut = true;
            }
        }
        return isInstallShortcut;
    }

    /**
     * 获取九宫格样式缓存值
     */
    public static int getNineScreenToSnap(Context context) {
        SharedPreferences mPreferences;
        int nineScreenIndex = 0;
        mPreferences = context.getSharedPreferences(ContainerContant.SHARED_FILE_NAME,
                Context.MODE_PRIVATE);
        // Returns 0 when nothing has been saved yet.
        nineScreenIndex = mPreferences.getInt("nineScreen", 0);
        return nineScreenIndex;
    }

    /**
     * 设置九宫格样式缓存值
     *
     * @param nineScreenIndex
     */
    public static void setNineScreenToSnap(Context context, int nineScreenIndex) {
        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences(ContainerContant.SHARED_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("nineScreen", nineScreenIndex);
        // commit writes synchronously, so getNineScreenToSnap sees the new value as soon as this
        // returns.
        editor.commit();
    }
}
