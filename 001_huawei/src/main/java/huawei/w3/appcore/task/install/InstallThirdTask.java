/*
 * Downloads a standalone APK for an AppInfo and installs it through PackageUtils.installPackage,
 * tracking installStatus in AppInfoDbManager as the task moves on. The download machinery calls
 * notify with a state code. The override runs the matching handler, replaces the payload with an
 * AppManagerResult for states 3 and 7, and then forwards to the superclass notify in every case.
 * On success it also stores the version code that the system reports for the installed package.
 */
package huawei.w3.appcore.task.install;

import android.content.ContentValues;
import android.content.pm.PackageInfo;

import com.huawei.w3.mobile.core.utility.PackageUtils;

import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.datamanager.AppInfoDbManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.AppDownloadTask;
import huawei.w3.appcore.utility.AppBroadcastUtility;
import huawei.w3.appcore.utility.AppUtility;

public class InstallThirdTask extends AppDownloadTask {

    /**
     * The app being installed, as passed to the constructor; handlers read its package name, app
     * id and app name.
     */
    private AppInfo mAppInfo;

    public InstallThirdTask(String taskId, AppInfo appInfo) {
        super(taskId);
        mAppInfo = appInfo;
    }

    @Override
    protected String getDownloadUrl() {
        // Uses the AppInfo's download URL, whereas the bundle install task uses the package URL.
        return mAppInfo.getDownloadUrl();
    }

    @Override
    protected String getDownloadFileName() {
        // Version-specific file name: package com.example.app at version 12 gives
        // com.example.app_v12.apk.
        return mAppInfo.getStartPackageName() + "_v" + mAppInfo.getVersionCode() + ".apk";
    }

    @Override
    public void notify(int state, Object data) {
        // State 5 casts data to the downloaded file path; states 3 and 7 forward an error result
        // instead of the original data; state 4 marks failure but forwards data unchanged; other
        // codes pass straight through.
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
     * State 3 maps to error code 404 and state 7 to 405; any other state keeps errorCode at its
     * default, with type install and the app's name.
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
        // A package missing from the cache gets positionCn and positionEn values and a new row, so
        // the status update below finds a row to change.
        AppInfo originApp = AppCacheManager.getInstance().getAppInfo(mAppInfo.getStartPackageName());

        if (originApp == null) {
            mAppInfo.setPositionCn(AppUtility.getNextShowNineViewAppPosition());
            mAppInfo.setPositionEn(AppUtility.getNextShowNineViewAppPosition());
            AppInfoDbManager.getInstance().addAppInfo(getContext(), mAppInfo);
        }

        // Status 0 marks the start; the failure handlers write -1 and the success handler writes
        // 1.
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
        // Hands the downloaded file path to PackageUtils with the task's context.
        PackageUtils.installPackage(getContext(), path);
    }

    private void installSuccess() {
        ContentValues valuesCV = new ContentValues();
        valuesCV.put("installStatus", "1");

        // Asks the system for the installed package; when it is found, its version code is stored
        // as a string, for example 37 becomes "37", and when it is not found only the status
        // changes.
        PackageInfo info = PackageUtils.getPackageInfoByName(getContext(), mAppInfo.getStartPackageName());
        if (info != null) {
            valuesCV.put("localVersionCode", info.versionCode + "");
        }
        AppInfoDbManager.getInstance().updateAppInfoByAppId(getContext(), valuesCV, mAppInfo.getAppId());

        AppBroadcastUtility.sendInstalledFinishedBroadcast(mAppInfo.getAppId(), mAppInfo
                .getStartPackageName());
    }

    private void installFailed() {
        // Same -1 status as a download error, so the row does not show which stage failed.
        ContentValues valuesCV = new ContentValues();
        valuesCV.put("installStatus", "-1");
        AppInfoDbManager.getInstance().updateAppInfoByAppId(getContext(), valuesCV, mAppInfo.getAppId());
    }

}
