package huawei.w3.localapp.clock.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.utility.StringUtils;
import com.huawei.mjet.widget.MPNavigationBar;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IProgressDialog;
import com.huawei.mjet.widget.dialog.MPDialog;
import com.huawei.mjet.widget.dialog.MPDialogFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import huawei.w3.R;
import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.core.request.HttpErrorHandler;
import huawei.w3.localapp.clock.task.ClockAsyncTask;
import huawei.w3.localapp.clock.task.ClockGetUserInfoTask;
import huawei.w3.localapp.clock.task.PingIpTask;
import huawei.w3.localapp.clock.ui.dialog.ClockCheckSucessDialog;
import huawei.w3.localapp.clock.ui.dialog.ClockSucessDialog;
import huawei.w3.localapp.clock.ui.dialog.ClockTipsDialog;
import huawei.w3.localapp.clock.ui.listener.AysncTaskCallBack;
import huawei.w3.localapp.clock.util.ClockCommonUtils;
import huawei.w3.localapp.clock.util.DisplayImageOption;
import huawei.w3.localapp.clock.vo.ClockStatus;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动考勤主页面
 */
@SuppressLint("SimpleDateFormat")
public class ClockInMainActivity extends BaseFragmentActivity implements
		AMapLocationListener, Runnable, AysncTaskCallBack {

	public static final int RESULT_DECLARATION_OK = 1000;

	private static final String TAG = ClockInMainActivity.class.getSimpleName();

	private String clockUserName;

	private long clock_time;

	private boolean isGetLocationMode = true;

	private boolean isCheck = true;

	private Context context;

	private SimpleDateFormat sdf;

	private String date_year_show;

	private Vibrator vibrator;

	private RelativeLayout clock_centre;

	private TextView colock_locion_position;

	private TextView clock_timing;

	private TextView clock_history_date;

	private RelativeLayout clock_time_more;

	private TextView clock_system_time;

	/**
	 * 提交考勤信息的Button
	 */
	private ImageView clock_submit;
	private RelativeLayout tipRelativeLayout;
	private AMapLocation aMapLocation;// 定位结果
	private String employee_number;
	private SharedPreferences lastAddresPreferences, clockSp;
	private SharedPreferences userInfoPreferences;
	private MobileClockTask clockTask;
	private ClockGetUserInfoTask clockGetUserInfoTask;
	private CheckIsDeviceBindTask checkIsDeviceBindTask;

	private SimpleDateFormat dateformat;
	private String time, timeZone, sysDate;
	private double latitude;
	private double longitude;

	private LocationManagerProxy aMapLocManager = null;

	private String nowLocation;
	private Handler handler = new Handler();
	private MediaPlayer player;
	private IDialog dialog;
	private TextView clock_now_time;
	private String userLoginName;
	private String serverTime;
	private SensorManager sensorManager;
	private String deviceId;
	// 签到成功地址
	private String sucessLocation;

	private String locale;

	private IpAsyncTask ipTask;

	private PingIpTask pingIpTask;

	private String phoneIp;
	private String wifiIp;
	private static boolean isWifiState;
	private String site;
	private static IDialog sysDialog;// 进度框

	private boolean isBound = false;

	private boolean isThread = true;// 启动线程
	private final int TIME = 3000;

	/** 是否能够马上签到 */
	private boolean isStillCanClockDirectly = false;

	private boolean isWifiLocationOncreate = false; // 是否第一次进行的wifi定位

	private boolean isGpsLocationOncreate = false; // 是否第一次进行的Gps定位

	private String server_timeZone;

	private boolean isFirstLocation = true; // 是否第一次定位

	private boolean isCurrentActVisiable = false; // 当前页面是否显示

	private DisplayImageOptions clockLocationBtnOptionZH = null, clockLocationBtnOptionEN = null, clockBtnOptionZH = null,
			clockBtnOptionEN = null;

	/**
	 * 设备绑定，需要调用后台接口
	 * */
	public class CheckIsDeviceBindTask extends ClockAsyncTask<Void> {

		public CheckIsDeviceBindTask(Context context, String requestUrl,
				HttpErrorHandler httpErrorHandler, Handler handler,
				int requestType) {
			// The passed error handler, handler and request type are ignored. The activity's error
			// handler and request type 0 are always used.
			super(context, requestUrl, getHttpErrorHandler(), handler, 0);
		}

		@Override
		protected Void parseRequestResult(MPHttpResult result,
				JSONObject jsonResult) {
			httpRquestPost_E = System.currentTimeMillis();

			LogTools.p(TAG, "CheckIsDeviceBindTask jsonResult = "
					+ jsonResult
					+ " \t  >>> 检查设备是否注册耗时(ms):"
					+ (httpRquestPost_E - httpRquestPost_B));
			try {
				if (jsonResult != null && jsonResult.has("status")
						&& jsonResult.has("data")) {
					String isBindDevice = jsonResult.getString("status");
					JSONObject dataObject = jsonResult.getJSONObject("data");
					String msg = jsonResult.getString("msg");

					// "1" means the device is bound and "0" means it is not. Any other status is
					// handled as a server error. When isExistLicense is present, "1" goes on to
					// location and "0" opens the license application.
					if ("0".equals(isBindDevice) || "1".equals(isBindDevice)) {

						if (dataObject.has("isExistLicense")) {
							String isExistLicense = dataObject
									.getString("isExistLicense");
							bindDeviceWithLicense(isBindDevice,
									isExistLicense, msg);
						} else {
							bindDeviceWithOutLicense(isBindDevice, msg);
						}
					} else {
						handleCheckBoundServerError();
						LogTools.p(TAG,
								"The state of Device for reigist 'isBindDevice' :"
										+ isBindDevice);
					}
				} else {
					handleCheckBoundServerError();
				}
			} catch (JSONException e) {
				LogTools.e(TAG, e);
			}
			return null;
		}
	}

	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			ClockStatus currentStatus = getCurrentClockStatus();
			// Shakes are ignored while a location check or punch is running, so a burst of sensor
			// events cannot start overlapping requests.
			if (ClockStatus.GETING_LOCATION.equals(currentStatus)
					|| ClockStatus.CLOCKING.equals(currentStatus)) {
				LogTools.p(TAG, "return,onSensorChanged, currentStatus:"
						+ currentStatus);
				return;
			}
			doOnShake(event);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParams();
		setContentView(R.layout.clock_main);
		initView();
		registerListener();
		toClock();
	}

	public void toClock() {
		// The cached user info is reused only when it belongs to the logged-in user. "null" is
		// rejected as a literal string as well as a Java null. Otherwise user info is fetched and
		// checkToClock continues. Without network, nothing runs.
		if (userLoginName != null 
				&& !userLoginName.equals("null")
				&& !userLoginName.trim().equals("")
				&& userLoginName.equals(clockUserName)) {
			check();
		} else {
			if (NetworkUtils.getAlertOfNetWork(this)) {
				Commons.cancelAsyncTask(clockGetUserInfoTask);
				clockGetUserInfoTask = new ClockGetUserInfoTask(this, getHttpErrorHandler(),
						userLoginName);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("method", "ISEARCH");
				params.put("value", userLoginName);
				params.put("lang", locale);
				params.put("page", "1");
				params.put("size", "1");
				LogTools.d(TAG, "请求用户信息参数-------" + params);
				clockGetUserInfoTask.setProgressStyle(12);
				clockGetUserInfoTask.execute(params);
			}
		}
	}

	@Override
	public void checkToClock() {
		// Re-read because the value loaded in initParams was for a different cached user, or null.
		employee_number = userInfoPreferences.getString("employee_number",
				null);
		check();
	}

	@Override
	public void setContentView(int layoutResID) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater.inflate(layoutResID, null);
		if (isNavigationBarVisiable) {
			View mainView = inflater.inflate(
					R.layout.mjet_base_activity_with_tips, null);
			super.setContentView(mainView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			LinearLayout panelContent = (LinearLayout) findViewById(R.id.mjet_panel);
			panelContent.addView(contentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			MPNavigationBar navigationBar = (MPNavigationBar) findViewById(R.id.mjet_navigationbar);
			initNavigationResource(navigationBar);
			tipRelativeLayout = (RelativeLayout) mainView.findViewById(R.id.tip_layout_area);
			ImageView clockMainTipTab = (ImageView) mainView.findViewById(R.id.clock_main_tip_tab);
			ImageView clockMainTip = (ImageView) mainView.findViewById(R.id.clock_main_tip);
			// locale still holds the raw language here. onCreate calls setContentView before
			// initView, which rewrites it to "cn" or "en".
			if(locale.equals("zh")){
				clockMainTipTab.setBackgroundResource(R.drawable.clock_main_tip_tab_zh);
				clockMainTip.setBackgroundResource(R.drawable.clock_main_tip_zh);
			} else {
				clockMainTipTab.setBackgroundResource(R.drawable.clock_main_tip_tab_en);
				clockMainTip.setBackgroundResource(R.drawable.clock_main_tip_en);
			}
			tipRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					tipRelativeLayout.setVisibility(View.GONE);
					SharedPreferences.Editor editor = clockSp.edit();
					// Keyed by employee, so the tip shows once per employee on this device.
					editor.putBoolean("IS_TIPS_HAS_SHOW" + employee_number, true);
					editor.commit();
					return true;
				}
			});
		} else {
			super.setContentView(contentView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}

	}

	private void check() {

		// The su probe runs once per activity lifetime and its result is cached under
		// "com.isRoot". onDestroy removes the key, so the next launch probes again.
		boolean notHaveRooted = !userInfoPreferences.contains("com.isRoot");
		LogTools.p(TAG, "check() notHaveRooted = " + notHaveRooted);
		if (notHaveRooted) {
			userInfoPreferences.edit().putBoolean("com.isRoot", isRooted())
					.commit();

		}
		boolean isRooted = userInfoPreferences.getBoolean("com.isRoot", false);
		LogTools.p(TAG, "check() is rooted = " + isRooted);

		// The checks run in this order: emulator, mock location, root, network, then the
		// reachability ping. Each failure stops here. Only a successful ping goes on to the device
		// binding check.
		if (isEmulator()) {
			Toast.makeText(this, getString(R.string.clock_time_isEmulator),
					3000).show();
			finish();
			return;
		}

		if (this.isLocationSimulation()) {
			// showDialog finishes the activity on any dismissal, including after Confirm opens
			// developer settings.
			showDialog();
			return;
		}

		if (isRooted) {
			Toast.makeText(this, getString(R.string.magnet_mobile_signed_error_root), 3000).show();
			finish();
			return;
		}
		if (!NetworkUtils.getAlertOfNetWork(this)) {
			clock_submit.setClickable(true);
			colock_locion_position.setText(R.string.clock_ping_ip_error);
			LogTools.p(TAG, "check() network is useless");
			return;
		}
		pingIpTask = new PingIpTask(this, new PingIpTask.PingIpCompleteListener() {

			@Override
			public void onPingIpSuccess() {
				doClock();
			}

			@Override
			public void onPingIpFailed() {
				showPingIpFailedDialog(R.string.clock_ping_ip_error);
			}
		}, null);
		pingIpTask.execute();
	}
	
	private void showPingIpFailedDialog(int resId) {
		// One dialog is reused. If it is showing, it is dismissed before its text changes.
		if (dialog == null) {
			dialog = ClockCommonUtils.getNoRepeatDialog(this, resId, null);
		} else {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog.setBodyText(getString(resId));
		}
		dialog.show();
	}

	/**
	 * 初始化参数
	 */
	private void initParams() {
		lastAddresPreferences = getSharedPreferences("lastAddres",
				Context.MODE_PRIVATE);
		userInfoPreferences = getSharedPreferences("clockinfopre",
				Context.MODE_PRIVATE);
		clockSp = this.getSharedPreferences("clockSharedPreferences",
				Context.MODE_PRIVATE);

        SharedPreferences setting = getSharedPreferences("mjet_preferences", Context.MODE_APPEND);

		deviceId = Commons.getUUID(ClockInMainActivity.this);
		userLoginName = setting.getString("current_login_user", "");
		clockUserName = userInfoPreferences.getString("userName", null);
		employee_number = userInfoPreferences.getString("employee_number",
				null);
		locale = Commons.getLanguage(this);
		context = ClockInMainActivity.this;
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(ClockInMainActivity.VIBRATOR_SERVICE);
		clockLocationBtnOptionZH = DisplayImageOption.getDisplayImageOptions(context, R.drawable.clock_btn_filter_press);
		clockLocationBtnOptionEN = DisplayImageOption.getDisplayImageOptions(context, R.drawable.clock_refresh_btn_normal);
		clockBtnOptionZH = DisplayImageOption.getDisplayImageOptions(context, R.drawable.clock_btn_filter_normal);
		clockBtnOptionEN = DisplayImageOption.getDisplayImageOptions(context, R.drawable.click_btn_normal);
		setCurrentClockStatus(ClockStatus.CAN_BEGIN);
	}

	private void showDialog() {
		IDialog dialog = dialogFactory.createMJetDialog(context);
		dialog.setTitleVisibility(View.GONE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setBodyText(getString(R.string.magnet_mobile_signed_error_simulate_location));
		dialog.setRightButton(getString(R.string.Confirm),
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(new Intent(
								Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
					}

				});
		dialog.setLeftButton(getString(R.string.cancle_comment_btn),
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogTools.p(TAG, ">>> isAutoLocation: " + isAutoLocation);
		// isAutoLocation is set when the user leaves for location settings from the GPS tip. The
		// checks run again once on return.
		if (isAutoLocation) {
			check();
			isAutoLocation = false;
		}
	}

	public boolean isEmulator() {
		return Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk")
				|| Build.MODEL.contains("Android SDK");
	}

	public boolean isLocationSimulation() {
		return Settings.Secure.getInt(getContentResolver(), "mock_location", 0) != 0;
	}

	public static boolean isRooted() {
		Process process = null;
		DataOutputStream os = null;
		boolean rooted = false;
		try {
			// SU指令
			process = Runtime.getRuntime().exec("su");

			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes("echo \"Do I have root?\" &gt;/system/sd/temporary.txt\n");
			os.writeBytes("exit\n");
			os.flush();

			try {
				process.waitFor();

				// 如果返回不是255,则是root
				if (process.exitValue() != 255) {
					rooted = true;
				} else {
					rooted = false;
				}

			} catch (InterruptedException e) {
				rooted = false;
			}
		} catch (IOException e) {
			rooted = false;
		}
		LogTools.p(TAG, "isRooted() rooted = " + rooted);
		return rooted;
	}

	public void getLocation() {
		boolean isGpsOpen = ClockCommonUtils.isGPSOPen(this);
		boolean isMobleNetWorkOpen = ClockCommonUtils
				.isMobileNetLocationOPen(this);
		LogTools.p(TAG, "[info] GPS is start ? " + isGpsOpen + ", Mobile Net is start ? " + isMobleNetWorkOpen);
		if (!isGpsOpen && !isMobleNetWorkOpen) {
			new ClockTipsDialog(this, R.layout.clock_tip_gps,
					R.style.ClockDialogTheme, null,
					new ClockTipsDialog.ConfirmClickListener() {

						@Override
						public void onConfirm(View v) {
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent);
							isAutoLocation = true;
							if (sysDialog != null && sysDialog.isShowing()) {
								sysDialog.cancel();
							}
						}

						@Override
						public void onCancel(View v) {
							if (colock_locion_position != null) {
								colock_locion_position
										.setText(R.string.clock_time_location_fail_retry);
							}
							if (sysDialog != null && sysDialog.isShowing()) {
								sysDialog.cancel();
							}
							setCurrentClockStatus(ClockStatus.CAN_BEGIN);
						}
					}).show();
		} else {
			startGpsLocation();
		}
	}

	private void startGpsLocation() {
		isCheck = true;
		if (player != null) {
			player.stop();
		}

		if (sysDialog != null && !sysDialog.isShowing() && isCurrentActVisiable) {
			sysDialog.show();
		}

		colock_locion_position
				.setText(R.string.clock_time_location_loading);

		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Requests network-based ("lbs") updates at most every 1500 ms (2 * 750) or every 10 m of
		// movement. The listener is removed after the first usable fix.
		aMapLocManager.requestLocationData("lbs",
				2 * 750, 10, this);
		// run() executes on the main thread after 8 s. It resets the screen only if no fix has
		// been stored in aMapLocation.
		handler.postDelayed(this, 8000);// 设置超过8秒还没有定位到就停止定位
	}

	@Override
	protected void initNavigationResource(MPNavigationBar navigationBar) {
		navigationBar.setBackgroundResource(CR.getDrawableId(this,"w3s_header_background"));
		navigationBar.getLeftNaviButton().setBackgroundResource(
				CR.getDrawableId(this,"w3s_nav_back_button_selector"));
		navigationBar.getLeftNaviButton().setVisibility(View.VISIBLE);

		navigationBar.getRightNaviButton().setBackgroundResource(
				CR.getDrawableId(this,"refresh_button"));
		navigationBar.setPadding(0, 0, DisplayUtils.dip2px(this, 10), 0);
		navigationBar.getMiddleTextView().setTextColor(Color.BLACK);
		navigationBar.getRightNaviButton().setVisibility(View.VISIBLE);
		navigationBar.getRightNaviButton().setBackgroundResource(0);
		navigationBar.getRightNaviButton().setTextColor(Color.BLACK);
		navigationBar.getRightNaviButton().setText(
				getString(R.string.clock_time_hotline));
		navigationBar.getLeftNaviButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isTime = false;
						finish();
					}
				});
		navigationBar.getRightNaviButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								ClockInMainActivity.this,
								ClockHotLineActivity.class);
						startActivity(intent);

					}
				});
		navigationBar.getMiddleTextView().setText(
				getString(R.string.clock_time_main_title));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isBound) {
			registerSensorEventListener();
		}
		isCurrentActVisiable = true;
	}

	private void registerSensorEventListener() {
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}

	}

	/**
	 * Status is kept in preferences rather than in a field. A missing value reads as CAN_BEGIN. A
	 * stored name that matches no ClockStatus constant makes valueOf throw
	 * IllegalArgumentException.
	 */
	private ClockStatus getCurrentClockStatus() {
		return ClockStatus.valueOf(clockSp.getString("clockStatus",
				ClockStatus.CAN_BEGIN.name()));
	}

	private void setCurrentClockStatus(ClockStatus clockStatus) {
		// commit() writes to disk before returning.
		clockSp.edit().putString("clockStatus", clockStatus.name()).commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
		isCurrentActVisiable = false;
	}

	/**
	 * 初始化试图
	 * 
	 */
	private void initView() {
		MPDialogFactory dialogFactory = getDialogFactory();
		sysDialog = dialogFactory.createProgressDialog(context,
				1, 12);

		clock_submit = (ImageView) findViewById(R.id.clock_submit);

		// From here on, locale holds "cn" or "en", the form sent to the server. Later code tests
		// only for "en".
		if (locale.equals("zh")) {
			locale = "cn";
			ImageLoader.getInstance().displayImage(null, clock_submit, clockLocationBtnOptionZH);
		} else {
			locale = "en";
			ImageLoader.getInstance().displayImage(null, clock_submit, clockLocationBtnOptionEN);
		}
		clock_centre = (RelativeLayout) findViewById(R.id.clock_centre);
		colock_locion_position = (TextView) findViewById(R.id.colock_locion_position);
		clock_timing = (TextView) findViewById(R.id.clock_timing);

		clock_history_date = (TextView) findViewById(R.id.clock_history_date);

		clock_time_more = (RelativeLayout) findViewById(R.id.clock_time_more);
		clock_system_time = (TextView) findViewById(R.id.clock_system_time);
		clock_now_time = (TextView) findViewById(R.id.clock_now_time);

		String time = lastAddresPreferences.getString("time", null);

		if(time != null && !time.equals("null")){
			clock_history_date.setText("" + lastAddresPreferences.getString("time", null));
		} else {
			clock_history_date.setText(getString(R.string.clock_time_no_note));
		}
	}

	private void registerListener() {

		sysDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				clock_submit.setClickable(true);
			}
		});

		clock_centre.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Intent intent = new Intent(ClockInMainActivity.this,
							ClockOtherInfoActivity.class);
					startActivity(intent);
					break;

				}
				return true;
			}
		});

		
		
		clock_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClockStatus currentStatus = getCurrentClockStatus();
				if (ClockStatus.GETING_LOCATION.equals(currentStatus)
						|| ClockStatus.CLOCKING.equals(currentStatus)) {
					LogTools.p(TAG, "onClick,currentStatus:" + currentStatus);
					return;
				}

				Commons.cancelAsyncTask(pingIpTask);
				pingIpTask = new PingIpTask(context,
						new PingIpTask.PingIpCompleteListener() {

							@Override
							public void onPingIpSuccess() {
								if (isGetLocationMode) {
									isWifiLocation();
								} else {
									punchCard();
								}
							}

							@Override
							public void onPingIpFailed() {
								showPingIpFailedDialog(R.string.clock_ping_ip_error);
							}
						}, null);
				pingIpTask.execute();

			}
		});

		clock_time_more.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Intent intent = new Intent(ClockInMainActivity.this,
							ClockOtherInfoActivity.class);
					startActivity(intent);
					break;

				}
				return true;
			}
		});

	}

	// 检查设备是否注册情况

	private void checkIsBindDevice() {
		Commons.cancelAsyncTask(checkIsDeviceBindTask);
		checkIsDeviceBindTask = new CheckIsDeviceBindTask(this,
				getRequestUrlValidateUser(), null, null, 0);
		HashMap<String, String> params = new HashMap<String, String>();
		// employeeNumber is left out of the request when null.
		if (employee_number != null) {
			employee_number = employee_number.trim();
			params.put("employeeNumber", employee_number);
		}
		params.put("locale", locale);
		params.put("deviceId", deviceId);
		params.put("deviceType", "1");
		httpRquestPost_B = System.currentTimeMillis();
		if (sysDialog != null && !sysDialog.isShowing()
				&& isCurrentActVisiable) {
			sysDialog.dismiss();
			sysDialog.show();
		}
		checkIsDeviceBindTask.execute(params);
		LogTools.p(TAG, "checkIsBindDevice() params = " + params.toString());
	}

	public String getRequestUrlValidateUser() {
		String url = ClockCommonUtils.getHttpsProxy(this)
				+ "/m/Service/MEAPRESTServlet?service=mattend&service/validateuser";
		return url;
	}

	/**
	 * A malformed or unknown binding reply returns to CAN_BEGIN and shows the failure dialog.
	 */
	private void handleCheckBoundServerError() {
		setCurrentClockStatus(ClockStatus.CAN_BEGIN);
		colock_locion_position.setText(R.string.clock_time_fail);
		if (sysDialog != null && sysDialog.isShowing()) {
			sysDialog.cancel();
		}
		showPingIpFailedDialog(R.string.clock_time_fail);
	}

	private boolean isAutoLocation;

	private void bindDeviceWithLicense(String isBindDevice,
			String isExistLicense, String message) throws JSONException {
		if (isBindDevice.equals("1")) {
			if (isExistLicense.equals("1")) {
				checkTipsShow();
				isWifiLocation();
				isBound = true;
				registerSensorEventListener();
			} else if (isExistLicense.equals("0")) {

				Intent intent = new Intent(ClockInMainActivity.this,
						ClockApplyLicenseActivity.class);
				intent.putExtra("employee_number", employee_number);
				startActivity(intent);
				finish();
			} else {
				LogTools.p(TAG, "license's state for isExistLicense :"
						+ isExistLicense);
			}
		} else if (isBindDevice.equals("0")) {
			unBindDevice(message, isExistLicense);
		}
	}

	private void bindDeviceWithOutLicense(String isBindDevice, String msg)
			throws JSONException {
		if (isBindDevice.equals("1")) {
			checkTipsShow();
			isWifiLocation();
			isBound = true;
			registerSensorEventListener();
		} else if (isBindDevice.equals("0")) {
			// Without a license field, the bind screen receives "0" as isExistLicense.
			unBindDevice(msg, "0");
		}
	}

	private Intent intent;

	/**
	 * The dialog cannot be dismissed by touch or back. Both buttons finish this activity; OK opens
	 * the bind screen first.
	 */
	private void unBindDevice(String msg, final String isExistLicense)
			throws JSONException {
		setCurrentClockStatus(ClockStatus.CAN_BEGIN);
		IDialog dialog = new MPDialog(this);
		dialog.setTitleText(getString(R.string.app_store_tips));
		dialog.setBodyText(msg);
		dialog.setLeftButton(getString(R.string.appstore_cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						if (sysDialog != null && sysDialog.isShowing()) {
							sysDialog.cancel();
						}
						finish();
					}
				});
		dialog.setRightButton(getString(R.string.alert_dialog_ok),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						intent = new Intent(ClockInMainActivity.this,
								ClockBindDeviceActivity.class);
						intent.putExtra("employee_number", employee_number);
						intent.putExtra("isExistLicense", isExistLicense);
						startActivity(intent);
						finish();

					}
				});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false); // 绑定解绑提示框的点击屏幕和点击返回键都不能退出
		dialog.show();

	}



	public String getRequestUrlBindDevice() {

		String url = ClockCommonUtils.getHttpsProxy(this)
				+ "/m/Service/MEAPRESTServlet?service=mattend&service/registerdevice";
		return url;
	}

	private void checkLocationIsAvailable() {
		colock_locion_position
				.setText(getString(R.string.clock_time_location_loading));

		if (!NetworkUtils.getAlertOfNetWork(this)) {
			LogTools.p(TAG, "checkLocationIsAvailable() network is useless");
			return;
		}
		Commons.cancelAsyncTask(clockTask);
		clockTask = new MobileClockTask(this, getHttpErrorHandler());
		clockTask_B = System.currentTimeMillis();
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("Content-Type", "application/json");
		clockTask.setProperties(properties);
		clockTask.execute(getParams_2());
	}

	/**
	 * 检查定位的时候需要将需要的参数传递给服务器
	 */
	private String getParams_2() {
		JSONObject paramsJson = new JSONObject();
		try {
			// The Wi-Fi branch sends both addresses and no coordinates. The GPS branch sends x =
			// longitude and y = latitude as strings. In Wi-Fi mode phoneIp and wifiIp must be
			// non-null for trim(). IpAsyncTask calls checkLocationIsAvailable only when wifiIp is
			// non-null.
			if (isWifiState) {
				if (employee_number != null) {
					employee_number = employee_number.trim();
					paramsJson.put("employeeNumber", employee_number);
				}

				paramsJson.put("ip", phoneIp.trim());

				paramsJson.put("meapip", wifiIp.trim());
				paramsJson.put("locale", locale);
				paramsJson.put("deviceId", deviceId);
				paramsJson.put("deviceType", "1");
			} else {
				if (employee_number != null) {
					employee_number = employee_number.trim();
					paramsJson.put("employeeNumber", employee_number);
				}
				paramsJson.put("deviceId", deviceId);
				paramsJson.put("x", "" + longitude);
				paramsJson.put("y", "" + latitude);
				paramsJson.put("locale", locale);
				paramsJson.put("deviceType", "1");
			}
			LogTools.p(TAG, "getParams() isWifiState = " + isWifiState
					+ ", params = " + paramsJson.toString());
		} catch (JSONException e) {
			LogTools.e(TAG, e);
		}
		return paramsJson.toString();
	}

	private static boolean isTime;

	/**
	 * Sends the punch. It relies on sdf and date_year_show, which getServiceTime sets only after a
	 * successful location response, so it must not run before one. The time sent comes from the
	 * server-derived clock_time, not from the device clock.
	 */
	public synchronized void punchCard() {
		// CLOCKING is set first so that taps and shakes arriving while the request is out are
		// ignored by their status guards. clockSucess resets it to CAN_BEGIN.
		setCurrentClockStatus(ClockStatus.CLOCKING);
		// Cleared so a shake in punch mode cannot send a second punch until clockSucess or
		// startGpsLocation sets it again.
		isCheck = false;
		// The once-a-second ticker advances this same counter; here one more second is added
		// before stamping. The value sent is the date part, a space, then "HH:mm:ss".
		clock_time = clock_time + 1000;
		Date date = new Date(clock_time);

		String timer = "" + sdf.format(date);
		time = date_year_show + " " + timer;
		LogTools.p(TAG, "clock_now_time : " + time);
		if (!NetworkUtils.getAlertOfNetWork(this)) {
			LogTools.p(TAG, "punchCard() network is useless");
			return;
		}
		clockTask = new MobileClockTask(this, getHttpErrorHandler());
		HashMap<String, String> params = new HashMap<String, String>();
		clockDialog();

		if (isWifiState) {
			if (employee_number != null) {
				employee_number = employee_number.trim();
				params.put("employeeNumber", employee_number);
			}
			params.put("locale", locale);
			params.put("ip", phoneIp);
			params.put("meapip", wifiIp);
			params.put("time", time);
			params.put("location", nowLocation);
			params.put("deviceId", deviceId);
			params.put("deviceType", "1");
			params.put("site", site);
		} else {
			if (employee_number != null) {
				employee_number = employee_number.trim();
				params.put("employeeNumber", employee_number);
			}
			params.put("locale", locale);
			params.put("x", "" + longitude);
			params.put("y", "" + latitude);
			params.put("time", time);
			params.put("location", nowLocation);
			params.put("deviceId", deviceId);
			params.put("deviceType", "1");
			params.put("site", site);
		}
		LogTools.p(TAG, "punchCard() isWifiState = " + isWifiState
				+ ", params = " + params);

		clockTask.setProgressStyle(12);
		clockTask_B = System.currentTimeMillis();
		clockTask.execute(params);

		if (context != null) {
			StatService.onEvent(context, "mobile_attentdance", "移动考勤", 1, true);
			LogTools.p(TAG, "移动考勤");
		}

	}

	private void doClock() {
		// Marks the location about to start as the first after launch, so isWillPunchClock applies
		// the auto-clock preference to it.
		autoClockTask_B = System.currentTimeMillis();
		isWifiLocationOncreate = true;


		checkIsBindDevice();
	}

	// 是否进行wifi定位
	private void isWifiLocation() {
		try {

			if (sysDialog != null && !sysDialog.isShowing()
					&& isCurrentActVisiable) {
				sysDialog.dismiss();
				sysDialog.show();
			}
			colock_locion_position
					.setText(R.string.clock_time_location_loading);
			clock_submit.setClickable(false);
			
			LogTools.p(TAG, "isWifiLocation() isWifi = " + isWifi());

			if (isWifi()) {
				isWifiState = true;
				getWifiIp();
			} else {
				isWifiState = false;
				getLocation();
			}
		} catch (Exception e) {
			LogTools.e(TAG, e);
		}

	}

	/**
	 * 获取当前请求的url
	 */
	private String getRequestUrl() {
		return isGetLocationMode ? ClockCommonUtils.getHttpsProxy(this)
				+ "/m/Service/MEAPRESTServlet?service=mattend&service/getposition"
				: ClockCommonUtils.getHttpsProxy(this)
						+ "/m/Service/MEAPRESTServlet?service=mattend&service/punchcard";
	}

	/**
	 * 摇一摇的处理方法
	 * 
	 * @param event
	 */
	private void doOnShake(SensorEvent event) {

		float[] values = event.values;

		float x = values[0];
		float y = values[1];
		float z = values[2];

		// A value above 18 m/s² on any single axis counts as a shake. Gravity alone is about 9.8,
		// so a phone held still never triggers it.
		int medumValue = 18;// 加速度是18
		if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
				|| Math.abs(z) > medumValue) {
			LogTools.p(TAG, "doOnShake() isGetLocationMode = "
					+ isGetLocationMode);
			// Cancels any ping still pending before starting a new one for this shake.
			Commons.cancelAsyncTask(pingIpTask);
			pingIpTask = new PingIpTask(ClockInMainActivity.this,
					new PingIpTask.PingIpCompleteListener() {

						@Override
						public void onPingIpSuccess() {
							// The vibration is feedback for the shake. In punch mode it punches
							// only while isCheck is true.
							vibrator.vibrate(200);
							if (isGetLocationMode) {
								isWifiLocation();
							} else if (isCheck) {
								if (player != null) {
									if (player.isPlaying()) {
										player.stop();
									}
									player.release();
								}

								punchCard();
							}
							if (context != null) {
								StatService.onEvent(context,
										"mobile_attentdance", "移动考勤", true);
							}
						}

						@Override
						public void onPingIpFailed() {
							showPingIpFailedDialog(R.string.clock_ping_ip_error);
						}
					}, null);
			pingIpTask.execute();

		}
	}

	/**
	 * Message 1 finishes the activity. Message 3 advances clock_time by one second and redraws the
	 * time.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				finish();
				break;
			case 3:
				clock_time = clock_time + 1000;
				Date date1 = new Date(clock_time);
				clock_now_time.setText("" + sdf.format(date1));
				break;

			}
		}
	};

	/**
	 * Expects "yyyy-MM-dd HH:mm:ss". The date-only parse reads just the leading date part. Null or
	 * empty input leaves the clock untouched.
	 */
	public void getServiceTime(String time) throws ParseException {
		if (!StringUtils.isEmptyOrNull(time)) {
			dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
			Date date_time = dateformat.parse(time);
			Date date_year = fmt.parse(time);
			date_year_show = "" + fmt.format(date_year);

			sdf = new SimpleDateFormat("HH:mm:ss");
			SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
			Date dateStyle = dateformat1.parse(time);

			clock_time = dateformat.parse(time).getTime();

			LogTools.p(
					TAG,
					"getServiceTime() "
							+ ClockCommonUtils.getCurrentTime(date_time) + ", "
							+ ClockCommonUtils.getCurrentDate(date_year) + ", "
							+ ClockCommonUtils.getCurrentWeekDay(date_year,
									context));
			clock_system_time
					.setText(dateformat1.format(dateStyle)
							+ ", "
							+ ClockCommonUtils.getCurrentWeekDay(date_year,
									context).toString());

		}
	}

	private void startThread() {
		isThread = false;
		// 启动线程
		ScheduledExecutorService schedule = Executors
				.newSingleThreadScheduledExecutor();
		// The worker thread only posts message 3. The update itself runs in myHandler on the main
		// thread, because views can only be touched there. It starts with no delay and repeats
		// every second.
		schedule.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				myHandler.sendEmptyMessage(3);
			}
		}, 0, 1, TimeUnit.SECONDS);
	}

	@Override
	protected void onDestroy() {
		// Resets the persisted status, so an interrupted check or punch cannot leave the next
		// launch stuck in CLOCKING or GETING_LOCATION.
		super.onDestroy();
		boolean haveRooted = userInfoPreferences.contains("com.isRoot");
		LogTools.p(TAG, "onDestroy() haveRooted = " + haveRooted);
		if (userInfoPreferences.contains("com.isRoot")) {
			userInfoPreferences.edit().remove("com.isRoot").commit();
		}
		setCurrentClockStatus(ClockStatus.CAN_BEGIN);
		if (mc != null) {
			mc.cancel();
			mc = null;
		}
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
		Commons.cancelAsyncTask(ipTask);
		Commons.cancelAsyncTask(pingIpTask);
		Commons.cancelAsyncTask(clockTask);
		Commons.cancelAsyncTask(checkIsDeviceBindTask);
	}

	/** 判断是否是wifi网*/
	public boolean isWifi() {
		WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		int i = 0;
		// With no connection info, the address is treated as 0.
		if (wifiInfo ==null){
			i = 0;
		}else{
			i = wifiInfo.getIpAddress();
		}
		// A zero address means Wi-Fi is on but not connected, and that counts as not Wi-Fi.
		return mWifiManager.isWifiEnabled() && i != 0;
	}

	public void getWifiIp() {
		WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// phoneIp is the device's own Wi-Fi address. wifiIp is looked up in IpAsyncTask, off the
		// main thread.
		phoneIp = intToIp(info.getIpAddress());
		LogTools.p(TAG, "getWifiIp() phoneIp = " + phoneIp);
		Commons.cancelAsyncTask(ipTask);
		ipTask = new IpAsyncTask();
		ipTask.execute();
	}

	/**
	 * WifiInfo holds the IPv4 address with the first octet in the lowest byte, so the bytes are
	 * read from low to high. Example: 0x0101A8C0 becomes 192.168.1.1. The final mask drops the
	 * sign bits that the arithmetic shift copies in.
	 */
	private String intToIp(int ip) {

		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
				+ ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	@Override
	public void onLocationChanged(Location location) {
		LogTools.p(TAG, "GPS Locationing :" + location);
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void run() {// 限时定位
		// Time-limit callback. It always re-enables the button and cancels the progress dialog,
		// even when a fix did arrive.
		if (aMapLocation == null) {
			setCurrentClockStatus(ClockStatus.CAN_BEGIN);
			LogTools.p(TAG, "Location spend.");
			colock_locion_position
					.setText(getString(R.string.clock_time_location_fail_retry));
			stopLocation();
			if (locale.equals("en")) {
				ImageLoader.getInstance().displayImage(null, clock_submit,
						clockLocationBtnOptionEN);
			} else {
				ImageLoader.getInstance().displayImage(null, clock_submit,
						clockLocationBtnOptionZH);
			}
		}
		clock_submit.setClickable(true);
		if (sysDialog != null && sysDialog.isShowing()) {
			sysDialog.cancel();
		}

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		LogTools.p(TAG, "GPS Locationing :" + location);
		if (location != null)
			LogTools.p(TAG,
					"ErrorCode : " + location.getAMapException().getErrorCode());
		// Error code 0 is the only success. Any other code, or a null location, resets the status
		// to CAN_BEGIN and re-enables the button.
		if (location != null && location.getAMapException().getErrorCode() == 0) {
			aMapLocation = location;
			latitude = location.getLatitude();
			longitude = location.getLongitude();

			if (locale.equals("en")) {
				ImageLoader.getInstance().displayImage(null, clock_submit,
						clockLocationBtnOptionEN);
			} else {
				ImageLoader.getInstance().displayImage(null, clock_submit,
						clockLocationBtnOptionZH);
			}

			colock_locion_position
					.setText(getString(R.string.clock_time_location_loading));
			
			LogTools.p(TAG, "onLocationChanged : Location sucess.");

			// Updates stop before the server check, so further fixes cannot start a second check.
			stopLocation();
			checkLocationIsAvailable();
		} else {
			setCurrentClockStatus(ClockStatus.CAN_BEGIN);
			clock_submit.setClickable(true);
			LogTools.p(TAG, "onLocationChanged : Location failed.");
			if (locale.equals("en")) {
				ImageLoader.getInstance().displayImage(null, clock_submit,
						clockLocationBtnOptionEN);
			} else {
				ImageLoader.getInstance().displayImage(null, clock_submit,
						clockLocationBtnOptionZH);
			}
			colock_locion_position
					.setText(getString(R.string.clock_time_location_fail_retry));
			if (sysDialog != null && sysDialog.isShowing()) {
				sysDialog.cancel();
			}
		}
	}

	/**
	 * Nulling the proxy makes repeat calls no-ops. startGpsLocation gets a fresh instance next
	 * time.
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}

	private MediaPlayer ring() throws Exception, IOException {

		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		player = new MediaPlayer();
		player.setDataSource(this, alert);
		final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// At zero notification volume the player is returned unprepared and never started.
		if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
			player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			player.setLooping(false);
			player.prepare();
			player.start();
		}

		return player;
	}

	private MyCount mc;

	/** 发送httpRequestPost前记录的当前时间 */
	long httpRquestPost_B = 0;
	/** 接收HttpRequest返回后的当前时间 */
	long httpRquestPost_E = 0;
	/** clockTask提交记录请求时的时间 */
	long clockTask_B = 0;
	/** clockTask接收到请求返回时的时间 */
	long clockTask_E = 0;
	/** 利用摇一摇的时候从到发送数据的时候 */
	long autoClockTask_B = 0;
	/** 利用摇一摇的时候从到发送数据结束的时候 */
	long autoClockTask_E = 0;

	/**
	 * One task class serves both the location check and the punch. The mode at construction picks
	 * the URL; the mode at response time picks the parser.
	 */
	private class MobileClockTask extends ClockAsyncTask<String> {
		public MobileClockTask(Context context,
				IHttpErrorHandler httpErrorHandler) {
			super(context, ClockInMainActivity.this.getRequestUrl(), getHttpErrorHandler(), null, 0);
			LogTools.p(TAG, "MobileClockTask url =" + getRequestUrl()
					+ ", isGetLocationMode = " + isGetLocationMode
					+ ", isWifiState = " + isWifiState);

		}

		@Override
		protected String parseRequestResult(MPHttpResult result,
				JSONObject jsonResult) {
			clockTask_E = System.currentTimeMillis();
			LogTools.p(TAG, "MobileClockTask jsonResult = "
					+ jsonResult.toString() + ", isGetLocationMode = "
					+ isGetLocationMode);

			if (isGetLocationMode) {
				locationSucess(jsonResult);
			} else {
				clockSucess(jsonResult);
			}
			return null;
		}

		private void locationSucess(JSONObject jsonResult) {

			if (isWifiState) {
				LogTools.p(TAG, "Wifi location spend time (ms): "
						+ (clockTask_E - clockTask_B));
			} else {
				LogTools.p(TAG, "Gps location spend time(ms): "
						+ (clockTask_E - clockTask_B));
			}
			String status = null;
			if (jsonResult != null && jsonResult.has("status")) {

				try {
					status = jsonResult.getString("status");

				} catch (JSONException e) {
					LogTools.e(TAG, e);
				}
				String msg = "";
				if (status.equals("1")) {
					caculateTime(jsonResult);
					recordLocation();
					setCurrentClockStatus(ClockStatus.TO_CLOCK);
					try {
						msg = jsonResult.getString("msg");
					} catch (JSONException e) {
						LogTools.e(TAG, e);
					}
					// A "Success" message shows the address saved after the last successful punch,
					// and nowLocation keeps its previous value. Any other message is itself the
					// location text and becomes nowLocation, which punchCard sends.
					if (msg.equals("Success") || msg.equals("成功")) {
						colock_locion_position.setText(sucessLocation);
						isCheck = true;

					} else {

						colock_locion_position
								.setText(getString(R.string.clock_time_location_success));
						colock_locion_position.setText("" + msg);

						nowLocation = msg;
					}

					clock_submit.setClickable(true);

					if (locale.equals("en")) {
						ImageLoader.getInstance().displayImage(null,
								clock_submit, clockBtnOptionEN);
					} else {
						ImageLoader.getInstance().displayImage(null,
								clock_submit, clockBtnOptionZH);
					}

					clock_time_more.setClickable(false);
					clock_time_more.setVisibility(View.INVISIBLE);
					// Opens a window of about 30 seconds in which a new punch skips the location
					// step. onTick shows the whole seconds left minus one, so a tick at 30500 ms
					// left shows 29. onFinish restores location mode.
					mc = new MyCount(31000, 1000);
					mc.start();

					// Must be cleared before punchCard below. MobileClockTask takes its URL from
					// this flag when constructed, and parseRequestResult reads it again on the
					// response. Clearing it first sends the new task to punchcard and routes its
					// reply to clockSucess.
					isGetLocationMode = false;
					if (sysDialog != null && sysDialog.isShowing()) {
						sysDialog.cancel();
					}

					LogTools.p(TAG, "locationSucess() isGetLocationMode = "
							+ isGetLocationMode);
					if (isWillPunchClock()) {
						punchCard();
						isWifiLocationOncreate = false;
						isFirstLocation = false;
					}
				} else {
					// A rejected Wi-Fi location falls back to GPS once. A rejected GPS location
					// shows the server message and stops.
					if (isWifiState) {
						isWifiState = false;
						getLocation();
					} else {
						setCurrentClockStatus(ClockStatus.CAN_BEGIN);
						try {
							msg = jsonResult.getString("msg");
						} catch (JSONException e) {
							LogTools.e(TAG, e);
						}
						colock_locion_position.setText("" + msg);
					}
				}
			} else {
				setCurrentClockStatus(ClockStatus.CAN_BEGIN);
				clock_submit.setClickable(true);
				colock_locion_position
						.setText(getString(R.string.clock_time_location_fail_again));
				if (sysDialog != null && sysDialog.isShowing()) {

					sysDialog.cancel();
				}
			}

			// Advances the first-location flags once per response. A rejected Wi-Fi check falls
			// back to GPS, so the Wi-Fi flag hands over to the GPS flag and the GPS result still
			// counts as the first. The response after that clears it. This runs after
			// isWillPunchClock, so the current response is judged by the flags as they were when
			// it arrived.
			if (isWifiLocationOncreate) {
				isWifiLocationOncreate = false;
				isGpsLocationOncreate = true;
			} else if (isGpsLocationOncreate) {
				isGpsLocationOncreate = false;
			}

			LogTools.p(TAG, "locationSucess() isWifiLocationOncreate = "
					+ isWifiLocationOncreate + ", isGpsLocationOncreate "
					+ isGpsLocationOncreate);
		}

		private void caculateTime(JSONObject jsonResult) {
			try {
				JSONObject data = new JSONObject(jsonResult.getString("data"));
				site = data.getString("site");
				timeZone = data.getString("timeZone");
				sysDate = data.getString("sysDate");
				server_timeZone = data.getString("server_timeZone");
				if (StringUtils.isEmptyOrNull(timeZone)) {
					timeZone = "GMT+0800";
				}
				if (StringUtils.isEmptyOrNull(server_timeZone)) {
					server_timeZone = "GMT+0800";
				}

				// Converts the server's sysDate from server_timeZone into the user's timeZone.
				// Both default to GMT+0800 when the server sends them empty. The result seeds the
				// on-screen clock through getServiceTime.
				serverTime = ClockCommonUtils.string2Timezone(
						"yyyy-MM-dd HH:mm:ss", sysDate, server_timeZone,
						"yyyy-MM-dd HH:mm:ss", timeZone);
				isTime = true;

				getServiceTime(serverTime);
				// Starts the ticker only once, because startThread clears isThread. Later location
				// results only reseed clock_time.
				if (isThread) {
					startThread();
				}
			} catch (Exception e) {
				LogTools.e(TAG, e);

			}
		}

		/**
		 * Decides whether a successful location check goes straight on to a punch. The first
		 * result after launch (either create flag set) punches only if this employee's auto-clock
		 * preference is true. Any later result (both flags clear) always punches. Example:
		 * auto-clock false with isWifiLocationOncreate true gives false; both flags false gives
		 * true whatever the preference.
		 */
		private boolean isWillPunchClock() {
			boolean willPunch = false;

			boolean isAutoClock = clockSp.getBoolean(employee_number, false);
			boolean isFirstLocation = isWifiLocationOncreate
					|| isGpsLocationOncreate;
			boolean isNotFirstLocation = !isWifiLocationOncreate
					&& !isGpsLocationOncreate;
			LogTools.p(TAG, "isWillPunchClock() isAutoClock = " + isAutoClock
					+ ", isWifiLocationOncreate = " + isWifiLocationOncreate
					+ ", isGpsLocationOncreate = " + isGpsLocationOncreate);
			willPunch = isAutoClock && isFirstLocation;
			willPunch = willPunch ? willPunch : isNotFirstLocation;
			return willPunch;
		}

		private void clockSucess(JSONObject jsonResult) {
			LogTools.p(TAG, "clock spend time(ms): = " + (clockTask_E - clockTask_B));
			IProgressDialog mIProgressDialog = getProgressDialog();
			if (mIProgressDialog != null) {
				if (mIProgressDialog.isShowing()) {
					mIProgressDialog.dismiss();
				}
			}
			if (jsonResult != null && jsonResult.has("status")) {
 			try {
				String status = jsonResult.getString("status");
				LogTools.p(TAG, "MobileClockTask punch the clock status = "
						+ status);

				if (status.equals("1")) {
					if (isWifiState) {					
						if (context != null) {
							StatService.onEvent(
									context,
									"mobile_attentdance_success",
									"打卡成功 phoneIp:" + phoneIp + ", meapip:"
											+ wifiIp, 1, true);
							LogTools.p(TAG, "打卡成功, phoneIp:" + phoneIp + ", meapip:"
									+ wifiIp);
						}
					} else {
						if (context != null) {
							StatService.onEvent(
									context,
									"mobile_attentdance_success",
									"打卡成功 x:" + longitude + ", y:"
											+ latitude, 1, true);

							LogTools.p(TAG, "打卡成功, x:" + longitude + ", y:"
									+ latitude);
						}
					}
					
					
					clock_history_date.setText("" + time);
					clock_history_date.setVisibility(View.VISIBLE);
					new ClockCheckSucessDialog(context,
							R.layout.clock_check_sucess_dialog,
							R.style.ClockDialogTheme, locale);

					// Cleared first, so only the latest punch's time, name and location remain.
					lastAddresPreferences.edit().clear().commit();

					SharedPreferences.Editor editor = lastAddresPreferences.edit();

					editor.putString("time", time);
					editor.putString("name", userLoginName + "     "
							+ employee_number);
					editor.putString("nowLocation", "于  " + nowLocation
							+ "  提交成功");
					sucessLocation = nowLocation;
					editor.commit();

					ring();

				} else {
					String msg = null;
					try {
						msg = jsonResult.getString("msg");
					} catch (JSONException e) {
						LogTools.e(TAG, e);
					}
					String content = "2=" + msg;
					String shTime = lastAddresPreferences.getString("time", null);
					if(shTime != null && !shTime.equals("null")){
						clock_history_date.setText("" + shTime);
					} else {
						clock_history_date.setText(getString(R.string.clock_time_no_note));
					}
					clock_history_date.setVisibility(View.VISIBLE);
					new ClockSucessDialog(context,
							R.layout.clock_submit_sucess_dialog,
							R.style.ClockDialogTheme, content);
				}

				} catch (Exception e) {
					LogTools.e(TAG, e);
				}
				clock_time_more.setClickable(true);
				clock_time_more.setVisibility(View.VISIBLE);
			} else {
				String string = getString(R.string.clock_time_fail);
				new ClockSucessDialog(context,
						R.layout.clock_submit_sucess_dialog,
						R.style.ClockDialogTheme, "2=" + string);
			}

			if (locale.equals("en")) {
				ImageLoader.getInstance().displayImage(null, clock_submit,
						clockBtnOptionEN);
			} else {
				ImageLoader.getInstance().displayImage(null, clock_submit,
						clockBtnOptionZH);
			}
			clock_submit.setClickable(true);
			isCheck = true;
			// While the countdown still runs, punch mode is kept so another punch inside the
			// window posts directly. Otherwise the next tap or shake starts again with a location
			// check.
			if (!isStillCanClockDirectly) {
				isGetLocationMode = true;
			}
			setCurrentClockStatus(ClockStatus.CAN_BEGIN);
		}
	}

	/**
	 * Countdown for the direct-punch window that follows a successful location check.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			isStillCanClockDirectly = false;
			isGetLocationMode = true;
			setCurrentClockStatus(ClockStatus.CAN_BEGIN);
			clock_timing.setVisibility(View.INVISIBLE);
			if (locale.equals("en")) {
				ImageLoader.getInstance().displayImage(null, clock_submit, clockLocationBtnOptionEN);
			} else {
				ImageLoader.getInstance().displayImage(null, clock_submit, clockLocationBtnOptionZH);
			}

			clock_time_more.setClickable(false);
			clock_time_more.setVisibility(View.VISIBLE);
			colock_locion_position.setText(R.string.clock_time_no_location);
			clock_submit.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Set on every tick, so it stays true until onFinish clears it.
			isStillCanClockDirectly = true;
			clock_timing.setVisibility(View.VISIBLE);
			clock_timing.setText(getString(R.string.clock_time_location_time_success) + ((millisUntilFinished / 1000) - 1));
		}
	}

	/**
	 * Resolves wifiIp in the background, then continues with the Wi-Fi check or falls back to GPS.
	 */
	class IpAsyncTask extends AsyncTask<String, String, String> {


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				wifiIp = ClockCommonUtils.getInetAddress(ClockInMainActivity.this);
			} catch (UnknownHostException e) {
				LogTools.e(TAG, e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			LogTools.p(TAG, "IpAsyncTask wifiIp = " + wifiIp);
			// A null wifiIp drops to GPS location instead of sending a Wi-Fi request.
			if (wifiIp != null) {
				checkLocationIsAvailable();
			} else {
				isWifiState = false;
				getLocation();
			}
		}

	}

	private void clockDialog() {
		if (sysDialog != null && sysDialog.isShowing()) {
			sysDialog.cancel();
		}
	}

	/**
	 * Shows the tip overlay until this employee has touched it once.
	 */
	private void checkTipsShow() {
		boolean isTipHasShow = clockSp.getBoolean("IS_TIPS_HAS_SHOW"
				+ employee_number, false);
		if (!isTipHasShow) {
			tipRelativeLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void recordLocation() {
		if (isWifiState) {
			if (context != null) {
				StatService.onEvent(context, "mobile_attentdance_location",
						"WIFI定位成功 phoneIp:" + phoneIp+", meapip" + wifiIp, 1, true);
				LogTools.p(TAG, "WIFI定位成功 phoneIp:" + phoneIp+", meapip" + wifiIp);
			}	
		} else {
			if (context != null) {
				StatService.onEvent(context,"mobile_attentdance_location",
								"GPS定位成功 x:" + longitude + ", y:"+ latitude, 1, true);
				LogTools.p(TAG, "GPS定位成功 x:" + longitude + ", y:"
						+ latitude);
			}
		}
			
	}
}
