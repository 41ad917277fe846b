/*
 * Drives the punch-clock button through its free, punching, success and failed looks in three
 * modes: normal, lazy with a countdown, and sway. init() must run once the child views exist. It
 * looks them up, builds the scale animations, wires their listeners, and registers a
 * MainPunchCardObserver and an EventBus subscriber. Each observer callback first calls
 * onPreExecute() to reset the mode containers and the countdown, then one show method restyles the
 * views. Mode flags and status are mostly read from attendanceManager.getCurrentPunchInfo(). The
 * reduce, ripple and sway animations hand control to each other through their listeners.
 */
package huawei.w3.attendance.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.w3.ui.widget.dialog.W3Dialog;

import de.greenrobot.event.EventBus;

import huawei.w3.attendance.R;
import huawei.w3.attendance.bean.PunchCardInfo;
import huawei.w3.attendance.common.AttendanceManager;
import huawei.w3.attendance.common.AttendanceStatus;
import huawei.w3.attendance.common.Constants;
import huawei.w3.attendance.common.NewSpan;
import huawei.w3.attendance.common.timer.PunchCardTimer;
import huawei.w3.attendance.event.PunchCardRefreshTimeEvent;
import huawei.w3.attendance.event.PunchCardStopTimeEvent;
import huawei.w3.attendance.observe.PunchCardObserveControll;
import huawei.w3.attendance.observe.PunchCardObserver;
import huawei.w3.attendance.task.GetAttendanceTypeTask;
import huawei.w3.attendance.util.DateUtils;
import huawei.w3.attendance.util.NetworkUtils;
import huawei.w3.attendance.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class PunchCardView extends RelativeLayout {

    /**
     * 正常状态
     */
    private RelativeLayout mPunchOuterRL;
    /**
     * Inner button of the normal mode. It takes the forwarded click, long-click and touch
     * listeners, and it is the target of the reduce, failed and success scale animations and of
     * the rotate animation.
     */
    private ImageView mPunchInnerIV;
    /**
     * Label on the normal button. The reduce animation hides it while it runs and shows it again
     * at its end.
     */
    private TextView mPunchCardTV;
    /**
     * Result icon of the normal button. showPunching hides it, and the free, success and failed
     * looks show it with their own image.
     */
    private ImageView mPunchResultIV;
    /**
     * 懒人模式
     */
    private RelativeLayout mLoopPunchOuterRL;
    /**
     * Inner button of the lazy mode. Like mPunchInnerIV it takes the forwarded listeners and the
     * failed and success scale animations, but not the reduce animation.
     */
    private ImageView mLoopPunchInnerIV;
    private ImageView mLoopInnerCircleIV;
    /**
     * Countdown label of the lazy mode. It is set to 60 on each reset and updated through
     * refreshLoopTime.
     */
    private TextView mLoopTimeLeftTV;
    /**
     * Holds the countdown in lazy mode. It is shown while free or punching and swapped with
     * mLoopResultContainerRL when a result arrives.
     */
    private LinearLayout mLoopPunchContainerLL;
    private RelativeLayout mLoopResultContainerRL;
    private ImageView mLoopPunchResultIV;
    private TextView mLoopPunchResultTV;
    /**
     * Location line shared by both modes, filled from the punch result through
     * StringUtils.subLocationString.
     */
    private TextView mLocationTV;
    /**
     * Failure explanation shared by both modes. Only showPunchFailed shows it; the other show
     * methods hide it.
     */
    private TextView mTipsTV;
    /**
     * Time line shared by both modes. Its text comes from the punch result for new punch requests,
     * or from PunchCardRefreshTimeEvent.
     */
    private TextView mTimeTV;
    /**
     * 波纹效果
     */
    private RippleBackground mRippleBG;
    /**
     * Sway-mode visual. swayAnimatorSet scales its getSwayRL() child, and its processing animation
     * runs while a sway punch is in progress.
     */
    private SwayRippleBackground mSwayRippleBG;
    /**
     * Scales the sway view from 0.6 to 1.0 over 400 ms. Its start listener shows the sway view,
     * and its cancel listener restores the normal button.
     */
    private AnimatorSet swayAnimatorSet;
    /**
     * 打卡中转圈动画
     */
    private Animation rotateAnimation;

    /**
     * Source of the current PunchCardInfo, the countdown timer, the request manager and the
     * preferences that this view reads and changes.
     */
    private AttendanceManager attendanceManager;
    /**
     * 打卡动画
     */
    private AnimatorSet reduceAnimatorSet;
    /**
     * Scales both inner buttons from 0.9 back to 1.0 after a failure. Only the normal-mode path of
     * showPunchFailed starts it.
     */
    private AnimatorSet punchFailedAnimatorSet;
    /**
     * Same 0.9 to 1.0 scale as the failed set, started by showPunchSuccess in both modes.
     */
    private AnimatorSet punchSuccessAnimatorSet;
    /**
     * Seconds left in the lazy countdown. As an int field it starts at 0; cancelPunchCountTime,
     * showPunchSuccess and startLazyRotating set it to 60.
     */
    private int secondLeft;
    /**
     * Kept so unregister() can remove the same observer instance that register() added.
     */
    private MainPunchCardObserver mainPunchCardObserver;
    /**
     * Last type request sent, kept so a new load can cancel it before sending another.
     */
    private GetAttendanceTypeTask getAttendanceTypeTask;

    /**
     * Only fetches the manager; the child views are not looked up here. init() must therefore run
     * before any other method, or the forwarded listener setters dereference null fields.
     */
    public PunchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attendanceManager == null) {
            attendanceManager = AttendanceManager.getInstance();
        }
    }

    /**
     * Looks up every child by id, so the layout must already be inflated into this view. The
     * starting container follows the lazy flag: lazy shows the lazy container and hides the normal
     * one, otherwise the reverse.
     */
    public void init() {
        /********************** 正常状态 ******************************/
        mPunchOuterRL = (RelativeLayout) findViewById(R.id.rl_attendance_bg_punch_card_outer_normal);
        mPunchInnerIV = (ImageView) findViewById(R.id.iv_attendance_punch_card_inner_normal);
        mPunchCardTV = (TextView) findViewById(R.id.tv_attendance_punch_card_normal);
        mPunchResultIV = (ImageView) findViewById(R.id.iv_attendance_punch_card_result_normal);
        /******************************* 懒人模式 ******************************************/
        mLoopPunchOuterRL = (RelativeLayout) findViewById(R.id.rl_attendance_bg_punch_card_outer_lazy);
        mLoopPunchInnerIV = (ImageView) findViewById(R.id.iv_attendance_punch_card_inner_lazy);
        mLoopInnerCircleIV = (ImageView) findViewById(R.id.iv_attendance_punch_card_inner_circle_lazy);
        mLoopTimeLeftTV = (TextView) findViewById(R.id.tv_attendance_punch_card_lazy);
        mLoopPunchContainerLL = (LinearLayout) findViewById(R.id.rl_attendance_punch_card_status_lazy);
        mLoopResultContainerRL = (RelativeLayout) findViewById(R.id.rl_attendance_punch_card_result_lazy);
        mLoopPunchResultIV = (ImageView) findViewById(R.id.iv_attendance_punch_card_result_lazy);
        mLoopPunchResultTV = (TextView) findViewById(R.id.tv_attendance_repunch_card_lazy);
        mLocationTV = (TextView) findViewById(R.id.tv_attendance_punch_card_location);
        mTipsTV = (TextView) findViewById(R.id.tv_attendance_punch_card_tips);
        mTimeTV = (TextView) findViewById(R.id.tv_attendance_punch_card_time);
        /******************************************************************************************/
        mRippleBG = (RippleBackground) findViewById(R.id.rb_attendance_punch_card_ripple);
        mSwayRippleBG = (SwayRippleBackground) findViewById(R.id.rb_attendance_punch_card_sway_ripple);
        // Location starts empty and gone; a later show method fills it and makes it visible.
        mLocationTV.setText("");
        mLocationTV.setVisibility(View.GONE);
        if (attendanceManager.getCurrentPunchInfo().isLoopPunching()) {
            mLoopPunchOuterRL.setVisibility(View.VISIBLE);
            mPunchOuterRL.setVisibility(View.INVISIBLE);
        } else {
            mLoopPunchOuterRL.setVisibility(View.INVISIBLE);
            mPunchOuterRL.setVisibility(View.VISIBLE);
        }
        // 打卡中按钮旋转动画
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.attendance_anim_punch_card_processing);
        // 打卡中缩小按钮
        reduceAnimatorSet = new AnimatorSet();
        reduceAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // Reduce shrinks only the normal inner button, from 1.0 to 0.9 over 200 ms. The lazy
        // button is left out.
        change(mPunchInnerIV, reduceAnimatorSet, 200, 1f, 0.9f);
        // 打卡失败放大按钮
        punchFailedAnimatorSet = new AnimatorSet();
        punchFailedAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        change(mPunchInnerIV, punchFailedAnimatorSet, 200, 0.9f, 1f);
        // Adding a second view to the same set makes both buttons scale together, so whichever
        // mode is visible animates.
        change(mLoopPunchInnerIV, punchFailedAnimatorSet, 200, 0.9f, 1f);
        // 打卡成功放大按钮
        punchSuccessAnimatorSet = new AnimatorSet();
        punchSuccessAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        change(mPunchInnerIV, punchSuccessAnimatorSet, 200, 0.9f, 1f);
        change(mLoopPunchInnerIV, punchSuccessAnimatorSet, 200, 0.9f, 1f);

        // 摇摆打卡按钮放大
        swayAnimatorSet = new AnimatorSet();
        swayAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // The sway view grows from 0.6 to 1.0 over 400 ms, twice as long as the button animations.
        change(mSwayRippleBG.getSwayRL(), swayAnimatorSet, 400, 0.6f, 1.0f);

        // Listeners are added only after every set exists. register() comes last, after every view
        // and animation its callbacks touch has been set up.
        addAnimListener();
        register();
    }

    /**
     * 全局动画监听器
     */
    private void addAnimListener() {
        // 缩小动画结束时才开始波纹
        reduceAnimatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                // Text is hidden while the button shrinks and restored when the shrink ends.
                mPunchCardTV.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The ripple starts only if the punch is still in progress when the shrink
                // finishes. stopPunchingAnim ends this set early, which also lands here.
                if (attendanceManager.getCurrentPunchInfo().getAttendanceStatus() == AttendanceStatus.PUNCHING) {
                    mRippleBG.startRippleAnimation();
                }
                mPunchCardTV.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        // 波纹结束后开始转圈 或 恢复原状
        mRippleBG.getAnimatorSet().addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                LogTools.p("Attendance_Log", "[PunchCardView] addAnimListener mRippleBG onAnimationStart");
                // While the ripple plays, both buttons and the sway view are hidden, so only the
                // ripple shows.
                mLoopPunchOuterRL.setVisibility(View.INVISIBLE);
                mPunchOuterRL.setVisibility(View.INVISIBLE);
                mSwayRippleBG.setVisibility(View.GONE);
                mRippleBG.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                LogTools.p("Attendance_Log", "[PunchCardView] addAnimListener mRippleBG onAnimationRepeat");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                LogTools.p("Attendance_Log", "[PunchCardView] addAnimListener mRippleBG onAnimationEnd");
                // A punch still in progress moves to its mode's busy look: lazy starts the
                // countdown rotation, sway starts the sway scale, and normal starts the rotation.
                // Otherwise only the matching button container is shown again, and the ripple
                // itself is always hidden afterwards.
                if (attendanceManager.getCurrentPunchInfo().getAttendanceStatus() == AttendanceStatus.PUNCHING) {
                    if (attendanceManager.getCurrentPunchInfo().isLoopPunching()) {
                        mLoopPunchOuterRL.setVisibility(View.VISIBLE);
                        mPunchOuterRL.setVisibility(View.INVISIBLE);
                        startLazyRotating();
                    } else if (attendanceManager.getCurrentPunchInfo().isSwayPunching()) {
                        mLoopPunchOuterRL.setVisibility(View.INVISIBLE);
                        mPunchOuterRL.setVisibility(View.VISIBLE);
                        swayAnimatorSet.start();
                    }
                    else {
                        mLoopPunchOuterRL.setVisibility(View.INVISIBLE);
                        mPunchOuterRL.setVisibility(View.VISIBLE);
                        startRotating();
                    }
                } else {
                    if (attendanceManager.getCurrentPunchInfo().isLoopPunching()) {
                        mLoopPunchOuterRL.setVisibility(View.VISIBLE);
                        mPunchOuterRL.setVisibility(View.INVISIBLE);
                    } else if(attendanceManager.getCurrentPunchInfo().isSwayPunching()){
                        mLoopPunchOuterRL.setVisibility(View.INVISIBLE);
                        mPunchOuterRL.setVisibility(View.VISIBLE);
                    } else {
                        mLoopPunchOuterRL.setVisibility(View.INVISIBLE);
                        mPunchOuterRL.setVisibility(View.VISIBLE);
                    }
                }
                mRippleBG.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                LogTools.p("Attendance_Log", "[PunchCardView] addAnimListener mRippleBG onAnimationCancel");
            }
        });

        // 摇摆打卡动画
        swayAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogTools.p("Attendance_Log", "[PunchCardView] swayAnimatorSet onAnimationsStart!");
                // The sway view comes up and its processing animation starts on every start of the
                // set, with both buttons hidden behind it.
                mSwayRippleBG.setVisibility(View.VISIBLE);
                mSwayRippleBG.getProcessingAnimation().start();
                mLoopPunchOuterRL.setVisibility(View.INVISIBLE);
                mPunchOuterRL.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogTools.p("Attendance_Log", "[PunchCardView] swayAnimatorSet onAnimationEnd!");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogTools.p("Attendance_Log", "[PunchCardView] swayAnimatorSet onAnimationCancel!");
                // On cancel the sway view's scale is set back to 1.0, its processing animation
                // stops, and the normal button returns. stopPunchingAnim triggers this by
                // cancelling the set.
                mSwayRippleBG.getSwayRL().setScaleX(1.0f);
                mSwayRippleBG.getSwayRL().setScaleY(1.0f);
                mSwayRippleBG.getProcessingAnimation().stop();
                mSwayRippleBG.setVisibility(View.GONE);
                mLoopPunchOuterRL.setVisibility(View.INVISIBLE);
                mPunchOuterRL.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 点击空闲按钮，开始正常转圈
     */
    public void startRotating() {
        // Gives the normal button its busy look: green label, rotating background and the shared
        // rotateAnimation. The ripple end listener calls it when a normal-mode punch is still
        // running.
        LogTools.p("Attendance_Log", "[PunchCardView] startRotating!");
        mPunchCardTV.setVisibility(View.VISIBLE);
        mPunchCardTV.setText(R.string.is_clocking);
        mPunchCardTV.setTextColor(Color.parseColor("#04ba19"));
        mPunchCardTV.setTextSize(20f);
        mPunchInnerIV.setBackgroundResource(R.mipmap.attendance_bg_punching_card_inner_rotating);
        mPunchInnerIV.startAnimation(rotateAnimation);
    }

    /**
     * 点击空闲按钮，开始懒人计时
     */
    public void startLazyRotating() {
        // Restarts the lazy countdown. If a timer exists and the punch is in progress, that timer
        // is cancelled and the count reset to 60; otherwise secondLeft keeps its last value.
        LogTools.p("Attendance_Log", "[PunchCardView] startLazyRotating! status = " + attendanceManager.getCurrentPunchInfo().getAttendanceStatus());
        if (attendanceManager.getPunchCardTimer() != null && attendanceManager.getCurrentPunchInfo().getAttendanceStatus() == AttendanceStatus.PUNCHING) {
            attendanceManager.getPunchCardTimer().cancel();
            secondLeft = 60;
            mLoopTimeLeftTV.setText(String.valueOf(secondLeft));
        }
        // A new timer replaces the old one each time, built from secondLeft times 1000 and 1000L.
        // With the usual 60 left, those arguments are 60000 and 1000.
        attendanceManager.setPunchCardTimer(new PunchCardTimer(secondLeft * 1000, 1000L));
        LogTools.p("Attendance_Log", "[PunchCardView] startLazyRotating punchCardTimer start!");
        attendanceManager.getPunchCardTimer().start();
        // The lazy inner button uses the same rotateAnimation instance as the normal button.
        mLoopPunchInnerIV.setBackgroundResource(R.mipmap.attendance_bg_punching_card_inner_rotating);
        mLoopPunchInnerIV.startAnimation(rotateAnimation);
    }

    /**
     * 显示空闲状态
     */
    public void showFree(PunchCardInfo punchInfo) {
        // Cancelling the reduce set stops any shrink still in progress before the free look is
        // applied. Mode is taken from the punchInfo argument here, not from the manager's current
        // info.
        reduceAnimatorSet.cancel();
        if (punchInfo.isLoopPunching()) {
            // The lazy timer is stopped but secondLeft is left as is; only the label is set back
            // to 60.
            if (attendanceManager.getPunchCardTimer() != null) {
                attendanceManager.getPunchCardTimer().cancel();
            }
            mLoopPunchInnerIV.clearAnimation();
            mTipsTV.setVisibility(View.GONE);
            mLoopPunchInnerIV.setBackgroundResource(R.mipmap.attendance_bg_punch_card_success_inner);
            mLoopInnerCircleIV.setVisibility(View.GONE);
            mLoopInnerCircleIV.setBackgroundResource(R.mipmap.attendance_bg_punch_card_lazy_mode_inner);
            mLoopResultContainerRL.setVisibility(View.GONE);
            mLoopPunchContainerLL.setVisibility(View.VISIBLE);
            mLoopTimeLeftTV.setText("60");
        } else {
            mPunchInnerIV.clearAnimation();
            mTipsTV.setVisibility(View.GONE);
            mPunchResultIV.setVisibility(View.VISIBLE);
            mPunchResultIV.setBackgroundResource(R.mipmap.attendance_ic_punch_card_result_normal);
            mPunchCardTV.setText(R.string.punch_clock);
            mPunchCardTV.setTextColor(Color.WHITE);
            mPunchCardTV.setTextSize(20f);
            mPunchInnerIV.setBackgroundResource(R.drawable.attendance_selector_punch_card_free);
            mPunchOuterRL.setBackgroundResource(R.mipmap.attendance_bg_punch_card_outer);
        }
        // Location is made visible here and may be hidden again below when the time refresh is not
        // running.
        mLocationTV.setVisibility(View.VISIBLE);
        if (punchInfo.getPunchResult() != null && !TextUtils.isEmpty(punchInfo.getPunchResult().getLocation())) {
            mLocationTV.setText(StringUtils.subLocationString(punchInfo.getPunchResult().getLocation()));
        } else {
            mLocationTV.setText("");
        }
        punchInfo.setFailedTime(0); // 打卡失败后回到空闲状态，失败次数设为0
        mRippleBG.stopRippleAnimation();
        // When the time refresh is not running, location and time are hidden, overriding the
        // visibility set above.
        if (!attendanceManager.getCurrentPunchInfo().isRunningRefreshTime()) {
            mLocationTV.setVisibility(INVISIBLE);
            mTimeTV.setVisibility(INVISIBLE);
        }
    }

    /**
     * 显示成功状态
     */
    public void showPunchSuccess(PunchCardInfo punchInfo) {
        // stopPunchingAnim runs first, so any listener it triggers, such as reduce end or sway
        // cancel, changes visibility before the success look is set rather than after. Mode is
        // read from the manager's current info, not from punchInfo.
        stopPunchingAnim();
        if (attendanceManager.getCurrentPunchInfo().isLoopPunching()) {
            LogTools.p("Attendance_Log", "[PunchCardView] showPunchSuccess is loop punching!");
            // Cancels the countdown and resets the label to 60, but only when a timer exists.
            if (attendanceManager.getPunchCardTimer() != null) {
                attendanceManager.getPunchCardTimer().cancel();
                secondLeft = 60;
                mLoopTimeLeftTV.setText(String.valueOf(secondLeft));
            }
            mLoopPunchInnerIV.clearAnimation();
            mTipsTV.setVisibility(View.GONE);
            mLocationTV.setVisibility(View.VISIBLE);
            mLoopResultContainerRL.setVisibility(View.VISIBLE);
            mLoopPunchContainerLL.setVisibility(View.GONE);
            mLoopInnerCircleIV.setVisibility(View.GONE);
            mLoopPunchResultTV.setText(R.string.punch_success);
            mLoopPunchResultTV.setVisibility(View.VISIBLE);
            mLoopPunchResultIV.setVisibility(View.VISIBLE);
            mLoopPunchResultIV.setBackgroundResource(R.mipmap.attendance_ic_punch_card_result_success);
            mLoopPunchInnerIV.setBackgroundResource(R.mipmap.attendance_bg_punch_card_success_inner);
            if (punchInfo.getPunchResult() != null) {
                mLocationTV.setText(StringUtils.subLocationString(punchInfo.getPunchResult().getLocation()));
                // The time text is replaced only for a new punch request. For other request types
                // mTimeTV keeps its current text but is still made visible.
                if (attendanceManager.getCurrentPunchInfo().getPunchRequestType() == PunchCardInfo.PunchRequestType.NEW_PUNCH_REQUEST) {
                    mTimeTV.setText(DateUtils.formatCompletionTime2Hour(punchInfo.getPunchResult().getSysDate()));
                }
                mLocationTV.setVisibility(VISIBLE);
                mTimeTV.setVisibility(VISIBLE);
            } else {
                LogTools.p("Attendance_Log", "[PunchCardView] showPunchSuccess punchInfo.getPunchResult() is null!");
            }
        } else {
            LogTools.p("Attendance_Log", "[PunchCardView] showPunchSuccess is not loop punching!");
            mPunchInnerIV.clearAnimation();
            mTipsTV.setVisibility(View.GONE);
            mLocationTV.setVisibility(VISIBLE);
            mTimeTV.setVisibility(VISIBLE);
            punchInfo.setSwayPunching(false);
            mPunchCardTV.setText(R.string.punch_success);
            mPunchCardTV.setTextColor(Color.WHITE);
            mPunchCardTV.setTextSize(18f);
            mPunchCardTV.setVisibility(View.VISIBLE);
            mPunchResultIV.setVisibility(View.VISIBLE);
            mPunchResultIV.setBackgroundResource(R.mipmap.attendance_ic_punch_card_result_success);
            mPunchInnerIV.setBackgroundResource(R.mipmap.attendance_bg_punch_card_success_inner);
            mPunchOuterRL.setBackgroundResource(R.mipmap.attendance_bg_punching_card_outer);
            if (punchInfo.getPunchResult() != null) {
                mLocationTV.setText(StringUtils.subLocationString(punchInfo.getPunchResult().getLocation()));
                if (attendanceManager.getCurrentPunchInfo().getPunchRequestType() == PunchCardInfo.PunchRequestType.NEW_PUNCH_REQUEST) {
                    mTimeTV.setText(DateUtils.formatCompletionTime2Hour(punchInfo.getPunchResult().getSysDate()));
                }
            }
        }
        // Both buttons get the success scale, whichever mode ran.
        startPunchSuccessAnim();
        // Mode flags are cleared only after the branch above has used them, so the next punch
        // starts in normal mode unless a flag is set again.
        attendanceManager.getCurrentPunchInfo().setLoopPunching(false);
        attendanceManager.getCurrentPunchInfo().setSwayPunching(false);
        attendanceManager.getCompleteTimer().start();
        // setCurrentTime runs only when the time refresh is not already running.
        if (!attendanceManager.getCurrentPunchInfo().isRunningRefreshTime()) {
            attendanceManager.setCurrentTime();
        }
    }

    /**
     * Shows a failure in the mode taken from the manager's current info. Tip text and result icon
     * follow getFailedType(): invalid location, location lookup failure, network problem, or any
     * other type, and the normal mode also splits out invalid user type. Location is hidden, and
     * the time line is hidden at the end in both modes.
     */
    public void showPunchFailed(PunchCardInfo punchInfo) {
        stopPunchingAnim();
        if (attendanceManager.getCurrentPunchInfo().isLoopPunching()) {
            LogTools.p("Attendance_Log", "[PunchCardView] showPunchFailed is loop punching!");
            mLoopPunchInnerIV.clearAnimation();
            mLoopPunchContainerLL.setVisibility(View.GONE);
            mLoopResultContainerRL.setVisibility(View.VISIBLE);
            mLoopInnerCircleIV.setVisibility(View.GONE);
            mLocationTV.setVisibility(View.GONE);
            mTipsTV.setVisibility(View.VISIBLE);
            mLoopPunchResultIV.setVisibility(View.VISIBLE);

            // For an invalid location with Wi-Fi off, an HTML hint with links is shown. With Wi-Fi
            // on, the lazy mode shows the server message.
            if (punchInfo.getFailedType() == Constants.FAILED_TYPE_LOCATION_INVALID) {
                if (!NetworkUtils.isWifiOpen()) {
                    mTipsTV.setText(Html.fromHtml(getContext().getResources().getString(R.string.attendance_failed_with_WIFI_closed)));
                    // The movement method is set before the cast. A TextView with a movement
                    // method keeps its text as a Spannable, which makes the cast below hold, and
                    // the links become tappable.
                    mTipsTV.setMovementMethod(LinkMovementMethod.getInstance());
                    // Highlight color 0 is fully transparent, so tapping a link shows no
                    // highlight.
                    mTipsTV.setHighlightColor(0);
                    Spannable sp = (Spannable) mTipsTV.getText();
                    // Each URLSpan is swapped for a NewSpan carrying the same URL over the same
                    // start and end, with flags 0. With no links the loop does nothing.
                    URLSpan[] urls = sp.getSpans(0, sp.length(), URLSpan.class);
                    for (URLSpan span : urls) {
                        int start = sp.getSpanStart(span);
                        int end = sp.getSpanEnd(span);
                        sp.removeSpan(span);
                        NewSpan newSpan = new NewSpan(span.getURL());
                        sp.setSpan(newSpan, start, end, 0);
                    }
                    // Setting the edited Spannable back keeps the replaced spans on the label.
                    mTipsTV.setText(sp);
                } else {
                    mTipsTV.setText(punchInfo.getPunchResult().getMsg());
                }
                mLoopPunchResultIV.setBackgroundResource(R.mipmap.attendance_ic_punch_card_result_locate_failed);
            } else if (punchInfo.getFailedType() == Constants.FAILED_TYPE_GET_LOCATIONFAILED) {
                mTipsTV.setText(R.string.get_location_failed);
                mLoopPunchResultIV.setBackgroundResource(R.mipmap.attendance_ic_punch_card_result_locate_failed);
            } else if (punchInfo.getFailedType() == Constants.FAILED_TYPE_NETWORK_PROBLEM) {
                mTipsTV.setText(R.string.network_error_info);
                mLoopPunchResultIV.setBackgroundResource(R.mipmap.attendance_ic_punch_card_result_network_failed);
            } else {
                // Any other failure type shows the server's message with the server-failed icon.
                mTipsTV.setText(punchInfo.getPunchResult().getMsg());
                mLoopPunchResultIV.setBackgroundResource(R.mipmap.attendance_ic_punch_card_result_server_failed);
            }

            mLoopPunchResultTV.setText(R.string.try_again);
            mLoopPunchInnerIV.setBackgroundResource(R.drawable.attendance_selector_punch_card_failed);
            if (punchInfo.getPunchResult() != null) {
                mLocationTV.setText(StringUtils.subLocationString(punchInfo.getPunchResult().getLocation()));
                if (attendanceManager.getCurrentPunchInfo().getPunchRequestType() == PunchCardInfo.PunchRequestType.NEW_PUNCH_REQUEST) {
                    mTimeTV.setText(DateUtils.formatCompletionTime2Hour(punchInfo.getPunchResult().getSysDate()));
                }
            }
            LogTools.p("Attendance_Log", "[PunchCardView] showPunchFailed punch failed time = " + punchInfo.getFailedTime());

        } else {
            LogTools.p("Attendance_Log", "[PunchCardView] showPunchFailed is not loop punching!");
            mPunchInnerIV.clearAnimation();
            mLocationTV.setVisibility(View.GONE);
            mTipsTV.setVisibility(View.VISIBLE);
            punchInfo.setSwayPunching(false);

            if (punchInfo.getFailedType() == Constants.FAILED_TYPE_LOCATION_INVALID) {
                if (!NetworkUtils.isWifiOpen()) {
                    mTipsTV.setText(Html.fromHtml(getContext().getResources().getString(R.string.attendance_failed_with_WIFI_closed)));
                    mTipsTV.setMovementMethod(LinkMovementMethod.getInstance());
                    mTipsTV.setHighlightColor(0);
                    Spannable sp = (Spannable) mTipsTV.getText();
                    URLSpan[] urls = sp.getSpans(0, sp.length(), URLSpan.class);
                    for (URLSpan span : urls) {
                        int start = sp.getSpanStart(span);
                        int end = sp.getSpanEnd(span);
                        sp.removeSpan(span);
                        NewSpan newSpan = new NewSpan(span.getURL());
                        sp.setSpan(newSpan, start, end, 0);
                    }
                    mTipsTV.setText(sp);
                } else {
                    // Unlike the lazy branch, a Wi-Fi-on location failure here shows a fixed
                    // string instead of the server message.
                    mTipsTV.setText(R.string.location_invalid_info);
                }
                mPunchResultIV.setBackgroundResource(R.mipmap.attendance_ic_punch_card_result_locate_failed);
            } else if (punchInfo.getFailedType() == Constants.FAILED_TYPE_GET_LOCATIONFAILED) {
                mTipsTV.setText(R.string.get_location_failed);
                mPunchResultIV.setBackgroundResource(R.mipmap.attendance_ic_punch_card_result_locate_failed);
            } else if (punchInfo.getFailedType() == Constants.FAILED_TYPE_NETWORK_PROBLEM) {
                mTipsTV.setText(R.string.network_error_info);
                mPunchResultIV.setBackgroundResource(R.mipmap.attendance_ic_punch_card_result_network_failed);
            } else if (punchInfo.getFailedType() == Constants.FAILED_TYPE_USERTYPE_INVALID) {
                mTipsTV.setText(punchInfo.getPunchResult().getMsg());
                mPunchResultIV.setBackgroundResource(R.mipmap.attendance_ic_punch_card_result_server_failed);
            }
            else {
                mTipsTV.setText(R.string.server_busy_info);
                mPunchResultIV.setBackgroundResource(R.mipmap.attendance_ic_punch_card_result_server_failed);
            }
            mPunchCardTV.setText(R.string.try_again);
            mPunchCardTV.setTextColor(Color.WHITE);
            mPunchCardTV.setTextSize(18f);
            mPunchResultIV.setVisibility(View.VISIBLE);
            mPunchInnerIV.setBackgroundResource(R.drawable.attendance_selector_punch_card_failed);
            mPunchOuterRL.setBackgroundResource(R.mipmap.attendance_bg_punching_card_outer);
            if (punchInfo.getPunchResult() != null) {
                mLocationTV.setText(StringUtils.subLocationString(attendanceManager.getCurrentPunchInfo().getPunchResult().getLocation()));
                if (attendanceManager.getCurrentPunchInfo().getPunchRequestType() == PunchCardInfo.PunchRequestType.NEW_PUNCH_REQUEST) {
                    mTimeTV.setText(DateUtils.formatCompletionTime2Hour(punchInfo.getPunchResult().getSysDate()));
                }
            }

            // 动画
            startPunchFailedAnim();

        }
        // Time is hidden in both modes, even though its text may have been updated above.
        mTimeTV.setVisibility(INVISIBLE);
        // Flags are cleared last, after both branches have used them.
        attendanceManager.getCurrentPunchInfo().setLoopPunching(false);
        attendanceManager.getCurrentPunchInfo().setSwayPunching(false);
    }

    /**
     * Clears any rotation on both buttons and hides location and tips, then starts the reduce set,
     * whose end listener starts the ripple if the punch is still in progress. Mode comes from the
     * argument.
     */
    public void showPunching(PunchCardInfo punchInfo) {
        if (punchInfo.isLoopPunching()) {
            mLoopPunchInnerIV.clearAnimation();
            mPunchInnerIV.clearAnimation();
            mLocationTV.setVisibility(View.INVISIBLE);
            mTipsTV.setVisibility(View.GONE);
            mLoopResultContainerRL.setVisibility(View.GONE);
            mLoopPunchContainerLL.setVisibility(View.VISIBLE);
            mLoopPunchInnerIV.setBackgroundResource(R.mipmap.attendance_bg_punching_card_inner);
            mLoopInnerCircleIV.setBackgroundResource(R.mipmap.attendance_bg_punch_card_lazy_mode_inner_white);
            mLoopTimeLeftTV.setVisibility(View.VISIBLE);
        } else {
            mLoopPunchInnerIV.clearAnimation();
            mPunchInnerIV.clearAnimation();
            mLocationTV.setVisibility(View.INVISIBLE);
            mTipsTV.setVisibility(View.GONE);
            mPunchResultIV.setVisibility(View.GONE);
            mPunchOuterRL.setBackgroundResource(R.mipmap.attendance_bg_punching_card_outer);
        }
        startPunchingAnim();
    }

    /**
     * Marked synchronized, so concurrent callers on this view take turns starting the reduce set.
     */
    public synchronized void startPunchingAnim() {
        LogTools.p("Attendance_Log", "[PunchCardView] startPunchingAnim!");
        reduceAnimatorSet.start();
    }

    public void startPunchFailedAnim() {
        LogTools.p("Attendance_Log", "[PunchCardView] startPunchFailedAnim!");
        punchFailedAnimatorSet.start();
    }

    public void startPunchSuccessAnim() {
        LogTools.p("Attendance_Log", "[PunchCardView] startPunchSuccessAnim!");
        punchSuccessAnimatorSet.start();
    }

    /**
     * Listeners go to both inner buttons, not to this layout, so one handler serves whichever mode
     * is visible. init() must have run first.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mLoopPunchInnerIV.setOnClickListener(l);
        mPunchInnerIV.setOnClickListener(l);
    }

    /**
     * Adds a ScaleX and a ScaleY animator for v to as with playTogether, both going from key1 to
     * key2 over duration ms. Calling it again on the same set adds more animators that run
     * alongside. Each animator gets its own PunchAnimListener, so that listener's start and end
     * fire twice per view per run.
     */
    private void change(View v, AnimatorSet as, int duration, float key1, float key2) {
        List<Animator> animatorList = new ArrayList<Animator>();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(v, "ScaleX", key1, key2);
        animatorX.setDuration(duration);
        animatorX.addListener(new PunchAnimListener(v));
        animatorList.add(animatorX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(v, "ScaleY", key1, key2);
        animatorY.setDuration(duration);
        animatorList.add(animatorY);
        animatorY.addListener(new PunchAnimListener(v));
        as.playTogether(animatorList);
    }

    /**
     * Makes the view visible when a scale animator starts and snaps its scale back to 1.0 when it
     * ends. A shrink from 1.0 to 0.9 therefore does not leave the button at 0.9; it jumps back to
     * full size once the 200 ms are over.
     */
    class PunchAnimListener implements Animator.AnimatorListener {
        private View view;

        public PunchAnimListener(View v) {
            view = v;
        }

        @Override
        public void onAnimationStart(Animator arg0) {
            view.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animator arg0) {
        }

        @Override
        public void onAnimationEnd(Animator arg0) {
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
        }

        @Override
        public void onAnimationCancel(Animator arg0) {
        }

    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        mLoopPunchInnerIV.setOnLongClickListener(l);
        mPunchInnerIV.setOnLongClickListener(l);
    }

    /**
     * Touch listeners are forwarded to both inner buttons, as with clicks and long clicks.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        mLoopPunchInnerIV.setOnTouchListener(l);
        mPunchInnerIV.setOnTouchListener(l);
    }

    /**
     * Stops the lazy timer if one exists, and always resets secondLeft and its label to 60.
     * onPreExecute calls it before each observer-driven update, so a following startLazyRotating
     * counts down from 60.
     */
    public void cancelPunchCountTime() {
        if (attendanceManager.getPunchCardTimer() != null) {
            attendanceManager.getPunchCardTimer().cancel();
        }
        secondLeft = 60;
        mLoopTimeLeftTV.setText(String.valueOf(secondLeft));
    }

    /**
     * Ends a lazy punch on the state side only. It marks the punch cancelled, clears the lazy
     * flag, cancels both punch requests, drops pending repunch and GPS-timeout messages from the
     * given handler, and sets the status to FREE; no view is changed.
     */
    public void stopLoopPunching(Handler handler) {
        LogTools.p("Attendance_Log", "[PunchCardView] stopLoopPunching");
        attendanceManager.getCurrentPunchInfo().setLoopCancel(true);
        attendanceManager.getCurrentPunchInfo().setLoopPunching(false);
        attendanceManager.getRequestManager().cancel(attendanceManager.getOldPunchTask());
        attendanceManager.getRequestManager().cancel(attendanceManager.getPunchTask());
        handler.removeMessages(Constants.HandlerConstants.MSG_RESULT_REPUNCH_CARD);
        handler.removeMessages(Constants.HandlerConstants.MSG_RESULT_ON_GET_GPS_LOCATION_TIME_OUT);
        attendanceManager.getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.FREE);
    }

    /**
     * end() jumps the reduce set to its end and runs its end listener, which may start the ripple
     * if the status is still punching; stopping the ripple afterwards undoes that. Cancelling a
     * running sway set runs its cancel listener, which restores the normal button.
     */
    public void stopPunchingAnim() {
        LogTools.p("Attendance_Log", "[PunchCardView] stopPunchingAnim!");
        reduceAnimatorSet.end();
        mRippleBG.setVisibility(View.GONE);
        mRippleBG.stopRippleAnimation();
        mSwayRippleBG.setVisibility(GONE);
        swayAnimatorSet.cancel();
    }

    /**
     * 加载打卡方式
     */
    private void startLoadAttendanceTypeTask() {
        // Fetches the sign-in type through the request manager, cancelling any earlier request
        // first. onPunchSuccess calls it only when canLoadAttendanceType allows.
        if (getAttendanceTypeTask != null) {
            attendanceManager.getRequestManager().cancel(getAttendanceTypeTask);
        }
        getAttendanceTypeTask = new GetAttendanceTypeTask();
        attendanceManager.getRequestManager().asyncRequest(getContext(), getAttendanceTypeTask, new Callback() {
            @Override
            public void onFailure(Request<?> request, MPHttpException e) {
                // A failure only logs. No timestamp is written, so canLoadAttendanceType still
                // returns true on the next success that day.
                LogTools.p("Attendance_Log", "[PunchCardView] startLoadAttendanceTypeTask onFailure");
            }

            @Override
            public void onResponse(MPHttpResult mpHttpResult) {
                String attenadnceType = "";
                try {
                    // The type is read from data.swipeType. A missing data object or field throws
                    // JSONException, caught below, before any preference is written.
                    if (mpHttpResult != null && mpHttpResult.getJsonObject() != null) {
                        String msg = mpHttpResult.getJsonObject().optString("msg");
                        attenadnceType = mpHttpResult.getJsonObject().getJSONObject("data").getString("swipeType");
                        // Preference keys are the user name with a suffix appended, so each user
                        // has their own timestamp, type and clicked flag. The fetch time is stored
                        // before the cache comparison, and this is what limits loads to one per
                        // day.
                        attendanceManager.getAttendanceSp().edit()
                                .putLong(String.format("%s%s", Commons.getUserName(), "getAttendanceTypeTime"), System.currentTimeMillis()).commit();
                        // With a cached type, a new non-empty type that differs replaces it,
                        // resets the clicked flag and shows the dialog. An empty or equal type
                        // shows the dialog only if the user has not yet pressed its button.
                        if (hasAttendanceTypeCache()) {
                            String oldAttendanceType = attendanceManager.getAttendanceSp().getString(String.format("%s%s", Commons.getUserName(), "attendanceType"), "");
                            if (!StringUtils.isEmpty(attenadnceType) && !attenadnceType.equals(oldAttendanceType)) {
                                attendanceManager.getAttendanceSp().edit()
                                        .putString(String.format("%s%s", Commons.getUserName(), "attendanceType"), attenadnceType).commit();
                                attendanceManager.getAttendanceSp().edit()
                                        .putBoolean(String.format("%s%s", Commons.getUserName(), "attendanceTypeClicked"), false).commit();
                                showAttendanceTypeDialog(msg);
                            } else {
                                if (!hasClickOKButton()) {
                                    showAttendanceTypeDialog(msg);
                                }
                            }
                        } else {
                            // Without a cached type the new value is stored even when empty. An
                            // empty value leaves hasAttendanceTypeCache false, so the next load
                            // takes this branch and shows the dialog again.
                            attendanceManager.getAttendanceSp().edit()
                                    .putString(String.format("%s%s", Commons.getUserName(), "attendanceType"), attenadnceType).commit();
                            attendanceManager.getAttendanceSp().edit()
                                    .putBoolean(String.format("%s%s", Commons.getUserName(), "attendanceTypeClicked"), false).commit();
                            showAttendanceTypeDialog(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Shows msg in a dialog that the back key and outside taps cannot dismiss. Its single
            // button closes it and records the clicked flag as true.
            private void showAttendanceTypeDialog(String msg) {
                W3Dialog w3Dialog = new W3Dialog(getContext());
                w3Dialog.setTitleText(PunchCardView.this.getResources().getString(R.string.app_store_tips));
                w3Dialog.setBodyText(msg);
                w3Dialog.setCancelable(false);
                w3Dialog.setCanceledOnTouchOutside(false);
                w3Dialog.setMiddleButton(PunchCardView.this.getResources().getString(R.string.attendance_i_know), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AttendanceManager.getInstance().getAttendanceSp().edit()
                                .putBoolean(String.format("%s%s", Commons.getUserName(), "attendanceTypeClicked"), true).commit();
                        dialog.dismiss();
                    }
                });
                w3Dialog.show();
            }

            // Reads the clicked flag, defaulting to false when it is absent.
            private boolean hasClickOKButton() {
                return AttendanceManager.getInstance().getAttendanceSp().getBoolean(String.format("%s%s", Commons.getUserName(), "attendanceTypeClicked"), false);
            }

            // A cache exists only when the stored type is a non-empty string; a missing key reads
            // as empty.
            private boolean hasAttendanceTypeCache() {
                return !"".equals(AttendanceManager.getInstance().getAttendanceSp().getString(String.format("%s%s", Commons.getUserName(), "attendanceType"), ""));
            }
        }, false);
    }

    /**
     * 是否可加载打卡方式
     * 一天加载一次
     */
    private boolean canLoadAttendanceType() {
        // Compares calendar days, not a 24-hour span: both times are formatted as yyyyMMdd in the
        // default time zone, and a different day allows a load. A missing timestamp defaults to 0,
        // the epoch, which never matches today, so the first call returns true. A load at 23:50
        // followed by one at 00:10 is allowed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        long lastTime = AttendanceManager.getInstance().getAttendanceSp().getLong(String.format("%s%s", Commons.getUserName(), "getAttendanceTypeTime"), 0);
        long currentTime = System.currentTimeMillis();
        String lastDay = sdf.format(lastTime);
        String currentDay = sdf.format(currentTime);
        if (lastDay.equals(currentDay)) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Writes the given text straight to the countdown label; secondLeft is not changed.
     */
    public void refreshLoopTime(String secondLeft) {
        LogTools.d("Attendance_Log", "[PunchCardView] handleMessage second left = " + secondLeft);
        mLoopTimeLeftTV.setText(secondLeft);
    }

    /**
     * Resets the view before each observer-driven update: it picks the container from the lazy
     * flag, stops the countdown and resets it to 60, and hides the sway view. Ending a running
     * sway set runs its animators' PunchAnimListener end, which sets the sway scale back to 1.0.
     */
    public void onPreExecute() {
        if (attendanceManager.getCurrentPunchInfo().isLoopPunching()) {
            mLoopPunchOuterRL.setVisibility(View.VISIBLE);
            mPunchOuterRL.setVisibility(View.INVISIBLE);
        } else {
            mLoopPunchOuterRL.setVisibility(View.INVISIBLE);
            mPunchOuterRL.setVisibility(View.VISIBLE);
        }
        cancelPunchCountTime();
        mSwayRippleBG.setVisibility(GONE);
        swayAnimatorSet.end();
    }

    /**
     * Registers the observer under a fixed key and subscribes this view to EventBus. unregister()
     * must be called to release both, and since each run of init() registers again, init() should
     * run once per instance.
     */
    private void register() {
        mainPunchCardObserver = new MainPunchCardObserver();
        PunchCardObserveControll.getInstance().registerObserver("Attendance_Observer_Key", mainPunchCardObserver);
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        // Removes the observer only if register() ran; EventBus is unregistered in every case.
        if (mainPunchCardObserver != null) {
            LogTools.p("Attendance_Log", "[PunchCardView] unregister");
            PunchCardObserveControll.getInstance().unregisterObserver(mainPunchCardObserver);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 监听打卡状态
     */
     class MainPunchCardObserver extends PunchCardObserver {
        /**
         * Each callback runs the parent's handling, then onPreExecute() to reset containers and
         * countdown, then the matching show method, so every state change starts from the same
         * reset.
         */
        @Override
        public void onFree(PunchCardInfo punchCardInfo) {
            super.onFree(punchCardInfo);
            onPreExecute();
            showFree(punchCardInfo);
        }

        @Override
        public void onPunching(PunchCardInfo punchCardInfo) {
            super.onPunching(punchCardInfo);
            onPreExecute();
            showPunching(punchCardInfo);
        }

        @Override
        public void onPunchSuccess(PunchCardInfo punchCardInfo) {
            super.onPunchSuccess(punchCardInfo);
            onPreExecute();
            showPunchSuccess(punchCardInfo);
            // After a success the sign-in type is fetched at most once per calendar day.
            if (canLoadAttendanceType()) {
                startLoadAttendanceTypeTask();
            }
        }

        @Override
        public void onPunchFailed(PunchCardInfo punchCardInfo) {
            super.onPunchFailed(punchCardInfo);
            onPreExecute();
            showPunchFailed(punchCardInfo);
        }
    }

    /**
     * 停止刷新时间事件
     */
    public void onEventMainThread(PunchCardStopTimeEvent event) {
        // Methods named onEventMainThread are delivered on the main thread by EventBus. This one
        // hides time and location only when the time refresh has stopped.
        if (!attendanceManager.getCurrentPunchInfo().isRunningRefreshTime()) {
            mTimeTV.setVisibility(INVISIBLE);
            mLocationTV.setVisibility(INVISIBLE);
        }
    }

    public void onEventMainThread(PunchCardRefreshTimeEvent event) {
        // Shows the pushed time only while the refresh is running; events that arrive after it
        // stops are ignored.
        if (attendanceManager.getCurrentPunchInfo().isRunningRefreshTime()) {
            mTimeTV.setText(event.getTime());
        }
    }
}
