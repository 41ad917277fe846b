/*
 * Stacks two full-height menu containers at the same origin behind the sliding content, and
 * decides which one shows and where this view scrolls from a show mode: 102 is a left menu, 101 a
 * right menu and 103 both. Menu fragments go into the containers through a FragmentManager, so
 * setFragmentManager must come before setLeftMenu or setRightMenu. The host passes in the content
 * view, and the position methods turn the mode, the content's left edge and a page of 0, 1 or 2
 * into target positions. scrollBehindTo keeps menu visibility in step with the content offset.
 */
package com.huawei.mjet.widget.slidingmenu;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * @Description: 自定义侧滑菜单背景视图
 * 显示模式：102 左侧菜单，101 右侧菜单，103 左右菜单
 */
public class CustomViewBehind extends ViewGroup {
    private int mWidthOffset;
    /**
     * False by default, so every touch is intercepted and consumed until setChildrenEnabled(true)
     * is called.
     */
    private boolean mChildrenEnabled;
    private FrameLayout mLeftMenu;
    private FrameLayout mRightMenu;
    /**
     * Stays 0 until setMode is called. No mode branch matches 0, so the bounds methods return 0
     * and scrollBehindTo leaves the view visible.
     */
    private int showMode;
    private FragmentManager fragmentManager;

    /**
     * @param context activity活动页面
     * @param attrs   参数
     */
    public CustomViewBehind(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The containers are created here, in the constructor, so the later null checks on them
        // never fail.
        initMenu();
    }

    /**
     * @Description:初始界面
     */
    private void initMenu() {
        mLeftMenu = new FrameLayout(getContext());
        // setLeftMenu and setRightMenu find these containers through these ids.
        mLeftMenu.setId(74566);
        mRightMenu = new FrameLayout(getContext());
        mRightMenu.setId(74567);
        addView(mLeftMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRightMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    /**
     * @Description:设置显示模式
     */
    public void setMode(int mode) {
        // Only modes 102 and 101 change child visibility here: the menu of that side shows. In
        // mode 103, scrollBehindTo sets each menu's visibility.
        if (mode == 102 || mode == 101) {
            if (mLeftMenu != null) {
                mLeftMenu.setVisibility(mode == 102 ? View.VISIBLE : View.INVISIBLE);
            }
            if (mRightMenu != null) {
                mRightMenu.setVisibility(mode == 101 ? View.VISIBLE : View.INVISIBLE);
            }
        }
        // Every position method reads this value, so the mode must be set before the host asks for
        // positions.
        showMode = mode;
    }

    /**
     * @Description:设置参数偏移量
     */
    public void setWidthOffset(int i) {
        mWidthOffset = i;
        // The offset feeds both onMeasure and onLayout, so a new layout pass is requested.
        requestLayout();
    }

    /**
     * @Description:获取背景宽度
     */
    public int getBehindWidth() {
        // The left container's width also stands for the right menu, since both get the same size.
        // For example, a 1080 px view with an offset of 200 gives 880.
        return mLeftMenu.getWidth();
    }


    /**
     * @Description:设置侧滑左侧fragment
     */
    public void setLeftMenu(Fragment leftMenu) {
        // Throws if setFragmentManager has not been called yet.
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        final Fragment mContent = fragmentManager.findFragmentByTag("leftMenu");
        // The first call adds the fragment and later calls replace it, so the "leftMenu" tag stays
        // tied to one fragment in this container.
        if (mContent == null) {
            transaction.add(mLeftMenu.getId(), leftMenu, "leftMenu");
        } else {
            transaction.replace(mLeftMenu.getId(), leftMenu, "leftMenu");
        }
        transaction.commit();
    }

    /**
     * @Description:获取左侧面板
     */
    public View getLeftMenu() {
        return mLeftMenu;
    }

    /**
     * @Description:设置侧滑右侧fragment
     */
    public void setRightMenu(Fragment rightMenu) {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        final Fragment mContent = fragmentManager.findFragmentByTag("rightMenu");
        if (mContent == null) {
            transaction.add(mRightMenu.getId(), rightMenu, "rightMenu");
        } else {
            transaction.replace(mRightMenu.getId(), rightMenu, "rightMenu");
        }
        transaction.commit();
    }

    /**
     * @Description:获取右侧面板
     */
    public View getRightMenu() {
        return mRightMenu;
    }

    /**
     * @Description:设置子部件是否可用
     */
    public void setChildrenEnabled(boolean enabled) {
        mChildrenEnabled = enabled;
    }

    /**
     * @Description:滚动到指定位置
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        // Forces a redraw after the scroll offset changes.
        invalidate();
    }

    /**
     * @Description:子部件不可用时拦截触屏事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true while children are disabled means child views get no touch events.
        return !mChildrenEnabled;
    }

    /**
     * @Description:触屏事件处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes the event while disabled, so it is not passed further up.
        return !mChildrenEnabled;
    }

    /**
     * @Description:自定义面板布局规则
     * left, top, right, bottom：分配给此视图的位置（相对于父视图）
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both menus cover the same rectangle. The scroll offset in scrollBehindTo decides which
        // edge of this view they show against.
        int width = r - l;
        int height = b - t;
        if (mLeftMenu != null) {
            mLeftMenu.layout(0, 0,
                    width - mWidthOffset,
                    height);
        }
        if (mRightMenu != null) {
            mRightMenu.layout(0, 0,
                    width - mWidthOffset,
                    height);
        }
    }

    /**
     * @Description:自定义面板测量规则
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Under an exact width spec of 1080 and an offset of 200, each menu is measured at exactly
        // 880.
        final int contentWidth = getChildMeasureSpec(widthMeasureSpec, 0, width - mWidthOffset);
        final int contentHeight = getChildMeasureSpec(heightMeasureSpec, 0, height);
        if (mLeftMenu != null) {
            mLeftMenu.measure(contentWidth, contentHeight);
        }
        if (mRightMenu != null) {
            mRightMenu.measure(contentWidth, contentHeight);
        }
    }

    /**
     * @Description:获得侧滑菜单页
     */
    public int getMenuPage(int page) {
        // Clamps the page to 0..2, so 5 becomes 2 and -3 becomes 0. Then a page with no menu falls
        // back to the other end: in mode 102, page 2 becomes 0, and in mode 101, page 0 becomes 2.
        page = (page > 1) ? 2 : ((page < 1) ? 0 : page);
        return (showMode == 102 && page > 1) ? 0 : ((showMode
                == 101 && page < 1) ? 2 : page);
    }

    /**
     * @param content 内容布局
     * @param x       参数
     * @param y       参数
     * @Description:滚动背景视图并设置其可见性
     */
    public void scrollBehindTo(View content, int x, int y) {
        int vis = View.VISIBLE;
        if (showMode == 102) {
            // With the content's left edge at 0, x = 0 hides this view and x = -300 shows it.
            vis = x >= content.getLeft() ? View.INVISIBLE : View.VISIBLE;
            scrollTo(0, y);
        } else if (showMode == 101) {
            vis = x <= content.getLeft() ? View.INVISIBLE : View.VISIBLE;
            // Aligns the menu's right edge with this view's right edge. With 880 and 1080 this is
            // scrollTo(-200).
            scrollTo(getBehindWidth() - getWidth(), y);
        } else if (showMode == 103) {
            if (mLeftMenu != null) {
                mLeftMenu.setVisibility(x >= content.getLeft() ? View.INVISIBLE : View.VISIBLE);
            }
            if (mRightMenu != null) {
                mRightMenu.setVisibility(x <= content.getLeft() ? View.INVISIBLE : View.VISIBLE);
            }
            // With both menus, the whole view hides only when x is exactly 0. Each menu's own
            // visibility was set just above.
            vis = x == 0 ? View.INVISIBLE : View.VISIBLE;
            if (x <= content.getLeft()) {
                scrollTo(0, y);
            } else {
                scrollTo(getBehindWidth() - getWidth(), y);
            }
        }
        setVisibility(vis);
    }

    /**
     * @param content 内容
     * @param page    页
     * @Description:获取菜单Left
     */
    public int getMenuLeft(View content, int page) {
        if (showMode == 102) {
            // With the content's left edge at 0 and a width of 880, page 0 gives -880 and page 2
            // gives 0.
            switch (page) {
                case 0:
                    return content.getLeft() - getBehindWidth();
                case 2:
                    return content.getLeft();
                default:
                    break;
            }
        } else if (showMode == 101) {
            switch (page) {
                case 0:
                    return content.getLeft();
                case 2:
                    return content.getLeft() + getBehindWidth();
                default:
                    break;
            }
        } else if (showMode == 103) {
            switch (page) {
                case 0:
                    return content.getLeft() - getBehindWidth();
                case 2:
                    return content.getLeft() + getBehindWidth();
                default:
                    break;
            }
        }
        // Page 1, or any page the mode does not handle, keeps the content's current left edge.
        return content.getLeft();
    }

    /**
     * @param content 内容布局
     * @Description:获取绝对Left
     */
    public int getAbsLeftBound(View content) {
        // The range reaches one menu width to the left wherever a left menu exists.
        if (showMode == 102 || showMode == 103) {
            return content.getLeft() - getBehindWidth();
        } else if (showMode == 101) {
            return content.getLeft();
        }
        // Returned when no known mode has been set.
        return 0;
    }

    /**
     * @param content 内容布局
     * @Description:获取绝对右边坐标
     */
    public int getAbsRightBound(View content) {
        if (showMode == 102) {
            return content.getLeft();
        } else if (showMode == 101 || showMode == 103) {
            return content.getLeft() + getBehindWidth();
        }
        return 0;
    }

    /**
     * 用于处理单击滑动后快速返回单击View所触发的事件
     *
     * @param content  内容布局
     * @param currPage 当前页面
     * @param x        x
     * @Description:快速返回
     */
    public boolean menuTouchInQuickReturn(View content, int currPage, float x) {
        // Every branch below overwrites this initial value.
        boolean touchInQuickreturn = true;
        // With a left menu open, a touch counts only when it lands at or right of the content's
        // left edge.
        if (showMode == 102 || (showMode == 103 && currPage == 0)) {
            if (x >= content.getLeft()) {
                touchInQuickreturn = true;
            } else {
                touchInQuickreturn = false;
            }
        } else if (showMode == 101 || (showMode == 103 && currPage == 2)) {
            // With a right menu open, a touch counts only when it lands at or left of the
            // content's right edge.
            if (x <= content.getRight()) {
                touchInQuickreturn = true;
            } else {
                touchInQuickreturn = false;
            }
        } else {
            // In mode 103 on page 1, or with no known mode, no touch counts as a quick return.
            touchInQuickreturn = false;
        }
        return touchInQuickreturn;
    }

    /**
     * @Description:设置fragmentManager
     */
    public void setFragmentManager(FragmentManager mFragmentManager) {
        // Must be called before setLeftMenu or setRightMenu, which use this manager.
        this.fragmentManager = mFragmentManager;
    }
}
