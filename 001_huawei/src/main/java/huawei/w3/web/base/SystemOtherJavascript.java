package huawei.w3.web.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.DatePicker;
import android.widget.Toast;

import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.phonegap.api.PhonegapActivity;

import huawei.w3.base.App;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.ToastFactory;
import huawei.w3.web.BaseProcessActivity;
import huawei.w3.web.filedownload.FileDownloadManager;
import huawei.w3.web.filedownload.FileDownloadUtil;
import huawei.w3.web.filedownload.FileItem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Javascript bridge for the miscellaneous system functions of the web pages.
 * Most calls are forwarded to the {@link ISystemProcess} on the handler thread.
 */
public class SystemOtherJavascript implements ISystemProcess {
	protected final String LOG_TAG = getClass().getSimpleName();

	protected Handler handler;

	protected ISystemProcess process;

	protected BaseProcessActivity activity;

	protected Context context;

	private RequestTask requestTask;

	public static final String fileName = "phonegap.js";

	public SystemOtherJavascript(ISystemProcess process, Handler mHandler, Context context) {
		this.process = process;
		this.handler = mHandler;
		this.context = context;
	}

	public SystemOtherJavascript(ISystemProcess process, Handler mHandler, BaseProcessActivity activity) {
		this.process = process;
		this.handler = mHandler;
		this.activity = activity;
	}

	/**
	 * 功能描述 Open a page on new activity
	 * 参数列表 url Open an activity @param url
	 */
	@Override
	@JavascriptInterface
	public void openNewActivity(final String url) {
		LogTools.d("openNewActivity", "url:" + url);
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.openNewActivity(url);
			}
		});
	}

	/**
	 * Not supported here, does nothing.
	 */
	@Override
	@JavascriptInterface
	public void takePhoto(String successURL, String failURL) {
	}

	/**
	 * Not supported here, does nothing.
	 */
	@Override
	@JavascriptInterface
	public void takeCameraPhoto(String successURL, String failURL) {
	}

	/**
	 * Not supported here, does nothing.
	 */
	@Override
	@JavascriptInterface
	public void takeExistPhoto(String successURL, String failURL) {
	}

	/**
	 * 功能描述 Open a page on new activity Usage Description by ignoring top tab.
	 * 参数列表 url Open an activity
	 * 参数列表 flag true/false
	 * 
	 * @param url
	 * @param flag
	 */
	@Override
	@JavascriptInterface
	public void openNewActivity(final String url, final String flag) {
		LogTools.d("openMoreBottomActivity", "url:" + url + "     flag:" + flag);
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.openNewActivity(url, flag);
			}
		});
	}

	/**
	 * 功能描述 Open a page on new activity
	 * 参数列表 url Open an activity
	 * 参数列表 flag true/false
	 * 参数列表 hasToken extra parameters
	 */
	@Override
	@JavascriptInterface
	public void openNewActivity(final String url, final String flag, final String hasToken) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.openNewActivity(url, flag, hasToken);
			}
		});
	}

	/**
	 * 功能描述 Open a page with tab activity Usage Description
	 * 参数列表 urls Tab Activity urls
	 * 参数列表 titles Tab Activity Titles
	 * The first tab to show by default.
	 * 
	 * @param urls
	 * @param titles 
	 */
	@JavascriptInterface
	public void openMoreActivity(final String[] urls, final String[] titles) {
		LogTools.d("openNewActivity", "urls:" + urls + "     titles:" + titles + "     defaultIndex:1");
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.openMoreActivity(urls, titles, 0);
			}
		});
	}

	/**
	 * 功能描述 Open a page with tab activity Usage Description
	 * 参数列表 urls Tab Activity urls 
	 * 参数列表 titles Tab Activity Titles
	 * 参数列表 defaultIndex The first tab to show by default.
	 * 
	 * @param urls
	 * @param titles
	 * @param defaultIndex
	 */
	@Override
	@JavascriptInterface
	public void openMoreActivity(final String[] urls, final String[] titles, final int defaultIndex) {
		LogTools.d("openNewActivity", "urls:" + urls + "     titles:" + titles + "     defaultIndex:" + defaultIndex);
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.openMoreActivity(urls, titles, defaultIndex);
			}
		});
	}

	/**
	 * 功能描述 Open a page with tab activity Usage Description
	 * 参数列表 urls Tab Activity urls
	 * 参数列表 titles Tab Activity Titles
	 * 参数列表 flag (true /false)   Whether to display
	 * 
	 * @param urls
	 * @param titles
	 * @param flag
	 */
	@Override
	@JavascriptInterface
	public void openMoreActivity(final String[] urls, final String[] titles, final String flag) {
		openMoreActivity(urls, titles, 0, flag);
	}

	@Override
	@JavascriptInterface
	public void openMoreActivity(final String[] urls, final String[] titles, final int defaultIndex, final String flag) {
		LogTools.d("openMoreActivity", "urls:" + urls + "     titles:" + titles + "    defaultIndex:" + defaultIndex
				+ "    flag:" + flag);
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.openMoreActivity(urls, titles, defaultIndex, flag);
			}
		});
	}

	/**
	 * 功能描述 Open a page on more tab activity Usage Description
	 * 参数列表 urls
	 * 参数列表 texts
	 * 参数列表 imageUrls
	 * 参数列表 defaultIndex The first tab to show by default.
	 * 
	 * @param urls
	 * @param texts
	 * @param imageUrls
	 * @param defaultIndex
	 */
	@Override
	@JavascriptInterface
	public void openMoreBottomActivity(final String[] urls, final String[] texts, final String[] imageUrls,
			final int defaultIndex) {
		LogTools.d("openMoreBottomActivity", "urls:" + urls + "     titles:" + texts + "     defaultIndex:" + defaultIndex);
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.openMoreBottomActivity(urls, texts, imageUrls, defaultIndex);
			}
		});
	}

	/**
	 * 功能描述 Open a page on more tab activity Usage Description
	 * 参数列表 urls
	 * 参数列表 texts
	 * 参数列表 imageUrls
	 * 参数列表 defaultIndex
	 * The first tab to show by default.
	 * 参数列表 flag
	 * 
	 * @param urls
	 * @param texts
	 * @param imageUrls
	 * @param defaultIndex
	 * @param flag
	 */
	@Override
	@JavascriptInterface
	public void openMoreBottomActivity(final String[] urls, final String[] texts, final String[] imageUrls,
			final int defaultIndex, final String flag) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.openMoreBottomActivity(urls, texts, imageUrls, defaultIndex, flag);
			}
		});
	}

	/**
	 * 功能描述 Open the feedback page.
	 * 参数列表 Url
	 * @param Url
	 */
	@Override
	@JavascriptInterface
	public void openFeedbackActivity(final String Url) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.openFeedbackActivity(Url);
			}
		});
	}

	/**
	 * 参数列表 int The index of top tab bar when show this activity
	 */
	@Override
	@JavascriptInterface
	public void changeTopTab(final int tab) {
		LogTools.d("changeTopTab", "tab:" + tab);
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.changeTopTab(tab);
			}
		});
	}

	@Override
	@JavascriptInterface
	public void changeBottomTab(final int tab) {
		LogTools.d("changeBottomTab", "tab:" + tab);
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.changeBottomTab(tab);
			}
		});
	}

	/**
	 * 功能描述 Open the weibo home page.
	 */
	@Override
	@JavascriptInterface
	public void goWeiBoHome() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.goWeiBoHome();
			}
		});
	}

	/**
	 * 功能描述 Open the weibo home page with the given flag.
	 */
	@Override
	@JavascriptInterface
	public void goWeiBoHome(final String type) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.goWeiBoHome(type);
			}
		});
	}

	/**
	 * 功能描述Enable pull-down refresh action. 
	 * When user drag down enough and release finger, a callback function will
	 * be invoked. When the data is loaded and page is rearranged, the callback
	 * should stop refreshing by calling function $callPullRefreshEnd
	 *
	 *
	 * 参数列表   When user drag down enough and release hand, this javascript
	 *            method will be invoked
	 * 参数列表  Initial description for pull down list
	 * 参数列表   Description for pull down list when user drag enough and release
	 *            the finger
	 * @param callback
	 * @param initLabel
	 * @param showLabel
	 */
	@Override
	@JavascriptInterface
	public void callTopPullRefresh(final String callback, final String initLabel, final String showLabel) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.callTopPullRefresh(callback.trim(), initLabel, showLabel);
			}
		});
	}

	/**
	 * 功能描述 Enable pull up refresh action. 
	 *
	 *
	 * 参数列表  When user drag up enough and release finger, this javascript method
	 *            will be invoked.When the data is loaded and page is
	 *            rearranged, please using function $callHideBottomRefresh
	 *            to stop refreshing
	 * 参数列表  Description to show while user release finger and javascript
	 *            callback begin work to load data
	 * @param callback
	 * @param showLabel
	 */
	@Override
	@JavascriptInterface
	public void callBottomPullRefresh(final String callback, final String showLabel) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.callBottomPullRefresh(callback.trim(), showLabel);
			}
		});
	}

	/**
	 * 功能描述 Hide and reset the refresh label.
	 */
	@Override
	@JavascriptInterface
	public void callHideBottomRefresh() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.callHideBottomRefresh();
			}
		});
	}

	/**
	 * 功能描述 Hide and  reset the refresh label.
	 */
	@Override
	@JavascriptInterface
	public void callPullRefreshEnd() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.callPullRefreshEnd();
			}
		});
	}

	/**
	 * 功能描述 Through this method to page scroll to the top
	 */
	@Override
	@JavascriptInterface
	public void callPullScrollTop() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.callPullScrollTop();
			}
		});
	}

	/**
	 * 功能描述 Through this method to page scroll to the bottom
	 */
	@Override
	@JavascriptInterface
	public void callPullScrollBottom() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.callPullScrollBottom();
			}
		});
	}

	/**
	 * 功能描述 Hide the keyboard.
	 */
	@Override
	@JavascriptInterface
	public void hiddenKeyboard() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.hiddenKeyboard();
			}
		});
	}

	/**
	 * 功能描述 Geo location
	 * get geo position information
	 * 
	 * 参数列表 successURL the success URL 
	 * 参数列表 failURL   the failure URL 
	 * 
	 * @param successURL
	 * @param failURL
	 */
	@Override
	@JavascriptInterface
	public void geoLocation(final String successURL, final String failURL) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.geoLocation(successURL, failURL);
			}
		});
	}

	/**
	 * 功能描述
	 * barcode scan
	 * 
	 * 参数列表 Callback function The code result you get from barcode will display accord to your
	 *            callback doSomething
	 * 
	 * @param callbackURL
	 */
	@Override
	@JavascriptInterface
	public void barCode(final String callbackURL) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.barCode(callbackURL);
			}
		});
	}

	/**
	 * 功能描述 Modal style
	 * open the url in new window 
	 * and defined the URL title
	 * 
	 * 参数列表 URL      the URL which will be open
	 * 参数列表 labelName the window title 
	 * 
	 * @param URL
	 * @param labelName
	 */
	@Override
	@JavascriptInterface
	public void presentModal(final String URL, final String labelName) {
        	LogTools.d("presentModal", "url:" + URL + "   flag:" + labelName);
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.presentModal(URL, labelName);
			}
		});
	}

	/**
	 * 功能描述 ActionSheet 
	 * Return the selected mark integer. Such as "0"、"1"、"2"... which represent
	 * the signaler you have clicked.
	 * 
	 * 参数列表 button labels that you want to create
	 * 参数列表 callback Callback function
	 * 
	 * @param buttons
	 * @param callback
	 */
	@Override
	@JavascriptInterface
	public void showActionSheet(final String[] buttons, final String callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.showActionSheet(buttons, callback);
			}
		});
	}

	/**
	 * 功能描述 video
	 * view the video
	 * 
	 * 参数列表 videoURL video url
	 *            the video URL 
	 * 
	 * @param videoURL
	 */
	@Override
	@JavascriptInterface
	public void viewVideo(final String videoURL) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.viewVideo(videoURL);
			}
		});
	}

	/**
	 * 功能描述 go back {string} floor How many pages need to back.
	 * 
	 * @param floor
	 */
	@Override
	@JavascriptInterface
	public void goBack(final String floor) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.goBack(floor);
			}
		});
	}

	/**
	 * Exit the applications . If users want to exit this application, you can
	 * use this method.
	 * 功能描述
	 * Exit
	 */
	@Override
	@JavascriptInterface
	public void exit() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.exit();
			}
		});
	}

	/**
	 * 功能描述
	 * Add Phonegap to current page.
	 */
	@JavascriptInterface
	public void setPhonegapEnabled() {
		LogTools.d("setPhonegapEnabled", "setPhonegapEnabled");
		handler.post(new Runnable() {

			@Override
			public void run() {
				CharBuffer charBuffer = CharBuffer.allocate(2048);
				char[] dst = new char[2048];
				int read;
				StringBuffer result = new StringBuffer();
				BufferedReader reader = null;
				InputStreamReader inputReader = null;
				try {
					inputReader = new InputStreamReader(activity.getResources().getAssets().open(fileName));
					reader = new BufferedReader(inputReader);
					while ((read = reader.read(charBuffer)) != -1) {
						charBuffer.rewind();
						charBuffer.get(dst);
						result.append(new String(dst, 0, read));
						charBuffer.clear();
					}
					inputReader.close();
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (reader != null) {
						try {
							inputReader.close();
							reader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if ("".equals(result.toString())) {
					try {
						throw new Exception("Phonegap JS 文件添加错误！");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					activity.getAppView().loadUrl("javascript:" + result);
					activity.getAppView().loadUrl("javascript:" +
							"try{ PhoneGap.onDOMContentLoaded.fire();" +
							"}catch(e){_nativeReady = true;}");
				}
			}
		});
	}

	/**
	 * Encrypt the credentials with the login key and send them with requestGet.
	 * 
	 * @param url
	 * @param username
	 * @param password
	 * @param callbackS
	 * @param callbackF
	 */
	@JavascriptInterface
	public void requestLogin(String url, String username, String password, final String callbackS, final String callbackF) {
		LogTools.d("requestLogin", "url:" + url + "    username:" + username
				+ "    callbackS:" + callbackS + "    callbackF:" + callbackF);
		Context loginContext = (activity != null) ? activity : context;
		new MPIntranetLoginManager(loginContext, null, null).getSavedLoginName();
		new MPIntranetLoginManager(loginContext, null, null).getSavedUserPassword();

		try {
			String publicKey = loginContext.getString(CR.getStringsId(loginContext, "login_key"));
			publicKey = publicKey.substring(3);
			username = MPEncode.getRSAEncrypt(publicKey, username);
			password = MPEncode.getRSAEncrypt(publicKey, password);
		} catch (Exception e) {
			return;
		}
		Map<String, String> sendData = new HashMap<String, String>();
		sendData.put("uid", username);
		sendData.put("password", password);
		JSONObject jd = new JSONObject(sendData);
		requestGet(url, jd.toString(), callbackS, callbackF);
	}

	/**
	 * 功能描述 Use HTTP GET
	 * 参数列表 url
	 * 参数列表 params eg:{"message": ["this test for Exec","test exec can't transmit data as 
	 *                   []object to native, q."],"data":"123456"}
	 * 参数列表 callbackS function 
	 * 参数列表 callbackF function 
	 * 
	 * @param url
	 * @param params
	 * @param callbackS
	 * @param callbackF
	 */
	@JavascriptInterface
	public void requestGet(final String url, final String params, final String callbackS, final String callbackF) {
		LogTools.d("requestGet", "url:" + url + "    params:" + params + "    callbackS:" + callbackS + "    callbackF:"
				+ callbackF);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!RLUtility.getAlertOfNetWork(activity.dialogContext)) {
					activity.getAppView().loadUrl("javascript:" + callbackF + "('no network')");
				} else {
					HashMap<String, Object> reqMap = new HashMap<String, Object>();
					reqMap.put("reqUrl", url);
					reqMap.put("callbacks", callbackS);
					reqMap.put("callbackf", callbackF);
					reqMap.put("reqGet", "get");
					HashMap<String, String> param = new HashMap<String, String>();
					try {
						if (!TextUtils.isEmpty(params)) {
							JSONObject json = new JSONObject(params);
							Iterator<String> it = json.keys();
							String key;
							while (it.hasNext()) {
								key = it.next();
								param.put(key, json.get(key).toString());
							}
							reqMap.put("reqParam", param);
						}
						reqMap.put("reqParam", param);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					requestTask = new RequestTask(activity.dialogContext, activity.getHttpErrorHandler());
					requestTask.setProgressStyle(12);
					requestTask.execute(reqMap);
				}
			}
		});
	}

	/**
	 * 功能描述 HTTP POST
	 * 参数列表 url
	 * 参数列表 params eg: {"message":"this is a test method-excute.","data":"test exec can't transmit 
	 *                   data as []object to native, q."}
	 * 参数列表 callbackS function
	 * 参数列表 callbackF function
	 * 
	 * @param url
	 * @param params
	 * @param callbackS
	 * @param callbackF
	 */
	@JavascriptInterface
	public void requestPost(final String url, final String params, final String callbackS, final String callbackF) {
		LogTools.d("requestPost", "url:" + url + "    params:" + params + "    callbackS:" + callbackS + "    callbackF:"
				+ callbackF);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!RLUtility.getAlertOfNetWork((Context) process)) {
					((BaseProcessActivity) process).getAppView().loadUrl("javascript:" + callbackF + "('no network')");
				} else {
					HashMap<String, Object> reqMap = new HashMap<String, Object>();
					reqMap.put("reqUrl", url);
					reqMap.put("callbacks", callbackS);
					reqMap.put("callbackf", callbackF);
					reqMap.put("reqGet", "post");
					HashMap<String, String> param = new HashMap<String, String>();
					try {
						JSONObject json = new JSONObject(params);
						Iterator<String> it = json.keys();
						String key;
						while (it.hasNext()) {
							key = it.next();
							param.put(key, json.get(key).toString());
						}
						reqMap.put("reqParam", param);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					requestTask = new RequestTask(activity.dialogContext, activity.getHttpErrorHandler());
					requestTask.setProgressStyle(12);
					requestTask.execute(reqMap);
				}
			}
		});
	}

	@JavascriptInterface
	public void requestGet1(final String url, final String params, final String callbackS, final String callbackF) {
		LogTools.d("requestGet1", "url:" + url + "    params:" + params + "    callbackS:" + callbackS + "    callbackF:"
				+ callbackF);
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (!RLUtility.getAlertOfNetWork(activity.dialogContext)) {
					activity.getAppView().loadUrl("javascript:" + callbackF + "('no network')");
				} else {
					HashMap<String, Object> reqMap = new HashMap<String, Object>();
					reqMap.put("reqUrl", url);
					reqMap.put("callbacks", callbackS);
					reqMap.put("callbackf", callbackF);
					reqMap.put("reqGet", "get1");
					HashMap<String, String> param = new HashMap<String, String>();
					try {
						if (!TextUtils.isEmpty(params)) {
							JSONObject json = new JSONObject(params);
							Iterator<String> it = json.keys();
							String key;
							while (it.hasNext()) {
								key = it.next();
								param.put(key, json.get(key).toString());
							}
							reqMap.put("reqParam", param);
						}
						reqMap.put("reqParam", param);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					requestTask = new RequestTask(activity.dialogContext, activity.getHttpErrorHandler());
					requestTask.execute(reqMap);
				}
			}
		});
	}

	@JavascriptInterface
	public void requestPost1(final String url, final String params, final String callbackS, final String callbackF) {
		LogTools.d("requestPost1", "url:" + url + "    params:" + params + "    callbackS:" + callbackS + "     callbackF:"
				+ callbackF);
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (!RLUtility.getAlertOfNetWork((Context) process)) {
					((BaseProcessActivity) process).getAppView().loadUrl("javascript:" + callbackF + "('no network')");
				} else {
					HashMap<String, Object> reqMap = new HashMap<String, Object>();
					reqMap.put("reqUrl", url);
					reqMap.put("callbacks", callbackS);
					reqMap.put("callbackf", callbackF);
					reqMap.put("reqGet", "post1");
					HashMap<String, String> param = new HashMap<String, String>();
					try {
						JSONObject json = new JSONObject(params);
						Iterator<String> it = json.keys();
						String key;
						while (it.hasNext()) {
							key = it.next();
							param.put(key, json.get(key).toString());
						}
						reqMap.put("reqParam", param);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					requestTask = new RequestTask(activity.dialogContext, activity.getHttpErrorHandler());
					requestTask.execute(reqMap);
				}
			}
		});
	}

	/**
	 * 功能描述 
	 * Using AES to encrypt data and return
	 * 
	 * 参数列表 data
	 * 参数列表 callback
	 * 
	 * @param data
	 * @param callback
	 * @return
	 */
	@JavascriptInterface
	public String encodeData(String data, String callback) {
		LogTools.d("encodeData", "data:" + data + "    callback:" + callback);
		String datatemp = MPEncode.getAESEncryptLocal(RLUtility.getAESKey(activity), data);
		if (!TextUtils.isEmpty(callback)) {
			loadUrlOnUi("javascript:try{" + callback + "('" + datatemp + "');}catch(e){}");
		}
		return datatemp;
	}

	private void loadUrlOnUi(final String script) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.getAppView().loadUrl(script);
			}
		});
	}

	/**
	 * 功能描述 Using AES to decrypt data and return
	 * 
	 * 参数列表 data 
	 * 参数列表 callback
	 * 
	 * @param data
	 * @param callback
	 * @return
	 */
	@JavascriptInterface
	public String decodeData(String data, String callback) {
		LogTools.d("decodeData", "data:" + data + "    callback:" + callback);
		String datatemp = "";
		try {
			datatemp = MPEncode.getAESDecryptLocal(RLUtility.getAESKey(activity), data);

		} catch (Exception e) {
			LogTools.e(LOG_TAG, e.getMessage(), e);
		}
		if (!TextUtils.isEmpty(callback)) {
			loadUrlOnUi("javascript:try{" + callback + "(" + JSONObject.quote(datatemp) + ");}catch(e){}");
		}
		return datatemp;
	}

	/**
	 * 功能描述 When the request might cause errors and break the program, user can call
	 * this method to cancel the task.
	 */
	@JavascriptInterface
	public void cancelAsyncTask() {
		if (requestTask != null) {
			Commons.cancelAsyncTask(requestTask);
		}
	}

	/**
	 * 功能描述 To start progress bar
	 * 
	 * 参数列表 title the title for progress bar
	 * 参数列表 message the message for progress bar
	 * 
	 * @param title
	 * @param message
	 */
	@JavascriptInterface
	public void showDialog(final String title, final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.spinnerStart(title, message);
			}
		});
	}

	/**
	 * 功能描述 TO stop progress bar
	 */
	@JavascriptInterface
	public void hideDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.spinnerStop();
			}
		});
	}

	/**
	 * 功能描述 Show dialog
	 * 
	 * 参数列表 title dialog title
	 * 参数列表 message dialog message
	 * 参数列表 eventCallback dialog callback function
	 * 
	 * @param title
	 * @param message
	 * @param eventCallback
	 */
	@JavascriptInterface
	public void alert(final String title, final String message, final String eventCallback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (null != activity && !activity.isFinishing()) {
					new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
							.setPositiveButton(CR.getStringsId(activity, "alert_dialog_ok"), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (!"".equals(eventCallback)) {
										activity.getAppView().loadUrl("javascript:try{" + eventCallback + "();}catch(e){}");
									}
									dialog.dismiss();
								}
							}).show();
				}
			}
		});

	}

	/**
	 * 功能描述 Store key/value into application shared preference
	 * 
	 * 参数列表 key the key which you want to store
	 * 参数列表 value the value 
	 * 
	 * @param key
	 * @param value
	 */
	@JavascriptInterface
	public void savePreference(final String key, final String value) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					SharedPreferences sp = activity.getSharedPreferences("iSite_SharedPreferences", Context.MODE_PRIVATE);
					if (null != sp) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putString(key, value);
						editor.commit();
					}
				}
			}
		});
	}

	/**
	 * 功能描述 Get the value from shared preference
	 * 
	 * 参数列表 key The key you want to get value
	 * 参数列表 callback callback function
	 * @param key
	 * @param callback
	 * @return
	 */
	@JavascriptInterface
	public String getPreference(String key, String callback) {
		String ret = "";
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences sp = activity.getSharedPreferences("iSite_SharedPreferences", Context.MODE_PRIVATE);
			if (null != sp) {
				ret = sp.getString(key, "");
			}
		}
		if (!TextUtils.isEmpty(callback)) {
			loadUrlOnUi("javascript:try{" + callback + "(" + JSONObject.quote(ret) + ");}catch(e){}");
		}
		return ret;
	}

	/**
	 * 功能描述 Save the value into a file
	 * 
	 * 参数列表 URL URL as a key
	 * 参数列表 value the string to write into file
	 * @param url
	 * @param value
	 */
	@JavascriptInterface
	public void saveFile(String url, String value) {
		LogTools.d("saveFile", "filename:" + url + "    content:" + value);
		File appBasePath = RLUtility.getAppDataFilePath(activity);
		File target = new File(appBasePath, App.appId + url);
		if (!isInsideDirectory(appBasePath, target)) {
			LogTools.d("saveFile", "path outside of app data folder:" + url);
			return;
		}
		try {
			FileOutputStream fos = new FileOutputStream(target);
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
			bw.write(value);
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能描述 Get the value from file which you saved
	 * 参数列表  URL   the file URL which you read
	 * 参数列表  callback function
	 * 
	 * @param url
	 * @param callback
	 * @return String  
	 */
	@JavascriptInterface
	public String getFile(String url, String callback) {
		LogTools.d("getFile", "filename:" + url + "    callback:" + callback);
		File appBasePath = RLUtility.getAppDataFilePath(activity);
		File f = new File(appBasePath, App.appId + url);
		String ret = "";
		int intTemp;
		StringBuffer sb = new StringBuffer();
		if (null != f && isInsideDirectory(appBasePath, f) && f.exists()) {
			try {
				FileInputStream fis = new FileInputStream(f);
				InputStreamReader isr = new InputStreamReader(fis);
				while ((intTemp = isr.read()) != -1) {
					sb.append((char) intTemp);
				}
				isr.close();
				ret = sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(callback)) {
				loadUrlOnUi("javascript:try{" + callback + "(" + JSONObject.quote(ret) + ");}catch(e){}");
			}
		} else {
			ret = "";
		}
		return ret;
	}

	/**
	 * 功能描述  Delete all file belong to this Application.
	 */
	 @JavascriptInterface
	    public void clearFile(){
	        try{
	        	File file = RLUtility.getAppDataFilePath(activity);
	        	if (!file.isDirectory()) {
	        		file.delete();
	        	} else if (file.isDirectory()) {
	        		String[] filelist = file.list();
	        		for (int i = 0; i < filelist.length; i++) {
	        			File delfile = new File(file, filelist[i]);
	        			if(delfile.getName().startsWith(App.appId)){
	        			  delfile.delete();
	        			}
	        		}
	        	}
	        }catch (Exception e) {
	        	LogTools.e(e);
	        }
	    }
	 
	/**
	 * 功能描述 Delete a file which you want to
	 * 
	 * 参数列表 url URL for file which you want to delete
	 * 
	 * @param url
	 */
	@JavascriptInterface
	public void removeFile(String url) {
		LogTools.d("removeFile", "filename:" + url);
		try {
			File appBasePath = RLUtility.getAppDataFilePath(activity);
			File file = new File(appBasePath, App.appId + url);
			if (isInsideDirectory(appBasePath, file) && file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			LogTools.e(e);
		}
	}

	/**
	 * 功能描述  Show toast
	 * 参数列表  message toast text 
	 * 参数列表  delayMilSeconds disappear time
	 * @param message
	 * @param delayMilSeconds
	 */
	@JavascriptInterface
	public void toast(final String message, final int delayMilSeconds) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ToastFactory.makeText(activity, message, delayMilSeconds).show();
			}
		});
	}

	/**
	 * 功能描述 Show prompt dialog
	 * 参数列表  title
	 * 参数列表  message
	 * 参数列表  buttons  eg: ["ok","cancel"]  2 buttons at most
	 * 参数列表  eventCallbacks   eg: ["callbackOk","callbirdCancel"]
	 * 
	 * The index of button and eventcallback are the same. At most 2
	 * eventcallback.
	 * 
	 * @param title
	 * @param message
	 * @param buttons
	 * @param eventCallbacks
	 */
	@JavascriptInterface
	public void prompt(final String title, final String message, final String buttons[], final String eventCallbacks[]) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (null != activity && !activity.isFinishing()) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
					if (buttons == null || buttons.length == 0 || eventCallbacks == null || eventCallbacks.length == 0) {
						return;
					} else if (buttons.length == 1 && eventCallbacks.length == 1) {
						builder.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (!"".equals(eventCallbacks[0])) {
									activity.getAppView().loadUrl(
											"javascript:try{" + eventCallbacks[0] + "();" + "}catch(e){}");
								}
							}
						});
					} else if (buttons.length == 2 && eventCallbacks.length == 2) {
						builder.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (!"".equals(eventCallbacks[0])) {
									activity.getAppView().loadUrl(
											"javascript:try{" + eventCallbacks[0] + "();" + "}catch(e){}");
								}
							}
						}).setNegativeButton(buttons[1], new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (!TextUtils.isEmpty(eventCallbacks[1])) {
									if (eventCallbacks[1].trim().equalsIgnoreCase("closePrompt")) {
										builder.create().dismiss();
									} else {
										activity.getAppView().loadUrl(
												"javascript:try{" + eventCallbacks[1] + "();" + "}catch(e){}");
									}
								}
							}
						});
					}
					builder.show();
				}
			}
		});
	}

	/**
	 * 功能描述  Translate I18n string to system locale string
	 * 参数列表  keyString I18n string
	 * 
	 * @param keyString
	 */
	@JavascriptInterface
	public String convertI18n(String keyString) {
		String result = keyString;
		if (!TextUtils.isEmpty(keyString) && keyString.contains("$i18n_")) {
			String subStr = keyString.substring(keyString.indexOf("_") + 1);
			int resId = activity.getResources().getIdentifier(subStr, "string", activity.getPackageName());
			if (resId != 0) {
				result = activity.getString(resId);
			}
		}
		return result;
	}

	/**
	 * Translate I18n string array to system locale string array
	 * 功能描述  Translate I18n string array to system locale string array
	 * 参数列表   keyString the I18n String Array
	 * 
	 * @param keyString
	 */
	@JavascriptInterface
	public String convertI18nArray(String keyString) {
		String[] result = new String[0];
		StringBuffer stringBuffer = new StringBuffer();
		int i = 0;
		if (!TextUtils.isEmpty(keyString) && keyString.contains("$i18nr_")) {
			String subStr = keyString.substring(keyString.indexOf("_") + 1);
			int resId = activity.getResources().getIdentifier(subStr, "array", activity.getPackageName());
			if (resId != 0) {
				result = activity.getResources().getStringArray(resId);
			}
			if (result != null && result.length > 0) {
				for (String str : result) {
					stringBuffer.append(str);
					if (i != result.length - 1)
						stringBuffer.append("##");
					i++;
				}
			}
		}
		return (stringBuffer == null ? new String() : stringBuffer.toString());

	}

	/**
	 * 功能描述 get the URL stored in the string resource named by tag
	 * 
	 * 参数列表 callback callback method
	 * @param tag
	 * @param callback
	 * @return String
	 */
	@JavascriptInterface
	public String getUrl(String tag, String callback) {
		String defaultUrl = "http://mobile-beta.example";
		if (!TextUtils.isEmpty(tag)) {
			int StringId = activity.getResources().getIdentifier(tag, "string", activity.getPackageName());
			if (StringId != 0) {
				defaultUrl = activity.getString(StringId);
			}
		}
		loadUrlOnUi("javascript:try{" + callback + "('" + defaultUrl + "');}catch(e){}");
		return defaultUrl;
	}

	/**
	 * 功能描述 get the phone setting language
	 * 参数列表 callback callback method
	 * @param callback
	 * @return String
	 */
	@JavascriptInterface
	public String getLanguage(String callback) {
		String lang = RLUtility.getLanguage(activity);
		loadUrlOnUi("javascript:try{" + callback + "('" + lang + "');}catch(e){}");
		return lang;
	}

	/**
	 * 功能描述 get the proxy setting
	 * 参数列表 callback callback function
	 * @param callback
	 * @return  String
	 */
	@JavascriptInterface
	public String getProxy(String callback) {
		String url = RLUtility.getProxy(activity);
		loadUrlOnUi("javascript:try{" + callback + "('" + url + "');}catch(e){}");
		return url;
	}

	/**
	 * 功能描述 Detect whether the device network is available
	 * @param callback
	 * @return boolean
	 */
	@JavascriptInterface
	public boolean isNetworkAvailable(String callback) {
		boolean flag = RLUtility.isConnectivityAvailable(activity);
		loadUrlOnUi("javascript:try{" + callback + "(" + flag + ");}catch(e){}");
		return flag;
	}

	/**
	 * 功能描述 Show a date picker and return the date as yyyy-MM-dd.
	 * 参数列表 callback callback function
	 * 
	 * @param callback
	 */
	@JavascriptInterface
	public void showCalendar(final String callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				int mYear = calendar.get(Calendar.YEAR);
				int mMonth = calendar.get(Calendar.MONTH);
				int mDay = calendar.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								String month;
								String day;
								if ((monthOfYear + 1) < 10) {
									month = "0" + (monthOfYear + 1);
								} else {
									month = "" + (monthOfYear + 1);
								}
								if (dayOfMonth < 10) {
									day = "0" + dayOfMonth;
								} else {
									day = "" + dayOfMonth;
								}
								String result = "" + year + "-" + month + "-" + day;
								activity.getAppView().loadUrl(
										"javascript:try{" + callback + "('" + result + "');}catch(e){}");
							}
						}, mYear, mMonth, mDay);
				datePickerDialog.show();
			}
		});

	}

	/**
	 * 功能描述 Show the calendar
	 * 参数列表 result call the original method
	 * 
	 * @param result
	 */
	@JavascriptInterface
	public void showOldCalendar(String result) {
		activity.showOldCalendar(result);
	}

	/*
	 * 支持多选的siteSelect
	 */
	private boolean[] checkStatus;
	private boolean isChange = false;
	private String tempCode = "";
	private String tempID = "";

	@JavascriptInterface
	public void showMultipleSelect(String siteCodes, String siteIDs, final String callback) {
		if (siteCodes == null || "null".equals(siteCodes) || "undefined".equals(siteCodes) || siteIDs == null
				|| "null".equals(siteIDs)) {
			ToastFactory.makeText(activity, CR.getStringsId(context, "siteId"), Toast.LENGTH_SHORT).show();
			return;
		} else {
			String[] codeList = null;
			if (siteCodes.indexOf(";") == -1) {
				codeList = new String[] { siteCodes };
			} else {
				codeList = siteCodes.split(";");
			}
			String[] ids = null;
			if (siteIDs.indexOf(",") == -1) {
				ids = new String[] { siteIDs };
			} else {
				ids = siteIDs.split(",");
			}
			final int length = codeList.length;
			final String[] idArray = ids;
			final String[] codeArray = codeList;
			if (activity != null && !activity.isFinishing()) {
				AlertDialog.Builder alerDialogBuilder = new AlertDialog.Builder(activity);
				if (checkStatus == null || checkStatus.length != length) {
					checkStatus = new boolean[length];
				}
				alerDialogBuilder.setMultiChoiceItems(codeList, checkStatus, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						isChange = true;
						tempCode = "";
						tempID = "";
						String resultCode = "";
						String resultID = "";
						for (int i = 0; i < length; i++) {
							if (checkStatus[i]) {
								resultCode += (codeArray[i] + ",");
								resultID += (idArray[i] + ",");
							}
						}

						tempCode = resultCode;
						tempID = resultID;
					}
				});

				alerDialogBuilder.setPositiveButton(CR.getStringsId(context, "ok"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (isChange) {
							isChange = false;
							if (tempCode.length() > 0) {
								tempCode = tempCode.substring(0, tempCode.length() - 1);
							}
							if (tempID.length() > 0) {
								tempID = tempID.substring(0, tempID.length() - 1);
							}
							activity.getAppView().loadUrl(
									"javascript:try{" + callback + "('" + tempCode + "','" + tempID
											+ "');}catch(e){}");
						}
					}
				});
				alerDialogBuilder.setNegativeButton(CR.getStringsId(context, "cancle_comment_btn"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isChange = false;
					}
				});
				alerDialogBuilder.show();
			}

		}
	}

	/**
	 * 功能描述 Focus on the activity and show up softkeyboard
	 */
	@JavascriptInterface
	public void requestFocus() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.getAppView().getSettings().setNeedInitialFocus(true);
				activity.getAppView().requestFocus();
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}

	/**
	 * Store the menu entries of a page in the shared preferences named after the page.
	 */
	@JavascriptInterface
	public void addMenus(String filename, String[] images, String[] menu, String[] callback) {
		String filenameStr = "";
		int startFilename = filename.lastIndexOf("/");
		int endFilename = filename.lastIndexOf(".htm");
		if (startFilename != -1 && endFilename != -1 && endFilename >= startFilename) {
			filenameStr = filename.substring(startFilename + 1, endFilename);
		}
		if (startFilename != -1 && endFilename == -1) {
			filenameStr = filename.substring(startFilename + 1);
		}
		if (startFilename == -1 && endFilename == -1) {
			filenameStr = filename;
		}
		if (startFilename == -1 && endFilename != -1) {
			filenameStr = filename.substring(0, endFilename);
		}

		SharedPreferences sharedPreference = activity.getSharedPreferences(filenameStr, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreference.edit();
		if (menu != null && menu.length > 0) {
			for (int i = 0; i < menu.length; i++) {
				String key = "key" + i;
				String value = images[i] + "," + menu[i] + "," + callback[i];
				editor.putString(key, value);
			}
			editor.putInt("menuCount", menu.length);
			editor.commit();
		}
	}

	/**
	 * 功能描述 Open the options menu
	 */
	@JavascriptInterface
	public void showMenus() {
		activity.openOptionsMenu();
	}

	/**
	 * 功能描述 Store the body width of the page
	 */
	@JavascriptInterface
	public void getBodyWidth(String bodyWidth) {
		PhonegapActivity.width = Integer.parseInt(bodyWidth);
	}

	@JavascriptInterface
	public void callPhone(String phoneNum) {
		if (phoneNum == null || "".equals(phoneNum)) {
			Toast.makeText(activity, "请输入电话号码.", Toast.LENGTH_SHORT).show();
			return;
		}

		Intent booktelIntent = new Intent();
		booktelIntent.setAction(Intent.ACTION_DIAL);
		booktelIntent.setData(Uri.parse("tel:" + phoneNum));
		activity.startActivity(booktelIntent);

	}

	/**
	 * 功能描述 Show Image in the pop-up window .
	 * 
	 * 参数列表 midImgUri the medium Image middle-sized picture
	 *            if can't load this picture, it will use small picture instead
	 * 参数列表 largeimgUri the large Image URL large picture if the shape of small picture is not
	 *            correct, return false
	 * 参数列表 confirmNeed Defined if this Image Can click 
	 * 
	 * @param midImgUri
	 * @param largeimgUri
	 * @param confirmNeed
	 *            Whether confirm click event is needed at the image
	 */
	@Override
	@JavascriptInterface
	public void showImageView(final String midImgUri, final String largeimgUri, final boolean confirmNeed) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.showImageView(midImgUri, largeimgUri, confirmNeed);
			}
		});
	}

	/*
	 * Write content to a file under the mobile path and clear the web view cache.
	 */
	@JavascriptInterface
	public void writeSource(String path, String content) {
		String mobilePath = RLUtility.getMobilePath(activity) + "/";
		String filePath = mobilePath + path;
		LogTools.d("writeSource", "path:" + path + "    content:" + content);
		File file = new File(filePath);
		if (!isInsideDirectory(new File(mobilePath), file)) {
			LogTools.d("writeSource", "path outside of mobile folder:" + path);
			return;
		}
		File parent = file.getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}

		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
			writer.write(content);
			writer.flush();
		} catch (FileNotFoundException e) {
			LogTools.e(e);
		} catch (IOException e) {
			LogTools.e(e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					LogTools.e(e);
				}
			}
		}

		activity.getAppView().clearCache(true);
	}


	private static boolean isInsideDirectory(File base, File file) {
		try {
			File baseDir = (base == null) ? new File("") : base;
			String basePath = baseDir.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	// "path=1" in the URL selects the internal files directory, otherwise the attachment directory
	private File getFileDocument(String URL, String filename)
	{
	File fileDocument ;
	String pathString = "path=";     
	int path = URL.indexOf(pathString);
	if(path != -1){
	    String num = URL.substring(path + pathString.length(), path + pathString.length() + 1 );
	    if (num.equals("1")) {
		 fileDocument = new File(activity.getFilesDir().getAbsoluteFile(), filename); 
	    }else if(num.equals("0")){
		 fileDocument = new File(RLUtility.getAppAttachmentPath(activity, App.appId), filename);
	    }else{
		 fileDocument = new File(RLUtility.getAppAttachmentPath(activity, App.appId), filename);
	    }
	}else{
	     fileDocument = new File(RLUtility.getAppAttachmentPath(activity, App.appId), filename);
	}
        return fileDocument; 
	}
	
	/**
	 * 功能描述 This method is used to open the File
	 * 参数列表 URL
	 *            If use the full URL Open the file which you download, you can
	 *            ignore this parameter
	 * 参数列表 locale
	 *            Whether the file is download by User. You must get the relative
	 *            position of this file
	 * 参数列表 options {"locale":"1","encodeType":"0"} 
	 * @param URL
	 * @param locale
	 */
	@JavascriptInterface
	public void fileView(String URL, String locale, String options) {
		LogTools.d("fileView", "url:" + URL + "   flag:" + locale);
		if (null != URL && !"".equals(URL)) {
			// Realize opening local file  
			String fileName = RLUtility.parUrlName(URL);
			File fileDocument = getFileDocument( URL,fileName);

			if (fileDocument.exists()) { // Does the folder attach files

				if ("1".equals(locale)) { // When the user locally obtained
					RLUtility.openDocument(activity, fileName);// Open the folder
															// Exist attachments

				} else {

					String lcaleDocument = fileDocument.getAbsolutePath();
					String encodeType = "0";
					if (options != null) {
						try {
							JSONObject jsonOptions = new JSONObject(options);
							if (jsonOptions.has("locale")
									&& "1".equals(jsonOptions.get("locale").toString() )) {
								lcaleDocument = RLUtility.getAppBasePath(activity) + fileName ;
							}
							if (jsonOptions.has("encodeType")) {
								encodeType = jsonOptions.get("encodeType")
										.toString();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					RLUtility.openDocumentByW3(activity,lcaleDocument,URL,encodeType);
				}
			}
		}
	}

	/**
	 * 功能描述 
	 * Download files like picture, document. And show successful callback or failed
	 * callback
	 * Callback eg: {"URL":"success"}
	 * Error: {’URL‘:’fail‘}
	 * 
	 * 参数列表 URL File URL
	 * 参数列表 callback File Callback 
	 * 
	 * @param URL
	 * @param callback
	 */
	@SuppressLint("HandlerLeak")
	@JavascriptInterface
	public void fileDownLoad(final String URL, final String callback) {
		LogTools.d("fileDownLoad", "url:" + URL + "   callback:" + callback);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0: // download failed
					String failedString = "{’" + URL + "‘:’fail‘}";
					activity.getAppView().loadUrl("javascript:" + callback + "('" + failedString + "')");
					break;
				case 1: // download succeeded
					FileDownloadManager fileDownloadManager = FileDownloadManager.getInstance();
					if (!fileDownloadManager.isExistUrl(URL)) {
						fileDownloadManager.insertUrl(URL);
					}
					Log.d("-----------------------", "download call back");
					String result = "{\"" + URL + "\":\"success\"}";
					activity.getAppView().loadUrl("javascript:" + callback + "('" + result + "')");
					break;
				}
			}
		};

		if (RLUtility.getAlertOfNetWork(activity)) {
			new FileDownloadUtil(activity, URL, App.appId, handler, false);
		} else {
			String failedString = "{’" + URL + "‘:’fail‘}";
			loadUrlOnUi("javascript:" + callback + "('" + failedString + "')");
		}

	}

	/**
	 * 功能描述 get the device orientation
	 * 
	 * 参数列表 callback
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getDeviceOriention(String callback) {
		LogTools.d("getDeviceOriention", "callback:" + callback);
		String flag = "0";
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// the mobile is cross
			flag = "1";
		} else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// the device is vertical
			flag = "0";
		}
		if (callback != null) {
			loadUrlOnUi("javascript:" + callback + "('" + flag + "')");
		}
		return flag;
	}

	/**
	 * 功能描述 Delete the file download record
	 * 参数列表 URL 
	 * @param URL
	 */
	@JavascriptInterface
	public void deleteDownloadFilePro(String URL) {
		LogTools.d("deleteDownloadFile", "url:" + URL);
		FileDownloadManager fileDownloadManager = FileDownloadManager.getInstance();
		if (fileDownloadManager.isExistUrl(URL)) {
			fileDownloadManager.deleteUrl(URL);
			String fileStr = RLUtility.parUrlName(URL);
			File file1 = RLUtility.getAppAttachmentPath((Context) App.getInstance(),
					App.appId);
			File file = new File(file1, fileStr);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 功能描述 Return all download url list, which contains download time
	 * 参数列表 callback 
	 * @param callback
	 * @return 
	 */
	@JavascriptInterface
	public String listViewPro(String callback) {
		LogTools.d("listView", "callback:" + callback);
		FileDownloadManager fileDownloadManager = FileDownloadManager.getInstance();
		ArrayList<FileItem> listUrls = fileDownloadManager.selectUrl();
		ArrayList<JSONObject> jsonResult = new ArrayList<JSONObject>();
		for (int i = 0; i < listUrls.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("url", listUrls.get(i).getUrl());
			map.put("time", listUrls.get(i).getSavetime());
			jsonResult.add(new JSONObject(map));
		}
		JSONArray jsonArray = new JSONArray(jsonResult);
		String result=jsonArray.toString();
		if (callback != null) {
			loadUrlOnUi("javascript:"+callback+ "('" + result + "')");
			result="";
		}
		return result;
	}

	/**
	 * 功能描述 obtain locale information when get notification
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getAppLocalInfo() {
		AppInfo model = App.getInstance().getFromNotificationApp();
		String result = "";
		if (model != null) {
			HashMap<String, Object> localInfo = model.getLocalInfos();
			if (localInfo != null) {
				result = new JSONObject(localInfo).toString();
				App.getInstance().setFromNotificationApp(null);// reset
																		// null
			}
		}
		return result;
	}

	/**
	 * 功能描述 将设置从native存储拿出到storage
	 * 
	 * @param callback
	 * @return
	 */
	@JavascriptInterface
	public String getClientSetting(String callback) {
		LogTools.d("getClientSetting", "callback:" + callback);
		Map<String, String> left = new HashMap<String, String>();
		left.put("cookie", RLUtility.getCookie(activity));
		left.put("proxy", RLUtility.getProxy(activity));
		left.put("lang", RLUtility.getLanguage(activity));
		left.put("version", "W3.Android.V3R1i01");
		String result = new JSONObject(left).toString();
		if (!TextUtils.isEmpty(callback)) {
			loadUrlOnUi("javascript:try{" + callback + "('" + result + "');}catch(e){}");
		}
		return result;
	}
	
	protected class RequestTask extends W3AsyncTask<JSONObject> {

		private String successCallback;
		private String failedCallback;

		public RequestTask(Context context, IHttpErrorHandler httpErrorHandler) {
			super(context, null, httpErrorHandler, null, 1);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected MPHttpResult doInBackground(Object... params) {
			HashMap<String, Object> reqeustMap = (HashMap<String, Object>) params[0];
			this.setRequestUrl((String) reqeustMap.get("reqUrl"));
			successCallback = (String) reqeustMap.get("callbacks");
			failedCallback = (String) reqeustMap.get("callbackf");
			String requestType = (String) reqeustMap.get("reqGet");
			// 1 for get requests, 0 for post requests
			if ("get".equals(requestType.trim()) || "get1".equals(requestType.trim())) {
				this.setRequestType(1);
			} else {
				this.setRequestType(0);
			}

			HashMap<String, String> param = (HashMap<String, String>) reqeustMap.get("reqParam");
			return super.doInBackground(param);
		}

		@Override
		protected JSONObject parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
			if (httpResult != null && httpResult.getJSONResult() != null) {
				activity.getAppView().loadUrl(
						"javascript:" + successCallback + "(" + httpResult.getJSONResult().toString() + ")");
			} else {
				activity.getAppView().loadUrl("javascript:" + failedCallback + "('no message')");
			}
			return jsonResult;
		}

	}

	@Override
	@JavascriptInterface
	public void sendEmail(final String emailBox) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				process.sendEmail(emailBox);
			}
		});

	}

	/**
	 * 功能描述 Open gestures
	 */
	@Override
	@JavascriptInterface
	public void turnOnGesture() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.turnOnGesture();
			}
		});
	}

	/**
	 * 功能描述 turn off Gestures
	 */
	@Override
	@JavascriptInterface
	public void turnOffGesture() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.turnOffGesture();
			}
		});
	}

	/**
	 * 功能描述 Set gesture callbacks
	 * 
	 * 参数列表 gesturetype The type of gesture
	 * 参数列表 callback
	 * 
	 * @param gesturetype
	 * @param callback
	 */
	@Override
	@JavascriptInterface
	public void setGestureCallback(final String gesturetype, final String callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.setGestureCallback(gesturetype, callback);
			}
		});
	}

	/**
	 * 功能描述 获取当前用户名
	 * 
	 * @param callback
	 * @return
	 */
	@Override
	@JavascriptInterface
	public String getCurrentUserName(String callback) {
		String getNameResult = null;

		// activity可能会为空，通过context取
		if (activity != null) {
			getNameResult = RLUtility.getCurrentUserName(activity);
			loadUrlOnUi("javascript:try{" + callback + "('" + getNameResult + "');}catch(e){}");
		} else if (context != null) {
			getNameResult = RLUtility.getCurrentUserName(context);
			((BaseProcessActivity) context).getAppView().loadUrl(
					"javascript:try{" + callback + "('" + getNameResult + "');}catch(e){}");
		}

		return getNameResult;
	}

	/**
	 * 功能描述 Let the return button to be a callback method
	 * 
	 * @param callback
	 */
	@Override
	@JavascriptInterface
	public void setGoBackCallback(final String callback) {
		LogTools.d("setGoBackCallback", "callback:" + callback);
		handler.post(new Runnable() {

			@Override
			public void run() {
				process.setGoBackCallback(callback);
			}
		});
	}

	/**
	 * 功能描述 Configure the current application statistical information @MeapInsight
	 * 
	 * 参数列表 url
	 * 参数列表 beginTime
	 * 参数列表 endTime
	 * 参数列表 appId
	 * 参数列表 appVersion
	 * 
	 * @param url
	 * @param beginTime
	 * @param endTime
	 * @param appId
	 * @param appVersion
	 */
	@Override
	@JavascriptInterface
	public void setMeapInsightInfo(final String url, final String beginTime, final String endTime, final String appId,
			final String appVersion) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.setMeapInsightInfo(url, beginTime, endTime, appId, appVersion);
			}
		});

	}

	/**
	 * 功能描述 Get the app basic info
	 * 
	 * 参数列表 callback 
	 * @param callback
	 */
	@Override
	@JavascriptInterface
	public void getCurrentAppBasicInfo(final String callback) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				process.getCurrentAppBasicInfo(callback);
			}
		});
	}

	/**
	 * 功能描述 Open the local weibo page.
	 */
	@Override
	@JavascriptInterface
	public void openLocalWeiBo(final String type, final String msgId, final String pc, final String mobile) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.openLocalWeiBo(type, msgId, pc, mobile);
			}
		});
	}

	@Override
	@JavascriptInterface
	public void theSpecifiedResourceInfomation(final String result, final String callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				process.theSpecifiedResourceInfomation(result, callback);
			}
		});

	}
	
}
