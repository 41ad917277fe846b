/*
 * Runs one web page as a tab inside the NewMoreWebActivity host, found through getParent. Title,
 * header and side-button requests from the page are forwarded to the host, which owns the shared
 * bar, while the callback names for the side buttons are kept here. When the host reports a click
 * through leftButtonEvent or rightButtonEvent, the stored name is run in the page as a JavaScript
 * function. A bottom toolbar is added to the page's root layout, and its buttons likewise call
 * JavaScript functions named in their tags.
 */
package huawei.w3.web.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.utility.RLUtility;
import huawei.w3.web.widget.ResouresUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：标签页面（NewMoreWebActivity 里的Tab标签页面）
 * 
 */
public class NewWebSingleActivity extends BaseWebViewActivity {

	/**
	 * Built once in initToolBar; the show, hide and add methods assume onCreate has run.
	 */
	public LinearLayout toolBarView = null;

	private NewMoreWebActivity parentTabActivity;

	/**
	 * JavaScript function names run when the host's left or right bar button is clicked; null
	 * means nothing runs.
	 */
	private String leftEventCallback;

	private String rightEventCallback;

	/**
	 * One listener shared by every toolbar button; it reads the function name from the clicked
	 * view's tag.
	 */
	public ToolBarOnClickListener toolBarEvent;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 底部导航菜单
		this.initToolBar();
		// Casts the parent to NewMoreWebActivity; when the activity has no parent this is null,
		// which the forwarding methods check for.
		this.parentTabActivity = (NewMoreWebActivity) this.getParent();
		final WebSettings setting = this.appView.getSettings();
		// Every page in this tab reports the user agent "w3android", and from API 16 on file URLs
		// cannot read other origins.
		setting.setUserAgentString("w3android");
		setting.setCacheMode(WebSettings.LOAD_NORMAL);
		if (Build.VERSION.SDK_INT >= 16) {
			setting.setAllowUniversalAccessFromFileURLs(false);
		}
		String url = this.getStringProperty("urlText", null);
		url = RLUtility.addInfoOfUrl(url, NewWebSingleActivity.this);
		if (url != null) {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				super.loadUrl(RLUtility.getAppInfoPath() + "/html/" + url);
			} else {
				super.loadUrl(url);
			}
		}
	}

	private void initToolBar() {
		final LayoutInflater la = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.toolBarView = (LinearLayout) la.inflate(CR.getLayoutId(
				this.getBaseContext(), "webview_toolbar"), null);
		final LinearLayout.LayoutParams ToolBarParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, this.dip2px(50));
		// Inserting at index childCount appends the toolbar after every existing child, so it sits
		// at the bottom of the root with a height of 50 dp.
		final int childCount = this.root.getChildCount();
		this.root.addView(this.toolBarView, childCount, ToolBarParams);
		// add listener
		this.setListener();
	}

	private void setListener() {
		this.toolBarEvent = new ToolBarOnClickListener();
	}

	@Override
	public void showHeader() {
		this.parentTabActivity.showHeader();
	}

	@Override
	public void hideHeader() {
		this.parentTabActivity.hideHeader();
	}

	// 设置导航栏标题
	@Override
	public void setMiddleText(final String text) {
		super.setMiddleText(text);
		if (this.parentTabActivity != null) {
			this.parentTabActivity.setBarTitleText(text);
		}
	}

	// 重写带有自定义样式的设置标题栏标题的方法
	@Override
	public void setMiddleText(final String text, final String options) {
		super.setMiddleText(text, options);
		JSONObject optionsJson = null;
		// If options is not valid JSON, the host gets the plain title instead of the styled one.
		try {
			optionsJson = new JSONObject(options);
		} catch (final JSONException e) {
			LogTools.e(e);
		}
		if (this.parentTabActivity != null) {
			if (optionsJson == null) {
				this.parentTabActivity.setBarTitleText(text);
			} else {
				this.parentTabActivity.setBarTitleText(text, optionsJson);
			}
		}
	}

	// 显示左侧按钮
	@Override
	public void showLeftButton(final boolean show, final String properties,
			final String callback) {
		// Showing with an empty callback keeps the previous one, hiding clears it, and nothing is
		// stored when there is no host.
		if (this.parentTabActivity != null) {
			this.parentTabActivity.showBarButtonLeft(this.appView, show,
					properties, callback);
			if (show) {
				if (callback != null && !"".equals(callback)) {
					this.leftEventCallback = callback;
				}
			} else {
				this.leftEventCallback = null;
			}
		}
	}

	// 左侧按钮事件响应
	public void leftButtonEvent() {
		// Queued through mHandler; the stored name becomes a call such as javascript:onBack(), and
		// nothing runs when no callback is set.
		this.mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (NewWebSingleActivity.this.leftEventCallback != null) {
					NewWebSingleActivity.this.appView
							.loadUrl("javascript:"
									+ NewWebSingleActivity.this.leftEventCallback
									+ "()");
				}
			}
		});
	}

	// 设置左侧按钮是否可用
	@Override
	public void setLeftButtonEnabled(final boolean enable) {
		if (this.parentTabActivity != null) {
			this.parentTabActivity.setLeftButtonEnabled(enable);
		}
	}

	// 显示右侧按钮
	@Override
	public void showRightButton(final boolean show, final String properties,
			final String callback) {
		if (this.parentTabActivity != null) {
			this.parentTabActivity.showBarButtonRight(this.appView, show,
					properties, callback);
			if (show) {
				if (callback != null && !"".equals(callback)) {
					this.rightEventCallback = callback;
				}
			} else {
				this.rightEventCallback = null;
			}
		}
	}

	// 右侧按钮事件响应
	public void rightButtonEvent() {
		// Unlike the left button, this also sets phonegapEnabled before queuing the call.
		this.phonegapEnabled = true;
		this.mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (NewWebSingleActivity.this.rightEventCallback != null) {
					NewWebSingleActivity.this.appView
							.loadUrl("javascript:"
									+ NewWebSingleActivity.this.rightEventCallback
									+ "()");
				}
			}
		});
	}

	// 设置右侧按钮是否可用
	@Override
	public void setRightButtonEnabled(final boolean enable) {
		if (this.parentTabActivity != null) {
			this.parentTabActivity.setRightButtonEnabled(enable);
		}
	}

	@Override
	public void showToolBar() {
		this.toolBarView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideToolBar() {
		this.toolBarView.setVisibility(View.GONE);
	}

	@Override
	public void addToolBarButtons(final String[] icon, final String[] title,
			final String[] callEvent) {
		// Replaces all earlier buttons; title and callEvent are read by the same index, so they
		// must be at least as long as icon.
		this.toolBarView.removeAllViews();

		final LayoutInflater factoryInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < icon.length; i++) {
			final LinearLayout viewLayout = (LinearLayout) factoryInflater
					.inflate(CR.getLayoutId(this.getBaseContext(),
							"toolbar_image_text"), null);
			final String callEvent_t = callEvent[i];
			// A null or blank event leaves the button unclickable and untagged; otherwise the tag
			// holds the function name for ToolBarOnClickListener.
			if (callEvent_t == null || "".equals(callEvent_t.trim())) {
				viewLayout.setClickable(false);
			} else {
				viewLayout.setTag(callEvent[i]);
				viewLayout.setOnClickListener(this.toolBarEvent);
			}

			final String icon_t = icon[i];
			final String title_t = title[i];
			// 工具栏图标
			final ImageView iconView = (ImageView) viewLayout
					.findViewById(CR.getIdId(this.getBaseContext(),
							"toolbar_image"));
			// 工具栏名称
			final TextView titleView = (TextView) viewLayout
					.findViewById(CR.getIdId(this.getBaseContext(),
							"toolbar_title"));
			ResouresUtils.setViewBackGround(this, icon_t, iconView);
			// An empty title hides the text so only the icon shows.
			if (title_t == null || "".equals(title_t)) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setText(title_t);
			}

			// Width 0 with weight 1 gives each button an equal share of the bar, and the small
			// negative side margins make neighbours overlap slightly.
			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.FILL_PARENT);
			layoutParams.setMargins(this.dip2px(-3), 0, this.dip2px(-4), 0);
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.weight = 1;
			this.toolBarView.addView(viewLayout, layoutParams);
		}
	}

	/**
	 * Runs tag as a global JavaScript function with no arguments; tag "share" loads
	 * javascript:share().
	 */
	protected void processToolBarEvent(final String tag) {
		this.mHandler.post(new Runnable() {
			@Override
			public void run() {
				NewWebSingleActivity.this.appView.loadUrl("javascript:" + tag
						+ "()");
			}
		});
	}

	@Override
	public void changeTopTab(final int tab) {
		// Switches the host's tab first and then records the index through setTabCache.
		if (this.parentTabActivity != null) {
			this.parentTabActivity.getTabHost().setCurrentTab(tab);
			this.parentTabActivity.setTabCache(tab);
		}
	}

	// 顶部导航 改变顶部标签页
	public void topTapChanged() {
		// Wrapped in try/catch so a page without PhoneW3.TopTabChanged raises no script error.
		this.appView.loadUrl("javascript:try{PhoneW3.TopTabChanged();}catch(e){};");
	}

	class ToolBarOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(final View view) {
			NewWebSingleActivity.this.processToolBarEvent((String) view
					.getTag());
		}
	}

	@Override
	public void goBack(final String floor) {
		// Back navigation is left to the host, with floor passed through unchanged.
		if (this.parentTabActivity != null) {
			this.parentTabActivity.goBack(floor);
		}
	}
}
