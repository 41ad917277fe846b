/*
 * Keeps tile records in one SQLite table through a nested SQLiteOpenHelper, and most callers share
 * a single lazily created instance. Writes turn a MagnetInfo into ContentValues, skipping empty
 * text fields, then insert, update or delete by id. Reads query the columns in allColumn order and
 * rebuild each row by fixed index in getMagnetByCursor, so that array, the CREATE TABLE statement
 * and both converters must stay in step. Every public operation catches and logs its own
 * exceptions, so a failure shows up only as null, an empty or partial list, or no change.
 */
package huawei.w3.container.magnet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagnetInfoDBManager {

    /**
     * Taken from the runtime class, so a subclass would log under its own simple name.
     */
    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * 磁贴数据库表定义
     */
    public interface MagnetTables {

        /** 磁贴数据库表名 */
        String TABLE_NAME = "magnetInfo_new";

        /** 磁贴ID */
        String COLUMN_ID = "id";

        /** 英文名称 */
        String COLUMN_NAME_EN = "nameEn";

        /** 中文名称 */
        String COLUMN_NAME_CN = "nameCN";

        /** 磁贴类型 */
        String COLUMN_TYPE = "type";

        /** 是否添加 */
        String COLUMN_IS_ADD = "isAdd";

        /** 磁贴图标Url */
        String COLUMN_ICON_URL = "iconUrl";

        /** 上线时间 */
        String COLUMN_PUBLISH_DATE = "publishDate";

        /** 支持语言 */
        String COLUMN_SUPPORT_LANG = "supportLang";

        /** 关联的AppId */
        String COLUMN_ATTACHED_APP_ID = "attachedAppId";

        /** 英文位置 */
        String COLUMN_POSITION_EN = "position_en";

        /** 中文位置 */
        String COLUMN_POSITION_CN = "position_cn";

        /** 磁贴状态 */
        String COLUMN_STATUS = "status";

        /** 是否开启多页签 */
        String COLUMN_IS_MULTI_TAB = "isMultiTab";

        /** 英文页签 */
        String COLUMN_TAB_NAME_EN = "tabNameEn";

        /** 中文页签 */
        String COLUMN_TAB_NAME_CN = "tabNameCn";

        /** 英文页签对应的URL */
        String COLUMN_DATA_URL_EN = "dataUrlEn";

        /** 中文页签对应的URL */
        String COLUMN_DATA_URL_CN = "dataUrlCn";

        /** 详细参数字段 */
        String COLUMN_DETAIL_PARAS = "detailParas";

        /** 主内容字段 */
        String COLUMN_SHOW_FIELD_MAIN = "showFieldMain";

        /** 次内容字段 */
        String COLUMN_SHOW_FIELD_ITEMS = "showFieldItems";

        /** 磁贴内容展示样式 */
        String COLUMN_CONTENT_SHOW_STYLE = "contentShowStyle";

        /** 可显示行数字段 */
        String COLUMN_SHOW_LINES = "showLines";

        /** 刷新方式 */
        String COLUMN_REFRESH_TYPE = "refreshType";

        /** 关联链接类型 */
        String COLUMN_LINK_TYPE = "linkType";

        /** 依赖的 APK 版本 */
        String COLUMN_MATCH_APP_VERSION = "matchAppVersion";

        /** 磁贴查看附加字段参数 */
        String COLUMN_PLUGIN_VIEW_PARA = "pluginViewPara";
    }

    /**
     * The order here is the contract for getMagnetByCursor, which reads index 0 as id through
     * index 25 as pluginViewPara; a new column has to be appended here at the index the reader
     * uses.
     */
    private String[] allColumn = new String[] {
            MagnetTables.COLUMN_ID, MagnetTables.COLUMN_NAME_EN, MagnetTables.COLUMN_NAME_CN,
            MagnetTables.COLUMN_TYPE, MagnetTables.COLUMN_IS_ADD, MagnetTables.COLUMN_ICON_URL,
            MagnetTables.COLUMN_PUBLISH_DATE, MagnetTables.COLUMN_SUPPORT_LANG,
            MagnetTables.COLUMN_ATTACHED_APP_ID, MagnetTables.COLUMN_POSITION_EN,
            MagnetTables.COLUMN_POSITION_CN, MagnetTables.COLUMN_STATUS,
            MagnetTables.COLUMN_IS_MULTI_TAB, MagnetTables.COLUMN_TAB_NAME_EN,
            MagnetTables.COLUMN_TAB_NAME_CN, MagnetTables.COLUMN_DATA_URL_EN,
            MagnetTables.COLUMN_DATA_URL_CN, MagnetTables.COLUMN_DETAIL_PARAS,
            MagnetTables.COLUMN_SHOW_FIELD_MAIN, MagnetTables.COLUMN_SHOW_FIELD_ITEMS,
            MagnetTables.COLUMN_CONTENT_SHOW_STYLE, MagnetTables.COLUMN_SHOW_LINES,
            MagnetTables.COLUMN_REFRESH_TYPE, MagnetTables.COLUMN_LINK_TYPE,
            MagnetTables.COLUMN_MATCH_APP_VERSION, MagnetTables.COLUMN_PLUGIN_VIEW_PARA
    };

    /**
     * 磁贴数据库打开帮助类
     */
    private class MagnetDataOpenHelper extends SQLiteOpenHelper {
        /**
         * onCreate runs only when the database file does not exist yet; raising this number calls
         * onUpgrade instead, which has an empty body here, so createTable would not run again for
         * existing installs.
         */
        private static final int DATABASE_VERSION = 1;

        private static final String DATABASE_NAME = "w3_tiles.db";

        public MagnetDataOpenHelper(Context context) {
            // A null cursor factory makes queries return the platform's default cursor type.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once, when the helper first creates the database file.
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * 创建数据库表
         * 
         * @param db
         */
        private void createTable(SQLiteDatabase db) {
            try {
                // The id is the primary key, so a second row with the same id is rejected. The two
                // position columns are INTEGER and every other column is TEXT, which is why the
                // reader uses getInt only for indexes 9 and 10.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + MagnetTables.TABLE_NAME + " ("
                        + MagnetTables.COLUMN_ID + " TEXT PRIMARY KEY, "
                        + MagnetTables.COLUMN_NAME_EN + " TEXT, "
                        + MagnetTables.COLUMN_NAME_CN + " TEXT, "
                        + MagnetTables.COLUMN_TYPE + " TEXT, "
                        + MagnetTables.COLUMN_IS_ADD + " TEXT, "
                        + MagnetTables.COLUMN_ICON_URL + " TEXT, "
                        + MagnetTables.COLUMN_PUBLISH_DATE + " TEXT, "
                        + MagnetTables.COLUMN_SUPPORT_LANG + " TEXT, "
                        + MagnetTables.COLUMN_ATTACHED_APP_ID + " TEXT, "
                        + MagnetTables.COLUMN_POSITION_EN + " INTEGER, "
                        + MagnetTables.COLUMN_POSITION_CN + " INTEGER, "
                        + MagnetTables.COLUMN_STATUS + " TEXT, "
                        + MagnetTables.COLUMN_IS_MULTI_TAB + " TEXT, "
                        + MagnetTables.COLUMN_TAB_NAME_EN + " TEXT, "
                        + MagnetTables.COLUMN_TAB_NAME_CN + " TEXT, "
                        + MagnetTables.COLUMN_DATA_URL_EN + " TEXT, "
                        + MagnetTables.COLUMN_DATA_URL_CN + " TEXT, "
                        + MagnetTables.COLUMN_DETAIL_PARAS + " TEXT, "
                        + MagnetTables.COLUMN_SHOW_FIELD_MAIN + " TEXT, "
                        + MagnetTables.COLUMN_SHOW_FIELD_ITEMS + " TEXT, "
                        + MagnetTables.COLUMN_CONTENT_SHOW_STYLE + " TEXT, "
                        + MagnetTables.COLUMN_SHOW_LINES + " TEXT, "
                        + MagnetTables.COLUMN_REFRESH_TYPE + " TEXT, "
                        + MagnetTables.COLUMN_LINK_TYPE + " TEXT, "
                        + MagnetTables.COLUMN_MATCH_APP_VERSION + " TEXT, "
                        + MagnetTables.COLUMN_PLUGIN_VIEW_PARA + " TEXT"
                        + ");");

            } catch (SQLException ex) {
                // create table failed.
                LogTools.e(LOG_TAG, "Couldn't create table: " + MagnetTables.TABLE_NAME);
                // Rethrown after logging so the open attempt fails, rather than leaving a database
                // that lacks the table.
                throw ex;
            }
        }

        /**
         * 关闭数据库
         */
        @Override
        public void close() {
            // getReadableDatabase opens the database first if it is not open, so this call ends
            // with the helper's database closed in either case.
            this.getReadableDatabase().close();
        }
    }

    /** 磁贴数据库管理类实例 */
    private static MagnetInfoDBManager magnetDBManager = null;

    /** 磁贴数据库打开帮助类 */
    private MagnetDataOpenHelper magnetOpenHelper;

    /**
     * Being public, this lets code build extra managers, each with its own helper on the same
     * database file and outside the shared instance.
     */
    public MagnetInfoDBManager(Context context) {
        magnetOpenHelper = new MagnetDataOpenHelper(context);
    }

    /**
     * 获取磁贴数据库管理类对象
     * 
     * @param context 上下文
     * @return 磁贴数据库管理类对象
     */
    public static synchronized MagnetInfoDBManager getInstance(Context context) {
        if (magnetDBManager == null) {
            magnetDBManager = new MagnetInfoDBManager(context);
        }
        return magnetDBManager;
    }

    /**
     * 添加单条磁贴信息
     * 
     * @param magentInfo 磁贴信息
     */
    public void addMagnetInfo(MagnetInfo magentInfo) {
        // A null argument is silently ignored.
        try {
            if (magentInfo != null) {
                ContentValues values = getContentValuesByMagnetInfo(magentInfo);
                SQLiteDatabase writeDB = magnetOpenHelper.getWritableDatabase();
                // A null nullColumnHack is passed. SQLiteDatabase.insert returns -1 instead of
                // throwing on a constraint failure, so an id that is already stored leaves the old
                // row unchanged.
                writeDB.insert(MagnetTables.TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * 添加磁贴列表
     * 
     * @param magentInfos 磁贴列表
     */
    public void addMagnetInfos(List<MagnetInfo> magentInfos) {
        // Each row is inserted on its own with no transaction. A duplicate id is skipped because
        // insert returns -1, and an exception ends the loop with the earlier rows already saved.
        try {
            if (magentInfos != null) {
                SQLiteDatabase writeDB = magnetOpenHelper.getWritableDatabase();
                for (MagnetInfo magnetInfo : magentInfos) {
                    if (magnetInfo != null) {
                        ContentValues values = getContentValuesByMagnetInfo(magnetInfo);
                        writeDB.insert(MagnetTables.TABLE_NAME, null, values);
                    }
                }
            }
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * 删除磁贴
     * 
     * @param magnetInfo 磁贴信息
     */
    public void removeMagnetInfo(MagnetInfo magnetInfo) {
        // A null magnetInfo throws inside the try and is only logged; an id that is not stored
        // deletes zero rows.
        try {
            SQLiteDatabase writeDB = magnetOpenHelper.getWritableDatabase();
            writeDB.delete(
                    MagnetTables.TABLE_NAME, MagnetTables.COLUMN_ID + "=?",
                    new String[] {
                        magnetInfo.getId()
                    });
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * 查找磁贴信息
     * 
     * @param magnetId 磁贴ID
     * @return 磁贴信息
     */
    public MagnetInfo findMagnetInfo(String magnetId) {
        Cursor cursor = null;
        MagnetInfo magnetInfo = null;
        try {
            // The id is the primary key, so the query matches at most one row; a missing id or any
            // error leaves the result null.
            SQLiteDatabase readDB = magnetOpenHelper.getReadableDatabase();
            cursor = readDB.query(
                    MagnetTables.TABLE_NAME, allColumn, MagnetTables.COLUMN_ID + "=?",
                    new String[] {
                        magnetId
                    }, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // The count was checked above, so moving to the first row always lands on a row.
                cursor.moveToFirst();
                magnetInfo = getMagnetByCursor(cursor);
            }
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return magnetInfo;
    }
    
    /**
     * 更新磁贴信息
     * 
     * @param values 磁贴更新参数
     * @param magnetId 磁贴Id
     */
    public void updateMagnetInfo(ContentValues values, String magnetId) {
        try {
            // A null values object skips the update. Otherwise only the columns it contains
            // change, and an unknown id changes nothing.
            if (values != null) {
                SQLiteDatabase writeDB = magnetOpenHelper.getWritableDatabase();
                long updateResult = writeDB.update(
                        MagnetTables.TABLE_NAME, values, MagnetTables.COLUMN_ID + "=?", new String[] {
                            magnetId
                        });
            }
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * 更新磁贴列表
     * 
     * @param magentInfos 磁贴列表
     */
    public void updateMagnetInfos(List<MagnetInfo> magentInfos) {
        // Rows are matched by id and only updated, never inserted. Empty text fields are left out
        // of the values, so they keep their stored content, while both positions are always
        // overwritten.
        try {
            if (magentInfos != null) {
                SQLiteDatabase writeDB = magnetOpenHelper.getWritableDatabase();
                for (MagnetInfo magnetInfo : magentInfos) {
                    if (magnetInfo != null) {
                        ContentValues values = getContentValuesByMagnetInfo(magnetInfo);
                        // An entry whose id is not stored updates zero rows; the loop then goes on
                        // to the next entry.
                        long updateResult = writeDB.update(
                                MagnetTables.TABLE_NAME, values, MagnetTables.COLUMN_ID + "=?",
                                new String[] {
                                    magnetInfo.getId()
                                });
                    }
                }
            }
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * 更新磁贴部分信息
     * 
     * @param id 磁贴id
     * @param key 要更新的字段对应的key
     * @param value 要更新的字段对应的value
     */
    public void updateMagnetInfo(String id, String key, int value) {
        // key must be one of the MagnetTables column names. For example, ("a1",
        // COLUMN_POSITION_EN, 3) sets position_en to 3 on the row whose id is "a1".
        try {
            ContentValues values = new ContentValues();
            values.put(key, value);
            SQLiteDatabase writeDB = magnetOpenHelper.getWritableDatabase();
            long updateResult = writeDB.update(
                    MagnetTables.TABLE_NAME, values, MagnetTables.COLUMN_ID + "=?", new String[] {
                        id
                    });
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * 根据磁贴类型查找磁贴信息列表
     * 
     * @param context
     * @param type
     * @return list
     */
    public List<MagnetInfo> findMagnetInfosByType(Context context, String type) {
        // The context parameter is not read. No matching row or an error gives an empty list,
        // never null, and no ORDER BY is given, so rows come back in whatever order SQLite returns
        // them.
        Cursor cursor = null;
        List<MagnetInfo> infoList = new ArrayList<MagnetInfo>();
        try {
            SQLiteDatabase readDB = magnetOpenHelper.getReadableDatabase();
            cursor = readDB.query(
                    MagnetTables.TABLE_NAME, allColumn, MagnetTables.COLUMN_TYPE + "=?",
                    new String[] {
                        type
                    }, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MagnetInfo magnetInfo = getMagnetByCursor(cursor);
                    infoList.add(magnetInfo);
                }
            }
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infoList;
    }

    /**
     * 查询全部可显示磁贴信息列表
     * 
     * @param context
     * @return list
     */
    public List<MagnetInfo> findAllCanShowMagnetInfoList(Context context) {
        List<MagnetInfo> magnetInfoList = null;
        // supportLang holds the language to leave out, the opposite of the request language. A
        // request language of "1" excludes rows marked "2"; any other value, null included,
        // excludes rows marked "1".
        String language;
        if ("1".equals(MagnetCommonUtils.getMagnetRequestLang(context))) {
            language = "2";
        } else {
            language = "1";
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase readDB = magnetOpenHelper.getReadableDatabase();
            // Selects rows where isAdd is "1", status is not "3" and supportLang is not the value
            // chosen above. In SQL a comparison with NULL is never true, so rows stored with a
            // NULL status or supportLang are left out as well. Empty fields are stored as NULL
            // because the converter omits them.
            cursor = readDB.query(
                    MagnetTables.TABLE_NAME, allColumn, MagnetTables.COLUMN_IS_ADD + "=? and "
                            + MagnetTables.COLUMN_STATUS + "<>? and " + MagnetTables.COLUMN_SUPPORT_LANG + "<>?",
                    new String[] {
                            "1",
                            "3", 
                            language
                    },
                    null, null, MagnetInfo.getSortWord());
            if (cursor != null) {
                // The list is only created once the query returns a cursor. A failure before that
                // gives null, and a failure partway through the loop gives the rows read up to
                // that point.
                magnetInfoList = new ArrayList<MagnetInfo>();
                while (cursor.moveToNext()) {
                    MagnetInfo magnetInfo = getMagnetByCursor(cursor);
                    magnetInfoList.add(magnetInfo);
                }
            }
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return magnetInfoList;
    }

    /**
     * 查询全部磁贴信息列表
     * 
     * @return list
     */
    public List<MagnetInfo> findAllMagnetInfos() {
        List<MagnetInfo> magnetInfoList = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase readDB = magnetOpenHelper.getReadableDatabase();
            // Selects every row with no filter and no ordering. If opening or querying fails, the
            // result is null rather than an empty list.
            cursor = readDB.query(
                    MagnetTables.TABLE_NAME, allColumn, null, null, null, null, null);
            if (cursor != null) {
                magnetInfoList = new ArrayList<MagnetInfo>();
                while (cursor.moveToNext()) {
                    MagnetInfo magnetInfo = getMagnetByCursor(cursor);
                    magnetInfoList.add(magnetInfo);
                }
            }
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return magnetInfoList;
    }

    /**
     * 获取磁贴列表(不区分添加状态和不同语言状态)
     */
    public List<MagnetInfo> findAllMangetInfoList(){
        MagnetInfo magnetInfo = null;
        List<MagnetInfo> magnetInfoList = new ArrayList<MagnetInfo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase readDB = magnetOpenHelper.getReadableDatabase();
            cursor = readDB.query(
                    MagnetTables.TABLE_NAME, allColumn, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    magnetInfo = getMagnetByCursor(cursor);
                    if (magnetInfo != null) {
                        magnetInfoList.add(magnetInfo);
                    }
                }
            }
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return magnetInfoList;
    }
    
    /**
     * 查询全部磁贴列表
     * 
     * @return magnetInfosMap 返回全部磁贴信息列表
     */
    public Map<String, MagnetInfo> findAllMagnetInfosMap() {
        // Keyed by id, which is the primary key, so each stored row gives one entry. The HashMap
        // keeps no row order, and an error gives an empty map.
        Map<String, MagnetInfo> magnetInfosMap = new HashMap<String, MagnetInfo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase readDB = magnetOpenHelper.getReadableDatabase();
            cursor = readDB.query(
                    MagnetTables.TABLE_NAME, allColumn, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MagnetInfo magnetInfo = getMagnetByCursor(cursor);
                    if (magnetInfo != null) {
                        magnetInfosMap.put(magnetInfo.getId(), magnetInfo);
                    }
                }
            }
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return magnetInfosMap;
    }

    /**
     * cursor转MagnetInfo
     * 
     * @param cursor
     * @return MagnetInfo
     */
    private MagnetInfo getMagnetByCursor(Cursor cursor) {
        MagnetInfo magnetInfo = new MagnetInfo();
        
        magnetInfo.setId(cursor.getString(0));
        magnetInfo.setNameEn(cursor.getString(1));
        magnetInfo.setNameCn(cursor.getString(2));
        magnetInfo.setType(cursor.getString(3));
        magnetInfo.setAdd(cursor.getString(4));
        magnetInfo.setIconUrl(cursor.getString(5));
        magnetInfo.setPublishDate(cursor.getString(6));
        magnetInfo.setSupportlang(cursor.getString(7));
        magnetInfo.setAttachedAppId(cursor.getString(8));
        magnetInfo.setPositionEn(cursor.getInt(9));
        magnetInfo.setPositionCn(cursor.getInt(10));
        magnetInfo.setStatus(cursor.getString(11));
        magnetInfo.setIsMultiTab(cursor.getString(12));
        magnetInfo.setTabNameEn(cursor.getString(13));
        magnetInfo.setTabNameCn(cursor.getString(14));
        magnetInfo.setDataUrlEn(cursor.getString(15));
        magnetInfo.setDataUrlCn(cursor.getString(16));
        magnetInfo.setDetailParas(cursor.getString(17));
        magnetInfo.setShowFieldMain(cursor.getString(18));
        magnetInfo.setShowFieldItems(cursor.getString(19));
        magnetInfo.setContentShowStyle(cursor.getString(20));
        magnetInfo.setShowLines(cursor.getString(21));
        magnetInfo.setRefreshType(cursor.getString(22));
        magnetInfo.setLinkType(cursor.getString(23));
        magnetInfo.setMatchAppVersion(cursor.getString(24));
        magnetInfo.setPluginViewPara(cursor.getString(25));
        
        return magnetInfo;
    }

    /**
     * 磁贴信息转ContentValues
     * 
     * @param magentInfo
     * @return ContentValues
     */
    private ContentValues getContentValuesByMagnetInfo(MagnetInfo magentInfo) {
        // Only the text fields that are non-empty go into the values. An insert therefore stores
        // NULL for the rest, and an update leaves those columns as they were. For example, an
        // update from a MagnetInfo with an empty status keeps the stored status.
        ContentValues values = new ContentValues();
        
        if (!TextUtils.isEmpty(magentInfo.getId())) {
            values.put(MagnetTables.COLUMN_ID, magentInfo.getId());
        }
        
        if (!TextUtils.isEmpty(magentInfo.getNameEn())) {
            values.put(MagnetTables.COLUMN_NAME_EN, magentInfo.getNameEn());
        }
        
        if (!TextUtils.isEmpty(magentInfo.getNameCn())) {
            values.put(MagnetTables.COLUMN_NAME_CN, magentInfo.getNameCn());
        }
        
        if (!TextUtils.isEmpty(magentInfo.getType())) {
            values.put(MagnetTables.COLUMN_TYPE, magentInfo.getType());
        }
        
        if (!TextUtils.isEmpty(magentInfo.isAdd())) {
            values.put(MagnetTables.COLUMN_IS_ADD, magentInfo.isAdd());
        }
        
        if (!TextUtils.isEmpty(magentInfo.getIconUrl())) {
            values.put(MagnetTables.COLUMN_ICON_URL, magentInfo.getIconUrl());
        }
        
        if (!TextUtils.isEmpty(magentInfo.getPublishDate())) {
            values.put(MagnetTables.COLUMN_PUBLISH_DATE, magentInfo.getPublishDate());
        }
        
        if (!TextUtils.isEmpty(magentInfo.getSupportlang())) {
            values.put(MagnetTables.COLUMN_SUPPORT_LANG, magentInfo.getSupportlang());
        }
        
        if (!TextUtils.isEmpty(magentInfo.getAttachedAppId())) {
            values.put(MagnetTables.COLUMN_ATTACHED_APP_ID, magentInfo.getAttachedAppId());
        }
        // The positions are always written because they are ints, so a MagnetInfo whose positions
        // were never set writes whatever default its getters return on both insert and update.
        values.put(MagnetTables.COLUMN_POSITION_EN, magentInfo.getPositionEn());
        values.put(MagnetTables.COLUMN_POSITION_CN, magentInfo.getPositionCn());
        
        if (!TextUtils.isEmpty(magentInfo.getStatus())) {
            values.put(MagnetTables.COLUMN_STATUS, magentInfo.getStatus());
        }
        
        if (!TextUtils.isEmpty(magentInfo.getIsMultiTab())) {
            values.put(MagnetTables.COLUMN_IS_MULTI_TAB, magentInfo.getIsMultiTab());
        }
        
        if (!TextUtils.isEmpty(magentInfo.getTabNameEn())) {
            values.put(MagnetTables.COLUMN_TAB_NAME_EN, magentInfo.getTabNameEn());
        }
        
        if (!TextUtils.isEmpty(magentInfo.getTabNameCn())) {
            values.put(MagnetTables.COLUMN_TAB_NAME_CN, magentInfo.getTabNameCn());
        }
        
        if (!TextUtils.isEmpty(magentInfo.getDataUrlEn())) {
            values.put(MagnetTables.COLUMN_DATA_URL_EN, magentInfo.getDataUrlEn());
        }
        
        if (!TextUtils.isEmpty(magentInfo.getDataUrlCn())) {
            values.put(MagnetTables.COLUMN_DATA_URL_CN, magentInfo.getDataUrlCn());
        }
        
        if (!TextUtils.isEmpty(magentInfo.getDetailParas())) {
            values.put(MagnetTables.COLUMN_DETAIL_PARAS, magentInfo.getDetailParas());
        }
        
        if (!TextUtils.isEmpty(magentInfo.getShowFieldMain())) {
            values.put(MagnetTables.COLUMN_SHOW_FIELD_MAIN, magentInfo.getShowFieldMain());
        }
        
        if (!TextUtils.isEmpty(magentInfo.getShowFieldItems())) {
            values.put(MagnetTables.COLUMN_SHOW_FIELD_ITEMS, magentInfo.getShowFieldItems());
        }
        
        if (!TextUtils.isEmpty(magentInfo.getContentShowStyle())) {
            values.put(MagnetTables.COLUMN_CONTENT_SHOW_STYLE, magentInfo.getContentShowStyle());
        }
        
        if (!TextUtils.isEmpty(magentInfo.getShowLines())) {
            values.put(MagnetTables.COLUMN_SHOW_LINES, magentInfo.getShowLines());
        }
        
        if (!TextUtils.isEmpty(magentInfo.getRefreshType())) {
            values.put(MagnetTables.COLUMN_REFRESH_TYPE, magentInfo.getRefreshType());
        }

        if (!TextUtils.isEmpty(magentInfo.getLinkType())) {
            values.put(MagnetTables.COLUMN_LINK_TYPE, magentInfo.getLinkType());
        }
        
        if (!TextUtils.isEmpty(magentInfo.getMatchAppVersion())) {
            values.put(MagnetTables.COLUMN_MATCH_APP_VERSION, magentInfo.getMatchAppVersion());
        }
        
        if (!TextUtils.isEmpty(magentInfo.getPluginViewPara())) {
            values.put(MagnetTables.COLUMN_PLUGIN_VIEW_PARA, magentInfo.getPluginViewPara());
        }
        
        return values;
    }
    
    /**
     * 关闭数据库
     */
    public void colseDB() {
        magnetOpenHelper.close();
    }
}
