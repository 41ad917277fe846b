/*
 * Row of page-indicator dots. setCount fills the LinearLayout with count plain dot images plus one
 * extra selected-dot image. onLayout and setCurrentIndex move that extra image on top of the dot
 * at mIndex. Both constructors start with five dots.
 */
package huawei.w3.container.magnet.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.w3.mobile.core.utility.DisplayUtils;

import huawei.w3.container.magnet.R;

public class PointLayout extends LinearLayout
{

    private int mCount = 0;

    /**
     * Position of the highlighted dot; setCount caps it at count - 1.
     */
    private int mIndex = 0;

    /**
     * Added as the last child, so it is drawn after the dots and covers the one it is placed over.
     */
    private ImageView mSelect;

    public PointLayout(Context context)
    {
        super(context);
        setCount(5);
    }

    public PointLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setCount(5);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0 && mSelect != null)
        {
            // LinearLayout first places mSelect after the dots; this moves it onto the dot at
            // mIndex instead.
            View index = getChildAt(mIndex);
            mSelect.layout(index.getLeft(), index.getTop(), index.getRight(), index.getBottom());
        }
    }

    /**
     * 设置当前选中的小圆点位置
     * 
     * @param index
     */
    public void setCurrentIndex(int index)
    {
        // Moves the highlight at once without a layout pass; onLayout applies the same position
        // again later.
        mIndex = index;
        if (getChildCount() > 0 && mSelect != null)
        {
            View indexView = getChildAt(index);
            mSelect.layout(indexView.getLeft(), indexView.getTop(), indexView.getRight(), indexView.getBottom());
        }
    }

    public void setCount(int count)
    {
        removeAllViews();

        // A count of 0 or 1 leaves the layout empty, with no dots at all, because removeAllViews
        // has already run.
        if (count > 1)
        {
            // 切换控件一定为多个，如果是一个则不提供切换条。
        }
        else
        {
            return;
        }

        mCount = count;
        // Example: mIndex 7 with a count of 5 becomes 4.
        mIndex = Math.min(mIndex, count - 1);
        if (count > 1)
        {
            LinearLayout.LayoutParams params;
            // 2 dp margins on both sides leave 4 dp between neighbouring dots.
            int width = DisplayUtils.dip2px(getContext(), 2.0F);
            for (int i = 0; i < count; i++)
            {
                ImageView img = new ImageView(getContext());
                img.setBackgroundResource(R.drawable.magnet_ico_point_none);
                // 添加背景左右边距
                params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.leftMargin = width;
                params.rightMargin = width;
                // The final argument suppresses a layout request for each dot; the single
                // requestLayout after the loop covers them all.
                addViewInLayout(img, i, params, false);
            }
            mSelect = new ImageView(getContext());
            mSelect.setBackgroundResource(R.drawable.magnet_ico_point_select);
            addViewInLayout(mSelect, mCount, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT), false);
            requestLayout();
        }
    }
}
