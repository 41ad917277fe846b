/*
 * Hosts a web page in a DroidGap activity and connects it to native features. It registers four
 * JavaScript interfaces on the web view, and the page uses those interfaces and the overridden
 * callbacks to open child web activities, show a draggable floating toolbar, add pull-to-refresh
 * or ask for the device location. Results go back to the page by loading "javascript:" URLs into
 * appView, mostly wrapped in try/catch so that a missing page function does nothing. The floating
 * toolbar's state lives in wm, wmParams, overlay and visi, and keyboard resize events reach it
 * through notifyRefreshToolBar, which posts messages to the private handler. Child activities
 * start with request code 0, and a "floor" extra in their result lets goBack close several stacked
 * activities one after another.
 */
package huawei.w3.web.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.phonegap.DroidGap;

import huawei.w3.web.widget.ResouresUtils;
import huawei.w3.web.widget.pulltorefresh.library.PullToRefreshBase;
import huawei.w3.widget.FloatView;
import huawei.w3.widget.NewsWebView;
import huawei.w3.widget.ShowSheet;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that every web screen extends; the open*, overlay, pull-refresh and location methods
 * override hooks that DroidGap or the JavaScript interfaces call.
 */
public class BaseWebViewActivity extends DroidGap {

	/**
	 * Request code whose result onActivityResult reads as decoded text from "decoding_info" and
	 * hands to the page function named by barCallbackstr.
	 */
	private static final int REQUEST_DECODING = 1;
	/**
	 * Created with the activity on the main thread; the JavaScript interfaces and background
	 * threads post to it so that work touching appView runs on the UI thread.
	 */
	protected Handler mHandler = new Handler();
	public boolean phonegapEnabled = true;
	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams = null;

	/**
	 * True while the toolbar should be showing; onPause hides the toolbar but leaves this true so
	 * that onResume shows it again.
	 */
	private boolean visi = false;
	/**
	 * Set the first time the toolbar is shown; from then on every configuration change hides both
	 * the keyboard and the toolbar.
	 */
	private boolean hasOverlay = false;
	/**
	 * Read by initOverlay when it builds the overlay, so a new value only affects overlays created
	 * after it is set.
	 */
	boolean isMove = true;
	/**
	 * Set by hiddenKeyboard so that the next keyboard-hidden message (what 0) is skipped once
	 * instead of hiding the toolbar; cleared by that message or by a keyboard-shown message.
	 */
	private boolean overyButtonNoHindden = false;
	private SystemOtherJavascript systemJavascriptInterface = null;

	/**
	 * Receives messages from notifyRefreshToolBar: what 0 means the keyboard has gone, and what 1
	 * means it is showing, with msg.obj holding its top y in pixels.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogTools.d("handler", "msg.what:" + msg.what + ",wm:" + wm);
			switch (msg.what) {
			case 0:
				if (overyButtonNoHindden) {
					overyButtonNoHindden = false;
				} else {
					doHideOverlayToolBar();
				}
				break;
			case 1:
				overyButtonNoHindden = false;
				if (wm != null) {
					try {
						int overlayHeight = overlay.getMeasuredHeight();
						// An overlay that has not been laid out yet measures 0, so a 60-pixel
						// height is assumed to keep the toolbar above the keyboard.
						overlayHeight = (overlayHeight == 0) ? 60
								: overlayHeight;
						int y = (Integer) msg.obj;
						// Example: keyboard top at 1200 and a toolbar 80 high give 1120, so the
						// toolbar's bottom edge meets the keyboard.
						y -= overlayHeight;
						LogTools.d("overlay", "  " + overlayHeight
								+ ",wmParams.y:" + wmParams.y);
						// This also makes the overlay visible before moving it.
						updateOverlayToolBarPos(y);
					} catch (Exception e) {
						LogTools.d(e.getMessage());
					}
					// Pushes wmParams to the window again, even when the try block failed part
					// way.
					wm.updateViewLayout(overlay, wmParams);
				}
				break;
			}
		}
	};
	/**
	 * Offset of the finger inside the overlay, recorded at ACTION_DOWN; x and y hold the latest
	 * raw screen position.
	 */
	private float mTouchStartY;
	private float mTouchStartX;
	private float x;
	private float y;

	/**
	 * One listener shared by all toolbar buttons; each button's tag holds the name of the page
	 * function to call, and the work is posted so it runs after the current touch event.
	 */
	View.OnClickListener toolBarEvent = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Skipped when createView never ran; otherwise the page first gets the screen
					// height and the toolbar's current top y.
					if (wmParams != null) {
						float keyboardTop = wmParams.y;
						DisplayMetrics dmTemp = getResources()
								.getDisplayMetrics();
						int explantHeight = dmTemp.heightPixels;
						String jsSentence = "javascript:try{PhoneW3.getKeyboardHeight("
								+ explantHeight
								+ ","
								+ keyboardTop
								+ ");}catch(e){}";
						LogTools.d("----------notify html the keyboard height:"
								+ jsSentence);
						appView.loadUrl(jsSentence);
					}
					// Calls the tag as a global function with no arguments, e.g. tag "save" loads
					// "javascript:save()".
					appView.loadUrl("javascript:" + (String) v.getTag() + "()");
				}
			});
		}
	};
	FloatView overlay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// init is overridden below and must run after super.onCreate.
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void init() {
		// super.init creates appView, which the next lines configure.
		super.init();
		
		
		appView.getSettings().setDefaultTextEncodingName("utf-8");
		addJavaScriptInteface();
	}

	@Override
	protected void onResume() {
		// Shows again a toolbar that onPause hid.
		if (null != overlay) {
			if (visi) {
				doShowOverlayToolBar();
			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (null != overlay) {
			if (visi) {
				doHideOverlayToolBar();
				// doHideOverlayToolBar cleared visi; setting it back marks the toolbar to be shown
				// again by onResume.
				visi = true;
			}
		}
		if (null != appView) {
			// While ShowSheet.isItemClick is set the page is not told it is disappearing; the flag
			// is reset either way, so it affects only this one pause.
			if (!ShowSheet.isItemClick) {
				appView.loadUrl("javascript:try{PhoneW3.windowWillDisappear();}catch(e){}");
			}
			ShowSheet.isItemClick = false;
		}
		super.onPause();
	}

	/**
	 * Keeps the grabbed point under the finger: raw (300, 825) becomes y 800 after the 25-pixel
	 * offset, and minus a touch start of (40, 20) places the window at (260, 780). Needs wm and
	 * wmParams from createView.
	 */
	private void updateViewPosition() {
		wmParams.x = (int) (x - mTouchStartX);
		wmParams.y = (int) (y - mTouchStartY);
		wm.updateViewLayout(overlay, wmParams);
	}

	/**
	 * Gets the window manager and builds the overlay window's layout: full screen width, wrapped
	 * height, anchored top-left.
	 */
	private void createView() {
		wm = (WindowManager) getSystemService("window");
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = 1002;
		wmParams.format = 1;
		// Clears a fixed mask of flag bits, then adds FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM
		// so the toolbar window does not take input focus from the web view.
		int curFlags = wmParams.flags
				& ~0x68218
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

		wmParams.flags = curFlags;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int explanHeight = dm.heightPixels;
		
		wmParams.x = 0;
		// Starts halfway down the screen, e.g. y 960 on a screen 1920 pixels tall.
		wmParams.y = explanHeight / 2;
		wmParams.width = getResources().getDisplayMetrics().widthPixels;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

	}

	/**
	 * Builds a new, hidden FloatView; attaching it to the window is left to addOverlayToolBar.
	 */
	private void initOverlay() {
		overlay = new FloatView(this);
		overlay.setVisibility(View.GONE);
		if (isMove) {
			overlay.setOnTouchListener(new android.view.View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					x = event.getRawX();
					// Raw y is shifted up by a fixed 25 pixels before updateViewPosition uses it.
					y = event.getRawY() - 25;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mTouchStartX = event.getX();
						mTouchStartY = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						updateViewPosition();
						break;
					case MotionEvent.ACTION_UP:
						updateViewPosition();
						mTouchStartX = mTouchStartY = 0;
						break;
					}
					// Returns false so this listener never consumes the event.
					return false;
				}
			});
		}
	}
	
	/**
	 * The names are the JavaScript globals the page calls; the system interface is also kept in a
	 * field so that onDestroy can cancel its async task.
	 */
	private void addJavaScriptInteface() {
		appView.addJavascriptInterface(new HeaderJavascript(this, mHandler),
				"W3WebHeader");
		appView.addJavascriptInterface(new ToolBarJavascript(this, mHandler),
				"W3WebToolBar");
		systemJavascriptInterface = new SystemOtherJavascript(this, mHandler,
				this);
		appView.addJavascriptInterface(systemJavascriptInterface, "W3WebSystem");
		appView.addJavascriptInterface(new ViewJavascript(this, mHandler), "KJP");
	}

	/**
	 * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * A negative y, meaning the keyboard top is above the toolbar's height, falls back to 50.4% of
	 * screen height, e.g. 967 on a 1920-pixel screen.
	 */
	private void updateOverlayToolBarPos(int y) {
		doShowOverlayToolBar();
		if (wm != null && wmParams != null) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int explanHeight = dm.heightPixels;
			wmParams.width = getResources().getDisplayMetrics().widthPixels;
			wmParams.x = 0;
			if (y < 0) {
				wmParams.y = (int) (explanHeight * 0.504);
			} else {
				wmParams.y = y;
			}
			wm.updateViewLayout(overlay, wmParams);
			LogTools.d("BaseWebViewActivity", "app invoke updateOverlayToolBar.......");
		}
	}

	/**
	 * Clears the web view's force-hide flag even when no overlay exists, but only shows the
	 * toolbar if one has been built and is hidden.
	 */
	@Override
	public void showOverlayToolBar() {
		((NewsWebView) getAppView()).setForceHideOverlayToolBar(false);
		if (!visi && overlay != null) {
			doShowOverlayToolBar();
			LogTools.d("BaseWebViewActivity", "app invoke showOverlayToolBar.......");
		}
	}

	private void doShowOverlayToolBar() {
		if (overlay == null) {
			initOverlay();
		}
		visi = true;
		hasOverlay = true;
		overlay.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sets the web view's force-hide flag first, then hides the toolbar if it is showing.
	 */
	@Override
	public void hideOverlayToolBar() {
		((NewsWebView) getAppView()).setForceHideOverlayToolBar(true);
		if (overlay != null) {
			if (visi) {
				doHideOverlayToolBar();
			} else {
				((NewsWebView) getAppView()).setForceHideOverlayToolBar(true);
				LogTools.d("BaseWebViewActivity", "-------------app invoke hideOverlayToolBar--------------....");
			}
		}
	}

	/**
	 * Also called by the handler when the keyboard closes; visi is cleared even when no overlay
	 * exists.
	 */
	public void doHideOverlayToolBar() {
		((NewsWebView) getAppView()).setForceHideOverlayToolBar(true);
		visi = false;
		if (overlay != null) {
			overlay.setVisibility(View.GONE);
			LogTools.d("BaseWebViewActivity", "app invoke doHideOverlayToolBar....");
		}
	}

	@Override
	public void onDestroy() {
		// The overlay window is removed here so that it does not outlive the activity.
		if (wm != null && overlay != null) {
			wm.removeView(overlay);
			wm = null;
			overlay = null;
		}
		if (systemJavascriptInterface != null) {
			systemJavascriptInterface.cancelAsyncTask();
			LogTools.d("[BaseWebViewActivity][onDestroy]cancel asyncTask...");
		}
		super.onDestroy();
	}

	/**
	 * Builds the toolbar with one equal-width cell per entry. An entry containing ".png" (in any
	 * case) becomes an ImageView whose background is named by the lowercase text before it, so
	 * "Share.PNG" gives "share"; any other entry becomes a TextView with that text. callback must
	 * have at least as many items as iconTitle.
	 */
	@Override
	@SuppressLint("DefaultLocale")
	public void addOverlayToolBar(boolean isMove, String[] iconTitle,
			String[] callback) {
		this.isMove = isMove;
		// Keyboard show and hide events from the web view feed the toolbar's positioning through
		// notifyRefreshToolBar.
		appView.setOnResizeListener(new NewsWebView.OnResizeListener() {

			@Override
			public void onResize(boolean show, int y) {
				notifyRefreshToolBar(show, y);
			}
		});
		LogTools.d("***************addOverlayToolBar......");
		if (wm == null) {
			createView();
			LogTools.d("***************create overlay ToolBar......");
		}
		// Removes the previous overlay window, so calling this again replaces the toolbar instead
		// of stacking a second one.
		if (overlay != null) {
			wm.removeView(overlay);
			overlay = null;
		}
		initOverlay();
		overlay.removeAllViews();
		overlay.setGravity(Gravity.CENTER);
		for (int i = 0; i < iconTitle.length; ++i) {
			int index = iconTitle[i].toLowerCase().indexOf(".png");
			View image = null;
			if (index != -1) {
				image = new ImageView(this);
				String subStr = iconTitle[i].substring(0, index).toLowerCase();
				ResouresUtils.setViewBackGround(this, subStr, (ImageView) image);
			} else {
				image = new TextView(this);
				((TextView) image).setText(iconTitle[i]);
			}
			image.setTag(callback[i]);
			image.setOnClickListener(toolBarEvent);
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			RelativeLayout layout = new RelativeLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Equal weights split the overlay's width evenly between the cells.
			layoutParams.weight = 1;
			overlay.addView(layout, layoutParams);
			layout.addView(image, imageParams);
		}
		// The overlay is attached while still GONE; it appears only through doShowOverlayToolBar.
		wm.addView(overlay, this.wmParams);
	}

	@SuppressLint("UseValueOf")
	private void notifyRefreshToolBar(boolean show, int y) {
		if (show) {
			try {
				synchronized (this) {
					Thread.sleep(300);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Message message = handler.obtainMessage();
		LogTools.d("distance", "" + y + "  " + show);
		message.what = show ? 1 : 0;
		message.obj = new Integer(y);
		handler.sendMessage(message);
	}

	@Override
	public void updateOverlayToolBar(int index, String iocnTitle,
			String callback) {
		if (overlay != null) {
			int viewCount = overlay.getChildCount();
			if (viewCount > 0 && index >= 0 && index < viewCount) {
				View btn = ((RelativeLayout) overlay.getChildAt(index)).getChildAt(0);
				btn.setTag(callback);
				btn.setOnClickListener(toolBarEvent);
				ResouresUtils.setViewBackGround(this, iocnTitle, btn);
			}
		}
	}

	@Override
	public void openNewActivity(String args) {
		Intent intent = null;
		try {
			JSONObject object = new JSONObject(args);
			intent = getIntentOfOpenNewAty(object);
		} catch (JSONException e) {
			LogTools.d("BaseWebViewActivity", "the args is Url");
			intent = new Intent(this, NewWebActivity.class).putExtra("urlText",
					args);
		}
		if (intent != null) {
			intent.putExtra("loadingDialog",
					getString(CR.getStringsId(getBaseContext(), "web_loading")));
			this.startActivityForResult(intent, 0);
		}
	}

	@Override
	public void openNewActivity(String args, String phonegapEnabled) {

		Intent intent = new Intent(this, NewWebActivity.class).putExtra(
				"urlText", args);
		if("0".equals(phonegapEnabled)){
			intent.putExtra("isPhoneGapEnabled", false);
		}
		intent.putExtra("loadingDialog",
				getString(CR.getStringsId(getBaseContext(), "web_loading")));
		this.startActivityForResult(intent, 0);
	}

	@Override
	public void openNewActivity(String args, String phonegapEnabled, String params) {
		Intent intent = new Intent(this, NewWebActivity.class).putExtra(
				"urlText", args);
		intent.putExtra("params", params);
		if("0".equals(phonegapEnabled)){
			intent.putExtra("isPhoneGapEnabled", false);
		}
		intent.putExtra("loadingDialog",
				getString(CR.getStringsId(getBaseContext(), "web_loading")));
		this.startActivityForResult(intent, 0);

	}

	/**
	 * Reads the optional keys flag, url and orientation, e.g. {"url":"a.html","flag":"0"} gives
	 * urlText "a.html" and isPhoneGapEnabled false. Returns null only when reading a key throws.
	 */
	private Intent getIntentOfOpenNewAty(JSONObject openNewAtyObj) {
		Intent intent = null;
		try {
			intent = new Intent();
			intent.setClass(BaseWebViewActivity.this, NewWebActivity.class);
			if (openNewAtyObj.has("flag")) {
				if ("0".equals((openNewAtyObj.getString("flag")))) {
					intent.putExtra("isPhoneGapEnabled", false);
				}
			} else {
				intent.setClass(BaseWebViewActivity.this, NewWebActivity.class);
			}
			if (openNewAtyObj.has("url")) {
				intent.putExtra("urlText", openNewAtyObj.getString("url"));
			}
			if (openNewAtyObj.has("orientation")) {
				intent.putExtra("orientation",
						openNewAtyObj.getString("orientation"));
			}
			return intent;
		} catch (JSONException e) {
			LogTools.e(e);
			return null;
		}
	}

	@Override
	public void openMoreActivity(String[] urlTexts, String[] urlTitles,
			int defaultIndex) {
		Intent intent = new Intent(this, NewMoreWebActivity.class);
		intent.putExtra("urlTexts", urlTexts);
		intent.putExtra("urlTitles", urlTitles);
		intent.putExtra("defaultIndex", defaultIndex);
		this.startActivityForResult(intent, 0);
	}
	
	@Override
	public void openMoreActivity(String[] urlTexts, String[] urlTitles,
			String phonegapEnabled) {
		Intent intent = new Intent(this, NewMoreWebActivity.class);
		intent.putExtra("urlTexts", urlTexts);
		intent.putExtra("urlTitles", urlTitles);
		if("0".equals(phonegapEnabled)){
			intent.putExtra("isPhoneGapEnabled", false);
		}
		this.startActivityForResult(intent, 0);
	}
	
	@Override
	public void openMoreActivity(String[] urlTexts, String[] urlTitles,
			int defaultIndex,String phonegapEnabled) {
		
		Intent intent = new Intent(this, NewMoreWebActivity.class);
		intent.putExtra("urlTexts", urlTexts);
		intent.putExtra("urlTitles", urlTitles);
		intent.putExtra("defaultIndex", defaultIndex);
		if("0".equals(phonegapEnabled)){
			intent.putExtra("isPhoneGapEnabled", false);
		}
		this.startActivityForResult(intent, 0);
	}

	@Override
	public void openMoreBottomActivity(String[] paramUrls,
			String[] paramLabels, String[] paramImages, int paramDefaultTab) {
		Intent intent = new Intent(this, TabWebActivity.class);
		intent.putExtra("urlTexts", paramUrls);
		intent.putExtra("urlTitles", paramLabels);
		intent.putExtra("icons", paramImages);
		intent.putExtra("defaultIndex", paramDefaultTab);
		this.startActivityForResult(intent, 0);

	}
	@Override
	public void openMoreBottomActivity(String[] urlTexts, String[] urlTitles,
			String[] icons, int defaultIndex, String phonegapEnabled) {
		Intent intent = new Intent(this, TabWebActivity.class).putExtra("urlTexts", urlTexts)
		.putExtra("urlTitles", urlTitles);
		intent.putExtra("icons", icons);
		intent.putExtra("defaultIndex", defaultIndex);
		if("0".equals(phonegapEnabled)){
			intent.putExtra("isPhoneGapEnabled", false);
		}
		this.startActivityForResult(intent, 0);

	}

	@Override
	public void openFeedbackActivity(String url) {
		Intent intent = new Intent();
		intent.setClassName(this, "huawei.w3.self.ui.W3sSettingActivity");
		intent.putExtra("tag", url);
		startActivityForResult(intent, 0);
	}

	@Override
	public void goWeiBoHome() {
		Intent home = new Intent(this, TabWebActivity.class);
		startActivity(home);
	}

	@Override
	public void goWeiBoHome(String phonegapEnabled) {
		Intent home = new Intent(this, TabWebActivity.class);
		home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(home);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogTools.d("======requestCode==========requestCode===========requestCode=========" + requestCode);
		if (data != null) {
			int floor = data.getIntExtra("floor", -1);
			int floortemp = floor - 1;
			switch (requestCode) {
			case 0:
				appView.loadUrl("javascript:PhoneW3.windowWillAppear()");
				if (floortemp >= 0) {
					goBack("" + floor);
					return;
				} else if (floor > -1) {
					return;
				}
				break;
			case REQUEST_DECODING:
				if (Activity.RESULT_OK == resultCode) {
					String msg = data.getStringExtra("decoding_info");
					String s = msg != "" ? msg : "";
					// toJsString turns the text into a quoted JavaScript string literal before it
					// is passed to the callback.
					appView.loadUrl("javascript:try{" + barCallbackstr + "(" + toJsString(String.valueOf(s)) + ");}catch(e){}");
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	public static String toJsString(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025");
	}

	@Override
	public void goBack(String floor) {
		int floortemp = Integer.parseInt(floor);
		floortemp--;
		if (floortemp >= 0) {
			Intent intent = new Intent();
			intent.putExtra("floor", floortemp);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && null != goBackCallback
				&& !"".equals(goBackCallback)) {
			appView.loadUrl("javascript:try{" + goBackCallback + "();}catch(e){}");
			return true;
		} else if (!super.onKeyDown(keyCode, event)) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				goBack("1");
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (null != appView) {
			int newRotation = getResources().getConfiguration().orientation;
			if (newRotation == Configuration.ORIENTATION_LANDSCAPE) {
				appView.loadUrl("javascript:try{PhoneW3.deviceOrientionChanged('1');}catch(e){}");
			} else if (newRotation == Configuration.ORIENTATION_PORTRAIT) {
				appView.loadUrl("javascript:try{PhoneW3.deviceOrientionChanged('0');}catch(e){}");
			}
		}
		if (hasOverlay) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			doHideOverlayToolBar();
			LogTools.d("----------hasOverlay,so doHideOverlayToolBar----------------");
		}
	}

	/**
	 * Page functions stored by callTopPullRefresh and callBottomPullRefresh; both directions share
	 * the single webPullListener.
	 */
	String webTopCallback;
	String webBottomCallback;
	WebPullListener webPullListener;

	/**
	 * 加顶部下拉刷新
	 */
	@Override
	public void callTopPullRefresh(String successCallBack, String downLabel,
			String showLabel) {
		if (successCallBack != null && !"".equals(successCallBack)) {
			refreshWebView.setPullDownEnable(true);
			webTopCallback = successCallBack;
			if (webPullListener == null) {
				webPullListener = new WebPullListener();
				refreshWebView.setOnRefreshListener(webPullListener);
			}
			if (showLabel != null && !"".equals(showLabel.trim())) {
				refreshWebView.getHeaderLayout().setDownTextLabel(showLabel);
			}
			if (downLabel != null && !"".equals(downLabel.trim())) {
				refreshWebView.getHeaderLayout().setPullLabel(downLabel);
			}
		}
	}

	/**
	 * 加底部上拉刷新
	 */
	@Override
	public void callBottomPullRefresh(String successCallBack, String upLabel) {
		if (successCallBack != null && !"".equals(successCallBack)) {
			refreshWebView.setPullUpEnable(true);
			webBottomCallback = successCallBack;
			if (webPullListener == null) {
				webPullListener = new WebPullListener();
				refreshWebView.setOnRefreshListener(webPullListener);
			}
			if (upLabel != null && !"".equals(upLabel.trim())) {
				refreshWebView.getFooterLayout().setRefreshingLabel(upLabel);
				refreshWebView.getFooterLayout().setReleaseLabel(upLabel);
				refreshWebView.getFooterLayout().setPullLabel(upLabel);
			}
		}
	}

	/**
	 * 停止底部刷新
	 */
	@Override
	public void callHideBottomRefresh() {
		refreshWebView.setPullUpEnable(false);
	}

	/**
	 * 结束刷新
	 */
	@Override
	public void callPullRefreshEnd() {
		refreshWebView.refreshEnd();
	}

	/**
	 * for H5到顶端
	 */
	@Override
	public void callPullScrollTop() {
		refreshWebView.setRefreshing(1);
		if (webTopCallback != null) {
			appView.loadUrl("javascript:try{" + webTopCallback + "();}catch(e){}");
		}
	}

	/**
	 * for H5到底端
	 */
	@Override
	public void callPullScrollBottom() {
		refreshWebView.setRefreshing(2);
		if (webBottomCallback != null) {
			appView.loadUrl("javascript:try{" + webBottomCallback + "();}catch(e){}");
		}
	}

	/**
	 * Sends pull gestures to the stored page callbacks; the callback for a direction that was
	 * never registered is null and is skipped.
	 */
	class WebPullListener implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh() {
			if (webTopCallback != null) {
				appView.loadUrl("javascript:try{" + webTopCallback + "();}catch(e){}");
			}
		}

		@Override
		public void onPullUpToRefresh() {
			if (webBottomCallback != null) {
				appView.loadUrl("javascript:try{" + webBottomCallback + "();}catch(e){}");
			}
		}

	}

	@Override
	public void hiddenKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		overyButtonNoHindden = true;
		LogTools.d("%%%%%%%%%%%%%%%%%%%hiddenKeyboard%%%%%%%%%%%%%%%%%%%%%%%%%%");
	}

	/**
	 * currentLocation is written both by locationListener and by the polling thread in
	 * geoLocation; locationChange turns true once an update arrives.
	 */
	private Location currentLocation = null;
	private boolean locationChange = false;
	/**
	 * Keeps the provider chosen by the last geoLocation call.
	 */
	private String positionProvider = "";
	
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.d("Location", "onStatusChanged");
		}
		@Override
		public void onProviderEnabled(String provider) {
			Log.d("Location", "onProviderEnabled");
		}
		@Override
		public void onProviderDisabled(String provider) {
			Log.d("Location", "onProviderDisabled");
		}
		@Override
		public void onLocationChanged(Location location) {
			currentLocation = location;
			locationChange = true;
			Log.d("Location", "onLocationChanged");
			Log.d("Location", "onLocationChanged Latitude" + location.getLatitude());
			Log.d("Location", "onLocationChanged location" + location.getLongitude());
		}
	};

	@Override
	public void geoLocation(final String successCallBack, final String errorCallBack) {
		final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		final Geocoder geoCoder = new Geocoder(this);
		List<String> providers =  locationManager.getProviders(true);
		boolean networkEnable = false;
		for(String string : providers){
			if(string.equals("gps")){
				positionProvider = "gps";
			}
			if(string.equals("network")){
				networkEnable = true;
				positionProvider = "network";
			}
		}

		if(networkEnable){
			positionProvider = "network";
		}

		if(positionProvider != null && "network".equals(positionProvider)){
			currentLocation = locationManager.getLastKnownLocation(positionProvider);
			locationManager.requestLocationUpdates(positionProvider, 300, 0, locationListener);
		}else if(positionProvider != null && "gps".equals(positionProvider)){
			currentLocation = locationManager.getLastKnownLocation(positionProvider);
			locationManager.requestLocationUpdates(positionProvider, 300, 0, locationListener);
		}else{
			Toast.makeText(BaseWebViewActivity.this, "当前没有可用的网络或者使用网络定位开关未打工或者GPS没有打开", Toast.LENGTH_SHORT).show();
			return;
		}

		new Thread() {
			@Override
			public void run() {
				// Polls the last known location every 3 s. Without any update it gives up on the
				// fourth poll, after three sleeps (about 9 s), and a stale last known location
				// found then is still reported.
				int tryNum = 3;
				int nCount = 0;
				while (true) {
					currentLocation = locationManager
							.getLastKnownLocation(positionProvider);
					if (currentLocation == null || locationChange == false) {
						nCount++;
						if (nCount > tryNum && locationChange == false) {
							locationManager.removeUpdates(locationListener);
							break;
						}
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						locationManager.removeUpdates(locationListener);
						break;
					}
				}
				HashMap<String, Object> geoLocation = null;
				if (currentLocation != null) {
					geoLocation = new HashMap<String, Object>();
					Log.d("location", "---------------" + currentLocation.getLatitude());
					geoLocation.put("Latitude", currentLocation.getLatitude());
					geoLocation.put("Longitude", currentLocation.getLongitude());
					try {
						double gotLol = currentLocation.getLatitude();
						double gotLog = currentLocation.getLongitude();
					    // Asks for up to two addresses; each loop pass overwrites "Address", so
					    // the last one wins. An IOException leaves only the coordinates.
					    List<Address> cityList = geoCoder.getFromLocation(gotLol, gotLog, 2);
					    for (int i = 0; i < cityList.size(); i++) {
					    	Address address = cityList.get(i);
					    	geoLocation.put("Address", address.getCountryName()+address.getAdminArea()+address.getFeatureName());
					    }
					} catch (IOException e){
					}
				}
				if (geoLocation != null) {
					// Produces an object such as {"Latitude":..,"Longitude":..,"Address":..},
					// passed as a literal argument to the success callback on the UI thread.
					final String resultStr = new JSONObject(geoLocation).toString();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							appView.loadUrl("javascript:" + successCallBack + "(" + resultStr + ")");
						}
					});
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							appView.loadUrl("javascript:" + errorCallBack + "()");
						}
					});

				}
			}
		}.start();
	}

	/**
	 * Name of the page function that onActivityResult calls with the decoded text for
	 * REQUEST_DECODING.
	 */
	private String barCallbackstr;

	@Override
	public void barCode(String callback) {
	}
	
	@Override
    public void showTopBadge(int index, String values) {
		NewMoreWebActivity2.showTopBadge(index, values);
	}
	
	@Override
	public void hideTopBadge(int index) {
		NewMoreWebActivity2.hideTopBadge(index);
	}

}
