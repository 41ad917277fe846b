/*
 * Pages horizontally through the views its adapter supplies and moves on to the next page every 5
 * seconds. reLayout builds one child per adapter item plus a copy of item 0 at the end. onLayout
 * places the children side by side, one gallery width apart. The handler raises mCurrent, scrolls
 * smoothly there with the Scroller, and after the copy jumps back to scroll 0 before moving to
 * page 1, so the loop has no visible seam. The listener receives the item index, the
 * DataSetObserver rebuilds the pages when the adapter changes, and message 1 is the single timer,
 * restarted on attach, layout and rebuild and removed on detach.
 */
package huawei.w3.container.magnet.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Scroller;

/**
 * 自定义Gallery( 自动循环滚动的视图 )
 */
public class Gallery extends ViewGroup
{
    private OnPageChangeListener mListener;
    
    private int mChildCount;
    
    private int mCurrent = 0;
    
    private Scroller mScroller;
    
    private BaseAdapter mAdapter;
    
    /**
     * Trace with 3 items, which gives mChildCount 4: mCurrent goes 1, 2, then 3 (the copy,
     * reported as 0). Next it reaches 4, is reset to 1 after an instant jump to 0, and the scroll
     * goes to page 1.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // With no pages or one page, the handler returns without re-sending, so auto-scrolling
            // stays off until a later layout, attach or rebuild schedules it again.
            if (mAdapter == null || mAdapter.getCount() <= 1)
            {
                return;
            }
            mCurrent = mCurrent + 1;
            if (mCurrent >= mChildCount)
            {
                mCurrent = 1;
                scrollTo(0, 0);
            }
            int distance = getWidth() * mCurrent;
            // The offset is measured from the current scroll, so a tick that arrives mid-animation
            // still lands exactly on the target page.
            int delatX = distance - getScrollX();
            if (mListener != null)
            {
                // Index mChildCount - 1 is the copy of item 0, so the listener is told 0 for it.
                mListener.onPagerChange(mCurrent >= mChildCount - 1 ? 0 : mCurrent);
            }
            mScroller.startScroll(getScrollX(), 0, delatX, 0, 350);
            Gallery.this.postInvalidate();
            // The handler re-arms itself, giving one advance every 5000 ms while at least two
            // items exist.
            mHandler.sendEmptyMessageDelayed(1, 5000);
        }
    };
    
    private DataSetObserver mObserver = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            reLayout();
        }
        
        @Override
        public void onInvalidated()
        {
            reLayout();
        }
    };
    
    public interface OnPageChangeListener
    {
        public void onPagerChange(int position);
    }
    
    public Gallery(Context context)
    {
        super(context);
        init(context);
    }
    
    public Gallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    
    public Gallery(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     *  Initialization parameter
     */
    private void init(Context context)
    {
        mScroller = new Scroller(context, new LinearInterpolator());
    }
    
    @Override
    public void computeScroll()
    {
        // Runs during drawing and keeps asking for frames until the Scroller's 350 ms animation
        // finishes.
        if (mScroller.computeScrollOffset())
        {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Puts the scroll back on the current page after reattachment. If the width is still 0
        // here, onLayout sets the scroll again.
        scrollTo(mCurrent * getWidth(), 0);
        mHandler.sendEmptyMessageDelayed(1, 5000);
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Cancels the pending advance so the handler does not scroll a detached view.
        mHandler.removeMessages(1);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        final int childCount = getChildCount();
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // With an exact height, every child is forced to the gallery's full width and height.
        if (mode == MeasureSpec.EXACTLY)
        {
            for (int i = 0; i < childCount; i++)
            {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        else
        {
            // Otherwise each child is measured within the height limit (at most the given size
            // unless unspecified), the tallest result is kept, and that height becomes the
            // gallery's own.
            int mh = 0;
            final int restoreCount = mode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
            for (int i = 0; i < childCount; i++)
            {
                View child = getChildAt(i);
                child.measure(width, restoreCount);
                mh = Math.max(mh, child.getMeasuredHeight());
            }
            for (int i = 0; i < childCount; i++)
            {
                getChildAt(i).measure(width, mh);
            }
            height = mh;
        }
        setMeasuredDimension(width, height);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Each layout places the children side by side, one gallery width apart, keeps the scroll
        // on the current page and restarts the 5 s delay.
        scrollTo(mCurrent * (r - l), 0);
        mHandler.removeMessages(1);
        int childCount = getChildCount();
        int height = b - t;
        int width = r - l;
        for (int i = 0; i < childCount; i++)
        {
            int start = i * width;
            getChildAt(i).layout(start, 0, start + width, height);
        }
        // The handler reads mChildCount, so it counts the laid-out children, the trailing copy of
        // item 0 included.
        mChildCount = childCount;
        mHandler.sendEmptyMessageDelayed(1, 5000);
    }
    
    /**
     *  adjust display on the layout
     */
    private void reLayout()
    {
        // remove all views in this gallery group
        removeAllViews();
        // A rebuild cancels the timer and returns to the first page before adding the new
        // children.
        mHandler.removeMessages(1);
        scrollTo(0, 0);
        mCurrent = 0;
        int number = mAdapter == null ? 0 : mAdapter.getCount();
        // add one view for each adapter item
        for (int i = 0; i < number; i++)
        {
            View view = mAdapter.getView(i, null, this);
            LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            addViewInLayout(view, i, lp);
        }
        // append a copy of the first page so the scrolling can wrap around
        if (number > 0)
        {
            View view = mAdapter.getView(0, null, this);
            LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            addViewInLayout(view, number, lp);
            if (mListener != null)
            {
                // After a rebuild the listener is told page 0, to match the reset mCurrent.
                mListener.onPagerChange(mCurrent);
            }
            mHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }
    
    public void setAdapter(BaseAdapter adapter)
    {
        // The observer moves from the old adapter to the new one. Setting the same adapter again
        // keeps its single registration, and a null adapter just clears the pages.
        if (mAdapter != adapter && mAdapter != null)
        {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        if (mAdapter != adapter && adapter != null)
        {
            adapter.registerDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        reLayout();
    }
    
    public void setOnPagerChangeListener(OnPageChangeListener l)
    {
        mListener = l;
    }
    
}
