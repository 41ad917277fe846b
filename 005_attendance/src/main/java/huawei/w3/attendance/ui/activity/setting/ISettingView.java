/*
 * Lists the display calls the settings presenter makes on its screen: toggle and item states,
 * remind times, repeat days, dialogs and navigation; the view only renders what it is told.
 */
package huawei.w3.attendance.ui.activity.setting;

/**
 * 设置界面（AttendanceSettingActivity）由Presenter驱动的显示接口
 */
public interface ISettingView {

    void navigateToActivity(Class<?> cls);

    /**
     * 显示提醒的重复日
     */
    void setNotifyRepeatType(String typeStr);

    /**
     * 显示时间选择框
     *
     * @param type   SharedPreferenceConstants.SP_STARTWORK_TIME or SP_ENDWORK_TIME
     * @param hour   当前小时
     * @param minute 当前分钟
     */
    void showTimeSettingDialog(String type, int hour, int minute);

    /**
     * W3版本过低，不支持提醒
     */
    void showW3mobileLowVersionDialog();

    void showInstallShortcutConfirmDialog();

    /**
     * 显示上下班时间和重复日
     */
    void setNotifyOn();

    void setNotifyOff();

    void setNotifyRemindStartTime(String time);

    void setNotifyRemindEndTime(String time);

    /**
     * Sets the toggle only; the presenter calls it with false to undo a refused opening.
     */
    void setNotifyRemindStatus(boolean status);

    /**
     * 隐藏/显示权限设置项
     */
    void setNotifyRemindItemGone();

    void setNotifyRemindItemVisible();
}
