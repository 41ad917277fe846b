/*
 * A home-screen widget for mobile attendance clock-in. refresh() runs init(), which builds the
 * views, binds the listeners, fetches today's clock history and loads a sound into a SoundPool.
 * Tapping the switch sends a clock-in request through ClockInAutomation. The returned status code
 * then picks one result: a red message that replaces the time rows, a registration or license
 * dialog, or a success row with a chime and a history reload one second later. isLoading is shared
 * by clock-in and history requests, so a tap or reload made while either is pending is ignored.
 * isNeedRefresh is set when the attached app is launched, and it makes the next onResume reload
 * the history once.
 */
package huawei.w3.container.magnet.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.utility.StringUtils;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;
import huawei.w3.container.magnet.utils.MagnetPopupwindow;
import huawei.w3.localapp.clock.ui.activity.ClockApplyLicenseActivity;
import huawei.w3.localapp.clock.ui.listener.ClockRecordListener;
import huawei.w3.localapp.clock.ui.listener.ClockStickListener;
import huawei.w3.localapp.clock.ui.widget.ClockHistoryAutomation;
import huawei.w3.localapp.clock.ui.widget.ClockInAutomation;
import huawei.w3.localapp.clock.util.ClockCommonUtils;
import huawei.w3.meapstore.biz.AppManager;
import huawei.w3.utility.RLUtility;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动考勤考勤小部件
 */
public class MagnetMobileSigned extends MagnetBase {

    /** 移动考勤 */
    private LinearLayout contentView;
    
    /** 移动考勤开关 */
    private ImageView mobileAction;
    
    /** 移动考勤开关提交中 */
    private ImageView mobileActionProcessing;
    
    /** 移动考勤删除按钮 */
    private ImageView moblieDelete;
    
    /** 移动考勤打卡时间段 */
    private LinearLayout signedDateLayout;
    
    /** 移动考勤状态提示 */
    private TextView signedState;
    
    /** 移动考勤首次打卡日期 */
    private TextView firstSignedDate;
    
    /** 移动考勤首次打卡日期标题 */
    private TextView firstSignedTitie;
    
    /** 移动考勤最后一次打卡日期 */
    private TextView lastSignedDate;
    
    /** 移动考勤最后一次打卡日期标题 */
    private TextView lastSignedTitie;
    
    /** 移动考勤开关提交中加载动画 */
    private AnimationDrawable processingAnimation;
    
    /** 标记是否返回时刷新 */
    private boolean isNeedRefresh = false;
    
    /** 标记是否在加载中 */
    private boolean isLoading = false;
    
    /** 声音资源ID */
    private SoundPool soundPool;
    /**
     * Sound id returned by soundPool.load in init and passed to soundPool.play in playAudio; it is
     * only meaningful for the SoundPool instance that produced it.
     */
    private int rawId;
    
    /**
     * 0：系统铃声
     * 其它：本地铃声
     */
    private int ringType = 0;
    
    /**
     * Context from the constructor; it is null-checked before statistics events and used to read
     * SharedPreferences in the license dialog.
     */
    private Context mContext;
    
    /**
     * Views are not built here; every field below stays null until refresh() runs init().
     */
    public MagnetMobileSigned(Context context) {
        super(context);
        showTopBar(false);
        mContext=context;
    }
    
    /**
     * 初始化UI
     */
    private void init() {
        // Every call builds everything anew: the layout is inflated, the view fields are rebound,
        // listeners are attached and a new SoundPool is created.
        contentView = (LinearLayout) LinearLayout.inflate(getContext(), CR.getLayoutId(getContext(),"magnet_view_mobile_signed"), null);
        mobileAction = (ImageView) contentView.findViewById(CR.getIdId(getContext(), "magnet_mobile_signed_action"));
        mobileActionProcessing = (ImageView) contentView.findViewById(CR.getIdId(getContext(), "magnet_mobile_signed_action_processing"));
        moblieDelete = (ImageView) contentView.findViewById(CR.getIdId(getContext(), "magnet_mobile_signed_delete"));
        signedDateLayout = (LinearLayout) contentView.findViewById(CR.getIdId(getContext(), "magnet_moblile_signed_date"));
        signedState = (TextView) contentView.findViewById(CR.getIdId(getContext(), "magnet_moblile_signed_state"));
        firstSignedTitie = (TextView) contentView.findViewById(CR.getIdId(getContext(), "magnet_moblile_signed_first_title"));
        firstSignedDate = (TextView) contentView.findViewById(CR.getIdId(getContext(), "magnet_moblile_signed_first_date"));
        lastSignedTitie = (TextView) contentView.findViewById(CR.getIdId(getContext(), "magnet_moblile_signed_last_title"));
        lastSignedDate = (TextView) contentView.findViewById(CR.getIdId(getContext(), "magnet_moblile_signed_last_date"));
        // The content fills the width and has a fixed height of 115 dp, converted to pixels for
        // the current screen density.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 115));
        this.addContentView(contentView, params);
        // The cast needs the processing image's background in the layout to be an
        // AnimationDrawable; any other drawable type throws ClassCastException here.
        processingAnimation = (AnimationDrawable) mobileActionProcessing.getBackground();
        
        // Listeners are bound before the history request so the buttons work while it loads; the
        // request itself is skipped when offline or when a request is already pending.
        setUplistener();
        getSignedTimes();
        
        // Up to 5 simultaneous streams on the music stream. load() returns immediately and decodes
        // in the background, so a play() issued before decoding finishes may be silent.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        rawId = soundPool.load(getContext(), CR.getRawId(getContext(), "clockmp3"), 1);
    }
    
    @Override
    public void refresh() {
        super.refresh();
        // Every refresh rebuilds the whole widget body through init().
        init();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // 如果是从其他应用返回，则刷新
        if (isNeedRefresh) {
            getSignedTimes();
            isNeedRefresh = false;
        }
    }
    
    /**
     * 移动开关事件
     */
    private void doSignedAction() {
        // When offline, only a toast is shown; no request is made and the loading state is
        // untouched.
        if (!NetworkUtils.isConnectivityAvailable(getContext())) {
            RLUtility.showToast(getContext(), CR.getStringsId(getContext(), "titlebar_net_state_textview"));
        }
        else {
            // A request is sent only when MagnetCommonUtils reports the attached app as installed
            // for this model.
            if (MagnetCommonUtils.isAppInstalled(getMagnetContext(), getModel().getAttachedAppId(), getModel().getName(getMagnetContext()))) {
                // isLoading guards against double taps and against overlapping with a pending
                // history load; the flag is cleared only in the response callback.
                if (!isLoading) {
                    isLoading = true;
                    showSignedActionProcessing(true);
                    new ClockInAutomation(getMagnetContext(), new ClockStickListener() {
                        @Override
                        public void getClockTimeMsg(JSONObject msg) {
                            // The flag and the animation are reset before the response is
                            // examined, so the switch works again even for a null or unparseable
                            // response.
                            isLoading = false;
                            showSignedActionProcessing(false);
                            if (msg != null) {
                                try {
                                    // A missing "status" throws JSONException, which the catch
                                    // below prints, leaving the view as it was. Codes are compared
                                    // as strings, so "5.1" is distinct from "5".
                                    String status = msg.getString("status");
                                    
                                    // Statuses "1", "3" and "11", and any value not listed here,
                                    // leave the widget unchanged.
                                    if (status.equals("1")) {
                                        // 不做处理
                                    }
                                    // 打卡失败
                                    else if (status.equals("2")) {
                                        // Statuses "2" and "10" show the same server-error text in
                                        // red, hiding the time rows.
                                        showSignedState(true, getContext().getString(CR.getStringsId(getContext(),
                                                "magnet_mobile_signed_error_server")), false);
                                    }
                                    else if (status.equals("3")) {
                                        // 不做处理
                                    }
                                    // 获取用户id失败
                                    else if (status.equals("4")) {
                                        showSignedState(true, getContext().getString(CR.getStringsId(getContext(),
                                                "magnet_mobile_signed_error_get_userinfo_failed")), false);
                                    }
                                    // 未注册
                                    else if (status.equals("5")) {
                                        // Status "5" offers to open the attached app; "5.1" offers
                                        // to open the license application page.
                                        showUnRegisterDialog(getMagnetContext(), getContext().getString(CR.getStringsId(getContext(),
                                                "magnet_mobile_signed_error_register")));
                                    }
                                    // 未获取到licence
                                    else if (status.equals("5.1")) {
                                        showUnRegisterLicenseDialog(getMagnetContext(),
                                                getContext().getString(CR.getStringsId(getContext(), "magnet_mobile_signed_error_register_1")));
                                    }
                                    // 返回服务端msg
                                    else if (status.equals("6")) {
                                        // Statuses "6" and "7" show the server's own "msg" text as
                                        // a red state message.
                                        showSignedState(true, msg.getString("msg"), false);
                                    }
                                    // 返回服务端msg
                                    else if (status.equals("7")) {
                                        showSignedState(true, msg.getString("msg"), false);
                                    }
                                    // 不在打卡范围
                                    else if (status.equals("8")) {
                                        showSignedState(true, getContext().getString(CR.getStringsId(getContext(),
                                                "magnet_mobile_signed_error_location")), false);
                                    }
                                    else if (status.equals("9")) {
                                        // Status "9" means success. Characters 11 to 15 of "time"
                                        // are kept, so for a value shaped like "yyyy-MM-dd
                                        // HH:mm:ss" the result is "HH:mm". A shorter string throws
                                        // StringIndexOutOfBoundsException, which this catch does
                                        // not handle.
                                        String time = (String) msg.getString("time").subSequence(11, 16);
                                        showSignedOkMsg(getContext().getString(CR.getStringsId(getContext(),
                                                "magnet_mobile_signed_success")), time);
                                        // The success row is shown first, then the sound plays;
                                        // the statistics event is sent only if the constructor's
                                        // context was non-null.
                                        playAudio();
                                        if (mContext!=null) {
    										StatService.onEvent(mContext, "mobile_attentdance_success", "打卡成功", 1,
    												true);
    									}
                                    }
                                    else if (status.equals("10")) {
                                        showSignedState(true, getContext().getString(CR.getStringsId(getContext(),
                                                "magnet_mobile_signed_error_server")), false);
                                    }
                                    else if (status.equals("11")) {
                                        // 不做处理
                                    }
                                    // 模拟定位
                                    else if (status.equals("12")) {
                                        showSignedState(true, getContext().getString(CR.getStringsId(getContext(),
                                                "magnet_mobile_signed_error_simulate_location")), false);
                                    }
                                    // ROOT
                                    else if (status.equals("13")) {
                                        showSignedState(true, getContext().getString(CR.getStringsId(getContext(),
                                                "magnet_mobile_signed_error_root")), false);
                                    }
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        
                    });
                }
            }
        }
    }
    
    /**
     * 获取打卡历史
     */
    private void getSignedTimes() {
        // Silently skipped when offline or when a clock-in or history request is still pending.
        if (NetworkUtils.isConnectivityAvailable(getContext())) {
            if (!isLoading) {
                isLoading = true;
                showLoadProgressBar(true);
                // The history request uses getContext(), while the clock-in request uses
                // getMagnetContext().
                new ClockHistoryAutomation(getContext(), new ClockRecordListener() {
                    @Override
                    public void getClockResult(JSONObject msg) {
                        // The loading state is cleared before parsing, so a later tap or reload is
                        // accepted even if parsing fails.
                        isLoading = false;
                        showLoadProgressBar(false);
                        try {
                            String status = msg.getString("status");
                            // Status "0" changes nothing. Status "1" means a single record:
                            // "latetime" goes in the first-time row and the last-time row is
                            // hidden. Status "2" fills both rows from "earlytime" and "latetime".
                            // Each value keeps characters 11 to 15, the HH:mm part.
                            if (status.equals("0")) {
                                // 不做处理
                            }
                            else if (status.equals("1")) {
                                showFirstSignedDate(true, (String) msg.getString("latetime").subSequence(11, 16));
                                showLastSignedDate(false, "");
                                msg.getString("latetime").subSequence(11, 16).toString();
                            }
                            else if (status.equals("2")) {
                                showFirstSignedDate(true, (String) msg.getString("earlytime").subSequence(11, 16));
                                showLastSignedDate(true, (String) msg.getString("latetime").subSequence(11, 16));
                                msg.getString("latetime").subSequence(11, 16).toString();
                            }
                            else if (status.equals("3")) {
                                // Status "3" replaces the time rows with the user-info failure
                                // message.
                                showSignedState(true, getContext().getString(CR.getStringsId(getContext(),
                                        "magnet_mobile_signed_error_get_userinfo_failed")), false);
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
    
    /**
     * 初始化UI监听
     */
    private void setUplistener() {
        // Manual refresh sets the model's refresh action type to "1" and then reloads the history,
        // subject to the same network and isLoading checks.
        getToolBarLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getModel().setRefreshActionType("1");
                getSignedTimes();
            }
        });
        
        // Opens the attached app only when its id is non-empty and it is installed. The refresh
        // flag is set only in that case, so onResume reloads the history after the user comes
        // back.
        getToolBarRightButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MagnetInfo item = getModel();
                if (item != null) {
                    String appId = item.getAttachedAppId();
                    String appName = item.getName(getContext());
                    if (!StringUtils.isEmptyOrNull(appId)) {
                        if (MagnetCommonUtils.isAppInstalled(getMagnetContext(), appId, appName)) {
                            AppManager.FireApp(getMagnetContext(), appId);
                            isNeedRefresh = true;
                        }
                    }
                }
            }
        });
        
        mobileAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The tap statistics event is sent before the request and independently of whether
            	// doSignedAction actually sends one.
            	if (mContext!=null) {
					StatService.onEvent(mContext, "mobile_attentdance", "移动考勤", true);
				}
                doSignedAction();
            }
        });
        
        moblieDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is delegated to MagnetPopupwindow with this widget and the model's
                // display name.
                MagnetPopupwindow.showDeleteMagnetDialog(getMagnetContext(), MagnetMobileSigned.this, getModel().getName(getMagnetContext()));
            }
        });
    }
    
    /**
     * 显示移动考勤状态信息
     * 该状态信息会完全取代原来的移动考勤
     */
    private void showSignedState(boolean isShow, String stateMsg, boolean isSignedOk) {
        // The state message and the time rows exclude each other: showing the message hides the
        // date layout, and showSignedDateLayout(true) hides the message. The text is green
        // (#00d0ba) when isSignedOk is set and red (#ff3000) otherwise.
        if (isShow) {
            showSignedDateLayout(false);
            signedState.setVisibility(View.VISIBLE);
            signedState.setText(stateMsg);
            if (isSignedOk) {
                signedState.setTextColor(Color.parseColor("#00d0ba"));
            }
            else {
                signedState.setTextColor(Color.parseColor("#ff3000"));
            }
        }
        else {
            signedState.setVisibility(View.GONE);
        }
    }
    
    /**
     * 显示移动考勤时间段
     * 该时间段会完全取代原来的移动考勤
     */
    private void showSignedDateLayout(boolean isShow) {
        if (isShow) {
            // Passing false takes only the hiding branch of showSignedState, so the two methods do
            // not call each other in a loop.
            showSignedState(false, "", false);
            signedDateLayout.setVisibility(View.VISIBLE);
        }
        else {
            signedDateLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * 显示考勤成功的信息
     * @param msg
     * @param date
     */
    private void showSignedOkMsg(String msg, String date) {
        // The first row's title is temporarily replaced by the success text and the last row is
        // hidden. After 1000 ms the history reload overwrites both rows with server data,
        // including the first-time title.
        showSignedDateLayout(true);
        firstSignedDate.setVisibility(View.VISIBLE);
        firstSignedTitie.setVisibility(View.VISIBLE);
        firstSignedTitie.setText(msg);
        firstSignedDate.setText(date);
        showLastSignedDate(false, "");
        
        // The Handler binds to the calling thread's Looper, so the delayed reload runs on the
        // thread that delivered the clock-in response.
        Handler handleMsg = new Handler();
        handleMsg.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSignedTimes();
            }
        }, 1000);
    }
    
    /**
     * 加载第一次打卡日期
     */
    private void showFirstSignedDate(boolean isShow, String date) {
        if (isShow) {
            showSignedDateLayout(true);
            firstSignedDate.setVisibility(View.VISIBLE);
            firstSignedTitie.setVisibility(View.VISIBLE);
            // The title is reset on every call because showSignedOkMsg may have replaced it with
            // the success message.
            firstSignedTitie.setText(getContext().getText(CR.getStringsId(getContext(), "magnet_mobile_signed_first_time")));
            firstSignedDate.setText(date);
        }
        else {
            firstSignedDate.setVisibility(View.GONE);
            firstSignedTitie.setVisibility(View.GONE);
        }
    }
    
    /**
     * 加载最后一次打卡日期
     */
    private void showLastSignedDate(boolean isShow, String date) {
        // Unlike the first row, the last row's title keeps whatever text the layout gives it; only
        // the time is set.
        if (isShow) {
            showSignedDateLayout(true);
            lastSignedDate.setVisibility(View.VISIBLE);
            lastSignedTitie.setVisibility(View.VISIBLE);
            lastSignedDate.setText(date);
        }
        else {
            lastSignedDate.setVisibility(View.GONE);
            lastSignedTitie.setVisibility(View.GONE);
        }
    }
    
    /**
     * 显示打卡中的开关提示
     */
    private void showSignedActionProcessing(boolean isLoading) {
        // The parameter shadows the isLoading field. It only toggles the spinner image and its
        // animation and never changes the loading flag.
        if (isLoading) {
            mobileActionProcessing.setVisibility(View.VISIBLE);
            processingAnimation.start();
        }
        else {
            mobileActionProcessing.setVisibility(View.GONE);
            processingAnimation.stop();
        }
    }
    
    /**
     * 播放声音
     */
    private void playAudio() {
        // ringType 0 plays the system notification sound; any other value plays the bundled clip
        // through the SoundPool.
        if (ringType == 0) {
            playSystermRing();
        }
        else {
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 音量最大值
            float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前值
            // The clip follows the music stream's volume setting, e.g. current 6 of maximum 15
            // gives 0.4 for both channels, played once at normal speed.
            float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
            soundPool.play(
                rawId, // 声音资源
                volumnRatio, // 左声道音量
                volumnRatio, // 右声道音量
                1, // 优先级，0为最低
                0, // 循环次数，0为不循环，-1为永远循环
                1); // 回放速度，0.5-2.0之间。1为正常速度
        }
    }
    
    /**
     * 播放系统提示音
     */
    private void playSystermRing() {
        // A new MediaPlayer plays the default notification sound once, and only when the
        // notification stream volume is not zero. prepare() runs synchronously on the calling
        // thread, and an IOException from the data source is printed and swallowed.
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(getContext(), alert);
            final AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
                player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                player.setLooping(false);
                player.prepare();
                player.start();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 显示未注册提示框，确定后启动考勤应用
     */
    private void showUnRegisterDialog(final Context context, String msg) {
        // OK opens the attached app when it is installed and marks the history for reload on
        // resume; OK and Cancel both dismiss the dialog.
        final MPDialog unInstallDialog = new MPDialog(context, CR.getStyleId(context, "baseDialog"));
        unInstallDialog.setTitleText(context.getString(CR.getStringsId(context, "alert_dialog_title_warn_error")));
        unInstallDialog.setBodyText(msg);
        
        unInstallDialog.setLeftButton(context.getString(CR.getStringsId(context, "magnet_delete_dialog_ok")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int witch) {
                if (MagnetCommonUtils.isAppInstalled(getMagnetContext(), getModel().getAttachedAppId(), getModel().getName(getMagnetContext()))) {
                    AppManager.FireApp(getMagnetContext(), getModel().getAttachedAppId());
                    isNeedRefresh = true;
                }
                dialog.dismiss();
            }
        });
        
        unInstallDialog.setRightButton(context.getString(CR.getStringsId(context, "magnet_delete_dialog_cancle")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        unInstallDialog.show();
    }
    
    /**
     * 显示未获取licence提示框，确定后跳转到licence申请页面
     */
    private void showUnRegisterLicenseDialog(final Context context, String msg) {
        // OK opens ClockApplyLicenseActivity with the employee number as an extra; Cancel only
        // dismisses.
        final MPDialog unInstallDialog = new MPDialog(context, CR.getStyleId(context, "baseDialog"));
        unInstallDialog.setTitleText(context.getString(CR.getStringsId(context, "alert_dialog_title_warn_error")));
        unInstallDialog.setBodyText(msg);
        
        unInstallDialog.setLeftButton(context.getString(CR.getStringsId(context, "magnet_delete_dialog_ok")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int witch) {
                Intent toLicensePage = new Intent(context, ClockApplyLicenseActivity.class);
                
                // The employee number comes first from the "clockinfopre" preferences. If it is
                // null or blank, it is derived from the current login user stored in
                // "mjet_preferences", which defaults to an empty name.
                String employee_number = mContext.getSharedPreferences("clockinfopre", 0).getString("employee_number", null);
                if (employee_number == null || employee_number.trim().equals("")) {
                    String userName = mContext.getSharedPreferences("mjet_preferences", Context.MODE_APPEND).getString("current_login_user", "");
                    employee_number = ClockCommonUtils.getEmployeeNumberByUserName(userName);
                }
                toLicensePage.putExtra("employee_number", employee_number);
                // The activity is started from the context the caller passed in, here the magnet
                // context, not from mContext.
                context.startActivity(toLicensePage);
                dialog.dismiss();
            }
        });
        
        unInstallDialog.setRightButton(context.getString(CR.getStringsId(context, "magnet_delete_dialog_cancle")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        unInstallDialog.show();
    }
}
