/*
 * Renders a list of time sheets, each row showing a status icon, the project and its parent
 * project as "code/name" text, and the total hours with an "h" suffix. Rows are reused through a
 * holder kept in the view's tag, so the four child views are looked up only when a row is first
 * inflated. `updateData` swaps in any non-null list and tells the view to redraw, and `getData`
 * returns the list currently shown.
 */
package huawei.w3.times.claim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import huawei.w3.times.R;
import huawei.w3.localapp.times.claim.model.Project;
import huawei.w3.localapp.times.claim.model.TimeSheet;

import java.util.List;

/**
 * @Title: TimeSheetListAdapter.java
 * 
 */
public class TimeSheetListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<TimeSheet> timeSheets;

	public TimeSheetListAdapter(Context context, List<TimeSheet> timeSheets) {
		this.inflater = LayoutInflater.from(context);
		this.timeSheets = timeSheets;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return timeSheets != null ? timeSheets.size() : 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Returns null when no list is set or the position is at or past the end.
		return timeSheets != null && position < timeSheets.size() ? timeSheets.get(position) : null;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TimeCardHolder timeCardHolder;
		
		// A new row is inflated only when there is nothing to recycle; its holder is stored in the
		// tag and read back for reused rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.times_claim_time_sheet_list_item, null);
			timeCardHolder = new TimeCardHolder();
			timeCardHolder.statusImageView = (ImageView) convertView
					.findViewById(R.id.status_image_view);
			timeCardHolder.parentProjectTextView = (TextView) convertView
					.findViewById(R.id.parent_project_text_view);
			timeCardHolder.projectTextView = (TextView) convertView
					.findViewById(R.id.project_text_view);
			timeCardHolder.totalHoursTextView = (TextView) convertView
					.findViewById(R.id.total_hours_text_view);
			convertView.setTag(timeCardHolder);
		} else {
			timeCardHolder = (TimeCardHolder) convertView.getTag();
		}
		
		TimeSheet timeSheet = timeSheets.get(position);
		
		// status: 0 draft, 1 submitted, 2 approved, 3 rejected
		switch (timeSheet.getStatus()) {
		case 0:
			timeCardHolder.statusImageView.setBackgroundResource(R.drawable.times_claim_status_draft);
			break;
		case 1:
			timeCardHolder.statusImageView.setBackgroundResource(R.drawable.times_claim_status_submitted);
			break;
		case 2:
			timeCardHolder.statusImageView.setBackgroundResource(R.drawable.times_claim_status_approved);
			break;
		case 3:
			timeCardHolder.statusImageView.setBackgroundResource(R.drawable.times_claim_status_rejected);
			break;
		default:
			break;
		}
		
		// The project line reads "code/name", e.g. code P01 and name Alpha give "P01/Alpha". A
		// missing parent clears only the parent line and a missing project clears both, so a
		// reused row does not keep the previous sheet's text.
		Project project = timeSheet.getProject();
		if (project != null) {
			timeCardHolder.projectTextView.setText(project.getCode() + "/" + project.getName());
			Project parentProject = project.getParent();
			timeCardHolder.parentProjectTextView.setText(parentProject != null 
					? (parentProject.getCode() + "/" + parentProject.getName()) : "");
		} else {
			timeCardHolder.projectTextView.setText("");
			timeCardHolder.parentProjectTextView.setText("");
		}
		
		// Shows the total's string form followed by "h", e.g. a total of 40 shows as "40h".
		timeCardHolder.totalHoursTextView.setText(timeSheet.getTotalWorkHour() + "h");
		
		return convertView;
	}
	
	/**
	 * A null list is ignored; otherwise the given list replaces the current one and the list
	 * redraws.
	 */
	public void updateData(List<TimeSheet> timeSheets) {
		if (timeSheets != null) {
			this.timeSheets = timeSheets;
			notifyDataSetChanged();
		}
	}
	
	public List<TimeSheet> getData() {
		return timeSheets;
	}

	class TimeCardHolder {
		public ImageView statusImageView;
		public TextView parentProjectTextView;
		public TextView projectTextView;
		public TextView totalHoursTextView;
	}

}
