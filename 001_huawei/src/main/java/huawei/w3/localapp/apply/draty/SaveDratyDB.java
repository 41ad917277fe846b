package huawei.w3.localapp.apply.draty;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.model.details.TodoEFlowModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SaveDratyDB {

    private SaveDataHelper mSQLiteOpenHelper;
    public static final String DB_NAME = "draft_db";

    private final static String DRAFT_ID_WHERE = Tables.DRAFT_ONEY_FLAG + "=?"; // 业务主键

    private final static String DRAFT_USERNAME_WHERE = Tables.DRAFT_USER_NAME + "=?"; // 用户名

    public interface Tables {
        String TABLE_DRAFT_NAME = "draft_table";

        String DRAFT_ONEY_FLAG = "draftId";

        String DRAFT_JSON_TEXT = "draftJsonText";

        String CREATE_DRAFT_TIME = "draftUpdateTime";

        String DRAFT_USER_NAME = "userName";
    }

    public SaveDratyDB(Context context) {
        mSQLiteOpenHelper = new SaveDataHelper(context);
    }

    /**
     * 按照当前登录的用户删除草稿箱的所有数据
     * @param userName 用户名
     * @return 删除的行数
     */
    public int removeAllDraty(String userName) {
        SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();

        int res = db.delete(Tables.TABLE_DRAFT_NAME, DRAFT_USERNAME_WHERE, new String[] { userName });

        db.close();
        return res;
    }

    /***
     * 按照草稿id删除对应的草稿数据
     */
    public void removeByDratyId(String dratyId) {
        SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
        db.delete(Tables.TABLE_DRAFT_NAME, DRAFT_ID_WHERE, new String[] { dratyId });

        db.close();
    }

    /***
     * 更新或者添加草稿记录 成功 更新的行数或者新增的行id 失败 -1
     */
    public int updateOrInsertPushData(String dratyId, String userName, String draftJsonText) {
        ContentValues values = new ContentValues();
        values.put(Tables.DRAFT_ONEY_FLAG, dratyId);
        values.put(Tables.DRAFT_JSON_TEXT, draftJsonText);
        values.put(Tables.CREATE_DRAFT_TIME, System.currentTimeMillis());
        values.put(Tables.DRAFT_USER_NAME, userName);

        SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();

        int res;
        Cursor cursor = null;
        try {
            cursor = db.query(Tables.TABLE_DRAFT_NAME, null, DRAFT_ID_WHERE, new String[] { dratyId }, null, null,
                    null);
            if (cursor.getCount() > 0) {
                res = db.update(Tables.TABLE_DRAFT_NAME, values, DRAFT_ID_WHERE, new String[] { dratyId });
                LogTools.i("Todo_log", "[SaveDratyDB] update dratyId=" + dratyId + " draftJsonText=" + draftJsonText);
            }
            else {
                res = (int) db.insert(Tables.TABLE_DRAFT_NAME, null, values);
                LogTools.i("Todo_log", "[SaveDratyDB] insert dratyId=" + dratyId + " draftJsonText=" + draftJsonText);
            }

        }
        finally {
            if (cursor != null) {
                cursor.close();
                db.close();
            }
        }
        return res;
    }

    /***
     * 按照草稿id查询并且转换为TodoModel 成功 TodoModel 失败 null
     */
    public TodoEFlowModel findByIdDraty(String dratyId) {
        TodoEFlowModel todoModel = null;

        SQLiteDatabase db = mSQLiteOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(Tables.TABLE_DRAFT_NAME, null, DRAFT_ID_WHERE, new String[] { dratyId }, null, null,
                    null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    try {
                        todoModel = assemblingEFlowMoel(cursor);
                    }
                    catch (Exception e) {
                        LogTools.w("Todo_log", "[SaveDratyDB] findByIdDraty assemblingEFlowMoel Exception");
                    }
                }
            }

        }
        finally {
            if (cursor != null) {
                cursor.close();
                db.close();
            }
        }
        return todoModel;
    }

    // 组装
    public TodoEFlowModel assemblingEFlowMoel(Cursor cursor) throws Exception {
        TodoEFlowModel model = JsonUtils.parseJson2Object(cursor.getString(2),
                TodoEFlowModel.class);
        model.setDraftId(cursor.getString(1));
        model.setSaveDratyTime(cursor.getString(3));
        // 从json中直接get"localInfo"，"hiddenInfo"，"pubInfo"得到jsonobject
        JSONObject json = new JSONObject(cursor.getString(2));
        model.setHiddenInfo(json.getJSONObject("hiddenInfo"));
        model.setLocalInfo(json.getJSONObject("localInfo"));
        model.setPubInfo(json.getJSONObject("pubInfo"));
        return model;
    }

    /**
     * 按照当前登录用户查询所有的草稿数据并且转换为TodoModel 集合
     * @param userName 用户名
     * @return 按更新时间倒序的草稿列表
     */
    public List<TodoEFlowModel> findDraftAll(String userName) {
        SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
        Cursor cursor = null;
        List<TodoEFlowModel> list = new ArrayList<TodoEFlowModel>();
        try {
            cursor = db.query(Tables.TABLE_DRAFT_NAME, null, DRAFT_USERNAME_WHERE, new String[] { userName }, null,
                    null, Tables.CREATE_DRAFT_TIME + " desc");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    try {
                        LogTools.w("Todo_log", "[SaveDratyDB] findDraftAll DratyTime="+cursor.getString(3));
                        list.add(assemblingEFlowMoel(cursor));
                    }
                    catch (Exception e) {
                        LogTools.w("Todo_log", "[SaveDratyDB] findDraftAll assemblingEFlowMoel Exception");
                    }
                }
            }

        }
        finally {
            if (cursor != null) {
                cursor.close();
                db.close();
            }
        }
        return list;
    }

    private class SaveDataHelper extends SQLiteOpenHelper {

        private static final int DB_VERSION = 5;

        public SaveDataHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            onUpgrade(db, 3, DB_VERSION);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (int i = oldVersion + 1; i <= newVersion; i++) {
                upgradeTo(db, i);
            }
        }

        /**
         * 升级到指定版本
         * @param db sqlite
         * @param version 目标版本
         */
        private void upgradeTo(SQLiteDatabase db, int version) {
            switch (version) {
                case 4:
                    createTable(db);
                    break;
                case 5:
                    updateTableColumns(db);
                    break;

                default:
                    break;
            }
        }

        /**
         * 增加用户名列信息
         * 
         * @param db
         *            sqlite
         * @throws SQLException
         *             异常
         */
        private void updateTableColumns(SQLiteDatabase db) {
            try {

                db.execSQL("ALTER TABLE " + Tables.TABLE_DRAFT_NAME + " ADD COLUMN "
                        + Tables.DRAFT_USER_NAME + " NVARCHAR(20)  NOT NULL DEFAULT 'x00000000'");

            }
            catch (SQLException e) {
                LogTools.i("Todo_log", "[SaveDratyDB]updateTableColumns Couldn't ADD Columns.");

                throw e;
            }
        }

        /***
         * 创建表
         * @param db sqlite
         */
        private void createTable(SQLiteDatabase db) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + Tables.TABLE_DRAFT_NAME);
                db.execSQL("CREATE TABLE "
                        + Tables.TABLE_DRAFT_NAME
                        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + Tables.DRAFT_ONEY_FLAG + "  NVARCHAR(50) NOT NULL UNIQUE,"
                        + Tables.DRAFT_JSON_TEXT + " TEXT NOT NULL,"
                        + Tables.CREATE_DRAFT_TIME + "  datetime NOT NULL);");
            }
            catch (SQLException e) {
                LogTools.i("Todo_log", "[SaveDratyDB]createTable Couldn't create table.");

                throw e;
            }
        }
    }
}
