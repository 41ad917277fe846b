/*
 * Exposes two native methods through static helpers. Each helper creates a fresh instance per call
 * and returns the native result unchanged.
 */
package com.huawei.anyoffice.sdk.doc.util;

import java.util.ArrayList;

public class RarUtil {
    public native ArrayList<String> nativeGetFileList(String path, String passwd);

    public native byte[] nativeExtract(String rootPath, String passwd, String filePath);

    public static ArrayList<String> getFileList(String path, String passwd) {
        RarUtil instance = new RarUtil();
        return instance.nativeGetFileList(path, passwd);
    }

    public static byte[] extrace(String rootPath, String passwd, String filePath) {
        RarUtil instance = new RarUtil();
        return instance.nativeExtract(rootPath, passwd, filePath);
    }
}
