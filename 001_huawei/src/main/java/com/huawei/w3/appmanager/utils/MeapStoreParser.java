/*
 * Converts app-store JSON into AppInfo and AppPackageInfo models. parseAppInfoList reads the
 * "applicationList" array and passes each element to parseAppInfo. parseAppInfo copies known keys
 * into an AppInfo, picks text for the language reported by Commons.getLanguage, rebuilds icon,
 * package and download URLs through StoreUtility, and for some app types checks installed packages
 * or packs push settings. parseSnapShots builds the screenshot list for parseAppInfo. The parsers
 * log errors instead of throwing: parseAppInfo and parseAppInfoList return what was parsed before
 * the error, while parseAppPackageInfo returns null on a JSON error.
 */
package com.huawei.w3.appmanager.utils;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.model.AppPackageInfo;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.PackageUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用商店数据解析
 */
public class MeapStoreParser
{
    // ///////////////////////////////////AppInfo转换//////////////////////////////////////////////////

    public static AppInfo parseAppInfo(JSONObject json)
    {
        // Every key is optional. A JSON error stops parsing,
        // but the partly filled AppInfo is still returned and is never null.
        AppInfo appInfo = new AppInfo();
        try
        {
            if (json.has("appID"))
            {
                appInfo.setAppId((json.getString("appID")));
            }
            if (json.has("categoryID"))
            {
                // The categoryID value is stored through setAppAD.
                appInfo.setAppAD(json.getString("categoryID"));
            }
            if (json.has("appVersion"))
            {
                // appVersion fills both the current and the newest version, and appVersionID below
                // likewise fills both version-ID fields, so a freshly parsed app never looks
                // outdated against itself.
                appInfo.setAppVersion(json.getString("appVersion"));
            }
            if (json.has("appVersion"))
            {
                appInfo.setNewestVersion(json.getString("appVersion"));
            }
            if (json.has("appVersionID"))
            {
                appInfo.setAppVersionID(json.getString("appVersionID"));
            }
            if (json.has("appVersionID"))
            {
                appInfo.setNewestVersionID(json.getString("appVersionID"));
            }
            if (json.has("appDesc"))
            {
                // A generic appDesc goes to the ZH field when the language is "zh" or "cn" in any
                // case, and to the EN field otherwise. An explicit appDescZH or appDescEN further
                // down overrides it.
                if ("zh".equalsIgnoreCase(Commons.getLanguage()) || "cn".equalsIgnoreCase(Commons.getLanguage()))
                {
                    appInfo.setAppDescZH(json.getString("appDesc"));
                }
                else
                {
                    appInfo.setAppDescEN(json.getString("appDesc"));
                }
            }
            if (json.has("appDescZH"))
            {
                appInfo.setAppDescZH(json.getString("appDescZH"));
            }
            if (json.has("appDescEN"))
            {
                appInfo.setAppDescEN(json.getString("appDescEN"));
            }
            if (json.has("appDownload"))
            {
                appInfo.setAppDownloadNum((json.getString("appDownload")));
            }
            if (json.has("appGrade"))
            {
                // A non-numeric grade such as "4.5a" is logged and leaves 0. The error is caught
                // here so the rest of the parse continues.
                float appGrade = 0;
                try
                {
                    appGrade = Float.parseFloat((json.getString("appGrade")));
                }
                catch (NumberFormatException e)
                {
                    LogTools.e(MeapStoreParser.class.getSimpleName(), e);
                }
                appInfo.setAppGrade(appGrade);
            }

            if (json.has("appSmallIcon"))
            {
                appInfo.setAppSmallIconUrl(json.getString("appSmallIcon"));
            }

            // Whenever this line is reached, any appSmallIcon value is replaced by a URL built
            // from the app ID and version ID, which must already be set above. The big icon at the
            // next step works the same way.
            appInfo.setAppSmallIconUrl(StoreUtility.getAppSmallIconUrl(appInfo.getAppId(), appInfo.getAppVersionID()));

            if (json.has("appBigIcon"))
            {
                appInfo.setAppBigIconUrl(json.getString("appBigIcon"));
            }
            
            appInfo.setAppBigIconUrl(StoreUtility.getAppBigIconUrl(appInfo.getAppId(), appInfo.getAppVersionID()));

            if (json.has("appNameZH"))
            {
                appInfo.setAppCnName(json.getString("appNameZH"));
            }
            if (json.has("appNameEN"))
            {
                appInfo.setAppEnName(json.getString("appNameEN"));
            }
            // When the name key for the UI language is absent, the other language's name is used,
            // or "" when both are absent.
            if ("zh".equalsIgnoreCase(Commons.getLanguage()) || "cn".equalsIgnoreCase(Commons.getLanguage()))
            {
                appInfo.setAppName(json.optString("appNameZH", json.optString("appNameEN")));
            }
            else
            {
                appInfo.setAppName(json.optString("appNameEN", json.optString("appNameZH")));
            }

            if (json.has("versionInfoZH"))
            {
                appInfo.setAppVersionInfoZH(json.getString("versionInfoZH"));
            }
            if (json.has("versionInfoEN"))
            {
                appInfo.setAppVersionInfoEN((json.getString("versionInfoEN")));
            }
            if (json.has("updateInfoZH"))
            {
                appInfo.setAppVersionUpdateInfoZH(json.getString("updateInfoZH"));
            }
            if (json.has("updateInfoEN"))
            {
                appInfo.setAppVersionUpdateInfoEN((json.getString("updateInfoEN")));
            }
            if (json.has("appType"))
            {
                // appType drives later branches: "5" triggers the installed-package check and "6"
                // the push packing in this method, while DownloadManager keeps observers after
                // success for "5" and "7".
                appInfo.setAppMobileType((json.getString("appType")));
            }
            if (json.has("packageSize"))
            {
                // packageSize is stored with "old" appended, so "12MB" becomes "12MBold". A
                // non-empty pgSize below replaces it, and an empty pgSize leaves it.
                appInfo.setPackageSize(json.getString("packageSize") + "old");
            }
            if (json.has("pgSize"))
            {
                if (!json.getString("pgSize")
                        .equals(""))
                {
                    appInfo.setPackageSize(json.getString("pgSize"));
                }
            }
            if (json.has("publishDate"))
            {
                appInfo.setPublishDate(json.getString("publishDate"));
            }
            if (json.has("lastModifyDate"))
            {
                appInfo.setLastModifyDate(json.getString("lastModifyDate"));
            }
            if (json.has("packageUrl"))
            {
                appInfo.setPackageUrl(json.getString("packageUrl"));
            }

            // The packageUrl read from JSON is replaced by one built from the app ID and version
            // ID.
            appInfo.setPackageUrl(StoreUtility.getAppPackageUrl(appInfo.getAppId(), appInfo.getAppVersionID()));

            if (json.has("other"))
            {
                // other fills both mobileOther and versionCode. A later thirdPartyVersionCode
                // replaces versionCode, and for type "6" mobileOther is rebuilt from the push
                // keys.
                appInfo.setMobileOther(json.getString("other"));
                appInfo.setVersionCode(json.getString("other"));
            }
            if (json.has("app_lang"))
            {
                appInfo.setAppLang(json.getString("app_lang"));
            }
            if (json.has("w3ClientVersion"))// 客户端版本号
            {
                appInfo.setW3ClientVersion(json.getString("w3ClientVersion"));
            }

            if (json.has("match"))
            {
                appInfo.setMatchStatus(json.getString("match"));
            }
            if (json.has("aliasName"))
            {
                appInfo.setAliasName(json.getString("aliasName"));
            }
            if (json.has("screen"))
            {
                appInfo.setOrientation(json.getString("screen"));
            }
            if (json.has("downloadUrl"))
            {
                appInfo.setDownloadUrl(json.getString("downloadUrl"));
            }

            if (json.has("basicAppID"))
            {
                String basicAppID = json.getString("basicAppID");

                // A non-empty basicAppID replaces downloadUrl with the URL StoreUtility builds
                // from it; an empty one keeps the downloadUrl read from JSON.
                if (!"".equals(basicAppID))
                {
                    appInfo.setDownloadUrl(StoreUtility.getThridApkDownloadUrl(basicAppID));
                }
            }
            if (json.has("isCataLog"))
            {
                appInfo.setCatalog(json.getString("isCataLog"));
            }

            if (json.has("isShowInTable"))
            {
                appInfo.setShow(json.getString("isShowInTable"));
            }

            if (json.has("startPackage"))
            {

                // Only a non-empty startPackage is stored, and both the show override and the
                // install check below depend on it.
                if (!"".equals(json.getString("startPackage")))
                {
                    appInfo.setStartPackageName(json.getString("startPackage"));
                    
                    // 这些应用不在列表中展示
                    if("com.gigatrust.GTAndroidClient".equalsIgnoreCase(appInfo.getStartPackageName())||
                            "com.kingsoft.moffice_pro_hw".equalsIgnoreCase(appInfo.getStartPackageName())){
                        // The match ignores case, and the forced "0" overrides any isShowInTable
                        // value read earlier.
                        appInfo.setShow("0");
                    }

                    // For type "5", the install state comes from the device: an installed package
                    // sets status "1", and otherwise installStatus is left as it was.
                    if ("5".equals(appInfo.getAppMobileType()))
                    {
                        if (PackageUtils.isPackageIntalled(appInfo.getStartPackageName()))
                        {
                            appInfo.setInstallStatus("1");
                        }
                    }
                }

            }

            if (json.has("isCheckVersion"))
            {
                // Boolean.parseBoolean gives true only for "true" in any case, so "1" or "yes"
                // give false.
                boolean isCheckVersion = Boolean.parseBoolean(json.getString("isCheckVersion"));
                appInfo.setCheckVersion(isCheckVersion);
            }
            if (json.has("isOffLine"))
            {
                appInfo.setOffline(json.getString("isOffLine"));
            }
            if (json.has("appStatus"))
            {
                // appStatus fills both the status and the new status.
                appInfo.setAppStatus(json.getString("appStatus"));
                appInfo.setNewAppStatus(json.getString("appStatus"));
                
            }

            if (json.has("appSnapShots"))
            {
                // getJSONObject throws when appSnapShots is not an object, which ends the whole
                // parse at this key.
                JSONObject appSnapShots = json.getJSONObject("appSnapShots");
                appInfo.setSnapShotList(parseSnapShots(appSnapShots));
            }

            if (json.has("recommend"))
            {
                appInfo.setRecommend(json.getString("recommend"));
            }

            if (json.has("isOfflineDownload"))
            {
                appInfo.setIsOfflineDownload(json.getString("isOfflineDownload"));
            }
            if (json.has("isSendMessage"))
            {
                appInfo.setIsSendMessage(json.getString("isSendMessage"));
            }
            if (json.has("accessUrl"))
            {
                appInfo.setAccessUrl(json.getString("accessUrl"));
            }
            if (json.has("isShowInStore"))
            {
                appInfo.setShowInStore(json.getString("isShowInStore"));
            }

            if (json.has("breakPointDownload"))
            {
                appInfo.setBreakPointDownload(json.getString("breakPointDownload"));
            }

            if (json.has("thirdPartyVersionCode"))
            {
                appInfo.setVersionCode(json.getString("thirdPartyVersionCode"));
            }
            if (json.has("latestVersionCode"))
            {// 灰度版本号
                appInfo.setGrayLatestVersionCode(json.getString("latestVersionCode"));
            }
            // Read after breakPointDownload, so isBreakOffDownload wins when both keys are
            // present.
            if (json.has("isBreakOffDownload"))
            {// 断点下载
                appInfo.setBreakPointDownload(json.getString("isBreakOffDownload"));
            }
            if (json.has("supportCopy"))
            {
                appInfo.setSupportCopy(json.getString("supportCopy"));
            }

            if (json.has("md5String"))
            {// MD5 校验
                appInfo.setMd5String(json.getString("md5String"));
            }
            if (json.has("isTopSow"))
            {// 是否置顶
                appInfo.setTopShow(json.getString("isTopSow"));
            }
            
            if (json.has("isUninstall"))
            {// 是否支持卸载
                appInfo.setSupportUninstall(json.getString("isUninstall"));
            }
            if (json.has("updateType"))
            {
                appInfo.setUpdateType(json.getString("updateType"));
            }
            // For type "6", the push settings are packed into mobileOther as
            // defaultPush&defaultCompel&allPush, with each part "" when its key is absent; for
            // example, defaultPush "1" alone gives "1&&".
            if (appInfo.getAppMobileType()
                    .equals("6"))
            {
                String allPush = "";
                String defaultCompel = "";
                String defaultPush = "";
                if (json.has("defaultPush"))
                {
                    defaultPush = json.getString("defaultPush");
                }
                if (json.has("defaultCompel"))
                {
                    defaultCompel = json.getString("defaultCompel");
                }
                if (json.has("allPush"))
                {
                    allPush = json.getString("allPush");
                }

                appInfo.setMobileOther(defaultPush + "&" + defaultCompel + "&" + allPush);

            }
        }
        catch (Exception jsonExecption)
        {
            // Catches every exception, not only JSON ones, so a failure inside a StoreUtility or
            // PackageUtils call also ends the parse and returns the partial AppInfo.
            LogTools.e(MeapStoreParser.class.getSimpleName(), jsonExecption);
        }
        return appInfo;
    }

    /**
     * json 解析应用快照
     * 
     */
    private static ArrayList<String> parseSnapShots(JSONObject json)
    {
        ArrayList<String> snapShotList = new ArrayList<String>();
        try
        {

            // Expects {"data":[{"0":url},{"1":url},...]}, where element i holds its URL under the
            // key equal to its index, so element 0 needs key "0". A missing key or a non-object
            // element stops the loop and returns the URLs collected so far.
            JSONArray jsonArray = json.getJSONArray("data");
            int size = jsonArray.length();
            for (int i = 0; i < size; i++)
            {
                JSONObject arrayJson = jsonArray.getJSONObject(i);
                snapShotList.add(arrayJson.getString("" + i));
            }
        }
        catch (Exception e)
        {
            LogTools.e(MeapStoreParser.class.getSimpleName(), e);
        }
        return snapShotList;
    }

    /**
     * <p>JSON转换成AppInfo集合</p>
     *  
     * @param json
     * @return
     */
    public static ArrayList<AppInfo> parseAppInfoList(JSONObject json)
    {
        ArrayList<AppInfo> appInfoList = new ArrayList<AppInfo>();
        try
        {
            // A missing applicationList or a non-object element stops the loop, and the list keeps
            // the apps parsed before it. A malformed field inside one app does not drop that app,
            // because parseAppInfo catches its own errors.
            JSONArray jsonArray = json.getJSONArray("applicationList");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                AppInfo oldFullSackageAPPInfo = new AppInfo();
                AppInfo appInfo = new AppInfo();
                appInfo = parseAppInfo(jsonArray.getJSONObject(i));
                appInfoList.add(appInfo);
            }
        }
        catch (Exception jsonException)
        {
            LogTools.e(jsonException);
        }

        return appInfoList;
    }

    /**
     * <p>App版本对象转换</p>
     * 
     * @param json
     * @return
     *  
     */
    public static AppPackageInfo parseAppPackageInfo(JSONObject json)
    {
        // Each key is optional and leaves its field unset when absent. Unlike parseAppInfo, a
        // JSONException discards the partial object and returns null, so callers must check for
        // null.
        AppPackageInfo info = null;
        try
        {
            info = new AppPackageInfo();
            if (json.has("appID"))
            {
                info.setAppId(json.getString("appID"));
            }
            if (json.has("packageName"))
            {
                info.setPackageName(json.getString("packageName"));
            }

            if (json.has("appVersionID"))
            {
                info.setAppVersionId(json.getString("appVersionID"));
            }
            if (json.has("versionCode"))
            {
                info.setVersionCode(json.getString("versionCode"));
            }
        }
        catch (JSONException jsonExecption)
        {
            LogTools.e(jsonExecption);
            info = null;
        }
        return info;
    }
}
