/*
 * Adapts the framework cache to the argument orders MJet callers use. saveCache, readCache and
 * readObject only reorder parameters and call the inherited methods, with a null default for
 * reads. clearCache walks the cache directory and clears each entry before deleting its file.
 */
package com.huawei.mjet.core.cache;

import android.content.Context;

import java.io.File;

/**
 * 缓存（MJet）：与当前框架共用同一缓存（内存加应用缓存目录下的文件），另加 MJet 调用方用到的参数形式
 */
public class MPCache extends com.huawei.w3.mobile.core.core.cache.MPCache {

    /**
     * 读取缓存；没有时返回 null
     */
    public static Object getCache(Context context, String key) {
        // With a null default, a missing key gives null.
        return getCache(context, key, null);
    }

    /**
     * 保存缓存（参数顺序：对象、键、上下文）
     */
    public static void saveCache(Object value, String key, Context context) {
        saveCache(context, key, value);
    }

    /**
     * 读取缓存（参数顺序：键、上下文）
     */
    public static Object readCache(String key, Context context) {
        return getCache(context, key, null);
    }

    /**
     * 读取缓存对象（参数顺序：键、上下文）
     */
    public static Object readObject(String key, Context context) {
        return getCache(context, key, null);
    }

    /**
     * 清除文件缓存（及其内存副本）
     */
    public static void clearCache(Context context) {
        // A dummy key is used only to find the cache directory, which is the parent of any entry's
        // file.
        File dir = getCacheFile(context, "_").getParentFile();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // The file name is used as the key, and null is written under it before the file
                // itself is deleted.
                saveCache(context, file.getName(), (Object) null);
                file.delete();
            }
        }
    }
}
