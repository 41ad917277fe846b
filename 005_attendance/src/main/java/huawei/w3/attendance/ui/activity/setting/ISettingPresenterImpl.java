/*
 * Backs the settings screen: reads and writes the reminder flag, remind times and auto punch flag
 * of the current punch info, schedules or stops the host alarms to match, and tells ISettingView
 * what to show. initNotifyRemindStatus fills the screen on entry, and onResume refreshes the
 * repeat days and authorize item on return. Remind times are "HH:mm" text, read by parseTime to
 * open the picker and written by saveNotifyRemindTime. addShortCut builds a launcher shortcut
 * broadcast that opens the attendance main screen through the host.
 */
package huawei.w3.attendance.ui.activity.setting;

import android.content.Context;
import android.content.Intent;

import com.huawei.w3.mobile.core.utility.AttendanceAlarmUtil;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.osgi.HostAppUtils;

import huawei.w3.attendance.R;
import huawei.w3.attendance.bean.PunchCardInfo;
import huawei.w3.attendance.common.AttendanceManager;
import huawei.w3.attendance.common.Commons;
import huawei.w3.attendance.common.Constants;
import huawei.w3.attendance.ui.activity.setting.authorize.AttendanceAuthorizeSettingActivity;
import huawei.w3.attendance.util.AttendanceUtils;

import java.util.Locale;

/**
 * 设置界面的Presenter。
 * The settings are kept in the current punch info (mobile_attendance preferences). The reminder
 * alarms are set through the host's AttendanceAlarmUtil, which fires them, so the reminder needs a
 * host of at least Constants.W3MOBILE_MIN_SUPPORT_VERSION_CODE.
 */
public class ISettingPresenterImpl implements ISettingPresenter {

    private static final String TAG = Constants.TAG;

    private Context mContext;

    private ISettingView mSettingView;

    public ISettingPresenterImpl(Context context, ISettingView settingView) {
        mContext = context;
        mSettingView = settingView;
    }

    /**
     * Fetched anew on every call rather than cached, so each read and write goes to whatever punch
     * info AttendanceManager holds at that moment.
     */
    private PunchCardInfo getPunchInfo() {
        return AttendanceManager.getInstance().getCurrentPunchInfo();
    }

    @Override
    public void initNotifyRemindStatus() {
        // 首次使用时默认工作日提醒
        if (!AttendanceUtils.isRepeatInit()) {
            AttendanceUtils.setDefaultRepeat();
            AttendanceUtils.setRepeatInit(true);
        }
        // The view's toggle and the shown details follow the stored flag, so reopening the screen
        // restores its last state.
        boolean isRemindOpen = getPunchInfo().isReminOpen();
        mSettingView.setNotifyRemindStatus(isRemindOpen);
        if (isRemindOpen) {
            mSettingView.setNotifyOn();
        } else {
            mSettingView.setNotifyOff();
        }
        refreshRepeatType();
        refreshAuthorizeItem();
    }

    @Override
    public void onResume() {
        // 从选择星期页面返回时刷新
        refreshRepeatType();
        refreshAuthorizeItem();
    }

    @Override
    public void setNotifyRemindStartTime() {
        // A missing or malformed stored time opens the picker at 00:00.
        int[] time = parseTime(getPunchInfo().getRemindStartTime());
        mSettingView.showTimeSettingDialog(Constants.SharedPreferenceConstants.SP_STARTWORK_TIME, time[0], time[1]);
    }

    @Override
    public void setNotifyRemindEndTime() {
        int[] time = parseTime(getPunchInfo().getRemindEndTime());
        mSettingView.showTimeSettingDialog(Constants.SharedPreferenceConstants.SP_ENDWORK_TIME, time[0], time[1]);
    }

    @Override
    public void saveNotifyRemindTime(String type, int hourOfDay, int minute) {
        // Zero-padded 24-hour text, e.g. hour 8 and minute 5 give "08:05", the form parseTime
        // reads back.
        String time = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute);
        LogTools.p(TAG, "[ISettingPresenterImpl] saveNotifyRemindTime " + type + " = " + time);
        if (Constants.SharedPreferenceConstants.SP_STARTWORK_TIME.equals(type)) {
            getPunchInfo().setRemindStartTime(time);
            mSettingView.setNotifyRemindStartTime(time);
            // With the reminder closed, only the stored time changes; setNotifyRemindStatus(true)
            // later schedules both alarms from the stored times.
            if (getPunchInfo().isReminOpen()) {
                AttendanceAlarmUtil.setBeginAlarm(time);
            }
        } else if (Constants.SharedPreferenceConstants.SP_ENDWORK_TIME.equals(type)) {
            getPunchInfo().setRemindEndTime(time);
            mSettingView.setNotifyRemindEndTime(time);
            if (getPunchInfo().isReminOpen()) {
                AttendanceAlarmUtil.setEndAlarm(time);
            }
        }
    }

    /**
     * Opening needs a host that fires the reminders; with an older one the toggle goes back to
     * off. The first opening on an EMUI device leads to the authorize settings, so that the
     * system lets the reminders through.
     */
    @Override
    public void setNotifyRemindStatus(boolean isOpen) {
        if (isOpen) {
            if (Commons.getW3VersionCode(mContext) < Constants.W3MOBILE_MIN_SUPPORT_VERSION_CODE) {
                LogTools.p(TAG, "[ISettingPresenterImpl] setNotifyRemindStatus w3 version is too low");
                mSettingView.showW3mobileLowVersionDialog();
                // The punch info is not touched on this path and refreshAuthorizeItem is skipped,
                // since the stored flag is unchanged.
                mSettingView.setNotifyRemindStatus(false);
                return;
            }
            getPunchInfo().setReminOpen(true);
            // Both alarms are rescheduled from the stored times each time the reminder is opened.
            AttendanceAlarmUtil.setBeginAlarm(getPunchInfo().getRemindStartTime());
            AttendanceAlarmUtil.setEndAlarm(getPunchInfo().getRemindEndTime());
            mSettingView.setNotifyOn();
            if (Commons.isHuaweiEMUI() && AttendanceManager.getInstance().getAttendanceSp()
                    .getBoolean(Constants.SharedPreferenceConstants.SP_IS_FIRST_OPENED_REMIND, true)) {
                // The default of true marks the first opening; writing false before navigating
                // means this path opens the authorize screen only once.
                AttendanceManager.getInstance().getAttendanceSp().edit()
                        .putBoolean(Constants.SharedPreferenceConstants.SP_IS_FIRST_OPENED_REMIND, false).commit();
                mSettingView.navigateToActivity(AttendanceAuthorizeSettingActivity.class);
            }
        } else {
            getPunchInfo().setReminOpen(false);
            // The stored start and end times are kept, so reopening schedules the same times
            // again.
            AttendanceAlarmUtil.stopAlarm();
            mSettingView.setNotifyOff();
        }
        // Runs on both branches that change the flag, so the authorize item follows the new state.
        refreshAuthorizeItem();
    }

    @Override
    public void saveAutoPunchStatus(boolean isOpen) {
        LogTools.p(TAG, "[ISettingPresenterImpl] saveAutoPunchStatus " + isOpen);
        getPunchInfo().setAutoPunch(isOpen);
    }

    @Override
    public void installShortCut() {
        mSettingView.showInstallShortcutConfirmDialog();
    }

    /**
     * 创建桌面快捷方式：点击后经宿主的启动页打开考勤主界面，并带上from=shortcut
     */
    @Override
    public void addShortCut(Context context) {
        // The broadcast goes out from the host application's context, and a tap opens the host's
        // splash activity, which gets the attendance uri as an extra.
        Context hostContext = HostAppUtils.getHostApplicationContext(context);
        Intent launchIntent = new Intent(Intent.ACTION_VIEW);
        launchIntent.setClassName(com.huawei.w3.mobile.core.utility.Commons.getW3PackageName(),
                "huawei.w3.welcome.W3SplashScreenActivity");
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.putExtra("uri", "activity://" + Constants.ATTENDANCE_PACKAGE_NAME + "/mainActivity?"
                + Constants.PARAM_FROM + "=" + Constants.FROM_SHORTCUT);
        launchIntent.putExtra("src", 202);
        launchIntent.putExtra("target", 103);

        // Any language value other than "en" gets the Chinese name.
        String name = "en".equals(Commons.getLanguage()) ? context.getString(R.string.app_name_en)
                : context.getString(R.string.app_name_zh);
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.mipmap.attendance_iv_icon));
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        LogTools.p(TAG, "[ISettingPresenterImpl] addShortCut " + name);
        hostContext.sendBroadcast(shortcutIntent);
    }

    private void refreshRepeatType() {
        String workday = AttendanceUtils.workdayRepeat().trim();
        String weekend = AttendanceUtils.weekendRepeat().trim();
        // Trimming after the join drops the separator when either part is empty, e.g. workday text
        // with an empty weekend part shows just the workday text.
        String repeat = (workday + " " + weekend).trim();
        mSettingView.setNotifyRepeatType(repeat);
    }

    /**
     * 权限设置项仅在EMUI且提醒开启时显示
     */
    private void refreshAuthorizeItem() {
        if (getPunchInfo().isReminOpen() && Commons.isHuaweiEMUI()) {
            mSettingView.setNotifyRemindItemVisible();
        } else {
            mSettingView.setNotifyRemindItemGone();
        }
    }

    /**
     * "HH:mm" to {hour, minute}; anything else gives {0, 0}
     */
    private int[] parseTime(String time) {
        // Values are not range-checked, e.g. "25:99" gives {25, 99}.
        int[] result = new int[]{0, 0};
        if (time != null) {
            String[] parts = time.split(":");
            if (parts.length == 2) {
                try {
                    result[0] = Integer.parseInt(parts[0].trim());
                    // If the minute fails after the hour parsed, the hour is kept, e.g. "08:xx"
                    // gives {8, 0}; a failing hour leaves both at 0.
                    result[1] = Integer.parseInt(parts[1].trim());
                } catch (NumberFormatException e) {
                    LogTools.p(TAG, "[ISettingPresenterImpl] parseTime failed: " + time);
                }
            }
        }
        return result;
    }
}
