/*
 * Shows the clock-in device binding agreement and registers this device for the employee named in
 * the launching intent. On create, the layout is bound and the intent extras are read, then a
 * request fetches the agreement text. Only a status "1" reply unlocks the agree checkbox, and
 * ticking that checkbox is what lets the confirm button act. Confirm sends the bind request. Its
 * reply stores a clock status in shared preferences and routes to the clock-in screen, the license
 * application screen, a failure dialog, or back to the main screen. The locale, device id and
 * employee number fields are shared by both requests.
 */
package huawei.w3.localapp.clock.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.R;
import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.core.request.HttpErrorHandler;
import huawei.w3.localapp.clock.constant.ClockConstants;
import huawei.w3.localapp.clock.task.ClockAsyncTask;
import huawei.w3.localapp.clock.ui.dialog.ClockBindDialog;
import huawei.w3.localapp.clock.vo.ClockStatus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ClockBindDeviceActivity extends BaseFragmentActivity {

	private static final String TAG = ClockBindDeviceActivity.class.getSimpleName();
	private String deviceId = null;
	/**
	 * Read in initView. The agreement request rewrites it to "cn" or "en", and the bind request
	 * sends that rewritten value.
	 */
	private String locale = null;
	private String employee_number = null;
	/**
	 * Holds the string "1" or "0" from the intent and chooses the next screen after a successful
	 * bind; any other value is only logged.
	 */
	private String isExistLicense = null;
	/**
	 * Kept so a repeated confirm cancels the previous bind request before starting a new one.
	 */
	private BindDeviceTask bindDeviceTask;
	private SharedPreferences clockSp;
	
	private ImageView clock_bind_agree;
	/**
	 * 确定按钮
	 */
	private Button clock_ok;
	/**
	 * 取消按钮
	 */
	private Button clock_cancle;
	/**
	 * True while the agreement checkbox is ticked; the confirm click does nothing unless it is
	 * set.
	 */
	private boolean flag = false;
	private TextView clock_sucess_time_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock_bind_device);
		// initView must run before action, because it reads the employee_number extra that action
		// checks.
		initParams();
		initView();
		action();
	}

	private void initParams() {
		clockSp = getSharedPreferences("clockSharedPreferences", Context.MODE_PRIVATE);
	}

	private void action() {

		// Without an employee number no request is sent, and the dialog built below has its OK
		// button open the clock-in main screen.
		if(employee_number != null) {
			excuteRequestGetAgreement();
		}else {
			IDialog dialog = new MPDialog(this);
			dialog.setTitleText(getString(R.string.app_store_tips));
			dialog.setBodyText(getString(R.string.clock_time_bind_info_fail));
			dialog.setMiddleButton(getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					Intent intent = new Intent(ClockBindDeviceActivity.this, ClockInMainActivity.class);
					startActivity(intent);
				}
			});
			
		}
		
	}
	
	private void initView() {
		initNavigation();
		clock_ok = (Button) this.findViewById(R.id.clock_sucess_bind_ok);
		clock_cancle = (Button) this.findViewById(R.id.clock_sucess_bind_canncle);
		clock_bind_agree = (ImageView) this.findViewById(R.id.clock_bind_agree);
		clock_sucess_time_tv = (TextView) this.findViewById(R.id.clock_sucess_time_tv);
		// Stays locked until an agreement reply with status "1" unlocks it, so the user cannot
		// agree before the text has loaded.
		clock_bind_agree.setClickable(false);
		deviceId = Commons.getUUID(this);
		locale = Commons.getLanguage(this);

		Intent intent = getIntent();
		employee_number = intent.getStringExtra("employee_number");
		isExistLicense = intent.getStringExtra("isExistLicense");
		clock_bind_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the tick. Unticking disables confirm and gives it the disabled colour,
				// while ticking enables it with a white background.
				if(flag) {
					clock_bind_agree.setBackgroundResource(R.drawable.btn_check_off);
					flag = false;
					clock_ok.setEnabled(false);
					clock_ok.setBackgroundResource(R.color.btn_confirm_disable);
				}else {
					clock_bind_agree.setBackgroundResource(R.drawable.btn_check_on);
					flag = true;
					clock_ok.setEnabled(true);
					clock_ok.setBackgroundColor(Color.WHITE);
				}
			}
		});
		// setOnClickListener makes the view clickable, so lock the checkbox again here.
		clock_bind_agree.setClickable(false);
		clock_ok.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(flag) {
					bindDevice();
				}
			}

			
		});
		clock_cancle.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Cancel leaves the binding flow for the app's main screen, which is addressed by
				// its class name string.
				Intent intent = new Intent();
				intent.setClassName(ClockBindDeviceActivity.this, "huawei.w3.MainActivity");
				finish();
				startActivity(intent);
				
			}
		});
	}

	private void initNavigation() {
		showLeftBarButton(false);
		showRightBarButton(false);
		setBarTitleText(getString(R.string.clock_time_name));
		}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下的如果是BACK
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens the main screen and finishes this one, and the key event is still passed
			// on to the superclass.
			Intent intent = new Intent();
			intent.setClassName(ClockBindDeviceActivity.this, "huawei.w3.MainActivity");
			startActivity(intent);
			finish();
			
		} 
		return super.onKeyDown(keyCode, event);

	}
	private void excuteRequestGetAgreement() {
		// Stops here when the network check reports no connection.
		if (!NetworkUtils.getAlertOfNetWork(this)) {
			return;
		}
		HttpRquestGetAgreement httpRquestGetAgreement = null;
		Commons.cancelAsyncTask(httpRquestGetAgreement);
		httpRquestGetAgreement = new HttpRquestGetAgreement(ClockBindDeviceActivity.this,
				getRequestUrlgetAgreement(), null, null, 0);
		HashMap<String, String> params = new HashMap<String, String>();
		// Maps the device language to the server's locale codes: "zh" becomes "cn", and anything
		// else becomes "en". Because the field itself is overwritten, the later bind request
		// reuses the mapped value.
		if(locale.equals("zh")) {
			locale = "cn";
		}else {
			locale = "en";
		}
		if(employee_number != null) {
			employee_number = employee_number.trim();
			params.put("employeeNumber", employee_number);
		}
		params.put("locale", locale);
		params.put("deviceId", deviceId);
		params.put("deviceType", "1");
		httpRquestGetAgreement.execute(params);
	}
	public class HttpRquestGetAgreement extends ClockAsyncTask<Object> {

		public HttpRquestGetAgreement(Context context, String requestUrl,
				IHttpErrorHandler httpErrorHandler, Handler handler,
				int requestType) {
			super(context, requestUrl, httpErrorHandler, handler, requestType);
			
		}
		
		@Override
		protected Object parseRequestResult(MPHttpResult result, JSONObject jsonResult) {
			// Status "1" shows the agreement message and unlocks the checkbox. Status "0" shows a
			// failure toast and posts message 1 to myHandler with a 3000 ms delay, which returns
			// to the main screen. A missing key or any other status changes nothing.
			if(jsonResult != null) {
				if(jsonResult.has("status")) {

					try {
						String status = jsonResult.getString("status");
						if (status.equals("1")) {
							String msg = jsonResult.getString("msg");
							clock_sucess_time_tv.setText("  "+msg);
							clock_bind_agree.setClickable(true);
						} else if (status.equals("0")) {
							jsonResult.getString("msg");
							Toast.makeText(ClockBindDeviceActivity.this, ClockBindDeviceActivity.this.getString(R.string.clock_time_query_userinfo_fail), 3000).show();
							myHandler.sendEmptyMessageDelayed(1, 3000);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
		
		
		
	}
	
	
	
	
	public String getRequestUrlgetAgreement() {
		return MPUtils.getProxy(this) + "/m/Service/MEAPRESTServlet?service=mattend&service/getagreement";
	}

	/**
	 * 绑定
	 */
	private void bindDevice() {
		if (!NetworkUtils.getAlertOfNetWork(this)) {
			LogTools.p(TAG, "bindDevice() network is useless");
			return;
		}
		// Cancels any bind request still in flight so that only one runs.
		Commons.cancelAsyncTask(bindDeviceTask);
		bindDeviceTask = new BindDeviceTask(this,
				ClockConstants.getRequestUrlRegisterDevice(this), null, null, 0);
		bindDeviceTask.showDefaultProgress(12);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("employeeNumber", employee_number);
		params.put("locale", locale);
		params.put("deviceId", deviceId);
		params.put("deviceType", "1");
		bindDeviceTask.execute(params);
	}
	public class BindDeviceTask extends ClockAsyncTask<Object> {

		public BindDeviceTask(Context context, String requestUrl,
				HttpErrorHandler httpErrorHandler, Handler handler,
				int requestType) {
			super(context, requestUrl, ClockBindDeviceActivity.this.getHttpErrorHandler(), handler, requestType);
		}

		@Override
		protected Object parseRequestResult(MPHttpResult result,
				JSONObject jsonResult) {
			LogTools.p(TAG, "BindDeviceTask jsonResult = " + jsonResult);
			String status = null,msg = null;
			// The CAN_BEGIN clock status is committed on every reply, before the status field is
			// examined.
			clockSp.edit().putString("clockStatus", ClockStatus.CAN_BEGIN.toString()).commit();
			if(jsonResult.has("status")) {
				try {
					status = jsonResult.getString("status");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if(status.equals("1")) {
					Toast.makeText(ClockBindDeviceActivity.this, ClockBindDeviceActivity.this.getString(R.string.clock_time_bind_success_remind), Toast.LENGTH_SHORT).show();
					// An isExistLicense of "1" opens the clock-in screen and "0" opens the license
					// application screen. Both pass the employee number on and finish this screen.
					if(isExistLicense.equals("1")) {
						Intent intent = new Intent(ClockBindDeviceActivity.this, ClockInMainActivity.class);
						intent.putExtra("employee_number", employee_number);
						startActivity(intent);
						finish();
					}else if(isExistLicense.equals("0")) {
						Intent intent = new Intent(ClockBindDeviceActivity.this, ClockApplyLicenseActivity.class);
						intent.putExtra("employee_number", employee_number);
						startActivity(intent);
						finish();
					}else {
						LogTools.p(TAG, "license获取状态无效,isExistLicense :" + isExistLicense);
					}
				}else if(status.equals("0")) {
					// A status "0" reply shows the server's msg in a bind failure dialog, and
					// cancelling that dialog returns to the main screen.
					try {
						msg = jsonResult.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					final ClockBindDialog bindDialog = new ClockBindDialog(ClockBindDeviceActivity.this, R.layout.clock_bind_fail_dialog, R.style.ClockDialogTheme,msg); 
					bindDialog.show();
					bindDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						public void onCancel(DialogInterface dialog) {
							Intent intent = new Intent();
							intent.setClassName(ClockBindDeviceActivity.this, "huawei.w3.MainActivity");
							startActivity(intent);
							finish();
							bindDialog.dismiss();
						}
					});
				}
				
			}
			return null;
		}
	}
	
	/**
	 * Handles message 1, which is posted after a failed agreement query, by opening the main
	 * screen and finishing this one; other messages are ignored.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent intent = new Intent();
				intent.setClassName(ClockBindDeviceActivity.this, "huawei.w3.MainActivity");
				ClockBindDeviceActivity.this.startActivity(intent);
				ClockBindDeviceActivity.this.finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
