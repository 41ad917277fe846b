/*
 * Declares the settings actions the screen calls into; saveNotifyRemindTime takes the same type
 * keys that the start and end time setters hand to the view's time picker.
 */
package huawei.w3.attendance.ui.activity.setting;

import android.content.Context;

/**
 * 设置界面的业务：自动打卡、上下班提醒（开关、时间、重复日）和桌面快捷方式
 */
public interface ISettingPresenter {

    /**
     * 初始化提醒开关和重复日（首次使用时默认周一至周五）
     */
    void initNotifyRemindStatus();

    /**
     * 界面回到前台时刷新重复日等显示
     */
    void onResume();

    void setNotifyRemindStartTime();

    void setNotifyRemindEndTime();

    void saveNotifyRemindTime(String type, int hourOfDay, int minute);

    void setNotifyRemindStatus(boolean isOpen);

    void saveAutoPunchStatus(boolean isOpen);

    void installShortCut();

    void addShortCut(Context context);
}
