/*
 * Shows three buttons that open EMUI system screens (notification manager, boot app manager,
 * protected apps) and a back row that finishes the activity. onClick maps each button to an intent
 * action, a preferences flag key and a tip text, and hands them to openSystemSetting. The
 * per-button flags live in the attendance SharedPreferences, so each tip is shown until its own
 * button is first confirmed, independent of the others.
 */
package huawei.w3.attendance.ui.activity.setting.authorize;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.w3.ui.widget.dialog.W3Dialog;

import huawei.w3.attendance.R;
import huawei.w3.attendance.common.AttendanceManager;
import huawei.w3.attendance.common.Constants;
import huawei.w3.attendance.ui.activity.AttendanceBaseActivity;

/**
 * 权限设置（EMUI）：通知管理、开机自启动和受保护应用，使打卡提醒能按时送达。
 * Each button opens the system screen for its action; the first time, a tip explains what to
 * switch on there.
 */
public class AttendanceAuthorizeSettingActivity extends AttendanceBaseActivity implements View.OnClickListener {

    private View mBackRL;

    private View mNotifyManagerBtn;

    private View mStartupBtn;

    private View mProtectedAppBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the layout that holds the back row, title and three buttons.
        setContentView(R.layout.attendance_huawei_settings_activity);
        // initView must run before initEvent, which sets listeners on the views it found.
        initView();
        initEvent();
    }

    private void initView() {
        mBackRL = findViewById(R.id.rl_attendance_setting_back);
        TextView titleTv = (TextView) findViewById(R.id.attendance_title);
        if (titleTv != null) {
            titleTv.setText(R.string.attendance_huawei_settings);
        }
        mNotifyManagerBtn = findViewById(R.id.btn_attendance_notify_manager);
        mStartupBtn = findViewById(R.id.btn_attendance_startup);
        mProtectedAppBtn = findViewById(R.id.btn_attendance_protected_app);
    }

    private void initEvent() {
        mBackRL.setOnClickListener(this);
        mNotifyManagerBtn.setOnClickListener(this);
        mStartupBtn.setOnClickListener(this);
        mProtectedAppBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids that match none of the four branches are ignored.
        int id = v.getId();
        if (id == R.id.rl_attendance_setting_back) {
            finish();
        } else if (id == R.id.btn_attendance_notify_manager) {
            openSystemSetting(Constants.ACTION_HUAWEI_NOTIFICATION_MANAGER,
                    Constants.SharedPreferenceConstants.SP_IS_FIRSET_SHOW_NOTIFICATION_MANAGER,
                    R.string.attendance_guide_tips_notification_manager);
        } else if (id == R.id.btn_attendance_startup) {
            openSystemSetting(Constants.ACTION_HUAWEI_BOOTAPP_MANAGER,
                    Constants.SharedPreferenceConstants.SP_IS_FIRSET_SHOW_BOOT_MANAGER,
                    R.string.attendance_guide_tips_bootapp_manager);
        } else if (id == R.id.btn_attendance_protected_app) {
            openSystemSetting(Constants.ACTION_HUAWEI_PROTECTED_APPS,
                    Constants.SharedPreferenceConstants.SP_IS_FIRSET_SHOW_PROTECTED_APPS,
                    R.string.attendance_guide_tips_protected_apps);
        }
    }

    /**
     * The tip is shown while the flag under spKey is unset; its button stores the flag and opens
     * the screen.
     */
    private void openSystemSetting(final String action, final String spKey, int tipsResId) {
        // Default true means the tip has not been confirmed yet; once false, the screen opens
        // directly with no dialog.
        if (!AttendanceManager.getInstance().getAttendanceSp().getBoolean(spKey, true)) {
            startSystemSetting(action);
            return;
        }
        W3Dialog tipsDialog = new W3Dialog(this);
        tipsDialog.setTitleText(getString(R.string.app_store_tips));
        tipsDialog.setBodyText(getString(tipsResId));
        // Only this button stores the flag, so closing the dialog any other way leaves the tip to
        // show again next time.
        tipsDialog.setMiddleButton(getString(R.string.attendance_i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The flag is written before starting the screen, so the tip stays off even if no
                // activity handles the action.
                AttendanceManager.getInstance().getAttendanceSp().edit().putBoolean(spKey, false).commit();
                startSystemSetting(action);
            }
        });
        tipsDialog.show();
    }

    /**
     * 打开系统设置；没有处理该action的应用时只记录日志
     */
    private void startSystemSetting(String action) {
        try {
            // An implicit intent with only the action; resolution is left to the system.
            startActivity(new Intent(action));
        } catch (ActivityNotFoundException e) {
            // The user gets no message here; the button simply does nothing visible.
            LogTools.e(Constants.TAG, "[AttendanceAuthorizeSettingActivity] no activity for " + action);
        }
    }
}
