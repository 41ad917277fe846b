/*
 * Click listener base that forwards a click to onNoDoubleClick only if more than
 * MIN_CLICK_DELAY_TIME (1000 ms) has passed since the last forwarded click; quicker clicks are
 * only logged.
 */
package huawei.w3.attendance.ui.widget;

import android.view.View;

import com.huawei.w3.mobile.core.utility.LogTools;

/**
 * 防连续点击监听器
 */

public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click passes. Dropped clicks do not move the
        // timer, and a click exactly 1000 ms later is dropped because the test is strict.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        } else {
        	LogTools.p("Attendance_Log", "连续点击按钮");
        }
    }

    public abstract void onNoDoubleClick(View v);
}
