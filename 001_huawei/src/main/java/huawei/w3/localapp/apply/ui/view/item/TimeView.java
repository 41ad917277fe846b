/*
 * Lets the user pick a time of day for a form item. Tapping the row opens a wheel dialog. The
 * dialog starts from the model's "H:M:S" value, or from the current clock when that value is empty
 * or can't be parsed. The chosen time is written back to both the model and the displayed text as
 * a zero-padded "HH:mm:ss" string.
 */
package huawei.w3.localapp.apply.ui.view.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.apply.ui.widget.TimeWheel;
import huawei.w3.localapp.apply.ui.widget.TimeWheelDialog;

import java.util.Calendar;

public class TimeView extends ItemView {
	public TimeView(Context context, TodoViewModel model,
			TodoView parentView) {
		super(context, model, parentView);
	}

	public void dataInit() {
		super.dataInit();
	}

	protected void loadSingleItem() {
		super.loadSingleItem();
		// The value field takes no focus, so no keyboard appears; visibility 0 (VISIBLE) shows the
		// arrow that marks the row as a picker.
		this.mValueView.setFocusable(false);
		this.mArrowView.setVisibility(0);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true intercepts every touch, so taps are handled by this row and not by its
		// child views.
		return (true);
	}

	public void onClick(View v) {
		super.onClick(v);
		openTimeChooseDialog();
	}

	private void openTimeChooseDialog() {
		int mHour = 0;
		int mMinute = 0;
		int mSecond = 0;
		try {
			String dateStr = this.mModel.getValue();
			String[] time = null;
			if (dateStr != null && dateStr.length() > 0) {
				time = dateStr.split(":");
			} else if (TextUtils.isEmpty(dateStr)) {
				// An empty or null value seeds the wheel from the current clock.
				Calendar d = Calendar.getInstance();
				mHour = d.get(Calendar.HOUR_OF_DAY);
				mMinute = d.get(Calendar.MINUTE);
				mSecond = d.get(Calendar.SECOND);
			}

			// The saved time is used only when it has at least three colon-separated parts;
			// "08:30" leaves hour, minute and second at 0.
			if (time != null && time.length > 2) {
				mHour = Integer.parseInt(time[0]);
				mMinute = Integer.parseInt(time[1]);
				mSecond = Integer.parseInt(time[2]);
			}
		} catch (Exception e) {
			// Any parse failure, such as a non-numeric part, falls back to the current clock time.
			LogTools.e(e);
			Calendar d = Calendar.getInstance();
			mHour = d.get(Calendar.HOUR_OF_DAY);
			mMinute = d.get(Calendar.MINUTE);
			mSecond = d.get(Calendar.SECOND);
		}

		TimeWheelDialog dateWheel = new TimeWheelDialog(mContext,
				new TimeWheelDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimeWheel mDateWheel, int hours,
							int minutes, int seconds) {
						// Each value below 10 gets a leading zero, so 9, 5, 0 becomes "09:05:00".
						String dateStr = "" + (hours < 10 ? "0" + hours : hours)
								+ ":"
								+ (minutes < 10 ? "0" + minutes : minutes)
								+ ":"
								+ (seconds < 10 ? "0" + seconds : seconds);
						mModel.setValue(dateStr);
						mValueView.setText(dateStr);
					}
				}, mHour, mMinute, mSecond);
		// Back presses and outside touches don't dismiss the dialog.
		dateWheel.setCancelable(false);
		dateWheel.setCanceledOnTouchOutside(false);
		dateWheel.show();
	}

	@Override
	protected String getHint() {
		return mContext.getString(CR.getStringsId(mContext,
				"todo_apply_item_view_time_hint"));
	}

}
