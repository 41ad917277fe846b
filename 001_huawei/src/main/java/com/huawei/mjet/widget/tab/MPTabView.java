/*
 * Horizontal tab bar that adds each tab's view in insertion order and selects tabs by their own
 * index value rather than by position. Clicking a view or calling setSelection updates
 * currentTabIndex and notifies the listener with the previous index. Because it starts at -1, the
 * first selection reports -1. No view appearance is changed here; the listener is the only hook
 * for that. The width mode applies to views as they are added and is re-applied to all existing
 * views when changed.
 */
package com.huawei.mjet.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向标签栏：按加入顺序排列标签，点击或 {@link #setSelection(int)} 切换当前标签并回调监听
 */
public class MPTabView extends LinearLayout {

    /**
     * 标签切换监听
     */
    public interface OnTabChangeListener {
        /**
         * @param lastTabIndex 原标签下标，首次选择时为 -1
         */
        void onTabChanged(MPTabView tabView, int lastTabIndex, int currentTabIndex);
    }

    /**
     * 一个标签：下标与显示的视图
     */
    public static class TabItem {

        /**
         * The selection key; it need not match position, and with duplicates getTabItem returns
         * the first match.
         */
        private int index;

        private View contentView;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public View getContentView() {
            return contentView;
        }

        public void setContentView(View contentView) {
            this.contentView = contentView;
        }
    }

    private final List<TabItem> tabItems = new ArrayList<TabItem>();

    private OnTabChangeListener onTabChangeListener;

    /**
     * -1 means nothing is selected yet.
     */
    private int currentTabIndex = -1;

    private boolean isAverageWidth = false;

    public MPTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public MPTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * 加入标签
     */
    public void addTabItem(final TabItem tabItem) {
        // An item without a view is still kept, so setSelection can select it even though nothing
        // can be clicked.
        tabItems.add(tabItem);
        View view = tabItem.getContentView();
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the index at click time, so a later setIndex changes what this click
                // selects.
                setSelection(tabItem.getIndex());
            }
        });
        addView(view, createLayoutParams());
    }

    private LayoutParams createLayoutParams() {
        // Equal widths use width 0 with weight 1, so every tab gets the same share; otherwise each
        // tab wraps its content.
        return isAverageWidth ? new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 下标对应的标签；没有时返回 null
     */
    public TabItem getTabItem(int index) {
        for (TabItem item : tabItems) {
            if (item.getIndex() == index) {
                return item;
            }
        }
        return null;
    }

    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    /**
     * 选中标签；与当前标签相同时不回调
     */
    public void setSelection(int index) {
        // Example: while on tab 2, setSelection(2) does nothing, and so does an index with no tab.
        if (index == currentTabIndex || getTabItem(index) == null) {
            return;
        }
        int last = currentTabIndex;
        // Updated before the callback, so getCurrentTabIndex inside the listener returns the new
        // index.
        currentTabIndex = index;
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(this, last, index);
        }
    }

    /**
     * 各标签是否等分宽度
     */
    public void setIsAverageWidth(boolean isAverageWidth) {
        this.isAverageWidth = isAverageWidth;
        // Views added earlier receive the new layout too.
        for (TabItem item : tabItems) {
            if (item.getContentView() != null) {
                item.getContentView().setLayoutParams(createLayoutParams());
            }
        }
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }
}
