/*
 * Keeps one TextView outside the list's children as a pinned section header. It is measured in
 * onMeasure, placed and refilled on each layout for the first visible position, and drawn over the
 * rows in dispatchDraw. An adapter implementing PinnedHeaderAdapter decides, per position, whether
 * the header is hidden, shown at the top, or pushed up and faded by the next section. With any
 * other adapter, or before setPinnedHeaderView is called, the header is left as it is.
 */
package huawei.w3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView whose current section title stays pinned at the top; the next section's title pushes
 * it up. The adapter says per position how the header shows and fills in its text.
 */
public class PinnedHeaderListView extends ListView {

    /** Adapter side of the pinned header. */
    public interface PinnedHeaderAdapter {
        /** Header hidden. */
        public static final int PINNED_HEADER_GONE = 0;
        /** Header shown at the top. */
        public static final int PINNED_HEADER_VISIBLE = 1;
        /** Header pushed up by the next section. */
        public static final int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * Must return one of the three PINNED_HEADER constants for the given position. Any other
         * value leaves the header's position and visibility unchanged.
         */
        int getPinnedHeaderState(int position);

        /**
         * Fills the header for the position. Alpha runs from MAX_ALPHA when fully shown down
         * toward 0 as the next section pushes it out.
         */
        void configurePinnedHeader(TextView header, int position, int alpha);
    }

    private static final int MAX_ALPHA = 255;

    private PinnedHeaderAdapter mAdapter;
    private TextView mHeaderView;
    /**
     * Written only by configureHeaderView and read by dispatchDraw, so the header stays undrawn
     * until a configuration shows it.
     */
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Creates the pinned section title view. */
    public void setPinnedHeaderView() {
        TextView header = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                .getDisplayMetrics());
        header.setPadding(padding, padding / 4, padding, padding / 4);
        header.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        header.setTextColor(Color.DKGRAY);
        mHeaderView = header;
        mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter without the pinned header interface leaves mAdapter null, which makes
        // configureHeaderView return at once.
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is not a child, so it is measured here with the list's own specs. Without
            // this step its width and height stay 0.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null) {
            // Puts the header back at the top before configureHeaderView decides whether it shows
            // or gets shifted.
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * Places and fills the header for the first visible position; the adapter's state decides
     * whether it shows, and how far the next section has pushed it up.
     */
    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        int state = mAdapter.getPinnedHeaderState(position);
        switch (state) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
                // Re-lays out only when an earlier push moved the header, avoiding a layout on
                // every call.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                if (firstView == null) {
                    // When no rows are laid out yet, the header's visibility stays as it was.
                    break;
                }
                int bottom = firstView.getBottom();
                int headerHeight = mHeaderView.getHeight();
                int y;
                int alpha;
                // Example: header height 40 and first row bottom 30 give y = -10 and alpha = 255 *
                // 30 / 40 = 191 with integer division. When the bottom reaches 0, alpha is 0.
                if (bottom < headerHeight) {
                    y = bottom - headerHeight;
                    alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
                } else {
                    y = 0;
                    alpha = MAX_ALPHA;
                }
                mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // Drawn after the rows so it covers the one beneath it. The list's drawing time keeps
            // it in step with the frame.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
