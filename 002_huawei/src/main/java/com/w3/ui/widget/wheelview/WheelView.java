/*
 * Draws a vertical picker whose item views come from a WheelViewAdapter; on each draw updateView
 * rebuilds a LinearLayout with the items around currentItem, and drawItems shifts it so the
 * current item sits at the centre, plus scrollingOffset pixels. A drag moves the wheel directly
 * through doScroll. A fling or scroll() starts the Scroller, and animationHandler steps it until
 * it ends; then justify settles on the nearest item and finishScrolling sets the offset to zero.
 * doScroll moves currentItem once the offset passes half an item, and each change goes through
 * setCurrentItem, which tells the changing listeners. Scroll listeners hear once when a scroll
 * starts and once when it finishes.
 */
package com.w3.ui.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.w3.ui.widget.wheelview.adapters.WheelViewAdapter;
import com.w3.widget.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel picker. Items come from a WheelViewAdapter; the item at the centre is the current
 * one. A drag or fling scrolls the wheel, and when it stops the wheel settles on the nearest item.
 * Subclasses may replace the background drawn behind the items through drawBgDrawable.
 */
public class WheelView extends View {
    /** Default count of visible items */
    private static final int DEF_VISIBLE_ITEMS = 5;

    /** Left and right padding of the items */
    private static final int PADDING = 10;

    /** Top and bottom items are shown with this part (percent) cut off */
    private static final int ITEM_OFFSET_PERCENT = 10;

    /** Duration of the settling scroll, milliseconds */
    private static final int SCROLLING_DURATION = 400;

    /** Distances below this many pixels end a scroll */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;

    /**
     * Message codes of animationHandler: when a MESSAGE_SCROLL chain ends, justify runs; when a
     * MESSAGE_JUSTIFY chain ends, finishScrolling runs.
     */
    private static final int MESSAGE_SCROLL = 0;
    private static final int MESSAGE_JUSTIFY = 1;

    /**
     * Adapter index of the centred item; setCurrentItem wraps or rejects indexes so it stays in
     * 0..count-1.
     */
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Cached item height in pixels; 0 means not yet known. getItemHeight and getDesiredHeight fill
     * it, and invalidateWheel(true) clears it.
     */
    private int itemHeight = 0;

    /** Drawn behind the current item */
    private Drawable centerDrawable;

    private boolean isCyclic = false;

    /** False while the wheel only shows values and ignores touches */
    private boolean wheelScroll = true;

    /**
     * Makes onScrollingStarted and onScrollingFinished come in pairs, however many steps a scroll
     * takes.
     */
    private boolean isScrollingPerformed;
    /**
     * Pixel shift of the items from their rest position; positive when the content moved down.
     * doScroll folds whole items into currentItem, so the value mostly stays within about one
     * item.
     */
    private int scrollingOffset;

    private LinearLayout itemsLayout;
    /**
     * Adapter index of the top view in itemsLayout; it may be negative or past the end, since
     * those slots hold empty items. drawItems uses it to find the current item's row.
     */
    private int firstItem;
    private WheelViewAdapter viewAdapter;

    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * Scroller Y at the previous animation step; each step scrolls by the difference.
     */
    private int lastScrollY;
    private float lastTouchedY;

    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    /**
     * onChanged keeps the cached item height, while onInvalidated also drops it and the offset;
     * both make the next draw rebuild the item views.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    private void initData(Context context) {
        // Only flings are taken from this detector; drag distances are handled in onTouchEvent.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // scrolling is done in onTouchEvent
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The velocity is negated because each step scrolls by lastScrollY - currY. A
                // downward fling therefore gives positive deltas, the same sign as a downward
                // drag, and the full int bounds leave the fling unclamped.
                scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                setNextMessage(MESSAGE_SCROLL);
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        // Ease-out curve: at t = 0.5 it returns 0.75, so three quarters of the distance is covered
        // in half the time.
        scroller = new Scroller(context, new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                // decelerating
                return 1.0f - (1.0f - t) * (1.0f - t);
            }
        });
        centerDrawable = context.getResources().getDrawable(R.drawable.w3_widget_wheelview_date_wheel_center_new);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * The observer moves to the new adapter, and the full invalidate drops the old item height and
     * offset.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateWheel(true);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to the given item. Out of range indexes wrap on a cyclic wheel and are ignored
     * otherwise. With animated set the wheel scrolls there; otherwise it jumps and the changing
     * listeners are told at once.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int itemCount = viewAdapter.getItemsCount();
        if (index < 0 || index >= itemCount) {
            if (isCyclic) {
                // Wraps out-of-range indexes; with 12 items, -3 becomes 9 and 14 becomes 2.
                while (index < 0) {
                    index += itemCount;
                }
                index %= itemCount;
            } else {
                return;
            }
        }
        if (index != currentItem) {
            if (animated) {
                // A positive count scrolls toward higher indexes. On a cyclic wheel the way round
                // the end is taken when it is shorter: with 12 items, going from 1 to 10 gives 9
                // directly, but 12 + 1 - 10 = 3 the other way, so it scrolls -3.
                int itemsToScroll = index - currentItem;
                if (isCyclic) {
                    int scroll = itemCount + Math.min(index, currentItem) - Math.max(index, currentItem);
                    if (scroll < Math.abs(itemsToScroll)) {
                        itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                    }
                }
                scroll(itemsToScroll, SCROLLING_DURATION);
            } else {
                // A jump drops any partial offset, so the new item is drawn exactly centred.
                scrollingOffset = 0;
                int old = currentItem;
                currentItem = index;
                notifyChangingListeners(old, currentItem);
                invalidate();
            }
        }
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidateWheel(false);
    }

    /**
     * Sets the drawable drawn behind the current item.
     */
    public void setFocusBackgroundDrawable(Drawable drawable) {
        centerDrawable = drawable;
        invalidate();
    }

    /**
     * With false the wheel ignores touches and only shows its value; setCurrentItem still works.
     */
    public void setWheelScroll(boolean wheelScroll) {
        this.wheelScroll = wheelScroll;
        if (!wheelScroll) {
            stopScrolling();
        }
    }

    /**
     * Removing the views is enough, because updateView refills the layout on the next draw.
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            itemHeight = 0;
            scrollingOffset = 0;
        }
        if (itemsLayout != null) {
            itemsLayout.removeAllViews();
        }
        invalidate();
    }

    /**
     * Uses the cache first, then the first child's laid-out height. Otherwise it falls back to the
     * view height split evenly (250 px over 5 items gives 50), and that fallback is not cached.
     */
    private int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        }
        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getHeight();
            return itemHeight;
        }
        return getHeight() / visibleItems;
    }

    private int getDesiredHeight(LinearLayout layout) {
        if (layout != null && layout.getChildAt(0) != null) {
            itemHeight = layout.getChildAt(0).getMeasuredHeight();
        }
        // Takes a fifth of one item off the total, which is ITEM_OFFSET_PERCENT cut from both the
        // top and the bottom item: 40 px items, 5 visible gives 200 - 8 = 192.
        int desired = itemHeight * visibleItems - itemHeight * ITEM_OFFSET_PERCENT / 50;
        return Math.max(desired, getSuggestedMinimumHeight());
    }

    /**
     * Measures the items unbounded, then picks the width: the exact size, or the content plus both
     * paddings, capped under AT_MOST (content 100 under AT_MOST 300 gives 120). It then measures
     * again so the children fill the width minus the paddings.
     */
    private int calculateLayoutWidth(int widthSize, int mode) {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        itemsLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = itemsLayout.getMeasuredWidth();
        if (mode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width += 2 * PADDING;
            width = Math.max(width, getSuggestedMinimumWidth());
            if (mode == MeasureSpec.AT_MOST && widthSize < width) {
                width = widthSize;
            }
        }
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width - 2 * PADDING, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Real item views must exist before measuring, so the width and item height come from
        // actual children.
        buildViewForMeasuring();
        int width = calculateLayoutWidth(widthSize, widthMode);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = getDesiredHeight(itemsLayout);
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems(r - l, b - t);
    }

    /**
     * Narrower by both paddings, because drawItems translates the canvas right by PADDING.
     */
    private void layoutItems(int width, int height) {
        if (itemsLayout != null) {
            itemsLayout.layout(0, 0, width - 2 * PADDING, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background goes first so the items paint over it; with no items only the background
        // shows.
        drawBgDrawable(canvas);
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            updateView();
            drawItems(canvas);
        }
    }

    /**
     * Draws what lies behind the items: by default the focus drawable across the centre item.
     */
    protected void drawBgDrawable(Canvas canvas) {
        if (centerDrawable == null) {
            return;
        }
        int center = getHeight() / 2;
        // Integer halving happens before the 1.2 factor: 50 px items give 25 * 1.2 = 30, a 60 px
        // band that is 20% taller than one item.
        int offset = (int) (getItemHeight() / 2 * 1.2);
        centerDrawable.setBounds(0, center - offset, getWidth(), center + offset);
        centerDrawable.draw(canvas);
    }

    private void drawItems(Canvas canvas) {
        canvas.save();
        // Offset of the current item's top in the layout, less the margin that centres it. Current
        // 5, firstItem 2, 50 px items in a 250 px view gives 150 - 100 = 50, so that item is drawn
        // at 100..150, centred.
        int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
        canvas.translate(PADDING, -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are still consumed here, so touches don't pass through a disabled or read-only
        // wheel.
        if (!isEnabled() || viewAdapter == null || !wheelScroll) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastTouchedY = event.getY();
                // A new touch halts any fling or settling, so the finger takes control from where
                // the wheel is.
                scroller.forceFinished(true);
                clearMessages();
                break;
            case MotionEvent.ACTION_MOVE:
                int distance = (int) (event.getY() - lastTouchedY);
                if (distance != 0) {
                    startScrolling();
                    doScroll(distance);
                    lastTouchedY = event.getY();
                }
                break;
            default:
                break;
        }
        // The detector returns true on ACTION_UP only when it saw a fling, and onFling has then
        // already started the animation; otherwise the wheel settles from where the finger left
        // it.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private void doScroll(int delta) {
        scrollingOffset += delta;

        int height = getItemHeight();
        if (height == 0) {
            return;
        }
        // Counts whole items passed (the division truncates toward zero); a remainder past half an
        // item moves one more.
        int count = scrollingOffset / height;
        int pos = currentItem - count;
        int itemCount = viewAdapter.getItemsCount();

        int fixPos = scrollingOffset % height;
        // Example, 50 px items, current 5, offset 80: count 1 and remainder 30 > 25, so pos
        // becomes 3 and count 2. The offset becomes 80 - 100 = -20, and item 3 is drawn 20 px
        // above centre.
        if (Math.abs(fixPos) <= height / 2) {
            fixPos = 0;
        }
        if (isCyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else {
            // At the ends pos is clamped, and count covers only the items really passed, so the
            // excess stays in scrollingOffset for onScrollStep or justify to handle.
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemCount) {
                count = currentItem - itemCount + 1;
                pos = itemCount - 1;
            } else if (pos > 0 && fixPos > 0) {
                pos--;
                count++;
            } else if (pos < itemCount - 1 && fixPos < 0) {
                pos++;
                count--;
            }
        }

        // Saved because setCurrentItem(pos, false) sets scrollingOffset to zero.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }

        // keep the offset within one item of the new current item
        scrollingOffset = offset - count * height;
        // Above one view height the offset is reduced to its remainder plus one height: in a 250
        // px view, 600 becomes 350.
        if (scrollingOffset > getHeight() && getHeight() > 0) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }

    /**
     * Scrolls the wheel by the given number of items over the given time.
     */
    public void scroll(int itemsToScroll, int time) {
        // The current offset is subtracted so the scroll ends with the wheel at rest on the target
        // item; a time of 0 means the default duration.
        int distance = itemsToScroll * getItemHeight() - scrollingOffset;
        scroller.forceFinished(true);
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : SCROLLING_DURATION);
        setNextMessage(MESSAGE_SCROLL);
        startScrolling();
    }

    public void stopScrolling() {
        scroller.forceFinished(true);
        clearMessages();
    }

    /**
     * Clearing first leaves only one message chain running at a time.
     */
    private void setNextMessage(int message) {
        clearMessages();
        animationHandler.sendEmptyMessage(message);
    }

    private void clearMessages() {
        animationHandler.removeMessages(MESSAGE_SCROLL);
        animationHandler.removeMessages(MESSAGE_JUSTIFY);
    }

    /**
     * Each message advances the scroller, applies the step and posts the same code again until the
     * scroller has finished. The MESSAGE_SCROLL, justify, MESSAGE_JUSTIFY, finishScrolling order
     * depends on this re-posting.
     */
    private Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0 && viewAdapter != null) {
                onScrollStep(delta);
            }
            // the scroller may stop short of its final position
            if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                animationHandler.sendEmptyMessage(msg.what);
            } else if (msg.what == MESSAGE_SCROLL) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    /**
     * Limits the offset to one view height either way and stops the animation there, so a fling
     * past the ends of a non-cyclic wheel halts and then settles.
     */
    private void onScrollStep(int distance) {
        doScroll(distance);
        int height = getHeight();
        if (scrollingOffset > height) {
            scrollingOffset = height;
            scroller.forceFinished(true);
        } else if (scrollingOffset < -height) {
            scrollingOffset = -height;
            scroller.forceFinished(true);
        }
    }

    /**
     * Settles the wheel on the nearest item.
     */
    private void justify() {
        // Scrolls from 0 to the offset. Since each step applies lastScrollY - currY, an offset of
        // 20 gets -20 in all and ends at 0. Offsets of one pixel are not animated, but the message
        // still goes out so finishScrolling runs.
        if (Math.abs(scrollingOffset) > MIN_DELTA_FOR_SCROLLING) {
            scroller.forceFinished(true);
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, scrollingOffset, SCROLLING_DURATION);
        }
        setNextMessage(MESSAGE_JUSTIFY);
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        scrollingOffset = 0;
        invalidate();
    }

    /**
     * Fills the items layout with the items around the current one, for measuring.
     */
    private void buildViewForMeasuring() {
        // Each view is inserted at the top while the index counts down, so the layout ends in
        // ascending order. With 5 visible items it holds current-2..current+2, and empty items
        // fill the out-of-range slots.
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            itemsLayout.removeAllViews();
        }
        int addItems = visibleItems / 2;
        for (int i = currentItem + addItems; i >= currentItem - addItems; i--) {
            addViewItem(i, true);
        }
    }

    /**
     * Rebuilds the items shown for the current position and scroll offset.
     */
    private void updateView() {
        // Grows the window one item on each side until it covers the view: 50 px items in 250 px
        // give 1, 3, 5, with first = current - 2. A nonzero offset adds one more item, above the
        // others when the offset is positive, plus the whole items it spans; an offset of 30 gives
        // first = current - 3 and 6 items.
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        itemsLayout.removeAllViews();
        int first = currentItem;
        int count = 1;
        int height = getItemHeight();
        if (height > 0) {
            while (count * height < getHeight()) {
                first--;
                count += 2;
            }
            if (scrollingOffset != 0) {
                if (scrollingOffset > 0) {
                    first--;
                }
                count++;
                int emptyItems = scrollingOffset / height;
                first -= emptyItems;
                count += Math.abs(emptyItems);
            }
        }
        firstItem = first;
        for (int i = first; i < first + count; i++) {
            addViewItem(i, false);
        }
        // The new views need measuring at the view's own width and laying out before drawItems can
        // draw them.
        calculateLayoutWidth(getWidth(), MeasureSpec.EXACTLY);
        layoutItems(getWidth(), getHeight());
    }

    /**
     * With first set, the view goes to the top; the return value tells whether the adapter gave
     * one.
     */
    private boolean addViewItem(int index, boolean first) {
        View view = getItemView(index);
        if (view != null) {
            if (first) {
                itemsLayout.addView(view, 0);
            } else {
                itemsLayout.addView(view);
            }
            return true;
        }
        return false;
    }

    private boolean isValidItemIndex(int index) {
        return viewAdapter != null && viewAdapter.getItemsCount() > 0
                && (isCyclic || index >= 0 && index < viewAdapter.getItemsCount());
    }

    /**
     * Indexes a non-cyclic wheel doesn't have get an empty item, which keeps rows in place past
     * the ends; on a cyclic wheel they wrap, so -1 over 12 items shows item 11.
     */
    private View getItemView(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return null;
        }
        int count = viewAdapter.getItemsCount();
        if (!isValidItemIndex(index)) {
            return viewAdapter.getEmptyItem(null, itemsLayout);
        }
        while (index < 0) {
            index = count + index;
        }
        index %= count;
        return viewAdapter.getItem(index, null, itemsLayout);
    }
}
