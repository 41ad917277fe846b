package com.huawei.w3.mobile.core.utility;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.core.cache.CustomObjectInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * File helpers: the external storage card, the files of the application, object files.
 */
public class FileUtils {

    private static final String LOG_TAG = FileUtils.class.getSimpleName();

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return the root of the external storage, ending with "/"
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * @return free bytes on the external storage, 0 when there is none
     */
    public static long getSDFreeSize() {
        if (!isSDCardAvailable()) {
            return 0;
        }
        return getFreeBytes(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * @return free bytes on the file system that holds the path (or its nearest existing parent)
     */
    public static long getFreeBytes(String path) {
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return 0;
        }
        StatFs statFs = new StatFs(file.getAbsolutePath());
        return statFs.getAvailableBytes();
    }

    /**
     * Folder of the application's own files, with the given access mode (e.g. "777").
     */
    public static String getMobileFilePath(Context context, String mode) {
        String path = context.getFilesDir().getAbsolutePath();
        chmodFile(path, mode);
        return path;
    }

    /**
     * @return the file, or null for an empty path
     */
    public static File getFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return new File(path);
    }

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return new File(path).getName();
    }

    /**
     * @return the length of the file, 0 when it does not exist
     */
    public static long getFileSize(String path) {
        File file = getFile(path);
        return (file != null && file.exists()) ? file.length() : 0;
    }

    /**
     * Creates the file and its folders.
     *
     * @return the file, or null when it cannot be created
     */
    public static File createFile(String path) {
        File file = getFile(path);
        if (file == null) {
            return null;
        }
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Sets the access mode of a file or folder, e.g. "666".
     */
    public static void chmodFile(String path, String mode) {
        try {
            Runtime.getRuntime().exec(new String[] {"chmod", mode, path}).waitFor();
        } catch (IOException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Deletes a file, or a folder with its content.
     *
     * @return true when nothing is left at the path
     */
    public static boolean deleteFile(String path) {
        File file = getFile(path);
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            return deleteDirectory(path);
        }
        return file.delete();
    }

    /**
     * Deletes a folder with its content.
     */
    public static boolean deleteDirectory(String path) {
        File dir = getFile(path);
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child.getAbsolutePath());
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    public static boolean copyFile(String srcPath, String destPath) {
        File src = getFile(srcPath);
        if (src == null || !src.exists()) {
            return false;
        }
        try {
            return streamWriteFile(new FileInputStream(src), destPath);
        } catch (IOException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Writes the stream to the file (created with its folders) and closes the stream.
     */
    public static boolean streamWriteFile(InputStream in, String destPath) {
        File dest = createFile(destPath);
        if (dest == null) {
            Commons.closeInputStream(in);
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
            return false;
        } finally {
            Commons.closeInputStream(in);
            Commons.closeOutputStream(out);
        }
    }

    /**
     * Serializes the object to the file of that name in the application's "cache" folder.
     */
    public static void writeObject(String fileName, Object object, Context context) {
        File file = new File(context.getDir("cache", Context.MODE_PRIVATE), fileName);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
        } catch (IOException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        } finally {
            Commons.closeOutputStream(out);
        }
    }

    /**
     * @return the object written by writeObject, or null
     */
    public static Object readObject(String fileName, Context context) {
        File file = new File(context.getDir("cache", Context.MODE_PRIVATE), fileName);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new CustomObjectInputStream(new FileInputStream(file), context.getClassLoader());
            return in.readObject();
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
            return null;
        } finally {
            Commons.closeInputStream(in);
        }
    }
}
