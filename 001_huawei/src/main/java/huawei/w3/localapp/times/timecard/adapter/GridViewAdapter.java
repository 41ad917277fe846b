/*
 * Turns a map of hours keyed by grid position into cells that show a weekday label, a date or
 * total label, and hours. getView reuses recycled cells through a ViewHolder kept in the view tag.
 * It derives each cell's date by adding the position in days to startDate. Position 7 gets
 * separate colouring and hides the per-day fields, while other positions read dayWorkingHours at
 * their own index.
 */
package huawei.w3.localapp.times.timecard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.mjet.utility.DisplayUtils;

import huawei.w3.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

public class GridViewAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Keys are grid positions. getCount is the map's size, and getItem and getView look values up
     * by position, so a missing key shows as the text "null".
     */
    private Map<Integer, Double> dataMap;
    private Date startDate;
    /**
     * Read at the cell's own position for every cell except position 7, so it must be longer than
     * the largest such position.
     */
    private double[] dayWorkingHours;

    public GridViewAdapter(Context c, Map<Integer, Double> data, Date startDate,
            double[] dayWorkingHours) {
        mContext = c;
        dataMap = data;
        this.startDate = startDate;
        this.dayWorkingHours = dayWorkingHours;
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
        // A new cell is inflated only when there is no recycled view; its finders run once and the
        // holder is cached in the tag.
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(mContext).inflate(
                            R.layout.times_timecard_activity_discription_workingtime_gridview_item,
                            null);
            AbsListView.LayoutParams param =
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils
                            .dip2px(mContext, 60f));
            convertView.setLayoutParams(param);
            holder = new ViewHolder();
            holder.dayOfWeek = (TextView)convertView.findViewById(R.id.id_day_of_week);
            holder.date = (TextView)convertView.findViewById(R.id.id_date);
            holder.workingHour = (TextView)convertView.findViewById(R.id.id_working_hour);
            holder.dayWorkingHour = (TextView)convertView.findViewById(R.id.id_day_working_hour);
            holder.usedWorkHourTipTextView = (TextView)convertView.findViewById(R.id.used_work_hour_tip_text_view);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        String workingHour = String.valueOf(dataMap.get(position));
        holder.dayOfWeek.setText(Week.getDayOfWeek(position));

        // Built fresh on each call because getDate moves it with add. Reusing one would stack
        // offsets across cells. With startDate 3.2 and position 2, the cell shows (3.4).
        Calendar calendar = new GregorianCalendar();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(startDate);
        // The last position shows the total string in place of a date.
        holder.date
                .setText(position == getCount() - 1 ? mContext.getResources().getString(
                        R.string.timescard_working_txt_total) : "(" + getDate(calendar, position)
                        + ")");
        holder.workingHour.setText(workingHour);

        // Both branches set colour and visibility, because a recycled cell may still carry the
        // other branch's settings.
        if (position == 7) {
            holder.workingHour.setTextColor(mContext.getResources().getColor(
                    R.color.timescard_time_color));
            holder.dayWorkingHour.setVisibility(View.GONE);
            holder.usedWorkHourTipTextView.setVisibility(View.GONE);
        }
        else {
            holder.workingHour.setTextColor(mContext.getResources().getColor(
                    R.color.timescard_project_color));
            holder.dayWorkingHour.setText(String.valueOf(dayWorkingHours[position]));
            holder.dayWorkingHour.setVisibility(View.VISIBLE);
            holder.usedWorkHourTipTextView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    // 起始日期加上偏移天数，格式化为 M.d
    private String getDate(Calendar calendar, int positon) {
        // This changes the calendar passed in, so each caller has to supply a fresh one.
        calendar.add(Calendar.DATE, positon);
        SimpleDateFormat dateFormat = new SimpleDateFormat("M.d", Locale.getDefault());
        return dateFormat.format(calendar.getTime());
    }

    public Map<Integer, Double> getDataMap() {
        return dataMap;
    }

    /**
     * Maps positions 0 to 6 to short day labels and 7 to an empty label. getDayOfWeek returns null
     * for any other index.
     */
    private enum Week {
        MON("Mon", 0), TUE("Tue", 1), WED("Wed", 2), THU("Thu", 3), FRI("Fri", 4), SAT("Sat", 5), SUN(
                "Sun", 6), TOTAL("", 7);

        private String day;

        private int index;

        Week(String day, int inedx) {
            this.day = day;
            this.index = inedx;
        }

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
     * Holds the five text views so lookups are not repeated when a cell is rebound.
     */
    class ViewHolder {
        TextView dayOfWeek;

        TextView date;

        TextView workingHour;

        TextView dayWorkingHour;

        TextView usedWorkHourTipTextView;
    }

}
