/*
 * Lets the user set a do-not-disturb window by start and end time, each stored through W3SUtility
 * and shown as HH:mm. Tapping the start or end row records which one is being edited in
 * isStartTime, shows the hour and minute wheels, and presets them from the stored value. Any wheel
 * change outside a scroll, or the end of a scroll, saves the wheels' current position to the
 * selected setting and updates its label. mTimeScrolled is shared by both listeners so that a
 * scroll saves only once, when it stops.
 */
package huawei.w3.self.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.widget.wheelview.OnWheelChangedListener;
import com.huawei.mjet.widget.wheelview.OnWheelScrollListener;
import com.huawei.mjet.widget.wheelview.WheelView;
import com.huawei.mjet.widget.wheelview.adapters.NumericWheelAdapter;

import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.utility.W3SUtility;
import huawei.w3.widget.W3sWheelView;


public class W3sNoDisturbActivity extends W3SBaseFragmentActivity implements
		View.OnClickListener {
	private LinearLayout startTimeLayout;
	private TextView tvStartTime;
	private LinearLayout endTimeLayout;
	private TextView tvEndTime;
	private LinearLayout timePickerLayout;
	private W3sWheelView hourWheelView;
	private W3sWheelView minuteWheelView;
	/**
	 * Set only by showTimePicker; saveAndShowTime reads it to decide whether the wheels write the
	 * start or the end time.
	 */
	private boolean isStartTime;

	private static final int MAX_HOUR_VALUE = 23;

	private static final int MAX_MINUTE_VALUE = 59;

	/**
	 * True from scroll start to scroll finish, so onChanged skips the intermediate items a scroll
	 * passes through.
	 */
	private boolean mTimeScrolled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w3s_no_disturb_activity);
		// initViews must come first because initData and registerListeners dereference the fields
		// it fills.
		initViews();
		initData();
		registerListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume, so the labels reflect the stored values rather than whatever was
		// last shown.
		showStartAndEndTime();
	}

	private void initViews() {
		startTimeLayout = (LinearLayout) findViewById(R.id.no_disturb_start_time_layout);
		tvStartTime = (TextView) findViewById(R.id.no_disturb_start_time_textView);

		endTimeLayout = (LinearLayout) findViewById(R.id.no_disturb_end_time_layout);
		tvEndTime = (TextView) findViewById(R.id.no_disturb_end_time_textView);
		timePickerLayout = (LinearLayout) findViewById(R.id.time_picker_layout);

		hourWheelView = (W3sWheelView) findViewById(R.id.hour);
		minuteWheelView = (W3sWheelView) findViewById(R.id.minute);
	}

	private void initData() {
		setBarTitleText(getString(R.string.menu_set_nodisturb));
		// Both adapters start at 0, so a wheel's item index equals its value: getCurrentItem() on
		// the hour wheel is the hour 0–23 itself, and setCurrentItem(time[0]) selects that hour.
		hourWheelView.setViewAdapter(new NumericWheelAdapter(this, 0,
				MAX_HOUR_VALUE));
		// The "%02d" format shows minute 5 as "05".
		minuteWheelView.setViewAdapter(new NumericWheelAdapter(this, 0,
				MAX_MINUTE_VALUE, "%02d"));

		// Cyclic means scrolling past 59 wraps to 0 instead of stopping.
		minuteWheelView.setCyclic(true);

		minuteWheelView.setWheelType(2);
	}

	private void registerListeners() {
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);

		hourWheelView.addChangingListener(wheelListener);

		minuteWheelView.addChangingListener(wheelListener);

		hourWheelView.addScrollingListener(scrollListener);
		minuteWheelView.addScrollingListener(scrollListener);
	}

	private void showStartAndEndTime() {
		int[] startTime = W3SUtility.getNoDisturbStartTime(this);
		int[] endTime = W3SUtility.getNoDisturbEndTime(this);

		// Expects arrays of at least two elements, hour then minute; for example, 7 and 5 give
		// "07:05".
		String start = String.format("%02d:%02d", startTime[0], startTime[1]);
		String end = String.format("%02d:%02d", endTime[0], endTime[1]);

		tvStartTime.setText(start);
		tvEndTime.setText(end);
	}

	private void saveAndShowTime(int paramHour, int paramMinute) {
		String time = String.format("%02d:%02d", paramHour, paramMinute);
		if (isStartTime) {
			W3SUtility.saveNoDisturbStartTime(this, paramHour, paramMinute);
			tvStartTime.setText(time);
		} else {
			W3SUtility.saveNoDisturbEndTime(this, paramHour, paramMinute);
			tvEndTime.setText(time);
		}
	}

	/**
	 * Only the selected setting is loaded into the wheels; the other keeps its stored value
	 * untouched.
	 */
	private void showTimePicker(boolean paramIsStartTime) {
		isStartTime = paramIsStartTime;
		timePickerLayout.setVisibility(View.VISIBLE);

		int[] time;
		if (paramIsStartTime) {
			time = W3SUtility.getNoDisturbStartTime(this);
		} else {
			time = W3SUtility.getNoDisturbEndTime(this);
		}
		hourWheelView.setCurrentItem(time[0]);
		minuteWheelView.setCurrentItem(time[1]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_disturb_start_time_layout:
			showTimePicker(true);
			break;
		case R.id.no_disturb_end_time_layout:
			showTimePicker(false);
			break;
		default:
			break;
		}
	}

	private OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// while scrolling, the time is saved once the scroll finishes
			if (!mTimeScrolled) {
				saveAndShowTime(hourWheelView.getCurrentItem(),
						minuteWheelView.getCurrentItem());
			}
		}
	};

	private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			mTimeScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Cleared before saving so later single-step changes save immediately again.
			mTimeScrolled = false;
			saveAndShowTime(hourWheelView.getCurrentItem(),
					minuteWheelView.getCurrentItem());
		}
	};
}
