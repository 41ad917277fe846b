/*
 * Finds the current user's employee number, then fetches that employee's swipe records and reports
 * an attendance status to a ClockRecordListener as a JSON object. The constructor reports status 3
 * at once when there is no network. Otherwise initView loads preferences, device id and locale and
 * calls requestUserInfo. That method either goes straight to excuteRequestClockInfo or first runs
 * MobileClockInfoTask, whose result parsing stores the employee number and then starts the record
 * request. HttpRquestClockInfo fills the shared list field with swipe times, and ClockTimeResult
 * turns that list into status 0, 1 or 2.
 */
package huawei.w3.localapp.clock.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.utility.NetworkUtils;

import huawei.w3.localapp.clock.task.ClockAsyncTask;
import huawei.w3.localapp.clock.ui.adapter.ClockHistoryListAdapter;
import huawei.w3.localapp.clock.ui.listener.ClockRecordListener;
import huawei.w3.localapp.clock.util.ClockCommonUtils;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 打卡记录获取接口的自动化 <br>
 *
 */
public class ClockHistoryAutomation {
	private ListView clockListView;
	private ClockHistoryListAdapter clockInfoListAdapter;
	private ArrayList<ClockInfoModler> listbefore;
	private SharedPreferences lastAddresPreferences;
	private SharedPreferences userInfoPreferences;
	private String employee_number;
	private String english_name;
	private String pinyin_name;
	private Context context;
	private String userName;
	private String deviceId;
	private String locale;
	private boolean flag;
	private String userId;
	ClockRecordListener listener;
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}

	};

	private  ArrayList<String> list;

	/**
	 * Every outcome leaves through listen; with no network it is called synchronously, before the
	 * constructor returns, with status 3.
	 */
	public ClockHistoryAutomation(Context mcontext, final ClockRecordListener listen) {
		context = mcontext;
		listener = listen;
		if (ClockCommonUtils.isNetworkAvailable(context)) {
		initView();
		} else {
			JSONObject jsonBack = new JSONObject();
			try {
				jsonBack.put("status", 3);
				listen.getClockResult(jsonBack);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private void initView() {

		userInfoPreferences = context.getSharedPreferences("clockinfopre", 0);
		lastAddresPreferences = context.getSharedPreferences("lastAddres", 0);
		userInfoPreferences = context.getSharedPreferences("clockinfopre", 0);
		SharedPreferences pedescri = context.getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
		deviceId = Commons.getUUID(context);
		userId = MPUtils.getCurrentUser(context);
		locale = Commons.getLanguage(context);
		// Maps the app language to the service locale: "zh" becomes "cn" and every other value
		// becomes "en". The result is sent with both requests.
		if (locale.equals("zh")) {
			locale = "cn";
		} else {
			locale = "en";
		}
		// Cached employee number from an earlier lookup, or null; excuteRequestClockInfo sends
		// this field when requestUserInfo takes the cached path.
		employee_number = userInfoPreferences.getString("employee_number",
				null);
		// Login name, empty when unset; it is the search value for the user lookup and the
		// comparison key in requestUserInfo.
		userName = pedescri.getString("current_login_user", "");
		requestUserInfo();

	}

	/**
	 * 获取,说明接口调用成功，但是不保证一定获得正确值，要根据返回值判断 status:0>考勤正常 status:1>迟到
	 * status:2>迟到和早退 status:3>网络状态错误（没有网络） status:4>地址错误
	 */
	private void ClockTimeResult() throws JSONException {
		String time = "05:00:00";
		Date dNow = new Date(); // 当前时间
		Date dBefore = new Date();
		Calendar calendar = Calendar.getInstance(); // 得到日历
		calendar.setTime(dNow);// 把当前时间赋给日历
		calendar.add(Calendar.DAY_OF_MONTH, -1); // 设置为前一天
		dBefore = calendar.getTime(); // 得到前一天的时间
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); // 设置时间格式
		SimpleDateFormat df1 = new SimpleDateFormat("HH");// 获取24小时的时间值
		SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String formatDate = df.format(dBefore);
		String formatDate2 = df.format(dNow);
		Format f = new SimpleDateFormat("yyyy-MM-dd" + " " + "HH:mm:ss");
		Date d1;
		try {
			d1 = (Date) f.parseObject(formatDate + " " + time);
			Date d2 = (Date) f.parseObject(formatDate2 + " " + time);
			Date d3;
			// Picks the cutoff: when the "HH" hour is above 5 it is today 05:00:00, otherwise
			// yesterday 05:00:00. For example, at 09:30 on the 10th the cutoff is the 10th 05:00,
			// and at 05:40 it is the 9th 05:00.
			if (Integer.parseInt(df1.format(dNow)) > 5) {// 判断是否过了5点
				d3 = d2;
			} else {
				d3 = d1;
			}
			ArrayList<Date> list1 = new ArrayList<Date>();
			// Walks list from its first entry and collects swipes later than the cutoff, stopping
			// at the first one at or before it. Each entry must match yyyy-MM-dd HH:mm:ss, or the
			// ParseException below ends the method without calling the listener.
			for (int i = 0; i < this.list.size(); i++) {
				String time1 = this.list.get(i).toString();
				Date swipe = (Date) f.parseObject(time1);
				if (d3.compareTo(swipe) >= 0) {
					break;
				} else {
					list1.add(swipe);
				}
			}
			// One collected swipe gives status 1 with it as latetime, and none gives status 0. Two
			// or more give status 2: for example, collected [10th 18:10, 10th 08:50] yields
			// latetime 18:10 from the first entry and earlytime 08:50 from the last.
			if (list1.size() == 1) {// 只迟到
				String December = df2.format(list1.get(0),
						new StringBuffer(), new FieldPosition(0)).toString();
				JSONObject jsonBack = new JSONObject();
				jsonBack.put("status", 1);
				jsonBack.put("latetime", December);
				listener.getClockResult(jsonBack);
			} else if (list1.size() == 0) {// 正常
				JSONObject jsonBack = new JSONObject();
				jsonBack.put("status", 0);
				listener.getClockResult(jsonBack);
			} else {// 迟到早退

				String dateOne = df2.format(list1.get(0), new StringBuffer(),
						new FieldPosition(0)).toString();
				String dateend = df2.format(list1.get(list1.size() - 1),
						new StringBuffer(), new FieldPosition(0)).toString();
				JSONObject jsonBack = new JSONObject();
				jsonBack.put("status", 2);
				jsonBack.put("earlytime", dateend);
				jsonBack.put("latetime", dateOne);
				listener.getClockResult(jsonBack);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts the user search to the PersonServlet URL and, from its result parsing, chains into
	 * excuteRequestClockInfo once an employee number is chosen.
	 */
	private class MobileClockInfoTask extends ClockAsyncTask<String> {

		public MobileClockInfoTask(Context context,
				IHttpErrorHandler mErrorHandler) {
			super(context, getRequestUserInfo(), mErrorHandler, null,
					0);
			this.setProgressStyle(-10);
		}

		@Override
		protected String parseRequestResult(MPHttpResult result,
				JSONObject jsongObject) {
			String value = null;
			JSONObject jsonBack;
			try {
				// A response without members reports status 4; with members the employee number is
				// refreshed and the record request follows the commit.
				if (jsongObject != null && jsongObject.has("members")) {
					JSONArray myUserArray;

					myUserArray = jsongObject.getJSONArray("members");
					SharedPreferences.Editor myEditor = userInfoPreferences.edit();
					// Only a single match is taken from the response: its employee number, English
					// name and pinyin name are saved together with the login name. Any other count
					// derives the number from userName through ClockCommonUtils.
					if (myUserArray.length() == 1) {
						flag = true;
						for (int i = 0; i < myUserArray.length(); i++) {
							employee_number = myUserArray.getJSONObject(i)
									.getString("employee_number");
							english_name = myUserArray.getJSONObject(i)
									.getString("english_name");
							pinyin_name = myUserArray.getJSONObject(i)
									.getString("pinyin_name");
						}
						// Clears the stored user data in a separate commit that runs before
						// myEditor's puts are committed below.
						userInfoPreferences = context.getSharedPreferences("clockinfopre", 0);
						userInfoPreferences.edit().clear().commit();
						myEditor.putString("employee_number", employee_number);
						myEditor.putString("english_name", english_name);
						myEditor.putString("pinyin_name", pinyin_name);
						myEditor.putString("userName", userName);
					} else {
						employee_number = ClockCommonUtils.getEmployeeNumberByUserName(userName);
						myEditor.putString("employee_number", employee_number);
					}
					myEditor.commit();
					excuteRequestClockInfo();
				} else {
					jsonBack = new JSONObject();
					jsonBack.put("status", 4);
					listener.getClockResult(jsonBack);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return value;
		}
	}

	/**
	 * 获取服务器返回的打卡记录
	 */
	public class HttpRquestClockInfo extends ClockAsyncTask<Object> {

		public HttpRquestClockInfo(Context context, String requestUrl,
				IHttpErrorHandler mErrorHandler, Handler handler,
				int progressStyle) {
			super(context, requestUrl, mErrorHandler, handler, progressStyle);
			this.setProgressStyle(-10);

		}

		@Override
		protected Object parseRequestResult(MPHttpResult result,
				JSONObject jsongObject) {
			JSONArray arry;
			String swipeTime;
			// A missing or status-less response reports status 3, and status "1" parses the
			// records. Any other status reports status 1 with the server msg under the key "mgs".
			if (jsongObject != null && jsongObject.has("status")) {
				try {
					if (jsongObject.getString("status").equals("1")) {
						// data is a string holding JSON whose swipeRecord is itself a JSON array
						// string. Each element's swipeTime is collected into a fresh list,
						// replacing the old one before ClockTimeResult reads it.
						String data = jsongObject.getString("data");
						String swipeRecord = new JSONObject(data)
								.getString("swipeRecord");
						LogTools.p(ClockHistoryAutomation.class.getSimpleName(),
								"swipeRecord=>" + swipeRecord);
						arry = new JSONArray(swipeRecord);
						list = new ArrayList<String>();
						for (int i = 0; i < arry.length(); i++) {
							swipeTime = ((JSONObject) arry.get(i))
									.getString("swipeTime");
							list.add(swipeTime);
						}
						ClockTimeResult();

					} else {
						String msg = jsongObject.getString("msg");
						JSONObject jsonBack = new JSONObject();
						jsonBack.put("status", 1);
						jsonBack.put("mgs", msg);
						listener.getClockResult(jsonBack);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				JSONObject jsonBack = new JSONObject();
				try {
					jsonBack.put("status", 3);
					listener.getClockResult(jsonBack);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			return null;
		}
	}

	/**
	 * 1、获取打卡信息
	 * */
	private void excuteRequestClockInfo() {
		// When this network check fails nothing is sent and the listener is not called.
		if (NetworkUtils.getAlertOfNetWork(context)) {
			HttpRquestClockInfo asyncTaskClockInfo = null;
			IHttpErrorHandler mErrorHandler = null;
			Commons.cancelAsyncTask(asyncTaskClockInfo);
			asyncTaskClockInfo = new HttpRquestClockInfo(context, getRequestUrlClockInfo(), mErrorHandler, null,
					0);
			HashMap<String, String> params = new HashMap<String, String>();
			// Sends the employee_number field as set by initView or MobileClockInfoTask;
			// deviceType is always "1".
			params.put("employeeNumber", employee_number);
			params.put("locale", locale);
			params.put("deviceId", deviceId);
			params.put("deviceType", "1");
			asyncTaskClockInfo.execute(params);
		}
	}
	/**
	 * Record URL built on the proxy base returned by MPUtils.getProxy.
	 */
	public String getRequestUrlClockInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append(MPUtils.getProxy(context));
		sb.append("/m/Service/MEAPRESTServlet?service=mattend&service/getrecord");
		return sb.toString();
	}
	/**
	 * 2、获取员工信息
	 * */
	private void requestUserInfo() {
		// 先根据登陆用户查看用员工表中是否有当前登录用户的信息,如果有则直接获取员工号去请求打卡信息，如果没有就进入信息请求
		String perName = userInfoPreferences.getString("employee_number",
				null);
		// The string "null" counts as absent. The record request goes out directly only when the
		// cached value equals the login name and employee_number is set; every other case runs the
		// user lookup first.
		if (perName != null && !perName.equals("null")) {
			if (perName.equals(userName)) {
				if (employee_number != null) {
					excuteRequestClockInfo();
				}
			} else {
				executRequestUserInfoTask();
			}
		} else {
			executRequestUserInfoTask();
		}
	}
	private void executRequestUserInfoTask() {
		if (NetworkUtils.getAlertOfNetWork(context)) {
			MobileClockInfoTask asyncTaskClockInfo = null;
			Commons.cancelAsyncTask(asyncTaskClockInfo);
			asyncTaskClockInfo = new MobileClockInfoTask(
					context, null);
			HashMap<String, String> params = new HashMap<String, String>();
			// Searches by login name, asking for page 1 with one result per page.
			params.put("method", "ISEARCH");
			params.put("value", userName);
			params.put("lang", locale);
			params.put("page", "1");
			params.put("size", "1");
			asyncTaskClockInfo.execute(params);
		}
	}
	/**
	 * Lookup URL, built by MobileClockInfoTask's constructor while it calls super, so context must
	 * already be set.
	 */
	private String getRequestUserInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append(MPUtils.getProxy(context));
		sb.append("/m/Service/PersonServlet");
		return sb.toString();
	}
}
