/*
 * Bridges a web page shown in a NewsWebView to native Android UI. The page's interface calls build
 * header drop-down menus, a quick-action bar, fling gestures, a progress dialog and child
 * activities. Results go back to the page by loading "javascript:" URLs built from the callback
 * names the page supplied. Menus and the quick action are created lazily and kept in fields, so
 * later calls reuse them. getTitleView and getRootView return null here, so the header,
 * quick-action and container features need a subclass to supply real views, and appView must be
 * assigned before any path that calls back into the page.
 */
package huawei.w3.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.adpter.MPListAdapter;
import com.huawei.mjet.widget.dialog.IProgressDialog;

import huawei.w3.common.BaseActivity;
import huawei.w3.localapp.news.NewsDetailActivity;
import huawei.w3.utility.RLContant;
import huawei.w3.utility.RLUtility;
import huawei.w3.web.base.IHeaderProcess;
import huawei.w3.web.base.ISystemProcess;
import huawei.w3.web.base.IToolBarProcess;
import huawei.w3.web.base.IViewProcess;
import huawei.w3.web.base.NewWebActivity;
import huawei.w3.web.base.WebActivity;
import huawei.w3.web.imageview.ShowImageActivity;
import huawei.w3.web.videoview.VideoActivity;
import huawei.w3.web.view.KJPView;
import huawei.w3.web.view.KJParser;
import huawei.w3.web.view.KJParserDelegate;
import huawei.w3.web.widget.ActionItem;
import huawei.w3.web.widget.QuickAction;
import huawei.w3.web.widget.WebNavigationBar;
import huawei.w3.web.widget.dropdown.DropDownListView;
import huawei.w3.web.widget.dropdown.DropDownView;
import huawei.w3.widget.NewsWebView;
import huawei.w3.widget.ShowSheet;
import huawei.w3.widget.sendweibo.SendWeiBoActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseProcessActivity extends BaseActivity implements
		IHeaderProcess, IToolBarProcess, ISystemProcess, IViewProcess,
		View.OnTouchListener, KJParserDelegate, GestureDetector.OnGestureListener {
	/**
	 * Request code used by presentModal and showOverlayView; onActivityResult takes no action for
	 * it.
	 */
	public static final int FROMREQUESTCODE = 0;
	/**
	 * The only request code onActivityResult reacts to; the date it receives goes to the callback
	 * stored by showOldCalendar.
	 */
	public static final int REQUEST_OLD_CALENDAR = 1;

	/**
	 * Host picked by RLContant.DEBUG once, when the class loads; the field is public and mutable.
	 */
	public static String cookieUrl = RLContant.DEBUG ? "login-beta.example" : "login.example";
	public static String oretationInfo = "";
	public static int width = -1;

	/**
	 * Every callback to the page is loaded into this view. Nothing in this class assigns it, so it
	 * stays null until a subclass does.
	 */
	protected NewsWebView appView;
	/**
	 * Set in onCreate and used for every CR resource lookup, so those lookups need onCreate to
	 * have run first.
	 */
	private Context context;

	/**
	 * Set by setContentView(String); runCmdByView looks up command targets in this tree.
	 */
	public KJPView rootViewObj = null;
	public KJPView modalViewObj = null;

	/**
	 * Holds at most one dialog. It is cleared when the dialog is dismissed here or cancelled by
	 * the user.
	 */
	protected IProgressDialog spinnerDialog = null;
	/**
	 * Shared by the simple and the complex header menus. It is built on first use, reused by later
	 * calls, and nulled only by removeHeaderMenu.
	 */
	private DropDownView dropDownListView = null;
	/**
	 * True after setHeaderMenu and false after either complex variant. setMiddleText(String)
	 * checks it to decide whether to remove the menu.
	 */
	private boolean isSimpleDropDown = false;
	/**
	 * Built once by showHeaderMenuArrow. The up icon shows while the menu is treated as open, the
	 * down icon while it is closed.
	 */
	private ImageView downIconImage = null, upIconImage = null;
	/**
	 * Flat index into the list returned by parseMenuItems for the default entry. Each parse resets
	 * it to 0 first.
	 */
	private int selections = 0;
	/**
	 * Last tapped quick-action index, highlighted again by showQuickAction; it starts at 0.
	 */
	private int selectedQAItemIndex = 0;
	/**
	 * Title view captured when a complex menu is set up, so its item-click handler can retitle it.
	 */
	private TextView middleText;
	private String oldCalenderCallBack;

	private QuickAction quickAction;

	/**
	 * Maps a gesture name ("flingleft", "flingright", "flingup", "flingdown") to a JavaScript
	 * function name. It is created on the first setGestureCallback.
	 */
	private HashMap<String, String> gestureCallbacks;
	/**
	 * Non-null only between turnOnGesture and turnOffGesture; onTouchEvent and exexuteGestureEvent
	 * both check it.
	 */
	private GestureDetector gestureDetector;

	protected String goBackCallback = null;

	public Context dialogContext = null;
	/**
	 * Created once by initContainer and used as the parent for views rendered by
	 * setContentView(String).
	 */
	public AbsoluteLayout container = null;


	/**
	 * Hides BaseActivity's navigation bar. The context fields are set only after super.onCreate
	 * returns, so code run inside super.onCreate sees them as null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarVisiable(false);
		context = this;
		dialogContext = this;
	}
	
	/**
	 * Exposes the page view as a plain WebView; showActionSheet and viewVideo hand it to other
	 * activities through static fields.
	 */
	public WebView getAppView() 
	{
		return this.appView;
	}

	/**
	 * Shows a new progress dialog with the page's title and message, dismissing any previous one.
	 * An empty title or message keeps the dialog's own (no title, the loading text).
	 */
	public void spinnerStart(String title, String message) {
		// Dismissing the old dialog first keeps repeated calls from stacking dialogs.
		if (spinnerDialog != null) {
			spinnerDialog.dismiss();
			spinnerDialog = null;
		}
		// Get reference to current activity.
		final BaseProcessActivity activity = this;

		// When the activity is finishing, no dialog is built and spinnerDialog stays null.
		if (!isFinishing()) {
			spinnerDialog = getDialogFactory().createMJetProgressDialog(this, 12);
			// Clearing the field on cancel keeps spinnerStop from dismissing a dialog the user
			// already closed.
			spinnerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					activity.spinnerDialog = null;
				}
			});
			// The back key can cancel the dialog, but a touch outside it cannot.
			spinnerDialog.setCanceledOnTouchOutside(false);
			spinnerDialog.setCancelable(true);
			if (!TextUtils.isEmpty(title)) {
				spinnerDialog.setTitleText(title);
			}
			if (!TextUtils.isEmpty(message)) {
				spinnerDialog.setProgressText(message);
			}
			spinnerDialog.show();
		}
	}

	/**
	 * When the activity is hosted in a parent, the parent's finishing state decides; otherwise the
	 * activity's own. If the parent exists and is finishing, neither branch runs and the dialog
	 * reference is kept.
	 */
	public void spinnerStop() {
		if (getParent() != null && !this.getParent().isFinishing()) {
			if (spinnerDialog != null) {
				spinnerDialog.dismiss();
				spinnerDialog = null;
			}
		} else if (getParent() == null) {
			if (spinnerDialog != null && !this.isFinishing()) {
				spinnerDialog.dismiss();
				spinnerDialog = null;
			}
		}
	}

	@Override
	public void loginSucceed() {
		super.loginSucceed();
	}

	public void goBack() {

	}

	@Override
	public void showHeader() {

	}

	@Override
	public void hideHeader() {

	}

	/**
	 * Here this only drops a simple header menu; the title text itself is not set. Complex menus
	 * reach this through updateMiddleText with isSimpleDropDown false, so for them it does
	 * nothing.
	 */
	@Override
	public void setMiddleText(String text) {
		if (dropDownListView != null && isSimpleDropDown) {

			removeHeaderMenu();
		}
	}

	public void setMiddleText(String title, String middleTextLeftImgPath) {

	}

	@Override
	public void showTopBadge(int index, String content) {

	}

	@Override
	public void hideTopBadge(int index) {

	}

	/**
	 * Builds a flat string menu under the title. Picking an entry sets the title to that entry and
	 * calls the page's callback with the entry's position. Nothing happens when getTitleView
	 * returns null.
	 */
	@Override
	public void setHeaderMenu(final String[] values, final int selectedSectionIndex, final String callback, String title) {
		isSimpleDropDown = true;
		// The cast requires getTitleView to return a WebNavigationBar or null.
		WebNavigationBar navigationBar = (WebNavigationBar) getTitleView();
		if (navigationBar != null) {

			LinearLayout middleView = navigationBar.getMiddleNaviLayout();

			showHeaderMenuArrow(middleView);

			// The menu is 60% of the screen width and is shown 20% in from the left edge, which
			// centres it. On a 1080 px screen it is 648 px wide at x offset 216.
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int displayWidth = metrics.widthPixels;

			// Each tap shows the menu and flips the arrow. The open/closed state is a Boolean kept
			// in middleView's tag, which showHeaderMenuArrow sets to false first, so the cast
			// below always finds a Boolean.
			middleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (dropDownListView != null) {
						dropDownListView.showAsDropDown(navigationBar, (int) (displayWidth * 0.2), -10);
						if ((Boolean) middleView.getTag()) {
							middleView.setTag(false);
							BaseProcessActivity.this.upIconImage.setVisibility(View.GONE);
							BaseProcessActivity.this.downIconImage.setVisibility(View.VISIBLE);
						}
						else {
							middleView.setTag(true);
							BaseProcessActivity.this.upIconImage.setVisibility(View.VISIBLE);
							BaseProcessActivity.this.downIconImage.setVisibility(View.GONE);
						}
					}
				}

			});

			// The list is built only once, so later calls just swap its adapter and click
			// listener.
			if (dropDownListView == null) {
				dropDownListView = new DropDownListView(BaseProcessActivity.this, (int) (displayWidth * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);

				// Any touch-down on the list dismisses it; see onTouch.
				dropDownListView.setOnTouchListener(BaseProcessActivity.this);

			}
			dropDownListView.setAdapter(new SimpleHeadMenuListAdapter(BaseProcessActivity.this, Arrays.asList(values)));

			dropDownListView.setSelection(selectedSectionIndex);

			TextView middleText = navigationBar.getMiddleTextView();
			// An out-of-range index leaves the title unchanged, but it is still passed to
			// setSelection above.
			if (selectedSectionIndex >= 0 && selectedSectionIndex < values.length) {
				middleText.setText(values[selectedSectionIndex]);
			}

			dropDownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The callback gets the 0-based position, e.g. "cb(2);". The try/catch inside
					// the script keeps a missing or failing page function from raising a script
					// error.
					dimissDropDownView();
					TextView middleText = navigationBar.getMiddleTextView();
					middleText.setText(values[position]);

					appView.loadUrl("javascript:try{" + callback + "(" + position + ");}catch(e){}");
				}

			});

		}
	}

	@Override
	public void takePhoto(String compressOcallback, String originalCallback) {

	}

	@Override
	public void takeCameraPhoto(String compressOcallback, String originalCallback) {

	}

	@Override
	public void takeExistPhoto(String compressOcallback, String originalCallback) {

	}


	/**
	 * Touch-down on the open drop-down dismisses it and resets the arrow. Returning false lets the
	 * list still handle the touch, so item clicks still fire.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (dropDownListView != null && dropDownListView.isShowing()) {
				dimissDropDownView();
			}
		}

		return false;
	}

	/**
	 * Requires dropDownListView to be non-null. It finds the arrows by the tags set in
	 * showHeaderMenuArrow, not through the fields, and flips them back only when the Boolean tag
	 * says the menu was open.
	 */
	private final void dimissDropDownView() {
		WebNavigationBar navigationBar = (WebNavigationBar) getTitleView();
		if (navigationBar != null) {
			dropDownListView.dismiss();
			View middleView = navigationBar.getMiddleNaviLayout();
			if ((Boolean) middleView.getTag()) {
				ImageView downIconImage = (ImageView) middleView.findViewWithTag("downIconImage");
				ImageView upIconImage = (ImageView) middleView.findViewWithTag("upIconImage");
				middleView.setTag(false);
				upIconImage.setVisibility(View.GONE);
				downIconImage.setVisibility(View.VISIBLE);

			}
		}
	}

	/**
	 * Expects dropDownListView to be non-null; setMiddleText checks this before calling. Nulling
	 * it makes the next header-menu call build a fresh list.
	 */
	public void removeHeaderMenu() {
		dropDownListView.dismiss();
		dropDownListView = null;
		if(upIconImage != null)
			upIconImage.setVisibility(View.GONE);
		
		if(downIconImage != null)
			downIconImage.setVisibility(View.GONE);
	}

	/**
	 * Complex menu variant that sends no callback for the default entry. On a click it retitles
	 * non-section rows directly and then calls updateMiddleText.
	 */
	@Override
    public void weibosetHeaderMenu(String values, final String selectedIndex, final String callback, String title)
	{
		isSimpleDropDown = false;
		// Wraps the page's bare JSON array into an object with an unquoted key, which org.json
		// accepts. For example, "[{...}]" becomes "{values:[{...}]}".
		values = "{values:" + values + "}";
		WebNavigationBar navigationBar = (WebNavigationBar) getTitleView();
		if (navigationBar != null) {

			final LinearLayout middleView = navigationBar.getMiddleNaviLayout();

			showHeaderMenuArrow(middleView);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			final int displayWidth = metrics.widthPixels;

			try {
				// Also sets selections to the flat index of the default entry.
				ArrayList<HashMap<String, String>> itemsArray = parseMenuItems(values, selectedIndex);

				initComplexDropDownListView(BaseProcessActivity.this, (int) (displayWidth * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT, itemsArray);

				middleView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (dropDownListView != null) {
							dropDownListView.showAsDropDown(navigationBar, (int) (displayWidth * 0.2), -10);
							if ((Boolean) middleView.getTag()) {
								middleView.setTag(false);
								upIconImage.setVisibility(View.GONE);
								downIconImage.setVisibility(View.VISIBLE);
							}
							else {
								middleView.setTag(true);
								upIconImage.setVisibility(View.VISIBLE);
								downIconImage.setVisibility(View.GONE);
							}
						}
					}

				});

				middleText = navigationBar.getMiddleTextView();
                // A TextView marquee scrolls only while the view is focused or selected. Hence the
                // focus request together with single-line, marquee ellipsizing and a 60 dp maximum
                // width.
                middleText.requestFocus();
                middleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                middleText.setSingleLine(true);
				// An empty menu makes get(0) throw IndexOutOfBoundsException. Only JSONException
				// is caught below.
				middleText.setText(itemsArray.get(selections).get("value"));
				middleText.setMaxWidth(DisplayUtils.dip2px(this,60));

				dropDownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						dimissDropDownView();

						HashMap<String, String> selInfo;

						selInfo = itemsArray.get(position);

						// Section headers can be clicked but keep the current title;
						// updateMiddleText ignores them too.
						if (!"section".equals(itemsArray.get(position).get("type"))) {
							middleText.setText(itemsArray.get(position).get("value"));
						}

						updateMiddleText(selInfo, callback);
					}

				});

			} catch (JSONException e) {
				LogTools.e(e);
			}
		}
	}

	/**
	 * Same setup as weibosetHeaderMenu, with two differences. The callback fires at once for the
	 * default entry, so the page learns the initial choice. Clicks change the title only through
	 * setMiddleText(String), which sets no text in this class.
	 */
	@Override
	public void setHeaderComplexMenu(String values, final String selectedIndex, final String callback, String title) {
		isSimpleDropDown = false;
		values = "{values:" + values + "}";
		WebNavigationBar navigationBar = (WebNavigationBar) getTitleView();
		if (navigationBar != null) {

			final LinearLayout middleView = navigationBar.getMiddleNaviLayout();

			showHeaderMenuArrow(middleView);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			final int displayWidth = metrics.widthPixels;

			try {
				ArrayList<HashMap<String, String>> itemsArray = parseMenuItems(values, selectedIndex);

				initComplexDropDownListView(BaseProcessActivity.this, (int) (displayWidth * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT, itemsArray);

				middleView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (dropDownListView != null) {
							dropDownListView.showAsDropDown(navigationBar, (int) (displayWidth * 0.2), -10);
							if ((Boolean) middleView.getTag()) {
								middleView.setTag(false);
								upIconImage.setVisibility(View.GONE);
								downIconImage.setVisibility(View.VISIBLE);
							}
							else {
								middleView.setTag(true);
								upIconImage.setVisibility(View.VISIBLE);
								downIconImage.setVisibility(View.GONE);
							}
						}
					}

				});

				middleText = navigationBar.getMiddleTextView();
                middleText.requestFocus();
                middleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                middleText.setSingleLine(true);
				middleText.setText(itemsArray.get(selections).get("value"));
				middleText.setMaxWidth(DisplayUtils.dip2px(this,60));
				updateMiddleText(itemsArray.get(selections), callback);

				dropDownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						dimissDropDownView();

						HashMap<String, String> selInfo;

						selInfo = itemsArray.get(position);
						updateMiddleText(selInfo, callback);
					}

				});

			} catch (JSONException e) {
				LogTools.e(e);
			}
		}
	}

	/**
	 * The first call builds the stacked up/down icons and adds them to that call's middle layout
	 * with an 8 dp left margin, marking it closed. Later calls only show the down arrow and leave
	 * the tag as it was.
	 */
	private void showHeaderMenuArrow(ViewGroup middleView) {
		if (downIconImage == null) {
			downIconImage = new ImageView(this);
			downIconImage.setBackgroundResource(CR.getDrawableId(context, "web_titleview_dropdown_down"));
			downIconImage.setTag("downIconImage");
			downIconImage.setMaxHeight(80);

			upIconImage = new ImageView(this);
			upIconImage.setBackgroundResource(CR.getDrawableId(context, "web_titleview_dropdown_up"));
			upIconImage.setTag("upIconImage");
			upIconImage.setMaxHeight(80);
			upIconImage.setVisibility(View.GONE);

			FrameLayout frameLayout = new FrameLayout(this);
			frameLayout.addView(upIconImage);
			frameLayout.addView(downIconImage);

			LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			arrowParams.leftMargin = DisplayUtils.dip2px(this,8);
			arrowParams.gravity = Gravity.CENTER_VERTICAL;
			middleView.addView(frameLayout, arrowParams);
			middleView.setTag(false);
		} else {
			downIconImage.setVisibility(View.VISIBLE);
			upIconImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Section rows produce no callback. For an "item" row the index is "section.item", for example
	 * "0.1". For a "more" row it is just the section number, for example "2".
	 */
	private void updateMiddleText(HashMap<String, String> selInfo, String callback) {
		if (!"section".equals(selInfo.get("type"))) 
		{
			setMiddleText(selInfo.get("value"));
			JSONObject jsonobject = new JSONObject();
			try {
				jsonobject.put("index", selInfo.get("tag"));
				jsonobject.put("name", selInfo.get("value"));
			} catch (JSONException e) {
				LogTools.e(e);
			}
			// Passed as an escaped string literal so quotes in menu texts keep the script valid.
			appView.loadUrl("javascript:try{" + callback + "(" + JSONObject.quote(jsonobject.toString()) + ");}catch(e){}");
		}
	}

	/**
	 * Creates the list only once, with dividers removed so section rows draw their own separators.
	 * A list first built by setHeaderMenu keeps its dividers. Every call installs a new adapter
	 * over itemsArray.
	 */
	public void initComplexDropDownListView(Context context, int width, int height, List<HashMap<String, String>> itemsArray)
	{
		if (dropDownListView == null) {
			dropDownListView = new DropDownListView(BaseProcessActivity.this, width, ViewGroup.LayoutParams.WRAP_CONTENT);

			dropDownListView.setOnTouchListener(this);

			((DropDownListView) dropDownListView).setDivider(null);
			((DropDownListView) dropDownListView).setDividerHeight(0);
		}
		dropDownListView.setAdapter(new ComplexDropDownListAdapter(BaseProcessActivity.this, itemsArray));
	}

	/**
	 * Flattens sections into rows of type "section", "item" and "more". With defaultMenu "0.1" and
	 * one section {sectionTitle:"A", sectionArray:["x","y"], moreText:"m"}, the rows are A(0),
	 * x(1), y(2), m(3), and selections becomes 2. A null or empty defaultMenu means "0.0".
	 */
	private ArrayList<HashMap<String, String>> parseMenuItems(String values, String defaultMenu) throws JSONException {
		ArrayList<HashMap<String, String>> itemsArray = new ArrayList<HashMap<String, String>>();
		String defaultIndex ="0.0";
		selections = 0;
		
		JSONObject msgObject = new JSONObject(values);
		
		// An empty or null default keeps "0.0", which selects item 0 of section 0.
		if(defaultMenu!= null && !"".equals(defaultMenu)){
			defaultIndex = defaultMenu;
		}
		
		if (!msgObject.isNull("values")) {
			JSONArray arrays = msgObject.getJSONArray("values");
			int moreSetion=-1,selsection=-1,selitem=-1;
			// "n" selects the "more" entry of section n, "n.m" selects item m of section n
			if(!defaultIndex.contains(".")){
				moreSetion = Integer.valueOf(defaultIndex);
			}else{
				// The item number is the first digit after the point, so only items 0 to 9 can be
				// chosen. "1.2" gives section 1, item (12 % 10) = 2, while "1.10" parses as 1.1
				// and gives item 1.
				float Section = Float.parseFloat(defaultIndex);
				selsection = (int)Section;
				selitem = (int)(Section*10)%10;
			}
		
			for (int i = 0; i < arrays.length(); i++) {
				// Empty titles are skipped, so a section without a title adds no header row.
				if (!((JSONObject) arrays.get(i)).isNull("sectionTitle") && !"".equals(((JSONObject) arrays.get(i)).get("sectionTitle").toString())) {
					HashMap<String, String> tmp = new HashMap<String, String>();
					tmp.put("type", "section");
					tmp.put("value", (String) ((JSONObject) arrays.get(i)).get("sectionTitle"));
					itemsArray.add(tmp);
				}

				if (!((JSONObject) arrays.get(i)).isNull("sectionArray") && !"".equals(((JSONObject) arrays.get(i)).get("sectionArray").toString())) {
					JSONArray jsonArray = ((JSONObject) arrays.get(i)).getJSONArray("sectionArray");
					for (int j = 0; j < jsonArray.length(); j++) {
						if (i == selsection && selitem == j) {
							// Recording the size before the add gives the flat index the entry
							// will get. If no entry matches, selections stays 0, which may be a
							// section header.
							selections = itemsArray.size();
						}
						HashMap<String, String> tmp = new HashMap<String, String>();
						tmp.put("type", "item");
						tmp.put("value", jsonArray.getString(j));
						// Tag "i.j" is what updateMiddleText later sends as "index".
						tmp.put("tag", i + "." + j);
						itemsArray.add(tmp);
					}
				}
				if (!((JSONObject) arrays.get(i)).isNull("moreText") && !"".equals(((JSONObject) arrays.get(i)).get("moreText").toString())) {
					if (i == moreSetion) {
						selections = itemsArray.size();
					}
					HashMap<String, String> tmp = new HashMap<String, String>();
					tmp.put("type", "more");
					tmp.put("value", (String) ((JSONObject) arrays.get(i)).get("moreText"));
					tmp.put("tag", i + "");
					itemsArray.add(tmp);
				}
			}

		}
		return itemsArray;
	}



	@Override
	public void showLeftButton(boolean type, String text, String callback) {

	}

	public void setLeftButtonEnabled(boolean enabled) {

	}

	public void showLeftButtons(boolean[] types, String[] texts, String[] callbacks) {

	}

	public void showRightButton(boolean type , String text, String callback) {

	}

	public void setRightButtonEnabled(boolean enabled) {

	}

	public void showRightButtons(boolean[] types, String[] texts, String[] callbacks) {

	}

	@Override
	public void showTabBadge(int tabIndex, String content) {

	}

	@Override
	public void hideTabBadge(int tabIndex) {

	}

	public void showToolBar() {

	}

	public void hideToolBar() {

	}

	public void addToolBarButtons(String[] icons, String[] titles, String[] callbacks) {

	}

	public void showOverlayToolBar() {

	}

	public void hideOverlayToolBar() {

	}

	public void addOverlayToolBar(boolean autoHide, String[] titles, String[] callbacks) {

	}

	public void updateOverlayToolBar(int buttonIndex, String title, String callback) {

	}

	/**
	 * Does nothing until addQuickActionItems has created the bar. It re-highlights the last tapped
	 * item, index 0 if none was tapped.
	 */
	@Override
	public void showQuickAction(final String xPostion, final String yPosition) {
		if (quickAction != null) {
			quickAction.showLikeQuickAction(getCoordinateX(xPostion), getCoordinateY(yPosition));

			hightLightActionItemBg(selectedQAItemIndex);
		}
	}

	/**
	 * Text before "%" is a percentage of screen width: "50%" on a 1080 px screen gives 540.
	 * Anything else is read as pixels, and non-numeric text throws NumberFormatException.
	 */
	private int getCoordinateX(String coorXStr) {
		int coorX = 0;
		if (coorXStr.indexOf("%") != -1) {
			String s = coorXStr.substring(0, coorXStr.indexOf("%"));
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			coorX = (Integer.parseInt(s) * screenWidth) / 100;
		} else {
			coorX = Integer.parseInt(coorXStr);

		}

		return coorX;
	}

	/**
	 * Percentages apply to screen height less KJParser.getHeightDecrease. With a 1920 px screen
	 * and a decrease of 100, "50%" gives 910.
	 */
	private int getCoordinateY(String coorYStr) {

		int coorY = 0;
		if (coorYStr.indexOf("%") != -1) {
			String s = coorYStr.substring(0, coorYStr.indexOf("%"));
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int screenHeight = dm.heightPixels;

			coorY = (Integer.parseInt(s) * (screenHeight - KJParser.getHeightDecrease(this))) / 100;
		} else {
			coorY = Integer.parseInt(coorYStr);

		}

		return coorY;
	}

	@Override
	public void hideQuickAction() {

		if (quickAction != null) {
			quickAction.dismiss();
		}
	}

	/**
	 * The bar is created once, anchored on the title view, and each call appends items, restarting
	 * their indexes at 0. A later call also replaces the click listener, so only the latest
	 * callbacks array is used.
	 */
	@Override
	public void addQuickActionItems(String[] titles, final String[] callbacks) {
		int itemCount = titles.length;

		if (quickAction == null) {
			quickAction = new QuickAction(getTitleView());
		}

		for (int i = 0; i < itemCount; i++) {

			ActionItem actionItem = new ActionItem();
			actionItem.setTitle(titles[i]);

			actionItem.setIndex(i);
			quickAction.addActionItem(actionItem);

		}

		resetActionItemBg();

		quickAction.setOnItemClickListener(new QuickAction.OnItemClickListener() {
			@Override
			public void onItemClick(ActionItem item, int itemIndex) {
				// Resets all backgrounds, highlights the tapped item, then calls
				// callbacks[itemIndex] with the index as its argument.
				selectedQAItemIndex = itemIndex;
				resetActionItemBg();
				hightLightActionItemBg(itemIndex);
				LogTools.d("javascript:try{" + callbacks[itemIndex] + "(" + itemIndex + ");}catch(e){}");
				appView.loadUrl("javascript:try{" + callbacks[itemIndex] + "(" + itemIndex + ");}catch(e){}");

			}
		});

	}

	/**
	 * Gives each item an unfocused background by its position: left cap for index 0, right cap for
	 * the last, centre otherwise. A single item gets the centre piece.
	 */
	private void resetActionItemBg() {
		List<ActionItem> actionItems = quickAction.getActionItems();
		int itemCount = actionItems.size();
		ActionItem actionItem;

		for (int i = 0; i < itemCount; i++) {
			actionItem = actionItems.get(i);

			if (itemCount == 1) {
				actionItem.setIcon(getResources().getDrawable(CR.getDrawableId(context, "blue_select_center_nofocus")));
				break;
			}

			if (actionItem.getIndex() == 0) {
				actionItem.setIcon(getResources().getDrawable(CR.getDrawableId(context, "blue_select_left_nofocus")));
			}

			else if (actionItem.getIndex() == itemCount - 1) {
				actionItem.setIcon(getResources().getDrawable(CR.getDrawableId(context, "blue_select_right_nofocus")));
			}

			else {
				actionItem.setIcon(getResources().getDrawable(CR.getDrawableId(context, "blue_select_center_nofocus")));
			}

		}

	}

	/**
	 * Same shape rules as resetActionItemBg, but with focused drawables. actionIndex must be
	 * inside the item list.
	 */
	private void hightLightActionItemBg(int actionIndex) {
		int itemCount = quickAction.getActionItems().size();

		if (itemCount == 1) {
			quickAction.getActionItems().get(actionIndex).setIcon(getResources().getDrawable(CR.getDrawableId(context, "blue_select_center_focus")));
		}

		else if (actionIndex == 0) {

			quickAction.getActionItems().get(actionIndex).setIcon(getResources().getDrawable(CR.getDrawableId(context, "blue_select_left_focus")));
		} else if (actionIndex == itemCount - 1) {

			quickAction.getActionItems().get(actionIndex).setIcon(getResources().getDrawable(CR.getDrawableId(context, "blue_select_right_focus")));
		} else {
			quickAction.getActionItems().get(actionIndex).setIcon(getResources().getDrawable(CR.getDrawableId(context, "blue_select_center_focus")));

		}

	}

	@Override
	public void openNewActivity(String titleJson) {

	}

	@Override
	public void openNewActivity(String type, String callback) {

	}

	@Override
	public void openNewActivity(String icons, String titles, String callback) {

	}

	@Override
	public void openMoreActivity(String[] types, String[] icons, String callback) {

	}

	@Override
	public void openMoreActivity(String[] icons, String[] titles, int defaultIndex) {

	}

	@Override
	public void openMoreActivity(String[] types, String[] icons, int defaultIndex, String callback) {

	}

	@Override
	public void openMoreBottomActivity(String[] types, String[] icons, String[] titles, int defaultIndex) {

	}

	@Override
	public void openMoreBottomActivity(String[] types, String[] icons, String[] titles, int defaultIndex, String callback) {

	}



	@Override
	public void openFeedbackActivity(String scene) {

	}

	@Override
	public void changeTopTab(int selectIndex) {

	}

	@Override
	public void changeBottomTab(int selectIndex) {

	}

	@Override
	public void callTopPullRefresh(String text, String text1, String callback) {

	}

	@Override
	public void callBottomPullRefresh(String text, String callback) {

	}

	@Override
	public void callHideBottomRefresh() {

	}

	@Override
	public void callPullRefreshEnd() {

	}

	@Override
	public void callPullScrollTop() {

	}

	@Override
	public void callPullScrollBottom() {

	}

	@Override
	public void hiddenKeyboard() {

	}

	@Override
	public void goWeiBoHome() {

	}

	@Override
	public void goWeiBoHome(String title) {

	}

	/**
	 * topBar "0" turns off isPhoneGapEnabled for the new page. The new activity slides in with the
	 * "bottomtoup" animation, while this one gets no exit animation.
	 */
	@Override
	public void presentModal(String url, String topBar) {
		Intent intent = new Intent(this, NewWebActivity.class).putExtra("urlText", url);
		if ("0".equals(topBar)) {
			intent.putExtra("isPhoneGapEnabled", false);
		}
		intent.putExtra("loadingDialog", getString(CR.getStringsId(context, "web_loading")));
		startActivityForResult(intent, FROMREQUESTCODE);
		overridePendingTransition(CR.getAnimId(context, "bottomtoup"), 0);
	}

	@Override
	public void geoLocation(String type, String callback) {

	}

	@Override
	public void barCode(String callback) {

	}

	@Override
    public void showImageView(final String midimgurl , final String largeimgurl , boolean isCache)
	{
		Intent showimginfo = new Intent(this, ShowImageActivity.class);
		showimginfo.putExtra("midimgurl", midimgurl);
		showimginfo.putExtra("largeimgurl", largeimgurl);
		showimginfo.putExtra("isCache",isCache);
		this.startActivity(showimginfo);
	}

	/**
	 * A web view and a Handler cannot travel in an Intent, so they are handed over through
	 * ShowSheet's static fields before it starts. The Handler binds to the looper of the calling
	 * thread, and each Message it gets calls the callback with msg.what.
	 */
	@Override
	@SuppressLint("HandlerLeak")
    public void showActionSheet(String[] titles, final String callback)
	{
		ShowSheet.mywebView = getAppView();
		Intent showsheetintent = new Intent(this,ShowSheet.class);
		showsheetintent.putExtra("titles", titles);
		showsheetintent.putExtra("callback", callback);
		Handler myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				appView.loadUrl("javascript:try{"+callback+"("+msg.what+");}catch(e){}");
			}

		};
		ShowSheet.myHandler = myHandler;
		startActivity(showsheetintent);
	}

	@Override
    public void viewVideo(final String Url)
	{
		// The web view goes through a static field; FLAG_ACTIVITY_CLEAR_TOP reuses an existing
		// VideoActivity on the stack.
		VideoActivity.myWebView = getAppView();
		Intent viewvideointent = new Intent(this, VideoActivity.class);
		viewvideointent.putExtra("VideoUrl", Url);
		viewvideointent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(viewvideointent);
	}

	@Override
	public void sendEmail(String url)
	{
		// Builds a "mailto:" URI from the given address. Without an app to handle it,
		// startActivity throws ActivityNotFoundException.
		Intent genmail = new Intent(Intent.ACTION_SENDTO);
		genmail.setData(Uri.parse("mailto:"+url));
		startActivity(genmail);
	}

	@Override
	public void goBack(String goBackInfo) {

	}

	@Override
	public void setGoBackCallback(String callback) {
		goBackCallback = callback;
	}

	@Override
	public void exit() {

	}

	@Override
	public String getCurrentUserName(String params) {
		return null;
	}

	/**
	 * Only stores the callback; the date arrives later in onActivityResult under
	 * REQUEST_OLD_CALENDAR.
	 */
	public void showOldCalendar(String callback) {
		oldCalenderCallBack = callback;
	}

	/**
	 * Returns null here, so header menus do nothing and addQuickActionItems anchors its bar on
	 * null unless a subclass returns the real title bar.
	 */
	protected View getTitleView() {
		return null;
	}
	
	/**
	 * Returns null here; initContainer calls addView on it, so a subclass must supply it before
	 * any view rendering.
	 */
	protected ViewGroup getRootView()
	{
		return null;
	}
	
	/**
	 * Results without data are ignored. JSONObject.quote makes the date a valid JS string literal,
	 * and a missing "selectdate" extra becomes the quoted text "null".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null)
        {
            switch (requestCode) {
                case REQUEST_OLD_CALENDAR:
                    String callback = oldCalenderCallBack + "(" + JSONObject.quote(String.valueOf(data.getStringExtra("selectdate"))) + ")";
                    appView.loadUrl("javascript:" + callback);
                    break;
                default:
                    break;
            }
        }
	}
	
	public MPImageButton getBarButtonLeft()
	{
		return null;
	}
	
	protected String getLeftEventCallback()
	{
		return null;
	}
	
	/**
	 * True only when the left bar button exists and is visible and a left-event callback is set.
	 * With the null defaults here it is always false.
	 */
	public boolean isCustomizeBackKey()
	{
		MPImageButton leftBotton = getBarButtonLeft();
		String leftEventCallback = getLeftEventCallback();
		
		return (leftBotton != null && leftBotton.getVisibility() == View.VISIBLE) && leftEventCallback != null;
	}
	
    /**
     * The page's left-button callback runs, but the event still goes to super, so the default back
     * handling also happens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event != null)
        {
        	
            if (keyCode == KeyEvent.KEYCODE_BACK) 
            {
            	if(isCustomizeBackKey())
            	{
            		appView.loadUrl("javascript:" + getLeftEventCallback() + "()");
            	}
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Adds the container once, as child index 1 of the root view, filling it, and returns the same
     * instance afterwards.
     */
    public AbsoluteLayout initContainer()
    {
    	if (container == null)
    	{
            container = new AbsoluteLayout(this);
            getRootView().addView(container, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
    	}
    	
    	return container;
    }
	
    /**
     * Renders the rows from parseMenuItems by their "type". Section headers are small and gray
     * with both side images, and plain items are large and white. "More" rows are large and white
     * with the main image shown.
     */
    private class ComplexDropDownListAdapter extends MPListAdapter<HashMap<String,String>> {

    	public ComplexDropDownListAdapter(Context context, List<HashMap<String,String>> items) {
    		super(context, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// Recycled rows reuse the cached holder. Each type branch sets text, size, colour and
			// all three images, so no state from a previous row carries over.
			if(convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(CR.getLayoutId(context, "webview_dropdown_listview_item"), null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} 
			else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.fillUpViews(position);
			
			return convertView;
		}

		private class ViewHolder {
			
			TextView textView;
			ImageView imageView;
			ImageView imageView_left;
			ImageView imageView_right;
			
	    	public ViewHolder(View convertView)
	    	{
	    		imageView = (ImageView) convertView.findViewById(CR.getIdId(context, "dropdown_listitem_image"));
	    		textView = (TextView) convertView.findViewById(CR.getIdId(context, "dropdown_listitem_title"));
	    		imageView_left = (ImageView) convertView.findViewById(CR.getIdId(context, "dropdown_listitem_image_left"));
	    		imageView_right = (ImageView) convertView.findViewById(CR.getIdId(context, "dropdown_listitem_image_right"));
	    	}
	    	
	    	public void fillUpViews(int position) {
	    		HashMap<String,String> itemData = getListItems().get(position);
	    		
	    		// Every row needs a "type" key, which parseMenuItems always sets; a row without
	    		// one would throw NullPointerException here.
	    		if(itemData.get("type").equals("section")) {
	    			textView.setTextSize(12);
	    			textView.setTextColor(Color.GRAY);
	    			textView.setText(itemData.get("value"));
	    			imageView.setVisibility(View.GONE);
	    			imageView_left.setVisibility(View.VISIBLE);
	    			imageView_right.setVisibility(View.VISIBLE);
	    		}
	    		else if(itemData.get("type").equals("item")) {
	    			textView.setTextSize(20);
	    			textView.setTextColor(Color.WHITE);
	    			textView.setText(itemData.get("value"));
	    			imageView.setVisibility(View.GONE);
	    			imageView_left.setVisibility(View.GONE);
	    			imageView_right.setVisibility(View.GONE);
	    		}
	    		else if(itemData.get("type").equals("more")) {
	    			textView.setTextSize(20);
	    			textView.setTextColor(Color.WHITE);
	    			textView.setText(itemData.get("value"));
	    			imageView.setVisibility(View.VISIBLE);
	    			imageView_left.setVisibility(View.GONE);
	    			imageView_right.setVisibility(View.GONE);
	    		}
	    	}
		}
    }
    
    /**
     * Rows for setHeaderMenu's plain string list; it uses the complex rows' layout but sets only
     * its title text.
     */
    private class SimpleHeadMenuListAdapter extends MPListAdapter<String> {
    	
    	public SimpleHeadMenuListAdapter(Context context, List<String> items) {
    		super(context, items);
		}
    	
    	@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(BaseProcessActivity.this);
				convertView = inflater.inflate(CR.getLayoutId(context, "webview_dropdown_listview_item"), null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.fillUpViews(position);
			return convertView;
		}

		private class ViewHolder {
			TextView textView = null;

			public ViewHolder(View mainView) {
				textView = (TextView) mainView.findViewById(CR.getIdId(context, "dropdown_listitem_title"));
			}

			public void fillUpViews(int position) {
				String itemData = getListItems().get(position);
				textView.setText(itemData);
			}
		}

    }
    
    public static String cookieXinUrl = "index.php?app=w3g&mod=Public&act=login";
    
    /**
     * Forwards the page's JSON view description to WebActivity under "viewInfo".
     */
    @Override
    public void showOverlayView(String content) {
        Intent intent = new Intent();
        intent.setClass(this, WebActivity.class);
        intent.putExtra("viewInfo", content);
        startActivityForResult(intent, FROMREQUESTCODE);
    }
    
    /**
     * A String overload alongside Activity's own setContentView. It renders the JSON into the
     * container and keeps the root so runCmdByView can find views by id.
     */
    public void setContentView(String content) 
    {
    	Log.d("----------------", content);
    	initContainer();
    	rootViewObj = KJParser.renderView(this, content, null, container, this);
    }
    
    /**
     * Rendered with no container, unlike setContentView(String), then faded in with the "alpha"
     * animation.
     */
    @Override
    public void presentModalView(String content) 
    {
    	initContainer();
    	modalViewObj = KJParser.renderView(this, content, null, null, this);
    	modalViewObj.makeAnimation("alpha");
    }
	
    @Override
	public void viewObjectRendered(KJPView aView) {
		Log.d("---------------", "view object rend");
	}
	
    
    
    
	/**
	 * Expects a one-key object such as {"setText":{"id":"v1","text":"hi"}}, which runs setText on
	 * the view whose id is "v1". Needs rootViewObj from setContentView(String). It returns null
	 * for an unknown id or bad JSON.
	 */
	public Object runCmdByView(JSONObject view) {
		Object result = null;
		try {
			// Only the first key is used; org.json gives no key order, so objects with several
			// keys are ambiguous.
			String cmd = view.names().getString(0);
			JSONObject cDic = view.getJSONObject(cmd);
			String vid = cDic.getString("id");
			
			KJPView obj;
			if (rootViewObj.viewId.equals(vid)) {
				obj = rootViewObj;
			} else {
				obj = rootViewObj.findChildById(vid);
			}
			
			if (obj != null) {
				result = obj.runCommand(cmd, cDic);
			}
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return result;
	}



	/**
	 * Results keep command order, and unknown ids add null. An element that is not an object is
	 * skipped, so the list can be shorter than the input.
	 */
	public Object runCmdByView(JSONArray jsonArray) {
		int cmdCount = jsonArray.length();
		ArrayList<Object> results = new ArrayList<Object>();
		for (int i = 0; i < cmdCount; i++) {
			try {
				Object ret = runCmdByView(jsonArray.getJSONObject(i));
				results.add(ret);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return results;
	}
	
	@Override
	public void callJS(String jsStr) {
		appView.loadUrl("javascript:" + jsStr);
	}
	
	/**
	 * Each call makes a fresh detector and keeps any callbacks already registered.
	 */
	@Override
	public void turnOnGesture() {
		gestureDetector = new GestureDetector(this, this);
	}

	/**
	 * Callbacks are cleared as well, so turning gestures back on needs new setGestureCallback
	 * calls.
	 */
	@Override
	public void turnOffGesture() {
		gestureDetector = null;
		if (gestureCallbacks != null) {
			gestureCallbacks.clear();
		}
		
	}

	@Override
	public void setGestureCallback(String gesturePattern, String callback) {
		if (gestureCallbacks == null) gestureCallbacks = new HashMap<String, String>();
		gestureCallbacks.put(gesturePattern, callback);
	}
	
	/**
	 * An activity's onTouchEvent receives only touches no child view consumed. Touches the web
	 * view handles never reach the detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector != null) return gestureDetector.onTouchEvent(event);
		else return super.onTouchEvent(event);
	}	
	
	//-----手势-----//
	private final static int FLING_MIN_DISTANCE = 120;
	/**
	 * Pixel thresholds: horizontal flings need over 120 px of travel, vertical ones over 300 px.
	 */
	private final static int FLING_MIN_VERTICAL_DISTANCE = 300;
	
	@Override
	public boolean onDown(MotionEvent e) { return false; }

	@Override
	public void onShowPress(MotionEvent e) {}

	@Override
	public boolean onSingleTapUp(MotionEvent e) { return false; }

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }

	/**
	 * Returns true only when gestures are on and a callback is registered for the name. That value
	 * becomes onFling's result.
	 */
	private boolean exexuteGestureEvent(String gestureName) 
	{
		boolean isExecuted = false;
		if (gestureDetector != null && gestureCallbacks != null) 
		{
			String callback = gestureCallbacks.get(gestureName);
			if (callback != null) {
				appView.loadUrl("javascript:" + callback + "()");
				isExecuted = true;
			}
		}
		return isExecuted;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {}

	
	
	/**
	 * Horizontal travel is checked first. A fling from (500,800) to (300,400) moves 200 px left
	 * and 400 px up, yet it reports only "flingleft". Velocity is ignored.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) 
		{
			return exexuteGestureEvent("flingleft");
		} 
		else if (e1.getX() - e2.getX() < -FLING_MIN_DISTANCE) 
		{
			return exexuteGestureEvent("flingright");
		} 
		else if (e1.getY() - e2.getY() > FLING_MIN_VERTICAL_DISTANCE) 
		{
			return exexuteGestureEvent("flingup");
		} 
		else if (e1.getY() - e2.getY() < -FLING_MIN_VERTICAL_DISTANCE) 
		{
			return exexuteGestureEvent("flingdown");
		} 
		else 
		{
			return false;
		}
	}

	@Override
	public void showLeftButton(String info) {
	}

	@Override
	public void showLeftButtons(String info) {
		
	}

	@Override
	public void showRightButton(String info) {
		
	}

	@Override
	public void showRightButtons(String info) {
		
	}

	@Override
	public void showMiddleButton(String info) {
		
	}

	@Override
	public void showMiddleButtons(String info) {
		
	}

	@Override
	public void setMeapInsightInfo(String cookieName, String domain, String authorizationCode, String version, String MeapToken)
	{

	}

	@Override
	public void getCurrentAppBasicInfo(String callback) {

	}
	@Override
	public void openLocalWeiBo(String content, String transpondId,
							   String resourceUrlPc, String resourceUrlMob) {
		// Only non-empty values are added as extras, while "isCanDraught" is always true.
		Intent moveWeiboIntent = new Intent(this, SendWeiBoActivity.class);
		if(transpondId != null && !("").equals(transpondId)) {
			moveWeiboIntent.putExtra("transpond_id", transpondId);
		}

		if(content != null && !("").equals(content)) {
			moveWeiboIntent.putExtra("content", content);
		} 

		if(resourceUrlPc !=null && !("").equals(resourceUrlPc)) {
			moveWeiboIntent.putExtra("url_pc", resourceUrlPc);
		}

		if(resourceUrlMob != null && !("").equals(resourceUrlMob)) {
			moveWeiboIntent.putExtra("url_mobile", resourceUrlMob);
		} 
		moveWeiboIntent.putExtra("isCanDraught", true);
		startActivity(moveWeiboIntent);
	}

	/**
	 * Decodes result as URL-encoded UTF-8 and parses it as JSON. It copies newsID, title,
	 * newsTitle and appID into the extras "id", "Title", "newsTitle" and "appId". If either step
	 * fails, nothing is started; others is ignored.
	 */
	@Override
	public void theSpecifiedResourceInfomation(String result, String others) {
		Intent Detail = new Intent(this, NewsDetailActivity.class);
		JSONObject NewsJsonObject;
		try {
			String urlinfo = URLDecoder.decode(result, "UTF-8");
			LogTools.d("=============" + urlinfo);
			NewsJsonObject = new JSONObject(urlinfo);
			if (NewsJsonObject.has("newsID")) {
				Detail.putExtra("id", RLUtility.checkStr(NewsJsonObject.getString("newsID")));
			}
			if (NewsJsonObject.has("title")) {
				Detail.putExtra("Title", RLUtility.checkStr(NewsJsonObject.getString("title")));
			}
			if (NewsJsonObject.has("newsTitle")) {
				Detail.putExtra("newsTitle", RLUtility.checkStr(NewsJsonObject.getString("newsTitle")));
			}
			if (NewsJsonObject.has("appID")) {
				Detail.putExtra("appId", RLUtility.checkStr(NewsJsonObject.getString("appID")));
			}
			startActivity(Detail);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
