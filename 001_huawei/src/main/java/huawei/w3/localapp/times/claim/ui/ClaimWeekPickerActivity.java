/*
 * Shows a one-month grid of Monday-to-Sunday claim weeks and returns the tapped week to the
 * caller. The caller passes a start date and the list of weeks open for claiming. The end date of
 * the last listed week becomes the upper bound, and each generated week whose start date equals an
 * open week's start is flagged available. The last and next buttons move one month at a time
 * between a lower bound from Configuration.getMinDate and that upper bound, reloading the grid
 * each time. The first visit also opens a one-time guidance screen.
 */
package huawei.w3.localapp.times.claim.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.localapp.times.claim.adapter.ClaimWeekPickerGridViewAdapter;
import huawei.w3.localapp.times.claim.core.Configuration;
import huawei.w3.localapp.times.claim.model.ClaimWeek;
import huawei.w3.localapp.times.claim.model.ClaimWeekPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class ClaimWeekPickerActivity extends Activity implements View.OnClickListener {

	public static final String PARAMETER_CURRENT_DATE = "currentDateParameter";
	
	public static final String PARAMETER_CLAIM_AVAILABLE_WEEK_LIST = "claimAvailableWeekListParameter";
	
	/**
	 * Equals Activity.RESULT_CANCELED (both 0), so callers tell a pick from a dismissal by whether
	 * the returned intent carries claimWeekParameter.
	 */
	public static final int RESULT_CODE = 0;
	
	private ClaimWeekPickerGridViewAdapter claimWeekPickerGridViewAdapter;
	
	/**
	 * The grid always gets at least six cells; months with fewer weeks are padded with null weeks.
	 */
	private final int WEEK_PICKER_ITEM_COUNT = 6;
	
	/**
	 * The month being shown. Only its year and month set the grid's range, but the title is
	 * formatted from this field.
	 */
	private Date currentDate;
		
	private GridView weekPickerGridView;
	
	private TextView weekPickerTitleTextView;
	
	private int currentYear;
	
	private ClaimActivityHelper helper;
	
	private List<ClaimWeek> claimAvailableWeeks;
	
	/**
	 * End date of the last available week, used as the upper bound. It stays null when no list was
	 * passed, and then the buttons do nothing.
	 */
	private Date maxDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.times_claim_week_picker);
		init();
		startGuidanceActivity();
	}
	
	/**
	 * The flag is cleared before the guidance screen starts, so the screen appears at most once
	 * until the app's data is cleared, even if the user closes it at once.
	 */
	private void startGuidanceActivity() {
		SharedPreferences preferences = getSharedPreferences("claimSharedPreferences", Context.MODE_PRIVATE);
		boolean isFirstInWeekPicker = preferences.getBoolean("isFirstInWeekPickerPreference", true);
		if (isFirstInWeekPicker) {
			Editor editor = preferences.edit();
			editor.putBoolean("isFirstInWeekPickerPreference", false);
			editor.commit();
			Intent intent = new Intent(this, GuidanceActivity.class);
			intent.putExtra(GuidanceActivity.PARAMETER_BACKGROUND_RESOURCE_ID, R.drawable.times_claim_week_picker_guidance);
			startActivity(intent);
		}
	}
	
	private void init() {
		helper = new ClaimActivityHelper(this, this.getWindowManager());
		initViews();
		initWeekPicker();
	}
	
	private void initWeekPicker() {
		Intent intent = getIntent();
		currentDate = (Date)intent.getSerializableExtra(PARAMETER_CURRENT_DATE);
		List<?> claimWeekList = (List<?>)intent.getSerializableExtra(PARAMETER_CLAIM_AVAILABLE_WEEK_LIST);
		if (claimWeekList != null && claimWeekList.size() != 0) {
			claimAvailableWeeks = new ArrayList<ClaimWeek>();
			for (Object object : claimWeekList) {
				if (object instanceof ClaimWeek) {
					claimAvailableWeeks.add((ClaimWeek)object);
				}
			}
			// Takes the last element as the latest week, so the list must be in ascending date
			// order.
			maxDate = claimAvailableWeeks.get(claimAvailableWeeks.size() - 1).getEndDate();
			loadWeekPicker(currentDate, maxDate);
		}
	}
	
	private void initViews() {
		weekPickerTitleTextView = (TextView) findViewById(R.id.week_picker_title_text_view);
		weekPickerGridView = (GridView) findViewById(R.id.week_picker_grid_view);
		weekPickerGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reuses the launching intent, so the incoming extras go back along with the
				// chosen week. Tapping a padding cell puts a null week in the extra.
				Intent intent = getIntent();
				intent.putExtra("claimWeekParameter", (ClaimWeek)claimWeekPickerGridViewAdapter.getItem(position));
				setResult(RESULT_CODE, intent);
				finish();
			}
		});
		findViewById(R.id.last_week_button).setOnClickListener(this);
		findViewById(R.id.next_week_button).setOnClickListener(this);
	}
	
	private void loadWeekPicker(Date currentDate, Date maxDate) {
		ClaimWeekPicker claimWeekPicker = getWeekPicker(currentDate, maxDate);
		if (claimWeekPicker != null) {
			List<ClaimWeek> claimWeeks = claimWeekPicker.getWeekPickerItems();
			if (claimWeeks != null && claimWeeks.size() != 0) {
				if (claimWeeks.size() < WEEK_PICKER_ITEM_COUNT) {
					// Pads the list held by claimWeekPicker in place, so the adapter below
					// receives the padding too.
					for (int nullClaimWeekCount = WEEK_PICKER_ITEM_COUNT - claimWeeks.size(); nullClaimWeekCount > 0; nullClaimWeekCount--) {
						claimWeeks.add(null);
					}
				}
				weekPickerTitleTextView.setText(claimWeekPicker.getTitle());
				// The adapter is created on the first load and only refreshed with new data
				// afterwards.
				if (claimWeekPickerGridViewAdapter == null) {
					claimWeekPickerGridViewAdapter = new ClaimWeekPickerGridViewAdapter(this, 
							claimWeekPicker.getWeekPickerItems());
				} else {
					claimWeekPickerGridViewAdapter.updateData(claimWeekPicker.getWeekPickerItems());
				}
				weekPickerGridView.setAdapter(claimWeekPickerGridViewAdapter);
			}
		}
	}
	
	private ClaimWeekPicker getWeekPicker(Date currentDate, Date maxDate) {
		ClaimWeekPicker claimWeekPicker = new ClaimWeekPicker();
		Calendar calendar = new GregorianCalendar();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setTime(currentDate);
		claimWeekPicker.setTitle(getWeekPickerTitle(calendar));
		// Day 1 of the month gives minDate. Rolling back one day from day 1 wraps within the same
		// month, e.g. 1 Feb 2015 rolls to 28 Feb 2015 rather than into January.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		Date minDate = calendar.getTime();
		calendar.roll(Calendar.DAY_OF_MONTH, -1);
		Date lastDateOfMonth = calendar.getTime();
		Date tempMaxDate;
		// Ends the range at the month end or at maxDate, whichever comes first.
		if (lastDateOfMonth.compareTo(maxDate) >= 0) {
			tempMaxDate = maxDate;
		} else {
			tempMaxDate = lastDateOfMonth;
		}
		claimWeekPicker.setWeekPickerItems(getWeekPickerItems(minDate, tempMaxDate));
		return claimWeekPicker;
	}
	
	private String getWeekPickerTitle(Calendar calendar) {
		currentYear = calendar.get(Calendar.YEAR);
		// The month name is always in English, whatever the device locale, e.g. "August 2015". It
		// stays consistent with the year because both come from currentDate; this method also
		// updates the currentYear field.
		String monthInEnglish = String.format(Locale.ENGLISH, "%tB", currentDate);
		return monthInEnglish + " " + currentYear;
	}
	
	/**
	 * @param minDate minDate is the beginning of month
	 * @param maxDate maxDate is the end of month or maxDate in available claim week list
	 */
	private List<ClaimWeek> getWeekPickerItems(Date minDate, Date maxDate) {
		// Works backward from maxDate one Monday-to-Sunday week at a time, then reverses the list
		// into ascending order. Each pass snaps to the Sunday and Monday of the week that contains
		// maxDate, then moves maxDate to the Sunday before that week. Example: minDate Sat 1 Aug
		// 2015 and maxDate Mon 31 Aug 2015 give six weeks, from 27 Jul–2 Aug to 31 Aug–6 Sep, so
		// the edge weeks spill into the neighbouring months.
		List<ClaimWeek> claimWeeks = new ArrayList<ClaimWeek>();
		while (maxDate.compareTo(minDate) >= 0) {
			ClaimWeek claimWeek = new ClaimWeek();
			Calendar tempCalendar = new GregorianCalendar();
			tempCalendar.setFirstDayOfWeek(Calendar.MONDAY);
			tempCalendar.setTime(maxDate);
			// Because the first day of the week is Monday, setting SUNDAY moves forward to the end
			// of the current week, not back to its start.
			tempCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			claimWeek.setEndDate(tempCalendar.getTime());
			tempCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			claimWeek.setStartDate(tempCalendar.getTime());
			tempCalendar.add(Calendar.DAY_OF_MONTH, -1);
			maxDate = tempCalendar.getTime();
			for (ClaimWeek cw : claimAvailableWeeks) {
				// Date.compareTo is exact to the millisecond, so the time of day carried over from
				// maxDate must equal the time on the available weeks' start dates for a week to
				// match.
				if (claimWeek.getStartDate().compareTo(cw.getStartDate()) == 0) {
					claimWeek.setIsClaimAvailable(true);
				}
			}
			claimWeeks.add(claimWeek);
		}
		Collections.reverse(claimWeeks);
		return claimWeeks;
	}
	
	@Override
	public void onClick(View view) {
		final int viewId = view.getId();
		// No available weeks were passed, so there is no bound to navigate against.
		if (maxDate == null) {
			return;
		}
		if (viewId == R.id.last_week_button) {
			showLastWeekPicker();
		} else if (viewId == R.id.next_week_button) {
			showNextWeekPicker();
		}
	}
	
	private void showLastWeekPicker() {
		Calendar minCalendar = new GregorianCalendar();
		minCalendar.setFirstDayOfWeek(Calendar.MONDAY);
		// The lower bound is the month of the Sunday that ends the week of
		// Configuration.getMinDate. Example: a min date of Wed 30 Sep 2015 gives Sun 4 Oct, so
		// navigation stops at October.
		minCalendar.setTime(Configuration.getMinDate());
		minCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		int minCalendarYear = minCalendar.get(Calendar.YEAR);
		int minCalendarMonth = minCalendar.get(Calendar.MONTH);
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(currentDate);
		int calendarYear = calendar.get(Calendar.YEAR);
		int calendarMonth = calendar.get(Calendar.MONTH);
		if (calendarYear < minCalendarYear || (calendarYear == minCalendarYear 
				&& calendarMonth <= minCalendarMonth)) {
			helper.showToast(R.string.times_claim_no_last_month_text);
		} else {
			// Adding a month keeps the day where it can and clamps it otherwise, e.g. 31 Mar
			// becomes 28 or 29 Feb. Only the year and month matter afterwards.
			calendar.add(Calendar.MONTH, -1);
			currentDate = calendar.getTime();
			loadWeekPicker(currentDate, maxDate);
		}
	}
	
	private void showNextWeekPicker() {
		Calendar maxCalendar = new GregorianCalendar();
		maxCalendar.setTime(maxDate);
		int maxCalendarYear = maxCalendar.get(Calendar.YEAR);
		int maxCalendarMonth = maxCalendar.get(Calendar.MONTH);
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(currentDate);
		int calendarYear = calendar.get(Calendar.YEAR);
		int calendarMonth = calendar.get(Calendar.MONTH);
		// Navigation stops at the month that contains maxDate.
		if (calendarYear > maxCalendarYear || (calendarYear == maxCalendarYear 
				&& calendarMonth >= maxCalendarMonth)) {
			helper.showToast(R.string.times_claim_no_next_month_text);
		} else {
			calendar.add(Calendar.MONTH, 1);
			currentDate = calendar.getTime();
			loadWeekPicker(currentDate, maxDate);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Any touch release that no child view consumes closes the picker without setting a
		// result.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			finish();
		}
		return false;
	}

}
