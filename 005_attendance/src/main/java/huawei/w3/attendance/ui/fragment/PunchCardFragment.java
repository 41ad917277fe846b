/*
 * Drives the main punch-card screen: it wires the screen's views to punch actions and reacts to
 * the results that arrive on its own Handler. A punch starts in several ways: a click, a long
 * press (repeating loop punching), a shake picked up by the sensor listener, the smart-key
 * methods, or an automatic punch on the first resume. Each start calls AttendanceManager.doPunch
 * with requestHandler, and PunchCardHandler moves through IP lookup, location and the punch
 * request, then records success or failure. Punch state lives in the manager's current punch info,
 * which this fragment reads and changes throughout. Failed loop punches are retried by delayed
 * messages until a failure count is reached, and an EventBus "finish" event cancels pending
 * retries.
 */
package huawei.w3.attendance.ui.fragment;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.w3.ui.widget.dialog.W3Dialog;

import de.greenrobot.event.EventBus;

import huawei.w3.attendance.R;
import huawei.w3.attendance.common.AttendanceManager;
import huawei.w3.attendance.common.AttendanceStatus;
import huawei.w3.attendance.common.Constants;
import huawei.w3.attendance.event.LoopPunchCardTimerEvent;
import huawei.w3.attendance.ui.activity.AttendanceSettingActivity;
import huawei.w3.attendance.ui.activity.BindDeviceActivity;
import huawei.w3.attendance.ui.widget.NoDoubleClickListener;
import huawei.w3.attendance.ui.widget.PunchCardView;
import huawei.w3.attendance.ui.widget.UserCardView;
import huawei.w3.attendance.util.AttendanceUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Views are found through getActivity(), not the inflated root, so the ids used here must exist in
 * the hosting activity's view tree once the activity is created.
 */
public class PunchCardFragment extends Fragment
{
    /**
     * Shared manager singleton; most punch state (status, loop flags, failure count, location) is
     * read and written through its current punch info rather than held here.
     */
    private AttendanceManager attendanceManager;

    /**
     * Mirrors the stored "isFirstInstalledApp" preference while the guide overlay is up; while
     * true, shake punches are ignored and the smart-key methods only dismiss the guide.
     */
    private boolean isFirstInstalledApp = false;
    /**
     * Set to true in initLocalData and cleared at the end of every onResume, so the auto punch in
     * onResume can fire only on the first resume after the view is set up.
     */
    private boolean isFirstResume = true;
    private PunchCardView mPunchView;
    private ImageView mRecordIV;
    private UserCardView mUserView;
    private TextView mSecurityPanel;
    private RelativeLayout mSettingRL;
    private RelativeLayout mBackRL;
    private RelativeLayout mSlidingZone;
    /**
     * Receives every asynchronous result of a punch attempt; created in onCreateView and nulled in
     * onDestroy after its pending messages are removed.
     */
    private Handler requestHandler;
    /**
     * Touch start and end values shared by the two swipe listeners; they are compared on ACTION_UP
     * to detect a fast upward swipe.
     */
    private float downY;
    private float moveY;
    private long downTime;
    private long moveTime;
    private RelativeLayout mClickZone;
    /**
     * True between onResume and onPause; passed to mediaPlayerNotify on punch success so it knows
     * whether the screen is in front.
     */
    private boolean isCurrentActVisiable;
    /**
     * 首次安装app时显示的引导图
     */
    private TextView mGuideBgTV;
    /**
     * Guide overlays are only looked up on a first install, so these stay null otherwise and may
     * only be touched while isFirstInstalledApp is true.
     */
    private RelativeLayout mGuideRecordRL;
    private RelativeLayout mGuideLongTouchRL;

    /**
     * Last dialog from showSimulationDialog; kept so onResume can dismiss it once the location
     * check passes again.
     */
    private W3Dialog mAttendDialog;
    /**
     * Guards against stacking simulation dialogs and blocks shake punches while one is showing.
     */
    private boolean isShowSimulationDialog = false;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The manager and handler are created here, before onActivityCreated runs initView,
        // because initLocalData and the listeners use both.
        attendanceManager = AttendanceManager.getInstance();
        requestHandler = new PunchCardHandler(this);

        return inflater.inflate(R.layout.attendance_fragment_punchcard, container, false);
    }

    private void initView()
    {
        mPunchView = (PunchCardView) getActivity().findViewById(R.id.rl_attendance_main_center);
        mRecordIV = (ImageView) getActivity().findViewById(R.id.iv_attendance_punch_card_bottom_arrow);
        mSettingRL = (RelativeLayout) getActivity().findViewById(R.id.rl_attendance_main_setting);
        mBackRL = (RelativeLayout) getActivity().findViewById(R.id.rl_attendance_main_back);
        mUserView = (UserCardView) getActivity().findViewById(R.id.rl_attendance_main_bottom);
        mSlidingZone = (RelativeLayout) getActivity().findViewById(R.id.rl_attendance_punch_openrecord_sliding);
        mClickZone = (RelativeLayout) getActivity().findViewById(R.id.rl_attendance_punch_openrecord_click);
        mSecurityPanel = (TextView) getActivity().findViewById(R.id.tv_attendance_security_panel);

        mPunchView.init();
        mUserView.init();

        initLocalData();

        beginTwinkleAnim();
    }

    /**
     * Fades the bottom arrow from full to 20% alpha over 1000 ms and back again with REVERSE, so
     * one full blink takes 2 s and repeats until the view goes away.
     */
    private void beginTwinkleAnim()
    {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.2f);
        animation.setDuration(1000);
        animation.setRepeatCount(Integer.MAX_VALUE);
        animation.setRepeatMode(Animation.REVERSE);
        mRecordIV.setAnimation(animation);
        animation.startNow();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // initView must come first: setListener attaches listeners to the view fields it fills,
        // and those fields are null until then.
        initView();
        setListener();
    }

    /**
     * Resets punch state on each view setup: both punch tasks are cancelled, any loop is marked
     * cancelled and stopped, and the status goes back to FREE, so a new screen never inherits an
     * attempt still running.
     */
    private void initLocalData()
    {
        attendanceManager.getRequestManager().cancel(attendanceManager.getOldPunchTask());
        attendanceManager.getRequestManager().cancel(attendanceManager.getPunchTask());
        attendanceManager.getCurrentPunchInfo().setLoopCancel(true);
        attendanceManager.getCurrentPunchInfo().setLoopPunching(false);
        attendanceManager.getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.FREE);

        // A missing key reads as true, so a fresh install shows the guide until a punch is made
        // through it.
        isFirstInstalledApp = attendanceManager.getAttendanceSp().getBoolean(
                "isFirstInstalledApp", true);
        isFirstResume = true;
        //首次开启app，显示引导图
        if (isFirstInstalledApp) {
            // These guide views are looked up only in this branch, which is why later code touches
            // them only while isFirstInstalledApp is true.
            ImageView mGuideLongTouchIV = (ImageView) getActivity().findViewById(R.id.iv_attendance_longtouch_guide);
            ImageView mGuideRecordIV = (ImageView) getActivity().findViewById(R.id.iv_attendance_punch_record_guide);
            mGuideBgTV = (TextView) getActivity().findViewById(R.id.tv_attendance_guide_bg);
            mGuideRecordRL = (RelativeLayout) getActivity().findViewById(R.id.rl_attendance_punch_record_guide);
            mGuideLongTouchRL = (RelativeLayout) getActivity().findViewById(R.id.rl_attendance_longtouch_guide);
            ImageView mGuildLongTouchTipsIV = (ImageView) getActivity().findViewById(R.id.iv_attendance_longtouch_guide_tips);
            // Tapping the guide background does nothing unless punching is allowed; when it is,
            // the overlays are hidden, the flag is cleared in memory and saved with commit(), and
            // a first punch starts.
            mGuideBgTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (attendanceManager.getCurrentPunchInfo().isCanPunchCard()) {
                        mGuideBgTV.setVisibility(View.GONE);
                        mGuideRecordRL.setVisibility(View.GONE);
                        mGuideLongTouchRL.setVisibility(View.GONE);
                        isFirstInstalledApp = false;
                        attendanceManager.getAttendanceSp().edit().putBoolean(
                                "isFirstInstalledApp", false).commit();
                        attendanceManager.doPunch(getActivity(), requestHandler);
                    }
                }
            });
            // Picks Chinese or English guide images by comparing the app language code with
            // Locale.CHINESE's code, ignoring case; any other language gets the English set.
            String language = Commons.getLanguage();
            boolean isDefaultChinese = Locale.CHINESE.getLanguage().equalsIgnoreCase(language);
            if (isDefaultChinese) {
                mGuideLongTouchIV.setBackgroundResource(R.mipmap.attendance_longtouch_guide_body_zh);
                mGuideRecordIV.setBackgroundResource(R.mipmap.attendance_record_guide_zh);
                mGuildLongTouchTipsIV.setBackgroundResource(R.mipmap.attendance_longtouch_guide_tips_zh);
            } else {
                mGuideLongTouchIV.setBackgroundResource(R.mipmap.attendance_longtouch_guide_body_en);
                mGuideRecordIV.setBackgroundResource(R.mipmap.attendance_record_guide_en);
                mGuildLongTouchTipsIV.setBackgroundResource(R.mipmap.attendance_longtouch_guide_tips_en);
            }
            mGuideBgTV.setVisibility(View.VISIBLE);
            mGuideRecordRL.setVisibility(View.VISIBLE);
            mGuideLongTouchRL.setVisibility(View.VISIBLE);
        }

        // The bottom user card gets a fresh random tip set on every view setup.
        String[] tipsStr = AttendanceUtils.getRandomTips(getActivity());
        mUserView.setTips(tipsStr);
    }


    /**
     * Called from onCreate so onEventMainThread receives LoopPunchCardTimerEvent posts; it is
     * paired with unregister in onDestroy.
     */
    private void register() {
        EventBus.getDefault().register(this);
    }

    private void unregister() {
        EventBus.getDefault().unregister(this);
    }
    private void setListener()
    {
        mSecurityPanel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LogTools.p("Attendance_Log", "[PunchCardFragment] on click Secutity panel");
            }
        });
        // One click acts in three ways: it stops a running loop, it clears a shown success back to
        // FREE without punching, or it records a statistics event and starts a single punch.
        mPunchView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LogTools.p("Attendance_Log", "[PunchCardFragment] mPunchView onClick!");
                if (attendanceManager.getCurrentPunchInfo().isLoopPunching())
                {
                    mPunchView.stopLoopPunching(requestHandler);
                    LogTools.p("Attendance_Log", "[PunchCardFragment] mPunchView onClick cancel loop punching!");
                }
                else if (attendanceManager.getCurrentPunchInfo().getAttendanceStatus() == AttendanceStatus.PUNCHED_SUCCESS)
                {
                    attendanceManager.getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.FREE);
                    LogTools.p("Attendance_Log", "[PunchCardFragment] mPunchView onClick reset status from success to free!");
                }
                else
                {
                    StatService.onEvent(
                            getActivity().getApplicationContext(),
                            "\u624b\u673a\u6253\u5361001",
                            "\u4e3b\u754c\u9762_\u70b9\u51fb\u6253\u5361",
                            1, Commons.getVersionName(), true);
                    attendanceManager.doPunch(getActivity().getApplicationContext(), requestHandler);
                }

            }
        });
        // A long press starts loop punching unless a loop or a single punch is already running;
        // returning true consumes the press in every branch, so no click fires after it.
        mPunchView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                if (attendanceManager.getCurrentPunchInfo().isLoopPunching())
                {
                    LogTools.p("Attendance_Log", "[PunchCardFragment] mPunchView is already LoopPunching!");
                }
                else if (AttendanceStatus.PUNCHING.equals(attendanceManager.getCurrentPunchInfo().getAttendanceStatus()))
                {
                    LogTools.p("Attendance_Log", "[PunchCardFragment] mPunchView is already Punching!");
                }
                else
                {
                    StatService.onEvent(
                            getActivity().getApplicationContext(),
                            "\u624b\u673a\u6253\u5361002",
                            "\u4e3b\u754c\u9762_\u957f\u6309\u6253\u5361",
                            1, Commons.getVersionName(), true);
                    LogTools.p("Attendance_Log", "[PunchCardFragment] mPunchView onLongClick!");
                    // The loop flag must be set before doPunch so that doPunchFailed and
                    // MSG_RESULT_REPUNCH_CARD treat failures of this attempt as loop retries.
                    attendanceManager.getCurrentPunchInfo().setLoopPunching(true);
                    attendanceManager.doPunch(getActivity().getApplicationContext(), requestHandler);
                }
                return true;
            }
        });
        // Detects a quick upward swipe in the sliding zone. Returning false leaves the events
        // unconsumed, so other handlers on the view still get them.
        mSlidingZone.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        moveY = event.getY();
                        moveTime = System.currentTimeMillis();
                        // Opens the record view only when the finger moved up at least 200 px
                        // within 500 ms; for example, down at y=900 and up at y=650 after 300 ms
                        // gives 250 and 300, so it opens.
                        if (downY - moveY >= 200 && moveTime - downTime <= 500)
                        {
                            openRecord();
                        }
                        break;
                }
                return false;
            }
        });
        // A tap on the click zone also opens the record view; the touch listener below adds the
        // same swipe check on this zone.
        mClickZone.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View v)
            {
                openRecord();
            }
        });
        // Same swipe check as on the sliding zone and sharing the same fields; returning false
        // keeps the click listener above working.
        mClickZone.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        moveY = event.getY();
                        moveTime = System.currentTimeMillis();
                        if (downY - moveY >= 200 && moveTime - downTime <= 500)
                        {
                            openRecord();
                        }
                        break;
                }
                return false;
            }
        });

        mBackRL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });
        // Settings open as a separate activity; onPause and onResume then unregister and
        // re-register the shake listener around it.
        mSettingRL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), AttendanceSettingActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Turns off shake punching first, then adds the record fragment with slide-in and slide-out
     * animations only if none with that tag is present, so repeated swipes or taps do not stack
     * copies. Adding it to the back stack lets Back remove it.
     */
    public synchronized void openRecord()
    {
        swayEnabled(false);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(RecordFragment.class.getSimpleName());
        if (null == fragment)
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.attendance_anim_fragment_bottom_in,
                    R.anim.attendance_anim_fragment_bottom_out,
                    R.anim.attendance_anim_fragment_bottom_in,
                    R.anim.attendance_anim_fragment_bottom_out);
            transaction.add(R.id.container, new RecordFragment(), RecordFragment.class.getSimpleName());
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void onResume()
    {
        // Auto punch runs only on the first resume after view setup, with auto punch on, no
        // first-install guide showing, punching allowed, an attached activity and an unlocked
        // screen.
        super.onResume();
        //如果是打开app后第一次进入手机已录屏或者黑屏的情况下不需要自动打卡
        if (attendanceManager.getCurrentPunchInfo().isAutoPunch() && isFirstResume && !isFirstInstalledApp
                && attendanceManager.getCurrentPunchInfo().isCanPunchCard() && null != getActivity()
                && !huawei.w3.attendance.common.Commons.isScreenLocked(getActivity()))
        {
            LogTools.p("Attendance_Log", "[PunchCardFragment] initLocalData is auto punch");
            attendanceManager.doPunch(getActivity(), requestHandler);
        }
        // Cleared whether or not the auto punch ran, so returning from another screen never
        // auto-punches again.
        isFirstResume = false;

        // A true result closes the simulation dialog if one is open and resets the flag, so
        // showSimulationDialog can show a new one later.
        boolean security = attendanceManager.checkLocationSimulation(requestHandler);
        // 模拟正常之后dissmiss弹窗
        if (security && isShowSimulationDialog && null != mAttendDialog)
        {
            mAttendDialog.dismiss();
            isShowSimulationDialog = false;
        }
        // Settings are rechecked on every resume, with results reported through requestHandler.
        attendanceManager.checkSettings(getActivity(), requestHandler);

        isCurrentActVisiable = true;
        // The shake listener is active only while the fragment is resumed; onPause removes it.
        attendanceManager.registerSensorEventListener(getActivity(), sensorEventListener);
        // A finished result, success or failure, is cleared back to FREE on resume, so the shake
        // listener and click handling start from a neutral state.
        if (attendanceManager.getCurrentPunchInfo().getAttendanceStatus() == AttendanceStatus.PUNCHED_FAILED ||
            attendanceManager.getCurrentPunchInfo().getAttendanceStatus() == AttendanceStatus.PUNCHED_SUCCESS)
        {
            attendanceManager.getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.FREE);
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();
        isCurrentActVisiable = false;
        // Unregistered in onPause and again in onStop, so shake punches stop whenever the fragment
        // is not in front.
        attendanceManager.unRegisterSensorEventListener(sensorEventListener);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        attendanceManager.unRegisterSensorEventListener(sensorEventListener);
    }

    /**
     * Shows the manager's dialog with the given text; the listener passed here closes it and opens
     * BindDeviceActivity.
     */
    public void showBindDialog(String msg)
    {
        attendanceManager.showDialog(getActivity(), msg, null, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                startActivity(new Intent(getActivity(), BindDeviceActivity.class));
            }
        }, false, null, false, false, false);
    }

    /**
     * Static and holding the fragment only through a WeakReference, so queued messages do not keep
     * a destroyed fragment in memory.
     */
    public static class PunchCardHandler extends Handler
    {
        private WeakReference<PunchCardFragment> weakReference;

        public PunchCardHandler(PunchCardFragment punchCardFragment)
        {
            this.weakReference = new WeakReference<PunchCardFragment>(punchCardFragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // A message that arrives after the fragment is collected is dropped with no action.
            final PunchCardFragment punchCardFragment = weakReference.get();
            if (null == punchCardFragment)
            {
                return;
            }
            // Punch chain: MEAP IP success asks for the mobile IP, and either mobile IP result
            // asks for GPS. GPS success, a Wi-Fi location, or a GPS failure or timeout after both
            // IP lookups succeeded all send the punch request; other failures end in
            // doPunchFailed.
            switch (msg.what)
            {
                case Constants.HandlerConstants.MSG_RESULT_GET_MEAP_IP_SUCCESS:
                    AttendanceManager.getMobileIP(this);
                    break;
                case Constants.HandlerConstants.MSG_RESULT_GET_MEAP_IP_FAILED:
                    LogTools.p("Attendance_Log", "[PunchCardFragment] get meapIP failed!");
                    // A MEAP IP failure skips the mobile IP lookup and goes straight to GPS
                    // location.
                    punchCardFragment.attendanceManager.getGPSLocation(punchCardFragment.getActivity(), this);
                    break;
                case Constants.HandlerConstants.MSG_RESULT_ON_LOCATION_READY_WITH_WIFI:
                    LogTools.p("Attendance_Log", "[PunchCardFragment] handleMessage location ready with wifi!");
                    punchCardFragment.attendanceManager.doNewPunchRequest(punchCardFragment.getActivity(), this);
                    break;
                case Constants.HandlerConstants.MSG_RESULT_PUNCH_CARD_COMPLETE:
                    // punch succeeded
                    AttendanceUtils.savePunchTime();
                    AttendanceUtils.recordEvent(
                            punchCardFragment.getActivity(),
                            "\u624b\u673a\u6253\u5361003",
                            "\u4e3b\u754c\u9762_\u6253\u5361\u6210\u529f",
                            punchCardFragment.attendanceManager.getCurrentPunchInfo());
                    punchCardFragment.attendanceManager.mediaPlayerNotify(
                            punchCardFragment.getActivity(), punchCardFragment.isCurrentActVisiable);
                    break;
                case Constants.HandlerConstants.MSG_RESULT_ERROR:
                    StatService.onEvent(
                            punchCardFragment.getActivity(),
                            "\u624b\u673a\u6253\u5361005",
                            "\u4e3b\u754c\u9762_\u6253\u5361\u5931\u8d25_\u670d\u52a1\u5668\u5f02\u5e38",
                            1, Commons.getVersionName(), true);
                    LogTools.p("Attendance_Log", "[PunchCardFragment] handleMessage MSG_RESULT_ERROR!");
                    // Server errors share the failure path, so during loop punching they schedule
                    // a retry instead of showing a failure.
                    punchCardFragment.doPunchFailed(msg);
                    break;
                case Constants.HandlerConstants.MSG_RESULT_CHECK_LOCATION_UNAVALIABLE:
                    AttendanceUtils.recordEvent(
                            punchCardFragment.getActivity(),
                            "\u624b\u673a\u6253\u5361004",
                            "\u4e3b\u754c\u9762_\u6253\u5361\u5931\u8d25_\u4e0d\u5728\u6709\u6548\u8303\u56f4\u5185",
                            punchCardFragment.attendanceManager.getCurrentPunchInfo());
                    punchCardFragment.doPunchFailed(msg);
                    break;
                case Constants.HandlerConstants.MSG_RESULT_ON_NETWORK_USELESS:
                    LogTools.p("Attendance_Log", "[PunchCardFragment]  requestHandler onNetWorkUseLess() network is useless");
                    // Network failure sets the type and status directly and does not pass through
                    // doPunchFailed, so no loop retry is scheduled for it.
                    punchCardFragment.attendanceManager.getCurrentPunchInfo().setFailedType(Constants.FAILED_TYPE_NETWORK_PROBLEM);
                    punchCardFragment.attendanceManager.getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.PUNCHED_FAILED);
                    break;
                case Constants.HandlerConstants.MSG_RESULT_USER_UNAVALIABLE_UNREGISTER:
                    StatService.onEvent(punchCardFragment.getActivity(),
                            "\u624b\u673a\u6253\u5361006",
                            "\u4e3b\u9875\u9762_\u8bbe\u5907\u672a\u6b63\u5e38\u7ed1\u5b9a",
                            1, Commons.getUUID() + "," + Commons.getVersionName(), true);
                    // Only a String payload is acted on: the loop timer is cancelled, loop
                    // punching stops, shake detection is removed, and the payload is shown as the
                    // bind-dialog text.
                    if (msg.obj instanceof String)
                    {
                        if (punchCardFragment.attendanceManager.getPunchCardTimer() != null)
                        {
                            punchCardFragment.attendanceManager.getPunchCardTimer().cancel();
                        }
                        punchCardFragment.attendanceManager.getCurrentPunchInfo().setLoopPunching(false);
                        punchCardFragment.attendanceManager.unRegisterSensorEventListener(punchCardFragment.sensorEventListener);
                        punchCardFragment.showBindDialog(msg.obj.toString());
                    }
                    else
                    {
                        LogTools.p("Attendance_Log", "[PunchCardFragment] handleMessage MSG_RESULT_USER_UNAVALIABLE_UNREGISTER msg.obj instanceof String failed!");
                    }
                    break;
                case Constants.HandlerConstants.MSG_RESULT_GET_MOBILE_IP_SUCCESS:
                // Both mobile IP outcomes continue to GPS; the result is judged later by
                // isGetMobileIPSuccess when GPS fails.
                case Constants.HandlerConstants.MSG_RESULT_GET_MOBILE_IP_FAILED:
                	punchCardFragment.attendanceManager.getGPSLocation(punchCardFragment.getActivity(), this);
                	break;
                case Constants.HandlerConstants.LOCATION_ACCESS_DENIED:
                    // Denied location access marks the punch failed with the location failure type
                    // and sends the user to location settings, without a retry.
                    punchCardFragment.attendanceManager.getCurrentPunchInfo().setFailedType(Constants.FAILED_TYPE_GET_LOCATIONFAILED);
                    punchCardFragment.attendanceManager.getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.PUNCHED_FAILED);
                	punchCardFragment.attendanceManager.showLocationSettingsDialog(punchCardFragment.getActivity());
                	break;
                case Constants.HandlerConstants.MSG_RESULT_ON_LOCATION_CLOSED:
                	// A closed location service ends any running loop and shows the location
                	// settings dialog.
                	if (punchCardFragment.attendanceManager.getCurrentPunchInfo().isLoopPunching()) {
                        punchCardFragment.attendanceManager.getCurrentPunchInfo().setLoopPunching(false);
                    }
                	punchCardFragment.attendanceManager.showLocationSettingsDialog(punchCardFragment.getActivity());
                	break;
                case Constants.HandlerConstants.MSG_RESULT_ON_GET_GPS_LOCATION_SUCCESS:
                    LogTools.p("Attendance_Log", "[PunchCardFragment] handleMessage getGPSLotion is success!");
                    punchCardFragment.attendanceManager.doNewPunchRequest(punchCardFragment.getActivity(), this);
                    break;
                case Constants.HandlerConstants.MSG_RESULT_ON_GET_GPS_LOCATION_FAILED:
                    LogTools.p("Attendance_Log", "[PunchCardFragment] handleMessage getGPSLotion is location failed");
                    // Coordinates are zeroed first, so a request sent on IP data alone never
                    // carries a stale position.
                    punchCardFragment.attendanceManager.getCurrentPunchInfo().setLatitude(0);
                    punchCardFragment.attendanceManager.getCurrentPunchInfo().setLongitude(0);
                    // Without a position the punch is still sent when both IP lookups succeeded;
                    // if either failed, it fails with the location failure type.
                    if(punchCardFragment.attendanceManager.getCurrentPunchInfo().isGetMeapIPSuccess() &&
                            punchCardFragment.attendanceManager.getCurrentPunchInfo().isGetMobileIPSuccess()) {
                        punchCardFragment.attendanceManager.doNewPunchRequest(punchCardFragment.getActivity(), this);
                    } else {
                        punchCardFragment.attendanceManager.getCurrentPunchInfo().setFailedType(Constants.FAILED_TYPE_GET_LOCATIONFAILED);
                        punchCardFragment.doPunchFailed(msg);
                    }
                    break;
                case Constants.HandlerConstants.MSG_RESULT_ON_GET_GPS_LOCATION_TIME_OUT:
                    LogTools.p("Attendance_Log", "[PunchCardFragment] handleMessage getGPSLotion is time out");
                    // Location updates are stopped on timeout before the same IP-based decision as
                    // the failure case above.
                    punchCardFragment.attendanceManager.stopLocation();
                    if(punchCardFragment.attendanceManager.getCurrentPunchInfo().isGetMeapIPSuccess() &&
                            punchCardFragment.attendanceManager.getCurrentPunchInfo().isGetMobileIPSuccess()) {
                        punchCardFragment.attendanceManager.doNewPunchRequest(punchCardFragment.getActivity(), this);
                    } else {
                        punchCardFragment.attendanceManager.getCurrentPunchInfo().setFailedType(Constants.FAILED_TYPE_GET_LOCATIONFAILED);
                        punchCardFragment.doPunchFailed(msg);
                    }
                  break;
                case Constants.HandlerConstants.MSG_RESULT_PUNCH_CARD_FAILED:
                    punchCardFragment.doPunchFailed(msg);
                    break;
                case Constants.HandlerConstants.MSG_RESULT_IS_SIMULATION:
                    // Shows the simulated-location dialog; repeats are ignored while one is open.
                    punchCardFragment.showSimulationDialog
                            (punchCardFragment.getActivity().getString(R.string.magnet_mobile_signed_error_simulate_location));
                    break;
                case Constants.HandlerConstants.MSG_RESULT_IS_ROOTED:
                    // rooted device
                    punchCardFragment.mSecurityPanel.setVisibility(View.VISIBLE);
                    Toast.makeText(punchCardFragment.getActivity(), R.string.magnet_mobile_signed_error_root, Toast.LENGTH_SHORT).show();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (punchCardFragment.getActivity() != null)
                                punchCardFragment.getActivity().finish();
                        }
                    }, 2000);
                    break;
                case Constants.HandlerConstants.MSG_RESULT_IS_SIMULATOR:
                    // running on an emulator
                    punchCardFragment.mSecurityPanel.setVisibility(View.VISIBLE);
                    Toast.makeText(punchCardFragment.getActivity(), R.string.isEmulator, Toast.LENGTH_SHORT).show();
                    postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (punchCardFragment.getActivity() != null)
                                punchCardFragment.getActivity().finish();
                        }
                    }, 2000);
                    break;
                case Constants.HandlerConstants.MSG_RESULT_REPUNCH_CARD:
                    // Any other queued retry is removed first, so only one retry is pending at a
                    // time.
                    removeMessages(Constants.HandlerConstants.MSG_RESULT_REPUNCH_CARD);
                    // A retry that arrives after the loop stopped is dropped.
                    if (!punchCardFragment.attendanceManager.getCurrentPunchInfo().isLoopPunching())
                    {
                        LogTools.d("Attendance_Log", "[PunchCardFragment] handle message repunch card failed, cos isLoopPunching false!");
                        return;
                    }
                    else
                    {
                        // Retries continue while the failure count is under 7; for example, after
                        // the seventh failure doPunchFailed sets the count to 7, and the retry
                        // posted with it only logs and does not punch.
                        if (punchCardFragment.attendanceManager.getCurrentPunchInfo().getFailedTime() < 7)
                        {
                            LogTools.p("Attendance_Log", "[PunchcardFragment] handle message repunch card, when failed time = "
                                            + punchCardFragment.attendanceManager.getCurrentPunchInfo().getFailedTime());
                            punchCardFragment.attendanceManager.doPunch(punchCardFragment.getActivity(), this);
                        }
                        else
                        {
                            LogTools.p("Attendance_Log", "[PunchcardFragment] repunch card over for 7 times ," +
                                    "until 60s time remaining to finish.");
                        }
                        break;
                    }
            }
        }
    }

    /**
     * Failure handling depends on the loop flag: a loop punch schedules a retry and counts the
     * failure, while a single punch shows PUNCHED_FAILED and resets the count.
     */
    public void doPunchFailed(Message msg)
    {
        LogTools.p("Attendance_Log", "[PunchCardFragment] doPunchFailed!");
        // The retry message goes out 10 s later and is handled by the MSG_RESULT_REPUNCH_CARD
        // case, which stops at a count of 7.
        if (attendanceManager.getCurrentPunchInfo().isLoopPunching())
        {
            // retry the loop punch later
            requestHandler.sendEmptyMessageDelayed(Constants.HandlerConstants.MSG_RESULT_REPUNCH_CARD, 10000L);
            // Incremented after posting; the retry runs 10 s later and so reads the new count.
            attendanceManager.getCurrentPunchInfo().setFailedTime(attendanceManager.getCurrentPunchInfo().getFailedTime() + 1);
            LogTools.p("Attendance_Log", "[PunchCardFragment] doPunchFailed loop punching failed time = " + attendanceManager.getCurrentPunchInfo().getFailedTime());
        }
        else
        {
            // The count is reset on single-punch failure so a later loop starts counting from
            // zero.
            attendanceManager.getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.PUNCHED_FAILED);
            attendanceManager.getCurrentPunchInfo().setFailedTime(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered here, not in onResume, so "finish" events that cancel retries still arrive
        // while the fragment is paused.
        register();
    }

    /**
     * Shake detection: strong acceleration on any axis starts a single punch, but only when no
     * guide is showing, no simulation dialog is open, and the status is FREE, PUNCHED_FAILED or
     * PUNCHED_SUCCESS.
     */
    public SensorEventListener sensorEventListener = new SensorEventListener()
    {
        @Override
        public void onSensorChanged(SensorEvent event)
        {
            // Being in PUNCHING, or any other status not listed, blocks a shake punch, so shaking
            // during an attempt does not start a second one.
            if (!isFirstInstalledApp &&
                (attendanceManager.getCurrentPunchInfo().getAttendanceStatus() == AttendanceStatus.FREE ||
                 attendanceManager.getCurrentPunchInfo().getAttendanceStatus() == AttendanceStatus.PUNCHED_FAILED ||
                 attendanceManager.getCurrentPunchInfo().getAttendanceStatus() == AttendanceStatus.PUNCHED_SUCCESS) )
            {
                // 传感器信息改变时执行该方法
                float[] values = event.values;
                float x = values[0]; // x轴方向的重力加速度，向右为正
                float y = values[1]; // y轴方向的重力加速度，向前为正
                float z = values[2]; // z轴方向的重力加速度，向上为正
                // The threshold applies to each axis on its own; for example x=3, y=19.5, z=4
                // triggers because 19.5 exceeds 18, while 12, 12, 12 does not.
                int medumValue = 18;
                if (Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue)
                {
                    // A shake does nothing while the simulation dialog is showing.
                    if (!isShowSimulationDialog)
                    {
                        Vibrator vvibrator = (Vibrator)getActivity().getSystemService(Service.VIBRATOR_SERVICE);
                        vvibrator.vibrate(200);
                        StatService.onEvent(
                                getActivity().getApplicationContext(),
                                "\u624b\u673a\u6253\u5361008",
                                "\u4e3b\u754c\u9762_\u6447\u4e00\u6447",
                                1, Commons.getVersionName(), true);
                        // A shake always ends loop mode and marks a sway punch, so its failure
                        // goes down the single-punch path in doPunchFailed.
                        attendanceManager.getCurrentPunchInfo().setLoopPunching(false);
                        attendanceManager.getCurrentPunchInfo().setSwayPunching(true);
                        LogTools.p("Attendance_Log", "[PunchCardFragment] onSensorChanged doPunch card!");
                        attendanceManager.doPunch(getActivity().getApplicationContext(), requestHandler);
                    }
                }
            }
        }

        // Accuracy changes are ignored; only the values in onSensorChanged matter.
        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {
            // 当传感器精度改变时
        }
    };

    /**
     * Turns shake punching on or off through the manager's listener registration; openRecord calls
     * it with false.
     */
    public void swayEnabled(boolean enabled)
    {
        if (enabled)
            attendanceManager.registerSensorEventListener(getActivity(), sensorEventListener);
        else
            attendanceManager.unRegisterSensorEventListener(sensorEventListener);
    }

    @Override
    public void onDestroy()
    {
        LogTools.p("Attendance_Log", "[PunchCardFragment] onDestroy!");
        // The shared manager is torn down with the fragment, and the custom views drop their own
        // registrations before their fields are nulled.
        if (attendanceManager != null)
        {
            attendanceManager.destory();
        }
        if (mPunchView != null)
        {
            mPunchView.unregister();
            mPunchView = null;
        }

        if (mUserView != null)
        {
            mUserView.unregister();
            mUserView = null;
        }

        if (requestHandler != null)
        {
            // Pending retries and other queued results are removed, so none runs against a
            // destroyed fragment; the field is then nulled, which onEventMainThread checks.
            requestHandler.removeCallbacksAndMessages(null);
            requestHandler = null;
        }
        // Pairs with register in onCreate; no EventBus event reaches this fragment after this.
        unregister();
        super.onDestroy();
    }

    /**
     * Shows the dialog once and records that it is open. One listener closes the activity and the
     * other opens the system developer settings; both clear the flag first.
     */
    private void showSimulationDialog(String content)
    {
        if (!isShowSimulationDialog)
        {
            mAttendDialog = attendanceManager.showDialog(
                getActivity(), content,
                new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isShowSimulationDialog = false;
                    getActivity().finish();
                }
            }, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    isShowSimulationDialog = false;
                    getActivity().startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                }
            }, false, null, false, false, false);
            // Set after showDialog returns, so a second MSG_RESULT_IS_SIMULATION arriving while
            // the dialog is up is ignored.
            isShowSimulationDialog = true;
        }

    }

    /*为智能型手机增加功能*/
    public void doSmartKeySingleAction() {
        // While the guide shows, a single key press works like tapping the guide background:
        // nothing happens unless punching is allowed, and otherwise the guide is dismissed and a
        // first punch starts.
        if (isFirstInstalledApp) {
            if (attendanceManager.getCurrentPunchInfo().isCanPunchCard()) {
                mGuideBgTV.setVisibility(View.GONE);
                mGuideRecordRL.setVisibility(View.GONE);
                mGuideLongTouchRL.setVisibility(View.GONE);
                isFirstInstalledApp = false;
                attendanceManager.getAttendanceSp().edit().putBoolean(
                        "isFirstInstalledApp", false).commit();
                attendanceManager.doPunch(getActivity(), requestHandler);
            }
            return;
        }
        // Otherwise it matches a click on the punch view: stop a running loop, clear a shown
        // success, or start a single punch.
        if (attendanceManager.getCurrentPunchInfo().isLoopPunching()) {
            mPunchView.stopLoopPunching(requestHandler);
        } else {
            if (attendanceManager.getCurrentPunchInfo().getAttendanceStatus() == AttendanceStatus.PUNCHED_SUCCESS)
            {
                attendanceManager.getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.FREE);
            }else
            {
                attendanceManager.doPunch(getActivity().getApplicationContext(), requestHandler);
            }
        }
    }

    public void doSmartKeyLongPressAction() {
        // A long key press on the guide always dismisses it, even when punching is not allowed,
        // and starts loop punching right away.
        if (isFirstInstalledApp) {
            mGuideBgTV.setVisibility(View.GONE);
            mGuideRecordRL.setVisibility(View.GONE);
            mGuideLongTouchRL.setVisibility(View.GONE);
            isFirstInstalledApp = false;
            attendanceManager.getAttendanceSp().edit().putBoolean(
                    "isFirstInstalledApp", false).commit();
            attendanceManager.getCurrentPunchInfo().setLoopPunching(true);
            attendanceManager.doPunch(getActivity().getApplicationContext(), requestHandler);
            return;
        }
        // Outside the guide, a long press starts a loop only if none is running, so repeated
        // presses do not start parallel loops.
        if (!attendanceManager.getCurrentPunchInfo().isLoopPunching()) {
            attendanceManager.getCurrentPunchInfo().setLoopPunching(true);
            attendanceManager.doPunch(getActivity().getApplicationContext(), requestHandler);
        }
    }

    /**
     * Runs on the main thread via EventBus: "refresh" updates the loop time shown on the punch
     * view, and "finish" removes any pending loop retry. Other types, and a null event, are
     * ignored.
     */
    public void onEventMainThread(LoopPunchCardTimerEvent event){
        if (event != null) {
            if("refresh".equalsIgnoreCase(event.getType())){
                if (mPunchView != null) {
                    mPunchView.refreshLoopTime(event.getTime());
                }
            }else if("finish".equalsIgnoreCase(event.getType())) {
                if (requestHandler != null) {
                    requestHandler.removeMessages(Constants.HandlerConstants.MSG_RESULT_REPUNCH_CARD);
                }
            }
        }
    }

}
