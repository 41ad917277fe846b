/*
 * Shows a web page under a native navigation bar, with a toolbar below it, set up from intent
 * extras. The activity is the delegate that script bridges drive to change titles, bar buttons and
 * toolbar items. Button and toolbar callbacks are held as script function names. A click posts a
 * javascript: URL on mHandler that calls the named function. The left and right bar callbacks live
 * in fields: the show methods overwrite them, and the click tasks read them when they run.
 */
package huawei.w3.web.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;

import huawei.w3.base.App;
import huawei.w3.web.widget.ResouresUtils;
import huawei.w3.web.widget.WebNavigationBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseWebViewActivity {

	public WebNavigationBar navigationBar = null;
	public LinearLayout toolBarView = null;
	private LinearLayout leftLayoutOfNaviBar;
	private LinearLayout rightLayoutOfNaviBar;
	/**
	 * Name of the script function the left bar button calls; when null, a click does nothing.
	 */
	private String leftEventCallback;
	private String rightEventCallback;

	public ToolBarOnClickListener toolBarEvent;

	private String appid = "";

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras below are applied in order, so later ones win. For example, hideHeader=true
		// with zoom=true ends with zoom enabled again.
		WebSettings setting = appView.getSettings();

		boolean hideHeader = getIntent().getBooleanExtra("hideHeader", false);
		// Must run before the hideHeader check and before any bar or toolbar method, because those
		// use the views it creates.
		initHeader();
		if (hideHeader) {
			navigationBar.setVisibility(View.GONE);
			toolBarView.setVisibility(View.GONE);
			setting.setSupportZoom(false);
		}

		Intent intent = getIntent();
		appid = intent.getStringExtra("appid");
		// Only the first activity to get here sets the shared id; later ones keep it, and a
		// missing extra leaves it null.
		if (App.appId == null) {
			App.appId = this.appid;
		}

		boolean noCache = intent.getBooleanExtra("nocache", false);
		if (noCache) {
			setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		boolean zoom = intent.getBooleanExtra("zoom", false);
		if (zoom) {
			setting.setSupportZoom(true);
			setting.setBuiltInZoomControls(true);
		}

		if (Build.VERSION.SDK_INT >= 16) {
			setting.setAllowUniversalAccessFromFileURLs(false);
		}

		// 屏幕方向
		String orientation = intent.getStringExtra("orientation");
		if (orientation != null) {
			// Only "0" and "1" change the orientation; any other value keeps the default.
			if (orientation.equals("0")) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (orientation.equals("1")) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

		String address = intent.getStringExtra("address");
		if (address != null) {
			loadUrl(address);
		}
	}

	private void initHeader() {
		navigationBar = new WebNavigationBar(this);
		leftLayoutOfNaviBar = navigationBar.getLeftNaviLayout();
		rightLayoutOfNaviBar = navigationBar.getRightNaviLayout();
		navigationBar.getRightNaviButton().setVisibility(View.GONE);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(48));
		// The bar goes in at index 0, above the page, and is 48dp tall. The toolbar goes in after
		// every existing child, at the bottom, and is 50dp tall.
		root.addView(navigationBar, 0, param);

		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		toolBarView = (LinearLayout) mInflater.inflate(CR.getLayoutId(getBaseContext(), "webview_toolbar"), null);
		LayoutParams toolBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(50));
		int count = root.getChildCount();
		root.addView(toolBarView, count, toolBarParams);
		// Runs last because it looks up the buttons the bar has just made.
		setListener();
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			mHandler.post(new Runnable() {
				public void run() {
					// The view's tag is a function name. try/catch stops a missing or throwing
					// function from raising a script error.
					appView.loadUrl("javascript:try{" + v.getTag().toString() + "();}catch(e){}");
				}
			});
		}
	};

	private void setListener() {
		// Expects each navigation layout to already hold a button as its first child. Creating
		// toolBarEvent here gives addToolBarButtons a listener to attach.
		ButtonOnClickListener listener = new ButtonOnClickListener();
		getBarButtonLeft().setOnClickListener(listener);
		getBarButtonRight().setOnClickListener(listener);
		toolBarEvent = new ToolBarOnClickListener();
	}

	@Override
	protected View getTitleView() {
		return navigationBar;
	}

	@Override
	public TextView getMiddleTextView() {
		return navigationBar.getMiddleTextView();
	}

	@Override
	public void showHeader() {
		navigationBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideHeader() {
		navigationBar.setVisibility(View.GONE);
	}

	@Override
	public MPImageButton getBarButtonLeft() {
		MPImageButton btn = null;
		// Returns null while the layout has no children; otherwise it takes the first child as the
		// button.
		if (leftLayoutOfNaviBar.getChildCount() > 0) {
			btn = (MPImageButton) leftLayoutOfNaviBar.getChildAt(0);
		}
		return btn;
	}

	public MPImageButton getBarButtonRight() {
		MPImageButton button = null;
		if (rightLayoutOfNaviBar.getChildCount() > 0) {
			button = (MPImageButton) rightLayoutOfNaviBar.getChildAt(0);
		}
		return button;
	}

	@Override
	public void setMiddleText(String text) {
		super.setMiddleText(text);
		LogTools.d("header");
		setBarTitleText(convertI18n(text));
	}

	@Override
	public void setMiddleText(String text, String options) {
		super.setMiddleText(text, options);
		JSONObject optionsJson = null;
		try {
			optionsJson = new JSONObject(options);
		} catch (JSONException e) {
			LogTools.e(e);
		}

		// Options that are not valid JSON are logged, and the title is set as plain text.
		if (optionsJson == null) {
			setBarTitleText(convertI18n(text));
		} else {
			setBarTitleText(convertI18n(text), optionsJson);
		}
	}

	/**
	 * Replaces text containing "$i18n_" with the string resource named by everything after the
	 * first underscore. For example, "$i18n_title_home" looks up "title_home". If no resource
	 * exists, the text comes back unchanged.
	 */
	private String convertI18n(String string) {
		String result = string;
		if (!TextUtils.isEmpty(string) && string.contains("$i18n_")) {
			String key = string.substring(string.indexOf("_") + 1);
			int id = getResources().getIdentifier(key, "string", getPackageName());
			if (id != 0) {
				result = getResources().getString(id);
			}
		}
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean setBarTitleText(String titleText) {
		return navigationBar.setMiddleText(titleText);
	}

	public boolean setBarTitleText(String titleText, JSONObject options) {
		return navigationBar.setMiddleText(titleText, options);
	}

	public void showBarButtonLeft(boolean show, String callback) {
		JSONObject jsonOptions = new JSONObject();
		try {
			jsonOptions.put("show", show);
			jsonOptions.put("callback", callback);
		} catch (JSONException e) {
			LogTools.e(e);
		}
		navigationBar.showLeftButton(appView, jsonOptions);
		// The callback is kept only while the button is shown, so a click on a hidden button
		// triggers nothing.
		if (show) {
			leftEventCallback = callback;
		} else {
			leftEventCallback = null;
		}
	}

	public void showBarButtonRight(boolean show, String callback) {
		JSONObject jsonOptions = new JSONObject();
		try {
			jsonOptions.put("show", show);
			jsonOptions.put("callback", callback);
		} catch (JSONException e) {
			LogTools.e(e);
		}
		navigationBar.showRightButton(appView, jsonOptions);
		if (show) {
			rightEventCallback = callback;
		} else {
			rightEventCallback = null;
		}

	}

	@Override
	protected String getLeftEventCallback() {
		return leftEventCallback;
	}

	@Override
	public void setLeftButtonEnabled(boolean enabled) {
		MPImageButton btn = getBarButtonLeft();

		if (btn != null) {
			btn.setEnabled(enabled);
		}
	}

	@Override
	public void showLeftButton(boolean show, String text, String callback) {
		// Unlike showBarButtonLeft, this keeps the callback whether the button is shown or hidden.
		JSONObject jsonOptions = ResouresUtils.parseJsonOptions(this, text);
		try {
			jsonOptions.put("show", show);
			jsonOptions.put("callback", callback);
			leftEventCallback = callback;
		} catch (JSONException e) {
			LogTools.e(e);
		}
		navigationBar.showLeftButton(appView, jsonOptions);
	}

	@Override
	public void showLeftButtons(boolean[] shows, String[] texts, String[] callbacks) {
		JSONArray jsonArray = new JSONArray();
		// If any array is null or empty, an empty array is sent and the bar gets no buttons.
		// Otherwise the loop runs over shows, so texts and callbacks must be at least as long.
		if (shows != null && shows.length > 0 && texts != null && texts.length > 0 && callbacks != null
				&& callbacks.length > 0) {
			for (int i = 0; i < shows.length; i++) {
				if (i == 0) {
					// Only the first button's callback is stored for click handling.
					leftEventCallback = callbacks[i];
				}
				JSONObject jsonOptions = ResouresUtils.parseJsonOptions(this, texts[i]);
				try {
					jsonOptions.put("show", shows[i]);
					jsonOptions.put("callback", callbacks[i]);
				} catch (JSONException e) {
					LogTools.e(e);
				}
				jsonArray.put(jsonOptions);
			}
		}
		navigationBar.showLeftButtons(appView, jsonArray);
	}

	@Override
	public void showRightButton(boolean show, String text, String callback) {
		JSONObject jsonOptions = ResouresUtils.parseJsonOptions(this, text);
		try {
			// Any text containing "system_indicator" also sets that flag on the options.
			if (text != null && text.contains("system_indicator")) {
				jsonOptions.put("system_indicator", true);
			}
			jsonOptions.put("show", show);
			jsonOptions.put("callback", callback);
			rightEventCallback = callback;
		} catch (JSONException e) {
			LogTools.e(e);
		}
		navigationBar.showRightButton(appView, jsonOptions);
	}

	@Override
	public void showRightButtons(boolean[] shows, String[] texts, String[] callbacks) {
		JSONArray jsonArray = new JSONArray();
		// Only shows is checked here. texts and callbacks are read at every index of shows, and an
		// entry whose JSON fails is left out of the array.
		if (shows != null && shows.length > 0) {
			for (int i = 0; i < shows.length; i++) {
				JSONObject jsonOptions = ResouresUtils.parseJsonOptions(this, texts[i]);
				try {
					if (texts[i] != null && texts[i].contains("system_indicator")) {
						jsonOptions.put("system_indicator", true);
					}
					jsonOptions.put("show", shows[i]);
					jsonOptions.put("callback", callbacks[i]);
					if (i == 0) {
						rightEventCallback = callbacks[i];
					}
					jsonArray.put(jsonOptions);
				} catch (JSONException e) {
					LogTools.e(e);
				}
			}
		}
		navigationBar.showRightButtons(appView, jsonArray);
	}

	@Override
	public void setRightButtonEnabled(boolean enabled) {
		MPImageButton btn = getBarButtonRight();

		if (btn != null) {
			btn.setEnabled(enabled);
		}
	}

	@Override
	public void showToolBar() {
		toolBarView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideToolBar() {
		toolBarView.setVisibility(View.GONE);
	}

	@Override
	public void addToolBarButtons(String[] iconNames, String[] titles, String[] callbacks) {
		// Replaces every toolbar item on each call. One item is built per icon, and titles and
		// callbacks are read at the same indexes.
		toolBarView.removeAllViews();
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < iconNames.length; i++) {
			LinearLayout layout = (LinearLayout) mInflater.inflate(CR.getLayoutId(getBaseContext(), "toolbar_image_text"), null);
			String callback = callbacks[i];
			// A blank or whitespace-only callback makes the item non-clickable and leaves it with
			// no tag.
			if (callback != null && !"".equals(callback.trim())) {
				layout.setTag(callbacks[i]);
				layout.setOnClickListener(toolBarEvent);
			} else {
				layout.setClickable(false);
			}

			String jsonObject = iconNames[i];
			String title = titles[i];
			ImageView img = (ImageView) layout.findViewById(CR.getIdId(getBaseContext(), "toolbar_image"));
			TextView text = (TextView) layout.findViewById(CR.getIdId(getBaseContext(), "toolbar_title"));
			ResouresUtils.setViewBackGround(this, jsonObject, img);
			if (title != null && !"".equals(title)) {
				text.setText(title);
			} else {
				text.setVisibility(View.GONE);
			}
			// Zero width with weight 1 splits the toolbar evenly; with four items, each gets a
			// quarter. The negative side margins let neighbouring items overlap slightly.
			LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(dip2px(-3), 0, dip2px(-4), 0);
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.weight = 1;
			toolBarView.addView(layout, layoutParams);
		}
	}

	class ToolBarOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// The tag is the callback name that addToolBarButtons stored.
			processToolBarEvent((String) v.getTag());
		}

	}

	class ButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			LogTools.d("onclick");
			int id = v.getId();
			// Buttons are told apart by resource id; a view with any other id is ignored.
			if (id == CR.getIdId(getBaseContext(), "bar_button_left")) {
				leftButtonEvent();
			} else if (id == CR.getIdId(getBaseContext(), "bar_button_right")) {
				rightButtonEvent();
			}
		}

		private void leftButtonEvent() {
			mHandler.post(new Runnable() {
				public void run() {
					// The field is read when the task runs, not at click time, so a callback
					// changed in between takes effect.
					if (leftEventCallback != null) {
						appView.loadUrl("javascript:" + leftEventCallback + "()");
					}
				}
			});
		}

		private void rightButtonEvent() {
			mHandler.post(new Runnable() {
				public void run() {
					if (rightEventCallback != null) {
						appView.loadUrl("javascript:" + rightEventCallback + "()");
					}
				}
			});
		}

	}

	public void processToolBarEvent(final String tag) {
		mHandler.post(new Runnable() {
			public void run() {
				// Calls the named function with no arguments and no try/catch around it.
				appView.loadUrl("javascript:" + tag + "()");
			}
		});
	}

}
