package huawei.w3.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import huawei.w3.push.model.PushAppSetting;
import huawei.w3.push.model.PushTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local push data: the device binding of each account, the notification setting of each app
 * (with whether it reached the server), the apps registered for push, and the push tags.
 */
public class PushDataStorage {

    private static final String DB_NAME = "w3_push_storage.db";

    private static final int DB_VERSION = 1;

    private static final String TABLE_BIND = "bindDevice";

    private static final String TABLE_APP_SETTING = "appSetting";

    private static final String TABLE_REGIST_APP = "registApp";

    private static final String TABLE_TAG = "pushTag";

    private final DbHelper dbHelper;

    public PushDataStorage(Context context) {
        dbHelper = new DbHelper(context);
    }

    // ========================== device binding ==========================

    /**
     * True when the account's device was bound successfully.
     */
    public synchronized boolean hasBindDeviceSuccessed(String w3Id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_BIND, null, "w3Id=? AND bindStatus=1", new String[] {w3Id}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    public synchronized void updatePushData(String w3Id, String pushId, int bindStatus) {
        ContentValues values = new ContentValues();
        values.put("w3Id", w3Id);
        values.put("pushId", pushId);
        values.put("bindStatus", bindStatus);
        values.put("updateTime", System.currentTimeMillis());
        dbHelper.getWritableDatabase().insertWithOnConflict(TABLE_BIND, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ========================== app settings ==========================

    /**
     * Saves an app's setting; a new or changed setting is not yet synced to the server.
     */
    public synchronized void setAppSetting(PushAppSetting appSetting) {
        ContentValues values = new ContentValues();
        values.put("appId", appSetting.appId);
        values.put("appCNName", appSetting.appCNName);
        values.put("appENName", appSetting.appENName);
        values.put("aliasName", appSetting.aliasName);
        values.put("notficationSupport", appSetting.notficationSupport);
        int sync = appSetting.sync;
        List<PushAppSetting> stored = queryAppSettings("appId=?", new String[] {appSetting.appId});
        if (!stored.isEmpty() && stored.get(0).notficationSupport != appSetting.notficationSupport) {
            sync = 0;
        }
        values.put("sync", sync);
        dbHelper.getWritableDatabase().insertWithOnConflict(TABLE_APP_SETTING, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Marks an app's setting as synced to the server (1) or not (0).
     */
    public synchronized void setSyncState(String appId, int sync) {
        ContentValues values = new ContentValues();
        values.put("sync", sync);
        dbHelper.getWritableDatabase().update(TABLE_APP_SETTING, values, "appId=?", new String[] {appId});
    }

    public synchronized void removeAppSetting(String appId) {
        dbHelper.getWritableDatabase().delete(TABLE_APP_SETTING, "appId=?", new String[] {appId});
    }

    /**
     * The stored setting of an app; an app with no stored setting supports notifications.
     */
    public synchronized PushAppSetting getAppSettingByAppId(String appId) {
        List<PushAppSetting> settings = queryAppSettings("appId=?", new String[] {appId});
        if (!settings.isEmpty()) {
            return settings.get(0);
        }
        PushAppSetting appSetting = new PushAppSetting();
        appSetting.appId = appId;
        appSetting.notficationSupport = 1;
        return appSetting;
    }

    public synchronized List<PushAppSetting> getAllAppSettings() {
        return queryAppSettings(null, null);
    }

    public synchronized Map<String, PushAppSetting> getAppSettingsMap() {
        Map<String, PushAppSetting> map = new HashMap<String, PushAppSetting>();
        for (PushAppSetting appSetting : queryAppSettings(null, null)) {
            map.put(appSetting.appId, appSetting);
        }
        return map;
    }

    /**
     * Settings changed here that the server has not received yet.
     */
    public synchronized List<PushAppSetting> getNeedSyncAppSettings() {
        return queryAppSettings("sync=?", new String[] {"0"});
    }

    /**
     * True when a setting is still kept for an app that is no longer on the device, i.e. the app
     * went away without its setting being removed on the server.
     */
    public synchronized boolean isAppUninstallOffline(String appId) {
        return !queryAppSettings("appId=?", new String[] {appId}).isEmpty();
    }

    private List<PushAppSetting> queryAppSettings(String selection, String[] args) {
        List<PushAppSetting> settings = new ArrayList<PushAppSetting>();
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_APP_SETTING, null, selection, args, null, null,
                null);
        try {
            while (cursor.moveToNext()) {
                PushAppSetting appSetting = new PushAppSetting();
                appSetting.appId = cursor.getString(cursor.getColumnIndex("appId"));
                appSetting.appCNName = cursor.getString(cursor.getColumnIndex("appCNName"));
                appSetting.appENName = cursor.getString(cursor.getColumnIndex("appENName"));
                appSetting.aliasName = cursor.getString(cursor.getColumnIndex("aliasName"));
                appSetting.notficationSupport = cursor.getInt(cursor.getColumnIndex("notficationSupport"));
                appSetting.sync = cursor.getInt(cursor.getColumnIndex("sync"));
                settings.add(appSetting);
            }
        } finally {
            cursor.close();
        }
        return settings;
    }

    // ========================== registered apps ==========================

    public synchronized void setRegistApp(String appId, String appName) {
        ContentValues values = new ContentValues();
        values.put("appId", appId);
        values.put("appName", appName);
        dbHelper.getWritableDatabase().insertWithOnConflict(TABLE_REGIST_APP, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Ids of the apps registered for push; null while none is recorded.
     */
    public synchronized List<String> getRegistAppIds() {
        List<String> appIds = queryStrings(TABLE_REGIST_APP, "appId");
        return appIds.isEmpty() ? null : appIds;
    }

    // ========================== tags ==========================

    public synchronized List<String> getAllTags() {
        return queryStrings(TABLE_TAG, "tag");
    }

    /**
     * Tags of one app (the app id is the second part of a tag).
     */
    public synchronized List<String> getTagsByAppId(String appId) {
        List<String> tags = new ArrayList<String>();
        for (String tag : queryStrings(TABLE_TAG, "tag")) {
            PushTag pushTag = PushTag.parseTag(tag);
            if (pushTag != null && appId != null && appId.equals(pushTag.appId)) {
                tags.add(tag);
            }
        }
        return tags;
    }

    public synchronized void saveTags(List<String> tags) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (String tag : tags) {
            ContentValues values = new ContentValues();
            values.put("tag", tag);
            db.insertWithOnConflict(TABLE_TAG, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public synchronized void removeTags(List<String> tags) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (String tag : tags) {
            db.delete(TABLE_TAG, "tag=?", new String[] {tag});
        }
    }

    public synchronized void removeAllTags() {
        dbHelper.getWritableDatabase().delete(TABLE_TAG, null, null);
    }

    private List<String> queryStrings(String table, String column) {
        List<String> values = new ArrayList<String>();
        Cursor cursor = dbHelper.getReadableDatabase().query(table, new String[] {column}, null, null, null, null,
                null);
        try {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return values;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_BIND
                    + " (w3Id TEXT PRIMARY KEY, pushId TEXT, bindStatus INTEGER DEFAULT 0, updateTime INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_APP_SETTING + " (appId TEXT PRIMARY KEY, appCNName TEXT, appENName TEXT,"
                    + " aliasName TEXT, notficationSupport INTEGER DEFAULT 1, sync INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE " + TABLE_REGIST_APP + " (appId TEXT PRIMARY KEY, appName TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_TAG + " (tag TEXT PRIMARY KEY)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
