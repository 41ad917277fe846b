/*
 * Shows a screen of clock-related entries plus the user's clock record history, and keeps an
 * auto-clock on/off setting per employee. initView reads the employee number from the
 * "clockinfopre" preferences and, when one is stored, sends the record request; otherwise it shows
 * a dialog that leads to ClockInMainActivity. The request's parse step fills the shared list field
 * and posts message 1 to myHandler, which binds that list to the ListView. The toggle is read in
 * initData and written back in onDestroy, keyed by employee number, so initView must run first to
 * set clockSp and employee_number.
 */
package huawei.w3.localapp.clock.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.R;
import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.core.request.HttpErrorHandler;
import huawei.w3.localapp.clock.task.ClockAsyncTask;
import huawei.w3.localapp.clock.ui.adapter.ClockHistoryListAdapter;
import huawei.w3.localapp.clock.ui.widget.ClockInfoModler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClockOtherInfoActivity extends BaseFragmentActivity {

	private RelativeLayout faq;
	private RelativeLayout hotLine;
	private RelativeLayout autoClock;
	private RelativeLayout mianze;
	private RelativeLayout apphelp;
	private ImageView autoClockBtn;
	private boolean isAutoClock;
	private SharedPreferences clockSp;
	private SharedPreferences userInfoPreferences;
	private String employee_number;
	private String deviceId;
	private String locale;
	private ListView clockListView;
	private ClockHistoryListAdapter clockInfoListAdapter;
	private ArrayList<ClockInfoModler> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock_other_info);
		initView();
		initData();
		registerLister();
	}

	private void initView() {
		this.initNavigation();
		clockListView = (ListView) this.findViewById(R.id.clock_text_msg);
		apphelp = (RelativeLayout) this
				.findViewById(R.id.clock_otherinfo_apphelp);
		mianze = (RelativeLayout) this
				.findViewById(R.id.clock_otherinfo_mianze);
		faq = (RelativeLayout) this.findViewById(R.id.clock_otherinfo_faq);
		hotLine = (RelativeLayout) this
				.findViewById(R.id.clock_otherinfo_hotline);
		autoClock = (RelativeLayout) this
				.findViewById(R.id.clock_otherinfo_auto_clock);
		autoClockBtn = (ImageView) this.findViewById(R.id.auto_clock_btn);
		clockSp = getSharedPreferences("clockSharedPreferences",
				Context.MODE_PRIVATE);
		userInfoPreferences = getSharedPreferences("clockinfopre",
				Context.MODE_PRIVATE);

		// deviceId and locale are sent as request parameters; the language "zh" maps to "cn" and
		// every other language maps to "en".
		deviceId = Commons.getUUID(this);
		locale = Commons.getLanguage(this);
		if (locale.equals("zh")) {
			locale = "cn";
		} else {
			locale = "en";
		}
		// A null here means no employee number was stored, so no request is sent and the dialog is
		// shown instead.
		employee_number = userInfoPreferences.getString("employee_number", null);
		if (employee_number != null) {
			this.excuteRequestClockInfo();
		} else {
			IDialog dialog = new MPDialog(this);
			dialog.setTitleText(getString(R.string.app_store_tips));
			dialog.setBodyText(getString(R.string.clock_time_bind_info_fail));
			// OK cancels the dialog and opens ClockInMainActivity without finishing this screen.
			dialog.setMiddleButton(getString(R.string.alert_dialog_ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							Intent intent = new Intent(
									ClockOtherInfoActivity.this,
									ClockInMainActivity.class);
							startActivity(intent);
						}
					});
			dialog.show();
		}
	}

	private void initData() {
		// The preference key is the employee number, and the value defaults to false when nothing
		// was saved.
		isAutoClock = clockSp.getBoolean(employee_number, false);
		// Image level 1 marks the setting as on and level 0 as off, matching the toggle handler
		// below.
		autoClockBtn.setImageLevel(isAutoClock ? 1 : 0);
	}

	private void registerLister() {
		faq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClockOtherInfoActivity.this,
						ClockFaqActivity.class);
				startActivity(intent);
			}
		});
		hotLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClockOtherInfoActivity.this,
						ClockHotLineActivity.class);
				startActivity(intent);
			}
		});
		autoClock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle only changes the in-memory flag and the image; the flag is persisted
				// in onDestroy.
				if (isAutoClock)
					isAutoClock = false;
				else
					isAutoClock = true;
				autoClockBtn.setImageLevel(isAutoClock ? 1 : 0);
			}
		});

		// This listener acts only on ACTION_UP, but it returns true for every event, so the whole
		// gesture is consumed here.
		mianze.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					Intent intent = new Intent(ClockOtherInfoActivity.this,
							ClockStateActivity.class);
					intent.putExtra("employee_number", employee_number);
					ClockOtherInfoActivity.this.startActivityForResult(intent,
							0);
					break;
				}
				return true;
			}
		});
		apphelp.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					Intent intent = new Intent(ClockOtherInfoActivity.this,
							ClockAppInfoActivity.class);
					intent.putExtra("employee_number", employee_number);
					ClockOtherInfoActivity.this.startActivityForResult(intent,
							0);
					break;
				}
				return true;
			}
		});
	}

	// Message 1: the clock record list has been parsed and can be shown
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				clockListViewAdapter();
				break;
			}
		}
	};

	/**
	 * A new adapter is built from the current list on each call, so the view shows whatever the
	 * latest parse stored.
	 */
	public void clockListViewAdapter() {
		clockInfoListAdapter = new ClockHistoryListAdapter(ClockOtherInfoActivity.this,list);
        clockListView.setAdapter(clockInfoListAdapter);
	}

	private void initNavigation() {
		showLeftBarButton(true);
		showRightBarButton(false);
		getLeftBarButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		setBarTitleText(getString(R.string.clock_time_other_title));
	}

	private void excuteRequestClockInfo() {
		// The request is sent only when NetworkUtils reports an available network.
		if (NetworkUtils.getAlertOfNetWork(this)) {
			HttpRquestClockInfo asyncTask = null;
			HttpErrorHandler errorHandler = null;
			Commons.cancelAsyncTask(asyncTask);
			// Because the handler is null and the request type is 0, results reach this screen
			// only through the parseRequestResult override.
			asyncTask = new HttpRquestClockInfo(this,
					getRequestUrlClockInfo(), errorHandler, null, 0);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("employeeNumber", employee_number);
			params.put("locale", locale);
			params.put("deviceId", deviceId);
			params.put("deviceType", "1");
			asyncTask.execute(params);
		}
	}

	public String getRequestUrlClockInfo() {
		// The URL is the proxy prefix followed by the servlet path that selects the getrecord
		// service.
		String url = MPUtils.getProxy(this)
				+ "/m/Service/MEAPRESTServlet?service=mattend&service/getrecord";
		return url;
	}

	public class HttpRquestClockInfo extends ClockAsyncTask<Object> {

		public HttpRquestClockInfo(Context context, String requestUrl,
				IHttpErrorHandler httpErrorHandler, Handler handler,
				int requestType) {
			super(context, requestUrl, httpErrorHandler, handler, requestType);
		}

		/**
		 * Expects "data" to hold a JSON object whose "swipeRecord" is an array of objects with
		 * "swipeTime" and "swipeAddress". Because getString also returns nested values as text,
		 * both string-encoded and nested JSON parse. For example, a swipeRecord holding two
		 * entries produces a two-element list.
		 */
		@Override
		protected Object parseRequestResult(MPHttpResult arg0,
				JSONObject jsonResult) {
			String swipeRecord = null;
			String data = null;
			JSONObject jdata = null;
			JSONArray arry = null;
			if (jsonResult != null && jsonResult.has("data")) {
				try {
					data = jsonResult.getString("data");
					jdata = new JSONObject(data);
					swipeRecord = jdata.getString("swipeRecord");
					arry = new JSONArray(swipeRecord);
					// The list is replaced before it is filled, and message 1 is sent only after
					// every entry has parsed. A JSONException leaves the list partly built and
					// sends no message, so the ListView keeps its old content.
					list = new ArrayList<ClockInfoModler>();
					for (int i = 0; i < arry.length(); i++) {
						JSONObject object = (JSONObject) arry.get(i);
						String swipeTime = object.getString("swipeTime");
						String swipeAddress = object.getString("swipeAddress");
						ClockInfoModler info = new ClockInfoModler(swipeTime,
								swipeAddress);
						list.add(info);
					}
					myHandler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The return value is always null; the parsed result is passed on only through the
			// list field and the handler.
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stores the toggle under the employee-number key; commit writes it synchronously before
		// the activity is gone.
		SharedPreferences.Editor editor = clockSp.edit();
		editor.putBoolean(employee_number, isAutoClock);
		editor.commit();
	}
}
