/*
 * Holds string constants naming a magnet history cache file and a cache path.
 */
package huawei.w3.container.magnet.utils;

public class MagnetContant {

    public static final String MAGNET_HISTORY_CACHE_NAME = "historyCache.hw";
    public static final String CACHE_FILE_PATH = "manget";

}
