/*
 * Builds a dialog around a TimeWheel for picking hours, minutes and seconds, and passes the picked
 * values to an OnTimeSetListener when the right-hand button is pressed. The constructor first
 * builds the wheel body and buttons, then writes the title text. The title is either a lazily
 * inflated default layout or a caller-supplied view. Each wheel change goes through
 * timeChangeListener into updateTitleText, so the title follows the wheel. Saved state keeps the
 * wheel's current values under three Bundle keys and re-initialises the wheel from them on
 * restore.
 */
package huawei.w3.localapp.apply.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import huawei.w3.localapp.apply.R;
import huawei.w3.localapp.apply.ui.widget.w3.widget.dialog.W3Dialog;

/**
 * Dialog with a time wheel for picking hour, minute and second.
 */
public class TimeWheelDialog extends W3Dialog {

    private LayoutInflater mInflater;

    private View custormTitleView;

    private Context mContext;

    private TimeWheel mDateWheel;

    private TextView mDateTextView;

    private LinearLayout bodyRootLayout;

    /**
     * May be null; the confirm button then neither reports nor dismisses, so the dialog stays
     * open.
     */
    private final OnTimeSetListener mCallBack;

    /**
     * The three initial values are what addTitleView shows when a title is attached; updateDate
     * keeps them in step with the wheel.
     */
    private int mInitialHour;

    private int mInitialMinute;

    private int mInitialSecond;

    /**
     * Start and end year are only set through setYearRange.
     */
    private int mStartYear;

    private int mEndYear;

    /**
     * The three keys pair onSaveInstanceState with onRestoreInstanceState and must stay equal on
     * both sides.
     */
    private final String HOUR = "hour";

    private final String MINUTE = "minute";

    private final String SECOND = "second";

    public interface OnTimeSetListener {

        /**
         * @param view The view associated with this listener.
         * @param hour The hour that was set.
         * @param minute The minute that was set.
         * @param second The second that was set.
         */
        void onTimeSet(TimeWheel view, int hour, int minute, int second);
    }

    public TimeWheelDialog(Context context, OnTimeSetListener callBack, int hour, int minute, int second) {
        this(context, R.style.baseDialog, callBack, hour, minute, second);
    }

    public TimeWheelDialog(Context context, int theme, OnTimeSetListener callBack, int hour, int minute, int second) {
        super(context, theme);
        mContext = context;
        mCallBack = callBack;
        mInitialHour = hour;
        mInitialMinute = minute;
        mInitialSecond = second;
        // Must run before updateTitleText and before any public method, since setYearRange and
        // updateDate dereference mDateWheel, which setupDialog creates.
        setupDialog();
        // No custom title exists yet, so this call inflates the default title and fills it.
        updateTitleText(hour, minute, second);
    }

    public void setYearRange(int startYear, int endYear) {
        // Ranges with a non-positive start or an end before the start, such as (2020, 2019), are
        // ignored and leave the wheel unchanged.
        if (startYear > 0 && endYear >= startYear) {
            mStartYear = startYear;
            mEndYear = endYear;
            mDateWheel.setYearRange(mStartYear, mEndYear);
        }
    }

    /**
     * Field initialisers run before the constructor body, so this listener already exists when
     * addBodyContentView hands it to init.
     */
    private TimeWheel.OnTimeChangedListener timeChangeListener = new TimeWheel.OnTimeChangedListener() {

        @Override
        public void onTimeChanged(TimeWheel view, int hours, int minute, int second) {
            updateTitleText(hours, minute, second);
        }
    };

    private void addBodyContentView() {

        mDateWheel = new TimeWheel(mContext, 20);
        mDateWheel.init(mInitialHour, mInitialMinute, mInitialSecond, timeChangeListener);
        LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mp.gravity = Gravity.CENTER;
        // Padding is 12dp left and right and 13dp top and bottom, converted to pixels for the
        // current screen.
        mDateWheel.setPadding(dip2px(mContext, 12), dip2px(mContext, 13), dip2px(mContext, 12), dip2px(mContext, 13));
        bodyRootLayout = new LinearLayout(mContext);
        // A colour int with zero alpha, so the body layout is fully transparent.
        bodyRootLayout.setBackgroundColor(0x0000);
        bodyRootLayout.addView(mDateWheel, mp);
        setBodyContentView(bodyRootLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void setupDialog() {
        addBodyContentView();
        /**
         * 设置按钮的事件
         */
        setRightButton(mContext.getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCallBack != null) {
                    mCallBack.onTimeSet(mDateWheel, mDateWheel.getHours(), mDateWheel.getMinutes(), mDateWheel
                            .getSeconds());
                    dialog.dismiss();
                }
            }
        });
        setLeftButton(mContext.getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel rather than dismiss, so a cancel listener, if one is set, is also
                // notified.
                dialog.cancel();
            }
        });
    }

    public void updateDate(int hour, int minute, int second) {
        mInitialHour = hour;
        mInitialMinute = minute;
        mInitialSecond = second;
        mDateWheel.updateTime(hour, minute, second);
    }

    /**
     * Null is ignored. Clearing mDateTextView makes updateTitleText write into the custom view
     * instead of the default title.
     */
    public void setTitleView(View view) {
        if (view != null) {
            custormTitleView = view;
            mDateTextView = null;
            addTitleView(custormTitleView);
        }
    }

    private void createTitleView() {
        if (mInflater == null) {
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        LinearLayout title_layout = (LinearLayout) mInflater.inflate(R.layout.date_dialog_title, null);
        mDateTextView = (TextView) title_layout.findViewById(R.id.date_selected_textview);
        mDateTextView.setSingleLine();
        mDateTextView.setEllipsize(TextUtils.TruncateAt.END);
        addTitleView(title_layout);
    }

    private void addTitleView(View view) {
        if (view != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            setTitleContentView(view, params);
            // Uses the stored initial values, not the wheel's current position.
            updateTitleText(mInitialHour, mInitialMinute, mInitialSecond);
        }
    }

    /**
     * The default title is inflated only when neither a custom view nor a default text view
     * exists, so repeated calls reuse it.
     */
    private void updateTitleText(int mHour, int mMinute, int mSecond) {
        if (custormTitleView == null) {
            if (mDateTextView == null) { // 展示我们默认的标题栏
                createTitleView();
            }
        }
        // Values are not zero-padded: 9, 5, 0 gives "9", the hour label, "5", the minute label,
        // "0", then the second label.
        String dateStr = mHour + mContext.getString(R.string.todo_time_wheel_hour) + mMinute
                + mContext.getString(R.string.todo_time_wheel_minute) + mSecond
                + mContext.getString(R.string.todo_time_wheel_second);
        if (mDateTextView != null) {
            mDateTextView.setText(dateStr);
        } else {
            // Only the direct children of a ViewGroup are searched, and only the first TextView
            // found gets the text.
            if (custormTitleView != null && custormTitleView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) custormTitleView;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View child = viewGroup.getChildAt(i);
                    if (child instanceof TextView) {
                        ((TextView) child).setText(dateStr);
                        break;
                    }
                }
            }
        }

    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // Stores the wheel's current position, which may differ from the initial values.
        state.putInt(HOUR, mDateWheel.getHours());
        state.putInt(MINUTE, mDateWheel.getMinutes());
        state.putInt(SECOND, mDateWheel.getSeconds());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key, so absent entries restore as zero.
        final int hour = savedInstanceState.getInt(HOUR);
        final int minute = savedInstanceState.getInt(MINUTE);
        final int second = savedInstanceState.getInt(SECOND);
        mDateWheel.init(hour, minute, second, timeChangeListener);
        updateTitleText(hour, minute, second);
    }

    private int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 13dp at density 2.75 gives
        // 35.75 + 0.5 = 36.25, which becomes 36.
        return (int) (dipValue * scale + 0.5f);
    }

}
