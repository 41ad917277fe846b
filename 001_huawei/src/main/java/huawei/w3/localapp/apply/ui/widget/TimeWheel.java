package huawei.w3.localapp.apply.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.huawei.mjet.widget.wheelview.OnWheelChangedListener;
import com.huawei.mjet.widget.wheelview.WheelView;
import com.huawei.mjet.widget.wheelview.adapters.NumericWheelAdapter;

/**
 * Three wheels side by side for hour (0-23), minute and second (0-59), shown with two digits.
 * Every turn of a wheel is reported to the OnTimeChangedListener given to init.
 */
public class TimeWheel extends LinearLayout {

    public interface OnTimeChangedListener {
        void onTimeChanged(TimeWheel view, int hours, int minute, int second);
    }

    private static final int MAX_HOUR = 23;
    private static final int MAX_MINUTE = 59;
    private static final int MAX_SECOND = 59;
    private static final int VISIBLE_ITEMS = 3;

    private final int textSize;

    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelView secondWheel;

    private int mHours;
    private int mMinutes;
    private int mSeconds;

    private OnTimeChangedListener mOnTimeChangedListener;

    /**
     * @param textSize text size of the wheel items
     */
    public TimeWheel(Context context, int textSize) {
        super(context);
        this.textSize = textSize;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourWheel = addWheel(context, MAX_HOUR);
        minuteWheel = addWheel(context, MAX_MINUTE);
        secondWheel = addWheel(context, MAX_SECOND);
    }

    private WheelView addWheel(Context context, int maxValue) {
        WheelView wheel = new WheelView(context);
        NumericWheelAdapter adapter = new NumericWheelAdapter(context, 0, maxValue, "%02d");
        adapter.setTextSize(textSize);
        wheel.setViewAdapter(adapter);
        wheel.setVisibleItems(VISIBLE_ITEMS);
        wheel.setCyclic(true);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView changed, int oldValue, int newValue) {
                mHours = hourWheel.getCurrentItem();
                mMinutes = minuteWheel.getCurrentItem();
                mSeconds = secondWheel.getCurrentItem();
                if (mOnTimeChangedListener != null) {
                    mOnTimeChangedListener.onTimeChanged(TimeWheel.this, mHours, mMinutes, mSeconds);
                }
            }
        });
        addView(wheel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        return wheel;
    }

    /**
     * Sets the time shown and the listener told of every change.
     */
    public void init(int hours, int minute, int second, OnTimeChangedListener onTimeChangedListener) {
        mOnTimeChangedListener = onTimeChangedListener;
        updateTime(hours, minute, second);
    }

    /**
     * Turns the wheels to the given time.
     */
    public void updateTime(int hours, int minute, int second) {
        mHours = hours;
        mMinutes = minute;
        mSeconds = second;
        hourWheel.setCurrentItem(hours);
        minuteWheel.setCurrentItem(minute);
        secondWheel.setCurrentItem(second);
    }

    /**
     * A time has no year wheel, so there is no range to apply.
     */
    public void setYearRange(int startYear, int endYear) {
    }

    public int getHours() {
        return mHours;
    }

    public int getMinutes() {
        return mMinutes;
    }

    public int getSeconds() {
        return mSeconds;
    }
}
