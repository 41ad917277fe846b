/*
 * Downloads an app package for an AppInfo and installs it with AppUtility.installBundle, keeping
 * the app's installStatus column in AppInfoDbManager in step with progress. The inherited download
 * machinery drives the task by calling notify with a state code. The override runs the local
 * handler for that state, replaces the payload with an AppManagerResult for some failures, and
 * then forwards to the superclass notify in every case.
 */
package huawei.w3.appcore.task.install;

import android.content.ContentValues;

import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.datamanager.AppInfoDbManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.AppDownloadTask;
import huawei.w3.appcore.utility.AppBroadcastUtility;
import huawei.w3.appcore.utility.AppUtility;

public class InstallBundleTask extends AppDownloadTask {

    /**
     * The app being installed, taken as given by the constructor; the handlers read its package
     * name, app id and app name from it.
     */
    private AppInfo mAppInfo;

    public InstallBundleTask(String taskId, AppInfo appInfo) {
        super(taskId);
        mAppInfo = appInfo;
    }

    @Override
    protected String getDownloadUrl() {
        return mAppInfo.getPackageUrl();
    }

    @Override
    protected String getDownloadFileName() {
        // Combines start package name and version code, so package com.example.app at version 12
        // gives com.example.app_v12.apk and each version gets its own file name.
        return mAppInfo.getStartPackageName() + "_v" + mAppInfo.getVersionCode() + ".apk";
    }

    @Override
    public void notify(int state, Object data) {
        // States 3 and 7 swap data for an error result before forwarding, state 4 only marks the
        // row failed and forwards data unchanged, state 5 expects data to be the downloaded file
        // path, and codes outside the switch are forwarded with no local work.
        switch (state) {
            case 0:
                start();
                break;
            case 3:
                downloadError();
                data = makeErrorResult(state);
                break;
            case 4:
                downloadError();
                break;
            case 5:
                install((String) data);
                break;
            case 6:
                installSuccess();
                break;
            case 7:
                installFailed();
                data = makeErrorResult(state);
                break;
        }
        super.notify(state, data);
    }

    /**
     * Builds the failure payload sent to observers: state 3 gives error code 404, state 7 gives
     * 405, and any other state leaves errorCode at its default.
     */
    private AppManagerResult makeErrorResult(int state) {
        AppManagerResult preResult = new AppManagerResult();
        preResult.isOperateOk = false;
        preResult.type = "install";
        preResult.appName = mAppInfo.getAppName();
        if (state == 3) {
            preResult.errorCode = 404;
        } else if (state == 7) {
            preResult.errorCode = 405;
        }
        return preResult;
    }

    private void start() {
        // An app not found in the cache is treated as new: it gets positionCn and positionEn
        // values from getNextShowNineViewAppPosition and a new database row, so the status update
        // below has a row to change.
        AppInfo originApp = AppCacheManager.getInstance().getAppInfo(mAppInfo.getStartPackageName());

        if (originApp == null) {
            mAppInfo.setPositionCn(AppUtility.getNextShowNineViewAppPosition());
            mAppInfo.setPositionEn(AppUtility.getNextShowNineViewAppPosition());
            AppInfoDbManager.getInstance().addAppInfo(getContext(), mAppInfo);
        }

        // Status 0 is written on start, -1 on download or install failure, and 1 on success.
        ContentValues valuesCV = new ContentValues();
        valuesCV.put("installStatus", "0");
        AppInfoDbManager.getInstance().updateAppInfoByAppId(getContext(), valuesCV, mAppInfo.getAppId());

        AppBroadcastUtility.sendInstallStartBroadcast(mAppInfo.getAppId(), mAppInfo
                .getStartPackageName());
    }

    private void downloadError() {
        ContentValues valuesCV = new ContentValues();
        valuesCV.put("installStatus", "-1");
        AppInfoDbManager.getInstance().updateAppInfoByAppId(getContext(), valuesCV, mAppInfo.getAppId());
    }

    private void install(String path) {
        // Receives the file path carried by state 5 and passes it, with the start package name, to
        // the bundle installer.
        AppUtility.installBundle(path, mAppInfo.getStartPackageName());
    }

    /**
     * Writes status 1 and sends the finished broadcast with the same app id and package name used
     * in the start broadcast.
     */
    private void installSuccess() {
        ContentValues valuesCV = new ContentValues();
        valuesCV.put("installStatus", "1");
        AppInfoDbManager.getInstance().updateAppInfoByAppId(getContext(), valuesCV, mAppInfo.getAppId());

        AppBroadcastUtility.sendInstalledFinishedBroadcast(mAppInfo.getAppId(), mAppInfo
                .getStartPackageName());
    }

    private void installFailed() {
        ContentValues valuesCV = new ContentValues();
        valuesCV.put("installStatus", "-1");
        AppInfoDbManager.getInstance().updateAppInfoByAppId(getContext(), valuesCV, mAppInfo.getAppId());
    }

}
