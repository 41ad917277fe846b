/*
 * Records search keywords in the table behind BusProvider.SEARCH_HISTORY_CONTENT_URI and exposes
 * the most recent ones through a CursorLoader. addHistory acts as an upsert on the keyword text:
 * an existing row is refreshed with a new save time, and otherwise a row is inserted. This keeps
 * one row per keyword even though the schema has no unique constraint. clearHistory empties the
 * table. A single lazily built instance uses the application context.
 */
package huawei.w3.localapp.hwbus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.base.App;
import huawei.w3.localapp.hwbus.common.Constant;
import huawei.w3.localapp.hwbus.db.BaseDao;
import huawei.w3.localapp.hwbus.db.BusProvider;
import huawei.w3.common.Column;
import huawei.w3.common.SQLiteTable;
import huawei.w3.localapp.hwbus.vo.SearchVo;

public class SearchHistoryDao extends BaseDao {

    private static SearchHistoryDao dao;

    private SearchHistoryDao(Context context) {
        super(context);
    }

    public static SearchHistoryDao get() {
        if (dao == null)
            dao = new SearchHistoryDao(App.getAppContext());

        return dao;
    }

    @Override
    protected Uri getContentUri() {
        return BusProvider.SEARCH_HISTORY_CONTENT_URI;
    }

    private ContentValues getContentValues(SearchVo searchVo) {
        ContentValues values = new ContentValues();
        values.put(SearchHistory.KEYWORD, searchVo.getKeyword());
        values.put(SearchHistory.KEYWORD_TYPE, searchVo.getKeywordType());
        values.put(SearchHistory.SAVE_TIME, System.currentTimeMillis());
        values.put(SearchHistory.JSON, searchVo.toJson());

        return values;

    }

    /**
     * Unlike the other write methods here, nothing is caught, so a provider exception reaches the
     * caller. Only the keyword is matched, so a repeated keyword with a different keywordType
     * overwrites the stored type rather than adding a second row.
     */
    public boolean addHistory(SearchVo searchVo) {
        boolean flag = true;
        // 先修改关键字，如果不存在，则插入
        int count = update(getContentValues(searchVo), SearchHistory.KEYWORD + "=?", new String[]{
                searchVo.getKeyword()});
        if (count <= 0) {
            Uri uri = insert(getContentValues(searchVo));
            if (uri != null) {
                String lastpath = uri.getLastPathSegment();
                // After an insert, the same positive-row-id test as FavoriteDao.addFavorite
                // decides success; a successful update leaves flag true.
                flag = !TextUtils.isEmpty(lastpath) && (Long.valueOf(lastpath) > 0);
            } else {
                flag = false;
            }
        }

        return flag;
    }

    public boolean clearHistory() {
        boolean flag = false;
        try {
            // Returns false both on an exception and when the table was already empty, since zero
            // deleted rows counts as failure.
            int count = delete(getContentUri(), null, null);
            flag = count > 0;
        } catch (Exception e) {
            LogTools.d("clearHistory error");
        }
        return flag;
    }

    public CursorLoader getSearchHistoryCursorLoader() {
        return new CursorLoader(getContext(), getContentUri(), null, null, null,
                SearchHistory.SAVE_TIME + " DESC LIMIT " + Constant.MAX_HISTORY_NUM);
    }

    public static final class SearchHistory implements BaseColumns {
        private SearchHistory() {
        }

        public static final String TABLE_NAME = "SEARCHHISTORY";
        public static final String KEYWORD = "keyword";
        public static final String KEYWORD_TYPE = "keywordType";
        public static final String SAVE_TIME = "saveTime";
        public static final String JSON = "json";

        public static final SQLiteTable TABLE = new SQLiteTable(TABLE_NAME).addColumn(
                SearchHistory.KEYWORD, Column.DataType.TEXT).addColumn(SearchHistory.KEYWORD_TYPE,
                Column.DataType.TEXT).addColumn(SearchHistory.SAVE_TIME, Column.DataType.TEXT)
                .addColumn(SearchHistory.JSON, Column.DataType.TEXT);
    }
}
