/*
 * Keeps per-app push notification switches in step across an in-memory map, the local store behind
 * PushDataStorage, and the server. Incoming messages are checked against the map, which is filled
 * from the store whenever it is null or empty. User changes are written to the map and store first
 * and then, if asked, posted to the server. Each stored setting has a sync state: 0 for a change
 * not yet accepted by the server and 1 for one the server has accepted. A support value of -1
 * marks a setting whose server-side delete has not yet succeeded. Updates go through one private
 * posting method, and deletes post their own body.
 */
package huawei.w3.push;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.push.model.PushAppSetting;
import huawei.w3.push.model.PushMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App提醒设置管理（向服务器端更新、删除）
 */
public class PushAppSetingsManager {
    private static final String TAG = "PushAppSetingsManager";

    private PushDataStorage mPushData;
    /**
     * Cache of settings keyed by app ID and shared by all methods. Every method that reads it
     * reloads it from the store when it is null or empty, so an empty cache always costs a store
     * read.
     */
    private Map<String, PushAppSetting> mAppNotificationMap;
    private Context mContext;

    private static PushAppSetingsManager instance;

    private static final String APPSETTING_REMOVE_URL = "/m/Service/MEAPRESTServlet?service=messagePool&m/message/services/messagePool/message/deleteAppSetting";
    private static final String APPSETTING_UPDATE_URL = "/m/Service/MEAPRESTServlet?service=messagePool&m/message/services/messagePool/message/updateAppSetting";

    private PushAppSetingsManager(Context context) {
        mPushData = new PushDataStorage(context);
        mContext = context;
    }

    /**
     * Creates the singleton lazily under the class lock. The Context from the first call is kept
     * for the life of the instance, and contexts passed later are ignored.
     */
    protected static synchronized PushAppSetingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushAppSetingsManager(context);
        }
        return instance;
    }

    //==========================本地处理==============================================

    /**
     * 收到消息 - 校验是否支持推送
     * <br/>1.区分 特殊应用(待办,im,公众号)，已安装应用, 未安装应用
     * <br/>2.同步本地记录
     * @param pushMessage
     * @return
     */
    protected boolean checkAppNotificationSupport(PushMessage pushMessage) {
        // Decides whether a message may raise a notification. A null message, or an app that is
        // neither special nor installed, gets false; special and installed apps are decided by
        // updateSettingByAppId. Example: a message for an app that is not installed returns false,
        // and if the store says that app was uninstalled while offline, its setting is also
        // removed.
        boolean bSupport = false;
        if (pushMessage == null) {
            return false;
        }

        // load from DB
        if (mAppNotificationMap == null || mAppNotificationMap.size() == 0) {
            mAppNotificationMap = mPushData.getAppSettingsMap();
        }

        String appId = pushMessage.getAppId();
        if (PushUtils.isSpecialApp(appId)) {
            bSupport = updateSettingByAppId(appId);
        } else {
            List<String> appIdList = PushUtils.getAllInstalledAppIds(mContext);
            if (!appIdList.contains(appId)) { // not exist on this device
                if (mPushData.isAppUninstallOffline(appId)) {
                    PushLocalService.removeAppSetting(mContext, appId);
                }
            } else {
                bSupport = updateSettingByAppId(appId);
            }
        }
        return bSupport;
    }

    /**
     * 根据AppId更新本地推送设置
     * @param appId
     * @return
     */
    private boolean updateSettingByAppId(String appId) {
        // Returns true when the cached support value is 1, or when the app has no cached setting
        // at all. For any other cached value, such as 0, it sets the app's sync state to 1, hands
        // the value to PushLocalService, and returns false.
        boolean bSupport = false;
        if (mAppNotificationMap != null && mAppNotificationMap.containsKey(appId)) {
            PushAppSetting appSetting = mAppNotificationMap.get(appId);
            bSupport = (appSetting.notficationSupport == 1);
            if(!bSupport) {
                mPushData.setSyncState(appId, 1);
                PushLocalService.updateAppSetting(mContext, appSetting.appId, appSetting.notficationSupport);
            }
        } else {
            // appId 未记录在本地，默认支持
            bSupport = true;
            PushUtils.log(TAG, "checkAppNotificationSupport: 应用配置信息未记录在本地，默认支持通知功能");
        }
        return bSupport;
    }

    //==========================服务器处理==============================================

    /**
     * 同步本地修改
     * @param pushId
     * @return
     */
    protected boolean updateAppSettingsRequest(String pushId) {
        // app提醒需要动态修改的列表
        List<PushAppSetting> appSettingsList = mPushData.getNeedSyncAppSettings();
        // load from data base if needed
        if (mAppNotificationMap == null || mAppNotificationMap.size() == 0) {
            // Uploads pending settings plus defaults for anything missing. The list starts with
            // what the store flags as needing sync, and each default created below is saved and
            // appended to it. The cache must be loaded first because the seeding checks read it.
            mAppNotificationMap = mPushData.getAppSettingsMap();
        }

        // update old data
        if (!mAppNotificationMap.containsKey("0")) { // 维护“所有应用”、“联系人消息”、“待办审批”、“公众号消息”的appID
            PushAppSetting appSetting = new PushAppSetting();
            appSetting.appId = "0";
            appSetting.notficationSupport = 1;
            appSetting.appCNName = "ALL";
            appSetting.appENName = "ALL";
            mAppNotificationMap.put("0", appSetting);
            mPushData.setAppSetting(appSetting);
            appSettingsList.add(appSetting);
        }
        if (!mAppNotificationMap.containsKey("W3_IM")) {
            PushAppSetting appSetting = new PushAppSetting();
            appSetting.appId = "W3_IM";
            appSetting.notficationSupport = 1;
            appSetting.appCNName = "联系人消息";
            appSetting.appENName = "Contacts Message";
            mAppNotificationMap.put("W3_IM", appSetting);
            mPushData.setAppSetting(appSetting);
            appSettingsList.add(appSetting);
        }
        if (!mAppNotificationMap.containsKey("todo")) { // 待办审批
            PushAppSetting appSetting = new PushAppSetting();
            appSetting.appId = "todo";
            appSetting.notficationSupport = 1;
            appSetting.appCNName = "待办审批";
            appSetting.appENName = "To-Do";
            mAppNotificationMap.put("todo", appSetting);
            mPushData.setAppSetting(appSetting);
            appSettingsList.add(appSetting);
        }
        if (!mAppNotificationMap.containsKey("service")) { // 公众号
            PushAppSetting appSetting = new PushAppSetting();
            appSetting.appId = "service";
            appSetting.notficationSupport = 1;
            appSetting.appCNName = "公众号消息";
            appSetting.appENName = "Official Accounts Message";
            mAppNotificationMap.put("service", appSetting);
            mPushData.setAppSetting(appSetting);
            appSettingsList.add(appSetting);
        }
        // 获取手机已安装的应用
        List<AppInfo> appInfoList = PushUtils.getAllInstalledApps(mContext);
        // Installed apps with no setting yet default to enabled. An app whose alias contains
        // "daibanshenpi" is skipped, so it is never cached, stored or uploaded.
        for (AppInfo appInfo : appInfoList) {
            String appId = appInfo.getAppId();
            if (!mAppNotificationMap.containsKey(appId)) {
                PushAppSetting appSetting = new PushAppSetting();
                appSetting.appId = appId;
                appSetting.notficationSupport = 1;
                appSetting.aliasName = appInfo.getAliasName();
                appSetting.appCNName = appInfo.getAppCnName();
                appSetting.appENName = appInfo.getAppEnName();

                String aliasName = appInfo.getAliasName();
                // 不能对”daibanshenpi“字段的应用配置提醒 - 待办审批"todo“
                if(!TextUtils.isEmpty(aliasName) && aliasName.contains("daibanshenpi")){
                    continue;
                }
                mAppNotificationMap.put(appId, appSetting);
                mPushData.setAppSetting(appSetting);
                appSettingsList.add(appSetting);
            }
        }

        // Only a successful upload settles the list: entries with support -1 are deleted from the
        // store, and the rest are marked synced with state 1. On failure the sync states are left
        // as they were.
        boolean bResult = updateAppSettingsRequest(pushId, appSettingsList);
        if (bResult) { // 成功，删除本地标记为-1的
            Iterator<PushAppSetting> iterator = appSettingsList.iterator();
            while (iterator.hasNext()) {
                PushAppSetting tmpAppSetting = iterator.next();
                if (tmpAppSetting.notficationSupport == -1) {
                    mPushData.removeAppSetting(tmpAppSetting.appId);
                } else {
                    mPushData.setSyncState(tmpAppSetting.appId, 1);
                }
            }
        }

        return bResult;
    }

    /**
     * 更新单个应用的推送设置
     * @param appSetting
     * @param isSync 是否需要与服务端同步
     * @return
     */
    protected boolean updateAppSettingsRequest(String pushId, PushAppSetting appSetting, boolean isSync) {
        // Saves one app's setting to the cache and store before any network call, so the local
        // choice holds even if the upload fails. With isSync false it returns true and sets sync
        // state 0. With isSync true, the upload result decides between state 1 and state 0. A null
        // setting returns false and changes nothing.
        boolean bResult = false;
        if (appSetting == null) {
            return bResult;
        }
        // 待更新应用push状态
        List<PushAppSetting> appSettingsList = new ArrayList<PushAppSetting>();
        appSettingsList.add(appSetting);

        // update 本地状态
        String appId = appSetting.appId;

        if (mAppNotificationMap == null || mAppNotificationMap.size() == 0) {
            mAppNotificationMap = mPushData.getAppSettingsMap();
        }

        mAppNotificationMap.put(appId, appSetting);
        mPushData.setAppSetting(appSetting);

        if (isSync) {
            bResult = updateAppSettingsRequest(pushId, appSettingsList);
            if (bResult) {
                mPushData.setSyncState(appId, 1);
            } else {
                mPushData.setSyncState(appId, 0);
            }
        } else {
            mPushData.setSyncState(appId, 0);
            bResult = true;
        }

        return bResult;
    }

    /**
     * 更新所有app的推送设置 即“所有应用”
     * @param pushId
     * @param isOpen 是否打开
     * @param isSync 是否需要与服务端同步
     * @return
     */
    protected boolean updateAllAppSettingsRequest(String pushId, boolean isOpen, boolean isSync) {
        // Sets every entry from getAllAppSettings to 1 when isOpen is true or 0 when false, saves
        // them, then optionally uploads them together. The result starts as true, so an empty list
        // returns true with nothing sent. Example: three visible apps with isOpen false all become
        // support 0, and with isSync true a failed upload leaves all three at sync state 0.
        boolean bResult = true;

        if (mAppNotificationMap == null || mAppNotificationMap.size() == 0) {
            mAppNotificationMap = mPushData.getAppSettingsMap();
        }
        List<PushAppSetting> allAppSettings = getAllAppSettings();
        for (int i = 0; i < allAppSettings.size(); i++) {
            allAppSettings.get(i).notficationSupport = isOpen ? 1 : 0;
        }
        if (allAppSettings == null || allAppSettings.size() == 0) {
            LogTools.d("Push_Log", "[PushAppSettingManager][updateAllAppSettingsRequest] allAppSettings is null");
            return bResult;
        }
        // update 本地状态
        for (int i = 0; i < allAppSettings.size(); i++) {
            mAppNotificationMap.put(allAppSettings.get(i).appId, allAppSettings.get(i));
            mPushData.setAppSetting(allAppSettings.get(i));
        }

        if (isSync) {
            bResult = updateAppSettingsRequest(pushId, allAppSettings);
            if (bResult) {
                for (int i = 0; i < allAppSettings.size(); i++) {
                    mPushData.setSyncState(allAppSettings.get(i).appId, 1);
                }
            } else {
                for (int i = 0; i < allAppSettings.size(); i++) {
                    mPushData.setSyncState(allAppSettings.get(i).appId, 0);
                }
            }
        } else {
            for (int i = 0; i < allAppSettings.size(); i++) {
                mPushData.setSyncState(allAppSettings.get(i).appId, 0);
            }
        }

        return bResult;
    }

    /**
     * 向服务器端更新应用推送状态
     * @param pushId
     * @param appSettingsList
     * @return
     */
    private boolean updateAppSettingsRequest(String pushId, List<PushAppSetting> appSettingsList) {
        // Posts the settings as form field "appSettings" whose value is JSON shaped like
        // {"pushId":..,"json":[{"appId":..,"push_support":..}]}. It returns false without posting
        // when pushId is empty or the list is null or empty; otherwise it returns what
        // requestPostWithRetry reports.
        boolean bResult = false;
        if (TextUtils.isEmpty(pushId)) {
            PushUtils.log(TAG, "updateAppSettingsRequest error, pushId is empty.");
            return bResult;
        } else if (appSettingsList == null || appSettingsList.size() == 0) {
            PushUtils.log(TAG, "updateAppSettingsRequest error, app setting list is empty.");
            return bResult;
        }

        PushAppSetting appSetting = null;

        // 组装需要更新到服务器的json
        JSONObject param = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < appSettingsList.size(); i++) {
                appSetting = appSettingsList.get(i);
                // An item that fails to serialize is skipped, so the rest of the list is still
                // sent.
                try {
                    JSONObject item = new JSONObject();
                    item.put("appId", appSetting.appId);
                    item.put("push_support", appSetting.notficationSupport);

                    jsonArray.put(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            param.put("pushId", pushId);
            param.put("json", jsonArray);
        } catch (JSONException e1) {
            PushUtils.log(TAG, "updateAppSettingsRequest json error:" + e1.getMessage());
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("appSettings", param.toString());
        PushUtils.log(TAG, "updateAppSettingsRequest, param = " + param.toString());

        bResult = PushUtils.requestPostWithRetry(mContext,
                APPSETTING_UPDATE_URL,
                params);

        return bResult;
    }

    /**
     * 删除应用的push设置信息
     * @param pushId
     * @param appId
     * @return
     */
    protected boolean removeAppSettingRequest(String pushId, String appId) {
        // Deletes one app's setting on the server. An empty pushId or appId returns false before
        // anything changes; otherwise the app leaves the cache before the request, whatever the
        // outcome.
        boolean bResult = false;
        if (TextUtils.isEmpty(pushId)) {
            PushUtils.log(TAG, "removeAppSettingRequest error, pushId is empty.");
            return bResult;
        } else if (TextUtils.isEmpty(appId)) {
            PushUtils.log(TAG, "removeAppSettingRequest error, appId is empty.");
            return bResult;
        }

        if (mAppNotificationMap != null) {
            mAppNotificationMap.remove(appId);
        }

        Map<String, String> paramMap = new HashMap<String, String>();

        // 将参数放入JSONObject
        JSONObject param = new JSONObject();
        try {
            param.put("pushId", pushId);
            param.put("appId", appId);
        } catch (JSONException e1) {
            PushUtils.log(TAG, "removeAppSettingRequest json error:" + e1.getMessage());
        }

        paramMap.put("appSettings", param.toString());
        PushUtils.log(TAG,"removeAppSettingRequest, params = " + param.toString());

        // 同步到服务器端
        bResult = PushUtils.requestPostWithRetry(mContext,
                APPSETTING_REMOVE_URL,
                paramMap);

        // On failure, a placeholder with support -1 and sync state 0 is stored. The bulk
        // updateAppSettingsRequest(String) deletes that placeholder once an upload containing it
        // succeeds.
        if (bResult) { // 删除成功本地数据
            mPushData.removeAppSetting(appId);
        } else { // 删除失败，本地标记为-1
            PushAppSetting appSetting = new PushAppSetting();
            appSetting.appId = appId;
            appSetting.notficationSupport = -1;
            mPushData.setAppSetting(appSetting);
            mPushData.setSyncState(appId, 0);
        }
        return bResult;
    }

    //==========================Common==============================================

    /**
     * 获取所有推送设置数据列表
     * @return
     */
    protected List<PushAppSetting> getAllAppSettings() {
        // Builds the visible settings list from all stored settings. A non-special app is dropped
        // when it is not installed, or when a registered-ID list exists and does not contain it;
        // special apps are always kept. Example: an installed app missing from a non-null
        // registered list is removed, while a special app stays even when not installed.
        List<PushAppSetting> allAppSettings = null;
        if (mPushData != null) {
            allAppSettings =  mPushData.getAllAppSettings();
            List<String> registAppIds = mPushData.getRegistAppIds();
            List<String> installAppIds = PushUtils.getAllInstalledAppIds(mContext);

            Iterator<PushAppSetting> iterator = allAppSettings.iterator();
            while (iterator.hasNext()) {
                PushAppSetting appSetting = iterator.next();
                String appId = appSetting.appId;
                if (!installAppIds.contains(appId) && !PushUtils.isSpecialApp(appId)) {
                    iterator.remove();
                } else {
                    if (!PushUtils.isSpecialApp(appId)) {
                        if (registAppIds != null && !registAppIds.contains(appId)) {
                            iterator.remove();
                            continue;
                        }
                    }
                }
            }

        } else {
            allAppSettings =  new ArrayList<PushAppSetting>();
        }
        return allAppSettings;
    }

    /**
     * 获取注册推送消息的app列表
     * @return
     */
    protected List<PushAppSetting> getRegistAppList() {
        // Fetches the apps registered for push and records each ID and Chinese name in the store.
        // An empty result is turned into null, so callers must check for null.
        List<PushAppSetting> appSettings = PushUtils.getRegistAppList(mContext);
        if (appSettings == null || appSettings.size() == 0) {
            LogTools.w("Push_Log", "[PushAppSetingsManager] getAllPushAppSettings appSettings is null!");
            appSettings = null;
        } else {
            for (int i = 0; i < appSettings.size(); i++) {
                mPushData.setRegistApp(appSettings.get(i).appId, appSettings.get(i).appCNName);
            }
        }
        return appSettings;
    }

    /**
     * 根据appId判断App是否支持通知
     * @param appId
     * @return
     */
    protected boolean isAppSupportNotfication(String appId) {
        // An empty appId returns false without touching the store; otherwise the stored setting's
        // own support check gives the answer.
        if (TextUtils.isEmpty(appId)) {
            return false;
        }

        PushAppSetting appSetting = mPushData.getAppSettingByAppId(appId);
        boolean pushState = appSetting.isNotificationSupport();

        return pushState;
    }
}
