/*
 * Turns JSON objects into AppInfo and AppPackageInfo models. parseAppInfo copies each known key
 * that is present and derives the icon, package and third-party download URLs from the parsed ids
 * through AppUtility. It also applies a few overrides, so the order of its steps decides which
 * value wins. parseAppInfoList runs it over every entry of an applicationList array, and
 * parseSnapShots reads the screenshot list for it. Parsing failures are logged through LogTools
 * instead of rethrown, and callers get whatever was filled in before the failure.
 */
package huawei.w3.appcore.utility;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.model.AppPackageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoParser {

    /**
     * Missing keys leave the field at AppInfo's default. Any exception, such as appSnapShots not
     * holding an object, stops parsing at that point. The partly filled AppInfo is still returned,
     * never null, because it is created before the try.
     */
    public static AppInfo parseAppInfo(JSONObject jsonObject) {
        AppInfo appInfo = new AppInfo();

        try {
            if (jsonObject.has("appID")) {
                appInfo.setAppId(jsonObject.getString("appID"));
            }
            if (jsonObject.has("categoryID")) {
                appInfo.setAppAD(jsonObject.getString("categoryID"));
            }

            // appVersion and appVersionID each fill both the current field and the newest field,
            // so a freshly parsed app starts with its current version equal to its newest.
            if (jsonObject.has("appVersion")) {
                appInfo.setAppVersion(jsonObject.getString("appVersion"));
            }
            // 应用当前最新版本号
            if (jsonObject.has("appVersion")) {
                appInfo.setNewestVersion(jsonObject.getString("appVersion"));
            }
            // 应用版本ID
            if (jsonObject.has("appVersionID")) {
                appInfo.setAppVersionID(jsonObject.getString("appVersionID"));
            }
            // 应用当前最新版本ID
            if (jsonObject.has("appVersionID")) {
                appInfo.setNewestVersionID(jsonObject.getString("appVersionID"));
            }

            // app描述
            if (jsonObject.has("appDesc")) {
                // An untagged appDesc goes to the Chinese or English field depending on the
                // current language, matched ignoring case. An explicit appDescZH or appDescEN read
                // next replaces it.
                if ("zh".equalsIgnoreCase(Commons.getLanguage())
                    || "cn".equalsIgnoreCase(Commons.getLanguage())) {
                    appInfo.setAppDescZH(jsonObject.getString("appDesc"));
                } else {
                    appInfo.setAppDescEN(jsonObject.getString("appDesc"));
                }
            }

            if (jsonObject.has("appDescZH")) {
                appInfo.setAppDescZH(jsonObject.getString("appDescZH"));
            }

            if (jsonObject.has("appDescEN")) {
                appInfo.setAppDescEN(jsonObject.getString("appDescEN"));
            }

            if (jsonObject.has("appDownload")) {
                appInfo.setAppDownloadNum(jsonObject.getString("appDownload"));
            }
            if (jsonObject.has("appGrade")) {
                // A grade that is not a number is logged and stored as 0.0f without aborting the
                // rest of the parse. For example, "4.5" stores 4.5f and "n/a" stores 0.0f.
                float appGrage = 0.0f;
                try {
                    appGrage = Float.parseFloat(jsonObject.getString("appGrade"));
                } catch (NumberFormatException e) {
                    LogTools.e(AppInfoParser.class.getSimpleName(), e);
                }
                appInfo.setAppGrade(appGrage);
            }

            // appIcon
            if (jsonObject.has("appSmallIcon")) {
                appInfo.setAppSmallIconUrl(jsonObject.getString("appSmallIcon"));
            }
            // The small icon URL derived from appId and appVersionID always replaces any
            // appSmallIcon value from the JSON, so both ids must be parsed above this point. The
            // big icon and the package URL follow the same rule further down.
            appInfo.setAppSmallIconUrl(AppUtility.getAppSmallIconUrl(appInfo.getAppId(),
                appInfo.getAppVersionID()));

            // app封面大图
            if (jsonObject.has("appBigIcon")) {
                appInfo.setAppBigIconUrl(jsonObject.getString("appBigIcon"));
            }
            appInfo.setAppBigIconUrl(AppUtility.getAppBigIconUrl(appInfo.getAppId(),
                appInfo.getAppVersionID()));
            // appname
            if (jsonObject.has("appNameZH")) {
                appInfo.setAppCnName(jsonObject.getString("appNameZH"));
            }
            if (jsonObject.has("appNameEN")) {
                appInfo.setAppEnName(jsonObject.getString("appNameEN"));
            }
            // app版本信息
            if (jsonObject.has("versionInfoZH")) {
                appInfo.setAppVersionInfoZH(jsonObject.getString("versionInfoZH"));
            }
            if (jsonObject.has("versionInfoEN")) {
                appInfo.setAppVersionInfoEN(jsonObject.getString("versionInfoEN"));
            }
            // 应用版本更新信息
            if (jsonObject.has("updateInfoZH")) {
                appInfo.setAppVersionUpdateInfoZH(jsonObject.getString("updateInfoZH"));
            }

            if (jsonObject.has("updateInfoEN")) {
                appInfo.setAppVersionUpdateInfoEN(jsonObject.getString("updateInfoEN"));
            }

            // app类型
            if (jsonObject.has("appType")) {
                appInfo.setAppMobileType(jsonObject.getString("appType"));
            }
            // packageSize is stored with "old" appended, and a non-empty pgSize then replaces it
            // outright. For example, packageSize "2MB" alone gives "2MBold", while adding pgSize
            // "3MB" gives "3MB".
            if (jsonObject.has("packageSize")) {
                appInfo.setPackageSize(jsonObject.getString("packageSize") + "old");
            }
            if (jsonObject.has("pgSize") && !jsonObject.getString("pgSize").equals("") ) {
                appInfo.setPackageSize(jsonObject.getString("pgSize"));
            }
            // 应用发布时间
            if (jsonObject.has("publishDate")) {
                appInfo.setPublishDate(jsonObject.getString("publishDate"));
            }
            // 最后修改时间
            if (jsonObject.has("lastModifyDate")) {
                appInfo.setLastModifyDate(jsonObject.getString("lastModifyDate"));
            }
            // app安装包的下载地址
            if (jsonObject.has("packageUrl")) {
                appInfo.setPackageUrl(jsonObject.getString("packageUrl"));
            }
            appInfo.setPackageUrl(AppUtility.getAppPackageUrl(appInfo.getAppId(),
                appInfo.getAppVersionID()));
            // 语言类型
            if (jsonObject.has("app_lang")) {
                appInfo.setAppLang(jsonObject.getString("app_lang"));
            }
            // w3客户端版本
            if (jsonObject.has("w3ClientVersion")) {
                appInfo.setW3ClientVersion(jsonObject.getString("w3ClientVersion"));
            }
            // 机型匹配状态
            if (jsonObject.has("match")) {
                appInfo.setMatchStatus(jsonObject.getString("match"));
            }
            // 应用安装包的文件名
            if (jsonObject.has("aliasName")) {
                appInfo.setAliasName(jsonObject.getString("aliasName"));
            }
            // 第三方apk应用的下载路径
            if (jsonObject.has("downloadUrl")) {
                appInfo.setDownloadUrl(jsonObject.getString("downloadUrl"));
            }
            // A non-empty basicAppID overrides any downloadUrl with a URL built from that id. An
            // empty basicAppID keeps the JSON value.
            if (jsonObject.has("basicAppID")) {
                String basicAppId = jsonObject.getString("basicAppID");
                if (!"".equals(basicAppId)) {
                    appInfo.setDownloadUrl(AppUtility.getThridApkDownloadUrl(basicAppId));
                }
            }

            // 是否应用在终端上展示
            if (jsonObject.has("isShowInTable")) {
                appInfo.setShow(jsonObject.getString("isShowInTable"));
            }
            // 启动包名
            if (jsonObject.has("startPackage")
                && !"".equals(jsonObject.getString("startPackage"))) {
                appInfo.setStartPackageName(jsonObject.getString("startPackage"));
                if ("com.gigatrust.GTAndroidClient".equalsIgnoreCase(appInfo.getStartPackageName())
                    || "com.kingsoft.moffice_pro_hw".equalsIgnoreCase(appInfo
                        .getStartPackageName())) {
                    appInfo.setShow("0");
                }
            }

            // 应用状态
            if (jsonObject.has("appStatus")) {
                // appStatus fills both the status field and the new-status field with the same
                // value.
                appInfo.setAppStatus(jsonObject.getString("appStatus"));
                appInfo.setNewAppStatus(jsonObject.getString("appStatus"));
            }
            if (jsonObject.has("appSnapShots")) {
                JSONObject snapsJson = jsonObject.getJSONObject("appSnapShots");
                ArrayList<String> snapShotList = parseSnapShots(snapsJson);
                appInfo.setSnapShotList(snapShotList);
            }
            if (jsonObject.has("recommend")) {
                appInfo.setRecommend(jsonObject.getString("recommend"));
            }

            // linkAddress
            if (jsonObject.has("accessUrl")) {
                appInfo.setAccessUrl(jsonObject.getString("accessUrl"));
            }
            // 第三方应用是否展示
            if (jsonObject.has("isShowInStore")) {
                appInfo.setShowInStore(jsonObject.getString("isShowInStore"));
            }
            // 第三方应用的版本号
            if (jsonObject.has("thirdPartyVersionCode")) {
                appInfo.setVersionCode(jsonObject.getString("thirdPartyVersionCode"));
            }
            //  最新版本号(灰度)
            if (jsonObject.has("latestVersionCode")) {
                appInfo.setGrayLatestVersionCode(jsonObject.getString("latestVersionCode"));
            }
            if (jsonObject.has("isTopSow")) {
                appInfo.setTopShow(jsonObject.getString("isTopSow"));
            }
            if (jsonObject.has("isUninstall")) {
                appInfo.setSupportUninstall(jsonObject.getString("isUninstall"));
            }
            if (jsonObject.has("updateType")) {
                appInfo.setUpdateType(jsonObject.getString("updateType"));
            }
            // This step runs last, so it wins over startPackage: when the mobile type is "0", the
            // app id itself becomes the start package name.
            if (appInfo.getAppMobileType().equals("0")) {
                appInfo.setStartPackageName(appInfo.getAppId());
            }
        } catch (Exception e) {
            LogTools.e(AppInfoParser.class.getSimpleName(), e);
        }
        return appInfo;
    }

    /**
     * Expects {"data": [...]}, where element i is an object keyed by its own index as text; for
     * example, data[2] is read as {"2": url}. On a failure, the entries already added are kept and
     * returned.
     */
    private static ArrayList<String> parseSnapShots(JSONObject jsonObject) {
        ArrayList<String> snapShotList = new ArrayList<String>();
        try {
            JSONArray array = jsonObject.getJSONArray("data");
            int count = array.length();
            JSONObject obj;
            for (int i = 0; i < count; i++) {
                obj = array.getJSONObject(i);
                snapShotList.add(obj.getString("" + i));
            }
        } catch (Exception e) {
            LogTools.e(AppInfoParser.class.getSimpleName(), e);
        }
        return snapShotList;
    }

    /**
     * Because parseAppInfo catches its own errors, only a missing or malformed applicationList
     * array or element stops the loop. The list built so far is returned, which is empty rather
     * than null.
     */
    public static ArrayList<AppInfo> parseAppInfoList(JSONObject jsonObject) {
        ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
        try {
            JSONArray array = jsonObject.getJSONArray("applicationList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                AppInfo appInfo = AppInfoParser.parseAppInfo(obj);
                appList.add(appInfo);
            }
        } catch (Exception e) {
            LogTools.e(e);
        }
        return appList;
    }

    /**
     * Unlike parseAppInfo, this returns null on a JSONException instead of a partial object.
     * Absent keys just leave their fields unset.
     */
    public static AppPackageInfo parseAppPackageInfo(JSONObject jsonObject) {
        AppPackageInfo appPackageInfo = null;
        try {
            appPackageInfo = new AppPackageInfo();
            if (jsonObject.has("appID")) {
                appPackageInfo.setAppId(jsonObject.getString("appID"));
            }
            if (jsonObject.has("packageName")) {
                appPackageInfo.setPackageName(jsonObject.getString("packageName"));
            }
            if (jsonObject.has("appVersionID")) {
                appPackageInfo.setAppVersionId(jsonObject.getString("appVersionID"));
            }
            if (jsonObject.has("versionCode")) {
                appPackageInfo.setVersionCode(jsonObject.getString("versionCode"));
            }
        } catch (JSONException e) {
            LogTools.e(e);
            appPackageInfo = null;
        }
        return appPackageInfo;
    }

}
