/*
 * Shows the license hotline text. On create, it binds the hotline view and hands it to a
 * HotLineAsynTask, which posts a JSON body asking the parameter service for the "license_hotline"
 * key in the device locale.
 */
package huawei.w3.localapp.clock.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.huawei.mjet.utility.Commons;

import huawei.w3.R;
import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.localapp.clock.constant.ClockConstants;
import huawei.w3.localapp.clock.task.HotLineAsynTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClockHotLineActivity extends BaseFragmentActivity{

	private TextView hotline;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock_hot_line);
		initView();
		initData();
	};
	
	private void initView() {
		hotline = (TextView) findViewById(R.id.hotline);
	}
	
	private void initData() {
		HotLineAsynTask hotLineAsynTask = new HotLineAsynTask(this, ClockConstants.getParamURLServer(this), null, null, 0, hotline);
		//{"locale":"cn","keys":["license_hotline"]}
		JSONObject params = new JSONObject();
		String locale;
		// "zh" maps to the server locale "cn", and all other languages map to "en".
		if (Commons.getLanguage(this).equals("zh")) {
			locale = "cn";
		} else {
			locale = "en";
		}
		try {
			params.put("locale", locale);
			JSONArray keysArray = new JSONArray();
			keysArray.put("license_hotline");
			params.put("keys", keysArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		hotLineAsynTask.execute(params.toString());
	}
	
}
