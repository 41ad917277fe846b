/*
 * Auto-rotating horizontal pager. setAdapter builds one child per adapter item plus a second view
 * of item 0 at the end, and onLayout lines the children up one width apart. A Handler message
 * every 5000 ms advances mCurrent and animates the scroll with a Scroller that computeScroll
 * drives. The trailing copy lets the last step look like a move on to the first page before the
 * view jumps silently back to offset 0. Attaching, layout and rebuilding schedule the rotation,
 * detaching cancels it, and a DataSetObserver rebuilds the children whenever the adapter reports a
 * change.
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
 * 轮播组件
 * 
 */
public class Gallery extends ViewGroup
{
    
    /**
     * Animates every page change with a linear 350 ms motion; computeScroll copies its position
     * into the view's scroll offset.
     */
    private Scroller mScroller;
    
    /**
     * 组件个数
     */
    private int mChildCount;
    
    /**
     * 当前显示是组件
     */
    private int mCurrent = 0;
    
    /**
     * Receives page indexes, with the trailing copy of item 0 reported as 0.
     */
    private OnPageChangeListener mListener;
    
    /**
     * 适配器数据结构，获取component view
     */
    private BaseAdapter mAdapter;
    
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
     * Each message advances one page and schedules the next one 5000 ms later, so the chain keeps
     * running until removeMessages(1) is called. With one item or none it does nothing and the
     * chain stops.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (mAdapter != null && mAdapter.getCount() > 1)
            {
                // 继续向下一个页面滚动。
                mCurrent++;
                // Example with 3 items and 4 children: mCurrent goes 1, 2, 3; the next tick finds
                // 4 >= 4, jumps to offset 0 and then scrolls on to page 1.
                if (mCurrent >= mChildCount)
                {
                    // 如果是滚动到最后的复制的view那么就重置到第一个静默。
                    mCurrent = 1;
                    scrollTo(0, 0);
                }
                // 从当前位置滚动到一下一页。
                int delatX = getWidth() * mCurrent - getScrollX();
                if (mListener != null)
                {
                    // 调用页面改变监听器将当前页回调给调用者。
                    int current = mCurrent >= (mChildCount - 1) ? 0 : mCurrent;
                    mListener.onPagerChange(current);
                }
                // 进行滚动。
                mScroller.startScroll(getScrollX(), 0, delatX, 0, 350);
                // Starts the redraw that calls computeScroll, which keeps stepping the animation.
                postInvalidate();
                mHandler.sendEmptyMessageDelayed(1, 5000);
            }
        }
    };
    
    private void init(Context ctx)
    {
        // 构造滚动器，用于播放滚动动画。
        mScroller = new Scroller(ctx, new LinearInterpolator());
    }
    
    @Override
    public void computeScroll()
    {
        // Returns true while the animation runs; each step scrolls and asks for another frame
        // until the motion ends.
        if (mScroller.computeScrollOffset())
        {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        // If the width is still 0 before the first layout, onLayout repeats this scroll with the
        // real width.
        super.onAttachedToWindow();
        // 添加进入窗口时，滚动到当前页面。
        scrollTo(mCurrent * getWidth(), 0);
        // 进行自动轮播动画。
        mHandler.sendEmptyMessageDelayed(1, 5000);
        
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        // Without removing message 1, the self-rescheduling Handler would keep firing after the
        // view has left the window.
        super.onDetachedFromWindow();
        // 移除动画播放
        mHandler.removeMessages(1);
        
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 获取父容器的宽和高。
        int meausureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        
        // 判断出当前页面中组件的个数。
        final int count = getChildCount();
        // 如果高度是精确模式，则为组件测量精确的
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
        {
            // Every child gets exactly the parent's width and height.
            for (int i = 0; i < count; i++)
            {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(meausureWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));
            }
        }
        else
        {
            // Children are measured twice: first against the parent's height as an upper bound (or
            // unbounded) to find the tallest, then at exactly that height so all pages match.
            // Example: children wanting 100 and 140 px both end at 140, and the gallery is 140
            // tall.
            int vmax = 0;
            int vmodel = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
            for (int i = 0; i < count; i++)
            {
                View v = getChildAt(i);
                v.measure(MeasureSpec.makeMeasureSpec(meausureWidth, MeasureSpec.EXACTLY), vmodel);
                vmax = Math.max(vmax, v.getMeasuredHeight());
            }
            for (int i = 0; i < count; i++)
            {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(meausureWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(vmax, MeasureSpec.EXACTLY));
            }
            measureHeight = vmax;
        }
        
        // 为当前测量并设置宽和高。
        setMeasuredDimension(meausureWidth, measureHeight);
    }
    
    /**
     * Every layout pass scrolls to the current page and restarts the 5000 ms countdown.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // 布局页面，将所有组件依次水平摆列。
        scrollTo(mCurrent * (r - l), 0);
        // Clears any pending tick, so the send at the end leaves exactly one message 1 queued.
        mHandler.removeMessages(1);
        final int count = getChildCount();
        
        // Each child is one gallery width wide, and child i spans i*width to (i+1)*width, so page
        // k shows at scroll offset k*width.
        int mh = r - l;
        int mv = b - t;
        for (int i = 0; i < count; i++)
        {
            int start = i * mh;
            getChildAt(i).layout(start, 0, start + mh, mv);
        }
        // This count includes the trailing copy, so with n adapter items it is n + 1; the Handler
        // relies on it to recognise the copy.
        mChildCount = count;
        mHandler.sendEmptyMessageDelayed(1, 5000);
    }
    
    private void reLayout()
    {
        // Rebuilds every child from the adapter and restarts at page 0, cancelling any pending
        // tick first.
        removeAllViews();
        mHandler.removeMessages(1);
        scrollTo(0, 0);
        mCurrent = 0;
        final int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++)
        {
            View v = mAdapter.getView(i, null, this);
            addViewInLayout(v, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (count > 0)
        {
            // A second view of item 0 goes after the last page. With one item there are two
            // children, but the Handler never rotates because it needs more than one item.
            View v = mAdapter.getView(0, null, this);
            addViewInLayout(v, count, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (mListener != null)
            {
                mListener.onPagerChange(mCurrent);
            }
            mHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }
    
    /**
     * 设置数据结构adapter
     * 
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter)
    {
        if (mAdapter != adapter)
        {
            // 如果新设置的adapter和当前Adapter不是同一个adapter，那么进行注销，并重新注册。
            if (mAdapter != null)
            {
                mAdapter.unregisterDataSetObserver(mObserver);
            }
            if (adapter != null)
            {
                adapter.registerDataSetObserver(mObserver);
            }
        }
        // The observer registration changes only when a different adapter arrives, but the
        // children are rebuilt even when the same adapter is set again.
        mAdapter = adapter;
        reLayout();
    }
    
    /**
     * 添加控件页面滚动监听器
     * 
     * @param newListener
     */
    public void setOnPagerChangeListener(OnPageChangeListener newListener)
    {
        mListener = newListener;
    }
    
    /**
     * 获取当前显示的页面
     * 
     * @return
     */
    public int getCurrent()
    {
        return mCurrent;
    }
    
    /**
     * Interface definition for a callback to be invoked when a Pager Object has changed.
     */
    public interface OnPageChangeListener
    {
        /**
         * 调用该方法告知调用者当前选中的页面是Index的位置页
         * 
         * @param index
         */
        public void onPagerChange(int index);
    }
    
    /**
     * Both a data change and an invalidation rebuild every child and reset to page 0.
     */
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
    
}
