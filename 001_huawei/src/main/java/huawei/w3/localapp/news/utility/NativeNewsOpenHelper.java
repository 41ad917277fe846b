package huawei.w3.localapp.news.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the news reader's per-user database. It has no fixed schema: DbTask and DbManager create
 * each table (a channel's list, "Category_<lang>", "History", "PageInfo") when first written.
 */
public class NativeNewsOpenHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;

    public NativeNewsOpenHelper(Context context, String name) {
        super(context, name, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created on first use, see DbTask.createTableIfNotExist.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one version exists so far.
    }
}
