// Stand-in for the BYOD client SDK's settings (com.huawei.byod.util.ClientConfig), which no registry serves.
package com.huawei.byod.util;

/**
 * Client-wide settings of the BYOD SDK. FOLDPACKAGE is the folder that holds the SDK's
 * "folderPath" record; it stays null (no record) until the app sets it. PACKAGEPREFIX is the
 * directory that holds each app's private data directory.
 */
public final class ClientConfig {
    public static String FOLDPACKAGE = null;

    public static String PACKAGEPREFIX = "/data/data/";

    private ClientConfig() {
    }
}
