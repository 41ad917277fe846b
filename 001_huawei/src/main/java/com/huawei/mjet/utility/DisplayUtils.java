/*
 * Adds px-to-sp conversion, the screen size in pixels, and the status bar height to the inherited
 * display helpers.
 */
package com.huawei.mjet.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算（MJet）：沿用当前框架的 dip2px、sp2px，另加 px2sp、屏幕宽高与状态栏高度
 */
public class DisplayUtils extends com.huawei.w3.mobile.core.utility.DisplayUtils {

    /**
     * px 转 sp
     */
    public static float px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Divides by scaledDensity, which includes the user's font scale. With a scaledDensity of
        // 2, 36 px becomes 18 sp.
        return pxValue / fontScale;
    }

    /**
     * 屏幕宽高
     * @return {宽, 高}，单位 px
     */
    public static int[] getDisplay(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[] {dm.widthPixels, dm.heightPixels};
    }

    /**
     * 状态栏高度（px）；窗口尚未布局时按系统资源读取
     */
    public static int getStatusHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame equals the status bar height once the window is laid out.
        // Before layout it is 0, which triggers the fallback below.
        int height = frame.top;
        if (height == 0) {
            int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // The system "status_bar_height" dimen is read only if it exists; otherwise the result
            // stays 0.
            if (resId > 0) {
                height = activity.getResources().getDimensionPixelSize(resId);
            }
        }
        return height;
    }
}
