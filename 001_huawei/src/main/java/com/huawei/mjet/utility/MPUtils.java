/*
 * Static helpers that front the login, user and sharing features of the app. Most calls branch on
 * the W3 association setting from AppConfiguration, and "not_bind" routes to
 * MPIntranetLoginManager. The login screen uses MPIntranetUniteLoginManager only for "force",
 * while the user, number and logout lookups use it for every other value. Each call builds a new
 * manager with the given context, so no state is held here beyond what the managers and
 * preferences persist. Other helpers launch the W3 app through a VIEW intent, post a share task to
 * the feedback URL, switch the app locale and store the proxy preference.
 */
package com.huawei.mjet.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.mjet.datastorage.MPPreferences;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.intranet.MPDealIntranetLogin;
import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.login.multiform.intranet.unite.MPIntranetUniteLoginManager;
import com.huawei.mjet.login.multiform.model.MPLoginUserInfo;
import com.huawei.mjet.login.share.MPSharedClientInfo;
import com.huawei.mjet.login.share.MPSharedUtils;
import com.huawei.mjet.share.WeiboShareTask;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.widget.dialog.IDialogContext;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 封装的API的工具类
 */

public class MPUtils {
    private static final String LOG_TAG = MPUtils.class.getClass().getName();

    /**
     * 打开E-mail登录或者W3账号登录界面
     * 
     * @param context
     *            上下文环境
     * @param args
     *            登录选项，可以不需要传入此参数。
     * {@link #openLoginActivity(Context, HashMap)}
     */
    @Deprecated
    public static void openLogin(Context context, HashMap<String, Object> args) {
        openLoginActivity(context, args);
    }

    /**
     * 打开E-mail登录或者W3账号登录界面
     * 
     * @param context
     *            上下文环境
     * @param args
     *            登录选项，可以不需要传入此参数
     */
    public static void openLoginActivity(Context context, HashMap<String, Object> args) {
        openLoginActivity(context, args, false);
    }

    /**
     * 打开E-mail登录或者W3账号登录界面
     * {@link #openLoginActivity(Context, HashMap, boolean)}
     * 
     * @param context
     *            上下文环境
     * @param args
     *            登录选项，可以不需要传入此参数。
     * @param isSaveOption
     *            isSaveOption 表示传入的args是否需要保存
     */
    @Deprecated
    public static void openLogin(Context context,
                                 HashMap<String, Object> args,
                                 boolean isSaveOption) {
        openLoginActivity(context, args, isSaveOption);
    }

    /**
     * 打开E-mail登录或者W3账号登录界面
     * 
     * @param context
     *            上下文环境
     * @param args
     *            登录选项，可以不需要传入此参数。
     * @param isSaveOption
     *            isSaveOption 表示传入的args是否需要保存
     */
    public static void openLoginActivity(Context context,
                                         HashMap<String, Object> args,
                                         boolean isSaveOption) {
        openIntranetLoginActivity(context, args, isSaveOption);
    }

    /**
     * Picks the login screen from the association setting: "force" opens the unite login,
     * "not_bind" opens the intranet login, and any other value, including null, opens nothing
     * since the constants are compared first.
     */
    private static void openIntranetLoginActivity(Context context,
                                                  HashMap<String, Object> args,
                                                  boolean isSaveOption) {
        String associateType = AppConfiguration.getInstance()
                                               .getAssociateWithW3();
        if ("force".equals(associateType)) {
            new MPIntranetUniteLoginManager(context,null,null).openLoginActivity(args, isSaveOption);
        } else if ("not_bind".equals(associateType)) {
        	
			new MPIntranetLoginManager(context, null, null)
			.openLoginActivity(args, isSaveOption);
            
        }

    }

    public static HashMap<String, Object> getLoginOption() {
        return null;
    }

    /**
     * 打开系统中已安装的W3内网中提供服务的应用程序
     * 
     * @param context
     *            上下文环境
     */
    public static void openW3m(Context context) {
        // Does nothing when W3 is not installed; otherwise opens the access URI that Commons
        // reports for W3 with a VIEW intent.
        if (Commons.isInstalledW3(context)) {
            Intent itnt = new Intent();
            itnt.setAction(Intent.ACTION_VIEW);
            Uri loginUrl = Uri.parse(Commons.getAccessUriOfW3(context));
            itnt.setData(loginUrl);
            context.startActivity(itnt);
        }
    }

    /**
     * 微博分享
     * 
     * @param context
     *            上下文
     * @param shareContent
     *            分享的内容
     */
    public static void shareToHWWeibo(Context context, String shareContent) {
        // The text goes under the "body" key and the task is sent to the feedback servlet URL
        // built from the proxy base.
        Map<String, String> params = new HashMap<String, String>();
        params.put("body", shareContent);
        WeiboShareTask task = new WeiboShareTask(context, params);
        Commons.cancelAsyncTask(task);
        task.execute(ServiceUrl.getFeedbackUrl(context));
    }

    /**
     * Ignores a null context or an empty code. The code "zh" (the language of SIMPLIFIED_CHINESE)
     * becomes the zh_CN locale, so Chinese always means simplified; any other code, such as "en",
     * becomes a locale with no country. The resources are updated in place and the resulting
     * language code is saved through Commons.
     */
    public static void changeSystemLanguage(Context context, String lang) {
        if (context != null && !TextUtils.isEmpty(lang)) {
            Resources resource = context.getResources();
            Configuration config = resource.getConfiguration();
            if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(lang)) {
                config.locale = Locale.SIMPLIFIED_CHINESE;
            } else {
                config.locale = new Locale(lang);
            }
            resource.updateConfiguration(config, null);
            Commons.saveLanguage(context, config.locale.getLanguage());
        }
    }

    /**
     * Stores the flag as a boolean under "use_open_proxy" in the "mjet_preferences" store; nothing
     * is switched here directly.
     */
    public static void changeSystemUseOpenPoxy(Context context, boolean canUse) {
        MPPreferences.save(context,
                           "mjet_preferences",
                           "use_open_proxy",
                           canUse);
    }

    public static String getProxy(Context context) {
        return ServiceUrl.getProxy(context);
    }

    /**
     * Only "not_bind" reads the intranet manager's English name; any other setting returns the
     * unite manager's saved login name.
     */
    public static String getCurrentENName(Context context) {
        if (AppConfiguration.getInstance()
                            .getAssociateWithW3()
                            .equals("not_bind")) {
            return new MPIntranetLoginManager(context,null,null).getSavedLoginENName();
        } else {
            return new MPIntranetUniteLoginManager(context,null,null).getSavedLoginName();
        }
    }

    public static String getCurrentUser(Context context) {
        if (AppConfiguration.getInstance()
                            .getAssociateWithW3()
                            .equals("not_bind")) {
            return new MPIntranetLoginManager(context,null,null).getSavedLoginName();
        } else {
            return new MPIntranetUniteLoginManager(context,null,null).getSavedLoginName();
        }
    }

    /**
     * isLoginConflict is passed through to whichever manager the association setting selects; a
     * value other than "not_bind" selects the unite manager.
     */
    public static void logout(Context context,boolean isLoginConflict) {
        if (AppConfiguration.getInstance()
                            .getAssociateWithW3()
                            .equals("not_bind")) {
            new MPIntranetLoginManager(context,null,null).logout(isLoginConflict);
        } else {
            new MPIntranetUniteLoginManager(context,null,null).logout(isLoginConflict);
        }
    }
    
    public static String getCurrentUserNum(Context context) {
        if (AppConfiguration.getInstance()
                .getAssociateWithW3()
                .equals("not_bind")) {
            return new MPIntranetLoginManager(context,null,null).getCurrentUserNum();
        } else {
            return new MPIntranetUniteLoginManager(context,null,null).getCurrentUserNum();
        }
    }

    /**
     * 打开W3OA内部app应用
     * 
     * @param context
     *            上下文环境
     * @param appAliasName
     *            应用的别名
     * @param params
     *            扩展参数
     */
    public static void fireW3InternalApp(Context context,
                                         String appAliasName,
                                         HashMap<String, Object> params) {
        // Only the "not_bind" setting does anything; other settings return without launching. The
        // current session (AES key, SSO cookie, names, encrypted password, user type) is copied
        // into shared client info and saved before the launch is tried, so it is stored even when
        // W3 is missing.
        if ("not_bind".equals(AppConfiguration.getInstance()
                                              .getAssociateWithW3())) {
            MPDealIntranetLogin dealLoginProcessor = new MPDealIntranetLogin(context);
            // This manager gets the intranet login processor and is used only to read saved names,
            // password and user type.
            MPLoginManager intranetLoginManager = new MPIntranetLoginManager(context,dealLoginProcessor);
            MPSharedClientInfo shareInfo = new MPSharedClientInfo();
            MPLoginUserInfo loginUserInfo = new MPLoginUserInfo();
            loginUserInfo.setUserAESKey(Commons.getAESKey(context));
            loginUserInfo.setUserCookie(Commons.getSSOCookie(context));
            loginUserInfo.setUserName(getCurrentUser(context));
            loginUserInfo.setUserNameEN(intranetLoginManager.getSavedLoginENName());
            loginUserInfo.setUserNameZH(intranetLoginManager.getSavedLoginZHName());
            loginUserInfo.setUserCN(intranetLoginManager.getSavedLoginCNName());
            loginUserInfo.setUserPassword(intranetLoginManager.getSavedUserPasswordEncrypt());
            loginUserInfo.setUserType(intranetLoginManager.getLoginUserType());
            shareInfo.setLoginUserInfo(loginUserInfo);
            MPSharedUtils.saveMEAPSharedClientInfo(context, shareInfo);
            if (Commons.isInstalledW3(context)) {
                Intent it = new Intent();
                Uri loginUrl = Uri.parse(Commons.getAccessUriOfW3(context));
                // The intent carries the target "fireApp", the app alias and the extra params map
                // alongside the W3 access URI.
                it.putExtra("target", "fireApp");
                it.putExtra("appName", appAliasName);
                it.setData(loginUrl);
                it.putExtra("params", params);
                try {
                    context.startActivity(it);
                } catch (Exception e) {
                    // Every launch failure is logged, but only ActivityNotFoundException brings up
                    // the not-installed dialog; other errors end silently.
                    LogTools.e(LOG_TAG, e);
                    if (e instanceof ActivityNotFoundException) {
                        Commons.openW3NotInstalledDialog(context);
                    }
                }
            } else {
                Commons.openW3NotInstalledDialog(context);
            }
        }
    }

    /**
     * True only for an Activity that also implements IDialogContext and is not finishing; a
     * finishing activity or a plain Context gives false.
     */
    public static boolean checkContextIsValid(Context ctx) {
        return ctx != null && ctx instanceof Activity
                && ctx instanceof IDialogContext
                && !((Activity) ctx).isFinishing();
    }

}
