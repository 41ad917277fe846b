/*
 * Fills a grid of claim weeks, one cell per week, showing the start and end dates as month-day
 * text and colouring the dates when the week can be claimed. The constructor fixes the grid at 3
 * rows by 2 columns, and `getView` uses these numbers only to decide which cells show a column or
 * row separator image. A null entry in the list draws as a blank cell. The holder stored in each
 * row's tag also keeps the text views' original colours, so a recycled cell can drop a highlight
 * it had for an earlier week.
 */
package huawei.w3.times.claim.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import huawei.w3.times.R;
import huawei.w3.localapp.times.claim.model.ClaimWeek;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * @Title: ClaimWeekPickerGridViewAdapter.java
 * 
 */
public class ClaimWeekPickerGridViewAdapter extends BaseAdapter {
	/**
	 * 网格行数
	 */
	private int rowCount;
	
	/**
	 * 网格列数
	 */
	private int columnCount;
	
	private LayoutInflater inflater;
	private Context context;
	private List<ClaimWeek> claimWeeks;
	
	public ClaimWeekPickerGridViewAdapter(Context context, List<ClaimWeek> claimWeeks) {
		super();
		this.context = context;
		this.claimWeeks = claimWeeks;
		inflater = LayoutInflater.from(context);
		// Used only for separator placement in `getView`; the number of cells still comes from the
		// list size.
		rowCount = 3;
		columnCount = 2;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return claimWeeks != null ? claimWeeks.size() : 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return claimWeeks != null && position >= 0 && position < claimWeeks.size()
				? claimWeeks.get(position) : null;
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
		WeekPickerItemHolder weekPickerItemHolder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.times_claim_week_picker_grid_view_item, null);
			weekPickerItemHolder = new WeekPickerItemHolder();
			weekPickerItemHolder.weekStartDateTextView = (TextView) convertView
					.findViewById(R.id.week_start_date_text_view);
			weekPickerItemHolder.weekEndDateTextView = (TextView) convertView
					.findViewById(R.id.week_end_date_text_view);
			weekPickerItemHolder.columnSeparatorImageView = (ImageView) convertView
					.findViewById(R.id.column_separator_image_view);
			weekPickerItemHolder.rowSeparatorImageView = (ImageView) convertView
					.findViewById(R.id.row_separator_image_view);
			// Captured right after inflation, before any `setTextColor` call, so these are the
			// layout's own colours and can restore a non-claimable week's look on a reused cell.
			weekPickerItemHolder.defaultStartTextColors = weekPickerItemHolder.weekStartDateTextView.getTextColors();
			weekPickerItemHolder.defaultEndTextColors = weekPickerItemHolder.weekEndDateTextView.getTextColors();
			convertView.setTag(weekPickerItemHolder);
		} else {
			weekPickerItemHolder = (WeekPickerItemHolder) convertView.getTag();
		}
		
		// "MM-dd" prints month and day as two digits each, for example the 5th of March as
		// "03-05".
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
		ClaimWeek claimWeek = claimWeeks.get(position);
		// `INVISIBLE` rather than `GONE` keeps the empty cell at its full size, so the grid stays
		// aligned.
		if (claimWeek == null) {
			weekPickerItemHolder.weekStartDateTextView.setVisibility(View.INVISIBLE);
			weekPickerItemHolder.weekEndDateTextView.setVisibility(View.INVISIBLE);
		} else {
			weekPickerItemHolder.weekStartDateTextView.setVisibility(View.VISIBLE);
			weekPickerItemHolder.weekEndDateTextView.setVisibility(View.VISIBLE);
			weekPickerItemHolder.weekStartDateTextView.setText(dateFormat.format(claimWeek.getStartDate()));
			weekPickerItemHolder.weekEndDateTextView.setText(dateFormat.format(claimWeek.getEndDate()));
			// A claimable week gets the fixed highlight colour on both dates; any other week goes
			// back to the colours saved when the cell was inflated.
			if (claimWeek.getIsClaimAvailable()) {
				int color = context.getResources().getColor(R.color.times_week_picker_claim_week_text_color);
				weekPickerItemHolder.weekStartDateTextView.setTextColor(color);
				weekPickerItemHolder.weekEndDateTextView.setTextColor(color);
			} else {
				weekPickerItemHolder.weekStartDateTextView.setTextColor(weekPickerItemHolder.defaultStartTextColors);
				weekPickerItemHolder.weekEndDateTextView.setTextColor(weekPickerItemHolder.defaultEndTextColors);
			}
		}
		
		// Shows the column separator on every cell except the last in its row: with 2 columns,
		// positions 0, 2 and 4 give (p+1)%2 = 1 and get one, while 1, 3 and 5 give 0 and do not.
		if ((position + 1) % columnCount != 0) {
			weekPickerItemHolder.columnSeparatorImageView.setVisibility(View.VISIBLE);
		}
		
		// Row index is position / columnCount; a cell gets a row separator unless its row is the
		// last of a block of three, e.g. position 4 is row 2, (2+1)%3 = 0, so nothing is set,
		// while positions 0 to 3 lie in rows 0 and 1 and get one.
		if ((position / columnCount + 1) % rowCount != 0) {
			weekPickerItemHolder.rowSeparatorImageView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * A null list is ignored; otherwise the given list replaces the current one and the grid is
	 * told to redraw.
	 */
	public void updateData(List<ClaimWeek> claimWeeks) {
		if (claimWeeks != null) {
			this.claimWeeks = claimWeeks;
			notifyDataSetChanged();
		}
	}

	/**
	 * Per-cell cache of the four views plus both text views' original colour lists.
	 */
	class WeekPickerItemHolder {
		public TextView weekStartDateTextView;
		public TextView weekEndDateTextView;
		public ImageView columnSeparatorImageView;
		public ImageView rowSeparatorImageView;
		public ColorStateList defaultStartTextColors;
		public ColorStateList defaultEndTextColors;
	}

}
