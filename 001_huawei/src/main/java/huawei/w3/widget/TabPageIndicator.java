/*
 * Keeps a scrollable row of TextView tabs in step with a ViewPager. setViewPager makes this the
 * pager's page change listener and builds the tabs from its adapter. Page changes then select and
 * recolour the matching tab and post a scroll that centres it, and every callback is forwarded to
 * the listener set through setOnPageChangeListener. Tab clicks go back through the pager, so both
 * directions meet in setCurrentItem, and notifyDataSetChanged must be called again when the
 * adapter's pages change.
 */
package huawei.w3.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of tabs over a ViewPager, one per page with the adapter's page title (and icon
 * when the adapter is an {@link IconPagerAdapter}). Tapping a tab opens its page; paging selects
 * and scrolls to its tab.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    private static final int SELECTED_COLOR = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int NORMAL_COLOR = Color.DKGRAY;

    /**
     * The scroll view's only child. It is sized to its content, so it can be wider than the screen
     * and scroll.
     */
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selectedTabIndex;
    /**
     * The pending centring scroll, kept so that a newer selection or detaching can cancel it.
     */
    private Runnable tabSelector;

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the tab's index, set in notifyDataSetChanged. The click only moves the
            // pager, whose page callback then selects the tab.
            int newSelected = (Integer) view.getTag();
            viewPager.setCurrentItem(newSelected);
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing, keeping the tabs and the selection.
        if (viewPager == view) {
            return;
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        // This replaces any listener the pager had. Outside code must register through
        // setOnPageChangeListener to keep getting page events.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Stored so that a rebuild in notifyDataSetChanged can restore the selection.
        selectedTabIndex = item;
        viewPager.setCurrentItem(item);
        int count = tabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = tabLayout.getChildAt(i);
            boolean selected = i == item;
            child.setSelected(selected);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            }
            if (selected) {
                animateToTab(i);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Rebuilds the tabs from the pager's adapter. */
    @Override
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        int count = adapter.getCount();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources()
                .getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setTag(i);
            tab.setFocusable(true);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setText(title == null ? "" : title);
            tab.setOnClickListener(tabClickListener);
            if (iconAdapter != null) {
                int iconResId = iconAdapter.getIconResId(i);
                if (iconResId != 0) {
                    tab.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
                }
            }
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Keeps the selection inside the new tab count. Example: 5 tabs with index 7 give 4, and
        // an empty adapter gives 0, with no tab selected.
        if (selectedTabIndex > count - 1) {
            selectedTabIndex = Math.max(count - 1, 0);
        }
        if (count > 0) {
            setCurrentItem(selectedTabIndex);
        }
        requestLayout();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Selects the tab before forwarding, so the listener sees tabs that already match the
        // page.
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a scroll still waiting, so it never runs on a detached view.
        if (tabSelector != null) {
            removeCallbacks(tabSelector);
        }
    }

    /** Scrolls so that the tab is centred. */
    private void animateToTab(final int position) {
        final View tabView = tabLayout.getChildAt(position);
        if (tabSelector != null) {
            removeCallbacks(tabSelector);
        }
        tabSelector = new Runnable() {
            @Override
            public void run() {
                // Posted so that it runs after layout has set the tab's position. Example: tab
                // left 300, width 100 and view width 400 give a scroll of 150, which puts the
                // tab's centre at 350 in the middle of the visible 150..550.
                int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                tabSelector = null;
            }
        };
        post(tabSelector);
    }
}
