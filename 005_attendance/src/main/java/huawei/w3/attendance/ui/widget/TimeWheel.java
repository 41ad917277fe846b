/*
 * A horizontal pair of wheels for picking a time of day. The constructor builds an hour wheel and
 * a minute wheel of equal width, each a cyclic list of numbers from 0. On every turn, each wheel's
 * listener rereads both wheels, stores the values and passes them to the listener given to init.
 * updateTime stores the values and turns both wheels, and the getters return the last stored pair.
 */
package huawei.w3.attendance.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.w3.ui.widget.W3sWheelView;
import com.w3.ui.widget.wheelview.OnWheelChangedListener;
import com.w3.ui.widget.wheelview.WheelView;
import com.w3.ui.widget.wheelview.adapters.NumericWheelAdapter;

/**
 * 时间选择滚轮：小时（0-23）和分钟（0-59）两个循环滚轮，两位数显示。
 * Every turn of a wheel is reported to the OnTimeChangedListener given to init.
 */
public class TimeWheel extends LinearLayout {

    public interface OnTimeChangedListener {
        void onTimeChanged(TimeWheel view, int hour, int minute);
    }

    private static final int MAX_HOUR = 23;

    private static final int MAX_MINUTE = 59;

    private static final int VISIBLE_ITEMS = 3;

    /**
     * Assigned before the wheels are built, since addWheel reads it for each adapter.
     */
    private final int textSize;

    private W3sWheelView hourWheel;

    private W3sWheelView minuteWheel;

    private int mHours;

    private int mMinutes;

    private OnTimeChangedListener mOnTimeChangedListener;

    /**
     * @param textSize text size of the wheel items
     */
    public TimeWheel(Context context, int textSize) {
        super(context);
        this.textSize = textSize;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Added in this order, so hours sit on the left and minutes on the right.
        hourWheel = addWheel(context, MAX_HOUR, W3sWheelView.WHEEL_TYPE_LEFT);
        minuteWheel = addWheel(context, MAX_MINUTE, W3sWheelView.WHEEL_TYPE_RIGHT);
    }

    private W3sWheelView addWheel(Context context, int maxValue, int wheelType) {
        W3sWheelView wheel = new W3sWheelView(context);
        wheel.setWheelType(wheelType);
        // Pads to two digits, so 7 shows as "07". The range starts at 0, so an item's index equals
        // its value.
        NumericWheelAdapter adapter = new NumericWheelAdapter(context, 0, maxValue, "%02d");
        adapter.setTextSize(textSize);
        wheel.setViewAdapter(adapter);
        wheel.setVisibleItems(VISIBLE_ITEMS);
        // Scrolling past 59 wraps to 00, and past 23 back to 00 on the hour wheel.
        wheel.setCyclic(true);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView changed, int oldValue, int newValue) {
                // Both wheels are read, not just the changed one, so every report is a full hour
                // and minute pair.
                mHours = hourWheel.getCurrentItem();
                mMinutes = minuteWheel.getCurrentItem();
                if (mOnTimeChangedListener != null) {
                    mOnTimeChangedListener.onTimeChanged(TimeWheel.this, mHours, mMinutes);
                }
            }
        });
        // Width 0 with weight 1 splits the row equally between the two wheels.
        addView(wheel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        return wheel;
    }

    /**
     * Sets the time shown and the listener told of every change.
     */
    public void init(int hour, int minute, OnTimeChangedListener onTimeChangedListener) {
        mOnTimeChangedListener = onTimeChangedListener;
        // Second is passed as 0 because updateTime does not use it.
        updateTime(hour, minute, 0);
    }

    /**
     * Turns the wheels to the given time; there is no seconds wheel, so second is not shown.
     */
    public void updateTime(int hour, int minute, int second) {
        // Not range-checked; the values are used directly as wheel indexes, which match them
        // because both wheels start at 0.
        mHours = hour;
        mMinutes = minute;
        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(minute);
    }

    public int getHours() {
        return mHours;
    }

    public int getMinutes() {
        return mMinutes;
    }
}
