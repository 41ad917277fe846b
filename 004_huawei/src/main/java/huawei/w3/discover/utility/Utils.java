/*
 * Static helpers for screen-size conversion, app and network state checks, browser and toast
 * display, and saving settings. There is no instance state; each call reads what it needs from the
 * given Context or from the application context. Settings are stored in two ways. The first-login
 * flag and the IM proxy address and on/off status are read and written directly in the private
 * SharedPreferences file "w3s_preferences". Crash capture, cache, to-do cache and general proxy
 * settings are handed straight to RLUtility.
 */
package huawei.w3.discover.utility;

import huawei.w3.utility.RLUtility;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.FileUtils;

import huawei.w3.discover.DiscoverApp;

import java.io.File;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class Utils {

    /**
     * matches() must cover the whole string, so this needs a letter followed by at least one word
     * character. "a1_" passes, while "a" (too short) and "1a" fail. A null argument throws
     * NullPointerException.
     */
    public static boolean isStartWithChar(String str) {
        String regStr = "[a-zA-Z]\\w+";
        boolean result = str.matches(regStr);
        return result;
    }

    /**
     * Adding 0.5 before the cast rounds positive results to the nearest pixel. At density 1.5,
     * 3dip gives 4.5 + 0.5 = 5.0, which becomes 5. Negative values are truncated toward zero.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 获取图片保存路径
     * 
     * @return
     */
    public static String getImageDir() {
        StringBuilder path = new StringBuilder();
        // Both branches return a path ending in "/image/". On the SD card branch, the directory is
        // created and given mode "070" only when it did not already exist. The other branch
        // creates no directory here.
        if (FileUtils.isSDCardAvailable()) {
            path.append(FileUtils.getSDCardPath()).append("w3_mobile/image/");
            File dir = new File(path.toString());
            if (!dir.exists()) {
                dir.mkdirs();
                FileUtils.chmodFile(path.toString(), "070");
            }
        } else {
            path.append(FileUtils.getMobileFilePath(DiscoverApp.getInstance().getBaseContext(), "070")).append("/w3_mobile/image/");
        }
        return path.toString();
    }

    public static boolean isTopActivity(Context context) {
        boolean isTopActivity = false;
        String packageName = context.getApplicationInfo().packageName;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is requested. The check is true when that task's top
        // activity belongs to this application's package.
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
        if (rti != null && rti.size() > 0 && packageName.equals(rti.get(0).topActivity.getPackageName())) {
            isTopActivity = true;
        }
        return isTopActivity;
    }

    public static boolean isMobileNetworkAvailable(Context context) {
        ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
        // Any active network in the CONNECTED state counts, whatever its type. A device with no
        // active network returns false.
        return networkInfo != null && NetworkInfo.State.CONNECTED.equals(networkInfo.getState());
    }

    /**
     * 解注册
     * 
     * @param context
     * @param receiver
     */
    public static void unRegistBroatBroadcastReciver(Context context, BroadcastReceiver receiver) {
        // A null context or receiver makes this a no-op. The platform throws
        // IllegalArgumentException for a receiver that is not registered, and that case is not
        // guarded here.
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * 简单方便的显示Toast信息，短display
     * 
     * @param context
     * @param msg
     */
    public static void showToast(Context context, String msg) {
        // A null context, or a null or empty message, shows nothing.
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void openBrowser(Context context, String url) {
        // The URL is parsed as given, with no scheme check. startActivity throws
        // ActivityNotFoundException when nothing can handle the intent.
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse(url));
        context.startActivity(it);
    }

    public static String getAppVersionName(Context context) {
        // Returns "" when the package lookup throws. The exception is printed, not rethrown.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean isFirstLoginApp() {
        SharedPreferences sp = Commons.getApplicationContext().getSharedPreferences("w3s_preferences", Context.MODE_PRIVATE);
        // The flag reads true until saveFirstLoginApp has stored a value under "first_login".
        return sp.getBoolean("first_login", true);
    }

    public static void saveFirstLoginApp(boolean isFirstLogin) {
        SharedPreferences.Editor editor = Commons.getApplicationContext().getSharedPreferences("w3s_preferences", Context.MODE_PRIVATE).edit();
        editor.putBoolean("first_login", isFirstLogin);
        // commit() writes synchronously, and its boolean result is ignored.
        editor.commit();
    }

    /**
     * 获取是否捕获crash，true为捕获
     * 
     * @param context
     * @return
     */
    public static boolean getSendException(Context context) {
        // The crash-capture, cache, to-do cache and general proxy methods below keep no logic of
        // their own. Each passes its arguments directly to RLUtility.
        return RLUtility.getSendException(context);
    }

    /**
     * 保存是否捕获crash
     * 
     * @param context
     */
    public static void saveSendException(Context context, boolean isSend) {
        RLUtility.saveSendException(context, isSend);
    }

    /**
     * 获取缓存配置
     * 
     * @param context
     * @return
     */
    public static int getCacheConfig(Context context) {
        return RLUtility.getCacheConfig(context);
    }

    /**
     * 保存缓存配置
     * 
     * @param context
     */
    public static void saveCacheConfig(Context context, int value) {
        RLUtility.saveCacheConfig(context, value);
    }

    /**
     * 清除缓存
     * 
     * @param context
     */
    public static void clearCahce(Context context) {
        RLUtility.clearCache(context);
    }

    public static void clearToDoCache(Context context) {
        RLUtility.clearElectronFlow(context);
    }

    /**
     * 保存proxy
     * 
     * @param context
     * @param proxy
     */
    public static void saveProxy(Context context, String proxy) {
        RLUtility.saveProxy(context, proxy);
    }

    /**
     * 保存是否使用代理
     * 
     * @param context
     * @param status
     */
    public static void saveProxyOpenStatus(Context context, boolean status) {
        RLUtility.saveProxyOpenStatus(context, status);
    }

    /**
     * 获取是否使用代理状态
     * 
     * @param context
     * @return
     */
    public static boolean getProxyOpenStatus(Context context) {
        return RLUtility.getProxyOpenStatus(context);
    }
    
    
    public static boolean getIMProxyStatus(Context context) {
        // Uses the same "w3s_preferences" file as the first-login flag, but through the caller's
        // context. Status defaults to false and the proxy address to "" until saved.
        SharedPreferences sp = context.getSharedPreferences("w3s_preferences", Context.MODE_PRIVATE);
        boolean isProxy = sp.getBoolean("w3s_im_status", false);
        return isProxy;
    }

    /**
     * 对外提供获取默认IM代理方法
     * 
     * @param context
     * @return
     */
    public static String getIMProxy(Context context) {
        SharedPreferences sp = context.getSharedPreferences("w3s_preferences", Context.MODE_PRIVATE);
        String proxy = sp.getString("w3s_im_proxy", "");
        return proxy;
    }

    /**
     * 对外提供保存默认IM代理方法
     * 
     * @param context
     * @param proxy
     */
    public static void saveIMProxy(Context context, String proxy) {
        SharedPreferences sp = context.getSharedPreferences("w3s_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("w3s_im_proxy", proxy);
        ed.commit();
    }

    /**
     * 对外提供保存IM代理状态方法
     * 
     * @param context
     * @param status
     */
    public static void saveIMProxyStatus(Context context, boolean status) {
        SharedPreferences sp = context.getSharedPreferences("w3s_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("w3s_im_status", status);
        ed.commit();
    }

}
