/*
 * Zip and file helpers for the download path. They copy streams, check that a zip's "version"
 * entry matches the expected version, unpack a zip under a directory, and delete a directory tree.
 */
package huawei.w3.webview.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtil {
    /**
     * Both streams are closed when copying ends or fails, so callers hand over ownership of them.
     * The source is closed first, and the output is closed even if that throws.
     */
    public static void copy(InputStream source, OutputStream output) throws IOException {
        byte[] buf = new byte[9012];
        try {
            while (true) {
                int bytesRead = source.read(buf);
                if (bytesRead == -1) {
                    return;
                }
                output.write(buf, 0, bytesRead);
            }
        } finally {
            try {
                source.close();
            } finally {
                output.close();
            }
        }
    }

    /**
     * Returns false when the entry is missing, cannot be read, or differs from the expected
     * version ignoring case. The entry's bytes are decoded with the platform default charset.
     */
    public static boolean verifyVersion(ZipFile zip, String version) {
        ZipEntry mVersion = zip.getEntry("version");
        if (mVersion != null) {
            try {
                InputStream is = zip.getInputStream(mVersion);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(is, out);
                String mZipVersion = out.toString();
                L.d("verifyVersion : version in zip =" + mZipVersion + "  version = " + version);
                if (mZipVersion == null) {
                    return false;
                }
                return mZipVersion.equalsIgnoreCase(version);
            } catch (IOException e) {
                L.e("verifyVersion : exception", e);
            }
        }
        return false;
    }

    /**
     * The zip is always closed, even on failure, so callers cannot use it afterwards.
     */
    public static void unZip(ZipFile zip, String rootPath) throws IOException {
        try {
            File root = new File(rootPath);
            if (!root.exists() && !root.mkdirs()) {
                L.d("unZip : root mkdirs failed");
            }
            // The trailing separator stops a sibling such as "v0020" from passing the prefix check
            // for root "v002".
            String rootCanonical = root.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> mEntries = zip.entries();
            while (mEntries.hasMoreElements()) {
                ZipEntry entry = mEntries.nextElement();
                // skip entries that would land outside the target directory
                if (!new File(root, entry.getName()).getCanonicalPath().startsWith(rootCanonical)) {
                    L.d("unZip : entry outside root skipped . entry = " + entry.getName());
                    continue;
                }
                // Directory entries are created as they come. A failed mkdirs, such as for a
                // directory that already exists, is only logged.
                if (entry.isDirectory()) {
                    File file = new File(root, entry.getName());
                    L.d("unZip : entry is directory . entry = " + entry.getName());
                    if (!file.mkdirs()) {
                        L.d("unZip : entry mkdirs failed");
                    }
                } else {
                    InputStream is = zip.getInputStream(entry);
                    File outPutFile = new File(root, entry.getName());
                    L.d("unZip : entry is file . entry = " + entry.getName());
                    File parentDir = outPutFile.getParentFile();
                    // A file entry may come before its directory entry, so parent directories are
                    // created here as well.
                    if (parentDir != null && !parentDir.exists() && !parentDir.mkdirs()) {
                        L.d("unZip : entry parent mkdirs failed");
                    }
                    if (!outPutFile.exists() && !outPutFile.createNewFile()) {
                        L.d("unZip : entry createNewFile failed");
                    }
                    // An existing file is overwritten, and copy closes both the entry stream and
                    // this output stream.
                    OutputStream os = new FileOutputStream(outPutFile);
                    copy(is, os);
                }
            }
        } finally {
            zip.close();
        }
    }

    public static void deleteDirectory(File file) {
        if (file != null) {
            L.d("deleteDirectory : file = " + file.getAbsolutePath());
            listDelete(file);
        }
    }

    private static void listDelete(File file) {
        // Children are deleted first because File.delete removes only empty directories. Any
        // failed delete is logged and the walk goes on.
        if (file.isDirectory()) {
            File[] mFiles = file.listFiles();
            for (File f : mFiles) {
                listDelete(f);
            }
        }
        if (!file.delete()) {
            L.d("listDelete : delete failed file = " + file.getAbsolutePath());
        }
    }
}
