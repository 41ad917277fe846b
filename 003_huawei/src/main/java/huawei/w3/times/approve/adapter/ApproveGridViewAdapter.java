/*
 * Binds a map of daily working hours, keyed by cell position, to grid cells that show a weekday
 * label, a date and the hours. getView builds each cell's date by adding the cell's position in
 * days to the start date. The last position (getCount() - 1) gets the total label instead of a
 * date. Position 7 gets a different hour colour from the other cells. Cells are recycled through a
 * view holder stored in the view tag.
 */
package huawei.w3.times.approve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.DisplayUtils;

import huawei.w3.times.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

/**
 * 给GridView的格式化数据
 */
public class ApproveGridViewAdapter extends BaseAdapter {

	/**
	 * Keys are cell positions; getItem looks values up by position, so keys are expected to run
	 * from 0 to size - 1.
	 */
	private Map<Integer, Double> dataMap;

	private Context mContext;

	private Date startDate;

	private enum Week {
		MON("Mon", 0),

		TUE("Tue", 1),

		WED("Wed", 2),

		THU("Thu", 3),

		FRI("Fri", 4),

		SAT("Sat", 5),

		SUN("Sun", 6),

        TOTAL("", 7);

		/** 英文简称 */
		private String day;

		/** 对应的位置 */
		private int index;
		
		private Week(String day, int index) {
			this.day = day;
			this.index = index;
		}
		
		/**
		 * Returns the short name whose index equals the argument, or null when no constant
		 * matches, so the label stays empty for positions above 7.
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

	public ApproveGridViewAdapter(Context context, Map<Integer, Double> dataMap,
			Date dateStart, double[] intputHours) {
		mContext = context;
		this.dataMap = dataMap;
		startDate = dateStart;
	}

	@Override
	public int getCount() {
		return dataMap.size();
	}

	@Override
	public Object getItem(int pos) {
		return dataMap.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		class ViewHolder {
			LinearLayout cellBackground;

			TextView dayOfWeek;

			TextView date;

			TextView workingHour;

			TextView dayWorkingHour;
		}
		ViewHolder holder;
		Calendar calendar;
		// Layout params and the normal background are applied only when a cell is first inflated;
		// a recycled cell keeps them.
		if (convertView == null) {

			convertView = LayoutInflater
					.from(mContext)
					.inflate(
							R.layout.times_batchapprove_timecard_activity_discription_workingtime_gridview_item,
							null);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, DisplayUtils.dip2px(mContext, 60f));
			convertView.setLayoutParams(param);
			holder = new ViewHolder();
			holder.cellBackground = (LinearLayout) convertView
					.findViewById(R.id.cell_background);
			holder.dayOfWeek = (TextView) convertView
					.findViewById(R.id.id_day_of_week);
			holder.date = (TextView) convertView.findViewById(R.id.id_date);
			holder.workingHour = (TextView) convertView
					.findViewById(R.id.id_working_hour);
			holder.cellBackground.setBackgroundResource(R.color.times_batchapprove_option_item_normal_color);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A missing key yields the text "null" rather than an exception.
		String wHour = String.valueOf(dataMap.get(position));

		holder.dayOfWeek.setText(Week.getDayOfWeek(position));

		// A new calendar is built for every cell because getDate shifts the calendar it is given.
		calendar = new GregorianCalendar();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setTime(startDate);
		// With eight entries, position 7 shows the total label and position 2 shows startDate plus
		// two days.
		holder.date.setText((position == getCount()-1)?mContext.getResources().getString(R.string.timescard_working_txt_total):"("+getDate(calendar, position)+")");
		holder.workingHour.setText(wHour);
		if(position == 7){
			holder.workingHour.setTextColor(mContext.getResources().getColor(R.color.timescard_time_color));
		}else{
			holder.workingHour.setTextColor(mContext.getResources().getColor(R.color.timescard_project_color));
		}
		return convertView;
	}

	private String getDate(Calendar calendar, int position) {
		// Changes the passed calendar in place; reusing one calendar across cells would add
		// offsets together.
		calendar.add(Calendar.DAY_OF_MONTH, position);
		SimpleDateFormat sdf = new SimpleDateFormat("M.d", Locale.getDefault());
		return sdf.format(calendar.getTime());

	}
	
	public Map<Integer,Double> getDataMap(){
		return this.dataMap;
	}

}
