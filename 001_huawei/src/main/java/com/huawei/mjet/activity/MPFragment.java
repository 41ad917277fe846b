/*
 * Builds each fragment view as a vertical layout with an MJet navigation bar above optional
 * content from a subclass. Unlike in the activity base class, the bar exists only after
 * onCreateView has run. Before that, the bar accessors return null, return false or do nothing.
 * Bar visibility is kept in a field, so a call made before the view is built still applies once it
 * is built.
 */
package com.huawei.mjet.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.MPNavigationBar;

/**
 * MJet Fragment 基类：视图为上方 MJet 导航栏加 {@link #onCreateContentView(LayoutInflater)} 返回的内容
 */
public class MPFragment extends Fragment {

    /**
     * Uses the runtime class name, so each subclass logs under its own name.
     */
    protected final String LOG_TAG = getClass().getSimpleName();

    /** 导航栏高度（dp） */
    private static final int NAVIGATION_BAR_HEIGHT = 48;

    protected MPNavigationBar navigationBar;
    private IHttpErrorHandler httpErrorHandler;
    private int navigationBarVisibility = View.VISIBLE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each call builds a new root and bar and replaces navigationBar, so changes made to an
        // earlier bar through the accessors are not carried over, apart from visibility.
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        navigationBar = new MPNavigationBar(getActivity());
        navigationBar.setVisibility(navigationBarVisibility);
        root.addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(getActivity(), NAVIGATION_BAR_HEIGHT)));
        // initNavigationResource runs before onCreateContentView, so content creation already sees
        // the customized bar. No default click action is set on the left button here.
        initNavigationResource(navigationBar);
        View content = onCreateContentView(inflater);
        if (content != null) {
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return root;
    }

    /**
     * 页面内容视图；返回 null 时只有导航栏
     */
    protected View onCreateContentView(LayoutInflater inflater) {
        return null;
    }

    /**
     * 定制导航栏
     */
    protected void initNavigationResource(MPNavigationBar navigationBar) {
    }

    /**
     * 导航栏；视图创建前为 null
     */
    public MPNavigationBar getNavigationBar() {
        return navigationBar;
    }

    public boolean setBarTitleText(String title) {
        // Returns false when the view has not been created yet.
        return navigationBar != null && navigationBar.setMiddleText(title);
    }

    /**
     * 标题文字视图；视图创建前为 null
     */
    public TextView getMiddleTextView() {
        return navigationBar == null ? null : navigationBar.getMiddleTextView();
    }

    public MPImageButton getLeftBarButton() {
        return navigationBar == null ? null : navigationBar.getLeftNaviButton();
    }

    public MPImageButton getRightBarButton() {
        return navigationBar == null ? null : navigationBar.getRightNaviButton();
    }

    public void showLeftBarButton(boolean show) {
        // Before the view exists this call is ignored and, unlike visibility, not remembered.
        if (navigationBar != null) {
            navigationBar.getLeftNaviButton().setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showRightBarButton(boolean show) {
        if (navigationBar != null) {
            navigationBar.getRightNaviButton().setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示或隐藏导航栏；视图创建前调用时在创建时生效
     */
    public void setNavigationBarVisiable(boolean visiable) {
        navigationBarVisibility = visiable ? View.VISIBLE : View.GONE;
        if (navigationBar != null) {
            navigationBar.setVisibility(navigationBarVisibility);
        }
    }

    /**
     * 默认的 HTTP 错误处理器
     */
    public IHttpErrorHandler getHttpErrorHandler() {
        if (httpErrorHandler == null) {
            httpErrorHandler = initHttpErrorHandler();
        }
        return httpErrorHandler;
    }

    /**
     * 创建本页面的 HTTP 错误处理器；子类可替换
     */
    protected IHttpErrorHandler initHttpErrorHandler() {
        // getActivity() is null while the fragment is not attached, and getHttpErrorHandler caches
        // the handler built here. The first call should therefore come after the fragment is
        // attached.
        return new MPHttpErrorHandler(getActivity());
    }

    /**
     * 以给定数据刷新页面；子类覆盖实现
     */
    public void refreshFragment(Object object) {
    }
}
