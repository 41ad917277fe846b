/*
 * On a screen-off broadcast, logs and tells the shared AttendanceManager instance to stop
 * refreshing the time. A null intent or any other action is ignored.
 */
package huawei.w3.attendance.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.attendance.common.AttendanceManager;

/**
 * 灭屏时停止刷新打卡时间（MainActivity registers it for ACTION_SCREEN_OFF）
 */
public class StopTimeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is the receiver of equals, so a null action simply fails the check.
        if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            LogTools.p("Attendance_Log", "[StopTimeReceiver] screen off, stop refreshing time");
            AttendanceManager.getInstance().shutDownTime();
        }
    }
}
