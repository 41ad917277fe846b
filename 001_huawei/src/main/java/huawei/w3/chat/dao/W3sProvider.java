/*
 * Serves the current account's database through content URIs under one authority. A static
 * UriMatcher turns each exact path into a code. getType and matchTable turn that code into a MIME
 * type or a FROM clause and throw for anything else. Each query and write holds DbLock and fetches
 * the helper anew, so an account switch takes effect on the next call. Writes run in a transaction
 * with REPLACE on conflict and notify the requested URI when rows change. query registers that URI
 * on its cursor so those notifications reach its observers.
 */
package huawei.w3.chat.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import huawei.w3.App;

import java.io.File;

public class W3sProvider extends ContentProvider {
    /**
     * Taken by every query and write here, so only one of them touches the database at a time
     * within this process.
     */
    static final Object DbLock = new Object();
    private static final String TAG = "W3sProvider";
    public static final String SCHEME = "content://";
    public static final String AUTHORITY = "huawei.w3.w3sprovider";

    public static final String PATH_CHATS = "chats";
    private static final int CHATS = 0;
    public static final String CHAT_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.w3s.chat";

    public static final String PATH_MSGS = "msgs";
    private static final int MSGS = 1;
    public static final String MSG_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.w3s.msg";

    public static final String PATH_CONTACTS = "contacts";
    private static final int CONTACTS = 2;
    public static final String CONTACT_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.w3s.contact";
    public static final String GROUP_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.w3s.group";

    public static final String PATH_CONTACTS_ASSIST = "contacts_assist";
    public static final String PATH_CONTACTS_VIEW = "contacts_view";
    private static final int CONTACTS_ASSIST = 3;
    private static final int CONTACTS_VIEW = 4;
    public static final String CONTACT_ASSIST_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.w3s.contact_assist";
    public static final String CONTACT_VIEW_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.w3s.contact_view";

    public static final String PATH_LASTMSGS = "lastmsgs";
    public static final String PATH_LASTMSGS_VIEW = "lastmsgs_view";
    private static final int LASTMSGS = 5;
    private static final int LASTMSGS_VIEW = 6;
    public static final String LASTMSG_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.w3s.lastmsg";
    public static final String LASTMSG_VIEW_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.w3s.lastmsg_view";

    public static final String PATH_CONTACTS_CACHE = "contactsCache";
    private static final int CONTACTS_CACHE = 7;
    public static final String CONTACT_CACHE_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.w3s.contact_cache";

    private static final int TIMESHEET_ERROR = 8;
    public static final String PATH_TIMESHEET_ERROR = "timeSheetError";
    public static final String TIMESHEET_ERROR_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.w3s.timesheet_error";

    private static final int XMPPMSGS = 9;
    public static final String PATH_XMPPMSGS = "xmppMsgs";
    public static final String XMPPMSG_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.w3s.xmpp_msg";

    private static final int ROOMICON = 10;
    public static final String PATH_ROOMICON_CHANGE = "RoomIconChangeInfo";
    public static final String ROOMICON_CHANGE_TYPE = "vnd.android.cursor.dir/vnd.w3s.RoomIconChangeInfo";

    /**
     * Holds the handle fetched by the latest call. Each operation reassigns it under DbLock before
     * use.
     */
    private static SQLiteDatabase db;

    /**
     * Goes through getW3sDBHelper on every call, which may swap to another account's file, so no
     * helper is kept between calls.
     */
    public static W3sDBHelper getDBHelper() {

        return W3sDBHelper.getW3sDBHelper(App.getAppContext());
    }

    /**
     * Only bare paths are registered, with no id patterns. A URI with a row id appended, like the
     * one insert returns, matches nothing, and matchTable throws IllegalArgumentException for it.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, PATH_CHATS, CHATS);
        sUriMatcher.addURI(AUTHORITY, PATH_MSGS, MSGS);
        sUriMatcher.addURI(AUTHORITY, PATH_CONTACTS, CONTACTS);
        sUriMatcher.addURI(AUTHORITY, PATH_CONTACTS_ASSIST, CONTACTS_ASSIST);
        sUriMatcher.addURI(AUTHORITY, PATH_CONTACTS_VIEW, CONTACTS_VIEW);
        sUriMatcher.addURI(AUTHORITY, PATH_LASTMSGS, LASTMSGS);
        sUriMatcher.addURI(AUTHORITY, PATH_LASTMSGS_VIEW, LASTMSGS_VIEW);
        sUriMatcher.addURI(AUTHORITY, PATH_CONTACTS_CACHE, CONTACTS_CACHE);
        sUriMatcher.addURI(AUTHORITY, PATH_TIMESHEET_ERROR, TIMESHEET_ERROR);
        sUriMatcher.addURI(AUTHORITY, PATH_XMPPMSGS, XMPPMSGS);
        sUriMatcher.addURI(AUTHORITY, PATH_ROOMICON_CHANGE, ROOMICON);
    }

    public static final String W3S_URI_PREFIX = SCHEME + AUTHORITY + File.separator;

    public static final Uri CHATS_CONTENT_URI = Uri.parse(W3S_URI_PREFIX + PATH_CHATS);
    public static final Uri MSGS_CONTENT_URI = Uri.parse(W3S_URI_PREFIX + PATH_MSGS);
    public static final Uri XMPPMSGS_CONTENT_URI = Uri.parse(W3S_URI_PREFIX + PATH_XMPPMSGS);
    public static final Uri CONTACT_CONTENT_URI = Uri.parse(W3S_URI_PREFIX + PATH_CONTACTS);
    public static final Uri CONTACT_ASSIST_CONTENT_URI = Uri.parse(W3S_URI_PREFIX + PATH_CONTACTS_ASSIST);
    public static final Uri CONTACT_VIEW_CONTENT_URI = Uri.parse(W3S_URI_PREFIX + PATH_CONTACTS_VIEW);
    public static final Uri LASTMSGS_CONTENT_URI = Uri.parse(W3S_URI_PREFIX + PATH_LASTMSGS);
    public static final Uri LASTMSGS_VIEW_CONTENT_URI = Uri.parse(W3S_URI_PREFIX + PATH_LASTMSGS_VIEW);
    public static final Uri CONTACT_CACHE_CONTENT_URI = Uri.parse(W3S_URI_PREFIX + PATH_CONTACTS_CACHE);
    public static final Uri TIMESHEET_ERROR_CONTENT_URI = Uri.parse(W3S_URI_PREFIX + PATH_TIMESHEET_ERROR);
    public static final Uri ROOMICON_CHANGE_URI = Uri.parse(W3S_URI_PREFIX + PATH_ROOMICON_CHANGE);

    @Override

    public String getType(Uri uri) {

        String type;

        switch (sUriMatcher.match(uri)) {
            case CHATS:
                type = CHAT_CONTENT_TYPE;
                break;
            case MSGS:
                type = MSG_CONTENT_TYPE;
                break;
            case CONTACTS:
                type = CONTACT_CONTENT_TYPE;
                break;
            case CONTACTS_ASSIST:
                type = CONTACT_ASSIST_CONTENT_TYPE;
                break;
            case CONTACTS_VIEW:
                type = CONTACT_VIEW_CONTENT_TYPE;
                break;
            case LASTMSGS:
                type = LASTMSG_CONTENT_TYPE;
                break;
            case LASTMSGS_VIEW:
                type = LASTMSG_VIEW_CONTENT_TYPE;
                break;
            case CONTACTS_CACHE:
                type = CONTACT_CACHE_CONTENT_TYPE;
                break;
            case TIMESHEET_ERROR:
                type = TIMESHEET_ERROR_CONTENT_TYPE;
                break;
            case XMPPMSGS:
                type = XMPPMSG_CONTENT_TYPE;
                break;
            case ROOMICON:
                type = ROOMICON_CHANGE_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return type;
    }

    /**
     * This method will return the table that the Uri matches
     */
    private String matchTable(Uri uri) {

        String table;

        switch (sUriMatcher.match(uri)) {
            case CHATS:
                table = "Chats";
                break;
            case MSGS:
                table = "Msgs";
                break;
            case CONTACTS:
                table = "Contacts";
                break;
            case CONTACTS_ASSIST:
                table = "ContactsAssist";
                break;
            case CONTACTS_VIEW:
                table = "ContactView";
                break;
            case LASTMSGS:
                table = "LastMsgs";
                break;
            case LASTMSGS_VIEW:
                // query uses this join string as the FROM clause on SQLiteQueryBuilder. Left joins
                // keep each LastMsgs row even when no Chats row matches its chatId or no Contacts
                // row matches its w3account.
                table = "LastMsgs left join Chats on LastMsgs.chatId=Chats._id"
                        + " left join Contacts on LastMsgs.w3account=Contacts.w3account";
                break;
            case CONTACTS_CACHE:
                table = "ContactsCache";
                break;
            case TIMESHEET_ERROR:
                table = "TiemSheetError";
                break;
            case XMPPMSGS:
                // Taken from the same constant the XmppMsgs table definition uses, so both always
                // name the same table.
                table = XmppMessageHelper.XmppMsgDbInfo.TABLE_NAME;
                break;
            case ROOMICON:
                table = "RoomIconChangeInfo";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return table;
    }

    @Override

    public boolean onCreate() {

        // Nothing is opened here. The database opens on the first operation through getDBHelper.
        return true;
    }

    @Override

    public Cursor query(Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {
        synchronized (DbLock) {
            // Selection and sort come straight from the caller, with no grouping. The returned
            // cursor stays open and the caller must close it.
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            String table = matchTable(uri);
            qb.setTables(table);
            Cursor c;
            db = getDBHelper()
                    .getReadableDatabase();
            c = qb.query(db, projection, selection, selectionArgs, null, null,
                    sortOrder);
            // Lets the cursor's observers react to the notifyChange calls the write methods make
            // for this same URI.
            c.setNotificationUri(getContext().getContentResolver(), uri);

            return c;
        }
    }

    @Override

    public Uri insert(Uri uri, ContentValues values) throws SQLException {
        synchronized (DbLock) {
            long rowId = 0;
            String tableName = matchTable(uri);
            db = getDBHelper().getWritableDatabase();
            db.beginTransaction();
            try {
                // REPLACE deletes any existing row that clashes on a unique or primary key and
                // inserts the new one, which then gets a new row id.
                rowId = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            } finally {
                db.endTransaction();
                closeDb(db);
            }

            // On success the returned URI carries the row id, e.g. .../msgs/15, while the change
            // is announced on the collection URI.
            if (rowId > 0) {
                final Uri rowUri = ContentUris.withAppendedId(uri, rowId);
                getContext().getContentResolver().notifyChange(uri, null);

                return rowUri;
            }

            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    @Override

    public int bulkInsert(Uri url, ContentValues[] values) {
        synchronized (DbLock) {
            String tableName = matchTable(url);
            db = getDBHelper().getWritableDatabase();
            db.beginTransaction();
            try {
                // All rows share one transaction and commit together at endTransaction. Passing
                // "_id" as the null-column hack lets an empty ContentValues still insert a row.
                for (ContentValues cv : values) {
                    db.insertWithOnConflict(tableName, "_id", cv, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();

                getContext().getContentResolver().notifyChange(url, null);
                // The count is the array length, not the rows stored, since a failed single insert
                // returns -1 without throwing. An empty array returns 0. The finally block runs
                // before the return and commits, because the transaction was marked successful.
                return values.length;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            } finally {
                db.endTransaction();
                closeDb(db);
            }
            // Reached only after an exception was caught. The transaction then ends unmarked, so
            // none of the rows are kept.
            throw new SQLException("Failed to insert row into " + url);
        }
    }

    private void closeDb(SQLiteDatabase db) {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        synchronized (DbLock) {
            int deleted = 0;
            db = getDBHelper().getWritableDatabase();
            String table = matchTable(uri);
            db.beginTransaction();
            try {
                // A null selection deletes every row of the table. With no catch, a failure
                // propagates after endTransaction rolls back.
                deleted = db.delete(table, selection, selectionArgs);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                closeDb(db);
            }

            // Observers hear of it only when at least one row was removed.
            if (deleted > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return deleted;
        }
    }

    @Override

    public int update(Uri uri,
                      ContentValues values,
                      String selection,
                      String[] selectionArgs) {
        synchronized (DbLock) {
            int updated = 0;
            db = getDBHelper().getWritableDatabase();
            String table = matchTable(uri);
            db.beginTransaction();
            try {
                // REPLACE removes rows that would clash with the updated values on a unique key
                // instead of aborting the update.
                updated = db.updateWithOnConflict(table, values, selection, selectionArgs, SQLiteDatabase.CONFLICT_REPLACE);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                closeDb(db);
            }

            if (updated > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return updated;
        }
    }

}
