/*
 * Hosts several web pages as tabs beneath one shared WebNavigationBar, with each tab a
 * NewWebSingleActivity. onCreate builds the tabs from the urlTitles, urlTexts and defaultIndex
 * extras and selects the default tab. It then listens for tab changes and wires the bar's left and
 * right buttons to the current tab's activity. Text set on the bar is cached per tab under tabIds,
 * the current tab index as a string, so setTabCache can restore a tab's texts after a switch.
 */
package huawei.w3.web.base;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;

import huawei.w3.utility.RLUtility;
import huawei.w3.web.widget.ResouresUtils;
import huawei.w3.web.widget.WebNavigationBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMoreWebActivity extends TabActivity {

	/** 头部导航栏 **/
	public WebNavigationBar navigationBar = null;
	/**
	 * Per-tab bar texts keyed by String.valueOf(tab index); a tab with nothing cached yields null
	 * on lookup.
	 */
	private Map<String, String> leftCache = new HashMap<String, String>();
	private Map<String, String> centerCache = new HashMap<String, String>();
	private Map<String, String> rightCache = new HashMap<String, String>();
	/**
	 * Current tab index as a string; every cache write goes under this key, so it must be updated
	 * before the child tab sets any text.
	 */
	private String tabIds = null;
	private TabHost tabHost;
	private int defaultIndex = 0;
	/**
	 * Lets tab 0 load its real page only on the first switch to it, when another tab was the
	 * default.
	 */
	private boolean firstLoad = true;

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(CR.getLayoutId(getBaseContext(), "more_web_tab"));


		
		Bundle bundle = getIntent().getExtras();
		tabHost = getTabHost();
		navigationBar = (WebNavigationBar) findViewById(CR.getIdId(getBaseContext(), "webview_bar_title"));
		// 8 is View.GONE, so the right bar button starts hidden and takes no space.
		navigationBar.getRightNaviButton().setVisibility(8);

		String titles[] = bundle.getStringArray("urlTitles");
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		String urls[] = bundle.getStringArray("urlTexts");
		
		defaultIndex = bundle.getInt("defaultIndex", 0);
		// Read before the try, so the extras must exist and urlTexts must hold at least one entry,
		// or onCreate throws here.
		final String url_0 = urls[0];
		try {
			for (int i = 0; i < titles.length; i++) {
				// 选项卡名字内容的布局
				final LinearLayout tabIndicator = (LinearLayout) mInflater.inflate(CR.getLayoutId(getBaseContext(), "tab_text_indicator"), null);
				final TextView tabTitle = (TextView) tabIndicator.findViewById(CR.getIdId(getBaseContext(), "tab_text_title"));
				tabTitle.setText(titles[i]); // 设置选项卡的名字

				// 每个TabHost的子Activity，这里是WebView
				Intent tabIntent = new Intent(this, NewWebSingleActivity.class);
				tabIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// When the default tab is not the first, tab 0 starts on the Footer.html
				// placeholder instead of its page. Example: defaultIndex 2 gives tab 0 Footer.html
				// and tabs 1 and 2 their own urls; the listener loads urls[0] the first time tab 0
				// is chosen.
				if (i == 0 && defaultIndex > 0) {
					tabIntent.putExtra("urlText", "Footer.html");
				} else {
					tabIntent.putExtra("urlText", urls[i]);
				}
				tabIntent.putExtra("loadingDialog", getString(CR.getStringsId(getBaseContext(), "web_loading")));
				// After the loop tabIds is set to the current tab, and it is updated on each tab
				// change. The caches are written under that key.
				tabIds = String.valueOf(i);

				tabHost.addTab(tabHost
						.newTabSpec(titles[i] + "1")
						.setIndicator(tabIndicator)
						.setContent(tabIntent));
					
			}
			// The listener is installed only after this selection, so the initial tab does not
			// trigger it and tabIds is set by hand on the next line.
			tabHost.setCurrentTab(defaultIndex);
			tabIds = String.valueOf(tabHost.getCurrentTab());
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				
				@Override
				public void onTabChanged(String tabId) {
					tabIds = String.valueOf(tabHost.getCurrentTab());
					if(tabHost.getCurrentTab() == 0 && defaultIndex>0 && firstLoad){
						((NewWebSingleActivity)getCurrentActivity()).loadUrl(RLUtility.getAppBasePath(NewMoreWebActivity.this)+"/html/"+ url_0);
						firstLoad = false;
					}else{
						((NewWebSingleActivity)getCurrentActivity()).topTapChanged();
					}
				}
			});

		} catch (Exception e) {
			// A failure here, such as urlTexts shorter than urlTitles, is only logged; the tabs
			// added so far remain, and the default tab and listener may never be set.
			LogTools.e(e);
		}
		setListener();

	}

	private MPImageButton getBarButtonLeft() {
		MPImageButton leftButton = null;
		if (navigationBar.getLeftNaviLayout().getChildCount() > 0) {
			leftButton =(MPImageButton) navigationBar.getLeftNaviLayout().getChildAt(0);
		}
		return leftButton;
	}

	private MPImageButton getBarButtonRight() {
		MPImageButton rightButton = null;
		if (navigationBar.getRightNaviLayout().getChildCount() > 0) {
			rightButton = (MPImageButton) navigationBar.getRightNaviLayout().getChildAt(0);
		}
		return rightButton;
	}

	private void setListener() {

		// Both bar layouts must already hold a button, since neither result is null-checked here;
		// clicks go to whichever tab activity is current.
		getBarButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((NewWebSingleActivity)getCurrentActivity()).leftButtonEvent();
			}
		});
		getBarButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((NewWebSingleActivity)getCurrentActivity()).rightButtonEvent();
			}
		});
	}

	/**
	 * 显示左边按钮
	 */
	public void showBarButtonLeft(WebView nc, final boolean isShow,
			String json, final String callbackname) {
		JSONObject textValue = ResouresUtils.parseJsonOptions(this, json);
		try {
			textValue.put("show", isShow);
			textValue.put("callback", callbackname);
			// Text is cached only when present and non-empty, so a call without text keeps the
			// tab's earlier cached value.
			if (textValue.has("text")
					&& !"".equals(textValue.getString("text"))) {
				leftCache.put(tabIds, textValue.getString("text"));
			}
		} catch (JSONException e) {
			LogTools.e(e);

		}
		navigationBar.showLeftButton(nc, textValue);
	}

	/**
	 * 显示右边按钮
	 */
	public void showBarButtonRight(WebView nc, final boolean isShow,
			String json, final String callbackname) {

		JSONObject textValue = ResouresUtils.parseJsonOptions(this, json);
		try {
			textValue.put("show", isShow);
			textValue.put("callback", callbackname);
			// The flag is found by searching the raw string, so any occurrence of the word sets
			// system_indicator to true whatever value the JSON gives it.
			if (json != null && json.contains("system_indicator")) {
				textValue.put("system_indicator", true);
			}
			if (textValue.has("text")
					&& !"".equals(textValue.getString("text"))) {
				rightCache.put(tabIds, textValue.getString("text"));
			}
		} catch (JSONException e) {
			LogTools.e(e);
		}

		navigationBar.showRightButton(nc, textValue);
	}

	/**
	 * 显示中间状态栏标题的文字
	 */
	public boolean setBarTitleText(String text) {
		// The title is cached only when the bar accepted it, so a rejected text leaves the tab's
		// earlier title in the cache.
		if(navigationBar.setMiddleText(text)){
			centerCache.put(tabIds, text);
			return true;
		}
		return false;
		
	}

	/**
	 * 按选项显示中间状态栏标题的文字
	 */
	public boolean setBarTitleText(String text, JSONObject options) {
		if(navigationBar.setMiddleText(text, options)){
			centerCache.put(tabIds, text);
			return true;
		}
		return false;
	}

	/**
	 * 显示标题栏
	 */
	public void showHeader() {
		navigationBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏标题栏
	 */
	public void hideHeader() {
		navigationBar.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void goBack(String callbackname) {
		int floor = 1;
		try {
			// callbackname carries a floor count, and a value that is not a number leaves floor at
			// 1. Example: "3" returns floor 2, "x" returns 0, and "0" gives -1, so nothing is
			// returned and the activity stays open.
			floor = Integer.parseInt(callbackname);
		} catch (Exception e) {
			LogTools.e(e);
		}
		int floortemp = floor - 1;
		if (floortemp >= 0) {
			Intent intent = new Intent();
			intent.putExtra("floor", floortemp);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Left and right texts are set even when nothing is cached, which passes null to the buttons;
	 * the title is replaced only when a cached value exists.
	 */
	protected void setTabCache(int tab) {
		// 缓存以字符串形式的标签序号为键
		String tabKey = String.valueOf(tab);
		getBarButtonLeft().setText(leftCache.get(tabKey));
		
		getBarButtonRight().setText(rightCache.get(tabKey));
		//设置标题栏文字
		if(centerCache.get(tabKey)!=null)
			((TextView) navigationBar.findViewById(CR.getIdId(getBaseContext(), "bar_title_text")))
				.setText(centerCache.get(tabKey));
	}
	
	public void setLeftButtonEnabled(boolean enabled){
		MPImageButton btn=getBarButtonLeft();
		if(btn!=null)
			btn.setEnabled(enabled);
	}
	
	public void setRightButtonEnabled(boolean enabled){
		MPImageButton btn=getBarButtonRight();
		if(btn!=null)
			btn.setEnabled(enabled);
	}

}
