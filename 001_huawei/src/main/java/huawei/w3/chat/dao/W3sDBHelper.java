/*
 * Keeps one SQLite file per signed-in account, with a single shared helper for the whole process.
 * getW3sDBHelper finds the current account and reuses the held helper when the accounts match.
 * Otherwise it closes that helper, opens the new account's file and broadcasts the switch.
 * onCreate builds the full schema. onUpgrade chains step methods from version 3 up to 7 and drops
 * and rebuilds every table for any other starting version.
 */
package huawei.w3.chat.dao;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.mjet.utility.StringUtils;

import huawei.w3.App;
import huawei.w3.chat.vo.Msg;
import huawei.w3.common.Column;
import huawei.w3.contact.broadcastreceiver.DBChangeBroadcastReceiver;
import huawei.w3.contact.manager.table.ContactViewInfo;
import huawei.w3.contact.manager.table.ContactsAssistDbInfo;
import huawei.w3.contact.manager.table.ContactsDbInfo;
import huawei.w3.contact.manager.table.RoomIconChangeInfo;
import huawei.w3.utility.ThreadPoolManager;
import huawei.w3.utility.W3SUtility;
import huawei.w3.xmpp.common.XmppContext;

import java.io.File;
import java.util.List;

/**
 * 数据库Helper
 */
public class W3sDBHelper extends SQLiteOpenHelper {

    /**
     * Schema version passed to SQLiteOpenHelper. If this is raised without a matching step in
     * onUpgrade, even a file that chains up to 7 ends unequal to newVersion and is rebuilt empty.
     */
    private static final int VERSION = 7;
    /**
     * The one helper that getW3sDBHelper hands out. closeDB and an account switch replace it, so
     * callers should fetch it again rather than keep it.
     */
    private static W3sDBHelper w3sDBHelper;
    /**
     * Never null, because getW3sDBHelper turns a null account into "".
     */
    private String account;
    private static final Object MSGS_REWRITE_LOCK = new Object();


    private W3sDBHelper(Context c, String account) {

        // For account abc the path is <dataDir>/databases/abc/w3s.db. An empty account gives
        // <dataDir>/databases/w3s.db.
        super(c, getDBDirectory(account) + getDBName(), null, VERSION);

        this.account = account;
    }

    private static String getDBName() {

        return "w3s.db";
    }

    public static synchronized W3sDBHelper getW3sDBHelper(Context context) {

        // The account comes from W3SUtility first and from the XMPP context only when that is
        // empty. Null then becomes "", so the comparison below never works on null.
        String currentAccount = W3SUtility.getCurrentAcount(App.getAppContext());
        if (TextUtils.isEmpty(currentAccount)) {
            currentAccount = XmppContext.getInstance().getCurrentUserAccount();
        }

        currentAccount = currentAccount == null ? "" : currentAccount;

        if (null == w3sDBHelper) {
            w3sDBHelper = new W3sDBHelper(context, currentAccount);
        } else {

            // Matching ignores letter case, so two spellings of one account keep the file opened
            // under the first spelling.
            if (!w3sDBHelper.getAccount().equalsIgnoreCase(currentAccount)) {

                // The old helper is closed before it is replaced so its database handle is
                // released. The broadcast then tells DBChangeBroadcastReceiver that later reads
                // come from another file.
                closeDB();
                w3sDBHelper = new W3sDBHelper(context, currentAccount);

                Intent intent = new Intent(context, DBChangeBroadcastReceiver.class);
                App.getInstance().getApplicationContext().sendBroadcast(intent);
            }

        }

        return w3sDBHelper;
    }

    public static void closeDB() {

        if (null != w3sDBHelper) {
            w3sDBHelper.close();
            w3sDBHelper = null;
        }
    }

    private static String getDBDirectory(String account) {

        String dbDir = App.getInstance().getApplicationInfo().dataDir + "/databases/";
        if (!StringUtils.isEmptyOrNull(account)) {
            dbDir += account + File.separator;
        }
        return dbDir;
    }

    @Override

    public void onCreate(SQLiteDatabase db) {

        ChatsDataHelper.ChatsDbInfo.TABLE.create(db);
        MsgsDataHelper.MsgsDbInfo.TABLE.create(db);
        ContactsDbInfo.DBTable("Contacts").create(db);
        ContactsAssistDbInfo.TABLE.create(db);
        ContactViewInfo.VIEW.createView(db, ContactViewInfo.ASWHERE, null);
        LastMsgsDataHelper.LastMsgsDbInfo.TABLE.create(db);
        TimeSheetErrorHelper.TiemSheetError.TABLE.create(db);
        XmppMessageHelper.XmppMsgDbInfo.TABLE.create(db);
        RoomIconChangeInfo.TABLE.create(db);

    }

    public String getAccount() {

        return this.account;
    }

    @Override

    public void onUpgrade(SQLiteDatabase db,
                          int           oldVersion,
                          int           newVersion) {

        // Each step sets oldVersion to its target, so the checks fall through in order. A file at
        // version 3 runs the four, five, six and seven steps in turn. A file at version 2 matches
        // none of them.
        if (3 == oldVersion) {
            updateToFour(db);
            oldVersion = 4;
        }
        if (4 == oldVersion) {
            updateToFive(db);
            oldVersion = 5;

        }
        if (5 == oldVersion) {
            updateToSix(db);
            oldVersion = 6;
        }

        if (6 == oldVersion) {
            // In the 6-to-7 step, the sendDate, breakPoint and softDelete columns are added before
            // updateToSeven adds sender and schedules the Msgs rewrite.
            msgsTableAddColumn(db);

            updateToSeven(db);
            oldVersion = 7;
        }
        // Equal only when the chain ended at newVersion. Any other start, such as version 1, loses
        // all stored data through deleteTables and onCreate.
        if (oldVersion == newVersion) {
            return;
        }
        deleteTables(db);
        onCreate(db);

    }

    public void updateToFour(SQLiteDatabase db) {

        String sql = "alter table Msgs add column xmppMsgId";
        db.execSQL(sql);
    }

    public void updateToFive(SQLiteDatabase db) {

        String expandAttrsSql = "alter table ContactsAssist add column expandAttrs";
        db.execSQL(expandAttrsSql);
        // 增加一个字段，联系人表
        String timeStampSql = "alter table ContactsAssist add column timestamp";
        db.execSQL(timeStampSql);
        TimeSheetErrorHelper.TiemSheetError.TABLE.create(db);
        // ContactsCache is dropped here and onCreate never builds it, so upgraded and fresh files
        // end without that table.
        ContactsDbInfo.DBTable("ContactsCache").delete(db);

    }

    public void updateToSix(SQLiteDatabase db) {

        String expandAttrsSql = "alter table Msgs add column msgtype";
        db.execSQL(expandAttrsSql);
        // Posting through a Handler defers the rewrite until after onUpgrade has returned instead
        // of running it inside the upgrade. new Handler() needs the upgrading thread to have a
        // Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rewriteMsgs();
            }
        }, 20);
    }

    /**
     * Every Msgs row is deleted and reinserted through MsgsDataHelper, so the new msgtype column
     * gets whatever that helper writes for each Msg. The six and seven steps' rewrites run one
     * after the other.
     */
    private static void rewriteMsgs() {
        synchronized (MSGS_REWRITE_LOCK) {
            MsgsDataHelper msgsDataHelper = new MsgsDataHelper(App.getAppContext());
            List<Msg> temp = msgsDataHelper.queryAll();
            if (!temp.isEmpty()) {
                msgsDataHelper.deleteAll();
                msgsDataHelper.bulkInsert(temp);
            }
        }
    }

    public void updateToSeven(SQLiteDatabase db) {

        XmppMessageHelper.XmppMsgDbInfo.TABLE.create(db);
        RoomIconChangeInfo.TABLE.create(db);

        String jsonColumnsql = "alter table Contacts add column json_en "
                + Column.DataType.TEXT;
        db.execSQL(jsonColumnsql);
        String nameSpellingColumnsql = "alter table Contacts add column nameSpelling_en "
                + Column.DataType.TEXT;
        db.execSQL(nameSpellingColumnsql);
        String nickNameColumnsql = "alter table Contacts add column nickName_en "
                + Column.DataType.TEXT;
        db.execSQL(nickNameColumnsql);

        // Existing ContactsAssist rows read OTHER in contactType_en through the column default.
        String contactTypeColumnsql = "alter table ContactsAssist add column contactType_en "
                + Column.DataType.TEXT + " default OTHER";
        db.execSQL(contactTypeColumnsql);
        String timeStampColumnsql = "alter table ContactsAssist add column timestamp_en "
                + Column.DataType.TEXT;
        db.execSQL(timeStampColumnsql);
        String expandAttrsColumnsql = "alter table ContactsAssist add column expandAttrs_en "
                + Column.DataType.TEXT;
        db.execSQL(expandAttrsColumnsql);

        // The view is dropped and created again from ContactViewInfo.ASWHERE after the new contact
        // columns exist.
        ContactViewInfo.VIEW.deleteView(db);
        ContactViewInfo.VIEW.createView(db, ContactViewInfo.ASWHERE, null);
        String senderColumnSql = "alter table Msgs add column sender "
                + Column.DataType.TEXT;
        db.execSQL(senderColumnSql);
        // The delayed callback only hands rewriteMsgs to the thread pool, so reading, deleting and
        // reinserting every message happens off the Looper thread.
        new Handler().postDelayed(new Runnable() {

            @Override

            public void run() {
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        rewriteMsgs();
                    }
                });
            }
        }, 2);
    }

    /**
     * Existing rows get NULL for sendDate and 0 for breakPoint and softDelete through the
     * defaults.
     */
    public void msgsTableAddColumn(SQLiteDatabase db) {

        String sendDateSql = "alter table Msgs add column sendDate "
                + Column.DataType.TEXT;
        String breakPointSql = "alter table Msgs add column breakPoint "
                + Column.DataType.TEXT + " default 0";
        String softDeleteSql = "alter table Msgs add column softDelete "
                + Column.DataType.TEXT + " default 0";

        db.execSQL(sendDateSql);
        db.execSQL(breakPointSql);
        db.execSQL(softDeleteSql);

    }

    /**
     * Drops everything onCreate creates plus ContactsCache, so the following onCreate starts from
     * an empty schema.
     */
    private void deleteTables(SQLiteDatabase db) {


        ChatsDataHelper.ChatsDbInfo.TABLE.delete(db);
        MsgsDataHelper.MsgsDbInfo.TABLE.delete(db);
        ContactsDbInfo.DBTable("Contacts")
                .delete(db);
        ContactsDbInfo.DBTable("ContactsCache")
                .delete(db);
        ContactsAssistDbInfo.TABLE.delete(db);
        ContactViewInfo.VIEW.deleteView(db);
        LastMsgsDataHelper.LastMsgsDbInfo.TABLE.delete(db);
        TimeSheetErrorHelper.TiemSheetError.TABLE.delete(db);
        XmppMessageHelper.XmppMsgDbInfo.TABLE.delete(db);
        RoomIconChangeInfo.TABLE.delete(db);
    }
}
