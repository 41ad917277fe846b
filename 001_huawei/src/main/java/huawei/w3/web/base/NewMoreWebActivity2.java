/*
 * Hosts several web pages as tabs of one TabActivity, replacing the stock tab strip with a row of
 * icon tabs in the middle of a custom navigation bar. onCreate reads titles, URLs and a default
 * index from the intent, builds one NewWebSingleActivity2 tab and one icon per entry, and wires
 * the bar's side buttons to whichever tab activity is current. Picking an icon switches the tab,
 * swaps the icon images and tells the page through changeTopTab. The bar, tab host, icon row and
 * context sit in static fields so the static badge methods can add, update or hide a count label
 * on an icon.
 */
package huawei.w3.web.base;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;

import huawei.w3.utility.RLUtility;
import huawei.w3.web.widget.ResouresUtils;
import huawei.w3.web.widget.TabView;
import huawei.w3.web.widget.WebNavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMoreWebActivity2 extends TabActivity {

	/**
	 * Static so that showTopBadge and hideTopBadge, which have no instance, can reach these views;
	 * each onCreate overwrites them with the newest instance's views.
	 */
	public static WebNavigationBar navigationBar;

	public static LinearLayout middleNaviLayout;

	public static TabHost tabHost;

	public static TabView titleTabView;

	/**
	 * One entry per tab: the title split on "~", where element 0 names the unselected icon image
	 * and element 1 the selected one.
	 */
	private List<String[]> imageList;

	private int defaultIndex = 0;

	/**
	 * Index of the tab last chosen through the icon row; it keeps its old value when a tag fails
	 * to parse.
	 */
	private int urlIndex = 0;

	private String[] urls = null;

	private String tabIds = null;

	/**
	 * Set in onCreate; dip2px and the badge methods read it, so they must not run before the first
	 * onCreate.
	 */
	public static Context mContext;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载自定义导航栏样式
		setContentView(CR.getLayoutId(this.getBaseContext(), "more_web_tab"));
		mContext = this;
		final Bundle extras = getIntent().getExtras();
		tabHost = getTabHost();
		// Tabs are still added to this hidden widget, so its child count stays equal to the tab
		// count that the badge methods check against.
		tabHost.getTabWidget().setVisibility(View.GONE);
		navigationBar = (WebNavigationBar) findViewById(CR.getIdId(
				this.getBaseContext(), "webview_bar_title"));
		middleNaviLayout = navigationBar.getMiddleNaviLayout();
		// Clears what the bar placed in its middle area so the icon row is its only content.
		middleNaviLayout.removeAllViews();
		middleNaviLayout.setOrientation(LinearLayout.HORIZONTAL);
		// title list
		imageList = new ArrayList<String[]>();
		final String[] text = extras.getStringArray("urlTitles");
		// url
		urls = extras.getStringArray("urlTexts");
		defaultIndex = extras.getInt("defaultIndex", 0);
		titleTabView = setupTitleTabView(text, urls);
		middleNaviLayout.addView(titleTabView);
		// Tab item tags are the index strings made in initTabItem, so defaultIndex 2 selects tag
		// "2".
		titleTabView.setSelection("" + defaultIndex);
		setListener();
	}

	/**
	 * Builds one hidden-widget tab and one icon per title, filling imageList along the way, then
	 * attaches the listener that keeps icons, tab host and page in step.
	 */
	private TabView setupTitleTabView(final String[] text, final String[] urls) {
		imageList = new ArrayList<String[]>();
		final LayoutInflater factoryInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final TabView tabView = new TabView(this);
		// text and urls are read by the same index, so urls needs at least as many entries as
		// text.
		for (int i = 0; i < text.length; i++) {
			final String[] str = text[i].split("~");
			imageList.add(str);
			final LinearLayout view = (LinearLayout) factoryInflater.inflate(
					CR.getLayoutId(this.getBaseContext(), "tab_text_indicator"),
					null);
			final Intent intent = new Intent(this, NewWebSingleActivity2.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// When another tab is the default, the first tab loads Footer.html instead of urls[0];
			// with defaultIndex 0 every tab loads its own URL.
			if (i == 0 && defaultIndex > 0) {
				intent.putExtra("urlText", "Footer.html");
			} else {
				intent.putExtra("urlText", urls[i]);
			}
			intent.putExtra("loadingDialog",
					this.getString(CR.getStringsId(this.getBaseContext(),
							"web_loading")));
			// The spec tag is the title plus "1"; switching elsewhere goes by index, not by this
			// tag.
			tabHost.addTab(tabHost.newTabSpec(text[i] + "1")
					.setIndicator(view).setContent(intent));
			final TabView.TabItem tabItem = this.initTabItem(tabView, i);
			tabView.addTabItem(tabItem);
		}
		tabView.setOnTabChangedListener(new TabView.OnTabChangedListener() {
			@Override
			public void onTabChanged(final String tag) {
				try {
					// Tags are index strings, so "3" gives 3; on a non-number the previous
					// urlIndex stays and is used below.
					urlIndex = Integer.parseInt(tag);
				} catch (final NumberFormatException e) {
					LogTools.e(e);
				}
				final int len = imageList.size();
				// Every icon is reset: the chosen one shows image [1], all others image [0], so
				// each title needs both "~" parts.
				for (int i = 0; i < len; i++) {
					if (urlIndex == i) {
						ResouresUtils.setViewBackGround(
								NewMoreWebActivity2.this, imageList.get(i)[1],
								(ImageView) tabView.findViewWithTag(i));
					} else {
						ResouresUtils.setViewBackGround(
								NewMoreWebActivity2.this, imageList.get(i)[0],
								(ImageView) tabView.findViewWithTag(i));
					}
				}
				// Switches the tab first so getCurrentActivity returns the newly shown page, which
				// is then cast to NewWebSingleActivity2.
				tabHost.setCurrentTab(urlIndex);
				tabIds = String.valueOf(urlIndex);
				((NewWebSingleActivity2) NewMoreWebActivity2.this
						.getCurrentActivity()).changeTopTab(urlIndex);
			}
		});
		tabIds = "0";
		return tabView;
	}

	/**
	 * 设置单个标签内容
	 */
	@SuppressWarnings("deprecation")
	private TabView.TabItem initTabItem(final TabView tabView, final int index) {
		// The item tag is the index as a String, while the icon gets the index as an Integer tag;
		// badge buttons later use the String form, so findViewWithTag tells icon and badge apart.
		final TabView.TabItem tabItem = tabView.newTabInstance("" + index);
		final RelativeLayout relativeLayout = new RelativeLayout(this);
		// A 64x32 dp cell with a selector background; the 24x24 dp icon is centred in it.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dip2px(64), dip2px(32));
		relativeLayout.setLayoutParams(layoutParams);
		relativeLayout.setBackgroundResource(CR.getDrawableId(
				this.getBaseContext(), "webtop_tab_selector"));
		final ImageView iconView = new ImageView(this);
		iconView.setTag(index);
		layoutParams = new RelativeLayout.LayoutParams(dip2px(24), dip2px(24));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Tab 0 starts with its selected image and the others unselected, whatever defaultIndex
		// is.
		if (index == 0) {
			ResouresUtils.setViewBackGround(this, imageList.get(index)[1],
					iconView);
		} else {
			ResouresUtils.setViewBackGround(this, imageList.get(index)[0],
					iconView);
		}
		relativeLayout.addView(iconView, layoutParams);
		tabItem.setContentView(relativeLayout);
		return tabItem;
	}

	/**
	 * Draws or refreshes a count label on icon index; does nothing for an empty count, for an
	 * index outside 0 to tab count minus 1, or before onCreate has set the statics.
	 */
	public static void showTopBadge(final int index, final String updateCount) {
		if (TextUtils.isEmpty(updateCount) || tabHost == null
				|| titleTabView == null || mContext == null) {
			return;
		}
		final int childs = tabHost.getTabWidget().getChildCount();
		if (index >= 0 && index < childs) {
			final TabView.TabItem tabItem = titleTabView.getTabItemByTag("" + index);
			final View tabContentView = tabItem.getContentView();
			if (tabContentView != null) {
				// The badge is found by the String tag it got when created, so repeated calls
				// reuse one Button instead of adding another.
				Button countLable = (Button) tabContentView.findViewWithTag(""
						+ index);
				if (countLable == null) {
					countLable = new Button(mContext);
					countLable.setTag("" + index);
					countLable.setTextSize(10);
					countLable.setPadding(0, 0, 0, dip2px(2));
					countLable.setTextColor(Color.WHITE);
					((ViewGroup) tabContentView).addView(countLable);
				} else {
					countLable.setVisibility(View.VISIBLE);
				}
				countLable.setText(updateCount + "");
				// Size and background follow the character count and are reapplied on each call,
				// so going from "9" to "10" widens the label.
				countLable.setLayoutParams(setDiffrentBack(countLable,
						updateCount));
			}
		}
	}

	/**
	 * Picks badge width by trimmed length: "7" gives 24x24 dp with blue_one, "42" gives 28x24 with
	 * blue_two, and three or more characters give 32x24 with blue_three; the label is aligned to
	 * the cell's right edge.
	 */
	private static RelativeLayout.LayoutParams setDiffrentBack(final Button countLable,
			final String updateCount) {
		final int length = updateCount.trim().length();
		RelativeLayout.LayoutParams layoutParams;
		if (length == 1) {
			layoutParams = new RelativeLayout.LayoutParams(dip2px(24), dip2px(24));
			countLable.setBackgroundResource(CR.getDrawableId(mContext,
					"blue_one"));
		} else if (length == 2) {
			layoutParams = new RelativeLayout.LayoutParams(dip2px(28), dip2px(24));
			countLable.setBackgroundResource(CR.getDrawableId(mContext,
					"blue_two"));
		} else {
			layoutParams = new RelativeLayout.LayoutParams(dip2px(32), dip2px(24));
			countLable.setBackgroundResource(CR.getDrawableId(mContext,
					"blue_three"));
		}
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		return layoutParams;
	}

	/**
	 * Hides rather than removes the label, so a later showTopBadge finds it by tag and makes it
	 * visible again; the index check matches showTopBadge.
	 */
	public static void hideTopBadge(final int index) {
		if (tabHost == null || middleNaviLayout == null
				|| titleTabView == null) {
			return;
		}
		final int childs = tabHost.getTabWidget().getChildCount();
		if (index >= 0 && index < childs) {
			final TabView.TabItem tabItem = titleTabView.getTabItemByTag("" + index);

			final View tabContentView = tabItem.getContentView();
			if (tabContentView != null) {
				final Button countLable = (Button) tabContentView
						.findViewWithTag("" + index);
				if (countLable != null) {
					countLable.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 根据手机的分辨率从 dp to px
	 */
	public static int dip2px(final float dpValue) {
		// Rounds to the nearest pixel by adding 0.5 before truncating: 25 dp at density 1.5 is
		// 37.5, plus 0.5 gives 38 px.
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The bar buttons belong to this host, but clicks are forwarded to the tab page currently
	 * shown, so each tab runs its own callback.
	 */
	private void setListener() {
		this.getBarButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				((NewWebSingleActivity2) NewMoreWebActivity2.this
						.getCurrentActivity()).leftButtonEvent();
			}
		});
		this.getBarButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				((NewWebSingleActivity2) NewMoreWebActivity2.this
						.getCurrentActivity()).rightButtonEvent();
			}
		});
	}

	public void showBarButtonLeft(final WebView appView, final boolean show,
			final String properties) {
		// Options come from the properties string with show added; when the app language equals
		// Locale.CHINESE ("zh") and properties is longer than three characters, text size is
		// forced to 10.
		final JSONObject options = ResouresUtils.parseJsonOptions(this,
				properties);
		try {
			options.put("show", show);
			if (Locale.CHINESE.toString().equals(
					RLUtility.getLanguage(NewMoreWebActivity2.this))) {
				if (properties != null && properties.length() > 3) {
					options.put("textSize", 10);
				}
			}
		} catch (final JSONException e) {
			LogTools.e(e);
		}
		navigationBar.showLeftButton(appView, options);
	}

	public void showBarButtonRight(final WebView appView, final boolean show,
			final String properties, final String callback) {
		// Adds show and callback to the parsed options, and sets system_indicator to true whenever
		// that word appears anywhere in the properties text.
		final JSONObject options = ResouresUtils.parseJsonOptions(this,
				properties);
		try {
			options.put("show", show);
			options.put("callback", callback);
			if (properties != null && properties.contains("system_indicator")) {
				options.put("system_indicator", true);
			}
		} catch (final JSONException e) {
			LogTools.e(e);
		}
		navigationBar.showRightButton(appView, options);
	}

	private String convertI18n(String string) {
		if (!TextUtils.isEmpty(string) && string.contains("$i18n_")) {
			final String subStr = string.substring(string.indexOf("_") + 1);
			final int resId = getResources().getIdentifier(subStr, "string",
					getPackageName());
			if (resId != 0) {
				string = getString(resId);
			}
		}
		return string;
	}

	/**
	 * Returns the first view in the bar's left area, or null when that area is empty.
	 */
	private MPImageButton getBarButtonLeft() {
		MPImageButton left = null;
		if (navigationBar.getLeftNaviLayout().getChildCount() > 0) {
			left = (MPImageButton) navigationBar.getLeftNaviLayout()
					.getChildAt(0);
		}
		return left;
	}

	private MPImageButton getBarButtonRight() {
		MPImageButton right = null;
		if (navigationBar.getRightNaviLayout().getChildCount() > 0) {
			right = (MPImageButton) navigationBar.getRightNaviLayout()
					.getChildAt(0);
		}
		return right;
	}

	public boolean setBarTitleText(final String properties) {
		return navigationBar.setMiddleText(properties);
	}

	/**
	 * Returns the opposite of what the bar's two-argument setMiddleText reports.
	 */
	public boolean setBarTitleText(final String text, final JSONObject jsonObj) {
		if (navigationBar.setMiddleText(text, jsonObj)) {
			return false;
		} else {
			return true;
		}
	}

}
