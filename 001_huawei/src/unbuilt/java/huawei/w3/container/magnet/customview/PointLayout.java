/*
 * Shows a page indicator: a row of unselected dots plus one selected dot drawn on top of the dot
 * at mIndex. setCount rebuilds the row, and both constructors start with 5 dots. LinearLayout
 * places the selected dot as the last child in line, so onLayout and setCurrentIndex move it onto
 * the bounds of the current dot.
 */
package huawei.w3.container.magnet.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.mjet.utility.DisplayUtils;

import huawei.w3.R;

public class PointLayout extends LinearLayout
{
    /**
     * An extra child at index mCount, after all the dots.
     */
    private ImageView mSelect;
    
    private int mCount = 0;
    
    /**
     * A child index. Dots sit at 0 to count - 1, and setCount clamps this to that range.
     */
    private int mIndex = 0;
    
    public PointLayout(Context context)
    {
        super(context);
        this.setCount(5);
    }
    
    public PointLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setCount(5);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        if (this.getChildCount() > 0 && mSelect != null)
        {
            View v = getChildAt(mIndex);
            mSelect.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        }
    }
    
    /**
     * The index is not clamped here, so it should lie from 0 to count - 1. The move takes effect
     * at once, without a new layout pass.
     */
    public void setCurrentIndex(int index)
    {
        mIndex = index;
        if (this.getChildCount() > 0 && mSelect != null)
        {
            View v = getChildAt(index);
            mSelect.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        }
    }
    
    public void setCount(int count)
    {
        // The views are removed before the count check. A count of 0 or 1 therefore leaves the
        // layout empty, and with no children onLayout and setCurrentIndex do nothing.
        this.removeAllViews();
        if (count > 1)
        {
            mCount = count;
            // Example: mIndex 4 with a new count of 3 becomes 2.
            if (mIndex >= count)
            {
                mIndex = count - 1;
            }
        }
        else
        {
            return;
        }
        if (count > 1)
        {
            // 2 dp on each side of every dot, so neighbouring dots sit 4 dp apart.
            int margin = DisplayUtils.dip2px(getContext(), 2);
            for (int i = 0; i < count; i++)
            {
                ImageView v = new ImageView(getContext());
                v.setBackgroundResource(R.drawable.magnet_ico_point_none);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = margin;
                lp.rightMargin = margin;
                addViewInLayout(v, i, lp, false);
            }
            // the selected point is laid over the current point in onLayout
            mSelect = new ImageView(getContext());
            mSelect.setBackgroundResource(R.drawable.magnet_ico_point_select);
            LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            addViewInLayout(mSelect, mCount, lp, false);
            requestLayout();
        }
    }
    
}
