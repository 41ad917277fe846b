package huawei.w3.localapp.apply.common.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.huawei.w3.mobile.core.core.parser.json.JsonUtils;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.localapp.apply.model.details.TodoEFlowModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 暂存箱
 */
public class SaveDratyDB {

    /**
     * 数据库名称
     */
    public static final String DB_NAME = "draft_db";

    private SaveDataHelper mSQLiteOpenHelper;

    private static final String DRAFT_ID_WHERE = Tables.DRAFT_ONEY_FLAG + "=?";
    private static final String DRAFT_USERNAME_WHERE = Tables.DRAFT_USER_NAME + "=?";


    public SaveDratyDB(Context context) {
        mSQLiteOpenHelper = new SaveDataHelper(context);
    }

    /**
     * 根据用户删除所有的草稿
     * @param userName
     */
    public int removeAllDraty(String userName){
        SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
        int result = db.delete(Tables.TABLE_DRAFT_NAME, DRAFT_USERNAME_WHERE, new String[]{userName});
        db.close();
        return result;
    }

    /**
     * 根据dratyId删除草稿
     * @param dratyId
     */
    public void removeByDratyId(String dratyId){
        SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
        db.delete(Tables.TABLE_DRAFT_NAME, DRAFT_ID_WHERE, new String[]{dratyId});
        db.close();
    }

    /**
     * 添加数据到草稿箱
     * @param dratyId
     * @param username
     * @param json
     * @return
     */
    public int updateOrInsertPushData(String dratyId,String username,String json) {
        ContentValues values = new ContentValues();
        int result = 0;
        values.put(Tables.DRAFT_ONEY_FLAG, dratyId);
        values.put(Tables.DRAFT_JSON_TEXT, json);
        values.put(Tables.CREATE_DRAFT_TIME, System.currentTimeMillis());
        values.put(Tables.DRAFT_USER_NAME, username);

        SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.query(Tables.TABLE_DRAFT_NAME, null,
                    DRAFT_ID_WHERE,new String[]{dratyId},
                    null, null, null);

            if (c.getCount() > 0) {
                result = db.update(Tables.TABLE_DRAFT_NAME, values, DRAFT_ID_WHERE, new String[]{dratyId});
                LogTools.i("Todo_log", "[SaveDratyDB] update dratyId="+dratyId+" draftJsonText=" + json);
            } else {
                result = (int) db.insert(Tables.TABLE_DRAFT_NAME, null, values);
                LogTools.i("Todo_log", "[SaveDratyDB] insert dratyId="+dratyId+" draftJsonText=" + json);
            }
        } finally {
            if (c != null) {
                c.close();
                db.close();
            }
        }
        return result;
    }

    /**
     * 根据dratyId查询草稿
     * @param dratyId
     * @return
     */
    public TodoEFlowModel findByIdDraty(String dratyId){
        TodoEFlowModel eflowModel = null;
        SQLiteDatabase db = mSQLiteOpenHelper.getReadableDatabase();
        Cursor c = null;
        try {
            //查询这条数据是否在草稿箱里
            c = db.query(Tables.TABLE_DRAFT_NAME, null,DRAFT_ID_WHERE, new String[]{dratyId},null, null, null);
            if(c!=null){
                while (c.moveToNext()){
                    try{
                        eflowModel = assemblingEFlowMoel(c);
                    }catch (Exception e){
                        LogTools.w("Todo_log","[SaveDratyDB] findByIdDraty assemblingEFlowMoel Exception");
                    }
                }
            }
        }finally{
            if(c != null){
                c.close();
                db.close();
            }
        }
        return eflowModel;
    }

    /**
     * 查询所有的草稿
     * @param userName
     * @return
     */
    public List<TodoEFlowModel> findDraftAll(String userName) throws Exception{
        List<TodoEFlowModel> list = new ArrayList<TodoEFlowModel>();

        //如果数据库打开失败，那么就直接返回一个空的list集合
        if (null != mSQLiteOpenHelper
                && (null == mSQLiteOpenHelper || mSQLiteOpenHelper.getWritableDatabase() != null)) {
            SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
            Cursor c = null;
            try{
                c = db.query(Tables.TABLE_DRAFT_NAME, null,
                        DRAFT_USERNAME_WHERE, new String[]{userName}, null, null, Tables.CREATE_DRAFT_TIME + " desc");

                if(c!=null){
                    while (c.moveToNext()){
                        try{
                            LogTools.w("Todo_log","[SaveDratyDB] findDraftAll DratyTime="+c.getString(3));
                            list.add(assemblingEFlowMoel(c));
                        }catch (Exception e){
                            LogTools.w("Todo_log","[SaveDratyDB] findDraftAll assemblingEFlowMoel Exception");
                        }
                    }
                }
            }finally {
                if(c!=null){
                    c.close();
                    db.close();
                }
            }
        }
        return list;
    }

    public TodoEFlowModel assemblingEFlowMoel(Cursor c) throws Exception{
        TodoEFlowModel eflowModel = JsonUtils.parseJson2Object(c.getString(2),TodoEFlowModel.class);
        eflowModel.setDraftId(c.getString(1));
        eflowModel.setSaveDratyTime(c.getString(3));
        JSONObject jsonObject = new JSONObject(c.getString(2));
        eflowModel.setHiddenInfo(jsonObject.getJSONObject("hiddenInfo"));
        eflowModel.setLocalInfo(jsonObject.getJSONObject("localInfo"));
        eflowModel.setPubInfo(jsonObject.getJSONObject("pubInfo"));
        return eflowModel;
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

        private void upgradeTo(SQLiteDatabase db, int version) {
            switch (version) {
                case 4:
                    //重新创建表
                    createTable(db);
                    break;
                case 5:
                    updateTableColumns(db);
                    break;
            }
        }

        /**
         *     updateTableColumns 为数据表增加用户名列，默认值为当前用户名
         * @param db
         */
        private void updateTableColumns(SQLiteDatabase db) {
            try {
                db.execSQL("ALTER TABLE " + Tables.TABLE_DRAFT_NAME + " ADD COLUMN " + Tables.DRAFT_USER_NAME + " NVARCHAR(20) "
                        + " NOT NULL DEFAULT '" + String.valueOf(Commons.getUserName()).replace("'", "''") + "'");
            } catch (SQLException e) {
                LogTools.i("Todo_log","[SaveDratyDB]updateTableColumns Couldn't ADD Columns.");
                throw e;
            }
        }

        private void createTable(SQLiteDatabase db) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + Tables.TABLE_DRAFT_NAME);

                StringBuilder createSql = new StringBuilder();
                createSql.append("CREATE TABLE " + Tables.TABLE_DRAFT_NAME + " (");
                createSql.append(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
                createSql.append(Tables.DRAFT_ONEY_FLAG + "  NVARCHAR(50)" + " NOT NULL UNIQUE,");
                createSql.append(Tables.DRAFT_JSON_TEXT + " TEXT" + " NOT NULL,");
                createSql.append(Tables.CREATE_DRAFT_TIME + "  datetime NOT NULL");
                createSql.append(");");
                db.execSQL(createSql.toString());
            } catch (SQLException e) {
                LogTools.i("Todo_log","[SaveDratyDB]createTable Couldn't create table.");
                throw e;
            }
        }
    }

    /**
     * 数据库表以及列的信息
     * 使用接口，默认的属性是public static final修饰的。
     */
    public interface Tables {

        /**
         * 表名称
         */
        String TABLE_DRAFT_NAME = "draft_table";

        /**
         * 暂存箱的编号
         */
        String DRAFT_ONEY_FLAG = "draftId";

        /**
         * 暂存箱的内容
         */
        String DRAFT_JSON_TEXT = "draftJsonText";


        String DRAFT_USER_NAME = "userName";

        /**
         * 暂存箱的更新时间
         */
        String CREATE_DRAFT_TIME = "draftUpdateTime";

    }

    public void closeSqlite() {
        if (mSQLiteOpenHelper != null) {
            mSQLiteOpenHelper.close();
        }
    }
}
