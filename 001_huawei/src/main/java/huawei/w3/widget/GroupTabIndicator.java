package huawei.w3.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Row of face group tabs under the face pager: one icon per group; a tap jumps to the group's
 * first page, and paging highlights the tab of the group the page belongs to. It passes the page
 * changes on to the child (dot) indicator.
 */
public class GroupTabIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final int SELECTED_COLOR = Color.rgb(0xDD, 0xDD, 0xDD);

    private int[] groupItems = new int[0];
    private int[] groupIndexes = new int[0];
    private ViewPager viewPager;
    private ChildPageIndicator childIndicator;
    private int selectedGroup = -1;

    public GroupTabIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public GroupTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * @param resIds icon of each group
     * @param groupItems first global page of each group
     * @param groupIndexes per global page, the group it belongs to
     */
    public void setGroupData(int[] resIds, int[] groupItems, int[] groupIndexes) {
        this.groupItems = groupItems;
        this.groupIndexes = groupIndexes;
        removeAllViews();
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
                .getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
                .getDisplayMetrics());
        for (int i = 0; i < resIds.length; i++) {
            ImageView tab = new ImageView(getContext());
            tab.setImageResource(resIds[i]);
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int padding = height / 8;
            tab.setPadding(padding, padding, padding, padding);
            final int group = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(GroupTabIndicator.this.groupItems[group], false);
                    }
                }
            });
            addView(tab, new LayoutParams(width, height));
        }
        setGravity(Gravity.CENTER_VERTICAL);
        selectGroup(0);
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        onPageSelected(viewPager.getCurrentItem());
    }

    /** The dot indicator that follows the pages inside the current group. */
    public void setChildIndicator(ChildPageIndicator childIndicator) {
        this.childIndicator = childIndicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (childIndicator != null) {
            childIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (position >= 0 && position < groupIndexes.length) {
            selectGroup(groupIndexes[position]);
        }
        if (childIndicator != null) {
            childIndicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (childIndicator != null) {
            childIndicator.onPageScrollStateChanged(state);
        }
    }

    private void selectGroup(int group) {
        if (group == selectedGroup) {
            return;
        }
        selectedGroup = group;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == group ? SELECTED_COLOR : Color.TRANSPARENT);
        }
    }
}
