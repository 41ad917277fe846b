package huawei.w3.localapp.news.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontally scrolling row of tabs (channels or catalogues) built by a TabAdapter. The
 * selected tab is marked selected and has the adapter's tab view laid under it; selecting a tab,
 * by touch, by smoothScrollToPosition or by a ViewPager page change, scrolls it into view and
 * tells the OnItemSelectListener.
 */
public class TabScrollView extends HorizontalScrollView {

    /** Builds the tabs: getView gives one tab, getTabView the mark laid under the selected one. */
    public static abstract class TabAdapter extends BaseAdapter {

        @Override
        public long getItemId(int position) {
            return position;
        }

        /** The selection mark, or null for none. */
        public View getTabView() {
            return null;
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect(int index, Object obj);
    }

    public interface OnScrollListener {
        /**
         * @param atStart scrolled to the first tab
         * @param atMiddle neither at the start nor at the end
         * @param atEnd scrolled to the last tab
         * @param noScroll all tabs fit, nothing to scroll
         */
        void onScroll(boolean atStart, boolean atMiddle, boolean atEnd, boolean noScroll);
    }

    private final FrameLayout mContent;

    private final LinearLayout mTabContainer;

    private View mTabMark;

    private TabAdapter mAdapter;

    private OnItemSelectListener mOnItemSelectListener;

    private OnScrollListener mOnScrollListener;

    private int mCurrentItem = -1;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position != mCurrentItem) {
                smoothScrollToPosition(position);
            }
        }
    };

    public TabScrollView(Context context) {
        this(context, null);
    }

    public TabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContent = new FrameLayout(context);
        mTabContainer = new LinearLayout(context);
        mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContent.addView(mTabContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mContent, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(TabAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        populate();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mOnItemSelectListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /** Keeps the tabs in step with a ViewPager showing the same items. */
    public ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return mPageChangeListener;
    }

    /** The selected tab, or -1 when there is none. */
    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Selects the tab at the position, scrolls it into view and tells the listener. A position
     * out of range is ignored.
     */
    public void smoothScrollToPosition(int position) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()
                || position >= mTabContainer.getChildCount()) {
            return;
        }
        mCurrentItem = position;
        updateSelection();
        post(new Runnable() {
            @Override
            public void run() {
                scrollToCurrent();
            }
        });
        if (mOnItemSelectListener != null) {
            mOnItemSelectListener.onItemSelect(position, mAdapter.getItem(position));
        }
    }

    /** Scrolls half a width towards the end (the tabs move left). */
    public void moveLeft() {
        smoothScrollBy(getWidth() / 2, 0);
    }

    /** Scrolls half a width towards the start (the tabs move right). */
    public void moveRight() {
        smoothScrollBy(-getWidth() / 2, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        notifyScroll();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutTabMark();
        notifyScroll();
    }

    private void populate() {
        mTabContainer.removeAllViews();
        if (mTabMark != null) {
            mContent.removeView(mTabMark);
            mTabMark = null;
        }
        int count = (mAdapter == null) ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View tab = mAdapter.getView(i, null, mTabContainer);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    smoothScrollToPosition(position);
                }
            });
            mTabContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (count > 0) {
            mTabMark = mAdapter.getTabView();
            if (mTabMark != null) {
                // Laid first, so it is drawn under the tabs.
                mContent.addView(mTabMark, 0, new FrameLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (mCurrentItem >= count) {
            mCurrentItem = count - 1;
        } else if (mCurrentItem < 0 && count > 0) {
            mCurrentItem = 0;
        }
        updateSelection();
        requestLayout();
    }

    private void updateSelection() {
        for (int i = 0; i < mTabContainer.getChildCount(); i++) {
            mTabContainer.getChildAt(i).setSelected(i == mCurrentItem);
        }
        layoutTabMark();
    }

    private void layoutTabMark() {
        if (mTabMark == null || mCurrentItem < 0 || mCurrentItem >= mTabContainer.getChildCount()) {
            return;
        }
        View tab = mTabContainer.getChildAt(mCurrentItem);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabMark.getLayoutParams();
        if (lp.width != tab.getWidth() || lp.leftMargin != tab.getLeft()) {
            lp.width = tab.getWidth();
            lp.leftMargin = tab.getLeft();
            mTabMark.setLayoutParams(lp);
        }
    }

    private void scrollToCurrent() {
        if (mCurrentItem < 0 || mCurrentItem >= mTabContainer.getChildCount()) {
            return;
        }
        View tab = mTabContainer.getChildAt(mCurrentItem);
        // Centres the tab where the row allows it.
        int target = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
        smoothScrollTo(Math.max(0, target), 0);
    }

    private void notifyScroll() {
        if (mOnScrollListener == null) {
            return;
        }
        int range = mContent.getWidth() - getWidth();
        boolean noScroll = range <= 0;
        boolean atStart = !noScroll && getScrollX() <= 0;
        boolean atEnd = !noScroll && getScrollX() >= range;
        boolean atMiddle = !noScroll && !atStart && !atEnd;
        mOnScrollListener.onScroll(atStart, atMiddle, atEnd, noScroll);
    }
}
