/*
 * Array adapter for bus lines. Each row shows the line name, a route text and the start time. The
 * route text depends on curStopName: with none it is the plain start-end format; if it equals an
 * endpoint, that endpoint is coloured; otherwise a three-part format is used with the current stop
 * coloured. setCurStopName has to be called before rows are bound.
 */
package huawei.w3.localapp.hwbus.ui.adpater;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.vo.BusLine;

public class PathLineAdapter extends ArrayAdapter<BusLine> {

    /**
     * Colour applied to the highlighted stop inside the route text.
     */
    private int color_2;
    private String formatStr3;
    private String formatStr2;
    private String curStopName;

    public PathLineAdapter(Context context) {
        super(context, 0);
        Resources res = getContext().getResources();
        color_2 = res.getColor(R.color.hwbus_path_staticn_color);
        formatStr3 = res.getString(R.string.hwbus_path_station);
        formatStr2 = res.getString(R.string.hwbus_start_end_station);

    }

    public void setCurStopName(String curStopName) {
        this.curStopName = curStopName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when none is recycled; otherwise its ViewHolder is reused.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.hwbus_path_line_item, null);

            holder = new ViewHolder();
            holder.busName = (TextView) convertView.findViewById(R.id.tv_line_name);
            holder.startSite = (TextView) convertView.findViewById(R.id.tv_start_station);
            holder.startTime = (TextView) convertView.findViewById(R.id.tv_start_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BusLine busLine = getItem(position);
        holder.busName.setText(busLine.getLineName());
        String startAdr = busLine.getStartAddress();
        String endAdr = busLine.getDestination();

        if (TextUtils.isEmpty(curStopName)) {
            String line = String.format(formatStr2, startAdr, endAdr);
            holder.startSite.setText(line);
        } else if (curStopName.equals(startAdr) || curStopName.equals(endAdr)) {
            holder.startSite.setText(formString2(formatStr2, startAdr, endAdr));
        } else {
            holder.startSite.setText(formString(formatStr3, startAdr, endAdr));

        }
        holder.startTime.setText(busLine.getStartTime());

        return convertView;
    }

    /**
     * The offsets assume the format begins with the start address, followed by one separator
     * character and then the destination. For example, with start "AB" and destination "CDE", a
     * current stop equal to the destination colours characters 3 to 6.
     */
    private CharSequence formString2(String formatStr2, String startAdr, String endAdr) {
        String temp = String.format(formatStr2, startAdr, endAdr);
        int start = 0;
        int end = 0;
        if (curStopName.equals(startAdr)) {
            start = 0;
            end = startAdr.length();
        } else {
            start = startAdr.length() + 1;
            end = start + endAdr.length();
        }
        SpannableString ss = new SpannableString(temp);
        ss.setSpan(new ForegroundColorSpan(color_2), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private SpannableString formString(String line, String startStaione, String endStation) {
        String temp = String.format(line, startStaione, curStopName, endStation);
        // The offsets assume two characters before the current stop after the start station. With
        // start "AB" and stop "XYZ", start is 4 and end is 9; an empty start gives start 2.
        int start = TextUtils.isEmpty(startStaione) ? 2 : startStaione.length() + 2;
        int i = start + curStopName.length() + 2;
        // With an empty end station the span covers only the two characters after start.
        int end = TextUtils.isEmpty(endStation) ? start + 2 : start + curStopName.length() + 2;
        SpannableString ss = new SpannableString(temp);
        ss.setSpan(new ForegroundColorSpan(color_2), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    static class ViewHolder {
        private TextView busName;
        
        private TextView startSite;
        
        private TextView startTime;
    }
}
