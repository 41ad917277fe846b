/*
 * Converts density-independent pixels to whole pixels using the context's display metrics.
 */
package com.w3.ui.widget.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

public class W3DialogDisplayUtils {

    public static int dip2px(Context context, int dip) {
        int px = 0;
        if (context == null) {
            Log.e("W3DialogDisplayUtils", "context is null!");
            return px;
        }

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
        // The cast truncates: 3 dip at density 1.5 gives 4.5 and returns 4. A null context returns
        // 0.
        px = (int) f;
        return px;
    }
}
