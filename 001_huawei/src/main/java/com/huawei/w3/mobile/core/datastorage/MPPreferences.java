/*
 * Stores and reads strings, booleans, ints and longs in a named, private SharedPreferences file of
 * the application, one static call per value. Each call fetches the file again through the
 * application context, so this class caches nothing and holds no state of its own.
 */
package com.huawei.w3.mobile.core.datastorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.w3.mobile.core.utility.Commons;

/**
 * Key-value storage in the application's SharedPreferences files, named by the caller
 * (e.g. "mjet_preferences"). Values are written with commit, so they are on disk on return.
 */
public class MPPreferences {

    public static SharedPreferences getSharedPreferences(String name) {
        // MODE_PRIVATE keeps the file readable only by this application; the call relies on
        // Commons.getApplicationContext() returning a context.
        return Commons.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void save(String name, String key, String value) {
        // The boolean that commit returns is not passed on, so callers get no success flag.
        getSharedPreferences(name).edit().putString(key, value).commit();
    }

    public static void save(String name, String key, boolean value) {
        getSharedPreferences(name).edit().putBoolean(key, value).commit();
    }

    public static void save(String name, String key, int value) {
        getSharedPreferences(name).edit().putInt(key, value).commit();
    }

    public static void save(String name, String key, long value) {
        getSharedPreferences(name).edit().putLong(key, value).commit();
    }

    public static String read(String name, String key, String defaultValue) {
        // The default comes back when the key is absent; a key stored under another type makes
        // SharedPreferences throw ClassCastException.
        return getSharedPreferences(name).getString(key, defaultValue);
    }

    public static boolean read(String name, String key, boolean defaultValue) {
        return getSharedPreferences(name).getBoolean(key, defaultValue);
    }

    public static int read(String name, String key, int defaultValue) {
        return getSharedPreferences(name).getInt(key, defaultValue);
    }

    public static long read(String name, String key, long defaultValue) {
        return getSharedPreferences(name).getLong(key, defaultValue);
    }
}
