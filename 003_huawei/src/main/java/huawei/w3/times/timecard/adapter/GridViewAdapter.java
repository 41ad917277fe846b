/*
 * Shows one week of working hours as grid cells, one per weekday plus a final total cell. Each
 * cell's value comes from dataMap, keyed by cell position 0..7. The date label is startDate
 * shifted by that position, and positions other than 7 also show a second value from
 * dayWorkingHours. getView recycles item views through a ViewHolder kept in the view tag, and
 * rebuilds every label and visibility on each call.
 */
package huawei.w3.times.timecard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.DisplayUtils;

import huawei.w3.times.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

public class GridViewAdapter extends BaseAdapter
{

    private Context mContext;

    private Map<Integer, Double> dataMap;
    
    private double[] dayWorkingHours;

    private Date startDate;

    /**
     * Maps a cell position to a short weekday label: 0 gives "Mon" and 6 gives "Sun". The TOTAL
     * entry at 7 gives an empty label. getDayOfWeek returns null for a position with no entry, for
     * example 8.
     */
    private enum Week
    {
        MON("Mon", 0), TUE("Tue", 1), WED("Wed", 2), THU("Thu", 3), FRI(
            "Fri",
            4),
        SAT("Sat", 5), SUN("Sun", 6), TOTAL("", 7);

        private String day;

        private int index;

        Week(String day, int index)
        {
            this.day = day;
            this.index = index;
        }

        public static String getDayOfWeek(int index)
        {
            String date = null;
            for (Week w : Week.values())
            {
                if (w.index == index)
                {
                    date = w.day;
                    break;
                }
            }
            return date;
        }
    }

    /**
     * 构造方法：根据已的定义的数据的格式和来源 设计构造方法
     * 
     * @param context
     *            上下文
     * @param data
     *            适配的数据
     */
    public GridViewAdapter(Context context, Map<Integer, Double> data,
        Date startDate, double[] dayWorkingHours)
    {
        // Stores the references as given. getItem and getView look up dataMap by position, so its
        // keys should be 0..size-1. dayWorkingHours is read by position for every cell except 7.
        mContext = context;
        dataMap = data;
        this.startDate = startDate;
        this.dayWorkingHours = dayWorkingHours;
    }

    /**
     * Caches the TextViews of one inflated item, so a recycled view skips the findViewById
     * lookups.
     */
    class ViewHolder
    {
        TextView dayOfWeek;

        TextView date;

        TextView workingHour;

        TextView dayWorkingHour;

        TextView usedWorkHourTipTextView;
    }

    /**
     * The cell count is the map size, so a map with keys 0..7 gives 8 cells: seven days and the
     * total.
     */
    @Override
    public int getCount()
    {
        // 数据列表的长度 即 GridView组件要显示的最大项
        return dataMap.size();
    }

    /**
     * 获取指定位置得数据值
     */
    @Override
    public Object getItem(int position)
    {
        // Returns null when no key equals the position.
        return dataMap.get(position);
    }

    /**
     * 得到ID方法
     */
    @Override
    public long getItemId(int position)
    {
        // 返回下标位置
        return position;
    }

    /**
     * 在此方法中实现视图的定制化。 重写方法，实现界面显示
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Inflates only when there is no recycled view. A recycled view carries its holder in the
        // tag set below.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(
                R.layout.times_timecard_activity_discription_workingtime_gridview_item,
                null);
            // The item is inflated without a parent, so its root layout parameters are set here:
            // full width and a fixed height of 60dp converted to pixels.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(mContext, 60.0F));
            convertView.setLayoutParams(param);

            holder = new ViewHolder();
            holder.dayOfWeek = (TextView)convertView.findViewById(R.id.id_day_of_week);
            holder.date = (TextView)convertView.findViewById(R.id.id_date);
            holder.workingHour = (TextView)convertView.findViewById(R.id.id_working_hour);
            holder.dayWorkingHour = (TextView) convertView.findViewById(R.id.id_day_working_hour);
            holder.usedWorkHourTipTextView = (TextView) convertView.findViewById(R.id.used_work_hour_tip_text_view);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // A missing key gives a null Double, which String.valueOf turns into the text "null".
        String workingHour = String.valueOf(dataMap.get(position));
        holder.dayOfWeek.setText(Week.getDayOfWeek(position));

        // A fresh calendar is needed on each call because getDate moves it in place. A shared one
        // would add up the offsets from earlier cells.
        Calendar calendar = new GregorianCalendar();
        calendar.setFirstDayOfWeek(Calendar.MONDAY); // 设置一星期的开始日期

        calendar.setTime(startDate);
        // The last cell shows the localized total label. Every other cell shows the start date
        // plus its position in parentheses, for example a start of 1.30 at position 2 gives
        // "(2.1)".
        holder.date.setText(position == (getCount() - 1)
                ? mContext.getResources().getString(R.string.timescard_working_txt_total)
                : "(" + getDate(calendar, position) + ")");

        holder.workingHour.setText(workingHour);
        // Uses the literal 7 rather than getCount() - 1. With an 8-entry map both pick the same
        // cell. That cell hides the per-day value and tip and uses a different colour.
        if (position == 7)
        {
            holder.workingHour.setTextColor(mContext.getResources()
                .getColor(R.color.timescard_time_color));
            holder.dayWorkingHour.setVisibility(View.GONE);
            holder.usedWorkHourTipTextView.setVisibility(View.GONE);
        } else {
            holder.workingHour.setTextColor(mContext.getResources().getColor(
                R.color.timescard_project_color));
            // This line needs dayWorkingHours to have an entry at this position, or it throws an
            // index exception.
            holder.dayWorkingHour.setText(String.valueOf(dayWorkingHours[position]));
            // Both views must be made visible again, because a recycled view may come from the
            // total cell, where they were set to GONE.
            holder.dayWorkingHour.setVisibility(View.VISIBLE);
            holder.usedWorkHourTipTextView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Adds index days to the given calendar, changing it in place. It formats with "M.d", which
     * has no zero padding, so the 5th of March becomes "3.5".
     */
    private String getDate(Calendar calendar, int index)
    {
        calendar.add(Calendar.DATE, index);
        SimpleDateFormat dateFormat = new SimpleDateFormat("M.d", Locale.getDefault());
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Returns the same map object the adapter reads from, so changes made through it show up on
     * the next getView.
     */
    public Map<Integer, Double> getDataMap()
    {
        return dataMap;
    }
}
