/*
 * Static helpers that let an app read its configuration, identify the device, handle credentials
 * and cooperate with a separate companion client whose package is chosen by getW3PackageName. Most
 * cookie and AES-key routines branch on AppConfiguration's associate-with-W3 mode: "force" routes
 * to MPIntranetUniteLoginManager, and other modes route to MPIntranetLoginManager. Device identity
 * flows from getPhoneUid to getUUID and then to either the companion's shared device id or a local
 * id, which is cached under Contant.UUID_NAME in mjet_preferences. getIMAuthInfo combines the
 * device id, the encrypted user name, the saved password, the RSA-key flag and the version into
 * one JSON string. The three modal dialogs about the companion client each end the app through
 * exit.
 */
package com.huawei.mjet.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.mjet.app.IApplication;
import com.huawei.mjet.app.MPApplication;
import com.huawei.mjet.app.MPFrontiaApplication;
import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.datastorage.MPPreferences;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.login.multiform.intranet.unite.MPIntranetUniteLoginManager;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginUserInfo;
import com.huawei.mjet.login.share.MPSharedClientInfo;
import com.huawei.mjet.login.share.MPSharedUtils;
import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Locale;

import org.apache.http.HttpResponse;

public class Commons {

    /**
     * W3客户端没有安装
     */
    public static final int W3CLIENT_NOT_INSTALLED = -1;
    /**
     * 与W3客户端版本号设置不一致
     */
    public static final int W3CLIENT_MATCH_FALSE = 0;
    /**
     * 与W3客户端版本号设置一致
     */
    public static final int W3CLIENT_MATCH_TRUE = 1;

    /**
     * Appended by getKnow to the string passed in, and the result is used in getUserNameRSAEncrypt
     * as the RSA public key.
     */
    private static final String encryptkey =
            "JW/eTrT8Hrx/fUvPcgeCoGqP8czJkFy2/XtDfWzaQJ1crPZTU/jGPPUIYeG7bWM61UHsMvDFos8F/RJhnreYML52MwRE55aD8AC0UOs0UxGBtT0ByG874qM8nOanN2Ho"
                    + "my/hsJjj/HzQZuQ/vWUQIDAQAB";
    private final static String LOG_TAG = Commons.class.getSimpleName();

    /**
     * This getter, like the others down to isSupportOfflineLogin and the access-URI, version and
     * website getters below, ignores its Context and only reads the AppConfiguration singleton.
     */
    public static String getAppUpdateUrl(Context context) {
        String url =  AppConfiguration.getInstance().getAppUpdateUrl();
        return url;
    }
    public static Class getClassFromConfig(Context context,String key){
        return AppConfiguration.getInstance().getClassFromConfig(key);
    }
    public static String getVersionName(Context context) {
        return AppConfiguration.getInstance().getVersionName();
    }
    public static boolean isEDMUniportal(Context context)
    {
        return AppConfiguration.getInstance().isEDMUniportal();
    }
    public static int getDebugMode(Context context){
        return AppConfiguration.getInstance().getDebugMode();
    }

    public static String getThemeName(Context context){
        return AppConfiguration.getInstance().getThemeName();
    }

    public static boolean isSupportOfflineLogin(Context context){
        return AppConfiguration.getInstance().isSupportOfflineLogin();
    }

    /**
     * 判断用户类型是否支持登录APP
     * support_user_type为空时则所有的用户类型都支持；不为空时支持配置的用户类型
     *
     * @param loginResult 当前用户信息
     * @return
     */
    public static boolean isSupportUser(Context context, MPLoginResult loginResult) {
    		// An empty support_user_type allows everyone; otherwise it is a comma list matched
    		// exactly, so with config "A,B" user type "B" returns true and "C" returns false, and
    		// with "A, B" a space makes " B" fail to match "B".
    		boolean isSupportUser = true;
    		String userType = loginResult.getLoginUserInfo().getUserType();
    		String userType_config = AppConfiguration.getInstance().getSupportUserType();
    		if(!userType_config.equals("")) {
    			String[] typeArray = userType_config.split(",");
    			for(int i = 0; i < typeArray.length; i++) {
    				if(typeArray[i].equals(userType)) {
    					return isSupportUser;
    				}
    			}
    			isSupportUser = false;
    		}
        return isSupportUser;
    }

    public static String getAppAccessUri(Context mContext) {
        return AppConfiguration.getInstance().getAppAccessUri();
    }

    public static String getMinRequiredW3Version(Context mContext) {
        return AppConfiguration.getInstance().getMinRequiredW3Version();
    }

    public static String getAppDownloadWebsiteUrl(Context mContext) {
        return AppConfiguration.getInstance().getAppDownloadWebsite();
    }

    /**
     *语言按照如下查找逻辑：mjet_preferences ->系统语言->英文
     * 注意:默认值为英文
     *
     * @param context
     * @return String
     */
    public static String getLanguage(Context context) {
        // A saved choice wins outright, even a value other than zh or en, because
        // compareLanguageType is only applied to the system language.
        String language_type = MPPreferences.read(context, Contant.MJET_PREFERENCES, Contant.SYSTEM_LANUAGE, null);
        if (language_type == null){
            String system_language = getSystemLanguage(context);
            language_type = compareLanguageType(system_language);
        }
        return language_type;
    }


    private static String compareLanguageType(String language_type){
        // Case-insensitive test that returns the input unchanged, so "ZH" stays "ZH" while "fr"
        // becomes "en".
        if(language_type == null || (!language_type.equalsIgnoreCase("zh") && !language_type.equalsIgnoreCase("en"))) {
            return Locale.ENGLISH.getLanguage();
        }
        return language_type;
    }


    public static String getSystemLanguage(Context context) {
        Resources resource = context.getResources();
        Configuration configuration = resource.getConfiguration();
        Locale locale = configuration.locale;
        return  locale.getLanguage();
    }
    /**
     * Writes the key read first by getLanguage, so once saved the system language is no longer
     * consulted.
     */
    public static void saveLanguage(Context context, String language_type){
        MPPreferences.save(context, Contant.MJET_PREFERENCES, Contant.SYSTEM_LANUAGE, language_type);
    }

    public static String getSSOCookie(Context context) {
        return getIntranetSSOCookie(context);
    }

    /**
     * @Title: getIntranetSSOCookie
     * @Description: 获取SSO Cookie
     * @param context
     * @return
     */
    private static String getIntranetSSOCookie(Context context) {
        String cookie = "";
        // Comparing from the literal side keeps a null mode from throwing and sends it to the
        // empty-string branch.
        if ("force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
            cookie = MPIntranetUniteLoginManager.getSSOCookie(context);
        } else if ("not_bind".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
            cookie = MPIntranetLoginManager.getSSOCookie(context);
        } else if ("not_force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
            cookie = MPIntranetLoginManager.getSSOCookie(context);
        } else {
            cookie = "";
        }
        return cookie;
    }

    public static void clearCookies(Context context) {
        MPLoginManager.clearLocalCookie(context);
    }

    public static void saveSSOCookie(Context context, HttpURLConnection urlConnecttion) {
        // Unlike getIntranetSSOCookie, every mode other than "force" saves through
        // MPIntranetLoginManager, including modes for which the getter returns "". The two
        // overloads below follow the same rule.
        if ("force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
            MPIntranetUniteLoginManager.saveSSOCookie(context, urlConnecttion);
        }
        else {
            MPIntranetLoginManager.saveSSOCookie(context, urlConnecttion);
        }
    }

    public static void saveSSOCookie(Context context, MPHttpMethod method) {
        if ("force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
            MPIntranetUniteLoginManager.saveSSOCookie(context, method);
        }
        else {
            MPIntranetLoginManager.saveSSOCookie(context, method);
        }
    }

    public static void saveSSOCookie(Context context, HttpResponse response) {
        if ("force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
            MPIntranetUniteLoginManager.saveSSOCookie(context, response);
        }
        else {
            MPIntranetLoginManager.saveSSOCookie(context, response);
        }
    }

    /**
     *获取用户唯一标示,UUID为空，
     *绑定版本获取W3的的deviceId
     *非绑定版本获取本地deviceId
     *
     * @return String
     */
    @SuppressLint("WorldWriteableFiles")
    public static String getPhoneUid(Context c) {
        // The cached id written by getLocalDeviceID is read back here, so the telephony lookup
        // only runs while nothing non-empty is stored.
        @SuppressWarnings("deprecation")
        SharedPreferences sp = c.getSharedPreferences(Contant.MJET_PREFERENCES, Context.MODE_PRIVATE);
        String uid = sp.getString(Contant.UUID_NAME, null);
        LogTools.d("my uid--------------" + uid);
        if (uid == null || uid.equals("")) {
            uid = getUUID(c);
        }
        return uid;
    }

    /**
     * 获取用户唯一标示
     */
    public static String getUUID(Context c) {
        // getShareDeviceID signals "nothing shared" with an empty string, which is what triggers
        // the local fallback here.
        String uid = getShareDeviceID(c);
        if ("".equals(uid)) {
            uid = getLocalDeviceID(c);
        }
        return uid;
    }

    /**
     * 获取本地设备唯一标示
     */
    @SuppressLint("WorldWriteableFiles")
    private static String getLocalDeviceID(Context c) {
        String uid = "";
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            // getDeviceId may return null, and ANDROID_ID is then tried as a second source.
            uid = tm.getDeviceId();
        }
        if (null == uid) {
            uid = Settings.Secure.getString(c.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        // Only purely alphanumeric ids are adjusted and cached; anything else, including null, is
        // returned without being stored, so the lookup repeats on the next call.
        if (null != uid && uid.matches("^[A-Za-z0-9]+$")) {

            if (AppConfiguration.getInstance().isTrueMobile()) {
                // On a device that isTrueMobile reports as real, a placeholder id of "0" or
                // fifteen zeros is replaced by the MAC address below API 9 and by Build.SERIAL
                // from API 9 on.
                if ("0".equals(uid) || "000000000000000".equals(uid)) {
                    if (Integer.valueOf(android.os.Build.VERSION.SDK_INT) < 9) {
                        uid = NetworkUtils.getLocalMacAddress(c);
                    } else {
                        uid = Build.SERIAL;
                    }
                }
            } else {
                // When isTrueMobile is false the configured simulator postfix is appended, for
                // example "abc123" plus postfix "_sim" gives "abc123_sim".
                uid = uid + AppConfiguration.getInstance().getSimulatorPostfix();
            }
            @SuppressWarnings("deprecation")
            SharedPreferences sp = c.getSharedPreferences(Contant.MJET_PREFERENCES, Context.MODE_PRIVATE);
            // commit writes synchronously, so a getPhoneUid call made right after this sees the
            // new id.
            sp.edit().putString(Contant.UUID_NAME, uid).commit();
        }

        return uid;
    }

    /**
     * 获取W3提供的设备唯一标示
     */
    private static String getShareDeviceID(Context context) {

        // A shared id is only used when the companion package is installed and the mode is
        // "force"; a null shared id also falls through to "".
        if (isBindW3Mobile(context)) {
            MPSharedClientInfo sharedClientInfo = MPSharedUtils.getMeapSharedClientInfo(context);
            String deviceID = "";
            if (sharedClientInfo != null) {

                deviceID = sharedClientInfo.getDeviceID();
                if (deviceID != null) {
                    LogTools.p(LOG_TAG, "[Method:getShareDeviceID]  deviceID:" + deviceID);
                    return deviceID;
                }
            }
        }
        return "";
    }

    public static boolean isBindW3Mobile(Context context) {
        // Installation is checked first, and the "force" comparison is evaluated only when the
        // package is present.
        return isInstalledW3(context)
                && "force".equals(AppConfiguration.getInstance().getAssociateWithW3());
    }

    public static String getAESKey(Context context) {
        String AESKey = "";
        // Reads from the same manager that saveSSOCookie chooses for the mode: "force" uses the
        // unite manager, all other modes the intranet one.
        if ("force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
            AESKey = MPIntranetUniteLoginManager.getAESKey(context);
        } else {
            AESKey = MPIntranetLoginManager.getAESKey(context);
        }

        return AESKey;
    }

    public static void saveAESKey(Context context, String newKey) {
        if ("force".equals(AppConfiguration.getInstance().getAssociateWithW3())) {
            // In "force" mode the key is written to both managers; in other modes only
            // MPIntranetLoginManager receives it.
            MPIntranetUniteLoginManager.saveAESKey(context, newKey);
        }
        MPIntranetLoginManager.saveAESKey(context, newKey);
    }

    public static void savePublicRSAKey(Context context, String _key) {
        // An empty key is ignored rather than stored; clearPublicRSAKey is the way to blank it.
        if (TextUtils.isEmpty(_key)) {
            return;
        }
        MPPreferences.save(context, Contant.MJET_PREFERENCES, "RSA_PUBLIC_KEY", _key);
    }

    public static String getPublicRSAKey(Context context) {
        return MPPreferences.read(context, Contant.MJET_PREFERENCES, "RSA_PUBLIC_KEY", "");

    }

    public static void clearPublicRSAKey(Context context) {
        // Stores "" rather than removing the entry, which getIMAuthInfo then reports as
        // publicKeyFlag "0".
        MPPreferences.save(context, Contant.MJET_PREFERENCES, "RSA_PUBLIC_KEY", "");
    }

    public static void savePublicRSAKeyFlag(Context context, String flag) {
        if (TextUtils.isEmpty(flag)) {
            return;
        }
        MPPreferences.save(context, Contant.MJET_PREFERENCES, "RSA_PUBLIC_KEY_FLAG", flag);
    }

    public static String getPublicRSAKeyFlag(Context context) {
        return MPPreferences.read(context, Contant.MJET_PREFERENCES, "RSA_PUBLIC_KEY_FLAG", "");
    }

    public static void clearPublicRSAKeyFlag(Context context) {
        MPPreferences.save(context, Contant.MJET_PREFERENCES, "RSA_PUBLIC_KEY_FLAG", "");
    }

    public static String getUserNameRSAEncrypt(Context context) {
        SharedPreferences setting = context.getSharedPreferences(Contant.MJET_PREFERENCES, Context.MODE_APPEND);
        String userName = setting.getString("current_login_user", "");
        // The public key is the string resource mjet_login_key minus its first three characters,
        // followed by the encryptkey field.
        String publicKey = getKnow(context.getString(CR.getStringsId(context, "mjet_login_key")).substring(3));
        try {
            userName = MPEncode.getRSAEncrypt(publicKey, userName);
        } catch (Exception e) {
            // Any encryption failure yields "" instead of the plain user name.
            userName = "";
            e.printStackTrace();
        }
        return userName;
    }

    public static String getSavedUserPasswordRSAEncrypt(Context context) {
        SharedPreferences setting = context.getSharedPreferences(Contant.MJET_PREFERENCES, Context.MODE_APPEND);
        // The stored login_password is decrypted with the locally saved AES key, and "" is
        // returned when either value is empty or decryption throws.
        String aes_localKey = setting.getString("AES_KEY_SAVE", "");
        String encryptCode = setting.getString("login_password", "");
        String password = "";
        if (!TextUtils.isEmpty(aes_localKey) && !TextUtils.isEmpty(encryptCode)) {
            try {
                password = MPEncode.getAESDecryptLocal(aes_localKey, encryptCode);
            } catch (Exception e) {
                LogTools.e(LOG_TAG, "[Method:getSavedUserPasswordRSAEncrypt]",e);
            }
        }
        return password;
    }

    public static void clearSavedUserPassword(Context context) {
        SharedPreferences setting = context.getSharedPreferences(Contant.MJET_PREFERENCES, Context.MODE_APPEND);
        SharedPreferences.Editor editor = setting.edit();
        // Both password entries are blanked; login_password is the one that
        // getSavedUserPasswordRSAEncrypt reads.
        editor.putString("user_password", "");
        editor.putString("login_password", "");
        editor.commit();
    }

    public static String getIMAuthInfo(Context context) {
        JSONObject json = new JSONObject();
        String deviceId = getPhoneUid(context);
        String password = getSavedUserPasswordRSAEncrypt(context);
        String publicKeyFlag = "";

        // The flag tells the receiver whether an RSA public key has been saved: "1" when one is
        // stored, "0" when it is empty or missing.
        if (TextUtils.isEmpty(getPublicRSAKey(context))) {
            publicKeyFlag = "0";
        } else {
            publicKeyFlag = "1";
        }
        String clientId = getVersionName(context);

        // The JSON keys come from Contant, giving an object like
        // {"deviceId":...,"username":...,"password":...,"publicKeyFlag":"1","clientId":...}.
        json.put(Contant.IM_DEVICE_ID, deviceId);
        json.put(Contant.IM_USERNAME, getUserNameRSAEncrypt(context));
        json.put(Contant.IM_PASSWORD, password);
        json.put(Contant.IM_PUBLIC_KEY_FLAG, publicKeyFlag);
        json.put(Contant.IM_CLIENT_VERSION, clientId);
        return json.toJSONString();
    }

    /**
     * 取消异步任务（系统）
     */
    public static void cancelAsyncTask(AsyncTask asyncTask) {
        // Only a RUNNING task is cancelled; PENDING or FINISHED tasks are left as they are.
        if (null != asyncTask && AsyncTask.Status.RUNNING == asyncTask.getStatus()) {
            asyncTask.cancel(true);
        }
    }

    /**
     * 取消异步任务（Mjet）
     */
    public static void cancelAsyncTask(MPAsyncTask asyncTask) {
        // Unlike the AsyncTask overload, the status is not checked; any non-null task is
        // cancelled.
        if (null != asyncTask) {
            asyncTask.cancel(true);
        }
    }

    /**
     * 判断W3客户端是否安装
     */
    public static boolean isInstalledW3(Context mContext) {

        String packageName = getW3PackageName(mContext);
        return PackageUtils.isPackageIntalled(mContext, packageName);

    }

    public static int getThemeResourceId(Context context,String resName){
           String theme_name = getThemeName(context);
          // The resource name gets the theme as a suffix, so resName "bg" with theme "blue" looks
          // up drawable "bg_blue".
          return CR.getDrawableId(context, resName+"_"+theme_name);
    }
    // 在传入的公钥前半部分后拼接其余部分
    public static String getKnow(String encryptKey) {
        return encryptKey.concat(encryptkey);
    }
    /**
     *  判断当前W3客户端版本是否与设置一致
     * @param mContext
     *
     * @return
     */
    public static int isMatchW3client(Context mContext) {

        String w3PackageName = getW3PackageName(mContext);

        PackageInfo pkgInfo = PackageUtils.getPackageInfoByName(mContext, w3PackageName);

        if (pkgInfo == null) {
            return W3CLIENT_NOT_INSTALLED;
        } else {
            String minRequiredW3Version = getMinRequiredW3Version(mContext);
            // versionCode is compared as a string: a longer string is a higher version, and
            // strings of equal length compare lexically.
            String actualW3Version = String.valueOf(pkgInfo.versionCode);
            // 期望版本号大于当前版本号,不匹配
            if (minRequiredW3Version.length() > actualW3Version.length()
                    || (minRequiredW3Version.length() == actualW3Version.length()
                    && minRequiredW3Version.compareTo(actualW3Version) > 0)) {
                // For example, required "120" against installed "99" fails on length (3 > 2),
                // required "99" against installed "120" matches, and equal-length "105" against
                // "110" matches because "105" sorts first.
                return W3CLIENT_MATCH_FALSE;
            }
        }

        return W3CLIENT_MATCH_TRUE;
    }

    /**
     * 是否需要请求AESKey
     *
     * @return
     */
    public static boolean isNeedRequestAESKey(Context context) {
        String aesKey = Commons.getAESKey(context);

        // A null or empty key from getAESKey means a key has to be requested.
        return (null == aesKey || aesKey.equals("")) ? true : false;
    }

    /**
     * 关闭InputStream流
     */
    public static void closeInputStream(InputStream inputStream) {
        // A null stream is skipped and a close failure is only logged, so callers can use this in
        // finally blocks without extra handling.
        try {
            if (null != inputStream) {
                inputStream.close();
            }
        } catch (IOException e) {
            LogTools.e(LOG_TAG, "", e);
        }
    }

    /**
     * 关闭OutputStream流
     */
    public static void closeOutputStream(OutputStream outputStream) {
        try {
            if (null != outputStream) {
                outputStream.close();
            }
        } catch (IOException e) {
            LogTools.e(LOG_TAG, "", e);
        }
    }

    /**
     * 弹出W3客户端没有安装的对话框
     */
    public static void openW3NotInstalledDialog(final Context context) {
        if (!MPUtils.checkContextIsValid(context)) {
            return;
        }

        // The context is cast to IDialogContext, so a valid context that does not implement that
        // interface throws ClassCastException here.
        IDialog imDialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
        imDialog.setTitleText(context.getString(CR.getStringsId(context, "mjet_dialog_W3_not_install_title")));
        imDialog.setBodyText(context.getString(CR.getStringsId(context, "mjet_dialog_W3_not_install_detail")));

        DialogInterface.OnClickListener listener_Left = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int witch) {
                // Both buttons end the app, so the dialog never returns the user to the current
                // screen.
                Commons.exit();
            }
        };
        String leftButtonStr = context.getString(CR.getStringsId(context, "mjet_dialog_installW3_later"));
        imDialog.setLeftButton(leftButtonStr, listener_Left);
        DialogInterface.OnClickListener listener_right = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int witch) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Contant.W3M_WEBSITE));
                context.startActivity(intent);
                Commons.exit();
            }
        };
        String rightButtonStr = context.getString(CR.getStringsId(context, "mjet_dialog_installW3_now"));
        imDialog.setRightButton(rightButtonStr, listener_right);
        // With cancel and outside-touch disabled, the user must pick one of the two buttons.
        imDialog.setCancelable(false);
        imDialog.setCanceledOnTouchOutside(false);
        imDialog.show();
    }

    /**
     * 弹出W3与客户端版本不匹配对话框
     */
    public static void openW3NotMatchDialog(final Context context) {

        if (!MPUtils.checkContextIsValid(context)) {
            return;
        }

        // Same structure as openW3NotInstalledDialog, with update strings instead of install
        // strings; both buttons exit.
        IDialog imDialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
        imDialog.setTitleText(context.getString(CR.getStringsId(context, "mjet_dialog_w3_not_match_title")));
        imDialog.setBodyText(context.getString(CR.getStringsId(context, "mjet_dialog_w3_not_match_detail")));

        DialogInterface.OnClickListener listener_Left = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int witch) {
                Commons.exit();
            }
        };
        String leftButtonStr = context.getString(CR.getStringsId(context, "mjet_dialog_updateW3_later"));
        imDialog.setLeftButton(leftButtonStr, listener_Left);

        DialogInterface.OnClickListener listener_right = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int witch) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Contant.W3M_WEBSITE));
                context.startActivity(intent);
                Commons.exit();
            }
        };
        String rightButtonStr = context.getString(CR.getStringsId(context, "mjet_dialog_updateW3_now"));
        imDialog.setRightButton(rightButtonStr, listener_right);
        imDialog.setCancelable(false);
        imDialog.setCanceledOnTouchOutside(false);
        imDialog.show();
    }

    /**
     * 弹出W3没有登录对话框
     */
    public static void openW3NotLoginDialog(final Context context) {

        if (!MPUtils.checkContextIsValid(context)) {
            return;
        }

        IDialog imDialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
        imDialog.setTitleText(context.getString(CR.getStringsId(context, "mjet_dialog_w3_not_login_title")));

        imDialog.setBodyText(context.getString(CR.getStringsId(context, "mjet_dialog_w3_not_login_detail")));

        DialogInterface.OnClickListener listener_Left = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int witch) {
                Commons.exit();
            }
        };
        String leftButtonStr = context.getString(CR.getStringsId(context, "mjet_dialog_w3_not_login_exit"));
        imDialog.setLeftButton(leftButtonStr, listener_Left);

        DialogInterface.OnClickListener listener_right = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int witch) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Launches the companion through its access URI with target "loginw3" and this
                // app's access URI as "url", then exits.
                intent.setData(Uri.parse(getAccessUriOfW3(context)));
                // 登录W3客户端
                intent.putExtra(Contant.FIRE_W3M_TARGET_KEY, Contant.FIRE_W3M_TARGET_LOGIN);
                intent.putExtra(Contant.FIRE_W3M_APPURI_KEY, AppConfiguration.getInstance()
                        .getAppAccessUri());
                context.startActivity(intent);
                Commons.exit();
            }
        };
        String rightButtonStr = context.getString(CR.getStringsId(context, "mjet_dialog_w3_not_login_now"));
        imDialog.setRightButton(rightButtonStr, listener_right);
        imDialog.setCancelable(false);
        imDialog.setCanceledOnTouchOutside(false);
        imDialog.show();
    }

    public static boolean isW3MobileLogin(Context context) {
        MPSharedClientInfo sharedClientInfo = MPSharedUtils.getMeapSharedClientInfo(context);
        String userName = "";
        String userCookie = "";
        String userAESKey = "";
        if (sharedClientInfo != null) {
            MPLoginUserInfo loginUserInfo = sharedClientInfo.getLoginUserInfo();
            if (loginUserInfo != null) {
                userName = loginUserInfo.getUserName();
                userAESKey = loginUserInfo.getUserAESKey();
                userCookie = loginUserInfo.getUserCookie();
            }
        }

        // Logged in only when the shared user info has a non-empty user name, AES key and cookie;
        // a missing shared info or user info counts as logged out.
        return !StringUtils.isEmptyOrNull(userName) && !StringUtils.isEmptyOrNull(userAESKey)
                && !StringUtils.isEmptyOrNull(userCookie);
    }

    public static String getAccessUriOfW3(Context context) {
        // 支撑W3M的pad版本
        if (AppConfiguration.getInstance().getDeviceType().equals("pad")) {
            return Contant.FIRE_W3MPAD_URI;
        }
        return Contant.FIRE_W3M_URI;
    }

    public static String getW3PackageName(Context context) {
        // 支持W3M的pad版本，指定包名
        if (AppConfiguration.getInstance().getDeviceType().equals("pad")) {
            return Contant.W3MOBILEPAD_PACKAGE_NAME;
        }
        return Contant.W3MOBILE_PACKAGE_NAME;
    }

    /*退出程序*/
    public static void exit(){
        // The MPApplication instance is tried first and MPFrontiaApplication only when it is null;
        // if neither exists, the app keeps running and only an error is logged.
        IApplication application = MPApplication.getInstance();
        if (application == null){
            application = MPFrontiaApplication.getInstance();
            if (application != null){
                application.exit();
            }else {
                LogTools.e(LOG_TAG, "you must extends MPApplication or MPFrontiaApplication!");
            }
        }else {
            application.exit();
        }
    }

}
