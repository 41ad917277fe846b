/*
 * Builds a web page screen with a navigation bar on top of the page view and a tool bar below it,
 * then loads the page named in the launching intent. Bar and tool bar buttons are created from
 * JSON option strings or arrays, and each button keeps the name of a JavaScript function. On
 * click, the activity posts a Runnable to mHandler that runs that function in appView with a
 * "javascript:" URL. The left and right callback fields are shared between the show methods that
 * set them and ButtonOnClickListener, which reads them only when its Runnable runs. initHeader
 * must run, as onCreate does, before any button or tool bar method, because those methods use the
 * layouts it caches.
 */
package huawei.w3.web.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;

import huawei.w3.utility.RLUtility;
import huawei.w3.web.widget.ResouresUtils;
import huawei.w3.web.widget.WebNavigationBar;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWebViewActivity extends BaseWebViewActivity {

    /**
     * Bar placed at index 0 of root by initHeader; every header method delegates to it, so it is
     * null until onCreate has run.
     */
    public WebNavigationBar navigationBar = null;

    /**
     * Row inflated from the "webview_toolbar" layout and appended as the last child of root;
     * addToolBarButtons refills it on each call.
     */
    public LinearLayout toolBarView = null;

    /**
     * Containers taken from navigationBar once in initHeader; the show and add methods clear and
     * refill them, and the button getters read their first child.
     */
    private LinearLayout leftLayoutOfNaviBar;
    private LinearLayout rightLayoutOfNaviBar;

    /**
     * Names of the JavaScript functions that ButtonOnClickListener calls; null means a click does
     * nothing. Each show method that takes a callback overwrites them.
     */
    private String leftEventCallback;
    private String rightEventCallback;

    /**
     * Shared listener for every tool bar cell; it reads the callback name from the cell's tag, so
     * one instance serves all cells.
     */
    public ToolBarOnClickListener toolBarEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The header is built before the intent options are read, so the bar, the tool bar and the
        // cached layouts exist before loadUrl starts the page that may call back into them.
        initHeader();

        WebSettings setting = appView.getSettings();

        // read parameters
        Intent intent = getIntent();

        // no cache
        boolean noCache = intent.getBooleanExtra("nocache", false);
        // The "nocache" extra defaults to false, so the cache mode is only changed when the
        // launcher asks for it.
        if (noCache) {
            setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // zoom
        boolean zoom = intent.getBooleanExtra("zoom", false);
        // Both zoom flags are turned on together; with only setSupportZoom the built-in pinch and
        // zoom controls would stay off.
        if (zoom) {
            setting.setSupportZoom(true);
            setting.setBuiltInZoomControls(true);
        }

        // LOCAL HTML same origin
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            // setAllowUniversalAccessFromFileURLs exists from API level 16, hence the version
            // check; false keeps local file pages from reading content of other origins.
            setting.setAllowUniversalAccessFromFileURLs(false);
        }

        // orientation
        int orientation = intent.getIntExtra("orientation", 0);
        // "orientation" 1 locks portrait, 2 locks landscape; the default 0 or any other value
        // leaves the orientation as the system chooses.
        if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // With no "address" extra nothing is loaded here, and the page is left to whatever the
        // base class or a later call loads.
        String address = intent.getStringExtra("address");
        if (address != null) {
            loadUrl(address);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // 头部设置

    /**
     * webView头部的初始化、添加
     */
    private void initHeader() {
        // The inflater is used only for the tool bar; the navigation bar is built in code.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 创建webview公共头部
        navigationBar = new WebNavigationBar(this);

        // 创建webview操作栏
        toolBarView = (LinearLayout) inflater.inflate(CR.getLayoutId(getBaseContext(), "webview_toolbar"), null);

        // The layouts are cached here so later calls need not ask navigationBar again; both must
        // be non-null for the getters and show methods to work.
        leftLayoutOfNaviBar = navigationBar.getLeftNaviLayout();
        rightLayoutOfNaviBar = navigationBar.getRightNaviLayout();

        // Heights are given in dip and turned into pixels with dip2px: 48 dip for the bar, 50 dip
        // for the tool bar.
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(48));

        // Index 0 puts the bar above every child root already has, including the page view.
        root.addView(navigationBar, 0, titleParams);
        LayoutParams ToolBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(50));

        // Using the current child count as the index appends the tool bar after all existing
        // children, so it sits below the page.
        int childCount = root.getChildCount();
        root.addView(toolBarView, childCount, ToolBarParams);

        // Set Listener
        setListener();
    }

    /**
     * 初始化监听事件
     */
    private void setListener() {
        // 添加头部左右按钮事件
        ButtonOnClickListener listener = new ButtonOnClickListener();
        // Both getters return null when their layout is empty, so these calls need the navigation
        // bar to supply a first child on each side.
        getBarButtonLeft().setOnClickListener(listener);
        getBarButtonRight().setOnClickListener(listener);

        // WEB操作栏注册监听事件
        toolBarEvent = new ToolBarOnClickListener();
    }

    @Override
    protected View getTitleView() {
        // Returning the bar lets the base class treat it as the title area.
        return navigationBar;
    }

    /**
     * get middleTextview
     */
    @Override
    public TextView getMiddleTextView() {
        return navigationBar.getMiddleTextView();
    }

    @Override
    public void showHeader() {
        // GONE, unlike INVISIBLE, also frees the 48 dip the bar occupies, so the page view can
        // take that height.
        navigationBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHeader() {
        navigationBar.setVisibility(View.GONE);
    }

    /**
     * get BarButtonLeft
     */
    @Override
    public MPImageButton getBarButtonLeft() {
        // Returns the first child of the left container, or null when it is empty; the cast
        // expects that child to be an MPImageButton.
        MPImageButton btn = null;
        if (leftLayoutOfNaviBar.getChildCount() > 0) {
            btn = (MPImageButton) leftLayoutOfNaviBar.getChildAt(0);
        }
        return btn;
    }

    /**
     * get BarButtonRight
     */
    public MPImageButton getBarButtonRight() {
        MPImageButton btn = null;
        if (rightLayoutOfNaviBar.getChildCount() > 0) {
            btn = (MPImageButton) rightLayoutOfNaviBar.getChildAt(0);
        }
        return btn;
    }

    /* 문서 내부 제목 setting @see huawei.w3.web.base.BaseWebViewActivity#setMiddleText(java. lang.String) */
    @Override
    public void setMiddleText(String middleText) {
        // After the base class handles the text, the bar shows it through convertI18n, so a
        // "$i18n_" key is replaced by the matching string resource.
        super.setMiddleText(middleText);
        LogTools.d("header");
        setBarTitleText(convertI18n(middleText));
    }

    /**
     * 문서 내부 제목 setting@see
     * huawei.w3.web.base.BaseWebViewActivity#setMiddleText(java.lang.String, java.lang.String)
     */
    @Override
    public void setMiddleText(String middleText, String middleStyle) {
        super.setMiddleText(middleText, middleStyle);
        JSONObject optionsJson = null;
        // If middleStyle is not valid JSON the error is logged and the title is set without
        // styling, so a bad style string never blocks the title.
        try {
            optionsJson = new JSONObject(middleStyle);
        } catch (JSONException e) {
            LogTools.e(e);
        }
        if (optionsJson == null) {
            setBarTitleText(convertI18n(middleText));
        } else {
            setBarTitleText(convertI18n(middleText), optionsJson);
        }
    }

    /**
     * 含有$i18n_的字符串转换为对应的字符串资源，找不到资源时原样返回
     */
    private String convertI18n(String string) {
        // Text without "$i18n_" or empty text is returned unchanged; a key with no resource also
        // falls back to the original text.
        String resString = string;
        if (!TextUtils.isEmpty(string) && string.contains("$i18n_")) {
            // Takes everything after the first underscore; for "$i18n_app_title" the first
            // underscore follows "$i18n", so the resource name looked up is "app_title".
            String subStr = string.substring(string.indexOf("_") + 1);
            // getIdentifier returns 0 when no string resource has that name, which is the case
            // checked next.
            int resId = getResources().getIdentifier(subStr, "string", getPackageName());
            if (resId != 0) {
                resString = getResources().getString(resId);
            }
        }

        return resString;
    }

    @Override
    public boolean setBarTitleText(String mMiddleText) {
        return navigationBar.setMiddleText(mMiddleText);
    }

    public boolean setBarTitleText(String mMiddleText, JSONObject leftJson) {
        return navigationBar.setMiddleText(mMiddleText, leftJson);
    }

    /**
     * Title is not shown as text; it is stored in the options as "callback" and as
     * leftEventCallback, so it must name a JavaScript function.
     */
    public void showBarButtonLeft(boolean show, String Title) {
        JSONObject jsonOptions = new JSONObject();
        try {
            jsonOptions.put("show", show);
            jsonOptions.put("callback", Title);
        } catch (JSONException e) {
            LogTools.e(e);
        }

        navigationBar.showLeftButton(appView, jsonOptions);

        // Hiding the button also clears the callback, so a later click on a hidden button runs
        // nothing.
        if (show) {
            leftEventCallback = Title;
        } else {
            leftEventCallback = null;
        }

    }

    /**
     * Right-hand twin of showBarButtonLeft: Title becomes the callback name and is cleared when
     * show is false.
     */
    public void showBarButtonRight(boolean show, String Title) {
        JSONObject jsonOptions = new JSONObject();
        try {
            jsonOptions.put("show", show);
            jsonOptions.put("callback", Title);
        } catch (JSONException e) {
            LogTools.e(e);
        }

        navigationBar.showRightButton(appView, jsonOptions);

        if (show) {
            rightEventCallback = Title;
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
    public void showLeftButton(boolean show, String item, String callback) {
        // item is turned into button options by ResouresUtils.parseJsonOptions; show and callback
        // are then added to that object before the bar draws the button.
        JSONObject jsonOptions = ResouresUtils.parseJsonOptions(this, item);
        try {
            jsonOptions.put("show", show);
            jsonOptions.put("callback", callback);
            // The callback is stored even when show is false, unlike showBarButtonLeft, so a
            // hidden button keeps its last callback name.
            leftEventCallback = callback;
        } catch (JSONException e) {
            LogTools.e(e);
        }

        navigationBar.showLeftButton(appView, jsonOptions);

    }

    @Override
    public void showLeftButtons(boolean[] show, String[] items, String[] callback) {
        JSONArray jsonArray = new JSONArray();
        // If any array is null or empty, an empty array is passed so the bar gets no left buttons
        // and leftEventCallback keeps its old value.
        if (null == show || show.length <= 0 || null == items || items.length <= 0 || null == callback || callback.length <= 0) {
            navigationBar.showLeftButtons(appView, jsonArray);
            return;
        }
        // The loop runs over show.length, so items and callback must hold at least as many entries
        // as show.
        for (int i = 0; i < show.length; i++) {
            // Only the first callback goes into leftEventCallback; later entries exist only inside
            // the JSON given to the bar. For callbacks {"back","home"}, a click handled by
            // ButtonOnClickListener runs back().
            if (i == 0) {
                leftEventCallback = callback[i];
            }
            JSONObject jsonOptions = ResouresUtils.parseJsonOptions(this, items[i]);
            try {
                jsonOptions.put("show", show[i]);
                jsonOptions.put("callback", callback[i]);
            } catch (JSONException e) {
                LogTools.e(e);
            }
            jsonArray.put(jsonOptions);
        }

        navigationBar.showLeftButtons(appView, jsonArray);

    }

    @Override
    public void showRightButton(boolean show, String item, String callback) {
        // Same steps as showLeftButton, plus a flag for items that mention "system_indicator".
        JSONObject jsonOptions = ResouresUtils.parseJsonOptions(this, item);
        try {
            jsonOptions.put("show", show);
            jsonOptions.put("callback", callback);
            // A plain substring test: any item text containing "system_indicator" sets the flag to
            // true, and item may be null here.
            if (item != null && item.contains("system_indicator")) {
                jsonOptions.put("system_indicator", true);
            }
            rightEventCallback = callback;

        } catch (JSONException e) {
            LogTools.e(e);
        }

        navigationBar.showRightButton(appView, jsonOptions);

    }

    @Override
    public void showRightButtons(boolean[] show, String[] items, String[] callback) {
        JSONArray jsonArray = new JSONArray();
        // Only show is checked for null or empty; the loop then indexes items and callback by
        // show's length, so both must be at least that long.
        if (null == show || show.length <= 0) {
            navigationBar.showRightButtons(appView, jsonArray);
            return;
        }
        JSONObject jsonObject;
        for (int i = 0; i < show.length; i++) {
            jsonObject = ResouresUtils.parseJsonOptions(this, items[i]);
            try {
                jsonObject.put("show", show[i]);
                jsonObject.put("callback", callback[i]);
                // As on the left side, the first callback is the one kept in rightEventCallback.
                if (i == 0) {
                    rightEventCallback = callback[i];
                }
                if (items != null && items[i].contains("system_indicator")) {
                    jsonObject.put("system_indicator", true);
                }
                // The object is put into the array inside the try, so an entry whose put fails is
                // left out instead of being sent half built.
                jsonArray.put(jsonObject);

            } catch (JSONException e) {
                LogTools.e(e);
            }
        }

        navigationBar.showRightButtons(appView, jsonArray);
    }

    /**
     * 设置右按钮是否可用
     */
    @Override
    public void setRightButtonEnabled(boolean enabled) {
        // Does nothing when the right container is empty, since getBarButtonRight then returns
        // null.
        MPImageButton btn = getBarButtonRight();
        if (btn != null) {
            btn.setEnabled(enabled);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // WebToolBar设置

    /**
     * 显示WEB操作栏
     */
    @Override
    public void showToolBar() {
        // Only visibility changes; the buttons added earlier stay in place.
        toolBarView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏WEB操作栏
     */
    @Override
    public void hideToolBar() {
        // GONE frees the 50 dip row so the page can use that height.
        toolBarView.setVisibility(View.GONE);
    }

    /**
     * 添加WEB操作栏的按钮,每次传入参数必须全部按钮的事件，View自动顶满控件
     */
    @Override
    public void addToolBarButtons(String[] icons, String[] items, String[] callbacks) {
        // 清空原来的toolBarView
        toolBarView.removeAllViews();

        // Each call rebuilds all cells, so callers must pass the full button set every time, not
        // only the changed ones.
        LayoutInflater factoryInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout;
        // The loop runs over icons.length; items and callbacks must have at least that many
        // entries, and icons must not be null.
        for (int i = 0; i < icons.length; i++) {

            layout = (LinearLayout) factoryInflater.inflate(CR.getLayoutId(getBaseContext(), "toolbar_image_text"), null);

            String callback = callbacks[i];
            // A null or blank callback leaves the cell unclickable with no tag and no listener, so
            // tapping it does nothing.
            if (callback == null || "".equals(callback.trim())) {
                layout.setClickable(false);
            } else {
                // The callback name goes into the tag because the shared toolBarEvent listener
                // reads it from there.
                layout.setTag(callbacks[i]);
                layout.setOnClickListener(toolBarEvent);
            }

            String icon = icons[i];
            String item = items[i];

            ImageView toolbarImage = (ImageView) layout.findViewById(CR.getIdId(getBaseContext(), "toolbar_image"));
            TextView toolbarTitle = (TextView) layout.findViewById(CR.getIdId(getBaseContext(), "toolbar_title"));

            // The icon name is applied to the image view's background by
            // ResouresUtils.setViewBackGround.
            ResouresUtils.setViewBackGround(this, icon, toolbarImage);

            // Null or empty text hides the title view with GONE, so the icon gets the whole cell.
            if (item != null && !"".equals(item)) {
                toolbarTitle.setText(item);
            } else {
                toolbarTitle.setVisibility(View.GONE);
            }

            // Width 0 with weight 1 shares the row equally: with three icons each cell gets one
            // third of the tool bar width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            // Negative side margins of 3 and 4 dip let each cell spread slightly into its
            // neighbours' space.
            layoutParams.setMargins(dip2px(-3), 0, dip2px(-4), 0);
            layoutParams.gravity = Gravity.CENTER;

            layoutParams.weight = 1;
            toolBarView.addView(layout, layoutParams);
        }
    }

    /**
     * WEB操作栏注册监听事件
     */
    class ToolBarOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag was set in addToolBarButtons only for cells with a callback, and only those
            // cells have this listener, so it is a callback string here.
            String tag = (String) v.getTag();
            processToolBarEvent(tag);
        }
    }

    /**
     * 监听执行的函数
     */
    public void processToolBarEvent(final String tag) {
        // The call is posted to mHandler instead of run inline; a tag "onShare" becomes the URL
        // "javascript:onShare()". The name is not checked, so it must be a valid function name in
        // the page.
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                appView.loadUrl("javascript:" + tag + "()");
            }
        });
    }

    // -----------------------------------------------------------------------------------------------------------------
    // 其他(头部按钮设置)

    /**
     * 头部按钮点击时调用tag中保存的js回调
     */
    OnClickListener onClickListener = new OnClickListener() {

        // Used by every container built by the add methods; the callback name is read from the
        // clicked view's tag.
        @Override
        public void onClick(final View v) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // The tag is read inside the Runnable, when it runs, so a tag changed between
                    // click and run is the one used.
                    Object tag = v.getTag();
                    if (tag != null) {
                        // Wrapped in try/catch so a missing or failing function does not raise a
                        // script error: tag "goBack" gives "javascript:try{goBack();}catch(e){}".
                        appView.loadUrl("javascript:try{" + tag.toString() + "();}catch(e){}");
                    }
                }
            });
        }
    };

    @Override
    public void showLeftButton(String leftbutton) {
        // Clears the left side first, so this method always leaves exactly one left container.
        leftLayoutOfNaviBar.removeAllViews();
        Button leftBtn = addLeftButton(leftbutton);
        // addLeftButton tags the button only when the JSON holds a non-empty "callback"; otherwise
        // the stored callback is reset to null.
        if (leftBtn.getTag() != null) {
            leftEventCallback = leftBtn.getTag().toString();
        } else {
            leftEventCallback = null;
        }

        LogTools.d("webbaseactivity leftbutton");

        // With no button text there is nothing to resize, so the method returns here.
        if (leftBtn.getText().toString() == null || "".equals(leftBtn.getText().toString()) || leftLayoutOfNaviBar == null) {
            return;
        } else {
            LogTools.d("WebBase" + leftBtn.getTextSize());
        }

        // When the app language equals Locale.CHINESE's string and the label is longer than 3
        // characters, the text drops to size 10; a 4-character label shrinks, a 2-character one
        // keeps its size.
        if (Locale.CHINESE.toString().equals(RLUtility.getLanguage(this)) == true && leftBtn.getText().toString().length() > 3) {
            leftBtn.setTextSize(10);
        }

    }

    /**
     * Builds one left container: the button first, then a 1 dip separator image, all wrapped in a
     * horizontal layout that gets the click listener.
     */
    private Button addLeftButton(String json) {
        LinearLayout leftLayout = new LinearLayout(this);
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftLayout.setLayoutParams(params);
        leftLayout.setBackgroundResource(CR.getDrawableId(getBaseContext(), "header_btn_background_selector"));
        leftLayout.setGravity(Gravity.CENTER);
        Button leftBtn = new Button(this);
        leftBtn.setGravity(Gravity.CENTER);
        leftBtn.setFocusable(false);
        // The button is neither focusable nor clickable, so touches go to the wrapping layout,
        // which holds the listener and tag.
        leftBtn.setClickable(false);

        // parse options
        JSONObject btnJsonObject = null;
        // Null or empty JSON gives the default "header_back" image with no text, no callback and
        // the layout left visible, because the options block below is skipped.
        if (json == null || "".equals(json)) {
            leftBtn.setBackgroundResource(CR.getDrawableId(getBaseContext(), "header_back"));

        } else {
            try {
                btnJsonObject = new JSONObject(json);
                // Color.parseColor takes strings such as "#FF0000" or "red"; it throws
                // IllegalArgumentException for other text, which this catch of JSONException does
                // not handle.
                if (btnJsonObject.has("textColor")) {
                    leftBtn.setTextColor(android.graphics.Color.parseColor(btnJsonObject.getString("textColor")));
                }

                if (btnJsonObject.has("textSize")) {
                    leftBtn.setTextSize(btnJsonObject.getInt("textSize"));
                }

                boolean hasText = false;
                if (btnJsonObject.has("text")) {
                    hasText = true;
                    // Concatenating with "" passes the text as a String even when the JSON value
                    // is a number.
                    leftBtn.setText("" + btnJsonObject.getString("text"));
                }

                if (btnJsonObject.has("image")) {
                    String image = btnJsonObject.getString("image");
                    if (image == null || "".equals(image)) {
                        leftBtn.setBackgroundResource(CR.getDrawableId(getBaseContext(), "header_back"));
                    } else {
                        if (!image.contains("http://")) {

                            int resId = getResources().getIdentifier(image, "drawable", getPackageName());
                            // An unknown drawable name falls back to "header_back" instead of
                            // leaving the button blank.
                            if (resId == 0) {
                                resId = CR.getDrawableId(getBaseContext(), "header_back");
                            }
                            Drawable drawable = this.getResources().getDrawable(resId);
                            int btnHeight = dip2px(32.0f);
                            LinearLayout.LayoutParams layoutParams;
                            if (hasText) {
                                // has text
                                layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, btnHeight);
                            } else {
                                // An image-only button keeps the drawable's aspect ratio at a
                                // height of 32 dip; at 64 px height a 40×20 drawable gives
                                // 64*40/20 = 128 px. Multiplying before dividing avoids losing the
                                // fraction in integer math.
                                int btnWidth = btnHeight * drawable.getMinimumWidth() / drawable.getMinimumHeight();
                                layoutParams = new LinearLayout.LayoutParams(btnWidth, btnHeight);

                            }
                            layoutParams.gravity = Gravity.CENTER;
                            leftBtn.setBackgroundResource(resId);
                            // Once the button is added with sized params it has a parent, so the
                            // default add below is skipped.
                            leftLayout.addView(leftBtn, layoutParams);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Covers every path that did not add the button yet: empty JSON, no image, an empty image,
        // an http image or a parse error part way through.
        if (leftBtn.getParent() == null) {
            leftLayout.addView(leftBtn);
        }

        // The separator is added after the button, so on the left it sits at the inner edge,
        // between the button and the title.
        ImageView img = new ImageView(this);
        img.setBackgroundDrawable(getResources().getDrawable(CR.getDrawableId(getBaseContext(), "header_separate")));
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(dip2px(1), LayoutParams.MATCH_PARENT);

        leftLayout.addView(img, imgLayoutParams);

        // show and callback apply only when the JSON parsed; otherwise the container stays visible
        // with no tag.
        if (btnJsonObject != null) {

            try {
                String callback = null;
                if (btnJsonObject.has("callback")) {
                    callback = btnJsonObject.getString("callback");
                }
                // The callback is set on both views: the layout tag for onClickListener, the
                // button tag for showLeftButton to copy into leftEventCallback.
                if (!TextUtils.isEmpty(callback)) {
                    leftLayout.setTag(callback);
                    leftBtn.setTag(callback);
                }

                // show
                boolean show = false;
                // Without a "show" key the container is hidden, so JSON options must say
                // "show":true for the button to appear. getString turns a JSON boolean into "true"
                // or "false".
                if (btnJsonObject.has("show")) {
                    String showStr = btnJsonObject.getString("show");
                    if (showStr != null && !"".equals(showStr)) {
                        show = Boolean.parseBoolean(showStr);
                    }
                }
                if (show) {
                    leftLayout.setVisibility(View.VISIBLE);
                } else {
                    leftLayout.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The listener is set even when no callback was tagged; onClickListener then finds a null
        // tag and does nothing.
        leftLayout.setOnClickListener(onClickListener);
        leftLayoutOfNaviBar.addView(leftLayout);

        return leftBtn;
    }

    @Override
    public void showLeftButtons(String leftbuttons) {
        // Replaces all left buttons with the ones in the JSON; leftEventCallback is not changed by
        // this path.
        leftLayoutOfNaviBar.removeAllViews();
        addLeftButtons(leftbuttons);
    }

    /**
     * Same build as addLeftButton(String) for one element of a button array, except the callback
     * goes only on the layout tag and the button keeps no tag.
     */
    private void addLeftButton(JSONObject leftBtnObject) {

        if (leftBtnObject != null) {
            LinearLayout leftLayout = new LinearLayout(this);
            leftLayout.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            leftLayout.setLayoutParams(params);
            leftLayout.setBackgroundResource(CR.getDrawableId(getBaseContext(), "header_btn_background_selector"));
            leftLayout.setGravity(Gravity.CENTER);
            Button leftBtn = new Button(this);
            leftBtn.setGravity(Gravity.CENTER);
            leftBtn.setFocusable(false);
            leftBtn.setClickable(false);

            try {
                if (leftBtnObject.has("textColor")) {
                    leftBtn.setTextColor(android.graphics.Color.parseColor(leftBtnObject.getString("textColor")));
                }

                if (leftBtnObject.has("textSize")) {
                    leftBtn.setTextSize(leftBtnObject.getInt("textSize"));
                }

                boolean hasText = false;
                if (leftBtnObject.has("text")) {
                    hasText = true;
                    leftBtn.setText("" + leftBtnObject.getString("text"));
                }

                if (leftBtnObject.has("image")) {
                    String image = leftBtnObject.getString("image");
                    if (image == null || "".equals(image)) {
                        leftBtn.setBackgroundResource(CR.getDrawableId(getBaseContext(), "header_back"));
                    } else {
                        if (!image.contains("http://")) {

                            int resId = getResources().getIdentifier(image, "drawable", getPackageName());
                            if (resId == 0) {
                                resId = CR.getDrawableId(getBaseContext(), "header_back");
                            }
                            Drawable drawable = this.getResources().getDrawable(resId);
                            int btnHeight = dip2px(32.0f);
                            LinearLayout.LayoutParams layoutParams;
                            if (hasText) {
                                // has text
                                layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, btnHeight);
                            } else {
                                int btnWidth = btnHeight * drawable.getMinimumWidth() / drawable.getMinimumHeight();
                                layoutParams = new LinearLayout.LayoutParams(btnWidth, btnHeight);

                            }
                            layoutParams.gravity = Gravity.CENTER;
                            leftBtn.setBackgroundResource(resId);
                            leftLayout.addView(leftBtn, layoutParams);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (leftBtn.getParent() == null) {
                leftLayout.addView(leftBtn);
            }

            ImageView img = new ImageView(this);
            img.setBackgroundDrawable(getResources().getDrawable(CR.getDrawableId(getBaseContext(), "header_separate")));
            LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(dip2px(1), LayoutParams.MATCH_PARENT);

            leftLayout.addView(img, imgLayoutParams);

            try {
                String callback = null;
                if (leftBtnObject.has("callback")) {
                    callback = leftBtnObject.getString("callback");
                }
                if (!TextUtils.isEmpty(callback)) {
                    leftLayout.setTag(callback);
                }

                // show
                boolean show = false;
                if (leftBtnObject.has("show")) {
                    String showStr = leftBtnObject.getString("show");
                    if (showStr != null && !"".equals(showStr)) {
                        show = Boolean.parseBoolean(showStr);
                    }
                }
                if (show) {
                    leftLayout.setVisibility(View.VISIBLE);
                } else {
                    leftLayout.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            leftLayout.setOnClickListener(onClickListener);
            leftLayoutOfNaviBar.addView(leftLayout);
        }

    }

    /**
     * Expects an object such as {"button":[{...},{...}]}; a null or empty string, a missing
     * "button" key or bad JSON leaves the cleared left side empty.
     */
    private void addLeftButtons(String json) {
        if (json == null || "".equals(json)) {
            return;
        }
        try {
            JSONArray leftBtnsArray = new JSONObject(json).getJSONArray("button");
            JSONObject leftBtnObject;
            // Buttons are added in array order, so the first element is the left-most container.
            for (int i = 0; i < leftBtnsArray.length(); i++) {
                leftBtnObject = leftBtnsArray.getJSONObject(i);
                addLeftButton(leftBtnObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The right container holds the separator at index 0 and the button at index 1, hence the
     * child count check and getChildAt(1). Returns null if there is no container or no button.
     */
    public Button getBarButtonRight(String addflag) {

        LinearLayout layout;
        Button btn = null;
        if (rightLayoutOfNaviBar != null && rightLayoutOfNaviBar.getChildCount() > 0) {

            layout = (LinearLayout) rightLayoutOfNaviBar.getChildAt(0);
            if (layout.getChildCount() > 1) {
                btn = ((Button) layout.getChildAt(1));
            }

        }
        return btn;
    }

    @Override
    public void showRightButton(String rightbutton) {

        // Clears the right side first, so this method always leaves one right container, with its
        // callback copied into rightEventCallback.
        rightLayoutOfNaviBar.removeAllViews();
        Button rightBtn = addRightButton(rightbutton);
        if (rightBtn.getTag() != null) {
            rightEventCallback = rightBtn.getTag().toString();
        } else {
            rightEventCallback = null;
        }

        LogTools.d("webbaseactivity rightbutton");

        if (rightBtn.getText().toString() == null || "".equals(rightBtn.getText().toString()) || rightLayoutOfNaviBar == null) {
            return;
        } else {
            LogTools.d("WebBase" + rightBtn.getTextSize());
        }

        // Same Chinese length rule as the left button: more than 3 characters shrinks the text to
        // size 10.
        if (Locale.CHINESE.toString().equals(RLUtility.getLanguage(this)) == true && rightBtn.getText().toString().length() > 3) {
            rightBtn.setTextSize(10);
        }
    }

    /**
     * Mirror of addLeftButton(String): here the separator is added first, so it sits at the inner
     * edge left of the button, and the default image is "header_refresh".
     */
    private Button addRightButton(String json) {
        LinearLayout rightLayout = new LinearLayout(this);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightLayout.setLayoutParams(params);
        rightLayout.setBackgroundResource(CR.getDrawableId(getBaseContext(), "header_btn_background_selector"));
        rightLayout.setGravity(Gravity.CENTER);

        // separate line
        ImageView img = new ImageView(this);
        img.setBackgroundDrawable(getResources().getDrawable(CR.getDrawableId(getBaseContext(), "header_separate")));
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(dip2px(1), LayoutParams.MATCH_PARENT);

        rightLayout.addView(img, imgLayoutParams);

        Button rightBtn = new Button(this);
        rightBtn.setGravity(Gravity.CENTER);
        rightBtn.setFocusable(false);
        rightBtn.setClickable(false);

        // parse options
        JSONObject btnJsonObject = null;
        if (json == null || "".equals(json)) {
            // Null or empty JSON gives the "header_refresh" image with no text or callback, and
            // the container stays visible.
            rightBtn.setBackgroundResource(CR.getDrawableId(getBaseContext(), "header_refresh"));

        } else {
            try {
                btnJsonObject = new JSONObject(json);
                if (btnJsonObject.has("textColor")) {
                    rightBtn.setTextColor(android.graphics.Color.parseColor(btnJsonObject.getString("textColor")));
                }

                if (btnJsonObject.has("textSize")) {
                    rightBtn.setTextSize(btnJsonObject.getInt("textSize"));
                }

                boolean hasText = false;
                if (btnJsonObject.has("text")) {
                    hasText = true;
                    rightBtn.setText("" + btnJsonObject.getString("text"));
                }

                if (btnJsonObject.has("image")) {
                    String image = btnJsonObject.getString("image");
                    if (image == null || "".equals(image)) {
                        rightBtn.setBackgroundResource(CR.getDrawableId(getBaseContext(), "header_refresh"));
                    } else {
                        if (!image.contains("http://")) {

                            int resId = getResources().getIdentifier(image, "drawable", getPackageName());
                            if (resId == 0) {
                                resId = CR.getDrawableId(getBaseContext(), "header_refresh");
                            }
                            Drawable drawable = this.getResources().getDrawable(resId);

                            int btnHeight = dip2px(32.0f);
                            LinearLayout.LayoutParams layoutParams;
                            if (hasText) {
                                // has text
                                layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, btnHeight);
                            } else {
                                // Same aspect ratio rule as on the left: width is 32 dip scaled by
                                // the drawable's minimum width over its minimum height.
                                int btnWidth = btnHeight * drawable.getMinimumWidth() / drawable.getMinimumHeight();
                                layoutParams = new LinearLayout.LayoutParams(btnWidth, btnHeight);

                            }
                            layoutParams.gravity = Gravity.CENTER;
                            rightBtn.setBackgroundResource(resId);
                            rightLayout.addView(rightBtn, layoutParams);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // On every path that did not add the button with sized params, it is appended after the
        // separator with default params.
        if (rightBtn.getParent() == null) {
            rightLayout.addView(rightBtn);
        }

        if (btnJsonObject != null) {

            try {
                String callback = null;
                if (btnJsonObject.has("callback")) {
                    callback = btnJsonObject.getString("callback");
                }
                if (!TextUtils.isEmpty(callback)) {
                    // Tags both views so onClickListener and showRightButton can each read the
                    // callback.
                    rightLayout.setTag(callback);
                    rightBtn.setTag(callback);
                }

                // show
                boolean show = false;
                // A missing "show" key hides the container, as on the left side.
                if (btnJsonObject.has("show")) {
                    String showStr = btnJsonObject.getString("show");
                    if (showStr != null && !"".equals(showStr)) {
                        show = Boolean.parseBoolean(showStr);
                    }
                }
                if (show) {
                    rightLayout.setVisibility(View.VISIBLE);
                } else {
                    rightLayout.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        rightLayout.setOnClickListener(onClickListener);

        rightLayoutOfNaviBar.addView(rightLayout);

        return rightBtn;
    }

    @Override
    public void showRightButtons(String rightbutton) {
        // Replaces all right buttons; rightEventCallback is left as it was.
        rightLayoutOfNaviBar.removeAllViews();
        addRightButtons(rightbutton);

    }

    /**
     * Reads the array under "button"; a null or empty string, a missing key or bad JSON leaves the
     * cleared right side empty.
     */
    private void addRightButtons(String json) {
        if (json == null || "".equals(json)) {
            return;
        }
        try {
            JSONArray rightBtnsArray = new JSONObject(json).getJSONArray("button");
            JSONObject rightBtnObject;
            for (int i = 0; i < rightBtnsArray.length(); i++) {
                rightBtnObject = rightBtnsArray.getJSONObject(i);
                addRightButton(rightBtnObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one right container from an array element; only the layout gets the callback tag, and
     * an object without "show":true is hidden.
     */
    private void addRightButton(JSONObject rightBtnObject) {
        if (rightBtnObject != null) {
            LinearLayout rightLayout = new LinearLayout(this);
            rightLayout.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            rightLayout.setLayoutParams(params);
            rightLayout.setBackgroundResource(CR.getDrawableId(getBaseContext(), "header_btn_background_selector"));
            rightLayout.setGravity(Gravity.CENTER);

            ImageView img = new ImageView(this);
            img.setBackgroundDrawable(getResources().getDrawable(CR.getDrawableId(getBaseContext(), "header_separate")));
            LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(dip2px(1), LayoutParams.MATCH_PARENT);

            rightLayout.addView(img, imgLayoutParams);

            Button rightBtn = new Button(this);
            rightBtn.setGravity(Gravity.CENTER);
            rightBtn.setFocusable(false);
            rightBtn.setClickable(false);

            try {
                if (rightBtnObject.has("textColor")) {
                    rightBtn.setTextColor(android.graphics.Color.parseColor(rightBtnObject.getString("textColor")));
                }

                if (rightBtnObject.has("textSize")) {
                    rightBtn.setTextSize(rightBtnObject.getInt("textSize"));
                }

                boolean hasText = false;
                if (rightBtnObject.has("text")) {
                    hasText = true;
                    rightBtn.setText("" + rightBtnObject.getString("text"));
                }

                if (rightBtnObject.has("image")) {
                    String image = rightBtnObject.getString("image");
                    if (image == null || "".equals(image)) {
                        rightBtn.setBackgroundResource(CR.getDrawableId(getBaseContext(), "header_refresh"));
                    } else {
                        if (!image.contains("http://")) {

                            int resId = getResources().getIdentifier(image, "drawable", getPackageName());
                            if (resId == 0) {
                                resId = CR.getDrawableId(getBaseContext(), "header_refresh");
                            }
                            Drawable drawable = this.getResources().getDrawable(resId);
                            int btnHeight = dip2px(32.0f);
                            LinearLayout.LayoutParams layoutParams;
                            if (hasText) {
                                // has text
                                layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, btnHeight);
                            } else {
                                int btnWidth = btnHeight * drawable.getMinimumWidth() / drawable.getMinimumHeight();
                                layoutParams = new LinearLayout.LayoutParams(btnWidth, btnHeight);

                            }
                            layoutParams.gravity = Gravity.CENTER;
                            rightBtn.setBackgroundResource(resId);
                            rightLayout.addView(rightBtn, layoutParams);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (rightBtn.getParent() == null) {
                rightLayout.addView(rightBtn);
            }

            if (rightBtnObject != null) {

                try {
                    String callback = null;
                    if (rightBtnObject.has("callback")) {
                        callback = rightBtnObject.getString("callback");
                    }
                    if (!TextUtils.isEmpty(callback)) {
                        rightLayout.setTag(callback);
                    }

                    // show
                    boolean show = false;
                    if (rightBtnObject.has("show")) {
                        String showStr = rightBtnObject.getString("show");
                        if (showStr != null && !"".equals(showStr)) {
                            show = Boolean.parseBoolean(showStr);
                        }
                    }
                    if (show) {
                        rightLayout.setVisibility(View.VISIBLE);
                    } else {
                        rightLayout.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Every container shares onClickListener, which runs the function named by the layout
            // tag.
            rightLayout.setOnClickListener(onClickListener);
            rightLayoutOfNaviBar.addView(rightLayout);
        }
    }

    /**
     * Handles the two bar buttons wired in setListener; a view whose id matches neither name is
     * ignored.
     */
    class ButtonOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            LogTools.d("onclick");

            final int id = v.getId();
            // The id is compared with the values CR.getIdId returns for "bar_button_left" and
            // "bar_button_right", looked up on each click.
            if (id == CR.getIdId(getBaseContext(), "bar_button_left")) {
                leftButtonEvent();
            } else if (id == CR.getIdId(getBaseContext(), "bar_button_right")) {
                rightButtonEvent();
            }

        }

        /**
         * 左按钮响应方法
         */
        private void leftButtonEvent() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // The field is read when the Runnable runs, not at click time, so a callback
                    // replaced in between is the one called; null means no script runs.
                    if (leftEventCallback != null) {
                        appView.loadUrl("javascript:" + leftEventCallback + "()");
                    }
                }
            });
        }

        /**
         * 右按钮响应方法
         */
        private void rightButtonEvent() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Unlike onClickListener there is no try/catch around the call, so an error
                    // thrown by the page function is not caught in the script.
                    if (rightEventCallback != null) {
                        appView.loadUrl("javascript:" + rightEventCallback + "()");
                    }
                }
            });
        }
    }

    /*
     * 필요하지 않은 기능 @see huawei.w3.web.base.BaseWebViewActivity#showMiddleButton(java. lang.String)
     */
    @Override
    public void showMiddleButton(String middleButtons) {

    }

    /*
     * 필요하지 않은 기능 @see huawei.w3.web.base.BaseWebViewActivity#showMiddleButtons(java .lang.String)
     */
    @Override
    public void showMiddleButtons(String middleButtons) {

    }

}
