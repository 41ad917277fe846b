/*
 * Numeric wheel adapter under the MJet package; each constructor hands its arguments unchanged to
 * the matching w3 UI base constructor.
 */
package com.huawei.mjet.widget.wheelview.adapters;

import android.content.Context;

/**
 * 数字滚轮适配器（MJet）：与 com.w3.ui.widget.wheelview 的数字适配器相同（最小值到最大值，可带格式）
 */
public class NumericWheelAdapter extends com.w3.ui.widget.wheelview.adapters.NumericWheelAdapter {

    /**
     * The range and format are left to the base class here.
     */
    public NumericWheelAdapter(Context context) {
        super(context);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context, minValue, maxValue);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context, minValue, maxValue, format);
    }
}
