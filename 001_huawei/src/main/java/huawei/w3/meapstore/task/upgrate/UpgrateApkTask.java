/*
 * Fetches an app upgrade as an APK file and passes it to PackageUtils for installation once
 * progress reaches 100. initDownloadInfos sets the URL, the file name and a directory on external
 * storage or in internal files, and rejects a file that resolves outside that directory. Start,
 * finish and error handling come from UpgrateTask.
 */
package huawei.w3.meapstore.task.upgrate;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.PackageUtils;

import huawei.w3.utility.RLUtility;

import java.io.File;
import java.io.IOException;

/**
 * APK升级任务处理
 * 
 */
public class UpgrateApkTask extends UpgrateTask {

    public UpgrateApkTask(String appId) {
        super(appId);
    }

    public UpgrateApkTask() {
    }

    @Override
    public void notifyChanged(int progress) {
        // At 100 the package is installed, and the task flag and the in-memory download status
        // become "1". The status store is not written here.
        if (progress == 100) {
            installApp();
            setTaskFlag("1");
            getAppInfo().setDownloadStatus("1");
        }
        getAppInfo().setDownloadProgress(progress);
        super.notifyChanged(progress);
    }

    @Override
    protected boolean installApp() {
        if (IsSafe()) {
            PackageUtils.installPackage(getContext(), getDownLoadFile().getAbsoluteFile());
        }
        // Returns true whether or not IsSafe let the install call run.
        return true;
    }

    @Override
    protected boolean isFileExists() {
        boolean ret = false;
        // Reports true only when auto update is on and the package manager can parse the file as
        // an archive. A null result or any exception gives false.
        if (RLUtility.getAutoUpdate(getContext())) {
            try {
                PackageManager pm = getContext().getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(
                        getDownLoadFile().getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                if (null != info) {
                    ret = true;
                }
            } catch (Exception e) {
                ret = false;
            }
        }
        return ret;
    }

    @Override
    protected boolean initDownloadInfos() {
        // For example, downloadUrl "d?id=9" with gray version "7" gives
        // "d?id=9&latestVersionCode=7". An empty downloadUrl falls back to packageUrl and ignores
        // the gray version.
        if (getAppInfo().getDownloadUrl().equals("")) {
            setUrl(getAppInfo().getPackageUrl());
        } else if (getAppInfo().getGrayLatestVersionCode().equals("")) {
            setUrl(getAppInfo().getDownloadUrl());
        } else {
            setUrl(getAppInfo().getDownloadUrl() + "&latestVersionCode="
                    + getAppInfo().getGrayLatestVersionCode());
        }
        // For example, "Mail" with version ID "12" gives "Mail12.apk".
        setDownloadFileName(getAppInfo().getAppName() + getAppInfo().getNewestVersionID() + ".apk");
        if (FileUtils.isSDCardAvailable()) {
            setDownloadFilePath(FileUtils.getSDCardPath() + getContext().getPackageName()
                    + File.separator + "files" + File.separator);
            try {
                setDownLoadFile(new File(getDownloadFilePath() + getDownloadFileName()));
            } catch (Exception e) {
                LogTools.e(e);
                return false;
            }
        } else {
            setDownloadFilePath(getContext().getFilesDir().toString() + File.separator);
            setDownLoadFile(new File(getDownloadFilePath() + getDownloadFileName()));
        }

        // A name whose segments, such as "..", resolve outside the download directory is rejected.
        if (!isInDownloadPath(getDownLoadFile())) {
            return false;
        }

        return true;
    }

    private boolean isInDownloadPath(File file) {
        try {
            // The trailing separator keeps a sibling such as "files2" from passing as inside
            // "files".
            String base = new File(getDownloadFilePath()).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            LogTools.e(e);
            return false;
        }
    }

}
