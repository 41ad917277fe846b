/*
 * Downloads a newer package for an app that is already installed as a bundle, applies it with the
 * bundle updater, then refreshes the app's stored record. A download framework drives the task by
 * calling notify with numeric states. State 0 announces the start, 5 treats the payload as the
 * downloaded file path and applies it, and 6 copies the pending update data into the database.
 * States 3 and 7 swap the payload for a failure result. Every step reads the one cached AppInfo
 * found in the constructor, and every state is then passed on to the base class.
 */
package huawei.w3.appcore.task.upgrade;

import android.content.ContentValues;

import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.datamanager.AppInfoDbManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.AppDownloadTask;
import huawei.w3.appcore.utility.AppBroadcastUtility;
import huawei.w3.appcore.utility.AppConstant;
import huawei.w3.appcore.utility.AppUtility;

/**
 * @ClassName: UpgradeBundleTask
 * @Description: 升级已经安装的Bundle任务
 */
public class UpgradeBundleTask extends AppDownloadTask {
    /**
     * Cache entry for the id given to the constructor; the URL, file name, broadcasts and database
     * update all read from it.
     */
    private AppInfo mAppInfo;

    public UpgradeBundleTask(String id) {
        super(id);
        mAppInfo = AppCacheManager.getInstance().getAppInfo(id);
    }

    /**
     * @Title: getDownloadUrl
     * @Description: 获取应用的下载链接
     */
    @Override
    protected String getDownloadUrl() {
        // Bundles are fetched from the package URL, while UpgradeThirdTask fetches from the
        // download URL.
        return mAppInfo.getPackageUrl();
    }

    /**
     * @Title: getDownloadFileName
     * @Description: 获取下载的文件名称
     */
    @Override
    protected String getDownloadFileName() {
        // Example: start package "com.x.demo" with version code 12 gives "com.x.demo_v12.apk".
        return mAppInfo.getStartPackageName() + "_v" + mAppInfo.getVersionCode() + ".apk";
    }

    /**
     * @Title: notify
     * @Description: 根据状态改变，更新状态
     */
    @Override
    public void notify(int state, Object object) {
        // Local work is done first so that super.notify, called last, receives the payload with
        // any error result already in place.
        switch (state) {
            case 0: {
                this.start();
                break;
            }
            case 3: {
                this.downloadError();
                // The base class now gets an AppManagerResult with error code 202 instead of the
                // original object.
                object = this.makeErrorResult(state);
                break;
            }
            case 4: {
                // State 4 runs the same empty handler but passes the original object on unchanged.
                this.downloadError();
                break;
            }
            case 5: {
                // The payload for state 5 must be a String path; any other type throws
                // ClassCastException here.
                this.upgrade((String)object);
                break;
            }
            case 6: {
                this.upgradeSuccess();
                break;
            }
            case 7: {
                this.upgradeFailed();
                object = this.makeErrorResult(state);
                break;
            }
        }
        // Runs for every state, including states not matched above.
        super.notify(state, object);
    }

    /**
     * @Title: makeErrorResult
     * @Description: 生成升级失败的结果
     */
    private AppManagerResult makeErrorResult(int state) {
        // Only states 3 and 7 set an error code; any other state leaves errorCode at whatever
        // AppManagerResult defaults to.
        AppManagerResult result = new AppManagerResult();
        result.isOperateOk = false;
        result.type = "upgrade";
        result.appName = mAppInfo.getAppName();

        if (state == 3) {
            result.errorCode = AppConstant.UPGRADE_ERROR_DOWNLOAD_FAILED;
        } else if (state == 7) {
            result.errorCode = AppConstant.UPGRADE_ERROR_INSTALL_FAILED;
        }

        return result;
    }

    /**
     * @Title: start
     * @Description: 开始安装Bundle，发送安装Bundle广播
     */
    private void start() {
        AppBroadcastUtility.sendInstallStartBroadcast(mAppInfo.getAppId(), mAppInfo.getStartPackageName());
    }

    /**
     * @Title: downloadError
     * @Description: 下载Bundle失败执行
     */
    private void downloadError() {

    }

    /**
     * @Title: upgrade
     * @Description: 下载成功后升级Bundle
     */
    private void upgrade(String filePath) {
        // The update is keyed by the start package name, not by the app id.
        AppUtility.updateBundle(filePath, mAppInfo.getStartPackageName());
    }

    /**
     * @Title: upgradeSuccess
     * @Description: 升级成功时执行
     */
    private void upgradeSuccess() {
        // Takes the fresh server data from the pending-update map rather than from mAppInfo, which
        // still describes the installed version.
        AppInfo appInfo = AppUtility.getUpdateAppInfos().get(mAppInfo.getStartPackageName());

        ContentValues vals = getUpdateContentValues(appInfo);
        // The row is rewritten before the finished broadcast, so listeners that reload from the
        // database see the new values.
        AppInfoDbManager.getInstance().updateAppInfoByAppId(getContext(), vals, mAppInfo.getAppId());
        AppBroadcastUtility
                .sendUpGradeFinishedBroadcast(mAppInfo.getAppId(), mAppInfo.getStartPackageName());

        // The pending entry is removed only after its data has been saved and announced.
        AppUtility.removeUpdateAppInfo(mAppInfo.getStartPackageName());
    }

    /**
     * @Title: upgradeFailed
     * @Description: 升级失败时执行
     */
    private void upgradeFailed() {

    }

    /**
     * @Title: getUpdateContentValues
     * @Description: 获取更新应用数据值
     */
    private ContentValues getUpdateContentValues(AppInfo appInfo) {
        // Builds the database row from server fields; the big icon URL is derived from the app id
        // plus the newest version id.
        ContentValues vals = new ContentValues();
        vals.put("appCNName", appInfo.getAppCnName());
        vals.put("appENName", appInfo.getAppEnName());
        vals.put("appLang", appInfo.getAppLang());
        vals.put("appBigIconUrl",
                AppUtility.getAppBigIconUrl(appInfo.getAppId(), appInfo.getNewestVersionID()));
        vals.put("appVersionInfoZH", appInfo.getAppVersionInfoZH());
        vals.put("appVersionInfoEN", appInfo.getAppVersionInfoEN());
        vals.put("appStatus", appInfo.getAppStatus());
        vals.put("packageUrl", appInfo.getPackageUrl());
        vals.put("matchStatus", appInfo.getMatchStatus());
        vals.put("accessUrl", appInfo.getAccessUrl());
        vals.put("appVersion", appInfo.getAppVersion());
        vals.put("appVersionID", appInfo.getAppVersionID());
        vals.put("isShow", appInfo.getIsShow());
        vals.put("downloadUrl", appInfo.getDownloadUrl());
        vals.put("versionCode", appInfo.getVersionCode());
        vals.put("supportUninstall", appInfo.getIsSupportUninstall());
        return vals;
    }
}
