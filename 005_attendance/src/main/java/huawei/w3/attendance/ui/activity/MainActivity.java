/*
 * Hosts the punch-card screen as one fragment and routes outside events to it. On creation it
 * makes itself the only activity tracked by the application, records a shortcut launch, marks
 * whether this is the first launch, and adds a fresh PunchCardFragment under its class-name tag. A
 * screen-off receiver is registered in onCreate and unregistered in onDestroy. Smart-key
 * callbacks, sway enable requests and back presses are forwarded to the fragment found under that
 * tag.
 */
package huawei.w3.attendance.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.w3.mobile.core.utility.AttendanceAlarmUtil;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.attendance.AttendanceApp;
import huawei.w3.attendance.R;
import huawei.w3.attendance.common.AttendanceManager;
import huawei.w3.attendance.common.Commons;
import huawei.w3.attendance.ui.fragment.PunchCardFragment;
import huawei.w3.attendance.ui.fragment.RecordFragment;
import huawei.w3.attendance.util.SmartKeyUtil;
import huawei.w3.attendance.util.StopTimeReceiver;

import java.util.HashMap;

public class MainActivity extends FragmentActivity implements RecordFragment.SwayCallBack,
		SmartKeyUtil.SmartKeyCallback {
	
	private FragmentManager fragmentManager;
	//监听屏幕是否灭屏的广播
	private StopTimeReceiver receiver;
	
	private SmartKeyUtil mKeyUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// This runs before super.onCreate: every activity the application tracks is destroyed and
		// this one is registered, but only when the application is an AttendanceApp.
		Application app = this.getApplication();
		if (app instanceof AttendanceApp) {
			((AttendanceApp) app).destoryAllActivity();
			((AttendanceApp) app).addActivityToStack(this);
		}
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView; once content has been
		// added, Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.attendance_activity_main);
		mKeyUtil = new SmartKeyUtil(this);
		
		initStatService();
		
		initView();
		
		registerListener();
		
		LogTools.p("Attendance_Log", "VersionName = "
				+ Commons.getVerisionName(this,
						"huawei.w3.attendance"));
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 智能键事件交给SmartKeyUtil处理
		if (event.getKeyCode() == 308) {
			mKeyUtil.dispatchKeyEvent(event);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onSmartKeySingleClick() {
		// The fragment is found by its class-name tag, the same tag showMainFragment uses. If it
		// is not attached yet, the press is ignored.
		PunchCardFragment punchcardFragment = (PunchCardFragment) getSupportFragmentManager()
				.findFragmentByTag(PunchCardFragment.class.getSimpleName());
		if(punchcardFragment != null){
			punchcardFragment.doSmartKeySingleAction();
		}
	}

	/**
	 * A double click deliberately does nothing.
	 */
	@Override
	public void onSmartKeyDoubleClick() {
		
	}

	@Override
	public void onSmartKeyLongPress() {
		PunchCardFragment punchcardFragment = (PunchCardFragment) getSupportFragmentManager()
				.findFragmentByTag(PunchCardFragment.class.getSimpleName());
		if(punchcardFragment != null){
			punchcardFragment.doSmartKeyLongPressAction();
		}
	}
	
	/**
	 * 注册监听
	 */
	private void registerListener() {

		// The receiver created here is unregistered in onDestroy, so the two calls must stay
		// paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		this.receiver = new StopTimeReceiver();
		this.registerReceiver(this.receiver, filter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The attendance notification is cleared each time this screen comes to the front.
		AttendanceAlarmUtil.removeNotification();
	}

	private void initView() {
		// The key is written on every launch. When it is absent (the first launch) it is stored as
		// true, and on every later launch it is overwritten with false.
		if (!AttendanceManager.getInstance().getAttendanceSp().contains("isFirstOpenApp")) {
			AttendanceManager.getInstance().getAttendanceSp()
					.edit().putBoolean("isFirstOpenApp", true)
					.commit();
		} else {
			AttendanceManager.getInstance().getAttendanceSp()
					.edit().putBoolean("isFirstOpenApp", false)
					.commit();
		}

		// 默认显示首页
		showMainFragment();
	}

	/**
	 * 统计是否从桌面快捷方式进入
	 */
	private void initStatService() {
		try {

			Bundle mBundle = getIntent().getExtras();
			// The extra is cast to HashMap. If it holds some other type, the cast throws and the
			// catch below logs the error.
			if (mBundle != null && mBundle.containsKey("w3_bundle_args")) {
				HashMap mHashMap = (HashMap) mBundle.get("w3_bundle_args");
				if (mHashMap != null) {
					// If "from" is missing, String.valueOf returns "null", which does not equal
					// "shortcut", so no event is recorded.
					String from = String.valueOf(mHashMap.get("from"));
					if("shortcut".equals(from)) {
						StatService.onEvent(getApplicationContext(), "手机打卡015", "手机桌面_点击手机打卡图标", 1, true);
					}
				}
			}
		} catch (Exception e) {
			LogTools.p("Attendance_Log", e);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The punch-card fragment is rebuilt after a configuration change.
		showMainFragment();

	}

	private void showMainFragment() {
		fragmentManager = getSupportFragmentManager();
		// Removing any existing PunchCardFragment and adding a new one in a single transaction
		// keeps exactly one fragment under the tag. This method also assigns fragmentManager,
		// which onDestroy reads.
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		PunchCardFragment punchcardFragment = (PunchCardFragment) fragmentManager
				.findFragmentByTag(PunchCardFragment.class.getSimpleName());
		if (punchcardFragment != null) {
			transaction.remove(punchcardFragment);
		}
		transaction.add(R.id.container, new PunchCardFragment(),
				PunchCardFragment.class.getSimpleName());
		transaction.commit();
	}

	@Override
	protected void onDestroy() {
		Application app = this.getApplication();
		if (app instanceof AttendanceApp) {
			((AttendanceApp) app).removeActivityFromStack(this);
		}

		Fragment punchCardFragment = fragmentManager
				.findFragmentByTag(PunchCardFragment.class.getSimpleName());
		if (punchCardFragment != null) {
			punchCardFragment.onDestroy();
		}
		
		Fragment recordFragment = fragmentManager.findFragmentByTag(RecordFragment.class.getSimpleName());
		if (recordFragment != null) {
			recordFragment.onDestroy();
		}
		
		fragmentManager = null;

		// The receiver is unregistered here because registerListener registered it in onCreate.
		AttendanceManager.getInstance().shutDownTime();
		this.unregisterReceiver(this.receiver);
		super.onDestroy();
	}

	/**
	 * 摇一摇注册和释放
	 * 
	 * @param isEnabled
	 *            true为注册，false为释放
	 */
	@Override
	public void swayEnabled(boolean isEnabled) {
		// Sway (shake) is switched on or off by forwarding to the PunchCardFragment. If no
		// fragment is attached under the tag, nothing happens.
		Fragment tag = getSupportFragmentManager()
				.findFragmentByTag(PunchCardFragment.class.getSimpleName());
		if (tag != null) {
			if (tag instanceof PunchCardFragment) {
				((PunchCardFragment) tag).swayEnabled(isEnabled);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After super has handled the back press, sway is enabled again unless a RecordFragment
		// exists and is visible.
		Fragment recordFragment = getSupportFragmentManager().findFragmentByTag(RecordFragment.class.getSimpleName());
		if (recordFragment == null) {
			swayEnabled(true);
		} else if (!recordFragment.isVisible()) {
			// 如果不为空，则判断是否可见若不可见同样注册摇一摇
			swayEnabled(true);
		}
	}
}
