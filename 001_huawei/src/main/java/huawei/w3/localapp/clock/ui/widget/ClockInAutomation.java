/*
 * Runs one automatic clock-in attempt from construction to result, and reports outcomes to the
 * ClockStickListener as a JSONObject with a numeric status. The constructor first rejects a device
 * with no network, an emulator, mock locations or root, then loads cached user data and, when the
 * logged-in user has changed, refreshes the employee number before going on. Device validation
 * runs after an IP ping, and a bound device then chooses Wi-Fi or location mode; both paths end in
 * requestMobileClock. Two server calls share MobileClockTask, with the flag field choosing between
 * the position check and the punch submission. Fields such as site, time, address, phoneIp, wifiIp
 * and the coordinates carry data from one step to the next.
 */
package huawei.w3.localapp.clock.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.utility.StringUtils;
import com.huawei.mjet.widget.dialog.IDialog;

import huawei.w3.R;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.localapp.clock.constant.ClockConstants;
import huawei.w3.localapp.clock.task.ClockAsyncTask;
import huawei.w3.localapp.clock.task.PingIpTask;
import huawei.w3.localapp.clock.ui.dialog.ClockTipsDialog;
import huawei.w3.localapp.clock.ui.listener.ClockStickListener;
import huawei.w3.localapp.clock.util.ClockCommonUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener that receives location fixes and as the Runnable posted to handler as the
 * location timeout; both roles report through listener.
 */
public class ClockInAutomation implements AMapLocationListener, Runnable{

	private static final String TAG = ClockInAutomation.class.getSimpleName();
	private Context context;
	/**
	 * Filled by initParams, with clockUserName and employee_number read from the clockinfopre
	 * preferences; time and address are set from the position response before the punch request.
	 */
	private String loginUserName, time, address, deviceId, locale, clockUserName, employee_number;
	/**
	 * phoneIp is the device's Wi-Fi address formatted by intToIp; wifiIp is resolved in the
	 * background by IpAsyncTask. Both are sent only in Wi-Fi mode.
	 */
	private String wifiIp, phoneIp;
	/**
	 * True while the position check is pending; set false just before the punch request so that
	 * getClockRequestUrl and the response parser switch to the submission step.
	 */
	private boolean flag = true;
	private SharedPreferences userInfoPreferences;
	/**
	 * Static, so the chosen mode is shared by every instance; true selects the Wi-Fi parameters
	 * and false the coordinate parameters in both requests.
	 */
	private static boolean isWifiState;
	private LocationManagerProxy aMapLocManager = null;
	private AMapLocation aMapLocation;// 用于判断定位超时
	private Handler handler = new Handler();
	private ClockStickListener listener;
	private IDialog dialog;
	private SharedPreferences lastAddresPreferences;
	/**
	 * Read from the position response and sent back unchanged in the punch request.
	 */
	private String site;
	private String sysDate;
	private String server_timeZone;
	private String timeZone;
	/**
	 * Set only by onLocationChanged; sent as x (longitude) and y (latitude) in location mode.
	 */
	private double longitude, latitude;
	private String date_year_show;
	private ClockGetUserInfoTask clockGetUserInfoTask;
	private MobileClockTask clockTask;

	/**
	 * Runs the environment checks in order and stops at the first that fails, sending only its
	 * status (1, 11, 12 or 13) to the listener; no later step runs in that case.
	 */
	public ClockInAutomation(Context context, ClockStickListener pListener) {
		this.context = context;
		listener = pListener;

		// 判断当前app是否在模拟器上面执行，如果是则不能打卡.
		if (!ClockCommonUtils.isNetworkAvailable(context)) {
			JSONObject jsonBack = new JSONObject();
			try {
				jsonBack.put("status", 1);
				pListener.getClockTimeMsg(jsonBack);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (isEmulator()) {
			JSONObject jsonBack = new JSONObject();
			try {
				jsonBack.put("status", 11);
				pListener.getClockTimeMsg(jsonBack);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (isLocationSimulation()) {
			JSONObject jsonBack = new JSONObject();
			try {
				jsonBack.put("status", 12);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The callback sits outside the try, so the listener still receives the object even if
			// put throws.
			pListener.getClockTimeMsg(jsonBack);
		} else if (isRooted()) {// 检测Root
			JSONObject jsonBack = new JSONObject();
			try {
				jsonBack.put("status", 13);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			pListener.getClockTimeMsg(jsonBack);
		} else {
			// Must run before the user comparison below, since it loads loginUserName and
			// clockUserName.
			initParams();

			// 判断登陆用户和上次登陆用户是否是同一个用户，如果不是则重新获取用户信息
			if ((null == loginUserName) || ("null".equals(loginUserName)) || (loginUserName.trim().equals(""))
			    || (loginUserName.equals(clockUserName))) {
				// 验证设备supplier和当前设备是否一致
				validateDevicesHasRegist();
			} else {
				// 重新获取用户信息
				Commons.cancelAsyncTask(clockGetUserInfoTask);
				// The task's parse step rewrites the cached user info and then calls
				// validateDevicesHasRegist itself, so both branches reach device validation.
				clockGetUserInfoTask = new ClockGetUserInfoTask(context, null, loginUserName);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("method", "ISEARCH");
				params.put("value", loginUserName.trim());
				params.put("lang", locale);
				params.put("page", "1"); // 请求第一页数据
				params.put("size", "1"); // 请求1条数据
				LogTools.p(TAG,"请求用户信息参数-------" + params);
				clockGetUserInfoTask.setProgressStyle(12);
				clockGetUserInfoTask.execute(params);
			}
		}
	}
	
	public boolean isEmulator() {
		return Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk") || Build.MODEL.contains("Android SDK");
	}
	
    public boolean isLocationSimulation() {
        // Reads the secure setting mock_location, with 0 as the default when it is absent; any
        // non-zero value counts as mock locations being enabled.
        int check = Settings.Secure.getInt(context.getContentResolver(), "mock_location", 0);
        return check != 0;
    }
	
	/**
	 * Tries to start su and send it a command followed by exit; any exit code other than 255
	 * counts as rooted. If su cannot be started, the IOException leaves the result false, and an
	 * interrupted wait also returns false.
	 */
	public static boolean isRooted() {
		boolean root = false;
		try {
			Process process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			os.writeBytes("echo \"Do I have root?\" &gt;/system/sd/temporary.txt\n");
			os.writeBytes("exit\n");
			os.flush();
			try {
				int exitValue = process.waitFor();
				if (exitValue != 255) {
					root = true;
				} else {
					root = false;
				}
			} catch (InterruptedException e) {
			}
		} catch (IOException e) {
		}
		return root;
	}

	/**
	 * 初始化App相关数据。.
	 */
	private void initParams() {
		// lastAddres holds the time of the last successful punch, which MobileClockTask writes.
		lastAddresPreferences = context.getSharedPreferences("lastAddres", Context.MODE_PRIVATE);
		// current_login_user falls back to an empty string, which the constructor treats as no
		// user, so the user lookup is skipped.
		SharedPreferences preferences = context.getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
		loginUserName = preferences.getString("current_login_user", "");
		userInfoPreferences = context.getSharedPreferences("clockinfopre", Context.MODE_PRIVATE);
		employee_number = userInfoPreferences.getString("employee_number", null);
		clockUserName = userInfoPreferences.getString("userName", null);
		deviceId = Commons.getUUID(context);
		locale = Commons.getLanguage(context);
		// Only an exact zh maps to cn and any other language code becomes en, so locale is always
		// cn or en.
		if (locale.equals("zh")) {
			locale = "cn";
		} else {
			locale = "en";
		}
	}

	/**
	 * 注册设备，验证设备supplier和当前设备是否一致.
	 */
	private void validateDevicesHasRegist() {
		// 如果PINGIP测试不通，则不让打卡
		PingIpTask pingIpTask = new PingIpTask(context, new PingIpTask.PingIpCompleteListener() {

			@Override
			public void onPingIpSuccess() {
				excuteRequestValidateUser();

			}

			@Override
			public void onPingIpFailed() {
				// 给出提示
				showPingIpFailedDialog(R.string.clock_ping_ip_error);
			}
		}, listener);
		pingIpTask.execute();

	}

	/**
	 * 验证设备是否一致,显示ipping验证失败Dialog.
	 */
	private void showPingIpFailedDialog(int msgContent) {
		// The dialog is created once and reused: a visible one is dismissed and given the new text
		// before it is shown again.
		if (dialog == null) {
			dialog = ClockCommonUtils.getNoRepeatDialog(context, msgContent, null);
		} else {
			if (dialog.isShowing())
				dialog.dismiss();
			dialog.setBodyText(context.getString(msgContent));
		}
		dialog.show();
	}

	private String getRequestUrlValidateUser() {
		// Built from the HTTPS proxy base returned by ClockCommonUtils plus the validateuser
		// service path.
		String url = ClockCommonUtils.getHttpsProxy(context)
				+ "/m/Service/MEAPRESTServlet?service=mattend&service/validateuser";
		return url;
	}

	/**
	 * 执行请求validateuser.
	 */
	private void excuteRequestValidateUser() {
		// When getAlertOfNetWork returns false the flow stops here with no listener callback.
		if (!NetworkUtils.getAlertOfNetWork(context))
			return;
		HttpRquestPost httpRquestPost = null;
		Commons.cancelAsyncTask(httpRquestPost);
		// The response is handled in HttpRquestPost.parseRequestResult, which continues the flow.
		HttpRquestPost HttpRquestPost = new HttpRquestPost(context, getRequestUrlValidateUser(),
				null, null, 0);
		HashMap<String, String> params = new HashMap<String, String>();
		// With no cached employee number the request is still sent, just without that key.
		if (employee_number != null)
			params.put("employeeNumber", employee_number.trim());

		params.put("locale", locale);
		params.put("deviceId", deviceId);
		params.put("deviceType", "1");
		HttpRquestPost.execute(params);
		LogTools.p(TAG, "Bind device's params: " + params.toString());
	}

	/**
	 * Parses the validateuser response: status is the bind state, and data.isExistLicense, when
	 * present, selects the license-aware branch.
	 */
	private class HttpRquestPost<E> extends ClockAsyncTask<String> {
		public HttpRquestPost(Context context, String requestUrl, IHttpErrorHandler httpErrorHandler, Handler handler,
				int requestType) {
			super(context, requestUrl, httpErrorHandler, handler, 0);
			setProgressStyle(-10);
		}

		@Override
		protected String parseRequestResult(MPHttpResult httpResult, JSONObject result) {
			LogTools.p(TAG, "HttpRquestPost Result :" + result);
			try {
				// A response lacking status or data reports status 10. msg is read
				// unconditionally, so if it is missing the JSONException is only printed and no
				// callback fires.
				if (result != null && result.has("status") && result.has("data")) {
					String isBindDevice = result.getString("status");
					JSONObject dataObject = result.getJSONObject("data");
					String msg = result.getString("msg");
					if (dataObject.has("isExistLicense")) {
						String isExistLicense = dataObject.getString("isExistLicense");
						bindDeviceWithLicense(isBindDevice, isExistLicense, msg);

					} else {
						bindDeviceWithOutLicense(isBindDevice, msg);
					}

				} else {
					JSONObject jsonBack = new JSONObject();
					jsonBack.put("status", 10);
					listener.getClockTimeMsg(jsonBack);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * 绑定设备.
	 * @throws JSONException 
	 */
	private void bindDeviceWithLicense(String isBindDevice, String isExistLicense, String msg) throws JSONException {
		// Only status 1 together with license 1 continues to the choice of clock-in mode. License
		// 0 reports 5.1 with the server message, unbound (0) reports 5, and any other value is
		// only logged, with no callback.
		if (isBindDevice.equals("1")) {
			if (isExistLicense.equals("1")) {
				isWifiLocation();//判断移动设备网络状态
			} else if (isExistLicense.equals("0")) {
				// 不存在权限
				JSONObject jsonBack = new JSONObject();
				jsonBack.put("status", 5.1);
				jsonBack.put("msg", msg);
				listener.getClockTimeMsg(jsonBack);
			} else {
				LogTools.p(TAG, "license's state isExistLicense :" + isExistLicense);
			}
		} else if (isBindDevice.equals("0")) {
		    JSONObject jsonBack = new JSONObject();
            jsonBack.put("status", 5);
            jsonBack.put("msg", msg);
			listener.getClockTimeMsg(jsonBack);
		} else {
			LogTools.p(TAG, "regisit Devices' state isBindDevice :" + isBindDevice);
		}

	}

	/**
	 * 绑定设备（返回数据中无license信息）.
	 * @throws JSONException
	 */
	private void bindDeviceWithOutLicense(String isBindDevice, String msg) throws JSONException {
		// Same as the license branch minus the license check: bound (1) proceeds, 0 reports status
		// 5 with msg, and other values are only logged.
		if (isBindDevice.equals("1")) {
			isWifiLocation();//判断移动设备网络状态
		} else if (isBindDevice.equals("0")) {
			JSONObject jsonBack = new JSONObject();
            jsonBack.put("status", 5);
            jsonBack.put("msg", msg);
			listener.getClockTimeMsg(jsonBack);
		} else {
			LogTools.p(TAG, "Regisit Devices unavailiable,isBindDevice :" + isBindDevice);
		}
	}
	
	/**
	 * 通过移动设备网络状态判断是WiFi还是GPS打卡.
	 */
	public boolean isWifi(){
		// Wi-Fi counts only when it is enabled and holds a non-zero IP; a null connection info is
		// treated as IP 0.
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
		return mWifiManager.isWifiEnabled() && ipAddress != 0;
	}
	
	/**
     * 根据网络状态选择WiFi打卡或定位打卡.
     */
    private void isWifiLocation() {
        LogTools.p(TAG, "Is wifi :" + isWifi());
        if (isWifi()) {
            // The mode is recorded before starting, because the request builders read isWifiState
            // later.
            isWifiState = true;
            getWifiIp();
        } else {
            isWifiState = false;
            getLocation();
        }
    }

    /**
     * 得到请求URL.
     */
    private String getClockRequestUrl() {
        // Read when a MobileClockTask is constructed, so flag must be set before the task is
        // created: true gives getposition, false gives punchcard.
        return flag ? ClockCommonUtils.getHttpsProxy(context)
                + "/m/Service/MEAPRESTServlet?service=mattend&service/getposition"
                : ClockCommonUtils.getHttpsProxy(context)
                + "/m/Service/MEAPRESTServlet?service=mattend&service/punchcard";
    }

    /**
     * 获取本机IP,再异步获取wifiIp.
     */
    public void getWifiIp() {
        // 获取手机的wifiIp判断是那个位置范围
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // getIpAddress returns the address as an int, and intToIp turns it into dotted form for
        // the ip parameter.
        phoneIp = intToIp(info.getIpAddress());
        // The lookup runs off the main thread, and onPostExecute picks Wi-Fi or location mode from
        // its result.
        IpAsyncTask ipTask = new IpAsyncTask();
        ipTask.execute();
    }

    /**
     * 是否在范围内打卡状态.
     */
    private void requestMobileClock() {
        if (!NetworkUtils.getAlertOfNetWork(context))
            return;

        // Cancels any earlier clock task so that two position checks do not overlap.
        Commons.cancelAsyncTask(clockTask);
        clockTask = new MobileClockTask(context);
        HashMap<String, String> params = new HashMap<String, String>();
        // Read again from preferences because ClockGetUserInfoTask may have stored a new value
        // after initParams ran.
        employee_number = userInfoPreferences.getString("employee_number", null);

        // Wi-Fi mode sends both addresses (ip and meapip); location mode sends the coordinates
        // instead.
        if (isWifiState) {
            LogTools.p(TAG, "WIFI state");
            // 将请求打卡的信息作为参数传入
            if (employee_number != null)
                params.put("employeeNumber", employee_number.trim());
            params.put("ip", phoneIp);
            params.put("meapip", wifiIp);
            params.put("locale", locale);
            params.put("deviceId", deviceId);
            params.put("deviceType", "1");
        } else {
            LogTools.p(TAG, "3G state");
            // 将定位的位置地址作为参数传入
            if (employee_number != null)
                params.put("employeeNumber", employee_number.trim());
            params.put("deviceId", deviceId);
            params.put("x", longitude + "");
            params.put("y", latitude + "");
            params.put("locale", locale);
            params.put("deviceType", "1");

        }
        LogTools.p(TAG, "validate location params :" + params);
        clockTask.execute(params);
    }

    /**
     * Sends the punch itself. It is reached only from a successful position check after flag is
     * false, and it reuses the time, address and site captured from that response.
     */
    private void requestMobileClockIsSuccess() {
        if (!NetworkUtils.getAlertOfNetWork(context))
            return;
        clockTask = new MobileClockTask(context);
        HashMap<String, String> params = new HashMap<String, String>();
        if (isWifiState) {

            if (employee_number != null)
                params.put("employeeNumber", employee_number.trim());
            params.put("locale", locale);
            params.put("ip", phoneIp);
            params.put("meapip", wifiIp);
            params.put("time", this.time);
            params.put("location", this.address);
            params.put("deviceId", deviceId);
            params.put("deviceType", "1");
            params.put("site", site);
        } else {
            // 将定位的位置地址作为参数传入
            if (employee_number != null)
                params.put("employeeNumber", employee_number.trim());
            params.put("locale", locale);
            params.put("x", longitude + "");
            params.put("y", latitude + "");
            params.put("time", this.time);
            params.put("location", this.address);
            params.put("deviceId", deviceId);
            params.put("deviceType", "1");
            params.put("site", site);
        }
        LogTools.p(TAG, "Submit Clock params :" + params);
        clockTask.execute(params);
    }

    /**
     * One class serves both steps; parseRequestResult branches on flag, which was fixed when the
     * task's URL was chosen.
     */
    private class MobileClockTask extends ClockAsyncTask<String> {

        public MobileClockTask(Context context) {
            super(context, getClockRequestUrl(), null, null, 0);
            LogTools.p(TAG, "request URL:" + getClockRequestUrl());
            setProgressStyle(-10);
        }

        @Override
        protected String parseRequestResult(MPHttpResult httpResult, JSONObject result) {
            LogTools.p(TAG, "Return Result :" + result + "    " + flag);
            String msg;
            if (flag) {
                String status = null;
                boolean dataValid = false;
                if (result != null && result.has("status")) {
                    try {
                        // Reads site, both time zones and the server date from data. Empty zones
                        // fall back to GMT+0800, and sysDate is converted from the server zone to
                        // the user zone before getServiceTime fills time.
                        status = result.getString("status");
                        JSONObject obj = new JSONObject(result.getString("data"));
                        site = obj.getString("site");
                        timeZone = obj.getString("timeZone");
                        sysDate = obj.getString("sysDate");
                        server_timeZone = obj.getString("server_timeZone");
                        if (StringUtils.isEmptyOrNull(timeZone)) {
                            timeZone = "GMT+0800";
                        }
                        if (StringUtils.isEmptyOrNull(server_timeZone)) {
                            server_timeZone = "GMT+0800";
                        }
                        String timezone = ClockCommonUtils.string2Timezone("yyyy-MM-dd HH:mm:ss", sysDate,
                                server_timeZone, "yyyy-MM-dd HH:mm:ss", timeZone);
                        try {
                            getServiceTime(timezone);
                            dataValid = true;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // A response with status 1 but unusable data, from either a JSON or a date
                    // parse failure, reports status 6 with no message instead of punching.
                    if (!dataValid && "1".equals(status)) {
                        JSONObject jsonBack = new JSONObject();
                        try {
                            jsonBack.put("status", 6);
                            listener.getClockTimeMsg(jsonBack);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (status.equals("1")) {// 可以打卡
                        try {
                            msg = result.getString("msg");
                            address = msg;// 将具体的打卡地址信息记录下来
                            flag = false;
                            // 提交打卡请求
                            requestMobileClockIsSuccess();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {// 不可以打卡 判断是wifi位置还是位置信息
                        // A Wi-Fi rejection retries once using location, and a location rejection
                        // reports status 6 with the server message. After the retry isWifiState is
                        // false, so a second rejection ends here.
                        if (isWifiState) {
                            isWifiState = false; // 改成非wifi状态 改用定位
                            getLocation();
                        } else {
                            try {
                                msg = result.getString("msg");// 得到错误提示信息
                                JSONObject jsonBack = new JSONObject();
                                jsonBack.put("status", 6);
                                jsonBack.put("msg", msg);
                                listener.getClockTimeMsg(jsonBack);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // No response, or a response with no status key, reports status 6 without a
                    // message.
                    JSONObject jsonBack = new JSONObject();
                    try {
                        jsonBack.put("status", 6);
                        listener.getClockTimeMsg(jsonBack);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {// 发送打卡请求 校验实际是否打卡成功

                LogTools.p(TAG, "Clock request Result :" + result);
                // 得到打卡结果
                if (result != null && result.has("status")) {
                    try {
                        // Success reports status 9 with time and address, then replaces the
                        // lastAddres preferences with just the punch time; any other status
                        // reports 7 with the server message.
                        if (result.getString("status").equals("1")) {
                            JSONObject jsonBack = new JSONObject();
                            jsonBack.put("status", 9);
                            jsonBack.put("time", time);
                            jsonBack.put("address", address);
                            listener.getClockTimeMsg(jsonBack);
                            lastAddresPreferences.edit().clear().commit();
                            SharedPreferences.Editor editor = lastAddresPreferences.edit();
                            editor.putString("time", time).commit();
                        } else {
                            try {
                                msg = result.getString("msg");
                                JSONObject jsonBack = new JSONObject();
                                jsonBack.put("status", 7);
                                jsonBack.put("msg", msg);
                                listener.getClockTimeMsg(jsonBack);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A missing response or status on the punch step reports status 10.
                    JSONObject jsonBack = new JSONObject();
                    try {
                        jsonBack.put("status", 10);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.getClockTimeMsg(jsonBack);
                }
            }
            return null;
        }

    }

	/**
	 * Parses the converted string twice: the full pattern gives the time part, and the date-only
	 * pattern reads the leading yyyy-MM-dd and ignores the rest. time becomes that date, a space,
	 * then ClockCommonUtils.getCurrentTime of the full value. A string that does not start with
	 * the pattern throws ParseException.
	 */
	public void getServiceTime(String timeString) throws ParseException {
		// 得到service的时间
		DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		Date date_time = dateformat.parse(timeString);
		Date date_year = fmt.parse(timeString);
		date_year_show = fmt.format(date_year) + "";
		time = date_year_show + " " + ClockCommonUtils.getCurrentTime(date_time);
	}

	/**
	 * 异步获取wifiIp,获取到则校验打卡范围,否则改用定位.
	 */
	class IpAsyncTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// An UnknownHostException leaves wifiIp as it was, null on a first attempt, which
				// sends the flow to location mode.
				wifiIp = ClockCommonUtils.getInetAddress(context);
				LogTools.p(TAG, "wifiIp---------" + wifiIp);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {// 发送打卡请求
			// Forcing flag true makes the next task a position check; a null address switches to
			// location mode.
			if (wifiIp != null) {
				flag = true;
				isWifiState = true;
				requestMobileClock();
			} else {
				isWifiState = false;
				getLocation();
			}
		}
	}

	/**
	 * Takes the low byte first: 0x04030201 becomes 1.2.3.4.
	 */
	private String intToIp(int ip) {
		return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	public void refreshListViewData(String requestResult) {
	}

	/**
	 * The plain Location callbacks are required by the listener interface and left empty; fixes
	 * arrive through the AMapLocation overload of onLocationChanged.
	 */
	@Override
	public void onLocationChanged(Location location) {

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
	public void run() {
		// Posted by location with an 8 second delay, it acts only if no fix has arrived by then,
		// stopping updates and reporting status 8. A fix that arrives earlier sets aMapLocation,
		// so this run does nothing.
		if (aMapLocation == null) {
			stopLocation();// 停止定位
			LogTools.p(TAG, "Location time out.");
			// 提示定位超时
			JSONObject jsonBack = new JSONObject();
			try {
				jsonBack.put("status", 8);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listener.getClockTimeMsg(jsonBack);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// The first non-null fix stores the coordinates, stops updates so no further callbacks
		// arrive, and starts the clock request; a null fix reports status 8.
		if (amapLocation != null) {
			aMapLocation = amapLocation;
			latitude = amapLocation.getLatitude();// 获取纬度
			longitude = amapLocation.getLongitude();// 获取经度
			stopLocation();
			LogTools.p(TAG, "Locatoin Success.");
			requestMobileClock();
		} else {
			LogTools.p(TAG, "Location fail.");
			JSONObject jsonBack = new JSONObject();
			try {
				jsonBack.put("status", 8);
				listener.getClockTimeMsg(jsonBack);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Nulling the proxy turns repeated calls into no-ops, for example when both a fix and the
	 * timeout arrive.
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}

	/**
	 * 获得当前定位地址，以及经纬度.
	 */
	public void getLocation() {
		// 判断GPS模块和MobileNet是否开启
		boolean isGpsOpen = ClockCommonUtils.isGPSOPen(context);
		boolean isMobleNetWorkOpen = ClockCommonUtils.isMobileNetLocationOPen(context);
		LogTools.p(TAG, "info GPS isStart ? " + isGpsOpen);
		LogTools.p(TAG, "info MobileNet isStart ?:" + isMobleNetWorkOpen);
		// Location needs either GPS or network location. With both off, a dialog offers the
		// settings screen, and confirming also sends a null message to the listener.
		if (!isGpsOpen && !isMobleNetWorkOpen) {
			ClockTipsDialog dialog = new ClockTipsDialog(context, R.layout.clock_tip_gps, R.style.ClockDialogTheme,
					null, new ClockTipsDialog.ConfirmClickListener() {

						@Override
						public void onConfirm(View v) {
							// 跳到系统的设置页面
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							context.startActivity(intent);
							//退出
							listener.getClockTimeMsg(null);
						}

						@Override
						public void onCancel(View v) {
							// Cancelling leaves the flow through ClockCommonUtils.resetMagetstate
							// rather than through a status callback.
							ClockCommonUtils.resetMagetstate(context, listener);
						}
					});
			dialog.show();
		} else {
		    // 开启定位
		    location();
		}
	}


	/**
	 * 使用定位.
	 */
	private void location() {

		// The proxy is kept in aMapLocManager so that stopLocation can remove this listener and
		// destroy it.
		aMapLocManager = LocationManagerProxy.getInstance(context);
		// 参数依次为：定位provider、最短时间间隔(毫秒)、最短距离间隔(米)、定位监听者
		aMapLocManager.requestLocationData("lbs", 1500, 10, this);
		handler.postDelayed(this, 8000);// 设置超过8秒还没有定位到就停止定位
	}

	/**
	 * 打卡获取请求用户信息回调的处理
	 */
	class ClockGetUserInfoTask extends W3AsyncTask<String> {

		private final String TAG = ClockGetUserInfoTask.class.getSimpleName();

		private Context mContext;

		private String mLoginUserName;

		/**
		 * Wraps the user info request; mLoginUserName is kept for the fallback lookup and for the
		 * userName cache entry.
		 */
		public ClockGetUserInfoTask(Context context, IHttpErrorHandler httpErrorHandler, String loginUserName) {
			super(context, ClockConstants.getUserInfoURL(context), httpErrorHandler,
			    null, 0);

			mContext = context;

			mLoginUserName = loginUserName;
		}

		@Override
		protected String parseRequestResult(MPHttpResult result, JSONObject jsonReult) {
			LogTools.d(TAG, "用户信息Result===" + jsonReult);

			SharedPreferences preferences = mContext.getSharedPreferences("clockinfopre",
			    Context.MODE_PRIVATE);
			// The whole clockinfopre store is cleared first, so only the values written below
			// remain.
			preferences.edit().clear().commit();

			SharedPreferences.Editor editor = preferences.edit();
			try {
				String employee_number = "";
				if (jsonReult != null && jsonReult.has("members")) {
					JSONArray array = jsonReult.getJSONArray("members");
					// Exactly one member is required. Zero or several members fall back to
					// ClockCommonUtils.getEmployeeNumberByUserName, as does a response without
					// members.
					if (array.length() == 1) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							employee_number = object.getString("employee_number");
						}
						if (employee_number != null)
							editor.putString("employee_number", employee_number.trim());
					} else {
						LogTools.i(TAG, mLoginUserName + " 从黄页获取信息失败.");
						employee_number = ClockCommonUtils.getEmployeeNumberByUserName(mLoginUserName);
						editor.putString("employee_number", employee_number);
					}
				} else {
					employee_number = ClockCommonUtils.getEmployeeNumberByUserName(mLoginUserName);
					editor.putString("employee_number", employee_number);
					LogTools.i(TAG, mLoginUserName + " 从黄页获取信息失败.");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// The finally block runs even after a JSON error. The user name is therefore
				// always cached and device validation always continues, possibly with no employee
				// number stored.
				editor.putString("userName", mLoginUserName);
				editor.commit();
				employee_number = preferences.getString("employee_number", null);
				validateDevicesHasRegist();
			}

			return null;
		}
	}
}
