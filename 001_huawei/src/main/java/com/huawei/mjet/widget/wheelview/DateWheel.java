/*
 * Date picker of three wheels (year, month, day) laid out horizontally with weights 1.4 : 1 : 1.
 * updateDate is where the date is clamped into range and each wheel's numeric adapter is rebuilt
 * and positioned, with the updating flag set so wheel callbacks are ignored. A user scroll reads
 * all three wheels and routes the date back through updateDate so the day wheel matches the month
 * length. It then notifies the listener with the clamped values. Months are 0-based internally but
 * shown as 01 to 12.
 */
package com.huawei.mjet.widget.wheelview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.huawei.mjet.widget.wheelview.adapters.NumericWheelAdapter;

import java.util.Calendar;

/**
 * 日期滚轮：年、月、日三个滚轮，日的范围随年月变化。月份从 0 开始（与 Calendar 相同）。
 */
public class DateWheel extends LinearLayout {

    /**
     * 日期改变的监听
     */
    public interface OnDateChangedListener {
        void onDateChanged(DateWheel view, int year, int monthOfYear, int dayOfMonth);
    }

    private static final int VISIBLE_ITEMS = 3;

    private static final int DEFAULT_START_YEAR = 1900;

    private static final int DEFAULT_END_YEAR = 2100;

    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private final int textSize;
    private int startYear = DEFAULT_START_YEAR;
    private int endYear = DEFAULT_END_YEAR;
    private int mYear;
    private int mMonth;
    private int mDay;
    private OnDateChangedListener onDateChangedListener;
    /**
     * While true, wheel change callbacks are dropped, so positioning the wheels inside updateDate
     * cannot re-enter onWheelChanged.
     */
    private boolean updating = false;

    public DateWheel(Context context) {
        this(context, NumericWheelAdapter.DEFAULT_TEXT_SIZE);
    }

    public DateWheel(Context context, int textSize) {
        super(context);
        this.textSize = textSize;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearWheel = addWheel(context, 1.4f);
        monthWheel = addWheel(context, 1.0f);
        dayWheel = addWheel(context, 1.0f);
        // Starts on today's date.
        Calendar calendar = Calendar.getInstance();
        updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private WheelView addWheel(Context context, float weight) {
        WheelView wheel = new WheelView(context);
        wheel.setVisibleItems(VISIBLE_ITEMS);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView changed, int oldValue, int newValue) {
                if (!updating) {
                    onWheelChanged();
                }
            }
        });
        addView(wheel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return wheel;
    }

    /**
     * 初始化日期与监听
     */
    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener listener) {
        this.onDateChangedListener = listener;
        updateDate(year, monthOfYear, dayOfMonth);
    }

    /**
     * 年的可选范围
     */
    public void setYearRange(int startYear, int endYear) {
        this.startYear = startYear;
        // An end year below the start is raised to it: setYearRange(2000, 1990) gives 2000 to
        // 2000. The current date is then clamped into the new range.
        this.endYear = Math.max(startYear, endYear);
        updateDate(mYear, mMonth, mDay);
    }

    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        updating = true;
        // Examples: with 1900 to 2100, year 2150 becomes 2100; month -1 becomes 0 and month 12
        // becomes 11.
        mYear = Math.max(startYear, Math.min(endYear, year));
        mMonth = Math.max(0, Math.min(11, monthOfYear));
        yearWheel.setViewAdapter(adapter(startYear, endYear, "%d"));
        // Item position is the offset from startYear: 2024 with start 1900 is item 124.
        yearWheel.setCurrentItem(mYear - startYear);
        monthWheel.setViewAdapter(adapter(1, 12, "%02d"));
        // Item position equals the 0-based month, so month 1 shows as "02".
        monthWheel.setCurrentItem(mMonth);
        // The day is clamped after the month is known: day 31 moved to February 2023 becomes 28,
        // or 29 in 2024.
        int maxDay = getMaxDay(mYear, mMonth);
        mDay = Math.max(1, Math.min(maxDay, dayOfMonth));
        dayWheel.setViewAdapter(adapter(1, maxDay, "%02d"));
        dayWheel.setCurrentItem(mDay - 1);
        updating = false;
    }

    private NumericWheelAdapter adapter(int min, int max, String format) {
        NumericWheelAdapter adapter = new NumericWheelAdapter(getContext(), min, max, format);
        adapter.setTextSize(textSize);
        return adapter;
    }

    private void onWheelChanged() {
        // Positions are converted back: year item 124 is 2024, and day item 0 is day 1.
        int year = startYear + yearWheel.getCurrentItem();
        int month = monthWheel.getCurrentItem();
        int day = dayWheel.getCurrentItem() + 1;
        // Runs through updateDate so the day wheel is rebuilt for the new month; the listener then
        // gets the clamped values.
        updateDate(year, month, day);
        if (onDateChangedListener != null) {
            onDateChangedListener.onDateChanged(this, mYear, mMonth, mDay);
        }
    }

    private static int getMaxDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Clearing resets all fields before the year, month and day 1 are set, so the maximum is
        // for exactly that month, for example 29 for February 2024.
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDayOfMonth() {
        return mDay;
    }
}
