package com.huawei.w3.mobile.core.core.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Object cache by key: kept in memory, and Serializable objects also in the file
 * {@link #getCacheFile} so that they survive a restart. Bitmaps are kept in memory only; their key's
 * file is left to the caller (e.g. the downloaded image).
 */
public class MPCache {

    private static final String LOG_TAG = MPCache.class.getSimpleName();

    private static final String CACHE_DIR = "mpcache";

    private static final Map<String, Object> memoryCache = new ConcurrentHashMap<String, Object>();

    /**
     * Stores the object under the key; a null object removes the entry.
     */
    public static void saveCache(Context context, String key, Object object) {
        if (key == null) {
            return;
        }
        if (object == null) {
            Object old = memoryCache.remove(key);
            if (!(old instanceof Bitmap)) {
                getCacheFile(context, key).delete();
            }
            return;
        }
        memoryCache.put(key, object);
        if (object instanceof Bitmap || !(object instanceof Serializable)) {
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(getCacheFile(context, key)));
            out.writeObject(object);
            out.flush();
        } catch (IOException e) {
            LogTools.e(LOG_TAG, "[Method:saveCache] key: " + key, e);
        } finally {
            closeOutputStream(out);
        }
    }

    /**
     * @param classLoader loader of the cached classes (a bundle's), or null for this one
     * @return the cached object, or null
     */
    public static Object getCache(Context context, String key, ClassLoader classLoader) {
        if (key == null) {
            return null;
        }
        Object object = memoryCache.get(key);
        if (object != null) {
            return object;
        }
        File file = getCacheFile(context, key);
        if (!file.exists() || file.length() == 0) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new CustomObjectInputStream(new FileInputStream(file), classLoader);
            object = in.readObject();
            memoryCache.put(key, object);
            return object;
        } catch (Exception e) {
            LogTools.e(LOG_TAG, "[Method:getCache] key: " + key + " " + e.getMessage());
            return null;
        } finally {
            Commons.closeInputStream(in);
        }
    }

    /**
     * @return the cache file of the key (its folder is created)
     */
    public static File getCacheFile(Context context, String key) {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, key);
    }

    public static void closeOutputStream(OutputStream out) {
        Commons.closeOutputStream(out);
    }
}
