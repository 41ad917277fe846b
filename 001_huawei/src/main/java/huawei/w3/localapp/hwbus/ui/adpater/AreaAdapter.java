/*
 * Cursor-backed adapter for a work-area picker list with two sections: the first gpsCount rows are
 * GPS-based areas and the remaining rows are all areas. bindView resets each row and then adds
 * section headers by position. setGpsAreaCount and setCityName therefore need to run before rows
 * are bound. The checked state comes from the ListView passed in, and every header and extra city
 * row swallows touches through onTouch.
 */
package huawei.w3.localapp.hwbus.ui.adpater;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.base.App;
import huawei.w3.localapp.hwbus.vo.WorkArea;

public class AreaAdapter extends CursorAdapter implements View.OnTouchListener {

    private ListView mListView;

    /**
     * Number of GPS-based rows at the top of the cursor; 0 switches bindView to the no-GPS layout.
     */
    public int gpsCount;

    private String cityName;

    private static class Holder {
        TextView tvTitle;

        CheckedTextView tvCityArea;

        TextView tvTitle1;

        CheckedTextView tvCityArea1;
    }

    public AreaAdapter(Context context, ListView listView) {
        // Starts without a cursor; the city name is read from App once, at construction.
        super(context, null, false);
        mListView = listView;
        cityName = App.getCityName();
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
    }

    @Override
    public WorkArea getItem(int position) {
        // Moves the shared cursor, so callers holding a cursor position must not rely on it
        // afterwards.
        mCursor.moveToPosition(position);
        return WorkArea.fromCursor(mCursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // inflate a new view and setup the view holder for future use
        View v = LayoutInflater.from(context).inflate(R.layout.hwbus_area_pop_itemview, null);
        Holder holder = new Holder();
        holder.tvTitle = (TextView) v.findViewById(R.id.tv_title);
        holder.tvCityArea = (CheckedTextView) v.findViewById(R.id.ctv_city_area);
        holder.tvTitle1 = (TextView) v.findViewById(R.id.tv_title1);
        holder.tvCityArea1 = (CheckedTextView) v.findViewById(R.id.ctv_city_area1);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Holder holder = (Holder) view.getTag();
        int position = cursor.getPosition();
        // Rows are recycled, so every optional view is hidden and cleared before headers are
        // chosen again.
        holder.tvTitle.setVisibility(View.GONE);
        holder.tvTitle1.setVisibility(View.GONE);
        holder.tvCityArea.setVisibility(View.GONE);
        holder.tvCityArea.setBackgroundColor(Color.TRANSPARENT);
        holder.tvCityArea.setOnTouchListener(this);
        holder.tvTitle.setOnTouchListener(this);
        holder.tvTitle1.setOnTouchListener(this);
        
        // With no GPS rows, row 0 gets the GPS header, a city row with a fixed suffix and the
        // all-areas header, all above its own area.
        if(gpsCount == 0) {
            if(position == 0) {
                holder.tvTitle.setText(R.string.hwbus_gps_workarea);
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvCityArea.setText(cityName + "-(无班车信息)");
                holder.tvCityArea.setVisibility(View.VISIBLE);
                holder.tvTitle1.setText(R.string.hwbus_all_workarea);
                holder.tvTitle1.setVisibility(View.VISIBLE);
            }
        } else {
            // For example, with gpsCount 2, row 0 gets the GPS header, row 2 gets the all-areas
            // header, and rows 1 and 3 onward have none.
            if (position == 0) {
                holder.tvTitle.setText(R.string.hwbus_gps_workarea);
                holder.tvTitle.setVisibility(View.VISIBLE);
            } else if (position == gpsCount) {
                holder.tvTitle.setText(R.string.hwbus_all_workarea);
                holder.tvTitle.setVisibility(View.VISIBLE);
            }
        }
        // Mirrors the ListView's checked state so the check survives recycling.
        holder.tvCityArea1.setChecked(mListView.isItemChecked(position));
        holder.tvCityArea1.setText(cursor.getString(cursor.getColumnIndex("cityAreaName")));
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setGpsAreaCount(int count) {
        this.gpsCount = count;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming touches stops taps on headers and the city row from selecting the list item
        // underneath.
        return true;
    }

}
