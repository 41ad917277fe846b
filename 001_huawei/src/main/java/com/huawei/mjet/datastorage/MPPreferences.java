/*
 * Static helpers that open a named private SharedPreferences file from the caller's Context and
 * read, write or remove one typed value per call. Each write opens its own editor and uses commit,
 * so each save blocks until it reaches disk, and saving several keys means several writes. Reads
 * return the given default when the key is absent.
 */
package com.huawei.mjet.datastorage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写（MJet）：与当前框架的 MPPreferences 写同一份按名称区分的存储，由调用方传入 Context
 */
public class MPPreferences extends com.huawei.w3.mobile.core.datastorage.MPPreferences {

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        // MODE_PRIVATE limits the file to this app. The name selects which preferences file is
        // used, and it is created on first write.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String name, String key, String value) {
        // commit writes synchronously on the calling thread, unlike apply.
        getSharedPreferences(context, name).edit().putString(key, value).commit();
    }

    public static void save(Context context, String name, String key, boolean value) {
        getSharedPreferences(context, name).edit().putBoolean(key, value).commit();
    }

    public static void save(Context context, String name, String key, int value) {
        getSharedPreferences(context, name).edit().putInt(key, value).commit();
    }

    public static void save(Context context, String name, String key, long value) {
        getSharedPreferences(context, name).edit().putLong(key, value).commit();
    }

    public static String read(Context context, String name, String key, String defaultValue) {
        return getSharedPreferences(context, name).getString(key, defaultValue);
    }

    public static boolean read(Context context, String name, String key, boolean defaultValue) {
        // If the key holds a value of another type, for example a string saved through the String
        // overload, SharedPreferences throws ClassCastException instead of returning the default.
        return getSharedPreferences(context, name).getBoolean(key, defaultValue);
    }

    public static int read(Context context, String name, String key, int defaultValue) {
        return getSharedPreferences(context, name).getInt(key, defaultValue);
    }

    public static long read(Context context, String name, String key, long defaultValue) {
        return getSharedPreferences(context, name).getLong(key, defaultValue);
    }

    public static void remove(Context context, String name, String key) {
        // Removing a key that does not exist still commits, without error.
        getSharedPreferences(context, name).edit().remove(key).commit();
    }
}
