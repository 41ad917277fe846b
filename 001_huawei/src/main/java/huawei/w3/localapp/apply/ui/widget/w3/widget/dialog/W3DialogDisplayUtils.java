/*
 * Converts dp to pixels with TypedValue.applyDimension and the context's display metrics,
 * truncating rather than rounding, so 3dp at density 1.5 gives 4. A null context is logged and
 * returns 0.
 */
package huawei.w3.localapp.apply.ui.widget.w3.widget.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

public class W3DialogDisplayUtils {

    public static int dip2px(Context context, int dpValue) {
        int value = 0;
        if (null == context) {
            Log.e("W3DialogDisplayUtils", "context is null!");
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();// 设备像素密度
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm);
            value = (int) px;
        }
        return value;
    }

}
