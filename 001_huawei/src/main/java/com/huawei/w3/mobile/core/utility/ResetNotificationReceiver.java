/*
 * Re-arms the attendance and sign-in reminder alarms from stored settings when its broadcast
 * arrives. For each feature whose reminder flag is stored as true, the saved start and end times
 * are passed to AttendanceAlarmUtil to schedule.
 */
package com.huawei.w3.mobile.core.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ResetNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogTools.p("ResetNotificationReceiver", "enter onReceiver");

        // A missing flag reads as false, so a feature whose reminder was never turned on gets no
        // alarms.
        boolean isAttendanceRemindOpen = AttendanceAlarmUtil.getAttendanceSp().getBoolean("isRemindOpen",
                false);
        boolean isSignInRemindOpen = AttendanceAlarmUtil.getSignInSp().getBoolean(
                "isSignInRemindOpen", false);

        if (isAttendanceRemindOpen) {
            LogTools.p("ResetNotificationReceiver", "reset attendance remind time");
            // Stored times default to 08:20 and 18:10 when absent.
            AttendanceAlarmUtil.setBeginAlarm(AttendanceAlarmUtil.getAttendanceSp().getString(
                    "starttime", "08:20"));
            AttendanceAlarmUtil.setEndAlarm(AttendanceAlarmUtil.getAttendanceSp().getString("endtime",
                    "18:10"));
        }
        if (isSignInRemindOpen) {
            LogTools.p("ResetNotificationReceiver", "reset signin remind time");
            // Sign-in uses its own preference store and keys, with the same default times.
            AttendanceAlarmUtil.setSignInBeginAlarm(AttendanceAlarmUtil.getSignInSp().getString(
                    "signin_starttime", "08:20"));
            AttendanceAlarmUtil.setSignInEndAlarm(AttendanceAlarmUtil.getSignInSp().getString(
                    "signin_endtime", "18:10"));
        }
    }

}
