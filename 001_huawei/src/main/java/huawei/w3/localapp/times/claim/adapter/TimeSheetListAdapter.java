/*
 * Shows time sheets as list rows, each with a status icon, the project and its parent as code/name
 * text, and the total hours. Row views are inflated once and reused through a holder kept in the
 * view tag, so every field is set again on each getView call. updateData swaps the list and
 * redraws, and getData returns the current list.
 */
package huawei.w3.localapp.times.claim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.localapp.times.claim.model.Project;
import huawei.w3.localapp.times.claim.model.TimeSheet;

import java.util.List;

@SuppressWarnings("unchecked")
public class TimeSheetListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TimeSheet> timeSheets;


	public TimeSheetListAdapter(Context context, List<TimeSheet> timeSheets) {
		inflater = LayoutInflater.from(context);
		this.timeSheets = timeSheets;
	}

	@Override
	public int getCount() {
		return timeSheets != null ? timeSheets.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end or a null list gives null rather than an exception.
		return timeSheets != null && position < timeSheets.size() ? timeSheets.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TimeCardHolder timeCardHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.times_claim_time_sheet_list_item, null);

			timeCardHolder = new TimeCardHolder();
			timeCardHolder.statusImageView = (ImageView) convertView.findViewById(R.id.status_image_view);
			timeCardHolder.parentProjectTextView = (TextView) convertView.findViewById(R.id.parent_project_text_view);
			timeCardHolder.projectTextView = (TextView) convertView.findViewById(R.id.project_text_view);
			timeCardHolder.totalHoursTextView = (TextView) convertView.findViewById(R.id.total_hours_text_view);
			convertView.setTag(timeCardHolder);
		} else {
			timeCardHolder = (TimeCardHolder) convertView.getTag();
		}

		TimeSheet timeSheet = timeSheets.get(position);

		// status codes: 0 draft, 1 submitted, 2 approved, 3 rejected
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
		// Any other status code leaves the icon background unchanged.
		default:
			break;
		}

		// A null project clears both project lines.
		Project project = timeSheet.getProject();
		if (project != null) {
			// For example, code P1 and name Alpha give the text "P1/Alpha". A project without a
			// parent gives an empty parent line.
			timeCardHolder.projectTextView.setText(project.getCode() + "/" + project.getName());
			Project parentProject = project.getParent();
			timeCardHolder.parentProjectTextView
					.setText(parentProject != null ? parentProject.getCode() + "/" + parentProject.getName() : "");
		} else {
			timeCardHolder.projectTextView.setText("");
			timeCardHolder.parentProjectTextView.setText("");
		}
		
		// The hour total gets an h suffix, so a total of 40 becomes "40h".
		timeCardHolder.totalHoursTextView.setText(timeSheet.getTotalWorkHour()+"h");

		return convertView;
	}

	/**
	 * A null list is ignored, so the current rows stay.
	 */
	public void updateData(List<TimeSheet> timeSheets) {
		if (timeSheets != null) {
			this.timeSheets = timeSheets;
			this.notifyDataSetChanged();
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
