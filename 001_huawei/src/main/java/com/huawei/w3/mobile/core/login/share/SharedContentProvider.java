/*
 * Exposes a one-table SQLite store of shared login data (the sharedinfo table) to other apps
 * through the Android content-provider interface. Each data method gets a database handle from the
 * SharedDatabaseHelper singleton that onCreate stores. The four data methods are synchronized on
 * the provider, so their reads and writes do not interleave. An insert only adds a row when the
 * table does not hold exactly one row; with exactly one row it goes through update instead. A
 * query first writes the current SSO cookie into the store through MPSharedUtils, and writes
 * notify the content resolver with a row URI.
 */
package com.huawei.w3.mobile.core.login.share;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

public class SharedContentProvider extends ContentProvider {

    /**
     * Maps the collection path "sharedinfo" and the item path "sharedinfo/<number>" to codes. Only
     * getType reads it; the data methods ignore the URI's path.
     */
    private static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(SharedCPMetadata.AUTHORITY, "sharedinfo", SharedCPMetadata.MEAP_SHARED_INFO_CODE);
        uriMatcher.addURI(SharedCPMetadata.AUTHORITY, "sharedinfo/#", SharedCPMetadata.MEAP_SHARED_INFO_ITEM_CODE);
    }

    /**
     * Set in onCreate, which Android calls before any data method, and dereferenced by every data
     * method without a null check.
     */
    private SharedDatabaseHelper databaseHelper = null;

    public SharedContentProvider() {
    }

    @Override
    public boolean onCreate() {
        if (databaseHelper == null) {
            databaseHelper = SharedDatabaseHelper.getSingleInstance(getContext());
        }
        return (null == databaseHelper);
    }

    // 删除操作
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // The URI is ignored, so the selection alone picks the rows. A null selection deletes
        // every row, and the number of rows removed is returned.
        return db.delete("sharedinfo", selection, selectionArgs);
    }

    // 获取Uri的类型
    @Override
    public String getType(Uri uri) {
        String type = null;
        // Any URI that matches neither pattern leaves type null, so null is returned.
        switch (uriMatcher.match(uri)) {
        case SharedCPMetadata.MEAP_SHARED_INFO_CODE:
            type = "vnd.android.cursor.dir/vnd.meap.mjet.clientinfos";
            break;
        case SharedCPMetadata.MEAP_SHARED_INFO_ITEM_CODE:
            type = "vnd.android.cursor.item/vnd.meap.mjet.clientinfo";
            break;
        default:
            break;
        }
        return type;
    }

    // 插入操作
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Only rowid is fetched: enough to count the stored rows and read the first one's id.
        Cursor cursor = db.query("sharedinfo", new String[] { "rowid" }, null, null, null, null, null);
        int count = cursor.getCount();
        // An empty table gives -1 here.
        long rowId = cursor.moveToFirst() ? cursor.getLong(0) : -1;
        cursor.close();
        // Example: with one stored row whose rowid is 1, the values overwrite it through update (a
        // null selection matches that row) and the returned URI ends in /1. With zero rows, or two
        // or more, a new row is appended instead.
        if (count == 1) {
            // update sends its own change notification; the one after this line uses the real
            // rowid.
            this.update(uri, values, null, null);
            uri = ContentUris.withAppendedId(SharedCPMetadata.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(uri, null);
        } else {
            // The table has no userPassword column, so the key must be dropped or SQLite rejects
            // the insert. On failure db.insert returns -1, which then ends the URI.
            values.remove("userPassword");
            rowId = db.insert("sharedinfo", null, values);
            uri = ContentUris.withAppendedId(SharedCPMetadata.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return uri;
    }

    // 查询
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // 同步本地Cookie
        String cookie = Commons.getSSOCookie();
        // Refreshes the stored cookie before the read, so callers see the current value.
        MPSharedUtils.saveCookieToDatabase(cookie);

        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // Projection and URI are ignored, so every column is returned. The caller owns the cursor
        // and must close it.
        return db.query("sharedinfo", null, selection, selectionArgs, null, null, sortOrder);
    }

    // 更新
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int uriId = -1;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // A null values argument is allowed and leads to no write.
        if (values != null) {
            values.remove("userPassword");
        }
        // When nothing is left after the password is dropped, for example values held only
        // userPassword, no update or notification runs and -1 is returned.
        if (values != null && values.size() > 0) { // 判断是否有需要更新的数据
            uriId = db.update("sharedinfo", values, selection, selectionArgs);
            // db.update returns the number of rows changed, so after updating the single stored
            // row this URI ends in /1.
            uri = ContentUris.withAppendedId(SharedCPMetadata.CONTENT_URI, uriId);
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return uriId;
    }

    /**
     * Copies login fields from the values into local storage through Commons: the AES key, device
     * id, user name, display names, user type and SSO cookie.
     */
    private void saveLoginInfoForLocalWhileInsert(ContentValues values) {
        String userName = values.getAsString("userName");
        String aesKey = values.getAsString("userAESKey");
        values.getAsString("userPassword");
        values.getAsString("loginPassword");
        values.getAsString("publicKey");
        String uuid = values.getAsString("deviceID");
        saveAESKey(aesKey);
        saveUUID(uuid);
        Commons.saveUserName(userName);
        String userNameEN = values.getAsString("userNameEN");
        String userNameZH = values.getAsString("userNameZH");
        String userCN = values.getAsString("userCN");
        String userType = values.getAsString("userType");
        saveUserInfo2Local(userNameEN, userNameZH, userCN, userType);
        String userCookie = values.getAsString("userCookie");
        saveSSOCookie(userCookie);
    }

    /**
     * Like the insert variant, but each field is saved only when its key is present. It returns
     * the same ContentValues object with userPassword removed.
     */
    private ContentValues saveLoginInfoForLocalWhileUpdate(ContentValues values) {
        String aesKey = "";
        String uuid = "";
        String userName = "";
        String userCookie = "";
        String userType = "";
        String userNameEN = "";
        String userNameZH = "";
        String userCN = "";

        if (values.containsKey("deviceID")) {
            uuid = values.getAsString("deviceID");
            saveUUID(uuid);
        }

        // In both branches the user name is saved when present; only this branch also stores a new
        // AES key.
        if (values.containsKey("userAESKey")) {
            aesKey = values.getAsString("userAESKey");

            if (values.containsKey("userName")) {
                userName = values.getAsString("userName");
                Commons.saveUserName(userName);
            }

            saveAESKey(aesKey);
        } else {
            Commons.getAESKey();

            if (values.containsKey("userName")) {
                userName = values.getAsString("userName");
                Commons.saveUserName(userName);
            }
        }

        if (values.containsKey("userCookie")) {
            userCookie = values.getAsString("userCookie");
            saveSSOCookie(userCookie);
        }

        if (values.containsKey("userType")) {
            userType = values.getAsString("userType");
            Commons.saveLoginUserType(userType);
        }

        if (values.containsKey("userNameEN")) {
            userNameEN = values.getAsString("userNameEN");
            Commons.saveLoginENName(userNameEN);
        }

        if (values.containsKey("userNameZH")) {
            userNameZH = values.getAsString("userNameZH");
            Commons.saveLoginZHName(userNameZH);
        }

        if (values.containsKey("userCN")) {
            userCN = values.getAsString("userCN");
            Commons.saveLoginCNName(userCN);
        }

        values.remove("userPassword");

        return values;
    }

    private void saveUserInfo2Local(String userNameEN, String userNameZH, String userCN, String userType) {
        Commons.saveLoginENName(userNameEN);
        Commons.saveLoginCNName(userCN);
        Commons.saveLoginZHName(userNameZH);
        Commons.saveLoginUserType(userType);
    }

    /**
     * Replaces the local cookie by clearing it first and then saving the new one.
     */
    private void saveSSOCookie(String cookie) {
        Commons.clearLocalCookie();
        Commons.saveAsLocalCookie(cookie);
    }

    private void saveAESKey(String aesKey) {
        LogTools.p(SharedContentProvider.class.getSimpleName(), "[Method:saveAESKey]");
        Commons.saveAESKey(aesKey);
    }

    private void saveUUID(final String uuid) {
        // A null or empty id is only logged, so a stored device id is never overwritten by a blank
        // one.
        if (!TextUtils.isEmpty(uuid)) {
            Commons.saveUUID(uuid);
        } else {
            LogTools.p(SharedContentProvider.class.getSimpleName(), "[Method:saveUUID] uuid: " + uuid);
        }
    }
}
