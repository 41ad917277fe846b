/*
 * Owns the SQLite file behind the shared provider and hands out one helper instance per process.
 * It creates the sharedinfo table at the current schema. An upgrade replays each version's column
 * additions in order.
 */
package com.huawei.w3.mobile.core.login.share;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SharedDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this needs a matching case in upgradeTo, or onUpgrade throws for the new version.
     */
    public final static int Version = 4;

    private static SharedDatabaseHelper databaseHelper;

    /**
     * All columns except _id are declared without a type, which SQLite accepts.
     */
    public final static String CREATE_USERLOGININFO_TABLE = "create table sharedinfo(" + "_id integer primary key autoincrement ,"
            + "userName," + " userCookie," + " userAESKey,"
            + "userType," + "userNameEN," + "userNameZH," + "userCN," + "deviceID," + "loginPassword," + "publicKey)";

    /**
     * Synchronized so two threads cannot create two helpers. The context from the first call is
     * the one kept.
     */
    public static synchronized SharedDatabaseHelper getSingleInstance(Context context) {
        if (databaseHelper == null) {
            databaseHelper = new SharedDatabaseHelper(context, "sharedContent.db", Version);
        }
        return databaseHelper;
    }

    private SharedDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_USERLOGININFO_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: upgrading from 2 to 4 first pre-increments to 3, then runs the case for 3 and
        // the case for 4, each exactly once.
        for (++oldVersion; oldVersion <= newVersion; ++oldVersion) {
            upgradeTo(db, oldVersion);
        }
    }

    private void upgradeTo(SQLiteDatabase db, int version) {
        switch (version) {
        case 2:
            db.execSQL("alter table sharedinfo add userNameEN text");
            db.execSQL("alter table sharedinfo add userNameZH text");
            db.execSQL("alter table sharedinfo add userCN text");
            break;
        case 3:
            db.execSQL("alter table sharedinfo add deviceID text");
            break;
        case 4:
            db.execSQL("alter table sharedinfo add loginPassword text");
            db.execSQL("alter table sharedinfo add publicKey text");
            break;
        default:
            // Any target version outside 2 to 4 throws, which aborts opening the database.
            throw new IllegalStateException("Don't know how to upgrade to " + version);
        }
    }
}
