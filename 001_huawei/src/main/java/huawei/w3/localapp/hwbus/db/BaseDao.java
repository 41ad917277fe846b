/*
 * Gives each table DAO the same query, insert, bulk insert, update and delete calls, all forwarded
 * to the ContentResolver of the Context it was built with. Subclasses supply the table's content
 * URI through getContentUri(). Every call except delete sends its request to that URI, and
 * BusProvider then picks the table and notifies observers.
 */
package huawei.w3.localapp.hwbus.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * DAO基类：通过 BusProvider 的内容URI读写一张表，子类给出 getContentUri()
 */
public abstract class BaseDao {

    private Context mContext;

    public BaseDao(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    protected ContentResolver getContentResolver() {
        return mContext.getContentResolver();
    }

    /**
     * 本DAO对应的表的内容URI
     */
    protected abstract Uri getContentUri();

    public Cursor query(String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return getContentResolver().query(getContentUri(), projection, selection, selectionArgs,
                sortOrder);
    }

    public Uri insert(ContentValues values) {
        return getContentResolver().insert(getContentUri(), values);
    }

    public int bulkInsert(ContentValues[] values) {
        return getContentResolver().bulkInsert(getContentUri(), values);
    }

    public int update(ContentValues values, String where, String[] whereArgs) {
        return getContentResolver().update(getContentUri(), values, where, whereArgs);
    }

    /**
     * Unlike the other calls, this one targets the caller's uri, so a single-row URI (the table
     * URI plus /_id) can be passed.
     */
    public int delete(Uri uri, String where, String[] whereArgs) {
        return getContentResolver().delete(uri, where, whereArgs);
    }
}
