package com.huawei.anyoffice.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.anyoffice.sdk.CommonErrorCode;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.login.LoginErrorCode;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Helpers of the SDK's screens. Pictures are read from the app's assets under "drawable/".
 */
public final class Utils {
    private static final String TAG = "SDKUtils";

    private Utils() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static void showToast(Context context, String text, int duration) {
        if (context != null && text != null) {
            Toast.makeText(context, text, duration).show();
        }
    }

    /** "pad" on large screens, else "phone". */
    public static String getDeviceType(Context context) {
        int layout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return layout >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }

    /** The activity in front, as the SDK screens record it; null when none. */
    public static Activity getGlobleActivity() {
        return SDKBaseActivity.getmTopActivity();
    }

    public static String getHostFromUrl(String url) {
        if (url == null) {
            return null;
        }
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        return host == null ? url : host;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Drawable getDrawable(Context context, String name) {
        return getDrawable(context, name, 0);
    }

    /**
     * The asset picture as a drawable. inDensity is the density the picture was drawn for (0:
     * the screen's own, no scaling). null when the asset is missing.
     */
    public static Drawable getDrawable(Context context, String name, int inDensity) {
        InputStream in = null;
        try {
            in = context.getAssets().open("drawable/" + name);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            if (inDensity > 0) {
                opts.inDensity = inDensity;
                opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            Log.e(TAG, "no drawable asset " + name);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing more to do
                }
            }
        }
    }

    public static void setImageViewPhoto(Context context, ImageView view, String name) {
        Drawable d = getDrawable(context, name);
        if (d != null) {
            view.setImageDrawable(d);
        }
    }

    /** The text shown for a sign-in or SDK error code. */
    public static String getErrorDiscription(int errorCode) {
        boolean zh = Locale.getDefault().getLanguage().startsWith("zh");
        switch (errorCode) {
            case LoginErrorCode.LOGIN_OK:
                return zh ? "登录成功" : "Login succeeded";
            case LoginErrorCode.LOGIN_ERR_NETWORK:
                return zh ? "网络错误，请检查网络连接" : "Network error. Check the network connection";
            case LoginErrorCode.LOGIN_ERR_PASSWORD:
                return zh ? "用户名或密码错误" : "Incorrect user name or password";
            case LoginErrorCode.LOGIN_ERR_APP_NOTAUTH:
                return zh ? "应用未认证" : "The app is not authorized";
            case LoginErrorCode.LOGIN_LONG_TIME_OFFLINE:
                return zh ? "长时间离线，请重新登录" : "Offline for too long. Log in again";
            case LoginErrorCode.ANYOFFICE_ERROR_ANYOFFICE_NOT_INSTALLED:
                return zh ? "未安装AnyOffice" : "AnyOffice is not installed";
            case CommonErrorCode.ANYOFFICE_ERROR_COMMON_UNINITIALIZED:
                return zh ? "SDK未初始化" : "The SDK is not initialized";
            case CommonErrorCode.ANYOFFICE_ERROR_COMMON_INVALID_PARAMETER:
                return zh ? "参数非法" : "Invalid parameter";
            case CommonErrorCode.ANYOFFICE_ERROR_COMMON_REQUIRE_USERAUTHEN:
                return zh ? "用户身份校验失败" : "User authentication failed";
            case CommonErrorCode.ANYOFFICE_ERROR_COMMON_REQUIRE_GET_POLICY:
                return zh ? "获取策略失败" : "Failed to get the policy";
            case CommonErrorCode.ANYOFFICE_ERROR_COMMON_REQUIRE_LOGIN:
                return zh ? "登录失败" : "Login failed";
            case CommonErrorCode.ANYOFFICE_ERROR_COMMON_GATEWAY_EXCEPTION:
                return zh ? "连接网关失败" : "Failed to connect to the gateway";
            default:
                return (zh ? "未知错误：" : "Unknown error: ") + errorCode;
        }
    }
}
