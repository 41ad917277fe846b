/*
 * Fetches a status message for one employee and shows it in a TextView. The employee number comes
 * from the "employee_number" intent extra. When that extra is present, the same four parameters as
 * the record request are sent to the getagreement service. When it is absent, a dialog is shown
 * instead. The response is handled in the parse step of the inner task, which updates the text
 * only when the status is "1".
 */
package huawei.w3.localapp.clock.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ClockStateActivity extends BaseFragmentActivity {
	private TextView clock_sucess_time_state;
	private String userId;
	private String userName;
	private String employee_number = null;
	private String deviceId;
	private String locale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock_state);
		this.initview();
	}

	private void initview() {
		initNavigation();
		deviceId = Commons.getUUID(this);
		userId = MPUtils.getCurrentUser(this);
		locale = Commons.getLanguage(this);
		clock_sucess_time_state = (TextView) findViewById(R.id.clock_sucess_time_state);
		// The extra is supplied by ClockOtherInfoActivity's touch handlers; it is null when the
		// screen is started without it.
		employee_number = getIntent().getStringExtra("employee_number");
		// Maps the language to the two locale values the service receives: "cn" for "zh" and "en"
		// for everything else.
		if (locale.equals("zh")) {
			locale = "cn";
		} else {
			locale = "en";
		}
		if (employee_number != null) {
			this.excuteRequestState();
		} else {
			IDialog dialog = new MPDialog(this);
			dialog.setTitleText(getString(R.string.app_store_tips));
			dialog.setBodyText(getString(R.string.clock_time_bind_info_fail));
			// OK cancels the dialog; the screen stays open until the back button finishes it.
			dialog.setMiddleButton(getString(R.string.alert_dialog_ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							Intent intent = new Intent(ClockStateActivity.this,
									ClockOtherInfoActivity.class);
						}
					});
			dialog.show();
		}
	}

	private void excuteRequestState() {
		// The request is sent only when NetworkUtils reports an available network. deviceType is
		// fixed at "1", as in the record request.
		if (NetworkUtils.getAlertOfNetWork(this)) {
			HttpRquestState asyncTask = null;
			HttpErrorHandler errorHandler = null;
			Commons.cancelAsyncTask(asyncTask);
			asyncTask = new HttpRquestState(this, getRequestUrlState(),
					errorHandler, null, 0);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("employeeNumber", employee_number);
			params.put("locale", locale);
			params.put("deviceId", deviceId);
			params.put("deviceType", "1");
			asyncTask.execute(params);
		}
	}

	public String getRequestUrlState() {
		// The URL is the proxy prefix plus the servlet path that selects the getagreement service.
		String url = MPUtils.getProxy(this)
				+ "/m/Service/MEAPRESTServlet?service=mattend&service/getagreement";
		return url;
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
	}

	public class HttpRquestState extends ClockAsyncTask<Object> {
		public HttpRquestState(Context context, String requestUrl,
				IHttpErrorHandler httpErrorHandler, Handler handler,
				int requestType) {
			super(context, requestUrl, httpErrorHandler, handler, requestType);
		}

		/**
		 * The status is compared as text, and getString also returns a numeric status as text. For
		 * example, {"status":"1","msg":"..."} sets the TextView to msg. Any other status leaves
		 * the text unchanged.
		 */
		@Override
		protected Object parseRequestResult(MPHttpResult arg0, JSONObject jsonResult) {
			String state;
			String msg;
			if (jsonResult != null && jsonResult.has("status")) {

				try {
					state = jsonResult.getString("status");
					if (state.equals("1")) {
						msg = jsonResult.getString("msg");
						clock_sucess_time_state.setText(msg);
					} else if (state.equals("0")) {
						msg = jsonResult.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The return value is always null; the only effect of parsing is the TextView update.
			return null;
		}
	}
}
