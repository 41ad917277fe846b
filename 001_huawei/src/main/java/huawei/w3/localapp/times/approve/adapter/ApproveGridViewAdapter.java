/*
 * Supplies the cells of a grid that shows one week of working hours followed by a total cell. The
 * hour values come from a map keyed by cell position. Each cell shows a weekday label from the
 * Week enum, a date counted forward from the start date, and the hours. The last position shows a
 * total label in place of a date. Cells are recycled through a ViewHolder kept in the view tag.
 */
package huawei.w3.localapp.times.approve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.DisplayUtils;

import huawei.w3.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

/**
 * 工时审批项目工时GridView
 */
public class ApproveGridViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Keys are cell positions from 0, and getCount is the map size, so the keys are expected to
     * run from 0 to size-1; a missing key makes getItem return null and the cell print "null".
     */
    private Map<Integer, Double> dataMap;
    /**
     * Date of the cell at position 0; the cell at position n shows this date plus n days.
     */
    private Date startDate;

    public ApproveGridViewAdapter(Context context, Map<Integer, Double> dataMap, Date startDate, double[] dayWorkingHours) {
        super();
        this.mContext = context;
        this.dataMap = dataMap;
        this.startDate = startDate;
    }

    @Override
    public int getCount() {
        return dataMap.size();
    }

    @Override
    public Object getItem(int position) {
        return dataMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout params are set explicitly on the next lines
            // to fill the width at a fixed 60dp height.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.times_batchapprove_timecard_activity_discription_workingtime_gridview_item, null);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mContext, 60.0F));
            convertView.setLayoutParams(param);
            holder = new ViewHolder();
            holder.cellBackground = (LinearLayout) convertView.findViewById(R.id.cell_background);
            holder.dayOfWeek = (TextView) convertView.findViewById(R.id.id_day_of_week);
            holder.date = (TextView) convertView.findViewById(R.id.id_date);
            holder.workingHour = (TextView) convertView.findViewById(R.id.id_working_hour);

            int resid = R.color.times_batchapprove_option_item_normal_color;
            holder.cellBackground.setBackgroundResource(resid);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The Double is printed as Java renders it, so 8.0 shows as "8.0" and 7.5 as "7.5".
        String workingHourStr = String.valueOf(dataMap.get(position));
        // Positions 0 to 6 map to Mon to Sun and 7 maps to an empty label; any higher position
        // yields null.
        String dayOfWeek = Week.getDayOfWeek(position);
        // 设置星期
        holder.dayOfWeek.setText(dayOfWeek);

        // 设置日期
        Calendar c = new GregorianCalendar();
        // A new Calendar is built on every call because getDate adds days to it in place, and a
        // shared one would keep adding up.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setTime(startDate);
        // For example, with a start date of March 4 and position 2 the text is "(3.6)"; the last
        // position shows the total string instead.
        holder.date.setText(position == getCount() - 1 ? mContext.getResources().getString(R.string.timescard_working_txt_total) : "(" + getDate(c, position) + ")");

        // 设置工时数
        holder.workingHour.setText(workingHourStr);
        // Position 7 is the TOTAL slot of Week, so it gets its own text color.
        if (position == 7) {
            holder.workingHour.setTextColor(mContext.getResources().getColor(R.color.timescard_time_color));
        } else {
            holder.workingHour.setTextColor(mContext.getResources().getColor(R.color.timescard_project_color));
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout cellBackground;
        TextView dayOfWeek;
        TextView date;
        TextView workingHour;
        TextView dayWorkingHour;
    }

    /**
     * Moves c forward by add days and formats it as month.day without zero padding, so January 5
     * becomes "1.5"; the caller's Calendar is changed.
     */
    private String getDate(Calendar c, int add) {
        c.add(Calendar.DATE, add);
        SimpleDateFormat formatter = new SimpleDateFormat("M.d", Locale.getDefault());
        String date = formatter.format(c.getTime());
        return date;
    }

    /**
     * Maps a cell index to a short weekday label; TOTAL at index 7 has an empty label.
     */
    private enum Week {
        MON("Mon", 0), TUE("Tue", 1), WED("Wed", 2), THU("Thu", 3), FRI("Fri", 4), SAT(
                "Sat", 5), SUN("Sun", 6), TOTAL("", 7);
        private String day;
        private int index;

        Week(String day, int index) {
            this.day = day;
            this.index = index;
        }

        /**
         * Scans every constant for a matching index and returns null when none matches.
         */
        public static String getDayOfWeek(int index) {
            String date = null;
            for (Week w : Week.values()) {
                if (w.index == index) {
                    date = w.day;
                    break;
                }
            }
            return date;
        }
    }

    /**
     * Returns the map held by the adapter, so changes made through it show on the next redraw.
     */
    public Map<Integer, Double> getDataMap() {
        return dataMap;
    }
}
