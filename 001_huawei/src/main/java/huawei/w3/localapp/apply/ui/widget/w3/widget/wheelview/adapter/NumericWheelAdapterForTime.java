package huawei.w3.localapp.apply.ui.widget.w3.widget.wheelview.adapter;

import android.content.Context;

import com.huawei.mjet.widget.wheelview.adapters.AbstractWheelTextAdapter;

/**数字滚轮时间适配器
 */
public class NumericWheelAdapterForTime extends AbstractWheelTextAdapter {
    
    /** The default max value */
    public static final int DEFAULT_MAX_VALUE = 9;

    /** The default min value */
    private static final int DEFAULT_MIN_VALUE = 0;

    // Values 最大值和最小值
    private int minValue;
    private int maxValue;

    // format
    private String format;
  
    /**
     * The default range 0..9 gives ten items.
     */
    public NumericWheelAdapterForTime(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

   /**
    * 构造适配器
    * @param context the current context
    * @param minValue the wheel min value
    * @param maxValue the wheel max value
    */
    public NumericWheelAdapterForTime(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format the format string
     */
    public NumericWheelAdapterForTime(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Indexes outside 0..count-1 return null.
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // Values below 10 get a leading zero, so 5 becomes "05". With a format, the zero goes
            // in front of the formatted text.
            return value<10?"0"+(format!=null?String.format(format, value):Integer.toString(value)):(format!=null?String.format(format, value):Integer.toString(value));
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive at both ends, so min 0 and max 59 give 60 items.
        return maxValue - minValue + 1;
    }

}
