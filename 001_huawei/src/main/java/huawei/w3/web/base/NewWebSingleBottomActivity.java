/*
 * Shows a web page as one tab of a TabWebActivity and adds a toolbar beneath it. onCreate looks up
 * the parent's tab bar, loads the URL and appends the toolbar row. addToolBarButtons fills the
 * toolbar with evenly sized buttons that carry JavaScript callback names on their tags for the
 * shared toolBarEvent listener. hideToolBar swaps the toolbar back for the tab bar. Badges drawn
 * as small buttons on the parent's tab views mark tabs with a message, and goBack and
 * topTapChanged pass events between the parent and the page.
 */
package huawei.w3.web.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.utility.RLUtility;
import huawei.w3.web.widget.ResouresUtils;

/**
 * <p>
 * Description: 在TabWebActivity中作为子activity显示的web视图
 * </p>
 */
public class NewWebSingleBottomActivity extends WebActivity {

    /**
     * The parent's tab bar, stored in onCreate. hideToolBar depends on it being set.
     */
    private TabWidget tabWidget;

    private TabWebActivity parentTabActivity;

    /**
     * Shows the tab bar in place of the toolbar. Both views are set up in onCreate, so this must
     * not run earlier.
     */
    public void hideToolBar() {
        toolBarView.setVisibility(View.GONE);
        tabWidget.setVisibility(View.VISIBLE);
    }

    /**
     * initToolBar 初始化工具栏 <br/>
     */
    private void initToolBar() {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        toolBarView = (LinearLayout) mInflater.inflate(
                CR.getLayoutId(getBaseContext(), "webview_toolbar"), null);
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.FILL_PARENT,
                dip2px(50));
        // Inserting at index childCount appends the toolbar after the web view, full width and 50
        // dp high. appView's parent must be a LinearLayout for these casts.
        int childCount = ((LinearLayout) appView.getParent()).getChildCount();
        ((LinearLayout) appView.getParent()).addView(toolBarView, childCount,
                layoutParams);

    }

    /**
     * The three arrays are read in parallel by index, so btnTexts and callbacks need at least
     * btnActions.length entries. Old buttons are removed first, so each call replaces the whole
     * toolbar.
     */
    public void addToolBarButtons(String[] btnActions, String[] btnTexts,
            String[] callbacks) {

        toolBarView.removeAllViews();
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < btnActions.length; i++) {
            LinearLayout llButton = (LinearLayout) mInflater.inflate(
                    CR.getLayoutId(getBaseContext(), "toolbar_image_text"),
                    null);
            // A button with a null or blank callback is made non-clickable. Otherwise the callback
            // name becomes its tag, which toolBarEvent receives with the clicked view.
            if (callbacks[i] != null && !"".equals(callbacks[i].trim())) {
                llButton.setTag(callbacks[i]);
                llButton.setOnClickListener(toolBarEvent);
            } else {
                llButton.setClickable(false);
            }
            String imageFile = btnActions[i];
            String text = btnTexts[i];
            ImageView imgButton = (ImageView) llButton.findViewById(CR.getIdId(
                    getBaseContext(), "toolbar_image"));
            TextView btnTitle = (TextView) llButton.findViewById(CR.getIdId(
                    getBaseContext(), "toolbar_title"));
            // Each btnActions entry is used as an image name and applied to the button's image
            // through ResouresUtils.
            ResouresUtils.setViewBackGround(this, imageFile, imgButton);

            if (text == null || "".equals(text)) {
                btnTitle.setVisibility(View.GONE);
            } else {
                btnTitle.setText(text);
            }
            // Width 0 with weight 1 splits the toolbar equally, so four buttons each get a quarter
            // of its width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.FILL_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.weight = 1;
            toolBarView.addView(llButton, layoutParams);
        }
    }

    /**
     * Hands the floor number to the parent tab activity, which turns it into an activity result.
     */
    public void goBack(String sFloorNum) {
        parentTabActivity.goBack(sFloorNum);
    }

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The parent and its tab bar are fetched right after super.onCreate, before anything else
        // uses them.
        parentTabActivity = (TabWebActivity) getParent();
        tabWidget = parentTabActivity.getTabWidget();
        WebSettings settings = appView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NORMAL);
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        String url = getStringProperty("urlText", null);
        boolean isBlog = getBooleanProperty("isBlog", false);
        // The vertical scrollbar is shown only when the "isBlog" property is true.
        appView.setVerticalScrollBarEnabled(isBlog);
        url = RLUtility.addInfoOfUrl(url, this);
        // A null or empty URL loads nothing. Absolute http or https URLs load directly, and
        // anything else is resolved under getAppInfoPath() + "/html/".
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                LogTools.d("网络url" + url);
                super.loadUrl(url);
            } else {
                LogTools.d("本地url" + url);
                super.loadUrl(RLUtility.getAppInfoPath() + "/html/" + url);
            }
        }
        // The toolbar is added after the page load starts, and it is appended below the web view.
        initToolBar();
        // On each press the web view requests focus, including touch focus. Returning false leaves
        // the event to the web view's own handling.
        appView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    appView.requestFocus();
                    appView.requestFocusFromTouch();
                }
                return false;
            }

        });
    }

    /**
     * Called by the parent when this tab is selected. The try/catch keeps a page without
     * PhoneW3.TopTabChanged from raising a script error.
     */
    public void topTapChanged() {
        appView.loadUrl("javascript:try{ PhoneW3.TopTabChanged();}catch(e){};");
    }

    /**
     * Clears both bar buttons before showing the navigation bar.
     */
    @Override
    public void showHeader() {
        showBarButtonLeft(false, null);
        showBarButtonRight(false, null);
        navigationBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLeftButtonEnabled(boolean enabled) {
        navigationBar.setLeftButtonEnabled(enabled);
    }

    @Override
    public void setRightButtonEnabled(boolean enabled) {
        navigationBar.setRightButtonEnabled(enabled);
    }

    /**
     * 当webview的Activity是ListTab的子Activity时显示Tab栏标签的红点信息 <br/>
     * 重写方法
     */
    public void showTabBadge(int tabIndex, String message) {

        // The tab bar comes directly from parentTabActivity. An empty message or an index outside
        // 0 to tab count minus 1 changes nothing.
        if (!TextUtils.isEmpty(message)) {
            int tabNum = parentTabActivity.getTabWidget().getChildCount();
            if (tabIndex >= 0 && tabIndex < tabNum) {
                View vTab = parentTabActivity.getTabWidget().getChildAt(
                        tabIndex);
                if (vTab != null) {
                    setUpdateCount(tabIndex, vTab, message);
                }
            }
        }

    }

    /**
     * 重写方法
     */
    public void hideTabBadge(int tabIndex) {
        int tabNum = parentTabActivity.getTabWidget().getChildCount();
        if (tabIndex >= 0 && tabIndex < tabNum) {
            View vTab = parentTabActivity.getTabWidget().getChildAt(tabIndex);
            Button btnCount = (Button) vTab.findViewWithTag(tabIndex);
            if (btnCount != null) {
                // GONE removes the badge from the layout, and setUpdateCount makes the same view
                // visible again on the next message.
                btnCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps one badge per tab, found again by its Integer tag, which equals the autoboxed int
     * tabIndex. A repeat call only replaces the text and shows the badge.
     */
    private void setUpdateCount(int tabIndex, View vTab, String message) {
        if (!TextUtils.isEmpty(message)) {
            if (vTab.findViewWithTag(tabIndex) == null) {
                Button btnCount = new Button(this);
                btnCount.setTag(Integer.valueOf(tabIndex));
                btnCount.setText("" + message);
                btnCount.setPadding(0, 0, 0, 3);
                btnCount.setTextSize(10);
                btnCount.setTextColor(Color.WHITE);
                ((ViewGroup) vTab).addView(btnCount,
                        setDiffrentBg(btnCount, message, vTab.getWidth()));
            } else {
                ((Button) vTab.findViewWithTag(tabIndex)).setText("" + message);
                vTab.findViewWithTag(tabIndex).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Screens under 640 px wide (widthPixels, held in densityDpi) get badges 25, 33 or 41 px wide
     * by 27 px high. Wider screens get 32, 42 or 48 px by 32 px. The size follows trimmed message
     * length 1, 2, or 3 or more, and length 0 falls into the last case. For example, a 720 px
     * screen with message "5" on a 160 px wide tab gives 32 x 32 with the "one" drawable and
     * leftMargin 80, half the tab width.
     */
    private RelativeLayout.LayoutParams setDiffrentBg(Button btnCount,
            String message, int wide) {
        RelativeLayout.LayoutParams layoutParams;
        int m = message.trim().length();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int densityDpi = dm.widthPixels;
        if (densityDpi < 640) {
            if (m == 1) {
                layoutParams = new RelativeLayout.LayoutParams(25,
                        27);
                btnCount.setBackgroundResource(CR.getDrawableId(
                        getBaseContext(), "one"));
            } else if (m == 2) {
                layoutParams = new RelativeLayout.LayoutParams(33,
                        27);

                btnCount.setBackgroundResource(CR.getDrawableId(
                        getBaseContext(), "two"));
            } else {
                layoutParams = new RelativeLayout.LayoutParams(41,
                        27);
                btnCount.setBackgroundResource(CR.getDrawableId(
                        getBaseContext(), "three"));
            }
        } else {
            if (m == 1) {
                layoutParams = new RelativeLayout.LayoutParams(32,
                        32);
                btnCount.setBackgroundResource(CR.getDrawableId(
                        getBaseContext(), "one"));
            } else if (m == 2) {
                layoutParams = new RelativeLayout.LayoutParams(42,
                        32);

                btnCount.setBackgroundResource(CR.getDrawableId(
                        getBaseContext(), "two"));
            } else {
                layoutParams = new RelativeLayout.LayoutParams(48,
                        32);
                btnCount.setBackgroundResource(CR.getDrawableId(
                        getBaseContext(), "three"));
            }
        }
        // dip2px converts the 4 dp top margin to pixels, whereas the sizes above are already raw
        // pixels.
        layoutParams.topMargin = dip2px(4);
        layoutParams.leftMargin = wide / 2;

        return layoutParams;
    }
}
