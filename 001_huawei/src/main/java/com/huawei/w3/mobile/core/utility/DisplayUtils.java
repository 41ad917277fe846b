/*
 * Converts density-independent and scale-independent sizes to pixels using the screen's density
 * factors, rounding to the nearest pixel: 3 dip at density 1.5 gives (int)(4.5 + 0.5) = 5.
 */
package com.huawei.w3.mobile.core.utility;

import android.content.Context;

/**
 * Unit conversion for the screen.
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }
}
