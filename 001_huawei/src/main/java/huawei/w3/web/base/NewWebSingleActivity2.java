/*
 * Hosts a web page inside a NewMoreWebActivity2 parent and passes navigation-bar requests from the
 * page to that parent. The parent draws the left and right bar buttons. The JavaScript function
 * names that come with them are kept here and run in the page when leftButtonEvent or
 * rightButtonEvent fires. The right-button state is cached so that changeTopTab can show it again.
 * Tab badges are small buttons added to the tab views of the TabActivity two levels up, and
 * progress dialogs use the parent as their context. onCreate must run first, since it sets the
 * parent reference the other methods use.
 */
package huawei.w3.web.base;

import android.app.TabActivity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.mjet.utility.CR;

import huawei.w3.utility.RLUtility;

import java.util.HashMap;

/**
 * <p>
 * Description: 支持新navigationBar组件的webview
 * </p>
 */
public class NewWebSingleActivity2 extends BaseWebViewActivity {

    public LinearLayout toolBarView = null;

    /** 事件监听 **/
    public WebActivity.ToolBarOnClickListener toolBarEvent;

    /**
     * Set in onCreate from getParent(). While it is null, the bar-button methods do nothing.
     */
    private NewMoreWebActivity2 parentTabActivity;

    /**
     * Name of a page JavaScript function run by leftButtonEvent. Null means a left-button press
     * runs nothing in the page.
     */
    private String leftEventCallback;

    private String rightEventCallback;

    /** 导航栏右侧按钮的缓存 **/
    private HashMap<String, Object> naviBarCache = new HashMap<String, Object>();

    /**
     * The call is posted to mHandler, and leftEventCallback is read only when the post runs, so
     * the latest stored name is used. With callback "goBack" the page receives
     * "javascript:goBack()", a call with no arguments.
     */
    public void leftButtonEvent() {
        mHandler.post(new Runnable() {

            public void run() {
                if (leftEventCallback != null) {
                    appView.loadUrl("javascript:" + leftEventCallback + "()");
                }
            }
        });
    }

    /**
     * Works like leftButtonEvent but uses rightEventCallback. phonegapEnabled is set to true
     * before the post, even when no callback is stored.
     */
    public void rightButtonEvent() {
        phonegapEnabled = true;

        mHandler.post(new Runnable() {

            public void run() {
                if (rightEventCallback != null) {
                    appView.loadUrl("javascript:" + rightEventCallback + "()");
                }
            }
        });
    }

    /**
     * 当webview的Activity是ListTab的子Activity时显示Tab栏标签的红点信息 <br/>
     * 重写方法
     */
    public void showTabBadge(int tabIndex, String message) {
        // The tab bar belongs to the grandparent activity, reached through getParent twice.
        // Without a parent, no badge is shown.
        TabActivity tabActivity = null;
        if (getParent() != null) {
            tabActivity = ((TabActivity) getParent().getParent());
        }
        if (tabActivity != null) {
            int tabNum = tabActivity.getTabWidget().getChildCount();
            if (tabIndex >= 0 && tabIndex < tabNum) {
                View vTab = tabActivity.getTabWidget().getChildAt(tabIndex);
                if (vTab != null) {
                    setUpdateCount(tabIndex, vTab, message);
                }
            }
        }
    }

    /**
     * Creates a badge only once per tab. It is tagged with the boxed tab index, and
     * findViewWithTag(tabIndex) boxes the same int, so a later call finds it and only replaces its
     * text and makes it visible. A null or empty message changes nothing.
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
                        setDiffrentBack(btnCount, message, vTab.getWidth()));
            } else {
                ((Button) vTab.findViewWithTag(tabIndex)).setText("" + message);
                vTab.findViewWithTag(tabIndex).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Chooses the badge size and background from the trimmed message length and from the screen
     * width in pixels, which is held in densityDpi. Screens narrower than 640 px get the smaller
     * sizes. For a 480 px wide screen and message "12", getParamsOfLowPPI gives 33 x 27 px with
     * the "two" drawable, topMargin is 4 dp in pixels, and leftMargin is 240, half the screen
     * width.
     */
    private RelativeLayout.LayoutParams setDiffrentBack(Button buttonOfTab,
            String message, int width) {

        int messegeLength = message.trim().length();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams layoutParams;
        int densityDpi = dm.widthPixels;
        if (densityDpi < 640) {
            layoutParams = getParamsOfLowPPI(buttonOfTab, messegeLength);
        } else {
            layoutParams = getParamsOfHighPPI(buttonOfTab, messegeLength);
        }
        layoutParams.topMargin = dip2px(4);
        layoutParams.leftMargin = densityDpi / 2;

        return layoutParams;
    }

    /**
     * Sizes for screens at least 640 px wide, in raw pixels. One character gets 32 x 32, two get
     * 42 x 32, and three or more get 48 x 32. An all-blank message also gets 48 x 32, since its
     * trimmed length is 0. The "one", "two" or "three" drawable is looked up by name through CR.
     */
    private RelativeLayout.LayoutParams getParamsOfHighPPI(
            Button buttonOfTab, int messegeLength) {
        RelativeLayout.LayoutParams layoutParams;
        if (messegeLength == 1) {
            layoutParams = new RelativeLayout.LayoutParams(32, 32);
            buttonOfTab.setBackgroundResource(CR.getDrawableId(
                    getBaseContext(), "one"));
        } else if (messegeLength == 2) {
            layoutParams = new RelativeLayout.LayoutParams(42,
                    32);

            buttonOfTab.setBackgroundResource(CR.getDrawableId(
                    getBaseContext(), "two"));
        } else {
            layoutParams = new RelativeLayout.LayoutParams(48,
                    32);
            buttonOfTab.setBackgroundResource(CR.getDrawableId(
                    getBaseContext(), "three"));
        }
        return layoutParams;
    }

    /**
     * Smaller sizes for screens under 640 px wide: 25, 33 or 41 px wide by 27 px high. The
     * drawable is chosen by length in the same way.
     */
    private RelativeLayout.LayoutParams getParamsOfLowPPI(
            Button buttonOfTab, int messegeLength) {
        RelativeLayout.LayoutParams layoutParams;
        if (messegeLength == 1) {
            layoutParams = new RelativeLayout.LayoutParams(25,
                    27);
            buttonOfTab.setBackgroundResource(CR.getDrawableId(
                    getBaseContext(), "one"));
        } else if (messegeLength == 2) {
            layoutParams = new RelativeLayout.LayoutParams(33,
                    27);
            buttonOfTab.setBackgroundResource(CR.getDrawableId(
                    getBaseContext(), "two"));
        } else {
            layoutParams = new RelativeLayout.LayoutParams(41,
                    27);
            buttonOfTab.setBackgroundResource(CR.getDrawableId(
                    getBaseContext(), "three"));
        }
        return layoutParams;
    }

    /**
     * Any dialog still showing is dismissed first, so spinnerDialog holds at most one spinner. The
     * dialog is built on parentTabActivity and needs a parent activity, so onCreate must have run.
     * Nothing is shown while the parent is finishing, and a blank title or message is not set.
     */
    public void spinnerStart(String title, String message) {
        if (spinnerDialog != null) {
            spinnerDialog.dismiss();
            spinnerDialog = null;
        }
        if (!getParent().isFinishing()) {
            spinnerDialog = getDialogFactory().createMJetProgressDialog(
                    parentTabActivity,
                    12);
            spinnerDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕不消失
            spinnerDialog.setCancelable(true);// 按后退键消失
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
     * Dismisses only when a parent exists and is not finishing. Otherwise the dialog stays
     * referenced in spinnerDialog.
     */
    public void spinnerStop() {
        if (getParent() != null && !getParent().isFinishing()) {
            if (spinnerDialog != null) {
                spinnerDialog.dismiss();
                spinnerDialog = null;
            }
        }
    }

    /**
     * 
     * 重写方法
     */
    public void hideTabBadge(int tabIndex) {
        TabActivity tabActivity = null;
        if (getParent() != null) {
            tabActivity = ((TabActivity) getParent().getParent());
        }
        if (tabActivity != null) {
            int tabNum = tabActivity.getTabWidget().getChildCount();
            if (tabIndex >= 0 && tabIndex < tabNum) {
                View vTab = tabActivity.getTabWidget().getChildAt(tabIndex);
                View vCount = vTab.findViewWithTag(tabIndex);
                if (vCount != null) {
                    // INVISIBLE keeps the badge in the layout, and showTabBadge makes the same
                    // view visible again with new text.
                    vCount.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Asks the parent to draw the left button, then updates leftEventCallback. Showing with a null
     * or empty callback keeps the previously stored name, and hiding clears it. Without a parent,
     * nothing happens.
     */
    @Override
    public void showLeftButton(boolean display, String leftBtnText,
            String callback) {
        if (parentTabActivity != null) {
            parentTabActivity
                    .showBarButtonLeft(appView, display, leftBtnText);
            if (display) {
                if (callback != null && !"".equals(callback)) {
                    leftEventCallback = callback;
                }
            } else {
                leftEventCallback = null;
            }
        }
    }

    /**
     * Follows the same pattern for the right button. It also records display, text and callback in
     * naviBarCache while the "rightCallback" entry is absent or null. Once a non-null callback is
     * stored, the cache stops changing.
     */
    @Override
    public void showRightButton(boolean display, String rightBtnText,
            String callback) {
        if (parentTabActivity != null) {
            if (naviBarCache.get("rightCallback") == null) {
                naviBarCache.put("rightShow", display);
                naviBarCache.put("rightText", rightBtnText);
                naviBarCache.put("rightCallback", callback);
            }
            parentTabActivity.showBarButtonRight(appView, display, rightBtnText,
                    callback);

            if (display) {
                if (callback != null && !"".equals(callback)) {
                    rightEventCallback = callback;
                }
            } else {
                rightEventCallback = null;
            }
        }
    }

    /**
     * super.onCreate must come first, because appView is used right after it. The parent is cast
     * to NewMoreWebActivity2 and also used as dialogContext.
     */
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        dialogContext = getParent();
        parentTabActivity = (NewMoreWebActivity2) getParent();

        WebSettings settings = appView.getSettings();
        appView.setVerticalScrollBarEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NORMAL);
        // setAllowUniversalAccessFromFileURLs exists only from API level 16, so older devices skip
        // it.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        String url = getStringProperty("urlText", null);
        url = RLUtility.addInfoOfUrl(url, this);
        // The URL comes from the "urlText" property, amended by RLUtility.addInfoOfUrl, and
        // nothing loads if it is null. Absolute http or https URLs load as given. Anything else is
        // a page under the app's html directory, so "index.html" becomes getAppInfoPath() +
        // "/html/index.html".
        if (url != null) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                super.loadUrl(url);
            } else {
                super.loadUrl(RLUtility.getAppInfoPath() + "/html/" + url);
            }
        }
    }

    /**
     * When the top tab changes, the cached right button is shown again by passing the stored
     * values to showRightButton. With nothing cached, the method returns.
     */
    @Override
    public void changeTopTab(int currItem) {

        if (parentTabActivity != null) {
            if (naviBarCache.isEmpty()) {
                return;
            }
            showRightButton(
                    (Boolean) naviBarCache.get("rightShow"),
                    (String) naviBarCache.get("rightText"),
                    (String) naviBarCache.get("rightCallback"));
        }
    }

}
