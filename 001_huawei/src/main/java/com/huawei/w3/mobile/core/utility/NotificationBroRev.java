/*
 * Handles reminder alarms for the attendance and sign-in features. onReceive reads an integer code
 * from the intent. For a known code whose feature bundle is installed, it may re-arm the same
 * alarm one day later, then posts the matching reminder. Attendance codes 0 and 1 post under
 * notification id 1 and sign-in codes 2 and 3 under id 2, so an end reminder replaces an unread
 * start reminder of the same feature. The Context given to onReceive is kept in mContext and read
 * by every helper, so the helpers work only after onReceive has stored it. Each post depends on a
 * date check in AttendanceAlarmUtil and on the screen state.
 */
package com.huawei.w3.mobile.core.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.PowerManager;

import com.huawei.w3.appmanager.AppManager2;
import com.huawei.w3.mobile.core.R;
import com.huawei.w3.osgi.HostAppUtils;
import com.huawei.w3.plugin.FelixManager;

import java.util.Calendar;
import java.util.Date;

public class NotificationBroRev extends BroadcastReceiver {

    /**
     * Values of the intent's "code" extra. Each one selects a reminder and is handed back
     * unchanged to AttendanceAlarmUtil.startAlarm when that alarm is re-armed.
     */
    private static final int NOTIFICATION_ID_ATTENDANCE_START = 0; // Attendance
                                                                   // start
                                                                   // remind
                                                                   // notification id

    private static final int NOTIFICATION_ID_ATTENDANCE_END = 1; // Attendance
                                                                 // end remind id
    private static final int NOTIFICATION_ID_SIGNIN_START = 2;
    private static final int NOTIFICATION_ID_SIGNIN_END = 3;

    /**
     * 24 h in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. This fits in an int and is widened
     * to long when added to the calendar time.
     */
    private static final int PERIOD = 86400000; // alarm period : 1 day

    /**
     * Set at the start of each onReceive and read by all helpers. The two builde methods set it to
     * null when they finish, so it holds a usable value only between onReceive storing it and
     * those clears.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogTools.p("NotificationBroRev", "enter onReceive");
        mContext = context;
        // A missing extra gives -1, which matches no case, so the broadcast is ignored.
        int code = intent.getIntExtra("code", -1);

        switch (code) {
            case NOTIFICATION_ID_ATTENDANCE_START: {
                // Nothing is re-armed or shown unless the attendance bundle is installed, so
                // removing the feature also stops its alarm from re-arming itself here.
                if (AppManager2.isAppInstalled("huawei.w3.attendance")) {
                    // Only an intent flagged isNewSDK re-arms the next day's alarm here. If the
                    // flag is absent or false, this receiver sets no follow-up alarm.
                    if (intent.getBooleanExtra("isNewSDK", false)) {
                        setNextRemindNotification(NOTIFICATION_ID_ATTENDANCE_START);
                    }
                    sendAttendanceNotification();
                }
            }
                break;

            // The end reminder posts the same attendance notification as the start reminder; only
            // the code passed for re-arming differs.
            case NOTIFICATION_ID_ATTENDANCE_END: {
                if (AppManager2.isAppInstalled("huawei.w3.attendance")) {
                    if (intent.getBooleanExtra("isNewSDK", false)) {
                        setNextRemindNotification(NOTIFICATION_ID_ATTENDANCE_END);
                    }
                    sendAttendanceNotification();
                }
            }
                break;

            // The sign-in cases mirror the attendance ones but check the sign-in bundle and post
            // the sign-in reminder.
            case NOTIFICATION_ID_SIGNIN_START: {
                if (AppManager2.isAppInstalled("huawei.w3.signin")) {
                    if (intent.getBooleanExtra("isNewSDK", false)) {
                        setNextRemindNotification(NOTIFICATION_ID_SIGNIN_START);
                    }
                    sendSignInNotification();
                }
            }
                break;

            case NOTIFICATION_ID_SIGNIN_END: {
                if (AppManager2.isAppInstalled("huawei.w3.signin")) {
                    if (intent.getBooleanExtra("isNewSDK", false)) {
                        setNextRemindNotification(NOTIFICATION_ID_SIGNIN_END);
                    }
                    sendSignInNotification();
                }
            }
                break;
        }
    }

    /**
     * Schedules the alarm for the given code one PERIOD after the current minute: seconds and
     * milliseconds are cleared, then 86,400,000 ms is added. A run at 08:20:37.512 yields
     * 08:20:00.000 the next day, so the delivery delay of each firing does not push later alarms
     * further back.
     */
    private void setNextRemindNotification(int NotificationID) {

        Date date = new Date();
        // begin remind time
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date nextRemind = new Date(calendar.getTimeInMillis() + PERIOD);

        LogTools.p("NotificationBroRev", "next end Remind time=" + nextRemind);

        AttendanceAlarmUtil.startAlarm(nextRemind, NotificationID);
    }

    /**
     * Builder-based form of the attendance reminder. It has the same title, text, tap target, id
     * and gating as sendAttendanceNotification, plus an explicit vibration pattern, and it clears
     * mContext at the end.
     */
    private void buildeAttendanceNotification() {
        NotificationManager attendanceNm = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        BitmapDrawable icon = (BitmapDrawable) mContext.getResources()
                .getDrawable(R.drawable.w3s_icon);
        Notification.Builder attendanceBuilder = new Notification.Builder(
                Commons.getApplicationContext());

        attendanceBuilder.setSmallIcon(R.drawable.w3s_icon).setLargeIcon(
                icon.getBitmap());
        attendanceBuilder.setContentTitle(mContext.getResources().getString(
                R.string.reminds));
        attendanceBuilder.setContentText(mContext.getResources().getString(
                R.string.remind_clockout_info));
        attendanceBuilder.setDefaults(Notification.DEFAULT_SOUND);

        // Off/on pairs in ms: wait 0, vibrate 300, pause 500, vibrate 700.
        attendanceBuilder.setVibrate(new long[] { 0L, 300L, 500L, 700L });

        // A tap opens the splash activity, which receives src, target and the uri of the
        // attendance main activity as extras.
        Intent attendanceHome = new Intent("android.intent.action.VIEW");
        attendanceHome.setClassName(mContext,
                "huawei.w3.welcome.W3SplashScreenActivity");
        attendanceHome.putExtra("src", 202);
        attendanceHome.putExtra("target", 103);
        attendanceHome.putExtra("uri", "activity://huawei.w3.attendance/mainActivity");

        // Request code 1 keeps this PendingIntent apart from the sign-in one (code 2). With flags
        // 0, a matching PendingIntent that already exists is returned as it is.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1,
                attendanceHome, 0);
        attendanceBuilder.setContentIntent(pendingIntent);
        attendanceBuilder.setAutoCancel(true);
        // The notification is built either way but posted only when
        // AttendanceAlarmUtil.getValidDate() returns true.
        if (AttendanceAlarmUtil.getValidDate()) {
            PowerManager pm = (PowerManager) HostAppUtils
                    .getHostApplicationContext(mContext).getSystemService(Context.POWER_SERVICE);
            // A dim wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, so a
            // reminder arriving while the screen is off lights the display.
            PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
            boolean isScreenOn = pm.isScreenOn();
            // Screen off: wake it and post. Screen on: post only when the attendance bundle's
            // activity is not already in front, because the user is then already in the feature.
            if (isScreenOn == false) {
                mWakelock.acquire();
                attendanceNm.notify(1, attendanceBuilder.build());
            } else if (!FelixManager.getInstance(mContext).isBundleActivityOnTop(
                    mContext, "huawei.w3.attendance")) {
                attendanceNm.notify(1, attendanceBuilder.build());
            }
        }

        mContext = null;
    }

    /**
     * Sign-in version of buildeAttendanceNotification, using the sign-in strings and uri, request
     * code and notification id 2, and the sign-in date check.
     */
    private void buildeSignInNotification() {
        NotificationManager signinNm = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        BitmapDrawable icon = (BitmapDrawable) mContext.getResources()
                .getDrawable(R.drawable.w3s_icon);
        Notification.Builder signinBuilder = new Notification.Builder(
                Commons.getApplicationContext());

        signinBuilder.setSmallIcon(R.drawable.w3s_icon).setLargeIcon(
                icon.getBitmap());
        signinBuilder.setContentTitle(mContext.getResources().getString(
                R.string.signin_reminds));
        signinBuilder.setContentText(mContext.getResources().getString(
                R.string.signin_clockout_info));
        signinBuilder.setDefaults(Notification.DEFAULT_SOUND);

        signinBuilder.setVibrate(new long[] { 0L, 300L, 500L, 700L });

        Intent attendanceHome = new Intent("android.intent.action.VIEW");
        attendanceHome.setClassName(mContext,
                "huawei.w3.welcome.W3SplashScreenActivity");
        attendanceHome.putExtra("src", 202);
        attendanceHome.putExtra("target", 103);
        attendanceHome
                .putExtra("uri", "activity://huawei.w3.signin/mainActivity");

        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 2,
                attendanceHome, 0);
        signinBuilder.setContentIntent(pendingIntent);
        signinBuilder.setAutoCancel(true);
        if (AttendanceAlarmUtil.getSignInValidDate()) {
            PowerManager pm = (PowerManager) HostAppUtils
                    .getHostApplicationContext(mContext).getSystemService(
                            Context.POWER_SERVICE);
            PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
            boolean isScreenOn = pm.isScreenOn();
            if (isScreenOn == false) {
                mWakelock.acquire();
                signinNm.notify(2, signinBuilder.build());
            } else if (!FelixManager.getInstance(mContext).isBundleActivityOnTop(
                    mContext, "huawei.w3.signin")) {
                signinNm.notify(2, signinBuilder.build());
            }
        }

        mContext = null;
    }

    /**
     * Posts the sign-in reminder by filling Notification fields directly instead of using a
     * builder. Id 2 and request code 2 keep it separate from attendance reminders.
     */
    private void sendSignInNotification() {
        Intent attendanceHome = new Intent("android.intent.action.VIEW");
        attendanceHome.setClassName(mContext,
                "huawei.w3.welcome.W3SplashScreenActivity");
        attendanceHome.putExtra("src", 202);
        attendanceHome.putExtra("target", 103);
        attendanceHome
                .putExtra("uri", "activity://huawei.w3.signin/mainActivity");
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 2,
                attendanceHome, 0);
        Notification signinNotification = new Notification();
        signinNotification.icon = R.drawable.w3s_icon;
        // Stamps the reminder with the moment it is posted; setLatestEventInfo then attaches
        // title, text and tap intent.
        signinNotification.when = System.currentTimeMillis();
        signinNotification.setLatestEventInfo(mContext, mContext.getResources()
                .getString(R.string.signin_reminds), mContext.getResources()
                .getString(R.string.signin_clockout_info), pendingIntent);
        signinNotification.defaults = Notification.DEFAULT_SOUND;
        signinNotification.defaults = Notification.DEFAULT_ALL;
        // Assigning flags replaces any earlier bits and leaves only auto-cancel, so a tap removes
        // the reminder.
        signinNotification.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager signinNM = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Shown only when AttendanceAlarmUtil.getSignInValidDate() returns true.
        if (AttendanceAlarmUtil.getSignInValidDate()) {
            PowerManager pm = (PowerManager) HostAppUtils
                    .getHostApplicationContext(mContext).getSystemService(
                            Context.POWER_SERVICE);
            PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
            boolean isScreenOn = pm.isScreenOn();
            // The lock is held only around notify. Its wake-up flag turns the screen on, and it is
            // released right after.
            if (isScreenOn == false) {
                mWakelock.acquire();
                signinNM.notify(2, signinNotification);
                mWakelock.release();
            } else if (!FelixManager.getInstance(mContext)
                    .isBundleActivityOnTop(mContext, "huawei.w3.signin")) {
                signinNM.notify(2, signinNotification);
            }
        }
    }

    /**
     * Attendance version of sendSignInNotification, with the attendance strings and uri, request
     * code 1, notification id 1 and getValidDate() as the gate.
     */
    private void sendAttendanceNotification() {
        Intent attendanceHome = new Intent("android.intent.action.VIEW");
        attendanceHome.setClassName(mContext,
                "huawei.w3.welcome.W3SplashScreenActivity");
        attendanceHome.putExtra("src", 202);
        attendanceHome.putExtra("target", 103);
        attendanceHome
                .putExtra("uri", "activity://huawei.w3.attendance/mainActivity");
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1,
                attendanceHome, 0);
        Notification attendanceNotification = new Notification();
        attendanceNotification.icon = R.drawable.w3s_icon;
        attendanceNotification.when = System.currentTimeMillis();
        attendanceNotification.setLatestEventInfo(mContext, mContext
                .getResources().getString(R.string.reminds), mContext
                .getResources().getString(R.string.remind_clockout_info),
                pendingIntent);
        attendanceNotification.defaults = Notification.DEFAULT_SOUND;
        attendanceNotification.defaults = Notification.DEFAULT_ALL;
        attendanceNotification.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager attendanceNM = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (AttendanceAlarmUtil.getValidDate()) {
            final PowerManager pm = (PowerManager) HostAppUtils
                    .getHostApplicationContext(mContext).getSystemService(
                            Context.POWER_SERVICE);

            final PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
            boolean isScreenOn = pm.isScreenOn();
            // Same screen rule: when off, wake and post; when on, post only if the attendance
            // activity is not on top.
            if (isScreenOn == false) {
                mWakelock.acquire();
                attendanceNM.notify(1, attendanceNotification);
                mWakelock.release();
            } else if (!FelixManager.getInstance(mContext)
                    .isBundleActivityOnTop(mContext, "huawei.w3.attendance")) {
                attendanceNM.notify(1, attendanceNotification);
            }
        }
    }
}
