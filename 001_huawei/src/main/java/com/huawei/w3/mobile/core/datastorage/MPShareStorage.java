/*
 * Reads, writes and removes typed values in the preferences file named SHARED that belongs to
 * another package's context, looked up through Commons.getW3PackageName(). Every call resolves
 * that context again through getFriendContext; when the package cannot be found, saves and removes
 * do nothing and reads return the caller's default. String values pass through MPEncode with
 * MJET_AES_KEY on the way in and out, while int, long, float and boolean values are stored as they
 * are. Every write uses commit, so it is on disk before the method returns.
 */
package com.huawei.w3.mobile.core.datastorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.huawei.w3.mobile.core.core.encode.MPEncode;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

/**
 * Storage key-value pair to disc with SharedPreferences API.
 * 
 */
public class MPShareStorage {

    /** Log tag. **/
    protected static final String LOG_TAG = MPShareStorage.class.getSimpleName();

    /**
     * String values are stored encrypted with this key, so read can only recover them while save
     * and read use the same key.
     */
    public static final String MJET_AES_KEY = "YOUR_AES_KEY";

    public static final String USE_OPEN_PROXY_KEY = "use_open_proxy";

    public static final String LANGUAGE = "language";

    public static final String SSO_COOKIE = "sso_cookie";

    /**
     * Opens the context of the package named by Commons.getW3PackageName(), ignoring the security
     * check, so this code can reach that package's preferences; returns null and logs when the
     * package is not installed.
     */
    private static Context getFriendContext(Context context) {
        Context mContext = null;
        try {
            mContext = context.createPackageContext(
                    Commons.getW3PackageName(), Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
        return mContext;
    }

    /**
     * When encryption throws, an empty string is stored in place of the value, so the key is still
     * overwritten.
     */
    public static void save(Context context, String key, String value) {
        Context mContext = getFriendContext(context);
        if (null != mContext) {
            SharedPreferences setting = mContext
                    .getSharedPreferences("SHARED", Context.MODE_PRIVATE);
            SharedPreferences.Editor editer = setting.edit();
            String v = "";
            try {
                v = MPEncode.getAESEncryptLocal(MJET_AES_KEY, value);
            } catch (Exception e) {
                LogTools.e(LOG_TAG, "", e);
            }
            editer.putString(key, v);
            editer.commit();
        }
    }

    /**
     * Unlike strings, this and the other non-string overloads store the value unencrypted.
     */
    public static void save(Context context, String key, int value) {
        Context mContext = getFriendContext(context);
        if (null != mContext) {
            SharedPreferences setting = mContext
                    .getSharedPreferences("SHARED", Context.MODE_PRIVATE);
            SharedPreferences.Editor editer = setting.edit();
            editer.putInt(key, value);
            editer.commit();
        }
    }

    public static void save(Context context, String key, long value) {
        Context mContext = getFriendContext(context);
        if (null != mContext) {
            SharedPreferences setting = mContext
                    .getSharedPreferences("SHARED", Context.MODE_PRIVATE);
            SharedPreferences.Editor editer = setting.edit();
            editer.putLong(key, value);
            editer.commit();
        }
    }

    public static void save(Context context, String key, boolean value) {
        Context mContext = getFriendContext(context);
        if (null != mContext) {
            SharedPreferences setting = mContext
                    .getSharedPreferences("SHARED", Context.MODE_PRIVATE);
            SharedPreferences.Editor editer = setting.edit();
            editer.putBoolean(key, value);
            editer.commit();
        }
    }

    /**
     * The boxed Float is unboxed for putFloat, so a null value throws NullPointerException.
     */
    public static void save(Context context, String key, Float value) {
        Context mContext = getFriendContext(context);
        if (null != mContext) {
            SharedPreferences setting = mContext
                    .getSharedPreferences("SHARED", Context.MODE_PRIVATE);
            SharedPreferences.Editor editer = setting.edit();
            editer.putFloat(key, value);
            editer.commit();
        }
    }

    public static boolean read(Context context, String key,
            boolean defaultValue) {
        Context mContext = getFriendContext(context);
        if (null != mContext) {
            SharedPreferences setting = mContext
                    .getSharedPreferences("SHARED", Context.MODE_PRIVATE);
            return setting.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds a value of another type, e.g.
     * an int read from a key saved with the long overload.
     */
    public static int read(Context context, String key, int defaultValue) {
        Context mContext = getFriendContext(context);
        if (null != mContext) {
            SharedPreferences setting = mContext
                    .getSharedPreferences("SHARED", Context.MODE_PRIVATE);
            return setting.getInt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static float read(Context context, String key, float defaultValue) {
        Context mContext = getFriendContext(context);
        if (null != mContext) {
            SharedPreferences setting = mContext
                    .getSharedPreferences("SHARED", Context.MODE_PRIVATE);
            return setting.getFloat(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    public static long read(Context context, String key, long defaultValue) {
        Context mContext = getFriendContext(context);
        if (null != mContext) {
            SharedPreferences setting = mContext
                    .getSharedPreferences("SHARED", Context.MODE_PRIVATE);
            return setting.getLong(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * The default is encrypted and passed as getString's fallback, so a missing key and a stored
     * key take the same decrypt path and a missing key yields defaultValue again. If encrypting or
     * decrypting throws, the result is an empty string rather than defaultValue; only a missing
     * package context returns defaultValue directly.
     */
    public static String read(Context context, String key, String defaultValue) {
        Context mContext = getFriendContext(context);
        if (null != mContext) {
            SharedPreferences setting = mContext.getSharedPreferences("SHARED",
                    Context.MODE_PRIVATE);
            String value = "";
            try {
                String stored = setting.getString(key,
                        MPEncode.getAESEncryptLocal(MJET_AES_KEY, defaultValue));
                value = MPEncode.getAESDecryptLocal(MJET_AES_KEY, stored);
            } catch (Exception e) {
                LogTools.e(LOG_TAG, e.getMessage(), e);
            }
            return value;
        } else {
            return defaultValue;
        }
    }

    /**
     * Deletes the entry for key whatever its type; a key that is not present leaves the file
     * unchanged.
     */
    public static void remove(Context context, String key) {
        Context mContext = getFriendContext(context);
        if (null != mContext) {
            SharedPreferences setting = mContext
                    .getSharedPreferences("SHARED", Context.MODE_PRIVATE);
            SharedPreferences.Editor editer = setting.edit();
            editer.remove(key);
            editer.commit();
        }
    }

}
