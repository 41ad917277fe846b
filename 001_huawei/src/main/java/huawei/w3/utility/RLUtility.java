/*
 * Static helpers that keep the user's settings in one private preferences file, build the app's
 * folders under its data directory, check the network and open downloaded documents. Setters for
 * that file go through saveSetting, which commits at once, so a getter called right after sees the
 * new value. The gateway address comes from getProxy, and the to-do and weibo URLs reuse it. The
 * web-app folder getters read App.appId at call time, so it must be set before getAppBasePath,
 * getAppInfoPath or openDocument runs. Weibo-encrypted documents go through FileDecode, whose
 * success message on the main looper opens the decoded temporary file.
 */
package huawei.w3.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.appmanager.widget.MyTabBar;

import huawei.w3.base.App;
import huawei.w3.core.filereader.FileDecode;
import huawei.w3.web.BaseProcessActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Tools of the W3S generation: server address and language, the user's settings (kept in the
 * "w3s_preferences" file), the folders of web apps and downloads, and network checks.
 */
public class RLUtility {

    private static final String LOG_TAG = "RLUtility";

    /**
     * Every read and write of the settings opens the file named RLContant.SP_NAME in private mode,
     * so only this app can reach it.
     */
    private static SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences(RLContant.SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Picks the typed put from the value's runtime class: Boolean and Integer have their own puts,
     * and anything else is cast to String. Callers must pass only these three types, and a null
     * value takes the string branch.
     */
    private static void saveSetting(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSettings(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        // commit writes synchronously before returning, and its result is ignored.
        editor.commit();
    }

    /**
     * Turns the bare word null (also quoted) into ""; a Java null is returned as is.
     */
    public static String checkStr(String str) {
        if ("\"null\"".equals(str) || "null".equals(str)) {
            return "";
        }
        return str;
    }

    /**
     * The gateway address: the proxy the user set, when switched on, else the configured one.
     */
    public static String getProxy(Context context) {
        // Reads with a default of "" so a missing address counts as empty. The saved address wins
        // only when the switch is on and the address is non-empty, so switch on with "" still
        // falls back to MPUtils.getProxy.
        String proxy = getSettings(context).getString(RLContant.SETTING_PROXY_URL, "");
        if (getProxyOpenStatus(context) && !TextUtils.isEmpty(proxy)) {
            return proxy;
        }
        return MPUtils.getProxy(context);
    }

    public static void saveProxy(Context context, String proxy) {
        saveSetting(context, RLContant.SETTING_PROXY_URL, proxy);
    }

    public static boolean getProxyOpenStatus(Context context) {
        return getSettings(context).getBoolean(RLContant.SETTING_PROXY_SWITCH, false);
    }

    public static void saveProxyOpenStatus(Context context, boolean openStatus) {
        saveSetting(context, RLContant.SETTING_PROXY_SWITCH, openStatus);
    }

    public static String getLanguage(Context context) {
        return Commons.getLanguage(context);
    }

    public static void saveLanguage(Context context, String language) {
        Commons.saveLanguage(context, language);
    }

    /**
     * Applies the language to the resources and keeps it.
     */
    public static void selectLanguage(Context context, String language) {
        MPUtils.changeSystemLanguage(context, language);
    }

    /**
     * The language sent with requests; "zh" when none is known.
     */
    public static String getRequestLang(Context context) {
        String lang = getLanguage(context);
        return lang == null ? "zh" : lang;
    }

    /**
     * The language the store expects: "en" for English, "zh" for any other.
     */
    public static String geStoreRequesttLang(Context context) {
        // The match ignores case, so "EN" gives "en", and a null language gives "zh".
        return "en".equalsIgnoreCase(getLanguage(context)) ? "en" : "zh";
    }

    public static boolean getDeveloperMode(Context context) {
        return getSettings(context).getBoolean(RLContant.SETTING_DEVELOPER_MODE, false);
    }

    public static void saveDeveloperMode(Context context, boolean developer) {
        saveSetting(context, RLContant.SETTING_DEVELOPER_MODE, developer);
    }

    /**
     * The "mode" value of store requests: 0 in developer mode, else 1.
     */
    public static int getDeveloperModeInt(Context context) {
        return getDeveloperMode(context) ? 0 : 1;
    }

    public static boolean getAutoLoginSetting(Context context) {
        // Defaults to true, so auto login is on until the user turns it off.
        return getSettings(context).getBoolean(RLContant.SETTING_AUTOLOGIN, true);
    }

    public static void saveAutoLoginSetting(Context context, boolean auto) {
        saveSetting(context, RLContant.SETTING_AUTOLOGIN, auto);
    }

    /**
     * The login screen's own "log in automatically" box, read back by getCacheDataLogin.
     */
    public static void saveAutoLogin(Context context, boolean auto) {
        // Uses RLContant.MORE_SET_LOGIN as both file name and key with mode 0 (private), matching
        // what getCacheDataLogin(context, RLContant.MORE_SET_LOGIN) reads back.
        SharedPreferences.Editor editor = context.getSharedPreferences(RLContant.MORE_SET_LOGIN, 0).edit();
        editor.putBoolean(RLContant.MORE_SET_LOGIN, auto);
        editor.commit();
    }

    /**
     * The name serves as both the preferences file and the key.
     */
    public static boolean getCacheDataLogin(Context context, String name) {
        // Gives false when nothing was ever written.
        return context.getSharedPreferences(name, 0).getBoolean(name, false);
    }

    public static boolean getSendException(Context context) {
        // Defaults to true, so exception reports are sent until the user switches them off.
        return getSettings(context).getBoolean(RLContant.SETTING_SEND_EXCEPTION, true);
    }

    public static void saveSendException(Context context, boolean send) {
        saveSetting(context, RLContant.SETTING_SEND_EXCEPTION, send);
    }

    public static int getCacheConfig(Context context) {
        // Gives 0 when never saved.
        return getSettings(context).getInt(RLContant.SETTING_CACHE_TIMES_CONFIG, 0);
    }

    public static void saveCacheConfig(Context context, int config) {
        saveSetting(context, RLContant.SETTING_CACHE_TIMES_CONFIG, config);
    }

    public static void saveNoDisturbStartTime(Context context, int hour, int minute) {
        saveSetting(context, RLContant.SETTING_NODISTURB_START_HOUR, hour);
        saveSetting(context, RLContant.SETTING_NODISTURB_START_MINUTE, minute);
    }

    /**
     * {hour, minute}; 0:00 when never set.
     */
    public static int[] getNoDisturbStartTime(Context context) {
        SharedPreferences sp = getSettings(context);
        return new int[] {sp.getInt(RLContant.SETTING_NODISTURB_START_HOUR, 0),
            sp.getInt(RLContant.SETTING_NODISTURB_START_MINUTE, 0)};
    }

    public static void saveNoDisturbEndTime(Context context, int hour, int minute) {
        saveSetting(context, RLContant.SETTING_NODISTURB_END_HOUR, hour);
        saveSetting(context, RLContant.SETTING_NODISTURB_END_MINUTE, minute);
    }

    /**
     * {hour, minute}; 0:00 when never set.
     */
    public static int[] getNoDisturbEndTime(Context context) {
        SharedPreferences sp = getSettings(context);
        return new int[] {sp.getInt(RLContant.SETTING_NODISTURB_END_HOUR, 0),
            sp.getInt(RLContant.SETTING_NODISTURB_END_MINUTE, 0)};
    }

    public static boolean getAutoUpdate(Context context) {
        return StoreUtility.getAutoUpdate(context);
    }

    public static int getNineScreenToSnap(Context context) {
        // Gives 0 when never set.
        return getSettings(context).getInt(RLContant.STORE_SCREEN, 0);
    }

    public static void setNineScreenToSnap(Context context, int screen) {
        saveSetting(context, RLContant.STORE_SCREEN, screen);
    }

    public static boolean isNeedRequestDefaultApps(Context context) {
        // Defaults to true, so the default apps are requested until
        // setNeedRequestDefaultApps(false) is saved. The key is written out here and in the
        // setter, so both spellings must stay the same.
        return getSettings(context).getBoolean("need_request_default_apps", true);
    }

    public static void setNeedRequestDefaultApps(Context context, boolean need) {
        saveSetting(context, "need_request_default_apps", need);
    }

    public static boolean isNeedRequestDefaultMagnets(Context context) {
        return getSettings(context).getBoolean("need_request_default_magnets", true);
    }

    public static void setNeedRequestDefaultMagnets(Context context, boolean need) {
        saveSetting(context, "need_request_default_magnets", need);
    }

    public static String getCookie(Context context) {
        return Commons.getSSOCookie(context);
    }

    /**
     * Gives the SSO cookie to the web views, for the login domain.
     */
    public static void save2CookieManager(Context context, String cookie) {
        // A null or empty cookie returns at once and leaves the cookie store unchanged.
        if (TextUtils.isEmpty(cookie)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Splits the header at each ";" and sets each trimmed pair on its own for
        // BaseProcessActivity.cookieUrl, because setCookie takes one cookie per call. For example,
        // "a=1; b=2" sets "a=1" and then "b=2".
        for (String pair : cookie.split(";")) {
            cookieManager.setCookie(BaseProcessActivity.cookieUrl, pair.trim());
        }
        // flush writes the cookies to storage so the web views still have them after a restart.
        cookieManager.flush();
    }

    public static void clearAllCookie(Context context) {
        Commons.clearCookies(context);
    }

    public static String getAESKey(Context context) {
        return Commons.getAESKey(context);
    }

    public static String getPhoneUid(Context context) {
        return Commons.getPhoneUid(context);
    }

    /**
     * The account of the current login.
     */
    public static String getCurrentUserName(Context context) {
        return com.huawei.w3.mobile.core.utility.Commons.getUserName();
    }

    public static String getUserType(Context context) {
        // Builds a new login manager on each call, passing null for its other two arguments, and
        // reads only its user type.
        return new MPIntranetLoginManager(context, null, null).getLoginUserType();
    }

    public static String getTodoFileUrl(Context context) {
        return getProxy(context);
    }

    public static String getWeiboBaseUrl() {
        // Uses the application context, since the caller passes none.
        return getProxy(App.getAppContext());
    }

    /**
     * True when a network is connected; else shows the "no network" toast and returns false.
     */
    public static boolean getAlertOfNetWork(Context context) {
        if (isConnectivityAvailable(context)) {
            return true;
        }
        showToast(context, CR.getStringsId(context, "titlebar_net_state_textview"));
        return false;
    }

    public static boolean isConnectivityAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager, no active network, or a network that is still connecting all give
        // false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, int resId) {
        // A null context shows nothing.
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteFile(File file) {
        // Returns at once for a null or missing path, which also ends the recursion.
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file, so the loop runs only for folders. Children are
        // deleted first because a folder must be empty before its own delete can succeed.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // A failed delete is only logged. The method goes on and reports nothing to the caller.
        if (!file.delete()) {
            LogTools.w(LOG_TAG, "[deleteFile] not deleted: " + file.getPath());
        }
    }

    /**
     * Clears the cached pictures of the store, news, weibo and chat screens.
     */
    public static void clearCache(Context context) {
        String dataDir = context.getApplicationInfo().dataDir + "/";
        deleteFile(new File(dataDir + RLContant.IMAGES_PATH));
        deleteFile(new File(dataDir + RLContant.STORE_CACHEIMAGE_PATH));
        deleteFile(new File(dataDir + RLContant.NEWS_CACHEIMAGE_PATH));
        deleteFile(new File(dataDir + RLContant.WEIBO_CACHEIMAGE_PATH));
        // Removes the cache folder itself, not only its contents.
        deleteFile(context.getCacheDir());
    }

    /**
     * Clears the to-do attachments kept on the phone.
     */
    public static void clearElectronFlow(Context context) {
        String dataDir = context.getApplicationInfo().dataDir;
        // The constants are appended to dataDir directly, without the "/" that clearCache adds.
        deleteFile(new File(dataDir + RLContant.TODO_ATTACHMENT_PHONE_PATH));
        deleteFile(new File(dataDir + RLContant.TODO_ATTACHMENT_PHONE_RMS_PATH));
    }

    /**
     * Clears what belongs to the user who logs out: cookies and the settings cache.
     */
    public static void clearLogoutCache(Context context) {
        clearAllCookie(context);
        // Clears every key of the cache file only. The settings written by saveSetting, such as
        // the proxy, stay.
        context.getSharedPreferences(RLContant.CACHE_SHAREDPROFERENCES_NAME, Context.MODE_PRIVATE).edit().clear()
                .commit();
    }

    /**
     * Bytes as upper-case hex, two digits each.
     */
    public static String byte2hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF maps a negative byte to 0–255, so "%02X" prints exactly two
            // digits. For example, -1 gives "FF" and 10 gives "0A".
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }

    public static byte[] hex2byte(String hex) {
        // Reads two characters per byte, so with an odd length the last character is ignored. For
        // example, "0AF" gives one byte, 10.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Radix 16 accepts either letter case, and a pair that is not hex throws
            // NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Sets the mode of a file under the data folder, e.g. chmodFile("files/a.pdf", "644").
     */
    public static void chmodFile(String relativePath, String mode) {
        // Builds the path from the application's data folder, not the caller's.
        String path = App.getAppContext().getApplicationInfo().dataDir + "/" + relativePath;
        try {
            // Passing an argument array runs chmod without a shell, so the path needs no quoting.
            // waitFor blocks until chmod ends, and its exit code is ignored.
            Runtime.getRuntime().exec(new String[] {"chmod", mode, path}).waitFor();
        } catch (IOException e) {
            LogTools.e(LOG_TAG, e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The file name at the end of a URL, without its query.
     */
    public static String parUrlName(String url) {
        if (url == null) {
            return "";
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        return query >= 0 ? name.substring(0, query) : name;
    }

    /**
     * The value of one parameter of a URL's query; "" when absent.
     */
    public static String getParamValueOfUrl(String url, String name) {
        if (url == null || url.indexOf('?') < 0) {
            return "";
        }
        // Searches only the text after the first "?". For example, with url "x?id=7&n=a" and name
        // "n", the pairs are "id=7" and "n=a", and the second gives "a". The first match wins over
        // later duplicates, and values come back still URL-encoded.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            // The check eq > 0 skips pairs with no "=" or with an empty name, such as "flag" or
            // "=x".
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return "";
    }

    /**
     * Adds the language and the user to a web app's URL, so its pages know both.
     */
    public static String addInfoOfUrl(String url, Context context) {
        if (url == null) {
            return null;
        }
        // The user name is URI-encoded, while the language is appended as is.
        String info = "lang=" + getRequestLang(context) + "&userName=" + Uri.encode(getCurrentUserName(context));
        // Joins with "&" when a query exists, else with "?". For example, "a.html" with no
        // language saved and user "u1" becomes "a.html?lang=zh&userName=u1".
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + info;
    }

    /**
     * The folder of the web app being shown (App.appId), under store_zip.
     */
    public static String getAppBasePath(Context context) {
        return context.getApplicationInfo().dataDir + "/" + RLContant.STORE_ZIP_PATH + "/" + App.appId;
    }

    /**
     * The web app folder as a file URL, for loading its pages.
     */
    public static String getAppInfoPath() {
        return "file://" + getAppBasePath(App.getAppContext());
    }

    public static File getAppAttachmentPath(Context context, String appId) {
        // makeDir creates the folder, along with any missing parents, on first use.
        return makeDir(context.getApplicationInfo().dataDir + "/" + RLContant.STORE_ZIP_PATH + "/" + appId + "/"
                + RLContant.ATTACHMENT_PATH);
    }

    public static File getNewsAttachmentPath(Context context, String appId) {
        return makeDir(context.getApplicationInfo().dataDir + "/" + RLContant.STORE_ZIP_PATH + "/" + appId + "/"
                + RLContant.NEWS_ATTACHMENT_PATH);
    }

    public static File getAppDataFilePath(Context context) {
        return makeDir(context.getApplicationInfo().dataDir + "/" + RLContant.DATA_FILE_PATH);
    }

    public static File getMobileFilePath(Context context) {
        return makeDir(getMobilePath(context));
    }

    public static String getMobilePath(Context context) {
        return context.getApplicationInfo().dataDir + "/" + RLContant.MOBILE_PATH;
    }

    /**
     * Returns an existing folder unchanged. A failed mkdirs is only logged, so callers get the
     * File even when the folder does not exist.
     */
    private static File makeDir(String path) {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            LogTools.w(LOG_TAG, "[makeDir] not created: " + path);
        }
        return dir;
    }

    /**
     * Opens a downloaded attachment of the current web app with the viewer for its type.
     */
    public static void openDocument(Activity activity, String fileName) {
        // Looks the file up in the attachment folder of App.appId, which getAppAttachmentPath also
        // creates if it is absent.
        openFile(activity, new File(getAppAttachmentPath(activity, App.appId), fileName));
    }

    /**
     * Opens a local document; an encrypted weibo file (encodeType "1") is decrypted first.
     */
    public static void openDocumentByW3(final Activity activity, String localPath, String url, String encodeType) {
        final File file = new File(localPath);
        // Any other encodeType, null included, opens the file directly.
        if (!FileDecode.DECODE_TYPE_WEIBO.equals(encodeType)) {
            openFile(activity, file);
            return;
        }
        final FileDecode fileDecode = new FileDecode();
        // The handler runs on the main looper, so the viewer starts on the UI thread. Only
        // DECODE_END_SUCCESS opens the decoded temporary file, and other messages are ignored.
        fileDecode.decodeWeiboFile(activity, url, file, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == FileDecode.DECODE_END_SUCCESS) {
                    openFile(activity, fileDecode.getTmpFile());
                }
            }
        });
    }

    private static void openFile(Activity activity, File file) {
        // Takes the extension from the file URI and lower-cases it before the MIME lookup. For
        // example, "A.PDF" is looked up as "pdf".
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        // NEW_TASK starts the viewer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogTools.e(LOG_TAG, e);
        }
    }

    public static String readFile(File file) {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Reads as UTF-8 whatever the platform's default charset is.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets "\n", so the result ends with one even when the file does not,
                // and "\r\n" endings come back as "\n".
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            // On a read error the text read so far is returned, and a missing file gives "".
            LogTools.e(LOG_TAG, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, e);
                }
            }
        }
        return text.toString();
    }

    /**
     * Reads a web app's tab file; see getStringArray.
     */
    public static Object parseTabBar(File tabFile, Context context) {
        return StoreUtility.parseTabBar(tabFile, context);
    }

    /**
     * The tabs read by parseTabBar as {titles, icons, urls}; null when there are none.
     */
    @SuppressWarnings("unchecked")
    public static Object[] getStringArray(Object tabBars) {
        // The cast is unchecked, so tabBars must be the list that parseTabBar returned.
        return StoreUtility.getStringArray((List<MyTabBar>) tabBars);
    }
}
