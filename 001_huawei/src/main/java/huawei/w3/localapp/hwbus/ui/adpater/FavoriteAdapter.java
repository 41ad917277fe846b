/*
 * Cursor adapter for saved bus lines. Each row is read into a BusLine through getItem and shows
 * the line name, the start and destination filled into a shared format string, and the start time.
 * Rows are inflated once and reuse their Holder.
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
import huawei.w3.localapp.hwbus.vo.BusLine;

public class FavoriteAdapter extends CursorAdapter {

    private String formatStr2;

    public FavoriteAdapter(Context context) {
        super(context, null, false);
        // Read once; it expects two arguments, start address then destination.
        formatStr2 = context.getString(R.string.hwbus_start_end_station);
    }

    @Override
    public BusLine getItem(int position) {
        // Repositions the adapter's own cursor and builds the BusLine from its current row.
        mCursor.moveToPosition(position);
        return BusLine.fromCursor(mCursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // inflate a new view and setup the view holder for future use
        View v = LayoutInflater.from(context).inflate(R.layout.hwbus_path_line_item, null);
        Holder holder = new Holder();
        holder.lineName = (TextView) v.findViewById(R.id.tv_line_name);
        holder.startSite = (TextView) v.findViewById(R.id.tv_start_station);
        holder.startTime = (TextView) v.findViewById(R.id.tv_start_time);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Holder holder = (Holder) view.getTag();

        // Goes through getItem with the cursor's own position, so it reads the adapter's cursor
        // rather than the one passed in.
        BusLine busLine = getItem(cursor.getPosition());
        holder.lineName.setText(busLine.getLineName());
        holder.startSite.setText(String.format(formatStr2, busLine.getStartAddress(), busLine.getDestination()));
        holder.startTime.setText(busLine.getStartTime());
    }

    private static class Holder {
        TextView lineName;

        TextView startSite;

        TextView startTime;

    }
}
