/*
 * Registers itself as the pager's page-change listener, keeps the current global page and redraws
 * on each change, forwarding every event to an optional outside listener. onDraw looks up that
 * page's group size and position in two arrays indexed by global page and centres that many dots.
 */
package huawei.w3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Dots under the face pager for the pages of the current face group only: one dot per page of
 * the group, the current one highlighted. The pages of all groups share one pager, so it is told
 * per global page how many pages its group has and which of them it is.
 */
public class ChildPageIndicator extends View implements PageIndicator {

    private final Paint paintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;

    /**
     * Parallel arrays indexed by global page; empty until setChildData, so nothing is drawn before
     * it.
     */
    private int[] childPages = new int[0];
    private int[] childIndexes = new int[0];
    private ViewPager viewPager;
    /**
     * setViewPager makes this view the pager's listener, so others must register through
     * setOnPageChangeListener to keep getting events.
     */
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public ChildPageIndicator(Context context) {
        this(context, null);
    }

    public ChildPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // Radius is 3dp, and dot centres sit 12dp apart.
        gap = radius * 4;
        paintNormal.setColor(Color.LTGRAY);
        paintSelected.setColor(Color.DKGRAY);
    }

    /**
     * @param childPages per global page, the page count of its group
     * @param childIndexes per global page, its index within its group
     */
    public void setChildData(int[] childPages, int[] childIndexes) {
        this.childPages = childPages;
        this.childIndexes = childIndexes;
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        // Recorded even without a pager, so the dots still follow.
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dot diameter plus padding plus four radii: at 6px radius that is 36px plus padding.
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + radius * 4);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before data is set or for a page outside the arrays.
        if (currentPage < 0 || currentPage >= childPages.length) {
            return;
        }
        int count = childPages[currentPage];
        // A group of one page shows no dots.
        if (count <= 1) {
            return;
        }
        int selected = childIndexes[currentPage];
        float totalWidth = (count - 1) * gap;
        // Centres the row: 4 dots, 24px gap, width 300 gives span 72, start 114, dots at 114, 138,
        // 162 and 186.
        float startX = (getWidth() - totalWidth) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * gap, cy, radius, i == selected ? paintSelected : paintNormal);
        }
    }
}
