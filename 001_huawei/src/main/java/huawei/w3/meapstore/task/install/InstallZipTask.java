/*
 * Downloads an app packaged as a zip into the private store_zip folder and unpacks it into a
 * folder named by the app id. It keeps the app record's download and install status in step with
 * each stage, both in the store and on the in-memory AppInfo. The status moves from "0" at start
 * to "1" after a successful unpack, or to "-1" on error or pause. Unpacking runs inside
 * notifyFinished, so a failed unpack turns the finish into error -2.
 */
package huawei.w3.meapstore.task.install;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.base.App;
import huawei.w3.meapstore.model.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zip文件安装类
 */
public class InstallZipTask extends InstallTask {

    public InstallZipTask(String id) {
        super(id);
    }

    public InstallZipTask() {
        super();
    }

    @Override
    public void notifyStart() {
        super.notifyStart();
        // The record is added only when none exists for this id; both statuses are then reset to
        // "0" so a reinstall starts from a clean state.
        AppInfo appInfo = getAppInfoStore().selectAppInfo(
                getContext(), getAppInfo().getAppId());

        if (appInfo == null) {
            getAppInfoStore().addAppInfo(getContext(), getAppInfo());
        }
        getAppInfoStore().updateAppInfo(getContext(), "downloadStatus",
                "0", getAppInfo().getAppId());
        getAppInfoStore().updateAppInfo(getContext(), "installStatus",
                "0", getAppInfo().getAppId());
        // The in-memory AppInfo is updated as well, so the item handed to addNewAppItem carries
        // the same statuses as the store.
        getAppInfo().setInstallStatus("0");
        getAppInfo().setDownloadStatus("0");
        // 更新通知栏状态
        App base = App.getInstance();
        base.addNewAppItem(getAppInfo());
    }

    @Override
    public void notifyChanged(int progress) {
        // Progress is stored on the AppInfo before the observers are told, so they read the new
        // value.
        getAppInfo().setDownloadProgress(progress);
        super.notifyChanged(progress);
    }

    /**
     * 完成下载信息初始化 通知安装并安装APP
     */
    @Override
    public void notifyFinished() {
        // installApp returns false for a missing download, a failed IsSafe check, an entry outside
        // the target folder or an IOException; each of these becomes error -2, and
        // super.notifyFinished is then not called.
        if (!installApp()) {
            notifyError(-2, "install failed!");
        } else {
            getAppInfoStore().updateAppInfo(getContext(), "downloadStatus",
                    "1", getAppInfo().getAppId());
            getAppInfoStore().updateAppInfo(getContext(), "installStatus",
                    "1", getAppInfo().getAppId());
            getAppInfo().setInstallStatus("1");
            getAppInfo().setDownloadStatus("1");
            // 更新通知栏状态
            App base = App.getInstance();
            base.addNewAppItem(getAppInfo());
            super.notifyFinished();
        }
    }

    @Override
    public void notifyError(int errorCode, String errorMsg) {

        // Error and pause both write "-1" to both statuses, so the store cannot tell them apart.
        getAppInfoStore().updateAppInfo(getContext(), "downloadStatus",
                "-1", getAppInfo().getAppId());
        getAppInfoStore().updateAppInfo(getContext(), "installStatus",
                "-1", getAppInfo().getAppId());

        getAppInfo().setInstallStatus("-1");
        getAppInfo().setDownloadStatus("-1");
        super.notifyError(errorCode, errorMsg);
    }

    @Override
    public void notifyPause() {

        getAppInfoStore().updateAppInfo(getContext(), "downloadStatus",
                "-1", getAppInfo().getAppId());
        getAppInfoStore().updateAppInfo(getContext(), "installStatus",
                "-1", getAppInfo().getAppId());

        getAppInfo().setInstallStatus("-1");
        getAppInfo().setDownloadStatus("-1");
        super.notifyPause();
    }

    /**
     * 解压并安装APP
     */
    @Override
    protected boolean installApp() {

        // Stays true unless an entry lands outside the target folder or an IOException is caught.
        boolean installAppResult = true;

        if (getDownLoadFile() == null || !getDownLoadFile().exists()) {
            return false;
        }

        if (!IsSafe()) {
            return installAppResult = false;
        }

        ZipFile mZipFile = null;
        InputStream is = null;
        try {
            mZipFile = new ZipFile(getDownLoadFile());
            // This is the canonical form of store_zip/<appId>, the folder every entry is checked
            // against.
            String basePath = new File(getDownloadFilePath()
                    + "/" + getAppInfo().getAppId()).getCanonicalPath();
            Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) mZipFile
                    .entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    // 文件夹
                    String path = entry.getName();
                    File temp = new File(getDownloadFilePath()
                            + "/" + getAppInfo().getAppId() + "/" + path);
                    // Extraction stops at the first entry that resolves outside the base folder,
                    // and the method reports failure.
                    if (!isInsideDir(basePath, temp)) {
                        installAppResult = false;
                        break;
                    }
                    if (!temp.exists()) {
                        temp.mkdirs();
                    }
                } else {
                    // 文件
                    OutputStream os = null;
                    try {
                        String path = entry.getName();
                        File temp = new File(getDownloadFilePath()
                                + "/" + getAppInfo().getAppId()
                                + "/" + path);
                        if (!isInsideDir(basePath, temp)) {
                            installAppResult = false;
                            break;
                        }
                        // Parent folders are created here because a file entry can come before its
                        // directory entry, or with no directory entry at all.
                        File dir = temp.getParentFile();
                        if (dir != null && !dir.exists()) {
                            dir.mkdirs();
                        }
                        os = new FileOutputStream(temp);
                        is = mZipFile.getInputStream(entry);
                        // Copies the entry in chunks of up to 1024 bytes; read returns -1 at the
                        // end of the entry.
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }
                        os.flush();
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                LogTools.e(e);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            LogTools.e(e);
            installAppResult = false;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
            if (mZipFile != null) {
                try {
                    mZipFile.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
            // The downloaded zip is deleted whether or not unpacking succeeded.
            if (getDownLoadFile() != null) {
                getDownLoadFile().delete();
            }
        }

        return installAppResult;
    }

    /**
     * The path is accepted only if it equals the base or starts with the base plus a separator.
     * For a base of /d/a, the path /d/a/x is accepted, while /d/ab/x and ../b (which resolves to
     * /d/b) are rejected.
     */
    private static boolean isInsideDir(String basePath, File target) throws IOException {
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath)
                || targetPath.startsWith(basePath + File.separator);
    }

    @Override
    protected boolean initDownloadInfos() {
        // An empty downloadUrl falls back to packageUrl.
        if (getAppInfo().getDownloadUrl().equals("")) {
            setUrl(getAppInfo().getPackageUrl());
        } else {
            setUrl(getAppInfo().getDownloadUrl());
        }

        // The file name is the app name followed by its newest version id and .zip.
        setDownloadFileName(getAppInfo().getAppName()
                + getAppInfo().getNewestVersionID() + ".zip");
        // The trailing slash matters because the file name is appended to this path directly.
        String filePath = getContext().getApplicationInfo().dataDir + "/store_zip/";
        setDownloadFilePath(filePath);
        setDownLoadFile(new File(getDownloadFilePath()
                + getDownloadFileName()));
        // Creates store_zip if it is missing, so that the download has somewhere to be written.
        File dir = getDownLoadFile().getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return true;
    }
}
