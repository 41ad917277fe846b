/*
 * Fills a grid of claim weeks, with each cell showing a week's start and end as month-day text and
 * separator lines between cells of a two-column, three-row layout. Cells are inflated once and
 * reused through a holder kept in the view tag. The holder also keeps the text colors the layout
 * started with, so a reused cell can be set back to them. updateData swaps in a new list and
 * redraws.
 */
package huawei.w3.localapp.times.claim.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.localapp.times.claim.model.ClaimWeek;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unchecked")
public class ClaimWeekPickerGridViewAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<ClaimWeek> claimWeeks;
	private int rowCount;
	private int columnCount;
	
	
	
	public ClaimWeekPickerGridViewAdapter(Context context, List<ClaimWeek> claimWeeks) {
		this.context = context;
		this.claimWeeks = claimWeeks;
		inflater = LayoutInflater.from(context);
		// This fixed grid shape is used only for the separator math in getView.
		this.rowCount = 3;
		this.columnCount = 2;
	}
	
	
	@Override
	public int getCount() {
		return claimWeeks != null ? claimWeeks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return claimWeeks != null && position >= 0 &&  position < claimWeeks.size() ? claimWeeks.get(position) : null; 
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeekPickerItemHolder weekPickerItemHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.times_claim_week_picker_grid_view_item, null);
			
			weekPickerItemHolder =  new WeekPickerItemHolder();
			weekPickerItemHolder.weekStartDateTextView = (TextView) convertView.findViewById(R.id.week_start_date_text_view);
			weekPickerItemHolder.weekEndDateTextView = (TextView) convertView.findViewById(R.id.week_end_date_text_view);
			weekPickerItemHolder.columnSeparatorImageView = (ImageView) convertView.findViewById(R.id.column_separator_image_view);
			weekPickerItemHolder.rowSeparatorImageView = (ImageView) convertView.findViewById(R.id.row_separator_image_view);
			// These colors are captured before any change, so cells for weeks not open to claims
			// can get the layout's own colors back.
			weekPickerItemHolder.defaultStartTextColors = weekPickerItemHolder.weekStartDateTextView.getTextColors();
			weekPickerItemHolder.defaultEndTextColors = weekPickerItemHolder.weekEndDateTextView.getTextColors();
			
			convertView.setTag(weekPickerItemHolder);
		} else {
			weekPickerItemHolder = (WeekPickerItemHolder) convertView.getTag();
		}
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
		ClaimWeek claimWeek = claimWeeks.get(position);
		// A null entry leaves a blank cell: both date labels are hidden but keep their space.
		if (claimWeek == null) {
			weekPickerItemHolder.weekStartDateTextView.setVisibility(View.INVISIBLE);
			weekPickerItemHolder.weekEndDateTextView.setVisibility(View.INVISIBLE);
		} else {
			weekPickerItemHolder.weekStartDateTextView.setVisibility(View.VISIBLE);
			weekPickerItemHolder.weekEndDateTextView.setVisibility(View.VISIBLE);
			weekPickerItemHolder.weekStartDateTextView.setText(dateFormat.format(claimWeek.getStartDate()));
			weekPickerItemHolder.weekEndDateTextView.setText(dateFormat.format(claimWeek.getEndDate()));
			// Weeks open to claims get the highlight color and all others get the saved default
			// colors, so a reused cell does not keep an earlier highlight.
			if(claimWeek.getIsClaimAvailable()) {
				int color = context.getResources().getColor(R.color.times_week_picker_claim_week_text_color);
				weekPickerItemHolder.weekStartDateTextView.setTextColor(color);
				weekPickerItemHolder.weekEndDateTextView.setTextColor(color);
			} else {
				weekPickerItemHolder.weekStartDateTextView.setTextColor(weekPickerItemHolder.defaultStartTextColors);
				weekPickerItemHolder.weekEndDateTextView.setTextColor(weekPickerItemHolder.defaultEndTextColors);
			}
		}
		
		// The column separator is set visible for each cell not in the last column. With two
		// columns, position 0 gets it, but position 1 does not because 2 % 2 == 0.
		if((position + 1) % columnCount != 0) {
			weekPickerItemHolder.columnSeparatorImageView.setVisibility(View.VISIBLE);
		}
		
		// The row index is position / columnCount. Position 2 is row 1, and (1 + 1) % 3 != 0, so
		// the separator is shown. Position 4 is row 2, and (2 + 1) % 3 == 0, so it is left
		// unchanged.
		if((position / columnCount + 1) % rowCount != 0) {
			weekPickerItemHolder.rowSeparatorImageView.setVisibility(View.VISIBLE);			
		}
		
		return convertView;
	}

	
	public void updateData(List<ClaimWeek> claimWeeks) {
		if(claimWeeks != null) {
			this.claimWeeks = claimWeeks;
			this.notifyDataSetChanged();
		}
	}
	
	
	class WeekPickerItemHolder {
		public TextView weekStartDateTextView;
		public TextView weekEndDateTextView;
		public ImageView columnSeparatorImageView;
		public ImageView rowSeparatorImageView;
		public ColorStateList defaultStartTextColors;
		public ColorStateList defaultEndTextColors;
	}
	
}
