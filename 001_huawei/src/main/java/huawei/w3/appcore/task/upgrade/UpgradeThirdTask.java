/*
 * Downloads a newer APK for an installed standalone app, hands it to the system package installer,
 * then refreshes the app's stored record. The state codes reaching notify are handled as in
 * UpgradeBundleTask: 0 broadcasts the start, and 5 takes the payload as the file path to install.
 * State 6 saves the pending server data together with the version code now installed on the
 * device. States 3 and 7 replace the payload with a failure result. All steps share the AppInfo
 * fetched from the cache in the constructor, and super.notify runs for every state.
 */
package huawei.w3.appcore.task.upgrade;

import android.content.ContentValues;
import android.content.pm.PackageInfo;

import com.huawei.w3.mobile.core.utility.PackageUtils;

import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.datamanager.AppInfoDbManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.AppDownloadTask;
import huawei.w3.appcore.utility.AppBroadcastUtility;
import huawei.w3.appcore.utility.AppConstant;
import huawei.w3.appcore.utility.AppUtility;

/**
 * @ClassName: UpgradeThirdTask
 * @Description: 升级已经安装应用
 */
public class UpgradeThirdTask extends AppDownloadTask {
    /**
     * Cached record for the constructor's id, read by every download, install and bookkeeping
     * step.
     */
    private AppInfo mAppInfo;

    public UpgradeThirdTask(String id) {
        super(id);
        mAppInfo = AppCacheManager.getInstance().getAppInfo(id);
    }

    /**
     * @Title: getDownloadUrl
     * @Description: 获取应用的下载链接
     */
    @Override
    protected String getDownloadUrl() {
        // Standalone apps download from the download URL, not from the package URL used for
        // bundles.
        return mAppInfo.getDownloadUrl();
    }

    /**
     * @Title: getDownloadFileName
     * @Description: 获取下载的文件名称
     */
    @Override
    protected String getDownloadFileName() {
        // Example: start package "com.x.demo" at version code 7 yields "com.x.demo_v7.apk".
        return mAppInfo.getStartPackageName() + "_v" + mAppInfo.getVersionCode() + ".apk";
    }

    /**
     * @Title: notify
     * @Description: 更新状态
     */
    @Override
    public void notify(int state, Object object) {
        // States are handled locally before delegating, so the base class sees any replacement
        // payload.
        switch (state) {
            case 0: {
                this.start();
                break;
            }
            case 3: {
                this.downloadError();
                // Replaces the payload with a result carrying error code 202 for the download
                // failure.
                object = this.makeErrorResult(state);
                break;
            }
            case 4: {
                // Same empty handler as state 3, but the original object is kept.
                this.downloadError();
                break;
            }
            case 5: {
                // The state 5 payload must be a String file path, or the cast throws
                // ClassCastException.
                this.upgrade((String)object);
                break;
            }
            case 6: {
                this.upgradeSuccess();
                break;
            }
            case 7: {
                this.upgradeFailed();
                // Replaces the payload with a result carrying error code 203 for the install
                // failure.
                object = this.makeErrorResult(state);
                break;
            }
        }
        // Called for every state, matched or not.
        super.notify(state, object);
    }

    /**
     * @Title: makeErrorResult
     * @Description: 生成升级失败的结果
     */
    private AppManagerResult makeErrorResult(int state) {
        // Only states 3 and 7 assign an error code; any other state keeps the default value.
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
     * @Description: 开始安装任务，发送安装广播
     */
    private void start() {
        AppBroadcastUtility.sendInstallStartBroadcast(mAppInfo.getAppId(), mAppInfo.getStartPackageName());
    }

    /**
     * @Title: downloadError
     * @Description: 下载出错时执行
     */
    private void downloadError() {

    }

    /**
     * @Title: upgrade
     * @Description: 下载成功开始安装App
     */
    private void upgrade(String filePath) {
        // Starts installation through PackageUtils; success or failure comes back later as state 6
        // or 7.
        PackageUtils.installPackage(getContext(), filePath);
    }

    /**
     * @Title: upgradeSuccess
     * @Description: 升级App成功执行
     */
    private void upgradeSuccess() {
        // The pending-update map, keyed by start package name, holds the newest server metadata to
        // be saved.
        AppInfo appInfo = AppUtility.getUpdateAppInfos().get(mAppInfo.getStartPackageName());
        ContentValues vals = getUpdateContentValues(appInfo);

        PackageInfo packageInfo = PackageUtils.getPackageInfoByName(getContext(),
                mAppInfo.getStartPackageName());
        // If the package is not found on the device, localVersionCode is simply left out of the
        // update.
        if (packageInfo != null) {
            // Stored as text, e.g. installed version code 15 is written as "15".
            vals.put("localVersionCode", packageInfo.versionCode + "");
        }

        AppInfoDbManager.getInstance().updateAppInfoByAppId(getContext(), vals, mAppInfo.getAppId());
        // Unlike the bundle task, the pending entry is removed before the finished broadcast.
        AppUtility.removeUpdateAppInfo(mAppInfo.getStartPackageName());
        AppBroadcastUtility
                .sendUpGradeFinishedBroadcast(mAppInfo.getAppId(), mAppInfo.getStartPackageName());
    }

    /**
     * @Title: upgradeFailed
     * @Description: 升级App失败时执行
     */
    private void upgradeFailed() {

    }

    /**
     * @Title: getUpdateContentValues
     * @Description: 获取需要更新的应用数据
     */
    private ContentValues getUpdateContentValues(AppInfo appInfo) {
        // Same column mapping as UpgradeBundleTask; the icon URL is built from the app id and the
        // newest version id.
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
