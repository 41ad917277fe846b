/*
 * Turns store server JSON into AppInfo and CommentModel objects. parseAppInfo copies each key that
 * is present into an AppInfo. It picks the language-specific description and name from
 * RLUtility.getLanguage, and applies extra rules for app types "5" and "6". parseAppInfoList runs
 * parseAppInfo over "applicationList", overlays locally stored state from AppInfoStore by app ID,
 * and keeps only entries flagged for the store. Each parser logs any exception it catches and
 * returns what it had built up to that point instead of throwing.
 */
package huawei.w3.meapstore.request;

import android.content.Context;

import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.PackageUtils;

import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.model.CommentModel;
import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is MeapStoreParser
 * 
 * 
 */
public class MeapStoreParser {
    
    /**
     * @param mContext
     * @param appObj
     * @return
     */
    public static AppInfo parseAppInfo(Context mContext,JSONObject appObj) {
        // Fields whose keys are absent keep AppInfo's defaults. The whole body shares one try, so
        // the first exception ends parsing and leaves every later field unset.
        AppInfo info = new AppInfo();

        try {
            if (appObj.has("appID"))
                info.setAppId(appObj.getString("appID"));
            if (appObj.has("categoryID"))
                info.setAppAD(appObj.getString("categoryID"));
            if (appObj.has("appVersion")) {
                // The same server value fills both the current and the newest version. Callers
                // then replace the current one with the locally stored version, while the newest
                // keeps the server value.
                info.setAppVersion(appObj.getString("appVersion"));
            }
            if (appObj.has("appVersion")) {
                info.setNewestVersion(appObj.getString("appVersion"));
            }
            
            if (appObj.has("appVersionID")) {
                info.setAppVersionID(appObj.getString("appVersionID"));
            }
            if (appObj.has("appVersionID")) {
                info.setNewestVersionID(appObj.getString("appVersionID"));
            }
            
            if (appObj.has("appDesc")) {
                // A generic appDesc goes to the ZH slot when the language is "zh" or "cn" in any
                // case, and to the EN slot otherwise. Explicit appDescZH or appDescEN keys below
                // are read later, so they overwrite it.
                if("zh".equalsIgnoreCase(RLUtility.getLanguage(mContext)) || "cn".equalsIgnoreCase(RLUtility.getLanguage(mContext))){
                    
                    info.setAppDescZH(appObj.getString("appDesc"));
                }else{
                   
                    info.setAppDescEN(appObj.getString("appDesc"));
                }
                
            }
            if (appObj.has("appDescZH"))
                info.setAppDescZH(appObj.getString("appDescZH"));
            if (appObj.has("appDescEN"))
                info.setAppDescEN(appObj.getString("appDescEN"));

            if (appObj.has("appDownload"))
                info.setAppDownloadNum(appObj.getString("appDownload"));

            if (appObj.has("appGrade"))
            {
                float appGrade=0;
                try
                {
                    // For example, "4.5" gives 4.5f, while "" or "n/a" throws
                    // NumberFormatException. The inner catch then leaves the grade at 0, and
                    // parsing goes on with the next key.
                    appGrade=Float.parseFloat(appObj.getString("appGrade"));
                }
                catch (NumberFormatException e)
                {
                    LogTools.e(MeapStoreParser.class.getSimpleName(),e);
                }
                info.setAppGrade(appGrade);
            }
            if (appObj.has("appSmallIcon"))
                info.setAppSmallIconUrl(appObj.getString("appSmallIcon"));

            if (appObj.has("appBigIcon")) {
                info.setAppBigIconUrl(appObj.getString("appBigIcon"));
            }
            if (appObj.has("appNameZH")) {
                info.setAppCnName(appObj.getString("appNameZH"));
            }
            if (appObj.has("appNameEN")) {
                info.setAppEnName(appObj.getString("appNameEN"));
            }
            // When the name key for the UI language is absent, the other language's name is used,
            // or "" when both are absent.
            if("zh".equalsIgnoreCase(RLUtility.getLanguage(mContext)) || "cn".equalsIgnoreCase(RLUtility.getLanguage(mContext))){
                
                info.setAppName(appObj.optString("appNameZH", appObj.optString("appNameEN")));
            }else{
               
                info.setAppName(appObj.optString("appNameEN", appObj.optString("appNameZH")));
            }
            
            if (appObj.has("versionInfoZH"))
                info.setAppVersionInfoZH(appObj.getString("versionInfoZH"));
            if (appObj.has("versionInfoEN"))
                info.setAppVersionInfoEN(appObj.getString("versionInfoEN"));
            if (appObj.has("updateInfoZH"))
                info.setAppVersionUpdateInfoZH(appObj.getString("updateInfoZH"));
            if (appObj.has("updateInfoEN"))
                info.setAppVersionUpdateInfoEN(appObj.getString("updateInfoEN"));
            
            
            if (appObj.has("appType"))
                info.setAppMobileType(appObj.getString("appType"));
            if (appObj.has("packageSize"))
                info.setPackageSize(appObj.getString("packageSize") + "old");
            if(appObj.has("pgSize")&&!appObj.getString("pgSize").equals(""))
                info.setPackageSize(appObj.getString("pgSize"));
            
            if (appObj.has("publishDate"))
                info.setPublishDate(appObj.getString("publishDate"));
            if (appObj.has("lastModifyDate"))
                info.setLastModifyDate(appObj.getString("lastModifyDate"));

            if (appObj.has("packageUrl"))
                info.setPackageUrl(appObj.getString("packageUrl"));

            if (appObj.has("other"))
            {
                // The same "other" value fills both fields. For type "5", versionCode may be
                // replaced by thirdPartyVersionCode, and for type "6", mobileOther is replaced by
                // the joined push settings.
                info.setMobileOther(appObj.getString("other"));
                info.setVersionCode(appObj.getString("other"));

            }

            if (appObj.has("app_lang"))
            {
                info.setAppLang(appObj.getString("app_lang"));
            }

            if (appObj.has("w3ClientVersion"))
                info.setW3ClientVersion(appObj.getString("w3ClientVersion"));
            if (appObj.has("match"))
                info.setMatchStatus(appObj.getString("match"));
            if (appObj.has("aliasName"))
                info.setAliasName(appObj.getString("aliasName"));

            if (appObj.has("screen"))
                info.setOrientation(appObj.getString("screen"));
            if (appObj.has("downloadUrl"))
                info.setDownloadUrl(appObj.getString("downloadUrl"));
            if (appObj.has("isCataLog"))
                info.setCatalog(appObj.getString("isCataLog"));
            if (appObj.has("isShowInTable"))
                info.setShow(appObj.getString("isShowInTable"));
                
            // An empty startPackage is ignored, so the start package name and install status stay
            // at their defaults.
            if (appObj.has("startPackage")&&!"".equals(appObj.getString("startPackage"))){
                
                info.setStartPackageName(appObj.getString("startPackage"));
                
                if("com.gigatrust.GTAndroidClient".equalsIgnoreCase(info.getStartPackageName())  
            	              ||"com.kingsoft.moffice_pro_hw".equalsIgnoreCase(info.getStartPackageName())){
            		// This runs after isShowInTable was read, so for these two packages "0"
            		// overrides whatever the server sent.
            		info.setShow("0");
            	}
                
                
                // This depends on appType having been read above. The install status set here can
                // still be replaced by the local record in parseAppInfoList.
                if("5".equals(info.getAppMobileType())&&PackageUtils.isPackageIntalled(mContext, info.getStartPackageName()))//判断包名是否和已安装的包名包含，以及是否是灰度应用
                	info.setInstallStatus("1");
                
                
            }
            if (appObj.has("isCheckVersion"))
                info.setCheckVersion(Boolean.parseBoolean(appObj.getString("isCheckVersion")));
            if (appObj.has("isOffLine"))
                info.setOffline(appObj.getString("isOffLine"));
            if (appObj.has("appStatus"))
            {
                info.setAppStatus(appObj.getString("appStatus"));
                // Both status fields start from the server value. parseAppInfoList then replaces
                // only appStatus with the local value, so newAppStatus keeps the server's.
                info.setNewAppStatus(appObj.getString("appStatus"));
            }

            if (appObj.has("appSnapShots"))
            {
                // getJSONObject throws when the value is not an object. The outer catch then skips
                // every field after this one.
                JSONObject snapShots = appObj.getJSONObject("appSnapShots");
                info.setSnapShotList(parseSnapShots(snapShots));
            }

            if (appObj.has("recommend"))
                info.setRecommend(appObj.getString("recommend"));
            if (appObj.has("id"))
                info.setID(appObj.getString("id"));
            if (appObj.has("appNameBy"))
                info.setAppNameBy(appObj.getString("appNameBy"));
            
            if (appObj.has("commentNum"))
                info.setCommentNum(appObj.getString("commentNum"));
            if (appObj.has("area"))
                info.setArea(appObj.getString("area"));
            if (appObj.has("isOfflineDownload"))
                info.setIsOfflineDownload(appObj.getString("isOfflineDownload"));
            if (appObj.has("isSendMessage"))
                info.setIsSendMessage(appObj.getString("isSendMessage"));
            if (appObj.has("accessUrl"))
                info.setAccessUrl(appObj.getString("accessUrl"));
            
            if (appObj.has("isChecne"))
                info.setIsChecne(appObj.getString("isChecne"));
            if (appObj.has("isShowInStore"))
                info.setShowInStore(appObj.getString("isShowInStore"));
            if (appObj.has("breakPointDownload"))
                info.setBreakPointDownload(appObj.getString("breakPointDownload"));

            // For type "5", a thirdPartyVersionCode replaces the versionCode taken from "other".
            if(info.getAppMobileType().equals("5"))
            {
                if (appObj.has("thirdPartyVersionCode"))
                    info.setVersionCode(appObj.getString("thirdPartyVersionCode"));
                if (appObj.has("latestVersionCode"))
                    info.setGrayLatestVersionCode(appObj.getString("latestVersionCode"));
            
            }
            if (appObj.has("isBreakOffDownload"))
                info.setBreakPointDownload(appObj.getString("isBreakOffDownload"));
            if (appObj.has("supportCopy"))
                info.setSupportCopy(appObj.getString("supportCopy"));
            if (appObj.has("md5String"))
                info.setMd5String(appObj.getString("md5String"));
            
            if (appObj.has("isTopSow"))
                info.setTopShow(appObj.getString("isTopSow"));
            
            if (appObj.has("isUninstall"))
            {
            	info.setSupportUninstall(appObj.getString("isUninstall"));
            }
            
            if(info.getAppMobileType().equals("6")){
            	String defaultPush = "";
            	String defaultCompel = "";
            	String allPush = ""; 
            	if (appObj.has("defaultPush")){
            		defaultPush = appObj.getString("defaultPush");
            		
            	}
            	
            	if(appObj.has("defaultCompel")){
            		defaultCompel = appObj.getString("defaultCompel");
            		
            	}
            	if(appObj.has("allPush")){
            		allPush = appObj.getString("allPush");
            	}
            	
            	// Absent parts stay empty, so with only defaultPush "1" the result is "1&&".
            	info.setMobileOther(defaultPush + "&" + defaultCompel + "&" + allPush);
            	
            }
        }
        catch (Exception e)
        {
            LogTools.e(MeapStoreParser.class.getSimpleName(), e);
        }
        return info;
    }

    /**
     * parse the screenshot list
     * 
     * @param jsonObject
     * @return
     */
    private static ArrayList<String> parseSnapShots(JSONObject jsonObject)
    {
        ArrayList<String> snapShots = new ArrayList<String>();
        try
        {
            // Expects {"data":[{"0":url},{"1":url},...]}, where element i holds its URL under the
            // key equal to its index. For example, the element at index 1 must have key "1".
            JSONArray snapShotsArray = jsonObject.getJSONArray("data");

            int snapCount = snapShotsArray.length();
            for (int i = 0; i < snapCount; i++)
            {
                JSONObject snapObj = snapShotsArray.getJSONObject(i);
                // A missing key throws here, and the list returned holds only the URLs read before
                // it.
                snapShots.add(snapObj.getString("" + i));
            }
        }
        catch (Exception e)
        {
            LogTools.e(MeapStoreParser.class.getSimpleName(), e);
        }

        return snapShots;

    }
    

    public static ArrayList<AppInfo> parseAppInfoList(Context mContext,JSONObject jsonResult )
    {
        ArrayList<AppInfo> AppList = new ArrayList<AppInfo>();
        // The local records are loaded once before the loop. They are looked up by the server app
        // ID below.
        HashMap<String,AppInfo> localAppInfoMap = AppInfoStore.getSingleRLAppInfoStore().selectAppInfoMap(mContext, null, null, null);

        try
        {
            JSONArray applicationListArray = jsonResult.getJSONArray("applicationList");
            for (int i = 0; i < applicationListArray.length(); i++)
            {

                AppInfo applicationObj = new AppInfo();
                AppInfo localAppInfo = new AppInfo();

                JSONObject appObj = applicationListArray.getJSONObject(i);

                applicationObj = parseAppInfo(mContext, appObj);
                
                if(localAppInfoMap != null){
	           		localAppInfo = localAppInfoMap.get(applicationObj.getAppId());
	           		if(localAppInfo != null){
	           			// Install and download state, status, version ID, local version code and
	           			// update notes come from the local record. Every other field keeps the
	           			// server value.
	           			applicationObj.setAppStatus(localAppInfo.getAppStatus());
	           			applicationObj.setAppVersionUpdateInfoEN(localAppInfo.getAppVersionUpdateInfoEN());
	           			applicationObj.setAppVersionUpdateInfoZH(localAppInfo.getAppVersionUpdateInfoZH());
	           			applicationObj.setAppVersionID(localAppInfo.getAppVersionID());
	           			applicationObj.setInstallStatus(localAppInfo.getInstallStatus());
	           			applicationObj.setDownloadStatus(localAppInfo.getDownloadStatus());
	           			applicationObj.setLocalVersionCode(localAppInfo.getLocalVersionCode());
	           		}
                }
                // Only entries whose show-in-store flag equals "1" are returned. An exception
                // stops the loop, and the entries accepted before it are still returned.
                if (applicationObj.getIsShowInStore().equals("1")){
                AppList.add(applicationObj);

                }
            }
        }
        catch (Exception e)
        {
     		LogTools.e(e);
        }

        if(AppInfoStore.categoryItems != null && AppInfoStore.categoryItems.size() > 0 && AppList != null && AppList.size() > 0){
        	// Only the first returned app carries the category items, and only when both the items
        	// and the result list are non-empty.
        	AppList.get(0).setCategoryItems(AppInfoStore.categoryItems);
        }

        return AppList;
    }
    
    public static ArrayList<CommentModel> parseCommetList(Context conetxt,JSONObject jsonResult )
    {
        
        ArrayList<CommentModel> commentsList = new ArrayList<CommentModel>();
        
        
        try
        {
            // A failing entry ends the loop, and the comments parsed before it are kept.
            JSONArray applicationListArray = jsonResult.getJSONArray("commentList");
            
            for (int i = 0; i < applicationListArray.length(); i++)
            {

                JSONObject comment = applicationListArray.getJSONObject(i);

                CommentModel applicationObj = new CommentModel();

                applicationObj = parseSingleComment(comment);

                commentsList.add(applicationObj);

            }
        }
        catch (Exception e)
        {
     		LogTools.e(e);
        }
        return commentsList;
    }

 
    
    public static CommentModel parseSingleComment(JSONObject jobj)
    {
        
        CommentModel comment=new CommentModel();
        
        try
        {
            // The four string keys are read in order and each is required. For example, a missing
            // "froms" leaves creator, comment and date set, and the grade unset.
            comment.setCreator(jobj.getString("creator"));
            comment.setComment(jobj.getString("comments"));
            comment.setCreatedDate(jobj.getString("createdDate"));
            comment.setFrom(jobj.getString("froms"));
            float appGrade=0;
            try
            {
                // A missing "appGrade" key throws JSONException rather than NumberFormatException,
                // so the outer catch skips setGrade. Only unparsable text gives a grade of 0.
                appGrade=Float.parseFloat(jobj.getString("appGrade"));
            }
            catch (NumberFormatException e)
            {
                LogTools.e(MeapStoreParser.class.getSimpleName(),e);
            }
            comment.setGrade(appGrade);
        }
        catch(Exception e)
        {
            LogTools.e(MeapStoreParser.class.getSimpleName(),e);
        }
        return comment;
    }

}
