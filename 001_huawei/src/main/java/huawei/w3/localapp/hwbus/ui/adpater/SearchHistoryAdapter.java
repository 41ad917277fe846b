/*
 * Lists search history rows from a cursor supplied later, e.g. through changeCursor or swapCursor,
 * showing each row's keyword column.
 */
package huawei.w3.localapp.hwbus.ui.adpater;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.vo.SearchVo;

/**
 * 搜索历史列表，一行一个 SearchVo 的关键字
 */
public class SearchHistoryAdapter extends CursorAdapter {

    public SearchHistoryAdapter(Context context) {
        // Starts with no cursor and with autoRequery off; rows appear once a cursor is swapped in.
        super(context, null, false);
    }

    @Override
    public SearchVo getItem(int position) {
        // This moves the shared cursor to the given position.
        mCursor.moveToPosition(position);
        // Returns a new SearchVo built from the row instead of the Cursor itself, and leaves the
        // cursor on that position.
        return SearchVo.fromCursor(mCursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View v = LayoutInflater.from(context).inflate(R.layout.hwbus_search_item, null);
        // The keyword TextView is kept as the tag so bindView skips findViewById.
        v.setTag(v.findViewById(R.id.tv_searchResult));
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView tvResult = (TextView) view.getTag();
        tvResult.setText(cursor.getString(cursor.getColumnIndex("keyword")));
    }
}
