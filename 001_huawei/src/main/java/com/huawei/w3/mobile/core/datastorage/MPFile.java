/*
 * Static file helpers: deleteFile removes a file or a whole directory tree, deleteAllFiles does
 * the same from a path string, and the two copyFile overloads write bytes into a destination file.
 * The path-based copy runs on the caller's thread and reports success, while the stream-based copy
 * hands its work to a new thread and returns at once. I/O failures are logged through LogTools,
 * not thrown.
 */
package com.huawei.w3.mobile.core.datastorage;

import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MPFile {

    public static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                // An empty directory is deleted directly; a non-empty one must be emptied first,
                // because File.delete removes only empty directories.
                if (file.listFiles().length == 0) {
                    file.delete();
                } else {
                    int fileNumber = 0;
                    // Children are listed once and walked by index, with subdirectories emptied by
                    // recursion first, so a tree a/b/c.txt is removed as c.txt, then b, then a.
                    File[] delFile = file.listFiles();
                    int fileCount = file.listFiles().length;
                    while (fileNumber < fileCount) {
                        if (delFile[fileNumber].isDirectory()) {
                            deleteFile(delFile[fileNumber]);
                        }
                        delFile[fileNumber].delete();
                        fileNumber++;
                    }
                    file.delete();
                }
            } else if (file.isFile()) {
                file.delete();
            }
        }
    }

    public static void deleteAllFiles(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            deleteFile(file);
        }
    }

    /**
     * Returns true only when the whole source was read and flushed to newPath; a missing source or
     * any exception gives false. The destination is created or overwritten, but its parent
     * directory is not created here.
     */
    public static boolean copyFile(String oldParh, String newPath) {
        boolean success = false;
        File oldFile = new File(oldParh);
        if (oldFile.exists()) {
            InputStream inStream = null;
            FileOutputStream fs = null;
            try {
                inStream = new FileInputStream(oldParh);
                fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // bytes actually read.
                while ((length = inStream.read(buffer)) > 0) {
                    fs.write(buffer, 0, length);
                }
                fs.flush();
                success = true;
            } catch (Exception e) {
                LogTools.e(e);
            } finally {
                // Each stream is closed in its own try, so a failure closing one still closes the
                // other; close errors are logged and leave the result unchanged.
                if (null != inStream) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        LogTools.e(e);
                    }
                }
                if (null != fs) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        LogTools.e(e);
                    }
                }
            }
        }
        return success;
    }

    /**
     * Returns before copying finishes and gives the caller no result; the worker thread closes
     * inStream, so the caller must not use it afterwards. A null stream does nothing.
     */
    public static void copyFile(final InputStream inStream, final String desPath) {
        if (inStream != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File desFile;
                    FileOutputStream out = null;
                    // The directory is everything before the last separator, e.g. /data/x/out.bin
                    // gives /data/x; a path with no separator makes substring throw, which is
                    // logged and nothing is written.
                    try {
                        // 如果目标目录不存在，创建目录
                        String desDir = desPath.substring(0, desPath.lastIndexOf(File.separator));
                        File dir = new File(desDir);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // 如果目标文件不存在，创建文件
                        desFile = new File(desPath);
                        if (!desFile.exists()) {
                            desFile.createNewFile();
                        }
                        // 文件写入
                        synchronized (desFile) {
                            out = new FileOutputStream(desFile);
                            byte[] by = new byte[1024];
                            int len;
                            while ((len = inStream.read(by)) != -1) {
                                out.write(by, 0, len);
                            }
                            out.flush();
                        }
                    } catch (Exception e) {
                        LogTools.e(e);
                    } finally {
                        if (null != inStream) {
                            try {
                                inStream.close();
                            } catch (IOException e) {
                                LogTools.e(e);
                            }
                        }
                        if (null != out) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                LogTools.e(e);
                            }
                        }
                    }
                }
            }).start();
        }
    }
}
