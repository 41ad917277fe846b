package com.w3.ui.widget.wheelview.adapters;

import android.content.Context;

/**
 * Numeric Wheel adapter.
 *
 */
public class NumericWheelAdapterForTime extends AbstractWheelTextAdapter {

	/** The default max value */
	public static final int DEFAULT_MAX_VALUE = 9;

	/** The default min value */
	private static final int DEFAULT_MIN_VALUE = 0;

	// Values
	private int minValue;
	private int maxValue;

	// format
	private String format;

	/**
	 * Default constructor
	 */
	public NumericWheelAdapterForTime(Context context) {
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	/**
	 * Constructor
	 * 
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 */
	public NumericWheelAdapterForTime(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	/**
	 * Constructor
	 * 
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 * @param format
	 *            the format string
	 */
	public NumericWheelAdapterForTime(Context context, int minValue, int maxValue, String format) {
		super(context);

		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		String itemStr = null;
		// An index outside 0..count-1 returns null.
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			// Values below 10 get a leading "0", so min 0 with index 5 gives "05". The "0" is
			// added even when a format is set, and negative values get it too.
			if (value < 10) {
				itemStr = "0" + (format != null ? String.format(format, value) : Integer.toString(value));

			} else {
				itemStr = (format != null ? String.format(format, value) : Integer.toString(value));
			}
		}
		return itemStr;
	}

	@Override
	public int getItemsCount() {
		// Both ends count, so 0..59 gives 60 items. A maxValue below minValue gives zero or a
		// negative count.
		return maxValue - minValue + 1;
	}
}
