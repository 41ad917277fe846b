/*
 * Compound view that lets the user punch attendance and shows today's first and last punch times.
 * On construction and on every setTag it loads the punch records asynchronously, stores the first
 * and last swipe times in the attendance shared preferences and shows them; when there is no
 * record for today it asks for the attendance type message instead. A tap runs device and location
 * checks through the shared AttendanceManager singleton. Each step of the punch comes back as a
 * message to requestHandler, which chains the IP lookups, location and the punch request and
 * updates the spinners and status text. Several paths reset the punch status on the manager's
 * current punch info to FREE.
 */
package huawei.w3.attendance.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.StringUtils;
import com.w3.ui.widget.dialog.W3Dialog;
import com.w3.ui.widget.dialog.W3DialogFactory;

import de.greenrobot.event.EventBus;

import huawei.w3.attendance.R;
import huawei.w3.attendance.bean.AttendanceRecordData;
import huawei.w3.attendance.callback.BindDeviceCallback;
import huawei.w3.attendance.callback.PunchRecordCallBack;
import huawei.w3.attendance.common.AttendMediaPlayerManager;
import huawei.w3.attendance.common.AttendanceManager;
import huawei.w3.attendance.common.AttendanceRequestManager;
import huawei.w3.attendance.common.AttendanceStatus;
import huawei.w3.attendance.common.Constants;
import huawei.w3.attendance.common.NewSpan;
import huawei.w3.attendance.event.PunchCardRefreshTimeEvent;
import huawei.w3.attendance.task.BindDeviceTask;
import huawei.w3.attendance.task.GetAttendanceTypeTask;
import huawei.w3.attendance.task.PunchRecordTask;
import huawei.w3.attendance.util.AttendanceUtils;
import huawei.w3.attendance.util.DateUtils;
import huawei.w3.attendance.util.NetworkUtils;

import java.util.ArrayList;

/**
 * Inflates attendance_magnet_view into itself, so the child views looked up in init are children
 * of this FrameLayout.
 */
public class PunchCardMagnet extends FrameLayout {

    /**
     * Tap target; its click listener starts a punch through doSignedAction.
     */
    private ImageView mMobileActionIV;

    /**
     * Spinner over the action image while a punch runs, switched by showPunchCardAnim.
     */
    private ImageView mMobileActionProcessingIV;

    /**
     * Spinner shown while punch records load, switched by showRefreshBtnProgressBar.
     */
    private ImageView mRefreshProcessingIV;

    /**
     * Holds the first and last time views; showFree shows it with times, and showState and
     * doPunchFailed hide it.
     */
    private LinearLayout mSignedDateLayoutLL;

    private TextView mFirstSignedDateTV;

    private TextView mLastSignedDateTV;

    /**
     * Holds the status title and time; always shown in the opposite state to mSignedDateLayoutLL.
     */
    private LinearLayout mSignedStateLL;

    private TextView mSignedStateTitleTV;

    private TextView mSignedStateTimeTV;
    
    /**
     * Singleton from AttendanceManager.getInstance(), fetched again on every setTag; its current
     * punch info is the punch status shared with other callers.
     */
    private AttendanceManager attendanceManager;
    
    /**
     * Lets getSignedTimes run only one record request at a time; each of the three record callback
     * outcomes sets it back to false.
     */
    private boolean isLoading = false;
    
    /**
     * Shared by showBindDialog and showBindFailedDialog; whichever runs first creates it, and
     * later calls reset its texts and buttons.
     */
    private W3Dialog dialog;
    
    /**
     * Last attendance type request, kept so the next call can cancel it.
     */
    private GetAttendanceTypeTask getAttendanceTypeTask;
    
    /**
     * Context passed to the constructor, used for resource strings and for building the bind
     * failure dialog.
     */
    private Context mContext;
    
    /**
     * Created lazily by initAttendanceInfo, so repeated setTag calls keep the same instance.
     */
    private AttendMediaPlayerManager mAttendMediaPlayerManager;
    
    /**
     * The context is stored before init, because init starts a record load whose callbacks read
     * resources through mContext.
     */
    public PunchCardMagnet(Context context) {
        super(context);
        mContext = context;
        init();
    }
    
    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML.
     */
    public PunchCardMagnet(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * 查询打卡类别
     */
    private void startLoadAttendanceTypeTask() {
    	// A request still pending from an earlier call is cancelled before the field is replaced;
    	// otherwise its reference would be lost.
    	if(getAttendanceTypeTask != null){
    		attendanceManager.getRequestManager().cancel(getAttendanceTypeTask);
    	}
        getAttendanceTypeTask = new GetAttendanceTypeTask();
        attendanceManager.getRequestManager().asyncRequest(getContext(), 
        		getAttendanceTypeTask, 
        		new Callback() {	
							@Override
							public void onResponse(MPHttpResult response) {
								// The server text in the "msg" field is shown in dark grey with no
								// time; optString returns an empty string when the field is
								// absent, so a missing message gives a blank title.
								if (response != null && response.getJsonObject() != null) {
									showState(response.getJsonObject().optString("msg"), "#333333", "");
								}
							}
							
							@Override
							public void onFailure(Request<?> request, MPHttpException e) {
								// A failure only logs, and the status text keeps whatever was
								// shown before.
								LogTools.p("Attendance_Log", "[PunchCardMagnet] startLoadAttendanceTypeTask onFailure");
							}
        }, false);
    }
    
    /**
     * 发送请求打卡类型的消息
     */
    private void sendLoadAttendanceTypeMsg(){	
    	// Posting MSG_LOAD_ATTENDANCE_TYPE runs startLoadAttendanceTypeTask on the handler's
    	// thread, even when this is called from a record callback.
    	if(requestHandler != null){
    		requestHandler.sendEmptyMessage(Constants.HandlerConstants.MSG_LOAD_ATTENDANCE_TYPE);
    	}
    }
   
    
    /**
     * 初始化View控件
     */
	private void init() {

    	// With this view passed as root, inflate attaches the layout and returns the root, which
    	// is this FrameLayout, so the cast holds.
    	FrameLayout mContentViewFL = (FrameLayout) inflate(getContext(), R.layout.attendance_magnet_view, this);

		mMobileActionIV = (ImageView) mContentViewFL.findViewById(R.id.iv_attendance_magnet_signed_action);
		mMobileActionProcessingIV = (ImageView) mContentViewFL.findViewById(R.id.iv_attendance_magnet_signed_action_processing);
		mSignedDateLayoutLL = (LinearLayout) mContentViewFL.findViewById(R.id.ll_attendance_magnet_signed_date);
		mFirstSignedDateTV = (TextView) mContentViewFL.findViewById(R.id.tv_attendance_magnet_signed_first_date);
		mLastSignedDateTV = (TextView) mContentViewFL.findViewById(R.id.tv_attendance_magnet_signed_last_date);
		mSignedStateLL = (LinearLayout) mContentViewFL.findViewById(R.id.ll_attendance_magnet_signed_state);
		mSignedStateTitleTV = (TextView) mContentViewFL.findViewById(R.id.tv_attendance_magnet_signed_state_title);
		mSignedStateTimeTV = (TextView) mContentViewFL.findViewById(R.id.tv_attendance_magnet_signed_state_time);
		mRefreshProcessingIV = (ImageView) mContentViewFL.findViewById(R.id.iv_attendance_magnet_refresh_processing_img);
		
		// Order matters: the manager must exist before the click listener can punch and before
		// getSignedTimes uses its request manager.
		isLoading = false;
		initAttendanceInfo();	
		setUplistener();
		getSignedTimes();		
	}
	
	
	/**
	 * 初始化打卡信息， attendanceManager初始化，mAttendMediaPlayerManager初始化
	 */
	private void initAttendanceInfo(){
		// Fetched again on every call rather than cached, so setTag always picks up the current
		// singleton.
		attendanceManager = AttendanceManager.getInstance();
        if(mAttendMediaPlayerManager == null){
        	mAttendMediaPlayerManager = new AttendMediaPlayerManager();
        }
	}
	
	// 重新初始化打卡信息并刷新打卡记录
	@Override
	public void setTag(Object key){	
		// Every new tag fetches the manager again and reloads the records, so setTag works as a
		// refresh trigger; if a load is already running, isLoading turns the reload into a no-op.
		super.setTag(key);
		initAttendanceInfo();
		getSignedTimes();		
	}
	
    /**
     * 响应UI事件
     */
	private synchronized void doSignedAction() {
		
		LogTools.p("Attendance_Log", "[PunchCardMagnet] doSignedAction()");

		// While a punch is in PUNCHING state a tap only logs, so a second punch cannot start on
		// top of it.
		if(attendanceManager.getCurrentPunchInfo().getAttendanceStatus() == AttendanceStatus.PUNCHING){
			LogTools.p("Attendance_Log", "[PunchCardMagnet] attendance status is punching!");
		}else{	
			// The spinner starts before the checks. If either check returns false it is hidden at
			// once; if both pass, it stays until a handler message hides it. The && means the
			// location check runs only after the device check passes.
			showPunchCardAnim(true);
			//检查是否可能为模拟位置
			if (attendanceManager.checkDeviceSecurity(requestHandler) && attendanceManager.checkLocationSimulation(requestHandler)) {
			    // The analytics event is counted only when both checks pass.
			    StatService.onEvent(getContext(), "\u624b\u673a\u6253\u5361009",
						"\u78c1\u8d34_\u70b9\u51fb\u6253\u5361", 1, true);
				// 新的打卡
				attendanceManager.doPunch(getContext(),requestHandler);
			} else {
				showPunchCardAnim(false);
			}
		}
	}
	
    /**
     * Today's entry picked from the last successful fetch; showFree reads it to choose between the
     * no-punch hint and the time display.
     */
    protected AttendanceRecordData todayRecord;
    /**
     * 获取打卡记录
     */
    private void getSignedTimes() {
        LogTools.p("Attendance_Log", "[PunchCardMagnet] getSignedTimes!");
        //检查网络是否可用
		if (!NetworkUtils.isNetworkAvailable()) {	
            Toast.makeText(getContext(), R.string.titlebar_net_state_textview, Toast.LENGTH_SHORT).show();
        	return;
        }else if(!isLoading){
            isLoading = true;
            showRefreshBtnProgressBar(true);
            PunchRecordTask recordTask = new PunchRecordTask();
            // getRecordCallBack, wrapped by PunchRecordCallBack, clears isLoading and hides the
            // spinner when the request ends.
            attendanceManager.getRequestManager().asyncRequest(getContext(), recordTask, new PunchRecordCallBack(getRecordCallBack),false);
        }
	}
	
	

    /**
     * 根据按钮的点击状态，切换按钮处理
     *
     * @param show 是否显示
     */
    private void showPunchCardAnim(boolean show) {
        if (show) {
            // 圆圈显示
            mMobileActionProcessingIV.setVisibility(View.VISIBLE);
            // Loading the animation again on each show restarts the rotation from the beginning;
            // the refresh spinner uses the same resource.
            Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.attendance_dialog_spiner_processing);
            mMobileActionProcessingIV.startAnimation(animation);
        } else {
            mMobileActionProcessingIV.setVisibility(View.GONE);
            // clearAnimation stops the running rotation; hiding the view alone would leave the
            // animation attached.
            mMobileActionProcessingIV.clearAnimation();
        }
    }
	
    /**
     * 显示或隐藏刷新进度动画
     * @param isShown
     */
	private void showRefreshBtnProgressBar(boolean isShown) {
		if (isShown) {
			mRefreshProcessingIV.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(getContext(),	R.anim.attendance_dialog_spiner_processing);
			mRefreshProcessingIV.startAnimation(animation);
		} else {
			// Hidden and cleared together, as with the punch spinner.
			mRefreshProcessingIV.setVisibility(View.GONE);
			mRefreshProcessingIV.clearAnimation();
		}
	}
	
    
    /**
     * 设置监听事件
     */
	private void setUplistener() {	
		//设置打卡事件，设置防止双击监听事件
		mMobileActionIV.setOnClickListener(new NoDoubleClickListener() {

			// NoDoubleClickListener filters rapid repeat taps before onNoDoubleClick runs.
			// doSignedAction is synchronized and also checks PUNCHING as a second guard.
			@Override
			public void onNoDoubleClick(View view) {
				doSignedAction();							
			}	
		});
	}
	
	
	
	/**
	 * 打卡失败和WIFI关闭处理
	 * @param msg
	 */
	public void doPunchFailed(Message msg) {
		LogTools.p("Attendance_Log", "[PunchCardMagnet] doPunchFailed!");
		showPunchCardAnim(false);
		showRefreshBtnProgressBar(false);
		// When WiFi is off, the title shows an HTML resource with links and msg.obj is ignored.
		// Only when WiFi is on and msg.obj is a String does the second branch cancel the punch
		// tasks and reset the status.
		if(!NetworkUtils.isWifiOpen()){
			mSignedStateTitleTV.setTextSize(14);
			mSignedStateTimeTV.setVisibility(GONE);
			mSignedStateTitleTV.setVisibility(VISIBLE);
			mSignedDateLayoutLL.setVisibility(GONE);
			mSignedStateLL.setVisibility(VISIBLE);
			mSignedStateTitleTV.setTextColor(Color.parseColor("#ff6d4a"));
			
			mSignedStateTitleTV.setText(Html.fromHtml(mContext.getResources().getString(R.string.attendance_failed_with_WIFI_closed_tile)));
			// LinkMovementMethod makes the link spans respond to taps, and the transparent
			// highlight removes the colour shown on tap.
			mSignedStateTitleTV.setMovementMethod(LinkMovementMethod.getInstance());
			mSignedStateTitleTV.setHighlightColor(Color.TRANSPARENT);
			
			// After setMovementMethod the text is held as a Spannable, which this cast relies on.
			Spannable sp=(Spannable)mSignedStateTitleTV.getText();
			URLSpan[] spans=sp.getSpans(0, sp.length(), URLSpan.class);//URLSpan为继承CharacterStyle的子类,而ClickableSpan也是CharacterStyle的子类

			//处理所有标签
			for(URLSpan span:spans){
				int start=sp.getSpanStart(span);
				int end=sp.getSpanEnd(span);
				sp.removeSpan(span);//去除原有链接标签
				URLSpan span1=new NewSpan(span.getURL());
				sp.setSpan(span1, start, end, 0);
			}
			
			// The edited spannable is set back so the view shows the replaced spans.
			mSignedStateTitleTV.setText(sp);
		}else if(msg.obj instanceof String){
			showState((String) msg.obj, "", "");
			// Both the new and the old punch tasks are cancelled, and the status is freed so the
			// next tap can punch.
			attendanceManager.getRequestManager().cancel(attendanceManager.getPunchTask());
			attendanceManager.getRequestManager().cancel(attendanceManager.getOldPunchTask());
			if(attendanceManager.getCurrentPunchInfo().getAttendanceStatus() != AttendanceStatus.FREE){
				attendanceManager.getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.FREE);
			}		
		}
	}
    
	
	
	/**
	 * 打卡成功处理
	 * @param msg
	 */
	private void doPunchSuccess(Message msg) {
		//保存打卡时间时间戳
		AttendanceUtils.savePunchTime();
		//语音播报
		attendanceManager.mediaPlayerNotify(getContext(), true);
		// 校准时间
		if(!attendanceManager.getCurrentPunchInfo().isRunningRefreshTime()){
			// Time is recalibrated only when the punch info reports no time refresh already
			// running.
			attendanceManager.setCurrentTime();
		}
		showPunchCardAnim(false);
		showRefreshBtnProgressBar(false);
		// Shows the success text with the last punch time, shortened by DateUtils.getShortTime, in
		// the large green time view.
		showState(getContext().getResources().getString(R.string.magnet_mobile_signed_success), "#333333", 
				DateUtils.getShortTime(attendanceManager.getCurrentPunchInfo().getPunchResult().getLastPunchTime()));	
		// 1s后重新获取打卡记录
		new Handler().postDelayed(new Runnable() {
			// The status is set to FREE only after the 1000 ms delay, and then the records are
			// reloaded; if today has records, the success text is replaced by today's times.
			@Override
			public void run() {
				attendanceManager.getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.FREE);
				getSignedTimes();
			}
		}, 1000);
	}
	
	/**
	 * Created on the thread that constructs the view, so every message is handled there. The
	 * manager, the location steps and the bind callback all receive this handler as the target for
	 * their results.
	 */
	private Handler requestHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			switch(msg.what){	
			// 打卡成功
			case Constants.HandlerConstants.MSG_RESULT_PUNCH_CARD_COMPLETE:
				// Drops any pending failure message so it cannot overwrite the success state.
				this.removeMessages(Constants.HandlerConstants.MSG_RESULT_PUNCH_CARD_FAILED);
				AttendanceUtils.recordEvent(getContext(), "\u624b\u673a\u6253\u5361011",
						"\u78c1\u8d34_\u6253\u5361\u6210\u529f",attendanceManager.getCurrentPunchInfo());
				doPunchSuccess(msg);
				break;				
			case Constants.HandlerConstants.MSG_RESULT_BIND_DEVICE_FAILED:
				// msg.obj becomes the body text of the bind failure dialog.
				showBindFailedDialog(msg);
				break;
			// 不在有效范围内
			case Constants.HandlerConstants.MSG_RESULT_CHECK_LOCATION_UNAVALIABLE:
				AttendanceUtils.recordEvent(getContext(), "\u624b\u673a\u6253\u5361012", 
						"\u78c1\u8d34_\u6253\u5361\u5931\u8d25_\u4e0d\u5728\u6709\u6548\u8303\u56f4\u5185",attendanceManager.getCurrentPunchInfo());
				// The out-of-range text is put into msg.obj so doPunchFailed takes its String
				// branch when WiFi is on.
				msg.obj = getResources().getString(R.string.location_invalid_info_tile);			
				doPunchFailed(msg);
				break;
			case Constants.HandlerConstants.MSG_RESULT_ON_NETWORK_USELESS:
				LogTools.p("Attendance_Log", "[PunchCardMagnet]  network is useless");
				Toast.makeText(getContext(), R.string.ping_ip_error, Toast.LENGTH_LONG).show();
				// Both spinners are hidden after the toast.
				showPunchCardAnim(false);
				showRefreshBtnProgressBar(false);
				break;
			case Constants.HandlerConstants.MSG_RESULT_PUNCH_CARD_FAILED:
				doPunchFailed(msg);
				break;
			case Constants.HandlerConstants.MSG_RESULT_IS_ROOTED:
				// The root and emulator results only show a toast; the spinners are not touched
				// here.
				Toast.makeText(getContext(), R.string.magnet_mobile_signed_error_root, Toast.LENGTH_SHORT).show();
				break;
			case Constants.HandlerConstants.MSG_RESULT_IS_SIMULATOR:
				Toast.makeText(getContext(), R.string.isEmulator, Toast.LENGTH_SHORT).show();
				break;
			case Constants.HandlerConstants.MSG_RESULT_IS_SIMULATION:
				showPunchCardAnim(false);
				showRefreshBtnProgressBar(false);
				// Hides both spinners before offering the developer settings dialog.
				showSimulationDialog();
				break;
			case Constants.HandlerConstants.LOCATION_ACCESS_DENIED:
				showPunchCardAnim(false);
				showRefreshBtnProgressBar(false);
				// The status is freed so a later tap can punch once location access is granted in
				// the settings dialog.
				attendanceManager.getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.FREE);
				attendanceManager.showLocationSettingsDialog(getContext());
				break;
			case Constants.HandlerConstants.MSG_RESULT_GET_MEAP_IP_SUCCESS:
				// After the MEAP IP succeeds, the mobile IP is fetched with this handler as
				// target; either result then leads to getGPSLocation.
				AttendanceManager.getMobileIP(this);
				break;
			case Constants.HandlerConstants.MSG_RESULT_GET_MEAP_IP_FAILED:
				// If the MEAP IP fails, the mobile IP lookup is skipped and location is requested
				// directly.
				attendanceManager.getGPSLocation(getContext().getApplicationContext(), requestHandler);
				break;
			// 设备未正常绑定
			case Constants.HandlerConstants.MSG_RESULT_USER_UNAVALIABLE_UNREGISTER:
				StatService.onEvent(getContext(), "\u624b\u673a\u6253\u5361010", 
						"\u78c1\u8d34_\u8bbe\u5907\u672a\u6b63\u5e38\u7ed1\u5b9a", 1, "设备ID:" + Commons.getUUID(), true);
				// Unregistered device: pending failure messages are dropped and the spinners
				// hidden. With a String message the punch timer is cancelled and the bind dialog
				// offered.
				removeMessages(Constants.HandlerConstants.MSG_RESULT_PUNCH_CARD_FAILED);
				showPunchCardAnim(false);
				showRefreshBtnProgressBar(false);
                if (msg.obj instanceof String) {
                    if (attendanceManager.getPunchCardTimer() != null) {
                        attendanceManager.getPunchCardTimer().cancel();
                    }
                    showBindDialog(msg.obj.toString());
                } else {
                    // A non-String obj only logs, and no dialog is shown.
                    LogTools.p("Attendance_Log", "[PunchCardMagnet] handleMessage MSG_RESULT_USER_UNAVALIABLE_UNREGISTER msg.obj instanceof String failed!");
                }
				break;
			case Constants.HandlerConstants.MSG_RESULT_ERROR:
				StatService.onEvent(getContext(), "\u624b\u673a\u6253\u5361013", 
						"\u78c1\u8d34_\u6253\u5361\u5931\u8d25_\u670d\u52a1\u5668\u5f02\u5e38", 1, true);
				LogTools.p("Attendance_Log", "[PunchCardMagnet] handleMessage MSG_RESULT_ERROR!");
				
				showPunchCardAnim(false);
				showRefreshBtnProgressBar(false);
				// An empty colour makes showState use its red default for this server error text.
				showState(mContext.getResources().getString(R.string.magnet_mobile_signed_error_server), "", "");
				break;
			case Constants.HandlerConstants.MSG_RESULT_BIND_DEVICE_SUCCESS:
				Toast.makeText(getContext(), R.string.time_bind_success_remind, Toast.LENGTH_SHORT).show();
				break;
			case Constants.HandlerConstants.MSG_RESULT_ON_GET_GPS_LOCATION_SUCCESS:
				LogTools.w("Attendance_Log", "[PunchCardMagnet] handleMessage: get amap location is success!");
				// A successful location always goes on to the punch request.
				attendanceManager.doNewPunchRequest(getContext(),this);
				break;
			case Constants.HandlerConstants.MSG_RESULT_ON_GET_GPS_LOCATION_FAILED:
				LogTools.p("Attendance_Log", "[PunchCardMagnet] handleMessage: get amap location is failed!");
				// On failure the coordinates are zeroed. The punch still goes ahead only if both
				// IP lookups succeeded; otherwise the attempt ends with the location failure text
				// and the status returns to FREE.
				attendanceManager.getCurrentPunchInfo().setLatitude(0.0);
				attendanceManager.getCurrentPunchInfo().setLongitude(0.0);
				if(attendanceManager.getCurrentPunchInfo().isGetMeapIPSuccess() && attendanceManager.getCurrentPunchInfo().isGetMobileIPSuccess()){
							attendanceManager.doNewPunchRequest(getContext(),this);
				}else{			
					showPunchCardAnim(false);
					showRefreshBtnProgressBar(false);
					showState(mContext.getResources().getString(R.string.get_location_failed), "", "");
					// 定位失败，恢复空闲状态
					if(attendanceManager.getCurrentPunchInfo().getAttendanceStatus() != AttendanceStatus.FREE){
						attendanceManager.getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.FREE);
					}
				}
				
				break;
			case Constants.HandlerConstants.MSG_RESULT_ON_GET_GPS_LOCATION_TIME_OUT:
				LogTools.p("Attendance_Log", "[PunchCardMagnet] handleMessage: get amap location is timeout!");
				// 超时，停止定位
				attendanceManager.stopLocation();
				if(attendanceManager.getCurrentPunchInfo().isGetMeapIPSuccess() && attendanceManager.getCurrentPunchInfo().isGetMobileIPSuccess()){
							attendanceManager.doNewPunchRequest(getContext(),this);
				}else{			
					showPunchCardAnim(false);
					showRefreshBtnProgressBar(false);
					showState(mContext.getResources().getString(R.string.get_location_failed), "", "");
					// 定位失败，恢复空闲状态
					if(attendanceManager.getCurrentPunchInfo().getAttendanceStatus() != AttendanceStatus.FREE){
						attendanceManager.getCurrentPunchInfo().setAttendanceStatus(AttendanceStatus.FREE);
					}
				}
				break;
			// 查询打卡类别
            case Constants.HandlerConstants.MSG_LOAD_ATTENDANCE_TYPE:
				// Runs the type query on this thread, after sendLoadAttendanceTypeMsg posted the
				// message.
				startLoadAttendanceTypeTask();
				break;
			case Constants.HandlerConstants.MSG_RESULT_GET_MOBILE_IP_SUCCESS:
				// Both outcomes of the mobile IP lookup go on to location, so that result only
				// matters later through isGetMobileIPSuccess.
				attendanceManager.getGPSLocation(getContext().getApplicationContext(), this);
				break;
			case Constants.HandlerConstants.MSG_RESULT_GET_MOBILE_IP_FAILED:
				attendanceManager.getGPSLocation(getContext().getApplicationContext(), this);		
				break;
			case Constants.HandlerConstants.MSG_RESULT_STOP_PUNCHING:
				// Only the punch spinner stops; the refresh spinner and the status text stay as
				// they are.
				showPunchCardAnim(false);
				break;
			case Constants.HandlerConstants.MSG_RESULT_ON_LOCATION_READY_WITH_WIFI:
				LogTools.p("Attendance_Log", "[PunchCardMagnet] handleMessage location ready with wifi!");
				// Location ready through WiFi goes straight to the punch request without the GPS
				// step.
				attendanceManager.doNewPunchRequest(getContext(),this);
				break;
			case Constants.HandlerConstants.MSG_RESULT_ON_LOCATION_CLOSED:
				showPunchCardAnim(false);
				// Opens the location settings dialog after stopping the punch spinner.
				attendanceManager.showLocationSettingsDialog(getContext());
				break;
			default:	
				break;	
			}
		}
	};


	/**
	 * Receives the record results through PunchRecordCallBack; every outcome clears isLoading and
	 * hides the refresh spinner.
	 */
	private PunchRecordCallBack.AfterGetRecordCallBack getRecordCallBack = new PunchRecordCallBack.AfterGetRecordCallBack() {	
		@Override
		public void onGetRecordSuccess(ArrayList<AttendanceRecordData> datas) {			
			LogTools.p("Attendance_Log", "[PunchCardMagnet] onGetRecordSuccess!");
			isLoading = false;
			showRefreshBtnProgressBar(false);
			// A null result or an empty info list counts as no punch today.
			todayRecord = AttendanceUtils.getTodayRecord(datas);
			if(todayRecord != null && todayRecord.getAttendanceRecordInfos() != null && todayRecord.getAttendanceRecordInfos().size() != 0){
				if (!TextUtils.isEmpty(todayRecord.getAttendanceRecordInfos().get(0).getSwipeTime())) {
					// The first swipe time is stored under SP_FIRST_TIME when it is non-empty;
					// showFree reads it back with "--:--" as default.
					AttendanceManager.getInstance().getAttendanceSp().edit().
					putString(Constants.SharedPreferenceConstants.SP_FIRST_TIME, 
							todayRecord.getAttendanceRecordInfos().get(0).getSwipeTime()).commit();
				} 
				// With two or more entries, the last entry's swipe time is stored under
				// SP_LAST_TIME; for example, entries at 08:30 and 18:05 store first 08:30 and last
				// 18:05. With one entry the earlier stored last time stays, and showFree hides it
				// unless it is today and differs from the first.
				if (todayRecord.getAttendanceRecordInfos().size() > 1 && 
						!TextUtils.isEmpty(todayRecord.getAttendanceRecordInfos().get(0).getSwipeTime())){
				    AttendanceManager.getInstance().getAttendanceSp().edit().
					putString(Constants.SharedPreferenceConstants.SP_LAST_TIME, 
							todayRecord.getAttendanceRecordInfos().get(todayRecord.getAttendanceRecordInfos().size()-1).getSwipeTime()).commit();
				}
				showFree();
			}else{
				// No record today: the status area shows the attendance type message instead of
				// times.
				sendLoadAttendanceTypeMsg();
				LogTools.p("Attendance_Log",	"[PunchCardMagnet] today no punch card record!");
			}			
		}

		@Override
		public void onGetRecordFailed() {
			showRefreshBtnProgressBar(false);
			// An empty colour makes the failure text red.
			showState(mContext.getResources().getString(R.string.get_records_failed), "", "");
			isLoading = false;
			LogTools.p("Attendance_Log", "[PunchCardMagnet] onGetRecordFailed!");
		}

		@Override
		public void onGetRecordEmpty() {
			showRefreshBtnProgressBar(false);
			isLoading = false;
			LogTools.p("Attendance_Log", "[PunchCardMagnet] onGetRecordEmpty!");
			// An empty response is handled like a day with no record.
			sendLoadAttendanceTypeMsg();
		}		
	};
	

	public void showBindDialog(String msg) {
      // Created once and reused; each call resets the title, the body and both buttons.
      if (dialog == null) {
          dialog = (W3Dialog)W3DialogFactory.getInstance().createDialog(getContext());
      }
      dialog.setTitleText(getContext().getString(R.string.app_store_tips));
      dialog.setBodyText(msg);
      dialog.setLeftButton(getContext().getString(R.string.appstore_cancel), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
          }
      });
      dialog.setRightButton(getContext().getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // BindDeviceCallback is given requestHandler, whose bind success and bind failure
            // cases show a toast or showBindFailedDialog.
            BindDeviceTask bindTask = new BindDeviceTask();
            AttendanceRequestManager.getManager().asyncRequest(getContext(),
            		bindTask, new BindDeviceCallback(requestHandler), true);
               dialog.dismiss();
          }
      });
      dialog.show();
  }
  public void showBindFailedDialog(Message msg) {
      // If no dialog exists yet, one is built directly from mContext; otherwise the shared one is
      // reused.
      if(dialog == null){
          dialog = new W3Dialog(mContext);
      }
       // String.valueOf prints "null" when msg.obj is null.
       dialog.setBodyText(String.valueOf(msg.obj));
       dialog.setTitleText(getContext().getString(R.string.time_bind_fail));
       dialog.setMiddleButton(getContext().getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
      });
      dialog.show();
  }
	
	private void showFree() {
		// 显示无卡提示
		if(todayRecord == null || todayRecord.getAttendanceRecordInfos().size() == 0){
			mSignedDateLayoutLL.setVisibility(View.GONE);
			mSignedStateLL.setVisibility(View.VISIBLE);
			mSignedStateTimeTV.setVisibility(View.GONE);
			mSignedStateTitleTV.setText(getContext().getString(R.string.magnet_mobile_signed_init_tips));
			mSignedStateTitleTV.setTextSize(14);
			mSignedStateTitleTV.setTextColor(Color.parseColor("#00d0ba"));
		} else {
			mSignedDateLayoutLL.setVisibility(View.VISIBLE);
			mSignedStateLL.setVisibility(View.GONE);
			// The times come from the preferences written in onGetRecordSuccess, not from
			// todayRecord, with "--:--" when nothing was stored.
			String firstTime = attendanceManager.getAttendanceSp().getString(Constants.SharedPreferenceConstants.SP_FIRST_TIME, "--:--");
			String lastTime = attendanceManager.getAttendanceSp().getString(Constants.SharedPreferenceConstants.SP_LAST_TIME, "--:--");
			mFirstSignedDateTV.setText(DateUtils.formatCompletionTime2Hour(firstTime));
			mFirstSignedDateTV.setTextColor(Color.parseColor("#39D58d"));

			//最后一次打卡时间显示处理
			String formatLastTime = DateUtils.formatCompletionTime2Hour(lastTime);
			//等待打卡，最后时间不显示
			if(!StringUtils.isEmptyOrNull(formatLastTime) && !firstTime.equals(lastTime) && DateUtils.isDateToday(lastTime)){
				mLastSignedDateTV.setText(formatLastTime);
			}else{
				mLastSignedDateTV.setText("--:--:--");
			}
			mLastSignedDateTV.setTextColor(Color.parseColor("#39D58d"));
		}

	}
	
	
	/**
	 * 打卡成功失败处理
	 * @param title
	 * @param titleColorString
	 * @param time
	 */
	private void showState(String title,String titleColorString,String time){

		mSignedStateTitleTV.setTextSize(14);
		mSignedStateTitleTV.setText(title);
		// Empty time: title only, red by default. Non-empty time: dark grey title by default and
		// the time in large green. For example, showState(text, "", "") gives a red title with no
		// time.
		if(TextUtils.isEmpty(time)){
			mSignedStateTimeTV.setVisibility(View.GONE);
			// A given colour string overrides either default; Color.parseColor throws
			// IllegalArgumentException on a string it cannot parse.
			if(huawei.w3.attendance.util.StringUtils.isEmpty(titleColorString)){
				mSignedStateTitleTV.setTextColor(Color.parseColor("#ff6d4a"));
			}else{
				mSignedStateTitleTV.setTextColor(Color.parseColor(titleColorString));
			}				
		}else{
			if(huawei.w3.attendance.util.StringUtils.isEmpty(titleColorString)){
				mSignedStateTitleTV.setTextColor(Color.parseColor("#333333"));
			}else{
				mSignedStateTitleTV.setTextColor(Color.parseColor(titleColorString));
			}	
			mSignedStateTimeTV.setTextColor(Color.parseColor("#39D58d"));
			mSignedStateTimeTV.setTextSize(18);
			mSignedStateTimeTV.setText(time);
			mSignedStateTimeTV.setVisibility(View.VISIBLE);
		}
		
		// Always switches to the state layout and hides the time layout that showFree uses.
		mSignedStateTitleTV.setVisibility(View.VISIBLE);
		mSignedDateLayoutLL.setVisibility(View.GONE);
		mSignedStateLL.setVisibility(View.VISIBLE);
	}
	
	private void showSimulationDialog() {
        //弹出是否开启开发者权限
        attendanceManager.showDialog(getContext(), getContext()
                .getString(R.string.magnet_mobile_signed_error_simulate_location),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The second listener marks the punch info as allowed to punch, then opens
                        // the developer settings screen; the first listener only dismisses.
                        attendanceManager.getCurrentPunchInfo().setCanPunchCard(true);
                        Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                        getContext().startActivity(mIntent);
                    }
                }, false, null, false,true,true);
    }
	

	@Override
	protected void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    // Registered with the default EventBus only while attached, and unregistered on detach, so
	    // events arrive only while the view is in a window.
	    EventBus.getDefault().register(this);
	};
	@Override
	protected void onDetachedFromWindow() {	
	    super.onDetachedFromWindow();
	    EventBus.getDefault().unregister(this);
	}
	
	/**
	 * The subscriber method found when the view registers with EventBus; its body takes no action
	 * on the event.
	 */
	public void onEventMainThread(PunchCardRefreshTimeEvent event) {
	    }

}
