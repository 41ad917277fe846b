/*
 * Provides static helpers whose only state is their constant tables. Most answers come from
 * extension(), which takes the file name from getFileName and lower-cases the text after its last
 * dot. getMIMEType, getFileType, canOpenWithSDK and getAllowSize each look that extension up in
 * the tables. isRMSDoc reads up to 64 KB through FileSecurity and searches it for a marker,
 * falling back to the extension. openRMSDoc and shouldOpenRmsFile start the viewer named by
 * RMS_PACKAGE.
 */
package com.huawei.anyoffice.sdk.doc.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.huawei.anyoffice.sdk.doc.SecReader;
import com.huawei.anyoffice.sdk.doc.impl.SizeLimit;
import com.huawei.anyoffice.sdk.exception.FileOpenFailedException;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.sandbox.FileSecurity;

import java.io.File;
import java.util.Locale;

/**
 * File names, types and size limits of the SDK document handling. getMIMEType maps a file name
 * to one of the SDK's own types (document, image, multimedia, compressed) or to all types
 * ("*&#47;*"). Rights-protected (RMS) documents open in the GigaTrust app.
 */
public final class FileOpenUtil {
    private static final String TAG = "FileOpenUtil";

    /**
     * Both the install check and the launch intent use this package.
     */
    public static final String RMS_PACKAGE = "com.gigatrust.GTAndroidClient";

    /** shouldOpenRmsFile results: opened, open failed, viewer not installed. */
    public static final int RMS_OPENED = 0;
    /**
     * Each result of shouldOpenRmsFile is one of these codes.
     */
    public static final int RMS_OPEN_FAILED = 1;
    public static final int RMS_APP_MISSING = 2;

    /**
     * The last four entries are the extensions isRMSName treats as protected, so such files map to
     * the document type too.
     */
    private static final String[] DOCUMENT = {"doc", "docx", "dot", "dotx", "xls", "xlsx", "xlt", "csv", "ppt",
        "pptx", "pps", "ppsx", "pdf", "txt", "rtf", "wps", "et", "dps", "rpmsg", "pfile", "ppdf", "ptxt"};
    private static final String[] IMAGE = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] MULTIMEDIA = {"mp3", "wav", "amr", "aac", "m4a", "ogg", "mp4", "3gp", "avi",
        "mkv", "mov", "wmv", "flv", "rmvb", "rm", "m4v"};
    private static final String[] COMPRESSED = {"zip", "rar", "7z", "tar", "gz"};
    /**
     * Lists the types SDKDocViewer can show: text plus the simple images; "webp" is an image for
     * getMIMEType and getAllowSize, but the SDK viewer does not open it.
     */
    private static final String[] SDK_VIEWER = {"txt", "jpg", "jpeg", "png", "gif", "bmp"};
    private static final String[] SIMPLE_IMAGE = {"jpg", "jpeg", "png", "gif", "bmp"};

    /**
     * getSdkMimeMaptable hands out a clone, so callers cannot change this array.
     */
    private static final String[] SDK_MIME_MAPTABLE = {SecReader.SDK_MIMETYPE_DOCUMENT, SecReader.SDK_MIMETYPE_IMAGE,
        SecReader.SDK_MIMETYPE_MULTIMEDIA, SecReader.SDK_MIMETYPE_COMPRESSED};

    /** Largest lengths the SDK viewer opens: text 2 MB, images 10 MB, other files 20 MB. */
    private static final long MAX_TXT = 2L * 1024 * 1024;
    /**
     * Exact byte values: 2097152 for text, 10485760 for images, 20971520 for all other files.
     */
    private static final long MAX_IMAGE = 10L * 1024 * 1024;
    private static final long MAX_OTHER = 20L * 1024 * 1024;

    private FileOpenUtil() {
    }

    /**
     * Exact, case-sensitive match, so callers pass an extension already lower-cased.
     */
    private static boolean in(String[] list, String ext) {
        for (String s : list) {
            if (s.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /** The lower-case extension, or "" when there is none. */
    private static String extension(String name) {
        if (name == null) {
            return "";
        }
        // Working on the file name keeps a dot in a directory out of the result: "/a.b/readme"
        // gives "". "/x/Report.PDF" gives "pdf", "notes." gives "" and ".bashrc" gives "bashrc".
        String n = getFileName(name);
        int dot = n.lastIndexOf('.');
        return dot < 0 || dot == n.length() - 1 ? "" : n.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    public static String[] getSdkMimeMaptable() {
        return SDK_MIME_MAPTABLE.clone();
    }

    public static String getMIMEType(String fileName) {
        String ext = extension(fileName);
        if (in(DOCUMENT, ext)) {
            return SecReader.SDK_MIMETYPE_DOCUMENT;
        } else if (in(IMAGE, ext)) {
            return SecReader.SDK_MIMETYPE_IMAGE;
        } else if (in(MULTIMEDIA, ext)) {
            return SecReader.SDK_MIMETYPE_MULTIMEDIA;
        } else if (in(COMPRESSED, ext)) {
            return SecReader.SDK_MIMETYPE_COMPRESSED;
        }
        return "*/*";
    }

    /** The file suffix (with its dot) for a MIME type such as a download reports, or "". */
    public static String getSuffixByMIMEType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return "";
        }
        String type = mimeType;
        // Parameters after ';' are dropped, so "text/plain; charset=utf-8" is looked up as
        // "text/plain".
        int semi = type.indexOf(';');
        if (semi >= 0) {
            type = type.substring(0, semi);
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type.trim().toLowerCase(Locale.ENGLISH));
        return ext == null ? "" : "." + ext;
    }

    public static String getFileName(String fileUri) {
        if (fileUri == null) {
            return null;
        }
        String path = fileUri;
        if (path.startsWith("file://")) {
            path = Uri.decode(path.substring(7));
        }
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    public static String getFileNamePrefix(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        // Keeps names starting with a dot whole, such as ".profile"; "a.tar.gz" gives "a.tar".
        return dot <= 0 ? name : name.substring(0, dot);
    }

    public static String getFileType(String fileUri) throws FileOpenFailedException {
        String ext = extension(fileUri);
        // An empty extension, including a name ending in a dot, throws instead of returning "".
        if (ext.length() == 0) {
            throw new FileOpenFailedException("no file type: " + fileUri);
        }
        return ext;
    }

    public static boolean canOpenWithSDK(String fileType) {
        // Lower-cases the argument itself, so "TXT" is accepted here.
        return fileType != null && in(SDK_VIEWER, fileType.toLowerCase(Locale.ENGLISH));
    }

    public static boolean isSimpleImgType(String imgType) {
        return imgType != null && in(SIMPLE_IMAGE, imgType.toLowerCase(Locale.ENGLISH));
    }

    public static SizeLimit getAllowSize(String fileUri, String fileType, long fileLength) {
        String type = fileType == null ? "" : fileType.toLowerCase(Locale.ENGLISH);
        // "txt" gets 2 MB, any IMAGE extension including "webp" gets 10 MB, and everything else,
        // unknown types too, gets 20 MB. For example, a 5 MB "PNG" gets 10485760 and is not over.
        long max = "txt".equals(type) ? MAX_TXT : in(IMAGE, type) ? MAX_IMAGE : MAX_OTHER;
        return new SizeLimit(type, fileLength, max);
    }

    public static boolean isOverSize(SizeLimit sizeLimit) {
        // A null limit counts as not over, but isEmptySize counts it as empty, so a caller that
        // checks both still refuses it.
        return sizeLimit != null && sizeLimit.getFileLength() > sizeLimit.getMaxLength();
    }

    public static boolean isEmptySize(SizeLimit sizeLimit) {
        // Zero or a negative length, such as one the sandbox reports for an unreadable file,
        // counts as empty.
        return sizeLimit == null || sizeLimit.getFileLength() <= 0;
    }

    public static int getFileLength(String fileUri) {
        String path = fileUri != null && fileUri.startsWith("file://") ? Uri.decode(fileUri.substring(7)) : fileUri;
        return new FileSecurity().fsGetFileLength(path);
    }

    /** Reads the start of the file (through the sandbox) and looks for an RMS wrapper. */
    public static boolean isRMSDoc(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        FileSecurity fs = new FileSecurity();
        int len = fs.fsGetFileLength(filePath);
        // An empty or unreadable file is judged by its extension alone.
        if (len <= 0) {
            return isRMSName(filePath);
        }
        // Reads at most 65536 bytes, so a marker placed after the first 64 KB is not found.
        byte[] head = new byte[Math.min(len, 64 * 1024)];
        if (!fs.fsOpenFile(filePath, "r")) {
            return isRMSName(filePath);
        }
        boolean read = fs.fsReadFile(head);
        // The file is closed before the result is checked, whether or not the read worked.
        fs.fsCloseFile();
        return read ? isRMSDoc(filePath, head) : isRMSName(filePath);
    }

    private static boolean isRMSName(String filePath) {
        String ext = extension(filePath);
        return ext.equals("pfile") || ext.equals("ppdf") || ext.equals("ptxt") || ext.equals("rpmsg");
    }

    /** An RMS file name, or content holding the DRM data space of a protected Office file. */
    public static boolean isRMSDoc(String filePath, byte[] fileContent) {
        if (isRMSName(filePath)) {
            return true;
        }
        if (fileContent == null) {
            return false;
        }
        // The marker is plain ASCII; the wide copy is its UTF-16LE form, each byte followed by a
        // zero byte, giving twice the length.
        byte[] marker = "DRMEncryptedDataSpace".getBytes();
        byte[] wide = new byte[marker.length * 2];
        for (int i = 0; i < marker.length; i++) {
            wide[i * 2] = marker[i];
        }
        return indexOf(fileContent, marker) >= 0 || indexOf(fileContent, wide) >= 0;
    }

    private static int indexOf(byte[] data, byte[] pattern) {
        // Brute-force search that returns the first match's start or -1; an empty pattern would
        // match at 0.
        outer:
        for (int i = 0; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the RMS viewer on the file; false when it is not installed or cannot start. */
    public static boolean openRMSDoc(Context context, String filePath, String openMode) {
        // Each failed precondition returns false without logging.
        if (context == null || TextUtils.isEmpty(filePath) || !isInstalled(context, RMS_PACKAGE)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(RMS_PACKAGE);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/octet-stream");
        intent.putExtra("OpenMode", openMode);
        // The viewer is told this app's own package name.
        intent.putExtra("ThirdPackage", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "RMS viewer not startable: " + e.getMessage());
            return false;
        }
    }

    /** {@link #RMS_OPENED}, {@link #RMS_OPEN_FAILED} or {@link #RMS_APP_MISSING}. */
    public static int shouldOpenRmsFile(Context context, String filePath) {
        // Missing app is reported before any launch; once installed, an empty path or a failed
        // start gives RMS_OPEN_FAILED. The file always opens in "ReadOnly" mode.
        if (!isInstalled(context, RMS_PACKAGE)) {
            return RMS_APP_MISSING;
        }
        return openRMSDoc(context, filePath, "ReadOnly") ? RMS_OPENED : RMS_OPEN_FAILED;
    }
}
