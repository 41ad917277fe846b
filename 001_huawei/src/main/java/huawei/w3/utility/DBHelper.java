package huawei.w3.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.base.App;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The web apps' common database. A table holds objects of one plain class: one text column for
 * each public field, named as the field.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * URLs of the files already downloaded (huawei.w3.web.filedownload.FileItem).
     */
    public static final String FILE_DOWNLOADED_TABLE = "file_downloaded";

    private static final String DB_NAME = "w3_web.db";

    private static final int DB_VERSION = 1;

    private static DBHelper dbHelper;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DBHelper getDBHelper() {
        if (dbHelper == null) {
            dbHelper = new DBHelper(App.getAppContext());
        }
        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are made on first use, from the class stored in them.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores an object as a new row of the table.
     */
    public synchronized long insert(Object obj, String table, String nullColumnHack) throws IllegalAccessException {
        SQLiteDatabase db = getWritableDatabase();
        List<Field> fields = getColumns(obj.getClass());
        createTable(db, table, fields);
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            Object value = field.get(obj);
            values.put(field.getName(), value == null ? null : value.toString());
        }
        return db.insert(table, nullColumnHack, values);
    }

    /**
     * The first object matching the condition, or null.
     */
    public synchronized Object select_Obj(String table, Class<?> cls, String where) throws Exception {
        List<?> objs = select(table, cls, where, 0, 1);
        return objs.isEmpty() ? null : objs.get(0);
    }

    /**
     * Up to limit objects matching the condition (all rows when it is null), from offset on.
     */
    public synchronized <T> ArrayList<T> select(String table, Class<T> cls, String where, int offset, int limit)
            throws Exception {
        SQLiteDatabase db = getWritableDatabase();
        List<Field> fields = getColumns(cls);
        createTable(db, table, fields);
        ArrayList<T> objs = new ArrayList<T>();
        Cursor cursor = db.query(table, null, where, null, null, null, null, offset + "," + limit);
        try {
            while (cursor.moveToNext()) {
                T obj = cls.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && field.getType() == String.class) {
                        field.set(obj, cursor.getString(index));
                    }
                }
                objs.add(obj);
            }
        } finally {
            cursor.close();
        }
        return objs;
    }

    /**
     * Deletes the rows matching the condition.
     */
    public synchronized int delete_fav(String table, String where, String[] whereArgs) {
        try {
            return getWritableDatabase().delete(table, where, whereArgs);
        } catch (android.database.sqlite.SQLiteException e) {
            // The table has not been made yet, so there is nothing to delete.
            LogTools.w("DBHelper", "[delete_fav] " + e.getMessage());
            return 0;
        }
    }

    private static List<Field> getColumns(Class<?> cls) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : cls.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static void createTable(SQLiteDatabase db, String table, List<Field> fields) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            sql.append(", ").append(field.getName()).append(" TEXT");
        }
        db.execSQL(sql.append(')').toString());
    }
}
