/*
 * Keeps the current work area as a single row in the table behind
 * BusProvider.CUR_AREA_CONTENT_URI, together with three integer columns. setCurArea replaces
 * whatever is stored. getCurArea reads the newest row and falls back to the area with id 158 from
 * AllAreaDao when the table is empty. The instance is a lazily built singleton on the application
 * context.
 */
package huawei.w3.localapp.hwbus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.base.App;
import huawei.w3.localapp.hwbus.db.BaseDao;
import huawei.w3.localapp.hwbus.db.BusProvider;
import huawei.w3.common.Column;
import huawei.w3.common.SQLiteTable;
import huawei.w3.localapp.hwbus.utils.Utils;
import huawei.w3.localapp.hwbus.vo.WorkArea;

public class CurAreaDao extends BaseDao {

    private static CurAreaDao dao;

    private CurAreaDao(Context context) {
        super(context);
    }

    public static CurAreaDao get() {
        if (dao == null)
            dao = new CurAreaDao(App.getAppContext());

        return dao;
    }

    @Override
    protected Uri getContentUri() {
        return BusProvider.CUR_AREA_CONTENT_URI;
    }

    private ContentValues getContentValues(WorkArea workArea) {
        ContentValues values = new ContentValues();
        values.put(CurArea.FIRSTPOS, workArea.getFirstPos());
        values.put(CurArea.FIRSTTOP, workArea.getFirstTop());
        values.put(CurArea.CHECKEDPOS, workArea.getCheckedPos());
        values.put(CurArea.JSON, workArea.toJson());

        return values;
    }

    /**
     * Deletes every row before inserting, so at most one row survives. If the insert throws after
     * the delete, the table is left empty, null is returned, and getCurArea falls back.
     */
    public Uri setCurArea(WorkArea workArea) {
        Uri uri = null;
        try {
            int delete = delete(getContentUri(), null, null);
            uri = insert(getContentValues(workArea));
            LogTools.d("Delete curArea " + delete + ", insert " + uri + "done");
        } catch (Exception e) {
            LogTools.d("SetCurArea error");
        }
        return uri;
    }

    public WorkArea getCurArea() {
        WorkArea workArea = null;
        Cursor cursor = null;
        try {
            // Ordering by _ID descending picks the most recently inserted row if more than one
            // exists.
            cursor = query(null, null, null, BaseColumns._ID + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                workArea = WorkArea.fromCursor(cursor);
            } else {
                // This fallback is itself null when the all-areas table has no row for id 158, so
                // callers must handle a null result.
                workArea = AllAreaDao.get().getBanTianArea();
            }
        } catch (Exception e) {
            LogTools.d("GetCurArea error");
        } finally {
            Utils.closeCursor(cursor);
        }

        return workArea;
    }

    /**
     * firstPos, firstTop, checkedPos and the JSON are the only columns stored; the area's other
     * fields live inside the JSON.
     */
    public static final class CurArea implements BaseColumns {
        private CurArea() {
        }

        public static final String TABLE_NAME = "CUR_AREA";

        public static final String FIRSTPOS = "firstPos";
        public static final String FIRSTTOP = "firstTop";
        public static final String CHECKEDPOS = "checkedPos";
        public static final String JSON = "json";

        public static final SQLiteTable TABLE = new SQLiteTable(TABLE_NAME).addColumn(
                CurArea.FIRSTPOS,
                Column.DataType.INTEGER)
                .addColumn(CurArea.FIRSTTOP,
                        Column.DataType.INTEGER)
                .addColumn(CurArea.CHECKEDPOS, Column.DataType.INTEGER).addColumn(
                        CurArea.JSON, Column.DataType.TEXT);
    }
}
