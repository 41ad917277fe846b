/*
 * Reads and writes the all-areas table behind BusProvider.ALL_AREA_CONTENT_URI, one row per work
 * area keyed by a unique areaId. getContentValues flattens each WorkArea into a few columns plus
 * its full JSON, and bulkInsert stores a whole list at once. Reads come back as a single WorkArea,
 * a raw Cursor or a CursorLoader. A single shared instance is built lazily on the application
 * context. CurAreaDao falls back to getBanTianArea when no current area is stored.
 */
package huawei.w3.localapp.hwbus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.base.App;
import huawei.w3.localapp.hwbus.db.BaseDao;
import huawei.w3.localapp.hwbus.db.BusProvider;
import huawei.w3.common.Column;
import huawei.w3.common.SQLiteTable;
import huawei.w3.localapp.hwbus.utils.Utils;
import huawei.w3.localapp.hwbus.vo.WorkArea;

import java.util.ArrayList;
import java.util.List;

public class AllAreaDao extends BaseDao {

    private static AllAreaDao dao;

    private AllAreaDao(Context context) {
        super(context);
    }

    public static AllAreaDao get() {
        if (dao == null)
            dao = new AllAreaDao(App.getAppContext());

        return dao;
    }

    @Override
    protected Uri getContentUri() {
        return BusProvider.ALL_AREA_CONTENT_URI;
    }

    /**
     * areaId, cityNameCn and cityNameEn are the columns the queries below filter or sort on, while
     * the JSON column holds the whole object.
     */
    private ContentValues getContentValues(WorkArea workArea) {
        ContentValues values = new ContentValues();
        values.put(AllArea.AREA_ID, workArea.getAreaId());
        values.put(AllArea.CITY_AREA_NAME, workArea.getCityAreaName());
        values.put(AllArea.CITY_NAME_EN, workArea.getCityNameEn());
        values.put(AllArea.CITY_NAME_CN, workArea.getCityNameCn());
        values.put(AllArea.JSON, workArea.toJson());

        return values;
    }

    /**
     * Converts every WorkArea first, then hands one array to the inherited bulkInsert and returns
     * its count; an empty list yields a zero-length array.
     */
    public int bulkInsert(List<WorkArea> workAreas) {
        ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
        for (WorkArea workArea : workAreas) {
            ContentValues values = getContentValues(workArea);
            contentValues.add(values);
        }

        ContentValues[] valueArray = new ContentValues[contentValues.size()];

        return bulkInsert(contentValues.toArray(valueArray));

    }

    /**
     * Returns null when the row is missing or the query throws; the finally block closes the
     * cursor on every path, so only the parsed WorkArea leaves the method.
     */
    public WorkArea getBanTianArea() {
        WorkArea workArea = null;
        Cursor cursor = null;
        try {
            // 158 is the areaId of the Bantian work area
            cursor = query(null, AllArea.AREA_ID + "=?", new String[]{String.valueOf(158)}, null);
            if (cursor != null && cursor.moveToFirst())
                workArea = WorkArea.fromCursor(cursor);

        } catch (Exception e) {
            LogTools.d("GetBanTianArea error");
        } finally {
            Utils.closeCursor(cursor);
        }

        return workArea;
    }

    /**
     * Matches the Chinese city name exactly and returns the open cursor, so the caller owns it and
     * must close it; null comes back if the query throws.
     */
    public Cursor getGpsArea(String cityNameCn) {
        Cursor cursor = null;
        try {
            cursor = query(null, AllArea.CITY_NAME_CN + "=?", new String[]{cityNameCn}, null);
        } catch (Exception e) {
            LogTools.d("GetGpsArea error");
        }

        return cursor;
    }

    /**
     * The same ownership rule as getGpsArea applies; rows are ordered by English city name, A to
     * Z.
     */
    public Cursor getAllArea() {
        Cursor cursor = null;
        try {
            cursor = query(null, null, null, AllArea.CITY_NAME_EN + " ASC");
        } catch (Exception e) {
            LogTools.d("GetBanTianArea error");
        }

        return cursor;
    }

    /**
     * Builds a loader over the same URI and order as getAllArea; the loader, not the caller, runs
     * the query and manages the cursor.
     */
    public CursorLoader getAllAreaCursorLoader() {
        return new CursorLoader(getContext(), getContentUri(), null, null, null,
                AllArea.CITY_NAME_EN + " ASC");
    }

    /**
     * _ID comes from BaseColumns, and UNIQUE on areaId allows at most one row per area, e.g. two
     * WorkAreas with areaId 158 cannot both be stored.
     */
    public static final class AllArea implements BaseColumns {

        private AllArea() {
        }

        public static final String TABLE_NAME = "ALL_AREA";

        public static final String AREA_ID = "areaId";
        public static final String CITY_AREA_NAME = "cityAreaName";
        public static final String CITY_NAME_CN = "cityNameCn";
        public static final String CITY_NAME_EN = "cityNameEn";
        public static final String JSON = "json";

        public static final SQLiteTable TABLE = new SQLiteTable(TABLE_NAME).addColumn(
                AllArea.AREA_ID, Column.Constraint.UNIQUE, Column.DataType.INTEGER).addColumn(
                AllArea.CITY_AREA_NAME, Column.DataType.TEXT).addColumn(AllArea.CITY_NAME_CN,
                Column.DataType.TEXT).addColumn(AllArea.CITY_NAME_EN, Column.DataType.TEXT)
                .addColumn(AllArea.JSON, Column.DataType.TEXT);
    }
}
