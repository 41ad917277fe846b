/*
 * Sliding menu layout with a full-size menu container underneath and a FrameLayout for page
 * content on top. Opening a menu shifts the content sideways by the menu width through
 * translationX and passes the opposite offset to the menu container. The menu's children are
 * enabled only while a menu is open. The display mode decides which side may open, and disabling
 * the menu snaps back to content. While a menu is open, touches over the content are intercepted
 * and a release there closes the menu.
 */
package com.huawei.mjet.widget.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 侧滑菜单：下层为菜单（{@link CustomViewBehind}，左/右菜单为 Fragment），上层为页面内容。
 * 打开菜单时内容移开菜单宽度；菜单打开时点击内容区关闭菜单。
 */
public class MPSlidingMenu extends RelativeLayout {

    /** 只有右侧菜单 */
    public static final int DISPLAY_MODE_RIGHT = 101;

    /** 只有左侧菜单 */
    public static final int DISPLAY_MODE_LEFT = 102;

    /** 左右菜单 */
    public static final int DISPLAY_MODE_BOTH = 103;

    /** 页：左菜单、内容、右菜单 */
    private static final int PAGE_LEFT = 0;
    /**
     * Only PAGE_CONTENT counts as closed; the other two values mean a menu is showing.
     */
    private static final int PAGE_CONTENT = 1;
    private static final int PAGE_RIGHT = 2;

    /**
     * Added first, so it is drawn beneath the content.
     */
    private final CustomViewBehind viewBehind;

    private final FrameLayout viewAbove;

    private int displayMode = DISPLAY_MODE_LEFT;

    private int currentPage = PAGE_CONTENT;

    /**
     * Distance the content moves when a menu opens.
     */
    private int behindWidth;

    private int touchModeAbove;

    private boolean slidingMenuEnable = true;

    public MPSlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewBehind = new CustomViewBehind(context, null);
        addView(viewBehind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewAbove = new FrameLayout(context);
        addView(viewAbove, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Default menu width is two thirds of the screen width, for example 1080 px gives 720.
        // Only setBehindWidth passes a width offset to the menu container.
        behindWidth = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
        setDisplayMode(displayMode);
        // Starts closed, with the menu's children disabled.
        showPage(PAGE_CONTENT);
    }

    /**
     * 放入 Activity：取代其内容区，原内容成为本菜单的上层内容
     */
    public void attachToActivity(Activity activity) {
        // Call after the activity has set its content, otherwise there is nothing to move. Only
        // the first child is carried over; any others are removed.
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View oldContent = contentParent.getChildCount() > 0 ? contentParent.getChildAt(0) : null;
        contentParent.removeAllViews();
        contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (oldContent != null) {
            setContentView(oldContent);
        }
    }

    /**
     * 上层内容
     */
    public void setContentView(View content) {
        // A view that already has a parent cannot be added elsewhere; Android throws
        // IllegalStateException otherwise.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        viewAbove.removeAllViews();
        viewAbove.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 显示模式：{@link #DISPLAY_MODE_RIGHT}、{@link #DISPLAY_MODE_LEFT} 或 {@link #DISPLAY_MODE_BOTH}
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        viewBehind.setMode(displayMode);
    }

    /**
     * 菜单宽度（像素）
     */
    public void setBehindWidth(int behindWidth) {
        this.behindWidth = behindWidth;
        // Offset is screen width minus menu width, floored at 0: a 1080 screen with a 720 menu
        // gives 360, and a menu wider than the screen gives 0. An open menu keeps its old
        // translation until the next showPage.
        viewBehind.setWidthOffset(Math.max(0, getResources().getDisplayMetrics().widthPixels - behindWidth));
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    /**
     * 是否允许打开菜单
     */
    public void setSlidingMenuEnable(boolean enable) {
        this.slidingMenuEnable = enable;
        if (!enable) {
            // Disabling closes any open menu. The show-menu methods then refuse, but showContent
            // still works.
            showContent();
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        viewBehind.setFragmentManager(fragmentManager);
    }

    public void setLeftMenu(Fragment leftMenu) {
        viewBehind.setLeftMenu(leftMenu);
    }

    public void setRightMenu(Fragment rightMenu) {
        viewBehind.setRightMenu(rightMenu);
    }

    public boolean isMenuShowing() {
        return currentPage != PAGE_CONTENT;
    }

    /**
     * 菜单打开时关闭，关闭时按显示模式打开（右侧模式打开右菜单，否则左菜单）
     */
    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else if (displayMode == DISPLAY_MODE_RIGHT) {
            showRightMenu();
        } else {
            showLeftMenu();
        }
    }

    public void showLeftMenu() {
        // The left menu is allowed in every mode except RIGHT, and the right menu in every mode
        // except LEFT.
        if (slidingMenuEnable && displayMode != DISPLAY_MODE_RIGHT) {
            showPage(PAGE_LEFT);
        }
    }

    public void showRightMenu() {
        if (slidingMenuEnable && displayMode != DISPLAY_MODE_LEFT) {
            showPage(PAGE_RIGHT);
        }
    }

    public void showContent() {
        showPage(PAGE_CONTENT);
    }

    private void showPage(int page) {
        currentPage = page;
        // Example with width 720: left gives x = -720 and moves the content right by 720; right
        // gives x = 720 and moves it left by 720; content gives 0.
        int x = page == PAGE_LEFT ? -behindWidth : (page == PAGE_RIGHT ? behindWidth : 0);
        viewAbove.setTranslationX(-x);
        viewBehind.scrollBehindTo(viewAbove, x, 0);
        // The menu takes input only while open.
        viewBehind.setChildrenEnabled(page != PAGE_CONTENT);
    }

    /**
     * 菜单打开时，点击内容区关闭菜单
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepts only while a menu is open and the touch lies over the shifted content;
        // otherwise children get events normally.
        return isMenuShowing() && isOnContent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isMenuShowing() && isOnContent(event)) {
            // The whole gesture is consumed, but only ACTION_UP closes the menu.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showContent();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnContent(MotionEvent event) {
        // Uses the translated left edge. Example: left 0, translation 720, width 1080 covers x 720
        // to 1800, so x = 500 counts as menu and x = 800 as content.
        float left = viewAbove.getLeft() + viewAbove.getTranslationX();
        return event.getX() >= left && event.getX() <= left + viewAbove.getWidth();
    }
}
