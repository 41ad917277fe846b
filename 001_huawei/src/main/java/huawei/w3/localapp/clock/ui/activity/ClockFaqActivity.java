/*
 * Displays the license FAQ text fetched from the clock parameter service. On create, it binds the
 * text view and posts a JSON body asking for the "license_FAQ" key in the device locale. The
 * task's reply handler writes the returned text into the view, or a bundled default when the reply
 * is missing or its status is not "1".
 */
package huawei.w3.localapp.clock.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;

import huawei.w3.R;
import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.core.request.HttpErrorHandler;
import huawei.w3.localapp.clock.constant.ClockConstants;
import huawei.w3.localapp.clock.task.ClockAsyncTask;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClockFaqActivity extends BaseFragmentActivity {

	/**
	 * faq的内容view
	 */
	private TextView fAQContentTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock_faq);
		initView();
		initTask();
	}

	private void initView() {
		fAQContentTv = (TextView) findViewById(R.id.faq_content);
	}

	private void initTask() {
		GetParamsAsynTask obtainLicenseTask = new GetParamsAsynTask(this,
				ClockConstants.getParamURLServer(this), null, null, 0);
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("Content-Type", "application/json");
		// The body is sent as a JSON string, so the request declares its content type as JSON.
		obtainLicenseTask.setProperties(properties);
		obtainLicenseTask.execute(getParams_2());
	}

	private String getParams_2() {
		// {"locale":"cn","keys":["license_FAQ"]}
		JSONObject params = new JSONObject();
		String locale;
		// Device language "zh" maps to the server locale "cn", and every other language maps to
		// "en".
		if (Commons.getLanguage(this).equals("zh")) {
			locale = "cn";
		} else {
			locale = "en";
		}
		try {
			params.put("locale", locale);
			JSONArray keysArray = new JSONArray();
			keysArray.put("license_FAQ");
			params.put("keys", keysArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params.toString();
	}

	public class GetParamsAsynTask extends ClockAsyncTask<Object> {

		public GetParamsAsynTask(Context context, String requestUrl,
				HttpErrorHandler httpErrorHandler, Handler handler,
				int requestType) {
			// The error handler passed in is not used; null is always given to the base task.
			super(context, requestUrl, null, handler,
					requestType);
		}

		@Override
		protected Object parseRequestResult(MPHttpResult result, JSONObject jsonResult) {
			if (jsonResult != null
					&& "1".equals(jsonResult.optString("status"))) {
				JSONObject data = jsonResult.optJSONObject("data");
				// When the status is "1" but there is no data object, the view is left unchanged.
				// A missing license_FAQ key sets an empty string, since optString returns "" for
				// absent keys.
				if (data != null) {
					String fcontent = data.optString("license_FAQ");
					fAQContentTv.setText(fcontent);
				}
			} else {
				fAQContentTv.setText(R.string.clock_time_faq_content);
			}
			return null;
		}
	}
}
