/*
 * Wraps every page layout in a vertical root that is built once, with the navigation bar on top
 * and a content panel below it. Both setContentView overloads go through getRootLayout. On its
 * first call, getRootLayout creates a 48 dp bar in its own holder, adds the weighted panel, wires
 * the left button to goBack and calls initNavigationResource so a subclass can customise the bar.
 * The HTTP error handler is also created lazily and then reused. When isCookieTimeOut is set, the
 * next onResume clears it and calls loginSucceed. Touch dispatch hides the soft keyboard when a
 * press lands outside a focused EditText.
 */
package com.huawei.mjet.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.MPNavigationBar;
import com.huawei.mjet.widget.dialog.IDialogContext;
import com.huawei.mjet.widget.dialog.MPDialogFactory;

/**
 * MJet 含 Fragment 的页面基类：在当前框架的基类（Activity 栈登记）之上，页面内容上方带 MJet 导航栏，
 * 并提供默认的 HTTP 错误处理器与对话框工厂
 */
public class MPFragmentActivity extends com.huawei.w3.mobile.core.activity.MPFragmentActivity implements IDialogContext {

    /** 导航栏高度（dp） */
    private static final int NAVIGATION_BAR_HEIGHT = 48;

    /** 导航栏是否显示 */
    protected boolean isNavigationBarVisiable = true;

    /** 对话框工厂 */
    protected MPDialogFactory dialogFactory = MPDialogFactory.getInstance();

    /** 登录是否已过期（请求返回登录过期时由错误处理器设置） */
    protected boolean isCookieTimeOut = false;

    /**
     * Child 0 is the bar holder and child 1 is the content panel. setContentView depends on this
     * order when it takes getChildAt(1).
     */
    private LinearLayout rootLayout;
    /**
     * Stays null until getRootLayout runs. getNavigationBar forces that to happen first, so its
     * callers always get a bar.
     */
    private MPNavigationBar navigationBar;
    /**
     * Cached after the first getHttpErrorHandler call, which creates it through the overridable
     * initHttpErrorHandler.
     */
    private IHttpErrorHandler httpErrorHandler;

    @Override
    public void setContentView(int layoutResID) {
        // The root is passed only so the layout's attributes resolve (attachToRoot is false). The
        // overload below then adds the view with MATCH_PARENT both ways, so the layout's own root
        // width and height are not used.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, getRootLayout(), false));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = getRootLayout();
        // the page goes into the panel under the bar (mjet_panel), which screens look up
        LinearLayout panel = (LinearLayout) root.getChildAt(1);
        // Clearing first means a second setContentView call replaces the earlier page instead of
        // stacking it under it.
        panel.removeAllViews();
        panel.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The window always receives the cached root, not the page view itself, so the bar stays
        // above every page that is set.
        super.setContentView(root);
    }

    /**
     * 根布局：上方导航栏，下方页面内容。首次调用时创建导航栏并调用 {@link #initNavigationResource(MPNavigationBar)}
     */
    private LinearLayout getRootLayout() {
        // The tree is built only once per activity instance, so initNavigationResource and the
        // left-button wiring also run only once.
        if (rootLayout == null) {
            rootLayout = new LinearLayout(this);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            navigationBar = new MPNavigationBar(this);
            // the bar sits in a holder of its own, so a screen may take it out (full-screen reading)
            android.widget.FrameLayout barHolder = new android.widget.FrameLayout(this);
            // The bar height is converted from dp to pixels for the current screen. Because the
            // holder wraps its content, hiding the bar with GONE collapses the holder as well.
            barHolder.addView(navigationBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dip2px(this, NAVIGATION_BAR_HEIGHT)));
            rootLayout.addView(barHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout panel = new LinearLayout(this);
            panel.setId(com.huawei.mjet.R.id.mjet_panel);
            panel.setOrientation(LinearLayout.VERTICAL);
            // A height of 0 with weight 1 makes the panel take all the vertical space left below
            // the bar.
            rootLayout.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            // The default listener is attached before initNavigationResource runs, so a subclass
            // can replace it there.
            navigationBar.getLeftNaviButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            // When reached from the first setContentView, this runs before the page view is put
            // into the panel.
            initNavigationResource(navigationBar);
        }
        return rootLayout;
    }

    /**
     * 定制导航栏（背景、按钮图片与点击等）；默认左按钮返回
     */
    protected void initNavigationResource(MPNavigationBar navigationBar) {
    }

    /**
     * 左按钮默认动作：关闭页面
     */
    public void goBack() {
        // Overriding this changes what the left bar button does, because its default listener
        // calls goBack.
        finish();
    }

    public MPNavigationBar getNavigationBar() {
        // Called only for its side effect of building the bar, so the return below is never null.
        getRootLayout();
        return navigationBar;
    }

    /**
     * 设置标题
     * @return 是否已设置
     */
    public boolean setBarTitleText(String title) {
        return getNavigationBar().setMiddleText(title);
    }

    /**
     * 标题文字视图
     */
    public TextView getMiddleTextView() {
        return getNavigationBar().getMiddleTextView();
    }

    public MPImageButton getLeftBarButton() {
        return getNavigationBar().getLeftNaviButton();
    }

    public MPImageButton getRightBarButton() {
        return getNavigationBar().getRightNaviButton();
    }

    public void showLeftBarButton(boolean show) {
        // GONE rather than INVISIBLE, so the hidden button gives up its space in the bar.
        getLeftBarButton().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showRightBarButton(boolean show) {
        getRightBarButton().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 同 {@link #showLeftBarButton(boolean)}
     */
    public void showBarButtonLeft(boolean show) {
        showLeftBarButton(show);
    }

    /**
     * 同 {@link #showRightBarButton(boolean)}
     */
    public void showBarButtonRight(boolean show) {
        showRightBarButton(show);
    }

    /**
     * 显示或隐藏导航栏
     */
    public void setNavigationBarVisiable(boolean visiable) {
        // Delegates so that the isNavigationBarVisiable flag and the bar's real visibility are set
        // together.
        setNavigationBarVisiability(visiable ? View.VISIBLE : View.GONE);
    }

    /**
     * 默认的 HTTP 错误处理器（以对话框或提示显示错误）
     */
    public IHttpErrorHandler getHttpErrorHandler() {
        // The first call builds the handler; later calls return the same object even if
        // initHttpErrorHandler would now return something else.
        if (httpErrorHandler == null) {
            httpErrorHandler = initHttpErrorHandler();
        }
        return httpErrorHandler;
    }

    /**
     * 创建本页面的 HTTP 错误处理器；子类可替换
     */
    protected IHttpErrorHandler initHttpErrorHandler() {
        // The handler is given this activity, so it can show its dialogs and prompts on this page.
        return new MPHttpErrorHandler(this);
    }

    /**
     * 登录过期后重新登录回到本页面时调用 {@link #loginSucceed()}
     */
    @Override
    protected void onResume() {
        // The base class's resume work runs before any reload that loginSucceed starts.
        super.onResume();
        if (isCookieTimeOut) {
            // The flag is cleared before loginSucceed runs. A later resume, for example after
            // loginSucceed opens another page, therefore does not reload a second time.
            isCookieTimeOut = false;
            loginSucceed();
        }
    }

    /**
     * 重新登录成功后的处理；子类覆盖以重新加载数据
     */
    public void loginSucceed() {
    }

    /**
     * 标记登录是否已过期
     */
    public void setCookieTimeOut(boolean isCookieTimeOut) {
        this.isCookieTimeOut = isCookieTimeOut;
    }

    @Override
    public MPDialogFactory getDialogFactory() {
        // Returns the shared factory directly, so assigning a different object to the
        // dialogFactory field does not change what this returns.
        return MPDialogFactory.getInstance();
    }

    /**
     * 按下时若焦点在输入框且点在输入框外，收起软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press is checked; moves and lifts pass straight through without touching the
        // keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            // getCurrentFocus is null when nothing on the page has focus, and then the keyboard is
            // left as it is.
            if (focus != null && isShouldHideInput(focus, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Uses the focused view's window token and no flags.
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the touched view still receives the press even when
        // the keyboard was hidden.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 触点是否在获得焦点的输入框之外（是则收起软键盘）
     */
    public boolean isShouldHideInput(View v, MotionEvent ev) {
        // Only a focused EditText counts; any other focused view returns false and keeps the
        // keyboard.
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            float x = ev.getX();
            float y = ev.getY();
            // For a field at (100, 300) that is 400 by 80: a touch at (50, 320) has x < 100 and
            // returns true, while a touch at (200, 350) is inside and returns false. Points
            // exactly on an edge count as inside.
            return x < location[0] || x > location[0] + v.getWidth()
                    || y < location[1] || y > location[1] + v.getHeight();
        }
        return false;
    }

    /**
     * 显示（View.VISIBLE）或隐藏导航栏
     */
    public void setNavigationBarVisiability(int visibility) {
        isNavigationBarVisiable = visibility == View.VISIBLE;
        getNavigationBar().setVisibility(visibility);
    }
}
