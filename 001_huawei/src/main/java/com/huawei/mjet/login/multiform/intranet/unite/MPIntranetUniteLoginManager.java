/*
 * Manages the unified intranet login, in which the W3 app owns the login screen and this app reads
 * credentials, cookies and user details from a store shared through ShareStoreData. The per-app
 * login, binding and save methods of MPLoginManager get empty bodies or empty results here. Cookie
 * saving runs the base class handling first and then copies the local cookie into the shared
 * store. openLoginActivity hands off to W3 and caches the options under "loginOptions"; logout
 * resets that cache and getLoginOptions reads it back.
 */
package com.huawei.mjet.login.multiform.intranet.unite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.mjet.activity.MPWelcomeActivity;
import com.huawei.mjet.core.cache.MPCache;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.login.multiform.model.MPLoginUserInfo;
import com.huawei.mjet.login.share.MPSharedUtils;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.ShareStoreData;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.apache.http.HttpResponse;

/**
 * 与统一登录相关的操作管理类
 */
public class MPIntranetUniteLoginManager extends MPLoginManager{
    
    public MPIntranetUniteLoginManager(Context context, IDealLogin dealLogin) {
        super(context, dealLogin);
    }

    public MPIntranetUniteLoginManager(Context context, IDealLogin deaLogin, IHttpErrorHandler httpErrorHandler) {
        super(context, deaLogin, httpErrorHandler);
    }
    
    /**
     * All four of these have empty bodies, so this manager sends no login, binding or exchange
     * request.
     */
    public void loginOnUIThread(String userName, String password, MPLoginSetting loginSetting){};
    
    
    public void loginOnSubThread(String userName, String password, MPLoginSetting loginSetting){};
    
    
    public void bindDevice(String loginName, String loginPassword){};
    
  
    public void binderExchange(String loginName, String loginPassword){};


    public void saveLoginName(String loginName) {
    }

    public String getSavedLoginName(){
        return ShareStoreData.getInstance().getSharedUserName(getContext());
    }
    
    public void clearSavedUserName() {
    }

    public void saveUserPassword(String userPassword) {
    }

    
    /**
     * Both password getters return an empty string whatever is stored, while
     * clearSavedUserPassword still clears through MPSharedUtils.
     */
    public String getSavedUserPasswordEncrypt(){
        return "";
    }
    
    public String getSavedUserPassword(){
        return "";
    }

    public void clearSavedUserPassword() {
        MPSharedUtils.clearUserPassword(getContext());
    }
    
  
    public static void saveSSOCookie(final Context context, String ssoCookie) {
        ShareStoreData.getInstance().saveAsShareSSOCookies(context, ssoCookie);
    }

    
    /**
     * The base handling of the connection runs first, then getLocalCookie's result is written to
     * the shared store, so the shared value follows the local one. The other two overloads work
     * the same way.
     */
    public static void saveSSOCookie(final Context context, final HttpURLConnection urlConnecttion) {
        MPLoginManager.saveSSOCookie(context, urlConnecttion);
        saveSSOCookie(context, getLocalCookie(context));
    }

  
    public static void saveSSOCookie(final Context context, final MPHttpMethod httpMethod) {
        MPLoginManager.saveSSOCookie(context, httpMethod);
        saveSSOCookie(context, getLocalCookie(context));
    }

 
    public static void saveSSOCookie(final Context context, final HttpResponse response) {
        MPLoginManager.saveSSOCookie(context, response);
        saveSSOCookie(context, getLocalCookie(context));
    }
    
  
    public static String getSSOCookie(Context context) {
        return ShareStoreData.getInstance().getShareSSOCookie(context);
    }
    
  
    public static void clearSSOCookie(final Context context) {
        MPSharedUtils.clearCookie(context);
    }

    
    /**
     * Empty body: the key is only ever read from the shared store here, and clearAESKey writes an
     * empty key through MPSharedUtils instead.
     */
    public static void saveAESKey(final Context context, String aesKey) {
    }

    
    public static String getAESKey(final Context context) {
        String aesKey = ShareStoreData.getInstance().getShareAESKey(context);
        // An empty stored key also clears the shared SSO cookie, so merely reading the key can
        // wipe the cookie.
        if (aesKey.equals("")) {
            clearSSOCookie(context);
        }
        return aesKey;
    }
    
   
    public static void clearAESKey(final Context context) {
        MPSharedUtils.saveAESKey(context, "");
    }

 
    public void logout(boolean isLoginConflict) {
        // The SSO cookie is cleared in every case.
        clearSSOCookie(getContext()); 
        // On a login conflict the password, AES key and public RSA key are kept; a plain logout
        // clears all three.
        if (!isLoginConflict) { 
            clearSavedUserPassword();
            clearAESKey(getContext());
            Commons.clearPublicRSAKey(getContext());
        }
        // An empty map is cached with saving forced on, which replaces any options stored by
        // openLoginActivity.
        saveLoginOptions(new HashMap<String, Object>(), true);
    }

    public void openLoginActivity(HashMap<String, Object> options, boolean isSaveOption) {
        LogTools.p(LOG_TAG, "[Method:openLoginActivity]");
        // Without W3 installed, only a dialog is shown and the options are not cached.
        if (Commons.isInstalledW3(getContext())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the launch work from a non-Activity Context, such as an application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(Commons.getAccessUriOfW3(getContext())));
            intent.putExtra("target", "loginw3");
            intent.putExtra("loginOptions", options);
            // When started from the welcome screen, W3 also receives this app's access URI under
            // "url".
            if (getContext() instanceof MPWelcomeActivity) {
                intent.putExtra("url", AppConfiguration.getInstance().getAppAccessUri());
                LogTools.p(LOG_TAG, "[Method:openLoginActivity]-->MPWelcomeActivity");
            }
            getContext().startActivity(intent);
            // Options are cached only after startActivity returns, and only when isSaveOption is
            // true.
            saveLoginOptions(options, isSaveOption);
        } else {
            Commons.openW3NotInstalledDialog(getContext());
        }

    }

    protected void saveLoginOptions(HashMap<String, Object> options, boolean isSaveOption) {
      if (isSaveOption) {
        MPCache.saveCache(options, "loginOptions",getContext());
      }
    }

    protected HashMap<String, Object> getLoginOptions() {
        Object obj = MPCache.readCache("loginOptions",getContext());
        // Returns null when nothing was cached; the unchecked cast relies on the cached object
        // being the map saved by saveLoginOptions.
        return (obj == null) ? null : (HashMap<String, Object>) obj;
    }

    /**
     * Takes the second space-separated token of the saved CN name, so "abc 12345" gives "12345". A
     * name with no space, including the empty string returned when no login info is saved, gives
     * null.
     */
    public String getCurrentUserNum() {
        String CNName = getSavedLoginCNName();
        if (CNName != null) {
            String[] userCNs = CNName.split(" ");
            if (userCNs != null && userCNs.length > 1) {
                return userCNs[1];
            }
        }
        return null;
    }

    
    public String getSavedLoginENName() {
        MPLoginUserInfo loginInfo = ShareStoreData.getInstance().getSharedUserLoginInfo(getContext());
        // Each of these getters falls back to an empty string when no shared login info exists.
        return loginInfo != null ? loginInfo.getUserNameEN() : "";
    }

    
    public String getSavedLoginZHName() {
        MPLoginUserInfo loginInfo = ShareStoreData.getInstance().getSharedUserLoginInfo(getContext());
        return loginInfo != null ? loginInfo.getUserNameZH() : "";
    }

    
    public String getSavedLoginCNName() {
        MPLoginUserInfo loginInfo = ShareStoreData.getInstance().getSharedUserLoginInfo(getContext());
        return loginInfo != null ? loginInfo.getUserCN() : "";
    }

    
    public String getLoginUserType() {
        MPLoginUserInfo loginInfo = ShareStoreData.getInstance().getSharedUserLoginInfo(getContext());
        return loginInfo != null ? loginInfo.getUserType() : "";
    }

    
    public String getLoginUserScope() {
        MPLoginUserInfo loginInfo = ShareStoreData.getInstance().getSharedUserLoginInfo(getContext());
        return loginInfo != null ? loginInfo.getUserScope() : "";
    }

    
    /**
     * The name, type and scope setters are empty; these values come only from the shared login
     * info.
     */
    public void saveLoginENName(String enName) {
    }

    
    public void saveLoginZHName(String zhName) {
    }

    
    public void saveLoginCNName(String cnName) {
    }

    public void saveLoginUserType(String userType) {
    }

 
    public void saveLoginUserScope(String userScope) {
    }
}
