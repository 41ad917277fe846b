/*
 * Lets the user choose which weekdays receive punch notifications. Each weekday row is paired with
 * a check image. On start, each image is shown or hidden from the current punch info's stored flag
 * for that day. Tapping a row flips the image and writes the new state straight back to the same
 * punch info, so closing the page needs no separate save step.
 */
package huawei.w3.attendance.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import huawei.w3.attendance.R;
import huawei.w3.attendance.common.AttendanceManager;

import java.util.Calendar;

/**
 * 选择星期
 * 
 */
public class SelectWeekdayActivity extends AttendanceBaseActivity implements View.OnClickListener {

	
	/**
	 * There are seven row/check-image pairs, one for each weekday. The row receives the tap and
	 * the image shows whether that day is selected.
	 */
	private RelativeLayout mMondayRl;
	private RelativeLayout mTuesdayRl;
	private RelativeLayout mWednesdayRl;
	private RelativeLayout mThursdayRl;
	private RelativeLayout mFridayRl;
	private RelativeLayout mSaturdayRl;
	private RelativeLayout mSundayRl;
	private ImageView mMondaySelectIV;
	private ImageView mTuesdaySelectIV;
	private ImageView mWednesdaySelectIV;
	private ImageView mThursdaySelectIV;
	private ImageView mFridaySelectIV;
	private ImageView mSaturdaySelectIV;
	private ImageView mSundaySelectIV;
	// 头部返回
	private RelativeLayout mSelectBackRL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.attendance_activity_setting_notifyweekday);

		initView();
		initData();
		initEvent();
	}

	/**
	 * All seven day rows and the back row share the onClick below.
	 */
	private void initEvent() {
		mMondayRl.setOnClickListener(this);
		mTuesdayRl.setOnClickListener(this);
		mWednesdayRl.setOnClickListener(this);
		mThursdayRl.setOnClickListener(this);
		mFridayRl.setOnClickListener(this);
		mSaturdayRl.setOnClickListener(this);
		mSundayRl.setOnClickListener(this);
		mSelectBackRL.setOnClickListener(this);

	}

	/**
	 * The day numbers follow java.util.Calendar: SUNDAY is 1 and MONDAY through SATURDAY are 2 to
	 * 7. These are the same values onClick passes, so Monday's check reads day 2 and Sunday's
	 * reads day 1.
	 */
	private void initData() {
		mMondaySelectIV.setVisibility(AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(2) ? View.VISIBLE : View.GONE);
		mTuesdaySelectIV.setVisibility(AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(3) ? View.VISIBLE : View.GONE);
		mWednesdaySelectIV.setVisibility(AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(4) ? View.VISIBLE : View.GONE);
		mThursdaySelectIV.setVisibility(AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(5) ? View.VISIBLE : View.GONE);
		mFridaySelectIV.setVisibility(AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(6) ? View.VISIBLE : View.GONE);
		mSaturdaySelectIV.setVisibility(AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(7) ? View.VISIBLE : View.GONE);
		mSundaySelectIV.setVisibility(AttendanceManager.getInstance().getCurrentPunchInfo().getValidNotifyDate(1) ? View.VISIBLE : View.GONE);
	}

	private void initView() {
		mMondayRl = (RelativeLayout) this
				.findViewById(R.id.attendance_setting_repeat_monday);
		mTuesdayRl = (RelativeLayout) this
				.findViewById(R.id.attendance_setting_repeat_tuesday);
		mWednesdayRl = (RelativeLayout) this
				.findViewById(R.id.attendance_setting_repeat_wednesday);
		mThursdayRl = (RelativeLayout) this
				.findViewById(R.id.attendance_setting_repeat_thursday);
		mFridayRl = (RelativeLayout) this
				.findViewById(R.id.attendance_setting_repeat_friday);
		mSaturdayRl = (RelativeLayout) this
				.findViewById(R.id.attendance_setting_repeat_saturday);
		mSundayRl = (RelativeLayout) this
				.findViewById(R.id.attendance_setting_repeat_sunday);
		mMondaySelectIV = (ImageView) this
				.findViewById(R.id.cb_attendance_setting_repeat_monday_select);
		mTuesdaySelectIV = (ImageView) this
				.findViewById(R.id.cb_attendance_setting_repeat_tuesday_select);
		mWednesdaySelectIV = (ImageView) this
				.findViewById(R.id.cb_attendance_setting_repeat_wednesday_select);
		mThursdaySelectIV = (ImageView) this
				.findViewById(R.id.cb_attendance_setting_repeat_thursday_select);
		mFridaySelectIV = (ImageView) this
				.findViewById(R.id.cb_attendance_setting_repeat_friday_select);
		mSaturdaySelectIV = (ImageView) this
				.findViewById(R.id.cb_attendance_setting_repeat_saturday_select);
		mSundaySelectIV = (ImageView) this
				.findViewById(R.id.cb_attendance_setting_repeat_sunday_select);
		// 初始化标题栏
		mSelectBackRL = (RelativeLayout) this
				.findViewById(R.id.rl_attendance_setting_selectweekday_back);
	}

	@Override
	public void onClick(View v) {
		// Each day row passes its own image and the matching Calendar constant to
		// changeShownStates.
		switch (v.getId()) {
		// Back only closes the page, because each tap has already been stored.
		case R.id.rl_attendance_setting_selectweekday_back:
			this.finish();
			break;
		case R.id.attendance_setting_repeat_monday:
			changeShownStates(mMondaySelectIV, Calendar.MONDAY); //monday
			break;
		case R.id.attendance_setting_repeat_tuesday:
			changeShownStates(mTuesdaySelectIV, Calendar.TUESDAY); //tuesday
			break;
		case R.id.attendance_setting_repeat_wednesday:
			changeShownStates(mWednesdaySelectIV, Calendar.WEDNESDAY); //wednesday
			break;
		case R.id.attendance_setting_repeat_thursday:
			changeShownStates(mThursdaySelectIV, Calendar.THURSDAY); //thursday
			break;
		case R.id.attendance_setting_repeat_friday:
			changeShownStates(mFridaySelectIV, Calendar.FRIDAY); //friday
			break;
		case R.id.attendance_setting_repeat_saturday:
			changeShownStates(mSaturdaySelectIV, Calendar.SATURDAY); //saturday
			break;
		case R.id.attendance_setting_repeat_sunday:
			changeShownStates(mSundaySelectIV, Calendar.SUNDAY); //sunday
			break;
		default:
			break;
		}

	}

	/**
	 * View.isShown is true only when the image and all of its ancestors are visible. For example,
	 * if Monday's check is shown, isShown is true, the image becomes GONE, and day 2 is stored as
	 * false.
	 */
	private void changeShownStates(ImageView mImageView, int i) {
		boolean isShown = mImageView.isShown();
		mImageView.setVisibility(isShown ? View.GONE : View.VISIBLE);
		
		// The stored value is the opposite of the old visibility, which keeps the flag in step
		// with the image that was just changed.
		AttendanceManager.getInstance().getCurrentPunchInfo().setValidNotifyDate(i, !isShown);
		
		
	}

}
