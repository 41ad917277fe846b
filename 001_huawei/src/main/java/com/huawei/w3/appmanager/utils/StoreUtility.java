/*
 * Static helpers for the app store module, grouped around stored settings, a tab-bar XML file,
 * download URLs, size text and file persistence. Most setting methods read and write the
 * "app_manager" preference file through getHostContext, which returns
 * Commons.getApplicationContext(), so that context must exist before they are called; the
 * auto-update pair instead uses the caller's Context and its own "auto_update_wifi" file.
 * parseTabBar turns a local XML file into MyTabBar objects, and getStringArray flattens them into
 * parallel title, icon and URL arrays. The URL builders call getDeveloperModeInt on each call, so
 * a value saved through saveDeveloperMode shows up in the next URL built.
 */
package com.huawei.w3.appmanager.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Xml;

import com.huawei.w3.appmanager.widget.MyTabBar;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class StoreUtility {
    /**
     * UPDATE names the preference file and UPDATE_AUTO_UPDATE the boolean key inside it;
     * getAutoUpdate reads the same pair.
     */
    public static final String UPDATE = "auto_update_wifi";
    public static final String UPDATE_AUTO_UPDATE = "isAuto";

    public static void saveAutoUpdate(Context mCon, boolean isAutoUpdate) {
        // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously and its boolean result is
        // ignored.
        SharedPreferences setting = mCon.getSharedPreferences(UPDATE, 0);
        SharedPreferences.Editor editer = setting.edit();
        editer.putBoolean(UPDATE_AUTO_UPDATE, isAutoUpdate);
        editer.commit();
    }

    public static boolean getAutoUpdate(Context context) {
        SharedPreferences settings = context.getSharedPreferences(UPDATE, 0);
        // Reports false until saveAutoUpdate has stored a value.
        return settings.getBoolean(UPDATE_AUTO_UPDATE, false);
    }

    public static String getRequestLang() {
        // Any non-null language from Commons is returned unchanged, so values other than zh or en
        // can reach callers such as the tab title lookup in parseTabBar; only null falls back to
        // "zh".
        String lang = Commons.getLanguage();
        if (lang == null) {
            lang = "zh";
        }
        return lang;
    }

    /**
     * 返回请求商店所需要的语言，只有中文和英文，所以只做区分英文，中文。
     * @return
     */
    public static String geStoreRequesttLang() {
        // Narrows the language to two values: any case of "en" (for example "EN") gives "en",
        // while null or any other value such as "fr" gives "zh".
        String lang = Commons.getLanguage();
        if (lang == null) {
            lang = "zh";
        } else {
            if ("en".equalsIgnoreCase(lang)) {
                lang = "en";
            } else {
                lang = "zh";
            }
        }

        return lang;
    }

    /**
     * 判断是正式环境
     * @return
     * 1为正式包，0为测试包
     */
    public static int getDeveloperModeInt() {
        // Inverts the stored flag: developer mode off, which is also the default, gives 1, and
        // developer mode on gives 0; this number becomes the mode parameter in the icon and
        // package URLs.
        return !getDeveloperMode() ? 1 : 0;
    }

    /**
     * 保存当前开发者模式
     * @param p_iMode
     * 1 非开发者模式，其他值 开发者模式
     */
    public static void saveDeveloperMode(int p_iMode) {
        // Only 1 maps to false; any other value, such as 0, 2 or -1, stores true.
        saveDeveloperMode((p_iMode != 1));
    }

    /**
     * 保存当前开发者模式
     * @param p_blMode
     * true 开发者 false 非开发者模式
     */
    public static void saveDeveloperMode(boolean p_blMode) {
        // getDeveloperMode reads the same "setting_developer_mode" key, with false as the default.
        final SharedPreferences sharedPreferences = getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("setting_developer_mode", p_blMode);
        editor.commit();
    }

    /**
     * 判断开发者模式
     * @return
     * true 开发者模式 false 非开发者模式
     */
    public static boolean getDeveloperMode() {
        return getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE).getBoolean("setting_developer_mode", false);
    }

    /**
     * 获取上次获取时间
     * @return
     * URL编码后的上次获取的时间字符串
     */
    public static String getLastRequestAllPackageInfosTime() {
        final SharedPreferences sharedPreferences = getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE);
        // A missing timestamp yields "", which stays "" after encoding; otherwise the stored text
        // is URL-encoded for use as a query value, for example a space becomes "+" and ":" becomes
        // "%3A". If encoding throws, the unencoded text is returned.
        String time = sharedPreferences.getString("request_all_app_packageInfo_time", "");

        try {
            time = URLEncoder.encode(time, "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogTools.e(e);
        }

        return time;
    }

    /**
     * 记录上次获取时间
     * @param dateTime
     * 上次获取的时间字符串
     */
    public static void setLastRequestAllPackageInfosTime(String dateTime) {
        final SharedPreferences sharedPreferences = getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as given; encoding is applied only when getLastRequestAllPackageInfosTime reads
        // it back.
        editor.putString("request_all_app_packageInfo_time", dateTime);
        editor.commit();
    }

    /**
     * 获取上次获取时间
     * @return
     * URL编码后的上次获取的时间字符串
     */
    public static String getLastRequestUpdateAppInfosTime() {
        final SharedPreferences sharedPreferences = getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE);
        // Same read-then-encode pattern as the package-info timestamp, but under its own key
        // "request_update_appInfo_time".
        String time = sharedPreferences.getString("request_update_appInfo_time", "");

        try {
            time = URLEncoder.encode(time, "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogTools.e(e);
        }

        return time;
    }

    /**
     * 记录上次获取时间
     * @param dateTime
     * 上次获取的时间字符串
     */
    public static void setLastRequestUpdateAppInfosTime(String dateTime) {
        final SharedPreferences sharedPreferences = getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored unencoded, like the package-info timestamp.
        editor.putString("request_update_appInfo_time", dateTime);
        editor.commit();
    }

    /**
     * 判断是否第一次获取全量包
     * @return true 第一次
     * false 不是第一次
     */
    @SuppressLint("WorldWriteableFiles")
    public static boolean isFirstRequestDefaultApps() {
        final SharedPreferences sharedPreferences = getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE);
        // Defaults to true, so this reports a first request until
        // setFirstRequestDefaultApps(false) has been saved.
        final boolean flag = sharedPreferences.getBoolean("isFirstRequestDefaultApps", true);

        return flag;
    }

    /**
     * 设置是否第一次获取全量包
     */
    @SuppressLint("WorldWriteableFiles")
    public static void setFirstRequestDefaultApps(boolean p_flag) {
        final SharedPreferences sharedPreferences = getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirstRequestDefaultApps", p_flag);
        editor.commit();
    }

    /**
     * 判断用户卸载这个应用
     * @param p_sUniqAppId
     * true : 用户卸载这个应用
     * false : 用户没有卸载这个应用
     */
    public static boolean isUserUnInstalledApp(String p_sUniqAppId) {
        final SharedPreferences sharedPreferences = getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE);
        // Every stored id is wrapped as "#id#," in a single string, as built by
        // saveUserUnInstalledApp.
        final String appUnId = sharedPreferences.getString("unInstalledAppIds", "");

        if (!TextUtils.isEmpty(appUnId)) {
            // Searching for the id wrapped in '#' keeps one id from matching inside another: with
            // "#12#," stored, "12" matches but "1" does not.
            if (appUnId.contains("#" + p_sUniqAppId + "#")) {
                return true;
            }
        }

        return false;
    }

    /**
     * 保存用户卸载这个应用
     * @param p_sUniqAppId
     * key : 应用的ID
     */
    public static void saveUserUnInstalledApp(String p_sUniqAppId) {
        final SharedPreferences sharedPreferences = getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE);
        String appUnId = sharedPreferences.getString("unInstalledAppIds", "");
        // Appends without checking for duplicates, so saving an id twice stores it twice while the
        // lookup still works; saving "12" then "34" gives "#12#,#34#,".
        appUnId = appUnId + "#" + p_sUniqAppId + "#,";

        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("unInstalledAppIds", appUnId);
        editor.commit();
    }

    /**
     * 判断是否需要安装默认的bundle包
     * @return
     * true 需要安装bundle包
     * false 不需要安装bundle包
     */
    @SuppressLint("WorldWriteableFiles")
    public static boolean isNeedInstallDefaultBundle() {
        final SharedPreferences sharedPreferences = getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE);
        // Defaults to true until setNeedInstallDefaultBundle(false) is stored.
        final boolean flag = sharedPreferences.getBoolean("installDefaultBundle", true);

        return flag;
    }

    /**
     * 设置是否需要安装默认的bundle包
     */
    @SuppressLint("WorldWriteableFiles")
    public static void setNeedInstallDefaultBundle(boolean p_flag) {
        final SharedPreferences sharedPreferences = getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("installDefaultBundle", p_flag);
        editor.commit();
    }

    /**
     * 解析下拉标签
     * @param filePath   本地文件
     */
    public static List<MyTabBar> parseTabBar(File filePath, Context context) {
        // A single pass over the pull events: a tabBar start tag creates a bar, child tags fill
        // it, and the tabBar end tag adds it to the list. If the file cannot be opened the result
        // is null; an error partway through is logged and the bars completed so far are returned.
        XmlPullParser parser = Xml.newPullParser();
        List<MyTabBar> tabBarList = null;
        MyTabBar tabBar = null;
        boolean isHaveMoreUrl = false;
        InputStream is = null;
        // Only the title element for the current language is read; with language "en" the element
        // is "title_en" and other title elements are ignored.
        String title = "title_" + StoreUtility.getRequestLang();// tabbar的名字，根据不同语言有不同的节点
        try {
            is = new FileInputStream(filePath);
            parser.setInput(is, "utf-8");
            int eventType = parser.getEventType();
            // 文档解析得到xmlPullParser.END_DOCUMENT类型为止
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The first event from a fresh parser is START_DOCUMENT, so the list
                        // exists before any bar can be added.
                        tabBarList = new ArrayList<MyTabBar>();
                        break;

                    case XmlPullParser.START_TAG:
                        if ("tabBar".equalsIgnoreCase(parser.getName())) {
                            tabBar = new MyTabBar();
                            // The tabBar tag carries no data itself, so the switch ends here once
                            // the new bar is created.
                            break;
                        }
                        // Child elements outside any tabBar are skipped, since there is no bar to
                        // fill.
                        if (tabBar == null) {
                            break;
                        }
                        if (title.equalsIgnoreCase(parser.getName())) {
                            // nextText consumes the element's text and moves to its end tag, so
                            // later getName checks in this pass still see the same name, and the
                            // next call to next() steps past that end tag.
                            tabBar.setTitle(parser.nextText());
                        }
                        if ("image".equalsIgnoreCase(parser.getName())) {
                            tabBar.setImageName(parser.nextText());
                        }
                        // Before a "urls" element has opened in the current bar, a url replaces
                        // the single URL through setUrl; after it, each url is appended through
                        // addUrl. The file's element order therefore decides which field a URL
                        // fills.
                        if ("url".equalsIgnoreCase(parser.getName())) {
                            if (isHaveMoreUrl) {
                                tabBar.addUrl(parserFielUrl(parser.nextText()));
                            } else {
                                tabBar.setUrl(parserFielUrl(parser.nextText()));
                            }
                        }
                        if ("urls".equalsIgnoreCase(parser.getName())) {
                            isHaveMoreUrl = true;
                        }
                        if ("img".equalsIgnoreCase(parser.getName())) {
                            // The text is split on commas: one part is added as is, two parts are
                            // joined as "a~b", and any other count adds nothing.
                            String[] tempString = parser.nextText().split(",");
                            if (tempString != null) {
                                if (tempString.length == 1) {
                                    tabBar.addTopImage(tempString[0]);
                                } else if (tempString.length == 2) {
                                    tabBar.addTopImage(tempString[0] + "~" + tempString[1]);
                                }
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Adds the finished bar, then clears it and isHaveMoreUrl so the next
                        // tabBar starts in single-URL mode again.
                        if ("tabBar".equals(parser.getName()) && tabBar != null && tabBarList != null) {
                            tabBarList.add(tabBar);
                            tabBar = null;
                            isHaveMoreUrl = false;
                        }
                        break;

                    default:
                        break;
                }
                eventType = parser.next();// 得到下一个元素
            }
        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            // Runs on every path, including exceptions, so the file stream is released.
            Commons.closeInputStream(is);
        }
        return tabBarList;
    }

    private static String parserFielUrl (String url) {
        if (url == null) {
            url = "";
        } else if (url.contains("file://")) {
            url = url.substring(url.indexOf(":") + 3);
        }
        return url;
    }

    /**
     * 将标签列表  转换为标签字符串数组
     * 大小：0位置title,1位置icon,2位置URL
     *
     * @param tabBarList
     * 标签列表
     * @return
     * 标签字符串数组
     */
    public static Object[] getStringArray(List<MyTabBar> tabBarList) {
        // Returns null for a null or empty list; otherwise returns three String arrays of equal
        // length, where index i in each refers to the i-th bar of the input.
        Object[] strs = null;
        if (tabBarList != null && !tabBarList.isEmpty()) {
            int size = tabBarList.size();
            MyTabBar tempBar;
            strs = new Object[3];
            String[] title = new String[size];
            String[] icon = new String[size];
            String[] url = new String[size];
            String tempUrl = null;
            for (int i = 0; i < size; i++) {
                tempBar = tabBarList.get(i);
                title[i] = tempBar.getTitle();
                icon[i] = tempBar.getImageName();
                tempUrl = tempBar.getUrl();
                if (tempUrl != null) {
                    url[i] = tempUrl;
                } else {
                    // A bar with no single URL gets its top images and URL list packed into one
                    // bracketed entry; with getTopImageStr "x" and getUrlsStr "y" it becomes
                    // "[x,y]".
                    url[i] = "[" + tempBar.getTopImageStr() + "," + tempBar.getUrlsStr() + "]";
                }

            }
            strs[0] = title;
            strs[1] = icon;
            strs[2] = url;
        }
        return strs;
    }

    /**
     * 获取当前用户名
     * @param p_context
     * 上下文对象
     * @return
     * 返回登录的用户名
     */
    public static String getCurrentUserName(final Context p_context) {
        // p_context is not used; the name always comes from Commons.
        return Commons.getUserName();
    }

    /**
     * 获取容器上下文
     * @return 容器宿主上下文
     */
    public static Context getHostContext() {
        return Commons.getApplicationContext();
    }

    /**
     * 获取APP的大图标下载地址
     * @param p_strAppID
     * APP的ID
     * @param p_strAppVersionId
     * APP的版本ID
     * @return
     * 拼接好的APP的大图标下载地址
     */
    public static String getAppBigIconUrl(final String p_strAppID,
                                          final String p_strAppVersionId) {
        // With proxy P, app "A1", version "V2" and developer mode off this gives P +
        // "/m/Service/rest/suDoku/A1/big?mode=1&deviceType=3&appVersionID=V2"; the ids are
        // inserted without URL encoding.
        return MPUtils.getProxy() + "/m/Service/rest/suDoku/" + p_strAppID
                + "/big?mode=" + StoreUtility.getDeveloperModeInt()
                + "&deviceType=3&appVersionID=" + p_strAppVersionId;
    }

    /**
     * 获取APP的小图标下载地址
     * @param p_strAppID
     * APP的ID
     * @param p_strAppVersionId
     * APP的版本ID
     * @return
     * 拼接好的APP的小图标下载地址
     */
    public static String getAppSmallIconUrl(final String p_strAppID,
                                            final String p_strAppVersionId) {
        // Same layout as the big-icon URL, with the path segment "small".
        return MPUtils.getProxy() + "/m/Service/rest/suDoku/" + p_strAppID
                + "/small?mode=" + StoreUtility.getDeveloperModeInt()
                + "&deviceType=3&appVersionID=" + p_strAppVersionId;
    }

    /**
     * 获取APP的安装包下载地址
     * @param p_strAppID
     * APP的ID
     * @param p_strAppVersionId
     * APP的版本ID
     * @return
     * 拼接好的APP的安装包下载地址
     */
    public static String getAppPackageUrl(final String p_strAppID,
                                          final String p_strAppVersionId) {
        // Same layout as the icon URLs, with the path segment "package".
        return MPUtils.getProxy() + "/m/Service/rest/suDoku/" + p_strAppID
                + "/package?mode=" + StoreUtility.getDeveloperModeInt()
                + "&deviceType=3&appVersionID=" + p_strAppVersionId;
    }

    public static String getThridApkDownloadUrl(final String iBasicAppID) {
        // Built from the proxy and the app id only; the developer mode plays no part in this URL.
        return MPUtils.getProxy() + "/m/Service/ClientDownloadServlet?osType=3&flag=0&appId=" + iBasicAppID;

    }

    /**
     * APP容量格式化
     * @param p_strFileSize
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String w3sConvertFileSize(final String p_strFileSize) {
        // Null or empty input gives "0.00M". Input without "old" (a case-sensitive check on the
        // original text) is only uppercased, so "12.5m" gives "12.5M".
        String strFileSize = "0.00M";

        if ((null != p_strFileSize) && !"".equals(p_strFileSize)) {
            strFileSize = p_strFileSize.toUpperCase();

            if (p_strFileSize.contains("old")) {
                strFileSize = "0.00MB";
                try {
                    // Removes every non-digit and treats what is left as a byte count, so a
                    // decimal point is dropped as well: "old1.5" parses as 15. If no digits
                    // remain, parseFloat throws and the result stays "0.00MB".
                    float fileSize = Float.parseFloat(p_strFileSize.replaceAll("\\D", ""));
                    DecimalFormat df = new DecimalFormat("####0.0");
                    fileSize = (float) (fileSize / 1024.0 / 1024.0);
                    // 一兆
                    if (fileSize < 1) {
                        // Below one megabyte the value is shown in kilobytes: 524288 bytes is 0.5
                        // MB, which prints "512.0Kb"; 3145728 bytes prints "3.0MB".
                        strFileSize = df.format(1024 * fileSize) + "Kb";
                    } else {
                        strFileSize = df.format(fileSize) + "MB";
                    }
                } catch (Exception e) {
                }
            }
        }

        return strFileSize;
    }

    /**
     * 将json串保存到文件
     * @param p_sFilePath
     * 文件路径
     * @param p_sJson
     * 文件json串
     */
    public static void saveJsonToFile(String p_sFilePath, String p_sJson) {
        BufferedWriter writerStream = null;
        File file = new File(p_sFilePath);
        try {
            if (!file.exists()) {
                // createNewFile does not create parent directories; if one is missing, an
                // IOException is logged and nothing is written.
                file.createNewFile();
            }

            // FileWriter replaces any existing content rather than appending to it.
            writerStream = new BufferedWriter(new FileWriter(file));
            writerStream.write(p_sJson);
        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            if ((null != writerStream)) {
                try {
                    writerStream.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
        }
    }

    /**
     * 读取文件中的json串
     * @param p_sJsonFilePath
     * 文件路径
     * @return
     */
    public static String readJsonFromFile(String p_sJsonFilePath) {

        FileReader fReader = null;
        BufferedReader bReader = null;
        // Stays empty if the file cannot be opened or read, so callers get "" and not null.
        StringBuffer strBuffer = new StringBuffer("");
        try {

            fReader = new FileReader(p_sJsonFilePath);
            bReader = new BufferedReader(fReader);

            String ss;
            while ((ss = bReader.readLine()) != null) {
                strBuffer.append(ss);
                // Each line gets "\n" appended, so non-empty results always end with a newline,
                // and "\r\n" line endings come back as "\n".
                strBuffer.append("\n");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fReader != null) {
                    fReader.close();
                }
                if (bReader != null) {
                    bReader.close();
                }
            } catch (Exception e) {
            }
        }
        return strBuffer.toString();
    }

    /**
     * 根据路径 将对象序列化到手机中
     * @param outFilePth
     * @param object
     */
    public static void writeObject(String outFilePth, Object object) {
        FileOutputStream sos = null;
        ObjectOutputStream out = null;
        File file = new File(outFilePth);
        try {
            // The file is overwritten. An object that is not Serializable makes writeObject throw,
            // which is logged and leaves a file holding only the stream header or nothing.
            sos = new FileOutputStream(file);
            out = new ObjectOutputStream(new BufferedOutputStream(sos));
            out.writeObject(object);
            // flush pushes the buffered bytes down to the file stream before the finally block
            // closes it.
            out.flush();
        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            if (sos != null) {
                try {
                    sos.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
        }
    }

    /**
     * 根据路径 将对象从手机中反序列化
     * @param p_sFilePath
     * @return
     */
    public static Object readObject(String p_sFilePath) {

        // Returns null when the file does not exist or when reading or deserialising fails;
        // callers must cast the result and check for null.
        Object obj = null;
        FileInputStream sis = null;
        ObjectInputStream ois = null;

        try {

            File readFile = new File(p_sFilePath);
            if (null != readFile && readFile.exists()) {
                sis = new FileInputStream(new File(p_sFilePath));
            } else {
                // The early return still runs the finally block, where both streams are null and
                // nothing needs closing.
                return obj;
            }

            ois = new ObjectInputStream(new BufferedInputStream (sis));
            obj = ois.readObject();
        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
            if (sis != null) {
                try {
                    sis.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
        }

        return obj;
    }

    /**
     * 获取下载三方应用apk文件的地址
     */
    public static String getDownloadThridPartApkPath() {
        String pathFile = null;

        if (FileUtils.isSDCardAvailable()) {
            // On external storage the path is the SD card path followed by the package name and
            // "files"; otherwise it is the internal files directory. Both forms end with a
            // separator, so callers can append a file name.
            pathFile = FileUtils.getSDCardPath() + getHostContext().getPackageName() + File.separator + "files" + File.separator;
        } else {
            pathFile = getHostContext().getFilesDir().toString() + File.separator;
        }

        return pathFile;
    }

    /**
     * 获取9图展示的应用的下一个位置
     * @return 没有返回500
     */
    public static int getNextShowNineViewAppPosition() {
        AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();

        // Positions start 500 above the total app count: 12 apps give 512, and no apps give 500.
        return  appInfoStore.getAllAppsNum() + 500;
    }

    /**
     * 清空应用中心的缓存
     */
    public static void cleanAppStoreCache() {
        //清空bundle包
        FileUtils.deleteDirectory(BundleManager.getDownloadBundleFilePath());
        // Removes both bundle directories and then the third-party APK directory built by
        // getDownloadThridPartApkPath, so every cached download under these paths is lost.
        FileUtils.deleteDirectory(BundleManager.getAutoUpdateBundleFilePath());

        //清空三方应用apk文件
        FileUtils.deleteDirectory(StoreUtility.getDownloadThridPartApkPath());
    }
}
