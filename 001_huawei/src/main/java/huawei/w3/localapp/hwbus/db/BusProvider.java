/*
 * Serves the four bus tables of one SQLite database through content URIs. Each call maps its URI
 * to a table, and a URI ending in a number to one row of that table. For a row URI, the row's _id
 * is added to the where clause and its arguments before SQLite runs the statement. Writes that
 * change rows notify the URI they were given, and query registers its URI on the returned cursor,
 * so observers such as CursorLoader reload. DBHelper opens or creates the database on the first
 * read or write.
 */
package huawei.w3.localapp.hwbus.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.huawei.mjet.system.Environment;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.common.SQLiteTable;
import huawei.w3.localapp.hwbus.dao.AllAreaDao;
import huawei.w3.localapp.hwbus.dao.CurAreaDao;
import huawei.w3.localapp.hwbus.dao.FavoriteDao;
import huawei.w3.localapp.hwbus.dao.SearchHistoryDao;

/**
 * 班车的本地数据：全部区域、当前区域、收藏线路、搜索历史四张表。
 * URI 为 content://huawei.w3.localapp.hwbus.provider/表名[/_id]；数据变化时通知观察者，CursorLoader 随之刷新。
 */
public class BusProvider extends ContentProvider {

    private static final String TAG = BusProvider.class.getSimpleName();

    public static final String AUTHORITY = Environment.AUTHORITY_HWBUS;

    private static final String DATABASE_NAME = "hwbus.db";

    private static final int DATABASE_VERSION = 1;

    public static final Uri ALL_AREA_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
            + AllAreaDao.AllArea.TABLE_NAME);

    public static final Uri CUR_AREA_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
            + CurAreaDao.CurArea.TABLE_NAME);

    public static final Uri FAVORITE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
            + FavoriteDao.Favorite.TABLE_NAME);

    public static final Uri SEARCH_HISTORY_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
            + SearchHistoryDao.SearchHistory.TABLE_NAME);

    /**
     * Each item code is its table code plus ITEM, so the table codes must stay below ITEM for
     * matchTable and the "< ITEM" tests to tell them apart.
     */
    private static final int ALL_AREA = 0;
    private static final int CUR_AREA = 1;
    private static final int FAVORITE = 2;
    private static final int SEARCH_HISTORY = 3;
    /** 单行URI的匹配码 = 表的匹配码 + ITEM */
    private static final int ITEM = 100;

    /**
     * Returns NO_MATCH (-1) for an unregistered URI; -1 is below ITEM, so such a URI counts as a
     * table URI until matchTable rejects it.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, AllAreaDao.AllArea.TABLE_NAME, ALL_AREA);
        // '#' matches only a numeric last segment, so a URI such as <table>/abc is not matched at
        // all.
        URI_MATCHER.addURI(AUTHORITY, AllAreaDao.AllArea.TABLE_NAME + "/#", ALL_AREA + ITEM);
        URI_MATCHER.addURI(AUTHORITY, CurAreaDao.CurArea.TABLE_NAME, CUR_AREA);
        URI_MATCHER.addURI(AUTHORITY, CurAreaDao.CurArea.TABLE_NAME + "/#", CUR_AREA + ITEM);
        URI_MATCHER.addURI(AUTHORITY, FavoriteDao.Favorite.TABLE_NAME, FAVORITE);
        URI_MATCHER.addURI(AUTHORITY, FavoriteDao.Favorite.TABLE_NAME + "/#", FAVORITE + ITEM);
        URI_MATCHER.addURI(AUTHORITY, SearchHistoryDao.SearchHistory.TABLE_NAME, SEARCH_HISTORY);
        URI_MATCHER.addURI(AUTHORITY, SearchHistoryDao.SearchHistory.TABLE_NAME + "/#",
                SEARCH_HISTORY + ITEM);
    }

    private DBHelper mDBHelper;

    @Override
    public boolean onCreate() {
        mDBHelper = new DBHelper(getContext());
        return true;
    }

    /**
     * 由URI得到表；未知URI抛出 IllegalArgumentException
     */
    private SQLiteTable matchTable(Uri uri) {
        int match = URI_MATCHER.match(uri);
        // Item codes are reduced to their table code: an item URI of the favorite table matches
        // 102, and 102 - 100 = 2 selects FAVORITE; NO_MATCH stays -1 and reaches the throw.
        switch (match < ITEM ? match : match - ITEM) {
            case ALL_AREA:
                return AllAreaDao.AllArea.TABLE;
            case CUR_AREA:
                return CurAreaDao.CurArea.TABLE;
            case FAVORITE:
                return FavoriteDao.Favorite.TABLE;
            case SEARCH_HISTORY:
                return SearchHistoryDao.SearchHistory.TABLE;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * 单行URI时把 _id 条件并入 selection，_id 作为参数传入
     */
    private String whereWithId(Uri uri, String selection) {
        if (URI_MATCHER.match(uri) < ITEM) {
            return selection;
        }
        String idWhere = BaseColumns._ID + "=?";
        // The _id test comes first so its placeholder pairs with args[0] from argsWithId, and the
        // parentheses keep an OR in the caller's text contained: "a=? OR b=?" becomes "_id=? AND
        // (a=? OR b=?)".
        return TextUtils.isEmpty(selection) ? idWhere : idWhere + " AND (" + selection + ")";
    }

    private String[] argsWithId(Uri uri, String[] selectionArgs) {
        if (URI_MATCHER.match(uri) < ITEM) {
            return selectionArgs;
        }
        // Pairs with whereWithId: for <table>/7 and args {"x"} the result is {"7", "x"}; null or
        // empty args give just {"7"}.
        int len = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[len + 1];
        args[0] = uri.getLastPathSegment();
        if (len > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, len);
        }
        return args;
    }

    @Override
    public String getType(Uri uri) {
        String table = matchTable(uri).getTableName();
        // Table URIs get a dir type and item URIs an item type, e.g.
        // vnd.android.cursor.item/<authority>.<table>.
        return (URI_MATCHER.match(uri) < ITEM ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/")
                + AUTHORITY + "." + table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // An unknown URI throws IllegalArgumentException here, before any database is opened;
        // every method below starts the same way.
        String table = matchTable(uri).getTableName();
        Cursor cursor = mDBHelper.getReadableDatabase().query(table, projection,
                whereWithId(uri, selection), argsWithId(uri, selectionArgs), null, null, sortOrder);
        // Watching the requested URI lets a later notifyChange for it, from insert, update or
        // delete, mark this cursor for reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = matchTable(uri).getTableName();
        long rowId = mDBHelper.getWritableDatabase().insert(table, null, values);
        // SQLite's insert returns -1 on failure; a failed row is logged and reported as a null URI
        // with no notification.
        if (rowId <= 0) {
            LogTools.d(TAG, "insert into " + table + " failed");
            return null;
        }
        notifyChange(uri);
        // The new row's URI is the given URI plus its id, e.g. rowId 5 gives <table URI>/5.
        return ContentUris.withAppendedId(uri, rowId);
    }

    /**
     * 在一个事务里逐行插入，返回成功插入的行数
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = matchTable(uri).getTableName();
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        int count = 0;
        // One transaction covers all rows. A row whose insert fails is only left out of count,
        // while an exception escaping the loop skips setTransactionSuccessful, so endTransaction
        // rolls every row back.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insert(table, null, value) > 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Observers hear one notification per batch, and none when nothing was inserted or the
        // array is empty.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = matchTable(uri).getTableName();
        int count = mDBHelper.getWritableDatabase().update(table, values,
                whereWithId(uri, selection), argsWithId(uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = matchTable(uri).getTableName();
        // A null where clause deletes every row; "1" makes SQLite report the deleted count.
        String where = whereWithId(uri, selection);
        int count = mDBHelper.getWritableDatabase().delete(table, where == null ? "1" : where,
                argsWithId(uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * Opens hwbus.db at version 1; onCreate builds the four tables only when the database is new.
     */
    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            AllAreaDao.AllArea.TABLE.create(db);
            CurAreaDao.CurArea.TABLE.create(db);
            FavoriteDao.Favorite.TABLE.create(db);
            SearchHistoryDao.SearchHistory.TABLE.create(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs only when DATABASE_VERSION is raised above the stored version; it calls delete
            // on each of the four tables and then onCreate, with no step that copies old rows.
            AllAreaDao.AllArea.TABLE.delete(db);
            CurAreaDao.CurArea.TABLE.delete(db);
            FavoriteDao.Favorite.TABLE.delete(db);
            SearchHistoryDao.SearchHistory.TABLE.delete(db);
            onCreate(db);
        }
    }
}
