/*
 * Fetches an upgrade as a ZIP archive into the app's private data directory and, as its install
 * step, unpacks it into a folder named after the app ID beside the archive. initDownloadInfos sets
 * the URL, the file and the directory, and creates the directory. installApp then extracts the
 * archive entry by entry and deletes it afterwards, whether extraction succeeded or not. Start,
 * finish and error handling come from UpgrateTask.
 */
package huawei.w3.meapstore.task.upgrate;

import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ZIP包升级任务处理
 * 
 */
public class UpgrateZipTask extends UpgrateTask {

    public UpgrateZipTask(String appId) {
        super(appId);
    }

    public UpgrateZipTask() {
    }

    @Override
    protected boolean installApp() {
        boolean retValue = true;
        // This returns false when there is no downloaded file or extraction fails.
        if (getDownLoadFile() == null || !getDownLoadFile().exists()) {
            return false;
        }

        ZipFile zipFile = null;
        InputStream in = null;
        try {
            zipFile = new ZipFile(getDownLoadFile());
            Enumeration<?> enumeration = zipFile.entries();
            ZipEntry zipEntry = null;
            // entries must stay inside the app's extraction directory
            String basePath = new File(getDownloadFilePath() + "/" + getAppInfo().getAppId())
                    .getCanonicalPath() + File.separator;

            // For app ID "42" the base is ".../store_zip/42/", and its trailing separator keeps
            // "42abc" out. Each entry resolves under that base, so an entry like "../x" becomes
            // ".../store_zip/x" and is skipped without failing the install.
            while (enumeration.hasMoreElements()) {
                zipEntry = (ZipEntry) enumeration.nextElement();
                // Directory entries only create folders. File entries also create missing parent
                // folders, since an archive need not list a directory before its contents.
                if (zipEntry.isDirectory()) {
                    String name = zipEntry.getName();
                    File file = new File(getDownloadFilePath() + "/" + getAppInfo().getAppId()
                            + "/" + name);
                    if (!file.getCanonicalPath().startsWith(basePath)) {
                        continue;
                    }
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                } else {
                    FileOutputStream out = null;
                    try {
                        String name = zipEntry.getName();
                        File file = new File(getDownloadFilePath() + "/" + getAppInfo().getAppId()
                                + "/" + name);
                        if (!file.getCanonicalPath().startsWith(basePath)) {
                            continue;
                        }
                        File parent = file.getParentFile();
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs();
                        }
                        out = new FileOutputStream(file);
                        in = zipFile.getInputStream(zipEntry);
                        // Copies in 1024-byte chunks until read returns -1.
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        out.flush();
                    } finally {
                        // This finally also runs when an entry is skipped by continue, in which
                        // case out is still null.
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                LogTools.e(e);
                            }
                        }
                    }
                }
            }

        } catch (IOException e) {
            // Any I/O error while opening or extracting stops the loop and makes installApp return
            // false. Files already extracted stay in place.
            LogTools.e(e);
            retValue = false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }

            // The archive is deleted on success and on failure alike. A later installApp call
            // therefore returns false until the archive is downloaded again.
            if (getDownLoadFile() != null) {
                getDownLoadFile().delete();
            }
        }
        return retValue;
    }

    @Override
    protected boolean initDownloadInfos() {
        // Unlike the APK task, no gray version parameter is appended.
        if (getAppInfo().getDownloadUrl().equals("")) {
            setUrl(getAppInfo().getPackageUrl());
        } else {
            setUrl(getAppInfo().getDownloadUrl());
        }

        setDownloadFileName(getAppInfo().getAppName() + getAppInfo().getNewestVersionID() + ".zip");

        // Always the app's private data directory, with no external storage branch. For example,
        // "Notes" with version ID "3" gives <dataDir>/store_zip/Notes3.zip.
        setDownloadFilePath(getContext().getApplicationInfo().dataDir + "/store_zip/");
        setDownLoadFile(new File(getDownloadFilePath() + getDownloadFileName()));
        // A file name that resolves outside store_zip is rejected before its folder is created.
        if (!isInDownloadPath(getDownLoadFile())) {
            return false;
        }

        File parent = getDownLoadFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        return true;
    }

    private boolean isInDownloadPath(File file) {
        try {
            // The separator is appended so that a sibling directory sharing the prefix does not
            // pass.
            String base = new File(getDownloadFilePath()).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            LogTools.e(e);
            return false;
        }
    }

}
