/*
 * Static helpers shared across the app, built around one application Context captured when the
 * class loads. Language, device ID, user name and AES key are each cached in a static field that
 * is filled on the first get from the "mjet_preferences" store and overwritten by the matching
 * save, so callers see updates at once. Set-Cookie headers from three kinds of HTTP response are
 * copied into the WebView CookieManager, where getSSOCookie and getExpiredSSOCookie read them
 * back. The class also wraps AppConfiguration values, checks the installed W3 client's version,
 * and offers stream, URI, exit and dialog-context utilities.
 */
package com.huawei.w3.mobile.core.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSONObject;
import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.app.IApplication;
import com.huawei.w3.mobile.core.app.MPFrontiaApplication;
import com.huawei.w3.mobile.core.core.encode.MPEncode;
import com.huawei.w3.mobile.core.datastorage.MPPreferences;
import com.huawei.w3.mobile.core.http.request.method.MPHttpMethod;
import com.huawei.w3.mobile.core.login.mdm.utils.LocalMDMShareStorageUtils;
import com.huawei.w3.mobile.core.login.multiform.model.MPLoginResult;
import com.huawei.w3.mobile.core.login.share.MPSharedClientInfo;
import com.huawei.w3.mobile.core.login.share.MPSharedUtils;
import com.huawei.w3.mobile.core.system.AppConfiguration;
import com.huawei.w3.plugin.W3ContextThemeWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class Commons {

	/**************************** w3 match flag **************************************/
	public static final int W3CLIENT_MATCH_FALSE = 0;
	/**
	 * Together with W3CLIENT_MATCH_FALSE and W3CLIENT_NOT_INSTALLED, these are the three codes
	 * isMatchW3client returns, although that method writes them as literals.
	 */
	public static final int W3CLIENT_MATCH_TRUE = 1;
	public static final int W3CLIENT_NOT_INSTALLED = -1;
	/**
	 * getDefaultRsaKey appends this to the trimmed resource string to form the default RSA public
	 * key.
	 */
	private static final String encryptkey = "JW/mHpB2Iis/eRcDruvBiVyM0gfFmBl8/LbHyLrhLT0txQNKG"
			+ "/jGPPUIYeG7bWM61UHsMvDFos8F/RJhnreYML52MwRE55aD8AC0UOs0UxGBtT0ByG874qM8nOanN2Homy/hsJjj/HzQZuQ/vWUQIDAQAB";
	private static final String LOG_TAG = Commons.class.getSimpleName();

	/**
	 * Read once when the class initializes. Every method that reaches system services, resources
	 * or preferences through this field depends on it.
	 */
	public static Context context = getApplicationContext();
	/**
	 * In-memory caches backed by preferences. An empty value counts as not cached, so the getters
	 * read storage again.
	 */
	private static String uuid,userName,aesKey;
	/**
	 * Filled by getLanguage and saveLanguage, and after that it short-circuits getLanguage.
	 */
	private static String appLanguage;

	public static String getAppUpdateUrl() {
		String updateUrl = AppConfiguration.getInstance().getAppUpdateUrl();
		return updateUrl;
	}


	/**
	 * The same application singleton that exit() uses as an IApplication.
	 */
	public static Context getApplicationContext() {
		return MPFrontiaApplication.getInstance();
	}

    /*
     * function: loads the login activity class by its name.
     *
     * @return Class, or null if the class cannot be found
     */
    public static Class getLoginClass() {
        String className = "huawei.w3.login.W3LoginActivity";
        Class c = null;
        if (StringUtils.isEmptyOrNull(className)) {
            return c;
        }
        try {
            // If the class is not on the classpath, the lookup is logged and the method returns
            // null instead of throwing.
            c = Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogTools.e(e);
        }
        return c;
    }



	public static String getVersionName() {
		return AppConfiguration.getInstance().getVersionName();
	}

	public static boolean isEDMUniportal() {
		return AppConfiguration.getInstance().isEDMUniportal();
	}

	public static int getDebugMode() {
		return AppConfiguration.getInstance().getDebugMode();
	}

	public static String getThemeName() {
		return AppConfiguration.getInstance().getThemeName();
	}

	/**
	 * When the configured support list is empty, every user type is accepted. Otherwise the list
	 * is split on commas and each entry must equal the user's type exactly, with no trimming. For
	 * example, config "A,B" with type "B" breaks at i=1 and returns true, while type "C" runs i to
	 * 2 and returns false.
	 */
	public static boolean isSupportUser(MPLoginResult loginResult) {
		//if support all
		boolean r=true;
		String userType=loginResult.getLoginUserInfo().getUserType();
		String userType_config=AppConfiguration.getInstance().getSupportUserType();
		if(!userType_config.equals("")){
			String[] typeArray=userType_config.split(",");
			int i=0;
			for(i=0;i<typeArray.length;i++){
				if(typeArray[i].equals(userType))
					break;
			}
			// The loop ran through every entry without a break, which means no entry matched.
			if(i==typeArray.length)
				r=false;
		}
		return r;
	}


	public static String getAppAccessUri() {
		return AppConfiguration.getInstance().getAppAccessUri();
	}

	public static String getMinRequiredW3Version() {
		return AppConfiguration.getInstance().getMinRequiredW3Version();
	}

	public static String getAppDownloadWebsiteUrl() {
		return AppConfiguration.getInstance().getAppDownloadWebsite();
	}

	/**
	 * Resolution order: the cached value, then the saved preference, then the system locale
	 * narrowed by compareLanguageType. A value found in preferences is cached but never saved
	 * again.
	 */
	public static String getLanguage() {
		if (!TextUtils.isEmpty(appLanguage)) {
			return appLanguage;
		} else {
			appLanguage = MPPreferences.read("mjet_preferences", "system_lanuage", null);
			if(TextUtils.isEmpty(appLanguage)){
				appLanguage = compareLanguageType(getSystemLanguage());
			}
			return appLanguage;
		}
	}

    /**
     * Only "zh" and "en" pass through, compared without regard to case and keeping the case they
     * came in. Null or any other code becomes "en". For example, "fr" gives "en" and "ZH" stays
     * "ZH".
     */
    private static String compareLanguageType(String language){
        if (null == language){
            language = Locale.ENGLISH.getLanguage();
        }else if (language.equalsIgnoreCase("zh") || language.equalsIgnoreCase("en")) {
        }else{
        	language = Locale.ENGLISH.getLanguage();
        }
        return language;
    }

	/**
	 * Reads the locale of the application's current configuration, which is the system locale
	 * unless something in the app has overridden it.
	 */
	public static String getSystemLanguage(){
		Resources resource = context.getResources();
		Configuration configuration = resource.getConfiguration();
		Locale locale = configuration.locale;
		String language = locale.getLanguage();
		return language;
	}

	/**
	 * Persists the choice and updates the cache, so the next getLanguage returns it without
	 * reading storage.
	 */
	public static void saveLanguage(String language) {
		MPPreferences.save("mjet_preferences", "system_lanuage", language);
		appLanguage=language;
	}


	/********************************** 处理Cookies **********************************/
	public static void clearCookies(){
		// Removes both the WebView cookies in this process and the cookies held by MPSharedUtils.
		clearLocalCookie();
		MPSharedUtils.clearCookie();
	}

	public static void saveAllSSOCookie(MPHttpMethod httpMethod) {
		saveSSOCookie(httpMethod);
	}

	/**
	 * Does nothing unless the content contains ';'. A single cookie such as "a=1" is therefore not
	 * stored. Each piece gets ";Path=/;" appended and is written twice: once under the
	 * domain-rewritten proxy with a rewritten value, and once under the fixed domain unchanged.
	 */
	public static void save2CookieManager(String content){
		if (content.indexOf(";") != -1) {
			String[] cookieAry = content.split("[;]");
			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			for(String cookie : cookieAry){
				// Adding an explicit root Path makes the cookie apply to every path of the target
				// host.
				cookie = cookie + ";Path=/;";
				cookieManager.setCookie(replaceDomain(MPUtils.getProxy()), replaceDomain(cookie));
				cookieManager.setCookie(".corp.example", cookie);
			}
			cookieSyncManager.sync();
		}
	}

	/**
	 * Copies each non-empty Set-Cookie header into the WebView cookie store, then syncs the store.
	 * The sync manager must be created before CookieManager is used on older WebView versions.
	 */
	public static void saveSSOCookie(HttpURLConnection urlConnecttion) {
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Starts at 1 because HttpURLConnection reports a null key for index 0, the status line,
		// which would end the loop at once. The loop stops at the first index whose key is null.
		for (int i = 1; ; i++) {
			String headerName = urlConnecttion.getHeaderFieldKey(i);
			if (headerName == null)
				break;

			if (headerName.equalsIgnoreCase("SET-COOKIE")) {
				String value = urlConnecttion.getHeaderField(i);
				if(!TextUtils.isEmpty(value)) {
					// Each cookie is stored twice: a rewritten value under the rewritten proxy
					// host, and the original value under the original proxy host.
					cookieManager.setCookie(replaceDomain(MPUtils.getProxy()), replaceDomain(value));
		            cookieManager.setCookie(MPUtils.getProxy(), value);
				}
			}
		}
		cookieSyncManager.sync();
	}

	/**
	 * Same header walk and double store as the HttpURLConnection overload, reading through
	 * MPHttpMethod's indexed header accessors.
	 */
	public static void saveSSOCookie(MPHttpMethod httpMethod) {
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		for (int i = 1; ; i++) {
			String headerName = httpMethod.getHeaderFieldKey(i);
			if (headerName == null)
				break;

			if (headerName.equalsIgnoreCase("SET-COOKIE")) {
				String value = httpMethod.getHeaderField(i);
				if(!TextUtils.isEmpty(value)) {
					cookieManager.setCookie(replaceDomain(MPUtils.getProxy()), replaceDomain(value));
		            cookieManager.setCookie(MPUtils.getProxy(), value);
				}
			}
		}


		cookieSyncManager.sync();
	}

	/**
	 * For a response object from the Apache HTTP library, which exposes the whole header array, so
	 * no index walk is needed.
	 */
	public static void saveSSOCookie(HttpResponse response) {

		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		Header[] headers = response.getAllHeaders();
		for(Header h : headers){
			if (h.getName().equalsIgnoreCase("SET-COOKIE")) {
				String value = h.getValue();
				if(!TextUtils.isEmpty(value)) {
					cookieManager.setCookie(replaceDomain(MPUtils.getProxy()), replaceDomain(value));
		            cookieManager.setCookie(MPUtils.getProxy(), value);
				}
			}
		}
		cookieSyncManager.sync();

	}

	/**
	 * Null or empty input is returned as it is. Otherwise each match of the first pattern becomes
	 * the second domain, applied to both hosts and cookie values.
	 */
	private static String replaceDomain(String domain){
		if(!TextUtils.isEmpty(domain)){
			return domain.replaceAll(".corp.example", ".intra.example");
		}else{
			return domain;
		}
	}

	public static void saveAsLocalCookie(String oriCookies) {

		save2CookieManager(oriCookies);
	}

	/**
	 * Reads cookies from the rewritten proxy host, the same place the save methods write rewritten
	 * values, and maps null to "".
	 */
	public static String getSSOCookie() {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieStr = cookieManager.getCookie(replaceDomain(MPUtils.getProxy()));
		if(cookieStr == null){
			cookieStr = "";
		}
		return cookieStr;

	}

	/**
	 * Returns the same cookie string as getSSOCookie, with the values of two named cookies
	 * overwritten by fixed strings.
	 */
	public static String getExpiredSSOCookie() {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieStr = cookieManager.getCookie(replaceDomain(MPUtils.getProxy()));
		cookieStr = createExpiredCookie(cookieStr);
		return cookieStr;
	}

	/**
	 * Empty or null input gives "". The short name is replaced first. When it only matches inside
	 * the longer name, updateCookie skips that hit and searches again.
	 */
	private static String createExpiredCookie(String cookieStr){
		if(TextUtils.isEmpty(cookieStr)){
			return "";
		}else{
			String s = updateCookie(cookieStr, "hwssot", "B2-82-A5-3A-17-BD-EA-6A-52-3C-3E-7E-94-66-8E-2C",0);
			s = updateCookie(s, "hwssotinter", "B2-82-A5-3A-17-BD-EA-6A-52-3C-3E-7E-94-66-11-22",0);
			return s;
		}
	}


	// Replaces the value of the cookie named keyStr, searching from startIndex.
	private static String updateCookie(String oriCookie, String keyStr, String replaceKey, int startIndex){
		// Finds keyStr at or after startIndex and takes the text from there up to the next ';' (or
		// the end) as one name=value pair. It replaces the pair only when the part before '=' is
		// exactly keyStr. Otherwise it searches again after that ';'.
		int i = oriCookie.indexOf(keyStr, startIndex);
		if(i >= 0){
			int equalIndex = oriCookie.indexOf('=', i);
			int semicolonIndex = oriCookie.indexOf(';', i);
			String result = null;
			// The '=' must come after the match and before any ';'. Otherwise the hit is left
			// alone and the string comes back unchanged.
			if(equalIndex > i && (semicolonIndex > equalIndex || semicolonIndex == -1)){
				if(semicolonIndex > equalIndex){
					result = oriCookie.substring(i, semicolonIndex);
				}else{
					result = oriCookie.substring(i);
				}

				// A value that itself contains '=' splits into more than two parts, and that pair
				// is never replaced.
				String[] parts = result.split(String.valueOf('='));
				// For example, in "a=1; hwssot=x" a search for "hwssot" gives i=5, result
				// "hwssot=x", and parts ["hwssot","x"]. The names match, so that pair is swapped.
				// String.replace changes every occurrence of result, not only this one.
				if(parts!=null && parts.length == 2 && keyStr.trim().equals(parts[0].trim())){
					oriCookie = oriCookie.replace(result, keyStr+"="+replaceKey);
				}else if (semicolonIndex != -1) {
					// Example: in "hwssotinter=a; hwssot=b", the first hit is "hwssotinter=a". Its
					// name differs, so the search resumes after that ';' and finds "hwssot=b".
					oriCookie=updateCookie(oriCookie, keyStr, replaceKey, semicolonIndex+1);
				}
			}
		}
		return oriCookie;
	}

	/**
	 * Removes every cookie in the WebView store, not only the SSO ones, then syncs.
	 */
	public static void clearLocalCookie(){
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		cookieSyncManager.sync();
	}



	/********************************** 处理UUID **********************************/
	public static String getUUID() {

		// Resolution order: the memory cache, then the "deviceID" preference, then a new ID from
		// getLocalDeviceID, which also persists it.
		if(!TextUtils.isEmpty(uuid)){
			return uuid;
		}else{
			uuid = MPPreferences.read("mjet_preferences", "deviceID", "");
			if (!TextUtils.isEmpty(uuid)) {
				return uuid;
			}

			// getLocalDeviceID sets uuid and saves it itself, so both this call and the plain
			// assignment refer to the same value.
			uuid = getLocalDeviceID();
			return uuid;
		}
	}

	/**
	 * An empty ID is logged but still saved, and it replaces the cache. Because empty counts as
	 * uncached, the next getUUID computes a fresh ID.
	 */
	public static void saveUUID(String mUUID) {
		if(TextUtils.isEmpty(mUUID)) {
			LogTools.p(LOG_TAG, "[Method:saveUUID]uuid: " + mUUID);
		}
		MPPreferences.save("mjet_preferences", "deviceID", mUUID);
		uuid = mUUID;
	}



	/**
	 * Not cached: each call gives a new random ID with the "W3_" prefix.
	 */
	public static String getTrackId() {
		return "W3_"+UUID.randomUUID().toString();
	}

	/**
	 * Wraps a non-empty ID in square brackets, for example "abc" becomes "[abc]". Null or empty
	 * gives "".
	 */
	public static String addSymbol(String traceId) {
		if (TextUtils.isEmpty(traceId)) {
			return "";
		}
		return "[" + traceId + "]";
	}

	/**
	 * Returns the device ID from the shared client info, or "" when either the info or its ID is
	 * null.
	 */
	private static String getShareDeviceID() {
		MPSharedClientInfo sharedClientInfo = MPSharedUtils.getMeapSharedClientInfo();
		if (sharedClientInfo != null) {
			String deviceID = sharedClientInfo.getDeviceID();
			if(deviceID!=null){
				LogTools.p(LOG_TAG, "[Method:getShareDeviceID]  deviceID:"+deviceID);
				return deviceID;
			}else{
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * Builds a device ID from the telephony device ID, the Android ID and hardware fallbacks, then
	 * caches and saves the result.
	 */
	@SuppressLint("WorldWriteableFiles")
	private static String getLocalDeviceID() {
		String uid = "";
		TelephonyManager tm = (TelephonyManager)  context.getSystemService(Context.TELEPHONY_SERVICE);

		/**
		 * 非纯数字的IMEI改用 Android ID
		 * */
		if (tm != null) {
			// May return null, for example when the device has no telephony.
			uid = tm.getDeviceId();
		}
		// Only an all-digit telephony ID is kept. Null, empty or mixed strings switch to the
		// Android ID.
		if (uid == null || !uid.matches("^[0-9]+$")) {
			uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		// A null or non-alphanumeric ID skips the adjustments below and is saved as it is.
		if (uid != null) {
			if (uid.matches("^[A-Za-z0-9]+$")) {
				if (AppConfiguration.getInstance().isTrueMobile()) {
					// A zero placeholder such as "0" or fifteen zeros is replaced by the MAC
					// address below API level 9, or by the hardware serial from level 9 on.
					if ("0".equals(uid) || "000000000000000".equals(uid)) {
						if (Integer.valueOf(Build.VERSION.SDK_INT) < 9) {
							uid = NetworkUtils.getLocalMacAddress();
						} else {
							uid = Build.SERIAL;
						}
					}
				} else {
					// When the configuration says this is not a real device, the configured
					// simulator postfix is appended, for example "abc123" plus the postfix.
					uid += AppConfiguration.getInstance().getSimulatorPostfix();
				}
			}
		}
		// Updates the cache directly, and saveUUID stores the same value again.
		uuid = uid;
		saveUUID(uuid);
		return uuid;
	}

	@Deprecated
	public static boolean isLogined() {
		return !isNeedLogin();
	}

	/**
	 * Login is needed when the MDM account is empty, or when all three stored passwords are empty.
	 * One non-empty password is enough, provided the account is present.
	 */
	public static boolean isNeedLogin() {
		String account = LocalMDMShareStorageUtils.getMDMAccount();
		String rsaPassword = LocalMDMShareStorageUtils.getMDMRSAPassword();
		String password = LocalMDMShareStorageUtils.getMDMPassword();
		String adDomainPassword = LocalMDMShareStorageUtils.getMDMAdDomainPassword();
		// Example: account "u" with only the AD-domain password set gives false, so no login is
		// needed.
		return TextUtils.isEmpty(account) ||
				(TextUtils.isEmpty(rsaPassword) && TextUtils.isEmpty(password) && TextUtils.isEmpty(adDomainPassword));
	}

	/********************************** 管理用户AES Key **********************************/
	public static void saveAESKey(String mAesKey) {
		// Empty keys are logged but still saved, and saving "" is how clearAESKey works.
		if(TextUtils.isEmpty(mAesKey)) {
			LogTools.p(LOG_TAG, "[Method:saveAESKey]aes key: " + mAesKey);
		}
		MPPreferences.save("mjet_preferences", "userAESKey", mAesKey);
		aesKey = mAesKey;
	}

	/**
	 * Cache first, then the "userAESKey" preference. An empty stored key is logged and returned as
	 * "".
	 */
	public static String getAESKey() {
		if(!TextUtils.isEmpty(aesKey)){
			return aesKey;
		}else {
			aesKey = MPPreferences.read("mjet_preferences",
					"userAESKey", "");
			if(TextUtils.isEmpty(aesKey)){
				LogTools.p(LOG_TAG,"[Method:getAESKey]aesKey is empty.");
			}
			return aesKey;
		}
	}

	/**
	 * Saves "" in both the preference and the cache, so getAESKey then reads storage and returns
	 * "".
	 */
	public static void clearAESKey(){
		LogTools.p(LOG_TAG, "[Method:clearAESKey]clear aes key: ");
		saveAESKey("");
	}
	/**********************************用户姓名明文***********************************************/
	public static String getUserName() {
		// Cache first, otherwise the "userName" preference with "" as the default. An empty result
		// stays uncached and is read again on each call.
		if(!TextUtils.isEmpty(userName)){
			return userName;
		}else{
			userName="";
			SharedPreferences shref = context.getSharedPreferences("mjet_preferences",
					Context.MODE_APPEND);
			userName=shref.getString("userName", "");
			return userName;
		}
	}

	/**
	 * Changes only the in-memory value. Nothing is written, so the stored name comes back when the
	 * process restarts.
	 */
	public static void setUserName(String mUserName) {
		userName = mUserName;
	}

	/**
	 * Stores the name in lower case under two keys in one synchronous commit, then caches it.
	 * Passing null throws when toLowerCase is called.
	 */
	public static void saveUserName(String mUserName) {
		SharedPreferences setting = getApplicationContext().getSharedPreferences("mjet_preferences",
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString("userName", mUserName.toLowerCase());
		// the MJet framework's screens (clock-in, MPUtils.getCurrentUser) read the name under its own key
		editor.putString("current_login_user", mUserName.toLowerCase());
		editor.commit();
		// The cache holds the lower-cased form, so getUserName returns the same text that was
		// stored.
		userName = mUserName.toLowerCase();
	}

	/**
	 * 清除保存的用户名
	 */
	public static void clearUserName() {
		// Writes "" to both name keys and to the cache.
		saveUserName("");
	}

	/**
	 * to clear user password of logined user
	 */
	public static void clearUserPassword() {
		// Blanks both stored password keys in one synchronous commit. In-memory state is not
		// touched.
		LogTools.p(LOG_TAG, "[Method:clearUserPassword]clear UserPassword");
		SharedPreferences shref = context.getSharedPreferences("mjet_preferences",
				Context.MODE_APPEND);
		SharedPreferences.Editor settingEditor = shref.edit();
		settingEditor.putString("userPassword", "");
		settingEditor.putString("loginPassword", "");
		settingEditor.commit();
	}

	/**********************************外接云wapper参数***********************************************/
	public static String getIMAuthInfo() {
		// Builds a JSON string with the device ID, the RSA-encrypted MDM account and the stored
		// RSA password as it is, a fixed key flag of "1", and the app version name under
		// "clientId".
		JSONObject json=new JSONObject();
		String deviceId=Commons.getUUID();
		String password=LocalMDMShareStorageUtils.getMDMRSAPassword();
		String publicKeyFlag="1";
		String clientVersion = Commons.getVersionName();
		json.put("deviceId", deviceId);
		// Encrypted with the default RSA key. An empty account stays empty, and a failed
		// encryption gives "".
		json.put("username", getMDMAccountRSAEncrypt());
		json.put("password", password);
		json.put("publicKeyFlag", publicKeyFlag);
		json.put("clientId", clientVersion);
		return json.toJSONString();
	}
	/**
	 * 返回使用默认RSA公钥加密后的用户账号
	 * @return
	 */
	private static String getMDMAccountRSAEncrypt() {
		// Reads the account from MDM storage and passes it through the default-key encryption.
		String userName = LocalMDMShareStorageUtils.getMDMAccount();
		return getDefaultRSAEncryptString(userName);
	}
	/**
	 * 使用默认RSA公钥加密字符串，字符串或公钥为空时原样返回
	 *
	 * @param str
	 * @return
	 */

	private static String getDefaultRSAEncryptString(String str) {

		// Three outcomes: empty input is returned as it is, an empty key returns the input
		// unchanged, and a thrown encryption error leaves res as "", so "" is returned.
		String res = "";
		String publicKeyDefault = getDefaultRsaKey();
		if (TextUtils.isEmpty(str)) {
			LogTools.e(LOG_TAG,"[method:getDefaultRSAEncryptString] str is null.");
		} else if (TextUtils.isEmpty(publicKeyDefault)) {
			LogTools.e(LOG_TAG,"[method:getDefaultRSAEncryptString] default rsa key is null.");
		} else {
			try {
				String rsaPass = MPEncode.getRSAEncrypt(publicKeyDefault, str);
				res = rsaPass;
			} catch (Exception e) {
				LogTools.e(LOG_TAG,"[method:getDefaultRSAEncryptString] encrypt str failed.");
			}
			// Sets the return value to the ciphertext, or to "" if encryption threw.
			str = res;
		}

		return str;
	}

	/**********************************获取用户信息***********************************************/
	public static String getCurrentUserNum() {
		// Splits the stored CN on single spaces and returns the second token. For example, "name
		// 12345" gives "12345". One token, including the default "", gives null.
		String CNName = getLoginCNName();
		if (CNName != null) {
			// Tokens after the second are ignored, and repeated spaces produce empty tokens that
			// shift the positions.
			String[] userCNs = CNName.split(" ");
			if (userCNs != null && userCNs.length > 1) {
				return userCNs[1];
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * These getters read "mjet_preferences" directly with "" as the default. The matching save
	 * methods below write the same keys through MPPreferences.
	 */
	public static String getLoginENName() {
		return getApplicationContext().getSharedPreferences("mjet_preferences",
				Context.MODE_APPEND).getString("userNameEN", "");
	}

	public static String getLoginZHName() {
		return getApplicationContext().getSharedPreferences("mjet_preferences",
				Context.MODE_APPEND).getString("userNameZH", "");
	}

	public static String getLoginCNName() {
		return getApplicationContext().getSharedPreferences("mjet_preferences",
				Context.MODE_APPEND).getString("userCN", "");
	}

	public static String getLoginUserType() {
		return getApplicationContext().getSharedPreferences("mjet_preferences",
				Context.MODE_APPEND).getString("userType", "");
	}

	/********************************** 存储用户信息 **********************************/
	public static void saveLoginENName(String enName) {
		MPPreferences.save("mjet_preferences", "userNameEN", enName);
	}

	public static void saveLoginZHName(String zhName) {
		MPPreferences.save("mjet_preferences", "userNameZH", zhName);
	}

	public static void saveLoginCNName(String cnName) {
		MPPreferences.save("mjet_preferences", "userCN", cnName);
	}

	public static void saveLoginUserType(String userType) {
		MPPreferences.save("mjet_preferences", "userType", userType);
	}

	/********************************** 其他 **********************************/
	@SuppressWarnings("rawtypes")
	public static void cancelAsyncTask(AsyncTask task) {
		// Only a RUNNING task is cancelled, interrupting its thread if it has one. Null, PENDING
		// and FINISHED tasks are left alone.
		if (task != null && AsyncTask.Status.RUNNING == task.getStatus()) {
			task.cancel(true);
		}
	}

	/********************************W3mobile接口 *********************************************************/
	/**
	 * 是否已安装W3客户端
	 * @return
	 */
	public static boolean isInstalledW3() {
		// The package name depends on the configured device type. See getW3PackageName.
		if (PackageUtils.isPackageIntalled(Commons.getW3PackageName())) {
			return true;
		}
		return false;
	}

	/**
	 * 取出的密钥前3位为配置密钥使用的较验密钥
	 *
	 * @return
	 */
	public static String getDefaultRsaKey() {
		// Drops the first three characters of the resource string and appends encryptkey. A
		// resource shorter than three characters makes substring throw.
		return context.getString(R.string.mjet_login_key).substring(3).concat(encryptkey);
	}

	//判断是否匹配w3 客户端
	public static int isMatchW3client() {
		// Returns -1 when the package is missing, 0 when the installed versionCode is below the
		// configured minimum, and 1 otherwise, equal versions included.
		PackageInfo packageInfo = PackageUtils.getPackageInfoByName(context, Commons.getW3PackageName());
		if (null == packageInfo) {
			return -1; //未安装
		} else {
			//当前最小要求的版本
			String minMatchW3VersionCode = Commons.getMinRequiredW3Version();
			//当前安装的版本
			String w3VersionCode = String.valueOf(packageInfo.versionCode);
			//比较，把结果返回
			int cmp = minMatchW3VersionCode.length() != w3VersionCode.length()
					? minMatchW3VersionCode.length() - w3VersionCode.length()
					: minMatchW3VersionCode.compareTo(w3VersionCode);
			// Version strings are compared as numbers written in digits: the longer string is
			// larger, and strings of equal length compare by text. For example, min "120" against
			// installed "99" gives 3−2=1, so the result is 0. Against "130" compareTo is negative,
			// so the result is 1.
			if (cmp > 0) {
				return 0; //比较结果，匹配失败，或者需要提醒升级
			} else {
				return 1; //本次比较结果，匹配成功
			}
		}
	}

	/**
	 * Null-safe. A failure to close is logged and swallowed.
	 */
	public static void closeInputStream(InputStream inputStream) {
		if (null != inputStream) {
			try {
				inputStream.close();
			} catch (IOException e) {
				LogTools.e(LOG_TAG, "", e);
			}
		}
	}

	/**
	 * 销毁输出流
	 * @param outStream
	 */
	public static void closeOutputStream(OutputStream outStream) {
		if (outStream != null) {
			try {
				outStream.close();
			} catch (IOException e) {
				LogTools.e(LOG_TAG, "", e);
			}
		}
	}

	/**
	 * 拉起W3M的uri
	 */
	public static String getAccessUriOfW3() {
		// The "pad" device type gets its own URI scheme, and every other type gets the phone
		// scheme.
		if (AppConfiguration.getInstance().getDeviceType().equals("pad")) {
			return "openw3mpad://w3m.corp.example";
		}
		return "openw3m://w3m.corp.example";
	}
	/**
	 * W3M的包名
	 */
	public static String getW3PackageName() {
		// Follows the same device-type switch as getAccessUriOfW3, so the package and the URI
		// scheme always match.
		if (AppConfiguration.getInstance().getDeviceType().equals("pad")) {
			return "com.huawei.w3";
		}
		return Constants.W3MOBILE_PACKAGE_NAME;
	}

	public static NetworkInfo getNetworkInfo() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when there is no active network, so callers must check before use.
		return manager.getActiveNetworkInfo();
	}

	/**
	 * Returns null for null, empty or malformed input. A syntax error is logged rather than
	 * thrown.
	 */
	public static URI getURI(String uriStr) {
		URI uri = null;
		if (!TextUtils.isEmpty(uriStr)) {
			try {
				uri = new URI(uriStr);
			} catch (URISyntaxException e) {
				LogTools.e(LOG_TAG, e.getMessage(), e);
			}
		}
		return uri;
	}

	/**
	 * Delegates to the application's exit. Only when no instance exists does it log and end the
	 * process directly.
	 */
	public static void exit() {
		IApplication application = MPFrontiaApplication.getInstance();
		if (null != application) {
			application.exit();
		} else {
			LogTools.e(LOG_TAG, "you must extends MPFrontiaApplication!");
			System.exit(0);
		}
	}
	/**
	 * Finds the context to build a dialog on. It rejects null and Application contexts by
	 * throwing, and unwraps W3ContextThemeWrapper to the proxy activity behind it.
	 */
	public static Context getW3Context(Context context) {
		if (context == null) { throw new RuntimeException("create dialog context is null."); }
		if (context instanceof Application) { throw new RuntimeException(
				"create dialog context is Application."); }

		// An activity from another package is replaced by its base context, which may be the
		// wrapper checked next.
		if(!getApplicationContext().getPackageName().equals(context.getPackageName()) ){
			if(context instanceof Activity){
				context = ((Activity)context).getBaseContext();
			}
		}

		// A wrapper with no proxy activity throws. A proxy from another package whose base is
		// again a wrapper is unwrapped one more level, and no further.
		if (context instanceof W3ContextThemeWrapper) {
			Context proxyContext = ((W3ContextThemeWrapper)context).getProxyActivity();
			if (proxyContext == null) { throw new RuntimeException(
					"create dialog proxyContext is null."); }
			if (proxyContext instanceof Activity) {
				if(!getApplicationContext().getPackageName().equals(
						proxyContext.getPackageName()) ){
					Context topContext = ((Activity)proxyContext).getBaseContext();
					if(topContext instanceof W3ContextThemeWrapper){
						proxyContext = ((W3ContextThemeWrapper)topContext).getProxyActivity();
					}
				}
			}
			return proxyContext;
		}
		return context;
	}
}
