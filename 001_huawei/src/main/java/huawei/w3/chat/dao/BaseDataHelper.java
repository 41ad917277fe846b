package huawei.w3.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

/**
 * Base of the table helpers: every access goes through the content provider at the subclass's
 * {@link #getContentUri()}, so loaders watching that URI see the changes.
 */
public abstract class BaseDataHelper {

    private final Context mContext;

    public BaseDataHelper(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** Tells observers of the table's URI (e.g. cursor loaders) that its rows changed. */
    public void notifyChange() {
        mContext.getContentResolver().notifyChange(getContentUri(), null);
    }

    /** URI of the table this helper works on. */
    protected abstract Uri getContentUri();

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return mContext.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(getContentUri(), projection, selection, selectionArgs, sortOrder);
    }

    public Uri insert(ContentValues values) {
        return mContext.getContentResolver().insert(getContentUri(), values);
    }

    public int bulkInsert(ContentValues[] values) {
        return mContext.getContentResolver().bulkInsert(getContentUri(), values);
    }

    public int update(ContentValues values, String where, String[] whereArgs) {
        return mContext.getContentResolver().update(getContentUri(), values, where, whereArgs);
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mContext.getContentResolver().delete(uri, selection, selectionArgs);
    }

    public int delete(String selection, String[] selectionArgs) {
        return delete(getContentUri(), selection, selectionArgs);
    }

    public CursorLoader getCursorLoader(Context context, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return new CursorLoader(context, getContentUri(), projection, selection, selectionArgs, sortOrder);
    }
}
