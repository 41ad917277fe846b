/*
 * Builds a working-hours picker from three wheels: whole hours 0 to 24, a digit 0 to 9 shown after
 * a dot, and a fixed dot wheel between them. Construction inflates the layout, gives each wheel an
 * adapter and listeners, then calls init with no listener so setup reports nothing. Wheel changes
 * update mHour or mDecileHour and notify the listener stored by init, while updateDate sets both
 * from code and notifies only on a real change. When either wheel stops scrolling at hour 24, the
 * digit wheel is set to 0 and locked.
 */
package huawei.w3.times.timecard.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.DisplayUtils;
import com.w3.ui.widget.wheelview.OnWheelChangedListener;
import com.w3.ui.widget.wheelview.OnWheelScrollListener;
import com.w3.ui.widget.wheelview.WheelView;
import com.w3.ui.widget.wheelview.adapters.ArrayWheelAdapter;
import com.w3.ui.widget.wheelview.adapters.NumericWheelAdapter;

import huawei.w3.times.R;

/**
 * 工作时间选择轮
 */
public class WorkingHoursWheel extends FrameLayout
{
    
    // The default & max & min hour value
    private static final int DEFAULT_WORKING_HOUR = 8;
    
    private static final int WORKING_MAX_HOUR = 24;
    
    private static final int WORKING_MIN_HOUR = 0;
    
    // The default & max & min decile hour value
    private static final int DEFAULT_WORKING_DECILE_HOUR = 0;
    
    private static final int WORKING_MAX_DECILE_HOUR = 9;
    
    private static final int WORKING_MIN_DECILE_HOUR = 0;
    
    /**
     * Bounds used to build the adapters and to turn a wheel index back into a value; the constants
     * only seed them.
     */
    private int maxHour = WORKING_MAX_HOUR;
    
    private int minHour = WORKING_MIN_HOUR;
    
    private int maxDecileHour = WORKING_MAX_DECILE_HOUR;
    
    private int minDecileHour = WORKING_MIN_DECILE_HOUR;
    
    /**
     * Both adapters apply this in their constructors; only the (Context, int) constructor changes
     * it, and it does so before initWheelView builds them.
     */
    private int defaultTextSize = 14;
    
    // The number of items show in wheel
    private final int VISIBLE_HOURS = 3;
    
    /**
     * Top and bottom padding in dp for each wheel item, applied in both adapters'
     * configureTextView.
     */
    private final int text_padding_value = 3;
    
    // The callback interface called when the data change
    private OnWorkingHoursChangedListener mOnWorkingHoursChangedListener;
    
    // The Wheels of the working hours
    private WheelView mHourWheel;
    
    private WheelView mDecileHourWheel;
    
    private int mHour;
    
    private int mDecileHour;
    
    private WheelView mPointWheel;
    
    /**
     * Three items with the dot in the middle; the wheel is kept on item 1 and its scrolling is
     * turned off, so the dot stays the current item.
     */
    String[] pointArray = new String[] {"", "•", ""};
    
    private Context mContext;
    
    public WorkingHoursWheel(Context context, int textSize)
    {
        super(context);
        defaultTextSize = textSize;
        mContext = context;
        initWheelView();
    }
    
    public WorkingHoursWheel(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        initWheelView();
    }
    
    public WorkingHoursWheel(Context context)
    {
        // Chains to the AttributeSet forms, which keep the default text size of 14.
        this(context, null);
    }
    
    public WorkingHoursWheel(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    private void initWheelView()
    {
        // Inflating the layout of the working hours wheels
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true makes the inflated views children of this FrameLayout, so the
        // findViewById calls below find them directly.
        inflater.inflate(R.layout.times_timecard_working_hours_wheel_layout, this, true);
        
        // initial the hour wheel
        mHourWheel = (WheelView)findViewById(R.id.hour);
        mHourWheel.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.timescard_date_scroll_bg));
        // initial the decile hour wheel
        mDecileHourWheel = (WheelView)findViewById(R.id.decile_hour);
        mDecileHourWheel.setBackgroundDrawable(mContext.getResources()
            .getDrawable(R.drawable.timescard_date_scroll_bg));
        
        // initial the point wheel
        mPointWheel = (WheelView)findViewById(R.id.id_point);
        mPointWheel.setBackgroundDrawable(null);
        mPointWheel.setWheelScroll(false);
        
        // 初始化小时的数值
        mHour = DEFAULT_WORKING_HOUR;
        // Items are indexed from 0 at the minimum, so the default of 8 with minHour 0 sits at
        // index 8.
        int currHourIndex = mHour - minHour;
        mHourWheel.setViewAdapter(new WorkingHoursNumericAdapter(mContext, minHour, maxHour, currHourIndex));
        mHourWheel.setVisibleItems(VISIBLE_HOURS);
        mHourWheel.setCyclic(false);
        
        mHourWheel.addChangingListener(new OnWheelChangedListener()
        {
            
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                // Index back to value: with minHour 0, index 8 gives 8 hours.
                mHour = minHour + newValue;
                notifyWorkingHoursChanged();
                
            }
        });
        
        mHourWheel.addScrollingListener(new OnWheelScrollListener()
        {
            
            @Override
            public void onScrollingStarted(WheelView wheel)
            {
                
            }
            
            @Override
            public void onScrollingFinished(WheelView wheel)
            {
                // at 24 hours the decile part is locked to 0
                if (mHour == WORKING_MAX_HOUR)
                {
                    // Reset and lock happen only when a scroll ends; scrolling from 23 with digit
                    // 5 up to 24 leaves the digit wheel at 0, giving 24 with 0 after the dot.
                    // Below 24 the wheel is unlocked again.
                    mDecileHourWheel.setCurrentItem(0, false);
                    mDecileHourWheel.setWheelScroll(false);
                }
                else
                {
                    mDecileHourWheel.setWheelScroll(true);
                }
            }
        });
        
        // 初始化小时的小数额数值
        mDecileHour = DEFAULT_WORKING_DECILE_HOUR;
        int currDecileHourIndex = mDecileHour - minDecileHour;
        mDecileHourWheel.setViewAdapter(new WorkingHoursNumericAdapter(mContext,
            minDecileHour,
            maxDecileHour,
            currDecileHourIndex));
        mDecileHourWheel.setVisibleItems(VISIBLE_HOURS);
        mDecileHourWheel.setCyclic(false);
        
        mDecileHourWheel.addChangingListener(new OnWheelChangedListener()
        {
            
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                // Same index-to-value mapping as the hour wheel; with minDecileHour 0, index and
                // digit are equal.
                mDecileHour = minDecileHour + newValue;
                notifyWorkingHoursChanged();
            }
        });
        
        mDecileHourWheel.addScrollingListener(new OnWheelScrollListener()
        {
            
            @Override
            public void onScrollingStarted(WheelView wheel)
            {
                
            }
            
            @Override
            public void onScrollingFinished(WheelView wheel)
            {
                // Same check as on the hour wheel, so a scroll of the digit wheel that ends while
                // the hour is 24 is pulled back to 0 and locked.
                if (mHour == WORKING_MAX_HOUR)
                {
                    mDecileHourWheel.setCurrentItem(0, false);
                    mDecileHourWheel.setWheelScroll(false);
                }
                else
                {
                    mDecileHourWheel.setWheelScroll(true);
                }
            }
        });
        
        // initial the point wheel which is display between the hour wheel and decile hour wheel
        mPointWheel.setViewAdapter(new WorkingHoursArrayAdapter(mContext, pointArray, 1));
        mPointWheel.setVisibleItems(VISIBLE_HOURS);
        mPointWheel.setCyclic(false);
        // 初始化时间缺省
        init(mHour, mDecileHour, null);
    }
    
    /**
     * Updates the state and notifies the listener if the values changed.
     * @param hour The hour value.
     * @param decileHour The decile hour value.
     */
    public void updateDate(int hour, int decileHour)
    {
        // Equal values do nothing; a real change moves the wheels and then notifies the listener.
        if (mHour != hour || mDecileHour != decileHour)
        {
            mHour = hour;
            mDecileHour = decileHour;
            updateSpinners();
            notifyWorkingHoursChanged();
        }
        
    }
    
    /**
     * Initialize the state and update the spinners.
     * @param hour
     * @param decileHour
     * @param onWorkingHoursChangedListener an interface called when this widget's value change.
     */
    public void init(int hour, int decileHour, OnWorkingHoursChangedListener onWorkingHoursChangedListener)
    {
        // Sets both values and replaces the listener without notifying it, then moves the wheels
        // to the new values.
        mHour = hour;
        mDecileHour = decileHour;
        mOnWorkingHoursChangedListener = onWorkingHoursChangedListener;
        updateSpinners();
    }
    
    /**
     * Updates the wheels to the current values.
     */
    private void updateSpinners()
    {
        // 设置当前小时的下标
        mHourWheel.setCurrentItem(mHour);
        // 设置当前小时的小数额的下标
        mDecileHourWheel.setCurrentItem(mDecileHour);
        // Item 1 is the dot. The two calls above use the values themselves as indices, which
        // matches the value-minus-minimum mapping only because both minimums are 0.
        mPointWheel.setCurrentItem(1);
    }
    
    /**
     * Whole-hour value last set by the hour wheel, init or updateDate.
     */
    public int getHour()
    {
        return mHour;
    }
    
    /**
     * Digit after the dot, last set by its wheel, init or updateDate.
     */
    public int getDecileHour()
    {
        return mDecileHour;
    }
    
    /**
     * Numeric items 0-based from minValue, drawn at the shared text size in a sans-serif face with
     * 3 dp padding above and below.
     */
    private class WorkingHoursNumericAdapter extends NumericWheelAdapter
    {
        
        int currentItem;
        
        int currentValue;
        
        /**
         * Constructor
         */
        public WorkingHoursNumericAdapter(Context context, int minValue, int maxValue, int current)
        {
            super(context, minValue, maxValue);
            this.currentValue = current;
            setTextSize(defaultTextSize);
        }
        
        @Override
        protected void configureTextView(TextView view)
        {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
            view.setPadding(0, DisplayUtils.dip2px(mContext, text_padding_value), 0, DisplayUtils.dip2px(mContext, text_padding_value));
        }
        
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent)
        {
            // Records the index of the last item built, then lets the base adapter build the view.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }
    
    /**
     * Same styling as the numeric adapter, applied to the fixed string items of the dot wheel.
     */
    private class WorkingHoursArrayAdapter extends ArrayWheelAdapter<String>
    {
        
        int currentItem;
        
        int currentValue;
        
        public WorkingHoursArrayAdapter(Context context, String[] items, int current)
        {
            super(context, items);
            this.currentValue = current;
            setTextSize(defaultTextSize);
        }
        
        @Override
        protected void configureTextView(TextView view)
        {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
            view.setPadding(0, DisplayUtils.dip2px(mContext, text_padding_value), 0, DisplayUtils.dip2px(mContext, text_padding_value));
        }
        
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent)
        {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }
    
    /**
     * When working hours change, onWorkingHoursChanged is called to notify changed listener
     * of the change.
     **/
    private void notifyWorkingHoursChanged()
    {
        // The listener stays null until init is called with one, since construction passes null.
        if (mOnWorkingHoursChangedListener != null)
        {
            mOnWorkingHoursChangedListener.onWorkingHoursChanged(this, mHour, mDecileHour);
        }
    }
    
    /**
     * The callback used to indicate the user changed the working hours.
     */
    public interface OnWorkingHoursChangedListener
    {
        
        /**
         * Called upon a working hours change.
         * 
         * @param view The view associated with this listener.
         * @param hour The hour that was set.
         * @param decileHour The decile hour that was set.
         */
        void onWorkingHoursChanged(WorkingHoursWheel view, int hour, int decileHour);
    }
}
