package com.huawei.w3.mobile.core.utility;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.datastorage.MPPreferences;
import com.huawei.w3.mobile.core.login.mdm.utils.LocalMDMShareStorageUtils;
import com.huawei.w3.mobile.core.login.mdm.utils.MDMShareStorageUtils;
import com.huawei.w3.mobile.core.login.ui.MPLoginActivity;

import java.util.HashMap;
import java.util.Locale;

/**
 * A utils class which can be used for API call.
 */
public class MPUtils {

    /**
     * Logout callback.
     */
    public static interface LogoutCallback {
        public void onSuccess();

        public void onFail();
    }

    /**
     * open W3m login
     *
     * @param context context
     * @deprecated Use {@link #openLoginActivity(android.content.Context)} instead.
     */
    @Deprecated
    public static void openLogin(Context context) {
        openLoginActivity(context);
    }

    /**
     * open W3m login
     */
    public static void openLoginActivity(Context context) {
        reOpenLoginActivity(context);
    }

    /**
     * Starts login through a VIEW deep link rather than by class; the extras carry the source, the
     * target and the activity URI. NEW_TASK lets a non-Activity context start it, and CLEAR_TOP
     * removes activities above an existing instance.
     */
    public static void reOpenLoginActivity(Context context) {
        Intent reIntent = new Intent("android.intent.action.VIEW");
        reIntent.setData(Uri.parse("openw3m://w3m.example"));
        reIntent.putExtra("src", 0xcd);
        reIntent.putExtra("target", 0x66);
        reIntent.putExtra("uri", "activity://huawei.w3.loginactivity");
        reIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(reIntent);
    }

    /**
     * Same deep link as reOpenLoginActivity, with the target and URI of the main activity.
     */
    public static void reStartProcess(Context context) {
        Intent reIntent = new Intent("android.intent.action.VIEW");
        reIntent.setData(Uri.parse("openw3m://w3m.example"));
        reIntent.putExtra("src", 0xcd);
        reIntent.putExtra("target", 0x65);
        reIntent.putExtra("uri", "activity://huawei.w3.mainactivity");
        reIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(reIntent);
    }

    /**
     * open W3m intranet login
     */
    private static void openIntranetLoginActivity(Context context) {
        // Falls back to MPLoginActivity when no login class is configured.
        Class<?> mClass = Commons.getLoginClass();
        Intent intent = new Intent();
        if (mClass != null) {
            intent.setClass(context, mClass);
        } else {
            intent.setClass(context, MPLoginActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * get Login option for initial data.
     *
     * @return always null
     */
    public static HashMap<String, Object> getLoginOption() {
        return null;
    }

    /**
     * if w3mobile is installed, use this function to enter this w3mobile application
     */
    public static void openW3m(Context context) {
        // Does nothing when the app is not installed.
        if (Commons.isInstalledW3()) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(Commons.getAccessUriOfW3());
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    /**
     * Change system language.
     *
     * @param context  context
     * @param language such as :"en"、"zh-CN"
     */
    public static void changeSystemLanguage(Context context, String language) {
        // A null context or empty language leaves the configuration unchanged and saves nothing.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(language)) {
            return;
        }

        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();

        // "zh" maps to simplified Chinese (zh_CN). A string with a region part, such as "zh-CN",
        // is split into language and country; any other string is passed whole as the language.
        if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(language)) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            String[] parts = language.split("[-_]", 2);
            config.locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(language);
        }

        resources.updateConfiguration(config, null);
        // Saves only the language part, for example "zh" for zh_CN.
        Commons.saveLanguage(config.locale.getLanguage());
    }

    /**
     * Change system use of open proxy.
     *
     * @param flag    true when used, false when not.
     */
    public static void changeSystemUseOpenPoxy(boolean flag) {
        MPPreferences.save("mjet_preferences", "use_open_proxy", flag);
    }

    /**
     * Get proxy path
     *
     * @return proxy path
     */
    public static String getProxy() {
        return ServiceUrl.getProxy();
    }

    /**
     * get current EN name
     *
     * @param context context
     * @return EN name. Null if logout
     * @deprecated Use {@link com.huawei.w3.mobile.core.utility.Commons#getLoginENName()} instead.
     */
    @Deprecated
    public static String getCurrentENName(Context context) {
        return Commons.getLoginENName();
    }

    /**
     * get current user name
     *
     * @param context context
     * @return User name. Null if logout
     * @deprecated Please use {@link com.huawei.w3.mobile.core.utility.Commons#getUserName()} instead.
     */
    @Deprecated
    public static String getCurrentUser(Context context) {
        return Commons.getUserName();
    }

    /**
     * Clears cookies and, unless there is a login conflict, the stored user credentials.
     */
    public static void logout(boolean isLoginConflict) {
        LogTools.p("MPUtils", "[Method:logout]logout.");

        // Cookies are always cleared. On a login conflict the password, AES key and MDM data are
        // kept.
        Commons.clearCookies();
        if (!isLoginConflict) {
            Commons.clearUserPassword();
            Commons.clearAESKey();
            clearLocalUserInfo();
            clearMDMUserInfo();
        }
    }

    /**
     * clear localUserInfo
     */
    private static void clearLocalUserInfo() {
        // Local copies are blanked and the SYN flag is set to true.
        LocalMDMShareStorageUtils.setMDMPassword("");
        LocalMDMShareStorageUtils.setMDMRSAPassword("");
        LocalMDMShareStorageUtils.setMDMPasswordSYN(true);
        LocalMDMShareStorageUtils.setMDMAdDomainPassword("");
    }

    /**
     * clear MDM user info.
     */
    private static void clearMDMUserInfo() {
        // Shared MDM storage is written only after MDM init. If init is still needed, it runs on
        // its own thread, so clearing happens after logout returns; if init fails, the shared
        // values stay.
        if (MDMUtils.isInitMDM()) {
            clearUserInfoToMDM();
        } else {
            MDMUtils.initMDM(new MDMUtils.InitMDMCallBack() {
                @Override
                public void onSuccess() {
                    clearUserInfoToMDM();
                }

                @Override
                public void onFail() {
                    LogTools.e("MPUtils", "[method:clearMDMUserInfo]init MDM failed.");
                }
            });
        }
    }

    /**
     * clear MDM user info to MDM.
     */
    private static void clearUserInfoToMDM() {
        LogTools.p("MPUtils", "[method:clearUserInfoToMDM]");
        MDMShareStorageUtils.setMDMPassword("");
        MDMShareStorageUtils.setMDMRSAPassword("");
        MDMShareStorageUtils.setMDMAdDomainPassword("");
        MDMShareStorageUtils.setMDMRSAMCloudPassword("");
        MDMShareStorageUtils.setMDMPasswordSYN(true);
        MDMShareStorageUtils.setMDMMCloudPasswordSYN(true);
        MDMShareStorageUtils.setMDMLastWriteApp(Commons.getVersionName());
        MDMShareStorageUtils.setMDMDeviceId("");
        // The same timestamp is written to the shared area and to the local record, so the two
        // agree.
        long updateTime = System.currentTimeMillis();
        LocalMDMShareStorageUtils.saveMDMUpdateTimeToShareArea(updateTime);
        LocalMDMShareStorageUtils.setLastUpdateMdmTimestamp(updateTime);
    }

    /**
     * get current user number
     *
     * @return user number. Null if logout
     * @deprecated Please use {@link Commons#getCurrentUserNum()} instead.
     */
    @Deprecated
    public static String getCurrentUserNum(Context context) {
        return Commons.getCurrentUserNum();
    }

}
