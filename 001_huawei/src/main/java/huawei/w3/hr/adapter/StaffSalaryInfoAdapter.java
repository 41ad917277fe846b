/*
 * Shows a person's salary and benefit history as an expandable list: each group is a year with its
 * yearly appraisal, and its children are that year's change items, each with a date, a name and
 * from/to values. A child row prints its date only when it is the group's first item or its date
 * differs from the previous item's date. As a result, consecutive same-day changes share one date
 * label. Views are recycled through holders kept in their tags, all ids are zero, and nothing can
 * be selected.
 */
package huawei.w3.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.hr.entity.PaymentInfoHistoryEventModel;
import huawei.w3.hr.entity.PersonalPaymentInfoHistoryModel;

import java.util.List;

/**
 * 员工履历：薪资福利
 * 
 */
public class StaffSalaryInfoAdapter extends BaseExpandableListAdapter {

	/**
	 * Obtained once in the constructor and used for every inflation.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Held by reference and read on every call; a null list throws NullPointerException on the
	 * first count request.
	 */
	private List<PersonalPaymentInfoHistoryModel> dataList;
	Context context;

	public StaffSalaryInfoAdapter(Context context,
			List<PersonalPaymentInfoHistoryModel> data) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dataList = data;
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return dataList.get(groupPosition).getChangeItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Reuses the holder from convertView's tag; otherwise it inflates the content layout and
		// looks up the four text views.
		ChildViewHolder holder;
		if (convertView != null) {
			holder = (ChildViewHolder) convertView.getTag();
		} else {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.staff_salary_info_item_content, null);
			holder.cDate = (TextView) convertView.findViewById(R.id.c_date_tv);
			holder.cEventName = (TextView) convertView.findViewById(R.id.staff_salary_info_event_title_tv);
			holder.cEventFrom = (TextView) convertView.findViewById(R.id.staff_salary_info_event_content_from_tv);
			holder.cEventTo = (TextView) convertView.findViewById(R.id.staff_salary_info_event_content_to_tv);
		}

		PaymentInfoHistoryEventModel per = dataList.get(groupPosition).getChangeItems().get(childPosition);
		// 同一日期只在第一条显示
		holder.cDate.setText("");
		if (0 == childPosition) {
			holder.cDate.setText(per.getDate());
		} else {
			// Example: dates "A", "A", "B" show A, then a blank, then B. If either date is null,
			// the row stays blank and no comparison is made.
			PaymentInfoHistoryEventModel perView = dataList.get(groupPosition).getChangeItems().get(childPosition - 1);
			if (null != perView.getDate() && null != per.getDate()) {
				if (!perView.getDate().equals(per.getDate())) {
					holder.cDate.setText(per.getDate());
				}
			}
		}

		holder.cEventName.setText(per.getItemName());
		holder.cEventFrom.setText(per.getEventFrom());
		// Only an exact empty string hides the "to" view; a null value leaves it visible with
		// empty text. VISIBLE is set again so that a row hidden earlier reappears.
		if ("".equals(per.getEventTo())) {
			holder.cEventTo.setVisibility(View.GONE);
		} else {
			holder.cEventTo.setText(per.getEventTo());
			holder.cEventTo.setVisibility(View.VISIBLE);
		}

		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return dataList.get(groupPosition).getChangeItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dataList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return dataList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group shares id 0, which matches hasStableIds returning false.
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder holder;
		if (convertView != null) {
			holder = (GroupViewHolder) convertView.getTag();
		} else {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(
					R.layout.staff_salary_info_item_title, null);
			holder.gYear = (TextView) convertView.findViewById(R.id.g_year_tv);
			holder.gPerformance = (TextView) convertView.findViewById(R.id.staff_salary_info_year_achievement_tv);
		}
		
		// Group rows show the year and appraisal straight from the model, with no styling by
		// position.
		holder.gYear.setText(dataList.get(groupPosition).getYear());
		holder.gPerformance.setText(dataList.get(groupPosition).getYearAppraisal());        
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * 显示item视图
	 * 
	 */
	public class ChildViewHolder {

		public TextView cDate; // 变动的日期
		public TextView cEventFrom; // 变动的事件
		public TextView cEventTo; // 变动的事件
		public TextView cEventName; // 变动的事件

	}

	/**
	 * 显示分组视图
	 * 
	 */
	public class GroupViewHolder {

		public TextView gYear; // 变动的年份
		public TextView gPerformance; // 绩效

	}
}
