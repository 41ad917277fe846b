/*
 * Stores Java-serialized objects as files in the app's private "cache" directory, or in a named
 * private directory, and tracks an expiry time for each file saved through saveCache. saveCache
 * writes the object, then records now plus the configured cache time under the stored file name.
 * That record lives in a serialized map kept in cache_map.url. deleteExpiredCache and
 * deleteExpiredCacheFile later read that map and delete files whose time has passed. The getters
 * add the same ".hw" suffix that saveCache adds, so one base name serves both saving and reading.
 * Other methods clear whole directories, WebView databases, APK and attachment files, and keep a
 * most-recent-first contact list.
 */
package huawei.w3.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 此类用于 缓存数据 设置缓存失效时间
 */
public class RLCache {


    /**
     * 缓存方法
     *
     * @param obj     缓存对象
     * @param fileUrl 缓存文件
     * @param context
     */
    public static void saveCache(Object obj, String fileUrl, Context context) {
        // A stored cache time of 0 turns caching off entirely: nothing is written and no expiry is
        // recorded.
        long cacheTime = getCacheTime(context);
        if (cacheTime == 0) {
            return;
        }
        // Name rule shared with the getters: null or empty becomes "cache.hw", and anything else
        // gets ".hw" appended, so "news" is stored as "news.hw".
        if (fileUrl == null || "".equals(fileUrl)) {
            fileUrl = "cache.hw";
        } else {
            fileUrl += ".hw";
        }
        writeObject(fileUrl, obj, context);
        // Expiry is an absolute epoch time in ms; with the default seven-day cache time, a save at
        // time T expires at T + 604,800,000.
        long invalidTime = System.currentTimeMillis() + cacheTime;
        Map map = getCacheUrlMap(context);

        // A missing or unreadable map file yields null, so a fresh map is started and then written
        // over the old map file.
        if (map == null) {
            map = new HashMap();
        }
        // Saving the same name again replaces its entry, pushing its expiry forward.
        map.put(fileUrl, invalidTime);
        saveCacheUrlMap(context, map);

    }

    /**
     * 读取保存的String值
     *
     * @param fileurl
     * @param context
     * @return
     */
    public static String getCacheString(String fileurl, Context context) {
        if (fileurl == null || "".equals(fileurl)) {
            fileurl = "cache.hw";
        } else {
            fileurl += ".hw";
        }

        // readObject returns null for a missing file or a read failure. The cast is outside its
        // try, so a file holding a non-String object throws ClassCastException to the caller.
        String obj = (String) readObject(fileurl, context);
        return obj;
    }

    /**
     * 读取保存的Map值
     *
     * @param fileurl
     * @param context
     * @return
     */
    public static Map getCacheMap(String fileurl, Context context) {
        if (fileurl == null || "".equals(fileurl)) {
            fileurl = "cache.hw";
        } else {
            fileurl += ".hw";
        }

        // Same naming and null rules as getCacheString; the stored object must be a Map or the
        // cast throws.
        Map obj = (Map) readObject(fileurl, context);
        return obj;
    }

    /**
     * 读取保存的List值
     *
     * @param fileurl
     * @param context
     * @return
     */
    public static List getCacheList(String fileurl, Context context) {
        if (fileurl == null || "".equals(fileurl)) {
            fileurl = "cache.hw";
        } else {
            fileurl += ".hw";
        }

        List obj = (List) readObject(fileurl, context);
        return obj;
    }

    /**
     * 保存对象到文件
     *
     * @param fileName 文件名
     * @param content  对象
     * @param context  上下文
     */
    public static void writeObject(String fileName, Object content, Context context) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // getDir creates the private directory if it is absent, so the first write needs no
            // setup.
            File mfile = context.getDir("cache", Context.MODE_PRIVATE);
            // FileOutputStream truncates an existing file, so each call replaces the whole stored
            // object.
            fos = new FileOutputStream(new File(mfile, fileName));
            oos = new ObjectOutputStream(new BufferedOutputStream(fos));
            oos.writeObject(content);
            oos.flush();

        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            // Both streams are closed separately: if the ObjectOutputStream constructor fails, oos
            // stays null and only closing fos releases the file.
            closeOutputStream(oos);
            closeOutputStream(fos);
        }
    }

    /**
     * 保存通讯录到文件 限制数量20个
     *
     * @param fileName 文件名
     * @param content  对象
     * @param context  上下文
     */
    public static void saveContacts(String fileName, HashMap<String, Object> content, Context context) {
        // Reads from the cache directory using fileName as given, without the ".hw" suffix. The
        // result is cast to ArrayList, so the file must hold an ArrayList or be absent.
        List<HashMap<String, Object>> contactsList = (ArrayList) readObject(fileName, context);
        if (contactsList == null) {
            contactsList = new ArrayList<HashMap<String, Object>>();
        }
        // contains and remove use HashMap equality, so a contact matches only when all its keys
        // and values are equal. Either way it ends at index 0, giving most-recent-first order; for
        // example [A,B] plus B gives [B,A].
        if (!contactsList.contains(content)) {
            contactsList.add(0, content);

        } else {
            //如果添加过,删除，并且加到第一
            contactsList.remove(content);

            contactsList.add(0, content);
        }

        if (contactsList.size() > 20) {
            for (int i = 20; i < contactsList.size(); i++) {
                contactsList.remove(i);
            }
        }

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // Writes back to the same file it read, replacing the whole list.
            File mfile = context.getDir("cache", Context.MODE_PRIVATE);
            fos = new FileOutputStream(new File(mfile, fileName));
            oos = new ObjectOutputStream(new BufferedOutputStream(fos));
            oos.writeObject(contactsList);
        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            closeOutputStream(oos);
            closeOutputStream(fos);
        }
    }

    /**
     * 读取文件带对象
     *
     * @param filePath
     * @param context
     * @return
     */
    public static Object readObject(String filePath, Context context) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object obj = null;
        try {
            File mfile = context.getDir("cache", Context.MODE_PRIVATE);
            File file = new File(mfile, filePath);
            // On this early return the finally block still runs, but both streams are null, which
            // the close helpers skip.
            if (file == null || !file.exists()) {
                return null;
            }

            fis = new FileInputStream(new File(mfile, filePath));
            // The ObjectInputStream constructor reads the stream header, so an empty or truncated
            // file fails here; the exception is logged and null is returned.
            ois = new ObjectInputStream(new BufferedInputStream(fis));
            obj = ois.readObject();
        } catch (Exception e) {
            LogTools.e(e);
        } finally {

            closeInputStream(ois);
            closeInputStream(fis);
        }
        return obj;
    }

    /**
     * 删除缓存文件
     *
     * @param context
     */
    public static void clearCacheUrl(Context context, String path) {
        try {
            File file = context.getDir("cache", Context.MODE_PRIVATE);
            // path is relative to the cache directory and must be the stored name, including any
            // ".hw" suffix. The delete result is not checked, and the expiry map is left
            // unchanged.
            File defile = new File(file, path);
            defile.delete();
        } catch (Exception e) {
            LogTools.e(e);
        }
    }

    /**
     * 清除所有缓存文件
     */
    public static void clearAllCache(Context context) {
        File file = context.getDir("cache", Context.MODE_PRIVATE);
        // The cache directory also holds cache_map.url, so this call removes the expiry records
        // along with the cached objects.
        FileUtils.deleteFile(file.getAbsolutePath());
    }

    /**
     * 清除蓝页缓存
     *
     * @param context
     */
    public static void clearBluePageCache(Context context) {
        File file = context.getDir("bluepagelist", Context.MODE_PRIVATE);
        if (file.isDirectory()) {
            // Only the entries inside bluepagelist are passed for deletion; the directory itself
            // is kept.
            File[] files = file.listFiles();
            for (File cacheFile : files) {
                FileUtils.deleteFile(cacheFile.getAbsolutePath()); // 执行删除文件
            }
        }
    }

    /**
     * 删除 APP 数据库缓存
     *
     * @param context
     */
    public static void clearAllAppDatabaseCache(Context context) {
        try {
            File file = context.getDir("database", Context.MODE_PRIVATE);
            FileUtils.deleteFile(file.getAbsolutePath());
        } catch (Exception e) {
            LogTools.e(e);
        }
    }

    /**
     * 清除webview缓存
     *
     * @param context
     */
    public static void clearWebviewCache(Context context) {
        File file = null;
        // Up to API 16 the WebView cache directory is obtained by reflection. getCacheFileBaseDir
        // is static, hence invoke(null). Any failure is logged, and only the database steps below
        // then run.
        if (Build.VERSION.SDK_INT <= 16) {
            try {
                Class<?> mClass = Class.forName("android.webkit.CacheManager");
                Method mGetCacheFileBaseDirMethod = mClass.getMethod("getCacheFileBaseDir");
                Object mCacheFile = mGetCacheFileBaseDirMethod.invoke(null);
                if (mCacheFile != null)
                    file = (File) mCacheFile;
            } catch (Exception e) {
                LogTools.e("RLCache", e.toString());
            }
        }
        if (file != null) {
            FileUtils.deleteFile(file.getAbsolutePath());
        }
        // These database deletions run on every API level.
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }

    /**
     * 清楚apk 缓存
     */
    public static void clearApkCache(Context context) {
        try {
            File fileDir = context.getFilesDir();
            // Only top-level entries of the files directory are checked, and any name ending in
            // ".apk" is deleted.
            File[] filelist = fileDir.listFiles();
            for (File file : filelist) {
                if (file.getName().endsWith(".apk")) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            LogTools.e(e);
        }
    }

    /**
     * 获取保存的url
     *
     * @param context
     * @return
     */
    public static Map getCacheUrlMap(Context context) {

        // The map links each stored file name (with ".hw") to its Long expiry time in epoch ms. It
        // is null when the file is missing or unreadable.
        return (Map) readObject("cache_map.url", context);
    }

    /**
     * 保存url map
     *
     * @param context
     * @param map
     */
    public static void saveCacheUrlMap(Context context, Map map) {
        // Stored via writeObject, so it sits in the cache directory next to the objects it
        // describes.
        writeObject("cache_map.url", map, context);
    }

    /**
     * 清除过期缓存文件(通用)
     *
     * @param context
     */
    public static void deleteExpiredCache(Context context) {

        Map map = RLCache.getCacheUrlMap(context);
        // Without a readable expiry map no file can be judged, so the whole cache directory is
        // cleared instead.
        if (map == null) {
            RLCache.clearAllCache(context);
            return;
        }
        Set set = map.entrySet();
        for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            // Values are cast to Long, matching what saveCache puts in.
            Long val = (Long) entry.getValue();
            // Expiry is inclusive: a file whose time equals now is deleted.
            if (System.currentTimeMillis() >= val) {
                //大于失效时间
                RLCache.clearCacheUrl(context, key);

            }

        }

    }

    /**
     * 清除指定的过期缓存文件
     *
     * @param context
     */
    public static void deleteExpiredCacheFile(Context context, String fileName) {

        Map map = RLCache.getCacheUrlMap(context);
        if (map == null) {
            return;
        }
        Long val = null;
        String key = "";
        // Tries the exact name first, then the name plus ".hw", so callers can pass either the
        // base name given to saveCache or the stored name. For example, "news" finds the entry
        // "news.hw".
        if (!map.containsKey(fileName)) {
            if (map.containsKey(fileName + ".hw")) {
                val = (Long) map.get(fileName + ".hw");
                key = fileName + ".hw";
            }
        } else {
            val = (Long) map.get(fileName);
            key = fileName;
        }


        // val stays null when neither name is in the map, so nothing is deleted and the empty key
        // is never used.
        if (val != null && System.currentTimeMillis() >= val) {
            //大于失效时间
            RLCache.clearCacheUrl(context, key);

        }
    }

    /**
     * 可设置缓存目录
     *
     * @param fileName 文件名
     * @param content  对象
     * @param context  上下文
     * @param dirname  目录名
     */
    public static void writeObject(String fileName, Object content, Context context, String dirname) {
        // Same as the cache-directory writeObject but in the private directory dirname; no expiry
        // is recorded for files written here.
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            File mfile = context.getDir(dirname, Context.MODE_PRIVATE);
            fos = new FileOutputStream(new File(mfile, fileName));
            oos = new ObjectOutputStream(new BufferedOutputStream(fos));
            oos.writeObject(content);
            oos.flush();

        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            closeOutputStream(oos);
            closeOutputStream(fos);
        }
    }

    /**
     * 可设置读取目录
     *
     * @param filePath 读取目录路径
     * @param context
     * @param dirName  目录名
     * @return
     */
    public static Object readObject(String filePath, Context context, String dirName) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object obj = null;
        try {
            // Mirrors readObject for the directory dirName, returning null when the file is
            // missing or the read fails.
            File mfile = context.getDir(dirName, Context.MODE_PRIVATE);
            File file = new File(mfile, filePath);
            if (file == null || !file.exists()) {
                return null;
            }

            fis = new FileInputStream(new File(mfile, filePath));
            ois = new ObjectInputStream(new BufferedInputStream(fis));
            obj = ois.readObject();
        } catch (Exception e) {
            LogTools.e(e);
        } finally {

            closeInputStream(ois);
            closeInputStream(fis);
        }
        return obj;
    }

    /**
     * 保存通讯录到文件 限制数量20个 （可设置保存目录）
     *
     * @param fileName 文件名
     * @param content  对象
     * @param context  上下文
     */
    public static void saveContacts(String fileName, HashMap<String, Object> content, Context context, String dirname) {
        // Same move-to-front logic as saveContacts, but reading and writing in the directory
        // dirname.
        List<HashMap<String, Object>> contactsList = (ArrayList) readObject(fileName, context, dirname);
        if (contactsList == null) {
            contactsList = new ArrayList<HashMap<String, Object>>();
        }
        if (!contactsList.contains(content)) {
            contactsList.add(0, content);

        } else {
            //如果添加过,删除，并且加到第一
            contactsList.remove(content);
            contactsList.add(0, content);
        }

        if (contactsList.size() > 20) {
            for (int i = 20; i < contactsList.size(); i++) {
                contactsList.remove(i);
            }
        }

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            File mfile = context.getDir(dirname, Context.MODE_PRIVATE);
            fos = new FileOutputStream(new File(mfile, fileName));
            oos = new ObjectOutputStream(new BufferedOutputStream(fos));
            oos.writeObject(contactsList);
            oos.flush();
        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            closeOutputStream(oos);
            closeOutputStream(fos);
        }
    }

    /**
     * 清除附件缓存
     */
    public static void clearAttachmentCache(Context context) {
        try {
            File fileDir = context.getFilesDir();
            File[] filelist = fileDir.listFiles();
            for (File file : filelist) {
                // Deletes top-level files in the files directory whose names start with "attach",
                // then empties the attachment_load preferences.
                if (file.getName().startsWith("attach")) {
                    file.delete();
                }
            }

            SharedPreferences share = context.getSharedPreferences("attachment_load", Context.MODE_APPEND);
            // commit writes synchronously, so the cleared preferences are on disk when this method
            // returns.
            share.edit().clear().commit();
        } catch (Exception e) {
            LogTools.e(e);
        }
    }


    /**
     * 关闭流
     *
     * @param out
     */
    private static void closeOutputStream(OutputStream out) {
        // Close failures are only logged, so cleanup never throws to the caller.
        if (out != null) {
            try {
                out.close();
            } catch (Exception e) {
                LogTools.e(e);
            }
        }
    }

    /**
     * 关闭流
     *
     * @param in
     */
    private static void closeInputStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
                LogTools.e(e);
            }
        }
    }

    /**
     * 获取缓存时间
     *
     * @param context
     * @return
     */

    public static long getCacheTime(Context context) {
        // The cache time, in ms, comes from the "cache_time" key. When unset it defaults to 7 × 24
        // × 60 × 60 × 1000 = 604,800,000 ms, which is seven days.
        SharedPreferences share = context.getSharedPreferences("CACHE_SAVE_PATH", Context
                .MODE_PRIVATE);

        long cache_time = share.getLong("cache_time", 7 * 24 * 60 * 60 * 1000);

        return cache_time;
    }

}
