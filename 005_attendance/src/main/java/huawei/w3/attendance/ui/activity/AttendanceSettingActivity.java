/*
 * Settings screen that acts as the view side of a presenter. It shows the auto-punch and reminder
 * toggles, the reminder start and end times and repeat days, and links to other setting pages.
 * onCreate finds the views, fills them from AttendanceManager's current punch info and registers
 * this activity as click and toggle listener. Only then does it create ISettingPresenterImpl and
 * ask it to set up the reminder status. User actions are passed to the presenter, which calls back
 * through the ISettingView methods here to change texts and visibility and to show dialogs.
 */
package huawei.w3.attendance.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w3.ui.widget.dialog.W3Dialog;

import huawei.w3.attendance.R;
import huawei.w3.attendance.common.AttendanceManager;
import huawei.w3.attendance.ui.activity.setting.ISettingPresenter;
import huawei.w3.attendance.ui.activity.setting.ISettingPresenterImpl;
import huawei.w3.attendance.ui.activity.setting.ISettingView;
import huawei.w3.attendance.ui.activity.setting.authorize.AttendanceAuthorizeSettingActivity;
import huawei.w3.attendance.ui.widget.SettingToggleView;
import huawei.w3.attendance.ui.widget.TimeWheel;
import huawei.w3.attendance.ui.widget.TimeWheelDialog;

/**
 * 设置界面
 */

public class AttendanceSettingActivity extends AttendanceBaseActivity implements View.OnClickListener,
        SettingToggleView.OnToggleListener, ISettingView {

    private RelativeLayout mAppAboutRl;

    private RelativeLayout mFaqRl;

    private RelativeLayout mHotLinetRl;

    private RelativeLayout mSettingBackRL;

    private RelativeLayout mShortCutRl;

    private SettingToggleView mAutoPunchToggle;

    private SettingToggleView mRemindToggle;

    private TextView mStartTimeTv;

    private TextView mEndTimeTv;

    private TextView mRepeatTypeTv;

    private RelativeLayout mStartWorkRl;

    private RelativeLayout mEndWorkRl;

    private RelativeLayout mRepeatRl;

    private RelativeLayout mHuaweiSettingsRl;

    /**
     * Created at the end of onCreate. The listeners registered earlier already use it, which works
     * because no click or toggle event is delivered before onCreate returns.
     */
    private ISettingPresenter settingPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_activity_setting);
        initView();
        initData();
        initEvent();
        // get presenter
        settingPresenter = new ISettingPresenterImpl(this, this);
        // Runs after the views are looked up and filled, so any view callback the presenter makes
        // here finds them ready.
        settingPresenter.initNotifyRemindStatus();

    }

    /**
     * Toggle states and times come from the shared punch info in AttendanceManager. The repeat-day
     * text is not set here; only setNotifyRepeatType fills it.
     */
    private void initData() {
        mAutoPunchToggle.setToggleState(AttendanceManager.getInstance().getCurrentPunchInfo().isAutoPunch());
        mRemindToggle.setToggleState(AttendanceManager.getInstance().getCurrentPunchInfo().isReminOpen());
        // init Time
        mStartTimeTv.setText(AttendanceManager.getInstance().getCurrentPunchInfo().getRemindStartTime());
        mEndTimeTv.setText(AttendanceManager.getInstance().getCurrentPunchInfo().getRemindEndTime());
    }

    private void initView() {
        mFaqRl = (RelativeLayout) findViewById(R.id.attendance_setting_faq);
        mHotLinetRl = (RelativeLayout) findViewById(R.id.attendance_setting_hotline);
        mAppAboutRl = (RelativeLayout) findViewById(R.id.attendance_setting_about);
        mSettingBackRL = (RelativeLayout) findViewById(R.id.rl_attendance_setting_back);
        mShortCutRl = (RelativeLayout) findViewById(R.id.attendance_setting_create_shortcut);
        mAutoPunchToggle = (SettingToggleView) findViewById(R.id.st_attendance_setting_auto_punch);
        mRemindToggle = (SettingToggleView) findViewById(R.id.st_attendance_setting_remindnotify_toggle);
        mStartWorkRl = (RelativeLayout) findViewById(R.id.attendance_setting_remindnotify_startwork);
        mEndWorkRl = (RelativeLayout) findViewById(R.id.attendance_setting_remindnotify_endwork);
        mRepeatRl = (RelativeLayout) findViewById(R.id.attendance_setting_remindnotify_repeat);
        mHuaweiSettingsRl = (RelativeLayout) findViewById(R.id.attendance_huawei_settings);
        mStartTimeTv = (TextView) findViewById(R.id.tv_attendance_setting_remindnotify_startime);
        mEndTimeTv = (TextView) findViewById(R.id.tv_attendance_setting_remindnotify_endtime);
        mRepeatTypeTv = (TextView) findViewById(R.id.tv_attendance_setting_remindnotify_repeat);
    }

    private void initEvent() {
        mAppAboutRl.setOnClickListener(this);
        mSettingBackRL.setOnClickListener(this);
        mShortCutRl.setOnClickListener(this);
        mFaqRl.setOnClickListener(this);
        mHotLinetRl.setOnClickListener(this);
        // This activity handles every click and toggle itself, and onClick and onToggleChanged
        // tell the sources apart by view id.
        mAutoPunchToggle.setOnToggleListener(this);
        mRemindToggle.setOnToggleListener(this);
        mStartWorkRl.setOnClickListener(this);
        mEndWorkRl.setOnClickListener(this);
        mRepeatRl.setOnClickListener(this);
        mHuaweiSettingsRl.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards each resume to the presenter, which is never null here because onCreate always
        // runs before onResume.
        settingPresenter.onResume();
    }

    @Override
    public void onClick(View view) {
        // The two time rows go to the presenter, and the shortcut row asks the presenter to
        // install a shortcut. The repeat, permission, FAQ, hotline and about rows open other
        // activities, the back row finishes, and any other id is ignored.
        switch (view.getId()) {
        case R.id.attendance_setting_remindnotify_startwork:
            settingPresenter.setNotifyRemindStartTime();
            break;

        case R.id.attendance_setting_remindnotify_endwork:
            settingPresenter.setNotifyRemindEndTime();
            break;

        case R.id.attendance_setting_remindnotify_repeat:
            navigateToActivity(SelectWeekdayActivity.class);
            break;

        case R.id.attendance_huawei_settings:
            navigateToActivity(AttendanceAuthorizeSettingActivity.class);
            break;

        case R.id.attendance_setting_faq:
            navigateToActivity(SettingFaqActivity.class);
            break;

        case R.id.attendance_setting_hotline:
            navigateToActivity(SettingHotlineActivity.class);
            break;
        case R.id.attendance_setting_about:
            navigateToActivity(SettingAboutActivity.class);
            break;
        case R.id.attendance_setting_create_shortcut:
            settingPresenter.installShortCut();
            break;
        case R.id.rl_attendance_setting_back:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onToggleChanged(SettingToggleView toggle, boolean isOpened) {
        // Only the two known toggles are forwarded, each passing its new state straight to the
        // presenter.
        switch (toggle.getId()) {
        case R.id.st_attendance_setting_auto_punch:
            settingPresenter.saveAutoPunchStatus(isOpened);
            break;

        case R.id.st_attendance_setting_remindnotify_toggle:
            settingPresenter.setNotifyRemindStatus(isOpened);
            break;

        default:
            break;
        }
    }

    @Override
    public void navigateToActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    @Override
    public void setNotifyRepeatType(String typeStr) {
        mRepeatTypeTv.setText(typeStr);
    }

    @Override
    public void showTimeSettingDialog(final String type, int hour, int minute) {
        new TimeWheelDialog(this, new TimeWheelDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimeWheel mDateWheel, int hourOfDay, int minute) {

                settingPresenter.saveNotifyRemindTime(type, hourOfDay, minute);
            }
        }, hour, minute).show();
    }

    @Override
    public void showW3mobileLowVersionDialog() {
        W3Dialog w3VersionDialog = new W3Dialog(this);
        w3VersionDialog.setTitleText(getResources().getString(R.string.app_store_tips));
        w3VersionDialog.setBodyText(getResources().getString(R.string.attendance_remind_versin_low));
        w3VersionDialog.setMiddleButton(getResources().getString(R.string.alert_dialog_ok),
                new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        w3VersionDialog.show();
    }

    @Override
    public void showInstallShortcutConfirmDialog() {
        W3Dialog shortCutDialog = new W3Dialog(this);
        shortCutDialog.setTitleText(getResources().getString(R.string.app_store_tips));
        shortCutDialog.setBodyText(getResources().getString(R.string.shortcut_dialog_body));
        shortCutDialog.setLeftButton(getResources().getString(R.string.appstore_cancel),
                new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        shortCutDialog.setRightButton(getResources().getString(R.string.alert_dialog_ok),
                new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingPresenter.addShortCut(AttendanceSettingActivity.this);
                dialog.dismiss();
            }
        });
        shortCutDialog.show();
    }

    @Override
    public void setNotifyOn() {
        mStartWorkRl.setVisibility(View.VISIBLE);
        mEndWorkRl.setVisibility(View.VISIBLE);
        mRepeatRl.setVisibility(View.VISIBLE);
    }

    @Override
    public void setNotifyOff() {
        mStartWorkRl.setVisibility(View.GONE);
        mEndWorkRl.setVisibility(View.GONE);
        mRepeatRl.setVisibility(View.GONE);
    }

    @Override
    public void setNotifyRemindStartTime(String time) {
        mStartTimeTv.setText(time);
    }

    @Override
    public void setNotifyRemindEndTime(String time) {
        mEndTimeTv.setText(time);
    }

    @Override
    public void setNotifyRemindStatus(boolean status) {
        mRemindToggle.setToggleState(status);
    }

    @Override
    public void setNotifyRemindItemGone() {
        mHuaweiSettingsRl.setVisibility(View.GONE);
    }

    @Override
    public void setNotifyRemindItemVisible() {
        mHuaweiSettingsRl.setVisibility(View.VISIBLE);
    }
}
