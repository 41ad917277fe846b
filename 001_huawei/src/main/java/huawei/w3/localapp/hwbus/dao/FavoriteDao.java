/*
 * Stores favourite bus lines in the table behind BusProvider.FAVORITE_CONTENT_URI, one row per
 * unique lineId. Each row holds a few display columns, a save time and the full line as JSON.
 * isFavorite, addFavorite and removeFavorite each turn the provider call into a boolean, mapping
 * null results and caught exceptions to false after logging. Readers use getFavoriteCursorLoader,
 * which lists the newest save first. A single lazily built instance uses the application context.
 */
package huawei.w3.localapp.hwbus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.base.App;
import huawei.w3.localapp.hwbus.db.BaseDao;
import huawei.w3.localapp.hwbus.db.BusProvider;
import huawei.w3.common.Column;
import huawei.w3.common.SQLiteTable;
import huawei.w3.localapp.hwbus.utils.Utils;
import huawei.w3.localapp.hwbus.vo.BusLine;

public class FavoriteDao extends BaseDao {

    private static FavoriteDao dao;

    private FavoriteDao(Context context) {
        super(context);
    }

    public static FavoriteDao get() {
        if (dao == null)
            dao = new FavoriteDao(App.getAppContext());

        return dao;
    }

    @Override
    protected Uri getContentUri() {
        return BusProvider.FAVORITE_CONTENT_URI;
    }

    /**
     * SAVE_TIME is stamped with System.currentTimeMillis() when the values are built, and it is
     * the column the loader sorts on; getStartAddress and getDestination fill the start and end
     * columns.
     */
    private ContentValues getContentValues(BusLine busLine) {
        ContentValues values = new ContentValues();
        values.put(Favorite.LINE_ID, busLine.getLineId());
        values.put(Favorite.LINE_NAME, busLine.getLineName());
        values.put(Favorite.START_ADD, busLine.getStartAddress());
        values.put(Favorite.END_ADDR, busLine.getDestination());
        values.put(Favorite.START_TIME, busLine.getStartTime());
        values.put(Favorite.SAVE_TIME, System.currentTimeMillis());
        values.put(Favorite.JSON, busLine.toJson());

        return values;
    }

    /**
     * Counts matching rows rather than reading them. A null cursor, zero rows or an exception give
     * false, and one or more rows give true; the finally block closes the cursor even on the early
     * returns.
     */
    public boolean isFavorite(int lineId) {
        Cursor cursor = null;
        try {
            cursor = query(null, Favorite.LINE_ID + "=?", new String[]{String.valueOf(lineId)},
                    null);
            if (cursor == null) {
                return false;
            } else if (cursor.getCount() <= 0) {
                return false;
            }

        } catch (Exception e) {
            LogTools.d("isFavorite error");
            return false;
        } finally {
            Utils.closeCursor(cursor);
        }

        return true;
    }

    public boolean addFavorite(BusLine busLine) {
        boolean flag = false;
        Uri uri = null;
        try {
            // Success is read from the returned row Uri, whose last segment must parse as a
            // positive number. For example, a Uri ending in /12 gives true, while a null Uri, an
            // empty segment or a non-numeric segment gives false, because its
            // NumberFormatException is caught.
            uri = insert(getContentValues(busLine));
            if (uri != null) {
                String lastpath = uri.getLastPathSegment();
                flag = !TextUtils.isEmpty(lastpath) && (Long.valueOf(lastpath) > 0);
            }
        } catch (Exception e) {
            LogTools.d("AddFavorite error");
        }
        return flag;
    }

    /**
     * The initial true is always overwritten: deleting no rows, e.g. for a lineId never saved,
     * gives false, as does an exception.
     */
    public boolean removeFavorite(int lineId) {
        boolean flag = true;
        try {
            int count = delete(getContentUri(), Favorite.LINE_ID + "=?", new String[]{String.valueOf(lineId)});
            flag = (count > 0);
        } catch (Exception e) {
            LogTools.d("RemoveFavorite error");
            flag = false;
        }

        return flag;
    }

    /**
     * Rows come newest first by SAVE_TIME; the loader runs the query and owns the cursor.
     */
    public CursorLoader getFavoriteCursorLoader() {
        return new CursorLoader(getContext(), getContentUri(), null, null, null,
                Favorite.SAVE_TIME + " DESC");
    }

    public static final class Favorite implements BaseColumns {
        private Favorite() {
        }

        public static final String TABLE_NAME = "FAVORITE";
        public static final String LINE_ID = "lineId";
        public static final String LINE_NAME = "lineName";
        public static final String START_ADD = "startAdd";
        public static final String END_ADDR = "endAddr";
        public static final String START_TIME = "startTime";
        public static final String SAVE_TIME = "saveTime";
        public static final String JSON = "json";

        /**
         * UNIQUE on lineId keeps at most one favourite per line.
         */
        public static final SQLiteTable TABLE = new SQLiteTable(TABLE_NAME).addColumn(
                Favorite.LINE_ID, Column.Constraint.UNIQUE, Column.DataType.INTEGER).addColumn(
                Favorite.LINE_NAME, Column.DataType.TEXT).addColumn(Favorite.START_ADD,
                Column.DataType.TEXT).addColumn(Favorite.END_ADDR, Column.DataType.TEXT).addColumn(
                Favorite.START_TIME, Column.DataType.TEXT).addColumn(Favorite.SAVE_TIME,
                Column.DataType.TEXT).addColumn(Favorite.JSON, Column.DataType.TEXT);
    }
}
